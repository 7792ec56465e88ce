/*
 * Declares one method that is handed a url and a BackgroundStyle.
 */
package unnamed;

public interface Callback {
	public abstract void onLoaded(String url, BackgroundStyle style);
}
