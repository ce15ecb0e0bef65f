/*
 * Parcelable phase-2 authentication method identified by an int id, with singletons for ids 0 to
 * 7; only the id is parcelled, and the creator restores the matching singleton.
 */
package io.connect.wifi.sdk

import android.os.Parcel
import android.os.Parcelable

open class Phase2Method(val id: Int) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        // Equality requires the same runtime class and id, so Phase2Method.PAP and a plain
        // Phase2Method(1) differ.
        if (this.javaClass != other?.javaClass) {
            return false
        }

        other as Phase2Method

        return id == other.id
    }

    /**
     * The hash is the id itself, consistent with equality comparing ids.
     */
    override fun hashCode() = id

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    object NONE : Phase2Method(0)
    object PAP : Phase2Method(1)
    object MSCHAP : Phase2Method(2)
    object MSCHAPV2 : Phase2Method(3)
    object GTC : Phase2Method(4)
    object SIM : Phase2Method(5)
    object AKA : Phase2Method(6)
    object AKA_PRIME : Phase2Method(7)

    class Creator : Parcelable.Creator<Phase2Method> {
        override fun newArray(size: Int): Array<Phase2Method?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): Phase2Method {
            // Ids outside 0 to 7, for example 9, fall through to a new Phase2Method(9) that keeps
            // the value instead of failing.
            return when (val id = parcel.readInt()) {
                0 -> Phase2Method.NONE
                1 -> Phase2Method.PAP
                2 -> Phase2Method.MSCHAP
                3 -> Phase2Method.MSCHAPV2
                4 -> Phase2Method.GTC
                5 -> Phase2Method.SIM
                6 -> Phase2Method.AKA
                7 -> Phase2Method.AKA_PRIME
                else -> Phase2Method(id)
            }
        }
    }
}
