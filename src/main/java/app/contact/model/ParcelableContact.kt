/*
 * Makes a Contact2 passable through an Android Parcel: writeToParcel writes name, msisdn, a 1/0
 * sync flag, the emergency order and the id override, and the Parcel constructor reads them back
 * in that same order.
 */
package app.contact.model

import android.os.Parcel
import android.os.Parcelable
import n.a.a.i.c.contact.Contact2

class ParcelableContact(name: String,
                        msisdn: String,
                        isSynced: Boolean,
                        emergencyOrder: Int) : Contact2(name, msisdn, isSynced, emergencyOrder), Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt() == 1,
            parcel.readInt()
    ) {
        // -1 is written when integerIdOverride is null, so it leaves the override unset here.
        parcel.readInt().let { id ->
            if (id != -1) integerIdOverride = id
        }
    }

    /**
     * Copies the fields and the id override so a plain Contact2 can be parceled.
     */
    constructor(other: Contact2) : this(
            other.name,
            other.msisdn,
            other.isSynced,
            other.emergencyOrder
    ) {
        integerIdOverride = other.integerIdOverride
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(msisdn)
        parcel.writeInt(if (isSynced) 1 else 0)
        parcel.writeInt(emergencyOrder)
        parcel.writeInt(integerIdOverride ?: -1)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = ParcelableContactCreator()
    }
}
