package unnamed;

/**
 * Stand-in for the UI toolkit: a line border.
 */
public final class Border {
	private final int thickness;
	private final int color;

	private Border(int thickness, int color) {
		this.thickness = thickness;
		this.color = color;
	}

	public static Border createLine(int thickness, int color) {
		return new Border(thickness, color);
	}

	void paint(Graphics2 g, int x, int y, int w, int h) {
		g.setColor(color);
		for (int i = 0; i < thickness; i++) {
			g.drawRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i);
		}
	}
}
