package unnamed;

import java.io.IOException;

/**
 * Stand-in for the UI toolkit: the images bundled with the app, by name, as PNG files in a folder.
 */
public final class Resources {
	private final String folder;

	public Resources(String folder) {
		this.folder = folder;
	}

	public Bitmap getImage(String name) {
		try {
			return Bitmap.createImage(getClass().getResourceAsStream(folder + name + ".png"));
		} catch (IOException e) {
			return null;
		}
	}
}
