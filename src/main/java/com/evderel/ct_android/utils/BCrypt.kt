package com.evderel.ct_android.utils

/**
 * The bcrypt password hash of the served org.mindrot:jbcrypt, under the name the screens import.
 */
typealias BCrypt = org.mindrot.jbcrypt.BCrypt
