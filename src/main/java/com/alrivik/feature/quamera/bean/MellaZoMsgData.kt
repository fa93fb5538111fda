/*
 * Holds one page of records, with a next_offset cursor, a record id and an untyped list.
 */
package com.alrivik.feature.quamera.bean

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
data class MellaZoMsgData(
    @JSONField(name = "next_offset")
    var nextOffset: Long? = null,
    @JSONField(name = "record_id")
    var recordId: String? = null,
    @JSONField(name = "list")
    var list: List<Any>? = null
)
