/*
 * Declares an empty class with no properties, constructor parameters or members.
 */
package com.evderel.ct_android.bean

class GetDeviceAlisListItem
