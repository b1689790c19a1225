/*
 * Holds an account's user name and phone number as a mutable value compared by both strings. The
 * no-argument constructor starts both as empty strings, and the two-argument one rejects nulls.
 */
package n.a.a.i.c.account;

import app.util.text.builder.MessageBuilder;
import kotlin.jvm.internal.Intrinsics;

public class UserAccount {
	public String userName;
	public String phoneNumber;

	public UserAccount() {
		userName = "";
		phoneNumber = "";
	}

	public UserAccount(
			String userName,
			String phoneNumber
	) {
		// A null argument makes the null check throw before any field is assigned, so the object is never
		// half-built.
		if (userName == null) {
			Intrinsics.checkNotNullParameter(null, "userName");
			throw null;
		}
		if (phoneNumber == null) {
			Intrinsics.checkNotNullParameter(null, "phoneNumber");
			throw null;
		}
		this.userName = "";
		this.phoneNumber = "";

		this.userName = userName;
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * Unlike the constructor, this setter accepts null.
	 */
	public void setPhoneNumber(String value) {
		phoneNumber = value;
	}

	public void setUserName(String value) {
		userName = value;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof UserAccount)) return false;
		if (!Intrinsics.areEqual((Object) userName, (Object) ((UserAccount) other).userName)) return false;
		if (!Intrinsics.areEqual((Object) phoneNumber, (Object) ((UserAccount) other).phoneNumber))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Calls hashCode on both fields directly, so both must be non-null here. equals handles
		// null fields through Intrinsics.areEqual.
		int result = userName.hashCode();
		result = result * 31 + phoneNumber.hashCode();
		return result;
	}

	@Override
	public String toString() {
		// Built through MessageBuilder start, append and finish in field order: user name first,
		// then phone number.
		return MessageBuilder.finish(MessageBuilder.start("DMUserAccount(userName='").append(userName).append("', phoneNumber='"), phoneNumber, "')");
	}
}
