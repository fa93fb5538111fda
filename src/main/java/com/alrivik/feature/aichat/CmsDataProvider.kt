package com.alrivik.feature.aichat

import com.alibaba.fastjson.JSON
import com.bririlin.qc.api.QcNuDataType
import com.alrivik.business.channel.ActivationManager
import app.qa.DataSourceResolver
import app.qa.NuDataResult

object CmsDataProvider : DataSourceResolver {
    /**
     * Only the CMS type is resolved. Null is returned for other types, for a missing or empty
     * item, or when JSON serialization throws.
     */
    override fun resolve(type: QcNuDataType, key: String): NuDataResult? {
        return if (type == QcNuDataType.CMS) {
            ActivationManager.getInstance().getCmsDataItem(key, false)
                ?.takeIf { it.items.isNotEmpty() }
                ?.runCatching { JSON.toJSONString(this) }
                ?.getOrNull()
                ?.let(::NuDataResult)
        } else {
            null
        }
    }
}
