/*
 * Names a Component subtype that adds no members.
 */
package unnamed;

public interface Widget extends Component {
}
