/*
 * paint draws displayedImage, or pressedImage when selected, never image; the lifecycle hooks are
 * empty and needsRepaint is always false.
 */
package unnamed;

/**
 * Stand-in for the UI toolkit: a button showing one of its images.
 */
public class Button extends Element implements FocusListener {
	private Bitmap image;
	private Bitmap pressedImage;
	private Bitmap displayedImage;
	private boolean selected;

	public Button(Bitmap image) {
		this.image = image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setPressedImage(Bitmap image) {
		pressedImage = image;
	}

	public void setDisplayedImage(Bitmap image) {
		displayedImage = image;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	protected void onAttach() {
	}

	protected void onDetach() {
	}

	protected void onDispose() {
	}

	public NavGraph getScreen() {
		Element e = this;
		while (e != null && !(e instanceof NavGraph)) {
			e = e.parent;
		}
		return (NavGraph) e;
	}

	public boolean needsRepaint() {
		return false;
	}

	public void paint(Graphics2 g) {
		super.paint(g);
		g.drawImage(selected && pressedImage != null ? pressedImage : displayedImage, x, y);
	}
}
