package io.connect.wifi.sdk

import android.os.Parcel
import android.os.Parcelable

/**
 * No equals or hashCode override, so instances compare by identity.
 */
open class NetworkEncryption : Parcelable {

    object WEP : NetworkEncryption()
    object WPA2 : NetworkEncryption()
    object WPA2EAP : NetworkEncryption()
    object NO_PASSWORD : NetworkEncryption()

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<NetworkEncryption> {
        override fun newArray(size: Int): Array<NetworkEncryption?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): NetworkEncryption {
            // Reads the int written by writeToParcel only to keep the parcel position in step.
            parcel.readInt()
            return NetworkEncryption()
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }
}
