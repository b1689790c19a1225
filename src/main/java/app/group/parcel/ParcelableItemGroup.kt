/*
 * Makes Group2 passable through an Android Parcel, writing members as ParcelableContact entries
 * and the synced flag last. The secondary constructor wraps an existing group, and CREATOR
 * rebuilds one in the same field order.
 */
package app.group.parcel

import android.os.Parcel
import android.os.Parcelable
import n.a.a.i.c.contact.Contact2
import app.groups.Group2
import app.contact.model.ParcelableContact

class ParcelableItemGroup(

	groupId: Int,

	name: String,

	members: List<Contact2>,

) : Group2(
	groupId,
	name,
	members
), Parcelable {

	constructor(
		other: Group2
	) : this(
		other.groupId,
		other.name,
		other.members,
	) {
		// synced is not a primary constructor parameter, so the copy sets it separately.
		synced = other.synced
	}

	override fun describeContents(): Int =
		0

	/**
	 * Fields are written as groupId, name, members, then synced; createFromParcel must read them
	 * back in exactly this order.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(groupId)
		parcel.writeString(name)
		// Each Contact2 is wrapped because writeTypedList needs Parcelable elements.
		parcel.writeTypedList(members.map { ParcelableContact(it) })
		// Stored as an int; createFromParcel treats any nonzero value as true.
		parcel.writeInt(if (synced) 1 else 0)
	}

	companion object CREATOR : Parcelable.Creator<ParcelableItemGroup> {

		/**
		 * A null name comes back as an empty string, and members come back as ParcelableContact
		 * instances.
		 */
		override fun createFromParcel(parcel: Parcel): ParcelableItemGroup =
			ParcelableItemGroup(
				parcel.readInt(),
				parcel.readString() ?: "",
				ArrayList<ParcelableContact>().also { parcel.readTypedList(it, ParcelableContact.CREATOR) },
			).apply { synced = parcel.readInt() != 0 }

		override fun newArray(size: Int): Array<ParcelableItemGroup?> =
			arrayOfNulls(size)

	}

}
