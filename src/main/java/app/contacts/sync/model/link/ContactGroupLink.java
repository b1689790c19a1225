package app.contacts.sync.model.link;

import e0.c.f1.n_2;
import e0.c.i0_2;
import e0.c.s0;

import app.realm.contact.RealmContact;
import app.realm.group.RealmGroup;

/**
 * Links one contact to one group with an enabled flag.
 */
public class ContactGroupLink extends i0_2 implements s0 {
	public boolean enabled;
	public RealmContact contact;
	public RealmGroup group;

	public ContactGroupLink() {
		// Managed proxy subclasses must run F() before any field is touched.
		if (this instanceof n_2) {
			((n_2)this).F();
		}
	}

	@Override
	public RealmContact y() {
		return this.contact;
	}

	public void setContact(RealmContact contact) {
		this.contact = contact;
	}

	@Override
	public RealmGroup t() {
		return this.group;
	}

	public void setGroup(RealmGroup group) {
		this.group = group;
	}

	@Override
	public boolean g() {
		return this.enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
