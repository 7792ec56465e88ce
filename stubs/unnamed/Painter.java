package unnamed;

/**
 * Stand-in for the UI toolkit: marker type of background painters and page handlers.
 */
public interface Painter extends Component {
}
