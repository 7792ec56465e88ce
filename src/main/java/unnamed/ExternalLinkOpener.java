/*
 * Runs on a background thread at exit time. When statsEnabled is set and a pendingUrl exists, it
 * reports that URL to both trackers. It hands the URL to the platform whenever one exists, and it
 * always stops both trackers afterwards.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

import vn.gallania.mobile.wawa.Wawa;

final class ExternalLinkOpener extends Thread
{
	private final BrowserScreen page;
	
	ExternalLinkOpener(BrowserScreen page)
	{
		this.page = page;
	}

	public final void run()
	{
		if (page.pendingUrl != null) {
			if (Wawa.statsEnabled) {
				Wawa.primaryTracker.send(new Message2(Wawa.clientId, "WAP", page.pendingUrl, null));
				Wawa.secondaryTracker.send(new Message2(Wawa.clientId, "WAP", page.pendingUrl, null));
			}
			try {
				BrowserScreen.wawaApp.platformRequest(page.pendingUrl);
			} catch (ConnectionNotFoundException ex) {
				ex.printStackTrace();
			}
		}
		
		Wawa.primaryTracker.setRunning(false);
		Wawa.secondaryTracker.setRunning(false);
	}
}
