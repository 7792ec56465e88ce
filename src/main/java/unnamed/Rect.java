/*
 * A position plus a Size, with containment tests that include the edges and an overlap test. The
 * Size passed to the Size constructor is kept rather than copied, and getSize returns that same
 * object, so changing it resizes the rectangle; the copy constructor builds a new Size.
 */
package unnamed;

public final class Rect {
	private int x;
	private int y;
	private Size size;

	public Rect() {
		this.size = new Size();
	}

	public Rect(int x, int y, Size s) {
		this.x = x;
		this.y = y;
		this.size = s;
	}

	public Rect(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.size = new Size(w, h);
	}

	public Rect(Rect r) {
		this(r.x, r.y, r.size.getWidth(), r.size.getHeight());
	}

	public final Size getSize() {
		return this.size;
	}

	public final int getX() {
		return this.x;
	}

	public final int getY() {
		return this.y;
	}

	public final String toString() {
		return new StringBuffer()
		.append("x = ").append(this.x)
		.append(" y = ").append(this.y)
		.append(" size = ").append(this.size)
		.toString();
	}

	public final void setX(int x) {
		this.x = x;
	}

	public final void setY(int y) {
		this.y = y;
	}

	public final boolean containsRect(int x, int y, int w, int h) {
		return (
			(
				this.x <= x &&
				this.y <= y &&
				this.x + this.size.getWidth() >= x + w &&
				this.y + this.size.getHeight() >= y + h
			)
			? true
			: false
		);
	}

	/**
	 * Edges count as inside: rectangle 0,0,10,10 contains point 10,10.
	 */
	public final boolean containsPoint(int x, int y) {
		return (
			(
				this.x <= x &&
				this.y <= y &&
				this.x + this.size.getWidth() >= x &&
				this.y + this.size.getHeight() >= y
			)
			? true
			: false
		);
	}

	public final boolean intersects(int x, int y, int w, int h) {
		int w1 = this.size.getWidth();
		int h1 = this.size.getHeight();
		return Rect.overlaps(this.x, this.y, w1, h1, x, y, w, h);
	}

	public static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// Empty or negative sizes never overlap. Otherwise two rectangles overlap unless one ends
		// at or before the other's start, so 0,0,10,10 and 10,0,5,5 only touch and give false.
		if (w2 <= 0 || h2 <= 0 || w1 <= 0 || h1 <= 0) {
			return false;
		}
		return (
			((x2 + w2 >= x2 && x2 + w2 <= x1) ||
				(y2 + h2 >= y2 && y2 + h2 <= y1) || (x1 + w1 >= x1 && x1 + w1 <= x2) ||
				(y1 + h1 >= y1 && y1 + h1 <= y2))
			? false
			: true
		);
	}
}
