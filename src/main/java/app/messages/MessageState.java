/*
 * Four progress states; a new Message2 starts at ERROR until it is set.
 */
package app.messages;

public enum MessageState {
	SENDING,
	RECEIVING,
	COMPLETE,
	ERROR
}
