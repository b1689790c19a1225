/*
 * Pairs a contact with its latest message and an unread count as an immutable value. The
 * constructor rejects a null contact or message, and equals and hashCode cover all three fields.
 */
package app.messages;

import kotlin.jvm.internal.Intrinsics;
import n.a.a.i.c.contact.Contact2;

public final class ContactMessageHistorySummary {
	public final Contact2 contact;
	public final Message2 lastMessage;
	public final int unreadCount;

	public ContactMessageHistorySummary(
			Contact2 contact,
			Message2 lastMessage,
			int unreadCount
	) {
		if (contact == null) {
			Intrinsics.checkNotNullParameter(null, "contact");
			throw null;
		}
		if (lastMessage == null) {
			Intrinsics.checkNotNullParameter(null, "lastMessage");
			throw null;
		}
		this.contact = contact;
		this.lastMessage = lastMessage;
		this.unreadCount = unreadCount;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ContactMessageHistorySummary(contact=");
		builder.append(this.contact);
		builder.append(", lastMessage=");
		builder.append(this.lastMessage);
		builder.append(", unreadCount=");
		builder.append(this.unreadCount);
		builder.append(")");
		return builder.toString();
	}

	@Override
	public int hashCode() {
		Contact2 contact = this.contact;
		int result = (contact != null ? contact.hashCode() : 0) * 31;
		Message2 message = this.lastMessage;
		// Message2 fields are public and mutable, so this hash changes if the shared lastMessage
		// is edited. For example, contact hash 1, message hash 2 and unread count 3 give
		// (1*31+2)*31+3 = 1026.
		return (result + (message != null ? message.hashCode() : 0)) * 31 + Integer.hashCode(this.unreadCount);
	}

	@Override
	public boolean equals(Object other) {
		if (this != other) {
			if (other instanceof ContactMessageHistorySummary) {
				ContactMessageHistorySummary summary = (ContactMessageHistorySummary) other;
				// Contacts compare by Contact2.equals, which ignores pttTarget and
				// integerIdOverride, so summaries that differ only there are equal.
				if (Intrinsics.areEqual(this.contact, summary.contact) && Intrinsics.areEqual(this.lastMessage, summary.lastMessage) && this.unreadCount == summary.unreadCount) {
					return true;
				}
			}

			return false;
		} else {
			return true;
		}
	}
}
