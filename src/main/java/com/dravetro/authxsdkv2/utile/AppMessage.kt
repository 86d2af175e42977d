/*
 * A display message with title, text, error code and two button labels, made Parcelable by hand so
 * it can travel in a Bundle or Intent.
 */
package com.dravetro.authxsdkv2.utile

import android.os.Parcel
import android.os.Parcelable

data class AppMessage(
    var title: String?,
    var message: String?,
    var errorCode: String?,
    var buttonP: String?,
    var buttonN: String?
) : Parcelable {

    /**
     * Fields are written in a fixed order that createFromParcel must read back in exactly the same
     * order; null strings survive the round trip.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(message)
        out.writeString(errorCode)
        out.writeString(buttonP)
        out.writeString(buttonN)
    }

    /**
     * Zero means no special contents, such as file descriptors, are flagged.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AppMessage> {
        override fun createFromParcel(parcel: Parcel): AppMessage {
            return AppMessage(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AppMessage?> {
            return arrayOfNulls(size)
        }
    }
}
