package app.messages;

/**
 * <p>Different possible types of messages</p>
 */
public enum MessageType {
	/**
	 * Message2 defaults to TEXT.
	 */
	TEXT,
	GEOLOCATION,
	VOICE
}
