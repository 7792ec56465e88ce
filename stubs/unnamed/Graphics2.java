package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for the UI toolkit: drawing over the device's lcdui Graphics, with alpha fills.
 */
public final class Graphics2 {
	final Graphics g;
	private int alpha = 255;

	Graphics2(Graphics g) {
		this.g = g;
	}

	public void setColor(int color) {
		g.setColor(color);
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public void fillRect(int x, int y, int w, int h) {
		fillRect(x, y, w, h, (byte) alpha);
	}

	public void fillRect(int x, int y, int w, int h, byte opacity) {
		int a = opacity & 0xFF;
		if (a == 255) {
			g.fillRect(x, y, w, h);
		} else if (a > 0 && w > 0 && h > 0) {
			int[] pixels = new int[w * h];
			java.util.Arrays.fill(pixels, a << 24 | g.getColor());
			g.drawImage(Image.createRGBImage(pixels, w, h, true), x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	void drawRect(int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
	}

	public void drawImage(Bitmap b, int x, int y) {
		if (b != null) {
			g.drawImage(b.image, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Fills a convex polygon as a fan of triangles.
	 */
	public void fillPolygon(int[] xs, int[] ys, int n) {
		for (int i = 1; i + 1 < n; i++) {
			g.fillTriangle(xs[0], ys[0], xs[i], ys[i], xs[i + 1], ys[i + 1]);
		}
	}

	public void drawString(String s, int x, int y) {
		g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public void fillArc(int x, int y, int w, int h, int start, int angle) {
		g.fillArc(x, y, w, h, start, angle);
	}

	public Theme getFont() {
		return new Theme(g.getFont());
	}
}
