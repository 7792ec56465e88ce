package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.List;

/**
 * Stand-in for the UI toolkit: shows the commands that don't fit the soft keys as a list.
 */
public class ListMenuRenderer {
	public ListMenuRenderer(boolean fixed) {
	}

	List render(Vector entities) {
		List list = new List("Menu", List.IMPLICIT);
		for (int i = 0; i < entities.size(); i++) {
			list.append(((Entity) entities.elementAt(i)).name, null);
		}
		return list;
	}
}
