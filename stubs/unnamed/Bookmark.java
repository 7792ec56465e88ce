package unnamed;

/**
 * Stand-in for the HTML view: one request of the view, a page, an image or a stylesheet.
 */
public final class Bookmark {
	public static int TYPE_IMAGE = 1;
	public static int TYPE_CSS = 2;
	private String url;
	private int type;
	private final String postData;
	private final boolean post;
	String charset = "utf-8";

	public Bookmark(String url) {
		this(url, 0, null, false);
	}

	Bookmark(String url, int type, String postData, boolean post) {
		this.url = url;
		this.type = type;
		this.postData = postData;
		this.post = post;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPostData() {
		return postData;
	}

	public boolean isPost() {
		return post;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	/**
	 * The encoding of the form data the view sends.
	 */
	public String getEncoding() {
		return "ISO-8859-1";
	}
}
