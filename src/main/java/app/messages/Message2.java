/*
 * Carries one mutable message: sender and destination ids, timestamp, type, state, read flag and
 * raw payload bytes, with equals and hashCode over all seven fields. A new instance defaults to
 * the current time, TEXT, ERROR, read and an empty payload. isEmpty treats zero ids with no
 * payload as unset.
 */
package app.messages;

import kotlin.jvm.internal.Intrinsics;
import java.util.Arrays;
import java.util.Date;

public class Message2 {
	public int senderId;
	public int destinationId;
	/**
	 * Set per instance at construction, so two otherwise identical new messages compare equal only
	 * if they were built in the same millisecond, unless date is reassigned.
	 */
	public Date date = new Date();
	public MessageType type = MessageType.TEXT;
	public MessageState state = MessageState.ERROR;
	public boolean read = true;
	public byte[] data = new byte[0];

	public Message2() {
	}

	public void setType(MessageType value) {
		if (value == null) {
			Intrinsics.checkNotNullParameter(null, "<set-?>");
			throw null;
		}
		this.type = value;
	}

	public void setState(MessageState value) {
		if (value == null) {
			Intrinsics.checkNotNullParameter(null, "<set-?>");
			throw null;
		}
		this.state = value;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (!(o instanceof Message2)) {
			return false;
		} else {
			if (this.senderId != ((Message2) o).senderId) {
				return false;
			} else if (this.destinationId != ((Message2) o).destinationId) {
				return false;
			} else if (!Intrinsics.areEqual((Object) this.date, (Object) ((Message2) o).date)) {
				return false;
			} else if (this.type != ((Message2) o).type) {
				return false;
			} else if (this.state != ((Message2) o).state) {
				return false;
			} else if (this.read != ((Message2) o).read) {
				return false;
			} else {
				// The payload compares by content rather than by array reference, and hashCode
				// matches this through Arrays.hashCode.
				return Arrays.equals(this.data, ((Message2) o).data);
			}
		}
	}

	@Override
	public int hashCode() {
		int result = this.senderId;
		result = result * 31 + this.destinationId;
		result = result * 31 + this.date.hashCode();
		result = result * 31 + this.type.hashCode();
		result = result * 31 + this.state.hashCode();
		result = result * 31 + Boolean.hashCode(this.read);
		result = result * 31 + Arrays.hashCode(this.data);
		return result;
	}

	@Override
	public String toString() {
		// Prints the payload's byte count rather than its bytes; for example, five bytes appear as
		// data=5B.
		return "DMMessage(" +
				"senderId=" + this.senderId + ", " +
				"destinationId=" + this.destinationId + ", " +
				"date=" + this.date + ", " +
				"type=" + this.type + ", " +
				"state=" + this.state + ", " +
				"read=" + this.read + ", " +
				"data=" + this.data.length + "B)";
	}

	public final boolean isEmpty() {
		// Ignores type, state, date and read, so a default-built message is empty whatever those
		// fields hold.
		return data.length == 0 && senderId == 0 && destinationId == 0;
	}

	public void setData(byte[] value) {
		if (value == null) {
			Intrinsics.checkNotNullParameter(null, "<set-?>");
			throw null;
		}
		data = value;
	}
}
