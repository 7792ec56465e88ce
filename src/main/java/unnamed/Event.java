/*
 * Carries a payload through handlers, with an optional index (-1 when none is given) and a
 * consumed flag that any handler can set.
 */
package unnamed;

public final class Event {
	private boolean consumed;
	private Object payload;
	private int index = -1;
	private int marker = -1;

	public Event(Object payload) {
		this.payload = payload;
	}

	public Event(Object payload, int index) {
		this.payload = payload;
		this.index = index;
	}

	public final Object getPayload() {
		return this.payload;
	}

	public final int getIndex() {
		return this.index;
	}

	/**
	 * Null unless the payload is an Entity.
	 */
	public final Entity getNode() {
		return ((this.payload instanceof Entity) ? (Entity)this.payload : null);
	}

	public final void markConsumed() {
		this.consumed = true;
	}

	public final boolean isConsumed() {
		return this.consumed;
	}
}
