/*
 * Groups raw resource-info objects, PaaItem entries and extra info under snake_case JSON keys;
 * each field defaults to null when its key is absent.
 */
package com.alrivik.chat_native.contentview.chat_meta.paa

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import kotlinx.serialization.json.JsonObject

@Keep
data class PAA2TypeMetaData(
    @JSONField(name = "resource_infos")
    val resourceInfos: List<JsonObject>? = null,
    @JSONField(name = "paas")
    val paas: List<PaaItem>? = null,
    @JSONField(name = "ext_info")
    val extInfo: JsonObject? = null
)
