package vn.gallania.mobile.wawa;

import unnamed.Graphics2;
import unnamed.Theme;

public class ProgressPanel extends unnamed.Element {
	int left;
	int top;
	int height;
	int bufferPercent;
	Theme metrics;
	int sizeKb;
	String sizeText = "0KB";

	public ProgressPanel() {
		bufferPercent = 0;
		sizeKb = 0;
	}

	/**
	 * Refreshes left, top and font height for subclasses, so PlayerPanel calls this before drawing
	 * anything.
	 */
	public void paint(Graphics2 graphics) {
		left = getWidth();
		top = getX();
		metrics = graphics.getFont();
		height = metrics.getHeight();
		graphics.setColor(0x1C1C1C);
		graphics.fillRect(0, 0, top + left, 25);
	}
}
