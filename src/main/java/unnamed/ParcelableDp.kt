/*
 * Parcelable holder that writes one Float to a Parcel and rebuilds itself from that Float through
 * CREATOR. The constructor stores sa0.a(dp) in b, and writeToParcel writes i().
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("BanParcelableUsage")
class ParcelableDp(dp: Float) : Parcelable, sa0() {

    /**
     * No file descriptors are written, so 0 is returned.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(i())
    }

    companion object CREATOR : Parcelable.Creator<ParcelableDp> {
        override fun createFromParcel(parcel: Parcel): ParcelableDp {
            return ParcelableDp(parcel.readFloat())
        }
        override fun newArray(size: Int): Array<ParcelableDp?> {
            return arrayOfNulls<ParcelableDp?>(size)
        }
    }

    init {
        this.b = sa0.a(dp)
    }
}
