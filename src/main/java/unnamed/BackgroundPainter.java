/*
 * Paints an element's background: a fill in the style's colour and opacity, then its image drawn
 * once or tiled from pixel or percentage offsets. With clipToContainer set, the image is placed
 * within the viewport of the nearest scrolling container, which is cached once found.
 */
package unnamed;

final class BackgroundPainter implements Painter {
	private Element owner;
	private Container container;
	private int offsetX;
	private int offsetY;
	private boolean percentX;
	private boolean percentY;
	boolean clipToContainer;

	BackgroundPainter(Element owner) {
		this.owner = owner;
	}

	final void setOffset(int id, int value) {
		boolean isPercentage = false;
		// The 0x100000 bit marks a percentage and is stripped, so 0x100000 + 50 stores 50 percent.
		// Id 504 sets x; any other id sets y.
		if ((value & 0x100000) != 0) {
			value -= 0x100000;
			isPercentage = true;
		}
		if (id == 504) {
			this.offsetX = value;
			this.percentX = isPercentage;
		} else {
			this.offsetY = value;
			this.percentY = isPercentage;
		}
	}

	public final void paint(Graphics2 g, Rect r) {
		BackgroundStyle s = this.owner.getBackground();
		int x = r.getX();
		int y = r.getY();
		int w = r.getSize().getWidth();
		int h = r.getSize().getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		g.setColor(s.getColor());
		g.fillRect(x, y, w, h, s.getOpacity());
		Bitmap b;
		if ((b = s.getImage()) == null) {
			return;
		}
		if (this.clipToContainer) {
			if (this.container == null) {
				Container c = (
						(this.owner instanceof Container)
						? (Container)this.owner
						: this.owner.getParent());
				// nearest enclosing container that scrolls
				while (c != null && !c.hasHorizontalScroll() && !c.hasVerticalScroll()) {
					c = c.getParent();
				}
				this.container = c;
			}
			if (this.container != null) {
				int x1 = this.container.getScrollX();
				int y1 = this.container.getScrollY();
				int w1 = this.container.getWidth();
				int h1 = this.container.getHeight();
				x += x1;
				y += y1;
				w = w1;
				h = h1;
			}
		}
		int w2 = b.getWidth();
		int h2 = b.getHeight();
		int x2 = this.offsetX;
		int y2 = this.offsetY;
		if (this.percentX) {
			// A percentage spreads the free space: area 200, image 50 and 50 percent give 75,
			// which centres the image.
			x2 = (w - w2) * x2 / 100;
		}
		if (this.percentY) {
			y2 = (h - h2) * y2 / 100;
		}
		// Repeat 0 draws once, 2 tiles both ways, 3 only down and 4 only across; any other value
		// draws no image.
		switch (s.getRepeat()) {
		case 0:
			g.drawImage(s.getImage(), x + x2, y + y2);
			return;
		case 2:
			for (int x3 = BackgroundPainter.tileStart(x2, w2); x3 <= w; x3 += w2) {
				for (int y3 = BackgroundPainter.tileStart(y2, h2); y3 <= h;
				y3 += h2) {
					g.drawImage(s.getImage(), x + x3, y + y3);
				}
			}
			return;
		case 3:
			for (int y4 = BackgroundPainter.tileStart(y2, h2); y4 <= h; y4 += h2) {
				g.drawImage(s.getImage(), x + x2, y + y4);
			}
			return;
		case 4:
			for (int x4 = BackgroundPainter.tileStart(x2, w2); x4 <= w; x4 += w2) {
				g.drawImage(s.getImage(), x + x4, y + y2);
			}
			return;
		}
	}

	private static int tileStart(int offset, int inc) {
		// Steps back one tile before the offset so the tiles cover the start: offset 30 with tile
		// 50 begins at -20.
		return ((offset != 0) ? offset % inc - inc : 0);
	}
}
