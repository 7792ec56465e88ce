package unnamed;

/**
 * Stand-in for the HTML view: the navigation actions of a page view.
 */
public final class NavToolbar {
	private final PanelScreen view;
	private String homeUrl;

	public NavToolbar(PanelScreen view, BrowserScreen screen) {
		this.view = view;
	}

	public void setHomeUrl(String url) {
		homeUrl = url;
	}

	public void reload() {
		view.loadUrl(BrowserScreen.lastUrl);
	}

	public void goHome() {
		view.loadUrl(homeUrl);
	}

	/**
	 * There are no toolbar buttons to update; the screen's commands follow the history.
	 */
	public void updateButtons() {
	}

	/**
	 * No forward history is kept.
	 */
	public void goForward() {
	}

	public void stopLoading() {
		view.stop();
	}
}
