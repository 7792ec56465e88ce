package vn.gallania.mobile.wawa;

import unnamed.Graphics2;

/**
 * Hiển thị tên, dung lượng và phần trăm của file đang tải.
 */
public final class DownloadPanel extends ProgressPanel {
	String label = "";

	public final void paint(final Graphics2 graphics) {
		super.paint(graphics);
		graphics.setColor(0x999999);
		graphics.drawString(label + " " + sizeKb + "KB " + bufferPercent + "%", x + 4, 8);
		graphics.setColor(0x686868);
		graphics.fillRect(0, 27, x + width, 3);
		graphics.setColor(0x3B5998);
		graphics.fillRect(0, 27, x + width * bufferPercent / 100, 3);
	}
}
