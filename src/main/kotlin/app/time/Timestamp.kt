/*
 * Timestamp is an immutable pair of seconds and non-negative nanoseconds. Both values are
 * validated in init, including when the object is rebuilt from a parcel. Ordering, equality and
 * hashing all use seconds first and then nanoseconds. Parcelling relies on TimestampCreator
 * reading fields in the order writeToParcel writes them.
 */
package app.time

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

@Suppress("unused")
class Timestamp(val nanoseconds: Int, val seconds: Long) :
    Comparable<Timestamp>,
    Parcelable {
    constructor(date: Date) : this(date.nanosOf(), date.secondsOf())

    init {
        ExecutorFactory.checkRange(nanoseconds, seconds)
    }

    fun compareFields(other: Timestamp): Int = compareValuesBy(this, other, { it.seconds }, { it.nanoseconds })

    override fun describeContents(): Int = 0

    override fun compareTo(other: Timestamp): Int = compareFields(other)

    /**
     * Sub-millisecond precision is dropped. For example, seconds 1 with nanoseconds 1,500,000
     * gives 1001 ms.
     */
    fun toDate(): Date = Date(seconds * 1000 + nanoseconds / 1000000)

    override fun equals(other: Any?): Boolean =
        other === this || (other is Timestamp && 0 == compareFields(other))

    /**
     * Folds both halves of the 64-bit seconds value into the hash before adding nanoseconds.
     */
    override fun hashCode(): Int = (seconds.toInt() * 1369 + (seconds shr 32).toInt()) * 37 + nanoseconds

    override fun toString(): String = "Timestamp(seconds=$seconds, nanoseconds=$nanoseconds)"

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        // Seconds are written before nanoseconds; TimestampCreator depends on this order.
        parcel.writeLong(seconds)
        parcel.writeInt(nanoseconds)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Timestamp> = TimestampCreator()

        // Dates before the epoch yield a negative remainder; borrow one second.
        private fun Date.nanosOf(): Int {
            var nanos = ((time % 1000) * 1000000).toInt()
            if (nanos < 0) {
                nanos += 1000000000
            }
            return nanos
        }

        /**
         * With time -1500 ms, integer division gives -1 and the remainder is negative, so seconds
         * becomes -2. Together with nanosOf's 500,000,000, that is -1.5 s.
         */
        private fun Date.secondsOf(): Long {
            var seconds = time / 1000
            if (((time % 1000) * 1000000).toInt() < 0) {
                seconds--
            }
            return seconds
        }
    }
}
