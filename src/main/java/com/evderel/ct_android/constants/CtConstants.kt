/*
 * String labels, the database name, LTE status request counts and the index numbers of the PIN,
 * PUK, create-PIN and confirm-PIN pages.
 */
package com.evderel.ct_android.constants

object CtConstants {
    const val TEST_SIGNAL = "Test signal"
    const val MTO = "Start to use"
    const val NEXT = "Next"
    const val DATABASE_NAME = "NCQ2200-db"

    //查询状态的请求次数
    const val REQUEST_LTE_STATUS_COUNT_NUM = 3
    const val MAX_REQUEST_LTE_STATUS_COUNT_NUM = 20

    const val PIN_PAGE = 0
    const val PUK_PAGE = 1
    const val CREATE_PIN_PAGE = 2
    const val CONFIRM_PIN_PAGE = 3
}
