package unnamed;

/**
 * Stand-in for the UI toolkit: screen changes are shown at once, without animation.
 */
public class SlideTransition {
}
