/*
 * Builds a bordered bar whose constructor argument picks the centre panel and its icon: 0 gives a
 * PlayerPanel with a music icon, and 1 gives a DownloadPanel with a download icon. A BorderLayout
 * places the icon label west, the panel in the centre and an empty title bar east, so the panel
 * takes the remaining width.
 */
package vn.gallania.mobile.wawa;

import java.io.IOException;
import java.io.InputStream;

import unnamed.Bitmap;
import unnamed.Border;
import unnamed.BorderLayout;
import unnamed.TitleBar;

public final class PlayerBar extends unnamed.Container {
	TitleBar westLabel;
	ProgressPanel centerPanel;

	public PlayerBar(int type) {
		setStyleName("ProgressBarContainter");
		setLayout(new BorderLayout());
		getStyle().setPadding(0, 0);
		getStyle().setPadding(1, 0);
		getStyle().setPadding(2, 0);
		getStyle().setPadding(3, 0);
		Border border = Border.createLine(1, 0x3B5998);
		getStyle().setBorder(border);
		getStyle().setColor(0x1C1C1C);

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
		centerPanel.getStyle().setColor(0x1C1C1C);

		// If the icon cannot be decoded, the IOException is only printed and the west label is
		// left out, but the centre and east parts are still added.
		try {
			Bitmap icon = Bitmap.createImage(iconResource);

			westLabel = new TitleBar();
			westLabel.setIcon(icon);
			westLabel.setAlignment(0);
			Border westBorder = Border.createLine(1, 0x1C1C1C);
			westLabel.getStyle().setBorder(westBorder);
			westLabel.getStyle().setColor(0x1C1C1C);
			westLabel.getStyle().setPadding(1, 0);
			addComponent("West", westLabel);
		} catch (IOException e) {
			e.printStackTrace();
		}

		addComponent("Center", centerPanel);

		addComponent("East", new TitleBar(""));
	}
}
