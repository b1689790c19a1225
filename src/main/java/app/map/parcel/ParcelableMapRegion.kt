/*
 * Makes Region passable through an Android Parcel by flattening its three Location2 points into
 * latitude and longitude doubles, followed by three zoom ints, three strings and a downloaded
 * flag. CREATOR reads them back in that order to rebuild the region.
 */
package app.map.parcel

import android.os.Parcel
import android.os.Parcelable
import app.location.Location2
import n.a.a.i.c.i.region.Region

class ParcelableMapRegion(

	northeastCorner: Location2,

	southwestCorner: Location2,

	focusPoint: Location2,

	minZoom: Int,

	maxZoom: Int,

	currentZoom: Int,

	name: String,

	id: String,

	style: String,

	downloaded: Boolean,

) : Region(
	northeastCorner,
	southwestCorner,
	focusPoint,
	minZoom,
	maxZoom,
	currentZoom,
	name,
	id,
	style,
	downloaded,
), Parcelable {

	override fun describeContents(): Int =
		0

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// Each point is written latitude first, then longitude, and read back in that order.
		parcel.writeDouble(northeastCorner.latitude)
		parcel.writeDouble(northeastCorner.longitude)
		parcel.writeDouble(southwestCorner.latitude)
		parcel.writeDouble(southwestCorner.longitude)
		parcel.writeDouble(focusPoint.latitude)
		parcel.writeDouble(focusPoint.longitude)
		parcel.writeInt(minZoom)
		parcel.writeInt(maxZoom)
		parcel.writeInt(currentZoom)
		// These strings come from non-null constructor parameters, which the non-null assertions
		// in createFromParcel rely on.
		parcel.writeString(name)
		parcel.writeString(id)
		parcel.writeString(style)
		// Written as 1 or 0 and read back with a greater-than-zero test, so 1 gives true.
		parcel.writeInt(if (downloaded) 1 else 0)
	}

	companion object CREATOR : Parcelable.Creator<ParcelableMapRegion> {

		/**
		 * Kotlin evaluates arguments left to right, so the reads consume six doubles, three ints,
		 * three strings and one int in the order written.
		 */
		override fun createFromParcel(parcel: Parcel): ParcelableMapRegion =
			ParcelableMapRegion(
				Location2(parcel.readDouble(), parcel.readDouble()),
				Location2(parcel.readDouble(), parcel.readDouble()),
				Location2(parcel.readDouble(), parcel.readDouble()),
				parcel.readInt(),
				parcel.readInt(),
				parcel.readInt(),
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readInt() > 0,
			)

		override fun newArray(size: Int): Array<ParcelableMapRegion?> =
			arrayOfNulls(size)

	}

}
