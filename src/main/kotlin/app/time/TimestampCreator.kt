/*
 * Recreates Timestamp values and arrays for Android's Parcelable machinery.
 */
package app.time

import android.os.Parcel
import android.os.Parcelable

class TimestampCreator : Parcelable.Creator<Timestamp> {
    override fun createFromParcel(parcel: Parcel): Timestamp {
        // Seconds are read first to match writeToParcel, then passed second, because the
        // constructor takes nanoseconds first.
        val seconds = parcel.readLong()
        return Timestamp(parcel.readInt(), seconds)
    }

    override fun newArray(size: Int): Array<Timestamp?> =
        arrayOfNulls(size)
}
