/*
 * Rebuilds ParcelableContact objects from a Parcel through its Parcel constructor and makes arrays
 * of them for Android.
 */
package app.contact.model

import android.os.Parcel
import android.os.Parcelable

class ParcelableContactCreator : Parcelable.Creator<ParcelableContact> {
    override fun createFromParcel(parcel: Parcel): ParcelableContact = ParcelableContact(parcel)
    override fun newArray(size: Int): Array<ParcelableContact?> = arrayOfNulls(size)
}
