/*
 * A Realm model holding two strings that are compared by value. setName and a() use userName;
 * setLabel and h() use senderId.
 */
package app.contacts.sync.model.label;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;

import kotlin.jvm.internal.Intrinsics;

public class NameLabelPair extends RealmObject {
	public String userName;
	public String senderId;

	public NameLabelPair() {
		// For a Realm proxy subclass, the object context is injected first, ahead of the setter
		// calls below.
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		// Both fields start as empty strings rather than null.
		this.setName("");
		this.setLabel("");
	}

	public String a() {
		return this.userName;
	}

	public void setName(String name) {
		this.userName = name;
	}

	public String h() {
		return this.senderId;
	}

	public void setLabel(String label) {
		this.senderId = label;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		} else if (!(other instanceof NameLabelPair)) {
			return false;
		} else {
			String ownName = this.a();
			NameLabelPair otherPair = (NameLabelPair)other;
			if (!Intrinsics.areEqual((Object) ownName, (Object) otherPair.a())) {
				return false;
			} else {
				// Both fields are compared with null-safe areEqual, so two pairs with null names
				// and equal labels are equal.
				return (boolean)(!Intrinsics.areEqual((Object) this.h(), (Object) otherPair.h()) ? false : true);
			}
		}
	}
}
