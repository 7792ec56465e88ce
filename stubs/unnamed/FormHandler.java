package unnamed;

/**
 * Stand-in for the HTML view: moves the focus between the fields of a page's form.
 */
public final class FormHandler {
	Spacer focused;

	public void focusField(Spacer field) {
		focused = field;
		field.repaint();
	}
}
