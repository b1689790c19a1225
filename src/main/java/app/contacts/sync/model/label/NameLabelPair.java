package app.contacts.sync.model.label;

import e0.c.f1.n_2;
import e0.c.i0_2;
import e0.c.u0;

import kotlin.jvm.internal.Intrinsics;

public class NameLabelPair extends i0_2 implements u0 {
	public String name;
	public String label;

	/**
	 * Name and label start empty, never null, for new instances.
	 */
	public NameLabelPair() {
		if (this instanceof n_2) {
			((n_2)this).F();
		}
		this.setName("");
		this.setLabel("");
	}

	@Override
	public String a() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String h() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public boolean equals(Object other) {
		// Equal when both name and label match; hashCode is not overridden, so hash-based
		// collections won't treat equal pairs as one.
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
				return (boolean)(!Intrinsics.areEqual((Object) this.h(), (Object) otherPair.h()) ? false : true);
			}
		}
	}
}
