/*
 * Parcelable EAP method identified by an int id, with singleton objects for ids -1 to 8;
 * parcelling writes only the id, and the creator maps it back to the matching singleton.
 */
package io.connect.wifi.sdk

import android.os.Parcel
import android.os.Parcelable

open class EapMethod(val id: Int) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        // Equality needs the same runtime class as well as the same id, so a singleton and a plain
        // EapMethod with its id are not equal.
        if (this.javaClass != other?.javaClass) {
            return false
        }

        other as EapMethod

        return id == other.id
    }

    override fun hashCode() = id

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    object NONE : EapMethod(-1)
    object PEAP : EapMethod(0)
    object TLS : EapMethod(1)
    object TTLS : EapMethod(2)
    object PWD : EapMethod(3)
    object SIM : EapMethod(4)
    object AKA : EapMethod(5)
    object AKA_PRIME : EapMethod(6)
    object UNAUTH_TLS : EapMethod(7)
    object WAPI_CERT : EapMethod(8)

    class Creator : Parcelable.Creator<EapMethod> {
        override fun newArray(size: Int): Array<EapMethod?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): EapMethod {
            val id = parcel.readInt()
            // An id with no singleton, such as 42, yields a new plain EapMethod(42).
            return listOf(NONE, PEAP, TLS, TTLS, PWD, SIM, AKA, AKA_PRIME, UNAUTH_TLS, WAPI_CERT)
                .firstOrNull { it.id == id } ?: EapMethod(id)
        }
    }
}
