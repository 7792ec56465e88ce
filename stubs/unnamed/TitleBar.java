package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the UI toolkit: a label with an icon or text. Its text is the screen's title.
 */
public class TitleBar extends Element {
	private String text;
	private Bitmap icon;

	public TitleBar() {
		this("");
	}

	public TitleBar(String text) {
		this.text = text;
	}

	public void setText(String text) {
		this.text = text;
		Display.getInstance().setTitle(text);
		repaint();
	}

	public void setStyle(BackgroundStyle style) {
		this.style = style;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	/**
	 * The text and icon are always drawn from the left.
	 */
	public void setAlignment(int alignment) {
	}

	int preferredWidth() {
		return icon != null ? icon.getWidth() : font().stringWidth(text);
	}

	public void paint(Graphics2 g) {
		super.paint(g);
		g.drawImage(icon, x, y);
		g.setColor(0);
		g.g.setFont(font());
		g.g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
