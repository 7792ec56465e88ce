package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import vn.gallania.mobile.wawa.SidStore;
import vn.gallania.mobile.wawa.Wawa;

/**
 * Keeps the session alive while a page is shown: every interval it requests the home URL with the
 * session header and drops the answer, until cancelled.
 */
final class RequestThread extends Thread {
	static int interval = 30000;
	private boolean cancelled;

	RequestThread(BrowserScreen screen) {
	}

	synchronized void cancel() {
		cancelled = true;
		notify();
	}

	public void run() {
		while (true) {
			synchronized (this) {
				try {
					if (!cancelled) {
						wait(interval);
					}
				} catch (InterruptedException e) {
					return;
				}
				if (cancelled) {
					return;
				}
			}
			try {
				HttpConnection connection = (HttpConnection) Connector.open(BrowserScreen.homeUrl);
				connection.setRequestProperty(Wawa.headerNames.session, SidStore.storedSid);
				connection.getResponseCode();
				connection.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
