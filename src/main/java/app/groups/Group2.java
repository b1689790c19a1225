/*
 * Holds a numbered, named group of Contact2 members with a synced flag, as a mutable value whose
 * equals, hashCode and toString use all four fields. Every constructor ends in the four-argument
 * one, which rejects a null name or member list. The shorter constructors default members to an
 * empty list and synced to false, and the mask form picks those defaults bit by bit.
 */
package app.groups;

import java.util.Collections;
import kotlin.jvm.internal.Intrinsics;
import java.util.List;
import common.ext.core.helpers.ChoiceUtils;
import n.a.a.i.c.contact.Contact2;

/**
 * <p>Represents a Group of Contacts</p>
 *
 * @property name name of the group
 */
public class Group2 {
	public int groupId;
	public String name;
	/**
	 * Stored as given, not copied, so later changes to the caller's list show up in equals and
	 * hashCode.
	 */
	public List<? extends Contact2> members;
	public boolean synced;

	public Group2(
			int groupId,
			String name,
			List<? extends Contact2> members,
			boolean synced
	) {
		if (name == null) {
			Intrinsics.checkNotNullParameter(null, "name");
			throw null;
		}
		if (members == null) {
			Intrinsics.checkNotNullParameter(null, "members");
			throw null;
		}
		this.groupId = groupId;
		this.name = name;
		this.members = members;
		this.synced = synced;
	}

	public Group2(int groupId, String name) {
		this(groupId, name, Collections.<Contact2>emptyList(), false);
	}

	public Group2(int groupId, String name, List<? extends Contact2> members) {
		this(groupId, name, members, false);
	}

	public final int getGroupId() {
		return this.groupId;
	}

	public final String getName() {
		return this.name;
	}

	public final boolean getSynced() {
		return this.synced;
	}

	// bit 4 of defaultsMask uses an empty member list, bit 8 sets synced to false
	public Group2(
			int groupId,
			String name,
			List members,
			boolean synced,
			int defaultsMask
	) {
		// Only bits 4 and 8 are read, so other bits have no effect. Mask 12 gives an empty list
		// and synced false. With mask 4, a null members list still passes the null check, because
		// the list is replaced before that check runs.
		this(groupId, name, (defaultsMask & 4) != 0 ? Collections.emptyList() : members, (defaultsMask & 8) != 0 ? false : synced);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Group2))
			return false;
		else {
			if (this.groupId != ((Group2) o).groupId) return false;
			else if (!Intrinsics.areEqual((Object) this.name, (Object) ((Group2) o).name))
				return false;
			else if (!Intrinsics.areEqual(this.members, ((Group2) o).members))
				return false;
			else return this.synced == ((Group2) o).synced;
		}
	}

	@Override
	public int hashCode() {
		int result = this.groupId;
		result = result * 31 + this.name.hashCode();
		result = result * 31 + this.members.hashCode();
		result = result * 31 + Boolean.hashCode(this.synced);
		return result;
	}

	@Override
	public String toString() {
		return "DMGroup(" +
				"groupId=" + ChoiceUtils.formatGroupId(this.groupId) + ", " +
				"name='" + this.name + "', " +
				"members=" + this.members + ", " +
				"synced=" + this.synced + ")";
	}
}
