package com.alrivik.feature.webwindow.longclickmenu.model

import com.uc.sdk.cms.CMSService

/** Reads the "enable" switch of a long-click menu's CMS config; read afresh on every call. */
internal object LongClickMenuSwitch {
    fun isEnabled(resCode: String): Boolean {
        val config = CMSService.getInstance().getMultiDataConfig(resCode, CommonContextMenuCmsData::class.java)
            ?: return false
        val list = config.bizDataList
        if (list.isNullOrEmpty()) {
            return false
        }
        val enable = list[0]?.enable
        return "true" == enable || "1" == enable
    }
}
