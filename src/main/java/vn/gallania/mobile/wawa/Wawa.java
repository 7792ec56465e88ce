/*
 * Starts the MIDlet. startApp shows a splash canvas that a timer repaints, then hands the slow
 * work to run on a thread of its own. run loads or creates the session id, loads the images and
 * starts two trackers. It then handles the first-run notice and builds the browser. Once that is
 * done it stops the repaint timer and passes StartTask to the display. shutdown saves cookies and
 * stops both trackers; destroyApp uses it.
 */
package vn.gallania.mobile.wawa;

import java.util.Timer;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.Bitmap;
import unnamed.BrowserScreen;
import unnamed.CacheStore;
import unnamed.Display;
import unnamed.Resources;
import unnamed.Tracker;

/**
 * Khởi động ứng dụng: đọc cấu hình, hiện màn hình chờ, rồi mở trình duyệt.
 */
public class Wawa extends MIDlet implements Runnable {
	public static String clientId;
	/** Analytics account of the primary tracker. */
	public static String primaryAccount;
	public static String buildId;
	public static String carrier;
	public static boolean trackingEnabled;
	public static boolean statsEnabled = true;
	public static String startPage;
	public static String deviceName = System.getProperty("microedition.platform");
	public static final HeaderNames headerNames = new HeaderNames();
	public static final Resources resources = new Resources("/vn/gallania/mobile/resources/");
	public static Bitmap bootingImage;
	public static Bitmap loadingImage;
	public static Tracker primaryTracker;
	public static Tracker secondaryTracker;
	/** Bytes fetched for pages, music and downloads. */
	public static int bytesUsed;
	public static BrowserScreen app;
	public boolean firstRun;
	private SplashCanvas splash;
	private Timer timer;

	protected void startApp() {
		// MIDP may call startApp again after a pause; a splash that already exists means startup
		// has run, so nothing is repeated.
		if (splash != null) {
			return;
		}
		startPage = getAppProperty("Wawa-Start-Page");
		Display.init(this);
		splash = new SplashCanvas(this);
		javax.microedition.lcdui.Display.getDisplay(this).setCurrent(splash);
		timer = new Timer();
		// The splash is repainted every 200 ms from the start until run cancels the timer.
		timer.schedule(new RepaintTask(this), 0, 200);
		new Thread(this).start();
	}

	/**
	 * Loads the session id, the images and the trackers, then builds the browser, which may ask the
	 * first-run question, and shows it.
	 */
	public void run() {
		try {
			// loadSid throws when no session store exists yet, and only then is a new id created.
			SidStore.loadSid();
		} catch (RecordStoreException e) {
			try {
				SidStore.createSid();
			} catch (RecordStoreException e2) {
				e2.printStackTrace();
			}
		}
		bootingImage = resources.getImage("booting");
		loadingImage = resources.getImage("loading");
		String analyticsUrl = getAppProperty("Wawa-Analytics-Url");
		primaryTracker = new Tracker(primaryAccount, analyticsUrl);
		secondaryTracker = new Tracker(getAppProperty("Wawa-Analytics-Account"), analyticsUrl);
		primaryTracker.setRunning(true);
		secondaryTracker.setRunning(true);
		try {
			// The FIRSTRUN store is opened without creating it, so it acts as a marker that the
			// notice was accepted before.
			RecordStore.openRecordStore("FIRSTRUN", false).closeRecordStore();
		} catch (RecordStoreException e) {
			firstRun = true;
		}
		// asked keeps the value from before the browser is built, while firstRun is read again
		// after it. A run that is still first-run returns at once. The marker store is created
		// only when firstRun went from true to false during construction.
		boolean asked = firstRun;
		app = new BrowserScreen(this, false);
		if (firstRun) {
			return;
		}
		if (asked) {
			try {
				RecordStore.openRecordStore("FIRSTRUN", true).closeRecordStore();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
		timer.cancel();
		// StartTask is run through the display's callSerially queue rather than on this thread.
		Display.getInstance().callSerially(new StartTask(this));
	}

	static SplashCanvas getCanvas(Wawa wawa) {
		return wawa.splash;
	}

	/**
	 * Saves the cookies and stops the trackers.
	 */
	public static void shutdown() {
		CacheStore.saveCookies();
		// A stopped tracker still sends the records it has queued before its thread ends.
		primaryTracker.setRunning(false);
		secondaryTracker.setRunning(false);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		shutdown();
	}
}
