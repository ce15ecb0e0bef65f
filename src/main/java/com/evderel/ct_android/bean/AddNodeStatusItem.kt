package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * Holds one AddNodeStatusResult under Result; the capitalised property name is kept as is.
 */
data class AddNodeStatusItem(
    val Result: AddNodeStatusResult
) : BaseModel()
