/*
 * Draws the player status from fields set elsewhere before repaint: a play or pause mark, a time,
 * size and bitrate line, a wedge filled by fillPercent, and a track showing buffered and played
 * percentages with a knob. The base paint runs first because it refreshes x, width and the font
 * height used for every coordinate here.
 */
package vn.gallania.mobile.wawa;

import unnamed.Display;
import unnamed.Graphics2;
import unnamed.Listener;

/**
 * Hiển thị trạng thái phát và tải của bản nhạc đang nghe.
 */
public final class PlayerPanel extends ProgressPanel {
	/**
	 * Phần trăm của bài nhạc đã phát. Mặc định = 0.
	 */
	int playPercent;
	/**
	 * Mặc định = 100.
	 */
	int fillPercent;
	/**
	 * Số phút đã phát của bản nhạc. Mặc định = 0.
	 */
	int minutes;
	/**
	 * Số giây đã phát của bản nhạc. Mặc định = 0.
	 */
	int seconds;
	private String minuteText;
	private String secondText;
	/**
	 * Thời gian ở dạng MM:SS. Mặc định = "".
	 */
	private String timeText;
	/**
	 * Bitrate của bản nhạc đang phát. Mặc định = 0.
	 */
	int bitrate;
	private String bitrateText;
	private int barHeight;
	boolean pause;
	boolean cancelling;
	private int[] pointsX;
	private int[] pointsY;
	private int[] levelXs;
	private int[] levelYs;
	private int[] barXs;
	private int[] barYs;
	private Listener listener;

	/**
	 * Khởi tạo PlayerPanel.
	 */
	public PlayerPanel() {
		playPercent = 0;
		fillPercent = 100;
		minutes = 0;
		seconds = 0;
		minuteText = "0";
		secondText = "00";
		timeText = "";
		bitrate = 0;
		barHeight = 30;
		pause = false;
		cancelling = false;
		pointsX = new int[3];
		pointsY = new int[3];
		levelXs = new int[3];
		levelYs = new int[3];
		barXs = new int[3];
		barYs = new int[3];
		listener = new PlayerListener2(this);
		setFocusable(false);
		addFocusListener(listener);
	}

	public final void paint(final Graphics2 graphics) {
		super.paint(graphics);

		graphics.setColor(0x3B5998);
		// Paused shows two 3-pixel bars; playing shows a triangle 8 pixels wide.
		if (pause) {
			graphics.fillRect(x, 8 + 3, 3, height - 6);
			graphics.fillRect(x + 5, 8 + 3, 3, height - 6);
		} else {
			barXs[0] = x;
			barXs[1] = x;
			barXs[2] = x + 8;
			barYs[0] = 8 + 3;
			barYs[1] = 11 + height - 6;
			barYs[2] = 11 + (height - 6 >> 1);
			graphics.fillPolygon(barXs, barYs, 3);
		}
		graphics.setColor(0x999999);
		if (cancelling) {
			graphics.drawString("Đang hủy ...", x + 14, 8);
		} else {
			minuteText = Integer.toString(minutes);
			secondText = Integer.toString(seconds);
			if (seconds < 10)
				secondText = "0" + secondText;
			bitrateText = String.valueOf(bitrate) + "kbps";
			timeText = minuteText + ":" + secondText;
			// Sizes of 1000 KB and above become megabytes cut to two decimals: 2500 gives
			// 2.4414062, cut at index 1 + 3, so "2.44MB"; 1000 gives "0.97MB".
			if (sizeKb >= 1000) {
				sizeText = Float.toString((float) sizeKb / 1024F);
				sizeText = sizeText.substring(0,
						Math.min(sizeText.indexOf(".") + 3, sizeText.length()))
						+ "MB";
			} else {
				sizeText = String.valueOf(sizeKb) + "KB";
			}
			// Screens narrower than 240 pixels drop the bitrate, tighten the separators and shrink
			// the wedge to 20 pixels.
			if (Display.getInstance().getDisplayWidth() >= 240) {
				timeText = timeText + " / " + sizeText + " / " + bitrateText;
				barHeight = 30;
			} else {
				timeText = timeText + "/" + sizeText;
				barHeight = 20;
			}
			graphics.drawString(timeText, x + 14, 8);
		}

		graphics.setColor(0x686868);
		pointsX[0] = x + width;
		pointsX[1] = x + width - barHeight;
		pointsX[2] = x + width;
		pointsY[0] = 8 + height - 3;
		pointsY[1] = 8 + height - 3;
		pointsY[2] = 10;
		graphics.fillPolygon(pointsX, pointsY, 3);

		graphics.setColor(0x3B5998);
		// With barHeight 30 and fillPercent 60, 40 * 30 / 100 = 12 pulls the blue wedge's right
		// edge in 12 pixels; at fillPercent 0 two corners meet and drawing is skipped.
		levelXs[0] = x + width - (100 - fillPercent) * barHeight / 100;
		levelXs[1] = x + width - barHeight;
		levelXs[2] = x + width - (100 - fillPercent) * barHeight / 100;
		levelYs[0] = 8 + height - 3;
		levelYs[1] = 8 + height - 3;
		levelYs[2] = 10 + (100 - fillPercent) * (height - 5) / 100;
		if (levelXs[0] != levelXs[1] && levelYs[2] != levelYs[0])
			graphics.fillPolygon(levelXs, levelYs, 3);

		// The 3-pixel track at y 27 is drawn grey, then buffered, then played, each running from 0
		// to x plus that percentage of width, so later layers cover earlier ones.
		graphics.setColor(0x686868);
		graphics.fillRect(0, 27, x + width, 3);

		graphics.setColor(0xD8DFEA);
		graphics.fillRect(0, 27, x + width * bufferPercent / 100, 3);

		graphics.setColor(0x3B5998);
		graphics.fillRect(0, 27, x + width * playPercent / 100, 3);

		graphics.fillArc(0 + width * playPercent / 100 + x - 3, 25, 7, 7, 0, 360);
	}
}
