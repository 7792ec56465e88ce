package unnamed;

/**
 * Stand-in for the HTML view: the callbacks of a page view.
 */
public interface LoadListener {
	void onLoadEvent(BrowserBase view, int type, String url);

	String validateField(BrowserBase view, Spacer field, String value, String error);

	String getFormValue(String form, String field);

	int validateUrl(String url);

	void setTitle(String title);
}
