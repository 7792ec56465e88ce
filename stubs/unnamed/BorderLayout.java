package unnamed;

/**
 * Stand-in for the UI toolkit: places children North, South, West, East and Center.
 */
public class BorderLayout {
}
