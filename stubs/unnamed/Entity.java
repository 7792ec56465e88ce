package unnamed;

/**
 * Stand-in for the UI toolkit: a command with a label.
 */
public class Entity {
	final String name;

	public Entity(String name) {
		this.name = name;
	}
}
