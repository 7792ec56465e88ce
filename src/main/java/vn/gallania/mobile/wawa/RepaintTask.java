package vn.gallania.mobile.wawa;

import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

/**
 * Cập nhật giao diện của ứng dụng.
 */
final class RepaintTask extends TimerTask {
	private final Wawa wa;

	RepaintTask(Wawa wawa) {
		wa = wawa;
	}

	/**
	 * Only requests a repaint; the canvas paints itself later on the UI thread.
	 */
	public final void run() {
		((Canvas) Wawa.getCanvas(wa)).repaint();
	}
}
