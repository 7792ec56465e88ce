package unnamed;

/**
 * One statistics record: who, what kind (WAP, PLAY, DOWN), which URL and how many seconds.
 */
public final class Message2 {
	final String clientId;
	final String type;
	final String url;
	final Integer seconds;

	public Message2(String clientId, String type, String url, Integer seconds) {
		this.clientId = clientId;
		this.type = type;
		this.url = url;
		this.seconds = seconds;
	}
}
