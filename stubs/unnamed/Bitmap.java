/*
 * subImage ignores processAlpha and copies with Sprite.TRANS_NONE.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stand-in for the UI toolkit: an image.
 */
public final class Bitmap {
	final Image image;

	private Bitmap(Image image) {
		this.image = image;
	}

	public static Bitmap createImage(InputStream in) throws IOException {
		if (in == null) {
			throw new IOException("no image");
		}
		return new Bitmap(Image.createImage(in));
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public Bitmap subImage(int x, int y, int w, int h, boolean processAlpha) {
		return new Bitmap(Image.createImage(image, x, y, w, h, Sprite.TRANS_NONE));
	}
}
