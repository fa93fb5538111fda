/*
 * Resolves chat data keys of the CMS type by fetching the CMS item and wrapping its JSON form in a
 * DataString; every other type gives null.
 */
package com.alrivik.feature.aichat

import com.alibaba.fastjson.JSON
import com.bririlin.qc.api.QcNuDataType
import com.alrivik.business.channel.ActivationManager
import app.chat.model.DataString
import app.chat.model.NuDataResolver

object CmsDataProvider : NuDataResolver {
    override fun resolveData(type: QcNuDataType, key: String): DataString? {
        return if (type == QcNuDataType.CMS) {
            // Gives null when the item is missing, has no items, or fails to serialize.
            ActivationManager.getInstance().getCmsDataItem(key, false)
                ?.takeIf { it.items.isNotEmpty() }
                ?.runCatching { JSON.toJSONString(this) }
                ?.getOrNull()
                ?.let(::DataString)
        } else {
            null
        }
    }
}
