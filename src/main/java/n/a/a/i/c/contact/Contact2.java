/*
 * Describes a contact by name and msisdn, plus synced, emergencyOrder, pttTarget and an optional
 * id override. Every constructor routes through the mask constructor, which swaps in defaults for
 * flagged arguments before rejecting a null name or msisdn. Equality and hashing use only name,
 * msisdn, synced and emergencyOrder, read through overridable getters. getId prefers the override
 * over the msisdn hash.
 */
package n.a.a.i.c.contact;

import kotlin.jvm.internal.Intrinsics;

/**
 * <p>Represents a Contact Object</p>
 *
 * @property name the name of the user
 * @property msisdn the msisdn of the contact
 */
public class Contact2 {
	public String name;
	public String msisdn;
	public boolean synced;
	public int emergencyOrder;
	public boolean pttTarget;
	public Integer integerIdOverride;

	public Contact2() {
		// Mask 63 sets all six bits, 1+2+4+8+16+32. The null name and msisdn therefore become
		// empty strings before the null checks, and every field takes its default, including
		// emergencyOrder -1.
		this(null, null, false, 0, false, null, 63);
	}

	public Contact2(String name, String msisdn) {
		// Mask 60: not synced, emergencyOrder -1, no ptt target, no id override.
		this(name, msisdn, false, 0, false, null, 60);
	}

	public Contact2(String name, String msisdn, boolean synced, int emergencyOrder) {
		// Mask 48: no ptt target, no id override.
		this(name, msisdn, synced, emergencyOrder, false, null, 48);
	}

	public Contact2(
			String name,
			String msisdn,
			boolean synced,
			int emergencyOrder,
			boolean pttTarget,
			Integer integerIdOverride,
			int defaultsMask
	) {
		// each set bit in defaultsMask replaces the matching argument with its default
		if ((defaultsMask & 1) != 0) name = "";
		if ((defaultsMask & 2) != 0) msisdn = "";
		if ((defaultsMask & 4) != 0) synced = false;
		if ((defaultsMask & 8) != 0) emergencyOrder = -1;
		if ((defaultsMask & 0x10) != 0) pttTarget = false;
		if ((defaultsMask & 0x20) != 0) integerIdOverride = null;
		// These checks run after the defaults are applied. A null name passes when bit 1 is set,
		// but with mask 2 alone a null name throws here.
		if (name == null) {
			Intrinsics.checkNotNullParameter(null, "name");
			throw null;
		}
		if (msisdn == null) {
			Intrinsics.checkNotNullParameter(null, "msisdn");
			throw null;
		}
		this.name = name;
		this.msisdn = msisdn;
		this.synced = synced;
		this.emergencyOrder = emergencyOrder;
		this.pttTarget = pttTarget;
		this.integerIdOverride = integerIdOverride;
	}

	/**
	 * Returns the id override when set, otherwise the hash code of the msisdn.
	 */
	public final int getId() {
		// Unboxes the override when one is present. Because equals ignores integerIdOverride, two
		// equal contacts can still report different ids.
		return this.integerIdOverride != null ? this.integerIdOverride : this.getMsisdn().hashCode();
	}

	public String getMsisdn() {
		return this.msisdn;
	}

	public void setMsisdn(String value) {
		if (value == null) {
			Intrinsics.checkNotNullParameter(null, "<set-?>");
			throw null;
		}
		msisdn = value;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String value) {
		if (value == null) {
			Intrinsics.checkNotNullParameter(null, "<set-?>");
			throw null;
		}
		name = value;
	}

	public boolean isSynced() {
		return this.synced;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (!(o instanceof Contact2)) {
			return false;
		} else {
			// Reads through the non-final getters, so a subclass that overrides getName,
			// getMsisdn, isSynced or getEmergencyOrder changes equality.
			if (!Intrinsics.areEqual((Object) this.getName(), (Object) ((Contact2) o).getName())) {
				return false;
			} else if (!Intrinsics.areEqual((Object) this.getMsisdn(), (Object) ((Contact2) o).getMsisdn())) {
				return false;
			} else if (this.isSynced() != ((Contact2) o).isSynced()) {
				return false;
			} else {
				return this.getEmergencyOrder() == ((Contact2) o).getEmergencyOrder();
			}
		}
	}

	@Override
	public int hashCode() {
		int result = this.getName().hashCode();
		result = result * 31 + this.getMsisdn().hashCode();
		result = result * 31 + Boolean.hashCode(this.isSynced());
		// Uses the same four fields as equals, so equal contacts always have equal hashes;
		// pttTarget and integerIdOverride are left out of both.
		result = result * 31 + this.getEmergencyOrder();
		return result;
	}

	@Override
	public String toString() {
		return "DMContact(" +
				"name='" + this.getName() + "', " +
				"msisdn='" + this.getMsisdn() + "', " +
				"synced=" + this.isSynced() + ", " +
				"emergencyOrder=" + this.getEmergencyOrder() + ", " +
				"pttTarget=" + this.pttTarget + ", " +
				"integerIdOverride=" + this.integerIdOverride + ')';
	}

	public int getEmergencyOrder() {
		return emergencyOrder;
	}

	public void setEmergencyOrder(int value) {
		emergencyOrder = value;
	}
}
