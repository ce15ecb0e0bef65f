/*
 * Holds a dialog's title and message text as mutable strings.
 */
package com.evderel.ct_android.helper

class DialogInfo(var title:String,var msg:String) {

}
