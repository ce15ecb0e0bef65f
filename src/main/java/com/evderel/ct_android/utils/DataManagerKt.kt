package com.evderel.ct_android.utils

/**
 * @Description [List] 的扩展方法，判断是否为 null 或为空
 */
fun <T> List<T>?.isNullOrEmpty(): Boolean {
    // True for a null list or a list with zero elements.
    return this == null || this.isEmpty()
}
