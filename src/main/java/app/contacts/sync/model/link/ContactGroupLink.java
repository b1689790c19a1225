/*
 * A Realm model linking one RealmContact to one RealmGroup with a boolean flag; each field has a
 * plain getter and setter.
 */
package app.contacts.sync.model.link;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;

import app.realm.contact.RealmContact;
import app.realm.group.RealmGroup;

public class ContactGroupLink extends RealmObject {
	public boolean isForChannelCodeMode;
	public RealmContact contact;
	public RealmGroup group;

	public ContactGroupLink() {
		// Proxy subclasses get their Realm object context injected on construction.
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	public RealmContact y() {
		return this.contact;
	}

	public void setContact(RealmContact contact) {
		this.contact = contact;
	}

	public RealmGroup t() {
		return this.group;
	}

	public void setGroup(RealmGroup group) {
		this.group = group;
	}

	/**
	 * g() reads isForChannelCodeMode, the same field that setEnabled writes.
	 */
	public boolean g() {
		return this.isForChannelCodeMode;
	}

	public void setEnabled(boolean enabled) {
		this.isForChannelCodeMode = enabled;
	}
}
