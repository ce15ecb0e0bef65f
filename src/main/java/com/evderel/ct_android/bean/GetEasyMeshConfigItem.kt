package com.evderel.ct_android.bean

import com.nx.kv.projectstructureutils.base.model.BaseModel

/**
 * The config fields are reached only through the nested Result object.
 */
data class GetEasyMeshConfigItem(val Result: GetEasyMeshConfigResult) : BaseModel()
