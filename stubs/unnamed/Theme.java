package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Stand-in for the UI toolkit: a font.
 */
public final class Theme {
	final Font font;

	Theme(Font font) {
		this.font = font;
	}

	/**
	 * Names such as "arial.12.bold": 10 and less is small, 14 and more large.
	 */
	public static Theme forName(String name) {
		int size = Font.SIZE_MEDIUM;
		int style = name.indexOf(".bold") != -1 ? Font.STYLE_BOLD : Font.STYLE_PLAIN;
		int dot = name.indexOf('.');
		if (dot != -1) {
			int end = name.indexOf('.', dot + 1);
			int points = Integer.parseInt(name.substring(dot + 1, end == -1 ? name.length() : end));
			size = points <= 10 ? Font.SIZE_SMALL : points >= 14 ? Font.SIZE_LARGE : Font.SIZE_MEDIUM;
		}
		return createSystemFont(Font.FACE_PROPORTIONAL, style, size);
	}

	public static Theme createSystemFont(int face, int style, int size) {
		return new Theme(Font.getFont(face, style, size));
	}

	public int getHeight() {
		return font.getHeight();
	}
}
