/*
 * Pairs a group with its latest message and an unread count as an immutable value. A null group or
 * message is rejected at construction, and equals and hashCode cover all three fields.
 */
package app.messages;

import kotlin.jvm.internal.Intrinsics;
import app.groups.Group2;

public final class GroupMessageHistorySummary {
	public final Group2 group;
	public final Message2 lastMessage;
	public final int unreadCount;

	public GroupMessageHistorySummary(
			Group2 group,
			Message2 lastMessage,
			int unreadCount
	) {
		if (group == null) {
			Intrinsics.checkNotNullParameter(null, "group");
			throw null;
		}
		if (lastMessage == null) {
			Intrinsics.checkNotNullParameter(null, "lastMessage");
			throw null;
		}
		this.group = group;
		this.lastMessage = lastMessage;
		this.unreadCount = unreadCount;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("GroupMessageHistorySummary(group=");
		builder.append(this.group);
		builder.append(", lastMessage=");
		builder.append(this.lastMessage);
		builder.append(", unreadCount=");
		builder.append(this.unreadCount);
		builder.append(")");
		return builder.toString();
	}

	@Override
	public int hashCode() {
		Group2 group = this.group;
		int result = (group != null ? group.hashCode() : 0) * 31;
		Message2 message = this.lastMessage;
		// Uses the same scheme as the contact summary, (groupHash*31 + messageHash)*31 +
		// unreadCount, wrapping on int overflow. Group2's hash includes its member list, so
		// editing that list or the message changes this value.
		return (result + (message != null ? message.hashCode() : 0)) * 31 + Integer.hashCode(this.unreadCount);
	}

	@Override
	public boolean equals(Object other) {
		if (this != other) {
			if (other instanceof GroupMessageHistorySummary) {
				GroupMessageHistorySummary summary = (GroupMessageHistorySummary) other;
				// Group equality includes the member list and the synced flag, so any change to
				// either makes summaries unequal.
				if (Intrinsics.areEqual(this.group, summary.group) && Intrinsics.areEqual(this.lastMessage, summary.lastMessage) && this.unreadCount == summary.unreadCount) {
					return true;
				}
			}

			return false;
		} else {
			return true;
		}
	}
}
