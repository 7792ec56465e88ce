/*
 * Paints a black splash screen with a logo and a 3 by 3 grid of white dots whose highlight moves
 * with the clock on each repaint.
 */
package vn.gallania.mobile.wawa;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashCanvas extends Canvas {

	SplashCanvas(Wawa wawa) {
	}

	public final void paint(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		Font font = Font.getDefaultFont();

		// Frame runs 0 to 8, one step per 200 ms: at 650 ms into the cycle it is 3, so dot 3 is 7
		// pixels, dot 2 is 5 and the rest are 3.
		int frame = (int) (System.currentTimeMillis() % 1800L / 200L);

		int x = width / 2 - 20;
		int y = height / 2;

		int count = 0;
		g.setGrayScale(0);
		g.fillRect(0, 0, width, height);

		if (!Wawa.carrier.equals("FPT")) {
			Image img = null;
			try {
				img = Image.createImage("/vn/gallania/mobile/resources/wawa.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			g.drawImage(img, width / 2, (height - 50) / 2, Graphics.HCENTER | Graphics.VCENTER);
			y += font.getHeight();
		}
		g.setColor(0xffffff);
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				int size = 3;
				if (count == frame) {
					size = 7;
				} else if (count == (frame - 1)) {
					size = 5;
				}
				g.fillRect(x + col * 20 - size / 2, y
						+ row * 20 - size / 2, size, size);
				count++;
			}
		}
	}
}
