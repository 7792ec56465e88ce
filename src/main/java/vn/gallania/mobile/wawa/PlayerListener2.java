package vn.gallania.mobile.wawa;

import unnamed.Display;
import unnamed.Element;
import unnamed.Listener;

final class PlayerListener2 implements Listener {
	PlayerListener2(PlayerPanel panel) {
	}

	/**
	 * Returns early only when the display has pointer events and the user stops the music;
	 * otherwise hides the player bar, then shows it again.
	 */
	public final void onEnter(Element component) {
		if (Display.getInstance().hasPointerEvents()) {
			if (Wawa.app.confirmStopMusic(false))
				return;
		}
		Wawa.app.getMusicPlayer().setBarShown(false);
		Wawa.app.getMusicPlayer().setBarShown(true);
	}

	public final void onExit(Element component) {
	}
}
