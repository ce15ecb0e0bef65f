/*
 * Holds the eid string that EidItem carries in its result property.
 */
package com.evderel.ct_android.bean

data class EidResult(val eid: String)
