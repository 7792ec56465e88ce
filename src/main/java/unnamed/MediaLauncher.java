package unnamed;

import vn.gallania.mobile.wawa.Wawa;

/**
 * Hands a media link to the downloader or the music player, on a thread of its own.
 */
final class MediaLauncher {
	/**
	 * A download link down://host/path/name is fetched from http://host/path/name into a file of
	 * that name; any other link is played, and tag is loaded when it stops.
	 */
	static void open(BrowserBase view, final String url, final boolean download, final boolean showBar, final String tag) {
		new Thread() {
			public void run() {
				if (download) {
					Wawa.app.getDownloader().download("http://" + url.substring(7), url.substring(url.lastIndexOf('/') + 1), false);
				} else {
					Wawa.app.getMusicPlayer().play(url, showBar, tag);
				}
			}
		}.start();
	}
}
