package app.groups;

import f0.u.l;
import f0.x.c.h;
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
	public List<? extends Contact2> members;
	public boolean synced;

	public Group2(
			int groupId,
			String name,
			List<? extends Contact2> members,
			boolean synced
	) {
		if (name == null) {
			h.a("name");
			throw null;
		}
		if (members == null) {
			h.a("members");
			throw null;
		}
		this.groupId = groupId;
		this.name = name;
		this.members = members;
		this.synced = synced;
	}

	// bit 4 of defaultsMask uses an empty member list, bit 8 sets synced to false
	public Group2(
			int groupId,
			String name,
			List members,
			boolean synced,
			int defaultsMask
	) {
		// Bits 1 and 2 are ignored here, so groupId and name always come from the arguments; mask
		// 12 gives an empty list and synced false.
		this(groupId, name, (defaultsMask & 4) != 0 ? l.c : members, (defaultsMask & 8) != 0 ? false : synced);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Group2))
			return false;
		else {
			if (this.groupId != ((Group2) o).groupId) return false;
			else if (!h.a((Object) this.name, (Object) ((Group2) o).name))
				return false;
			else if (!h.a(this.members, ((Group2) o).members))
				return false;
			else return this.synced == ((Group2) o).synced;
		}
	}

	@Override
	public int hashCode() {
		int result = this.groupId;
		result = result * 31 + this.name.hashCode();
		// The members list hash depends on element order, matching the list comparison in equals.
		result = result * 31 + this.members.hashCode();
		result = result * 31 + Boolean.hashCode(this.synced);
		return result;
	}

	@Override
	public String toString() {
		return "DMGroup(" +
				"groupId=" + ChoiceUtils.describe(this.groupId) + ", " +
				"name='" + this.name + "', " +
				"members=" + this.members + ", " +
				"synced=" + this.synced + ")";
	}
}
