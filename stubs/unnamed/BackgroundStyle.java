/*
 * No setter exists for image or repeat, so getImage stays null and getRepeat 0.
 */
package unnamed;

/**
 * Stand-in for the UI toolkit: the style of an element (colours, opacity, font, border, padding).
 */
public final class BackgroundStyle {
	private int color = 0xFFFFFF;
	private byte opacity = (byte) 255;
	private Bitmap image;
	private int repeat;
	Theme font;
	Border border;
	final int[] padding = new int[4];

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public byte getOpacity() {
		return opacity;
	}

	public void setOpacity(int opacity) {
		this.opacity = (byte) opacity;
	}

	public Bitmap getImage() {
		return image;
	}

	public int getRepeat() {
		return repeat;
	}

	public void setFont(Theme font) {
		this.font = font;
	}

	public void setBorder(Border border) {
		this.border = border;
	}

	public void setPadding(int side, int value) {
		padding[side] = value;
	}

	public void setPadding(int top, int bottom, int left, int right) {
		padding[0] = top;
		padding[1] = bottom;
		padding[2] = left;
		padding[3] = right;
	}
}
