/*
 * A mutable width and height pair compared by value.
 */
package unnamed;

public final class Size {
	private int width;
	private int height;

	public Size() {
	}

	public Size(int w, int h) {
		this.width = w;
		this.height = h;
	}

	public final void setWidth(int val) {
		this.width = val;
	}

	public final void setHeight(int val) {
		this.height = val;
	}

	public final int getWidth() {
		return this.width;
	}

	public final int getHeight() {
		return this.height;
	}

	public final String toString() {
		return new StringBuffer()
		.append("width = ").append(this.width)
		.append(" height = ").append(this.height)
		.toString();
	}

	public final int hashCode() {
		// Both sides are mixed so swapped sizes differ: 10 by 20 hashes to 15853, and 20 by 10 to
		// 16553.
		return 71 * (213 + this.width) + (this.height);
	}

	/**
	 * The argument must be a non-null Size, or the cast or field read throws.
	 */
	public final boolean equals(Object other) {
		return (
			(((Size)other).width == this.width && ((Size)other).height == this.height)
			? true
			: false
		);
	}
}
