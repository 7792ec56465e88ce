package unnamed;

/**
 * Stand-in for the UI toolkit: the soft key bar of a form. The back command goes on the left soft
 * key; the others on the right one, as a menu list when there are several.
 */
public final class MenuBar {
	private final NavGraph screen;
	Entity back;
	ListMenuRenderer renderer = new ListMenuRenderer(false);
	boolean hidden;

	MenuBar(NavGraph screen) {
		this.screen = screen;
	}

	public void setRenderer(ListMenuRenderer renderer) {
		this.renderer = renderer;
	}

	public void setBackCommand(Entity command) {
		back = command;
		refresh();
	}

	/**
	 * 1 while the bar is shown, 0 while it is hidden.
	 */
	public int getMode() {
		return hidden ? 0 : 1;
	}

	public void toggle() {
		hidden = !hidden;
		refresh();
	}

	public void refresh() {
		Display.getInstance().updateCommands(screen);
	}

	public void relayout() {
		screen.layout();
		refresh();
	}
}
