/*
 * Sends statistics records to an analytics server with one GET each. The constructor fills in the
 * session fields that AnalyticsSession turns into query parameters. send only queues a record and
 * wakes the sending thread. run takes records in the order they were queued and requests
 * url?hit(record) for each, dropping the answer. setRunning(false) lets run send what is still
 * queued and then return.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends statistics records to the analytics server, one GET each, from a queue on its own thread.
 */
public final class Tracker extends AnalyticsSession implements Runnable {
	private final Vector queue = new Vector();
	private final String url;
	private final Random random = new Random();
	private boolean running;

	public Tracker(String account, String url) {
		this.url = url;
		long now = System.currentTimeMillis() / 1000;
		setAccount(account);
		// Masking with 0x7FFFFFFF clears the sign bit, so a negative hash such as -5 becomes
		// 2147483643 and the domain hash is never negative.
		setDomainHash(HttpLoader.getHost(url).hashCode() & 0x7FFFFFFF);
		setRandomId(random.nextInt() & 0x7FFFFFFF);
		// All three visit times are the same Unix time in seconds, and the count is 1, so every
		// tracker starts as a first visit.
		setFirstVisit(now);
		setPreviousVisit(now);
		setCurrentVisit(now);
		setSessionCount(1);
		setScreenWidth(Display.getInstance().getWidth());
		setScreenHeight(Display.getInstance().getHeight());
		// The colour count goes in as it is; the session turns it into bits per pixel.
		setColorDepth(Display.getInstance().device.numColors());
	}

	public void send(Message2 record) {
		synchronized (queue) {
			queue.addElement(record);
			queue.notify();
		}
	}

	/**
	 * true starts the sending thread; false ends it once the queued records are sent.
	 */
	public void setRunning(boolean on) {
		// Setting the flag and notifying under the queue's lock wakes a thread blocked in run, so
		// a stop is seen even when the queue is empty.
		synchronized (queue) {
			running = on;
			queue.notify();
		}
		if (on) {
			// Each call with true starts one more thread on this same queue.
			new Thread(this).start();
		}
	}

	public void run() {
		while (true) {
			Message2 record;
			synchronized (queue) {
				// The loop also guards against waking with nothing queued while still running.
				while (running && queue.isEmpty()) {
					try {
						queue.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				// The queue can only be empty here once running is false, so the thread ends only
				// after it has sent everything queued before the stop.
				if (queue.isEmpty()) {
					return;
				}
				record = (Message2) queue.elementAt(0);
				queue.removeElementAt(0);
			}
			// The record has already left the queue, so an IOException drops it without a retry.
			try {
				HttpConnection connection = (HttpConnection) Connector.open(url + "?" + hit(record));
				connection.getResponseCode();
				connection.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The session's parameters plus the record as an event: 5(type*url*client)(seconds).
	 */
	String hit(Message2 record) {
		AnalyticsParams params = buildParams();
		// Each hit draws a new non-negative random number.
		params.put("utmn", String.valueOf(random.nextInt() & 0x7FFFFFFF));
		params.put("utmt", "event");
		params.put("utme", "5(" + AnalyticsParams.encode(record.type) + "*" + AnalyticsParams.encode(record.url) + "*"
				+ AnalyticsParams.encode(record.clientId) + ")" + (record.seconds == null ? "" : "(" + record.seconds + ")"));
		return params.toString();
	}
}
