/*
 * Makes the application fully transparent, then shows it.
 */
package vn.gallania.mobile.wawa;

final class StartTask implements Runnable {
	StartTask(Wawa wawa) {
	}

	public final void run() {
		Wawa.app.getStyle().setOpacity(0);
		Wawa.app.show();
	}
}
