/*
 * Declares two methods, each handed one Element.
 */
package unnamed;

public interface Listener {
	public abstract void onEnter(Element el);
	public abstract void onExit(Element el);
}
