package unnamed;

/**
 * Stand-in for the HTML view: a link that can be selected.
 */
public class NavItem extends Element {
	final String label;
	private final String url;

	NavItem(String label, String url) {
		this.label = label;
		this.url = url;
	}

	public void select() {
		BrowserScreen.browserView.loadUrl(url);
	}
}
