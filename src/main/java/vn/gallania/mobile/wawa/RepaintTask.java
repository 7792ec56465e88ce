package vn.gallania.mobile.wawa;

import java.util.TimerTask;

/**
 * Cập nhật giao diện của ứng dụng.
 */
final class RepaintTask extends TimerTask {
	private final Wawa wawa;

	RepaintTask(Wawa wawa) {
		this.wawa = wawa;
	}

	/**
	 * Only requests a repaint; the canvas paints itself later on the UI thread.
	 */
	public final void run() {
		Wawa.getCanvas(wawa).repaint();
	}
}
