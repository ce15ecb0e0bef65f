/*
 * Declares a class with no fields or methods, so it holds no state and defines no behaviour.
 */
package com.evderel.ct_android.utils;

public class SSLSocketFactory {
}
