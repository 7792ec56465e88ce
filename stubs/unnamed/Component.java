package unnamed;

/**
 * Stand-in for the UI toolkit: marker type of everything a screen can hold.
 */
public interface Component {
}
