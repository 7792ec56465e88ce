package vn.gallania.mobile.wawa;

import unnamed.Graphics2;
import unnamed.Theme;

public class ProgressPanel extends unnamed.Element {
	int width;
	int x;
	int height;
	int bufferPercent;
	Theme font;
	int sizeKb;
	String sizeText = "0KB";

	public ProgressPanel() {
		bufferPercent = 0;
		sizeKb = 0;
	}

	/**
	 * Refreshes width, x and font height for subclasses, so PlayerPanel calls this before drawing
	 * anything.
	 */
	public void paint(Graphics2 graphics) {
		width = getWidth();
		x = getX();
		font = graphics.getFont();
		height = font.getHeight();
		graphics.setColor(0x1C1C1C);
		graphics.fillRect(0, 0, x + width, 25);
	}
}
