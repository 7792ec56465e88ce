/*
 * Runs a background thread that waits a given number of seconds and then either reloads the
 * referrer page or opens a media URL through the streaming host prefix. BrowserScreen creates it
 * on load event 4 and can cancel it before it wakes.
 */
package unnamed;

final class DelayedPageLoader extends Thread
{
	/**
	 * Volatile so that a cancel from the UI thread is seen here; it is only checked after the
	 * sleep ends.
	 */
	private volatile boolean cancelled;
	private int delaySeconds;
	private String referrer;
	private String url;
	private final BrowserScreen owner;
	
	DelayedPageLoader(BrowserScreen owner, int delaySeconds,
			String referrer, String url)
	{
		this.owner = owner;
		this.cancelled = false;
		this.delaySeconds = delaySeconds;
		this.referrer = referrer;
		this.url = url;
	}
	
	final void cancel()
	{
		this.cancelled = true;
	}

	public final void run()
	{
		try {
			Thread.sleep(1000 * delaySeconds);
			if (cancelled) {
				return;
			}

			// An empty URL means a plain redirect back to the referrer.
			if ((url == null) || (url.equals(""))) {
				BrowserScreen.browserView.loadUrl(referrer);
			} else {
				// The media is not opened while music is already active or a download is running.
				if ((owner.musicPlayer.isActive()) || (owner.downloader.getDownloading()))
				{
					return;
				}
				String url = this.url;
				// media links are opened through the streaming host prefix
				if (!this.url.startsWith("http://stream"))
				{
					url = new StringBuffer("http://stream").append(this.url.substring(7)).toString();
				}
				MediaLauncher.open(BrowserScreen.browserView, url, false, true, referrer);
				owner.musicPlayer.setActive(true);
			}
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}
}
