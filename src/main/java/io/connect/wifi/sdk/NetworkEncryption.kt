/*
 * Parcelable encryption type with four singleton kinds; writeToParcel encodes the kind as 0 to 3,
 * and the creator decodes that int back to the same singleton.
 */
package io.connect.wifi.sdk

import android.os.Parcel
import android.os.Parcelable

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

        /**
         * Any unknown int, including the -1 from writeToParcel, comes back as a new plain
         * NetworkEncryption().
         */
        override fun createFromParcel(parcel: Parcel): NetworkEncryption {
            // Reads the int written by writeToParcel and maps it back to its instance.
            return when (parcel.readInt()) {
                0 -> NetworkEncryption.WEP
                1 -> NetworkEncryption.WPA2
                2 -> NetworkEncryption.WPA2EAP
                3 -> NetworkEncryption.NO_PASSWORD
                else -> NetworkEncryption()
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Any instance that is not one of the four objects, such as a plain NetworkEncryption(),
        // is written as -1.
        parcel.writeInt(
            when (this) {
                WEP -> 0
                WPA2 -> 1
                WPA2EAP -> 2
                NO_PASSWORD -> 3
                else -> -1
            }
        )
    }
}
