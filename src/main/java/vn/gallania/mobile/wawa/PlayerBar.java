package vn.gallania.mobile.wawa;

import java.io.IOException;
import java.io.InputStream;

import unnamed.ab;
import unnamed.ec;
import unnamed.ek;
import unnamed.z;

public final class PlayerBar extends unnamed.q {
	ab westLabel;
	ProgressPanel centerPanel;

	/**
	 * Type 0 makes a PlayerPanel with the music icon, 1 a DownloadPanel with the download icon;
	 * only these set centerPanel.
	 */
	public PlayerBar(int type) {
		a("ProgressBarContainter");
		a(new ec());
		p().b(0, 0);
		p().b(1, 0);
		p().b(2, 0);
		p().b(3, 0);
		ek border = ek.h(1, 0x3B5998);
		p().a(border);
		p().a(0x1C1C1C);

		InputStream iconResource = null;
		if (type == 0) {
			centerPanel = new PlayerPanel();
			iconResource = getClass().getResourceAsStream(
					"/vn/gallania/mobile/resources/music.png");
		} else if (type == 1) {
			centerPanel = new DownloadPanel();
			iconResource = getClass().getResourceAsStream(
					"/vn/gallania/mobile/resources/down.png");
		}
		centerPanel.p().a(0x1C1C1C);

		// An IOException while loading the icon leaves westLabel unset and the bar without a West
		// part.
		try {
			z icon = z.a(iconResource);

			westLabel = new ab();
			westLabel.c(icon);
			westLabel.p(0);
			ek westBorder = ek.h(1, 0x1C1C1C);
			westLabel.p().a(westBorder);
			westLabel.p().a(0x1C1C1C);
			westLabel.p().b(1, 0);
			a("West", westLabel);
		} catch (IOException e) {
			e.printStackTrace();
		}

		a("Center", centerPanel);

		a("East", new ab(""));
	}
}
