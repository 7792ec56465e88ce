package vn.gallania.mobile.wawa;

import unnamed.w;
import unnamed.y;

public class ProgressPanel extends unnamed.o {
	int left;
	int top;
	int height;
	int bufferPercent;
	w metrics;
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
	public void a(y graphics) {
		left = z();
		top = u();
		metrics = graphics.e();
		height = metrics.a();
		graphics.a(0x1C1C1C);
		graphics.d(0, 0, top + left, 25);
	}
}
