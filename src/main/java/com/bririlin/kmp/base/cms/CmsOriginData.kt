package com.bririlin.kmp.base.cms

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray

/*
* CMS 原始数据结构，用于处理讲Josn 串转为具体的数据类型
* */
@Serializable
data class CmsOriginData(
    val items : JsonArray?
)
