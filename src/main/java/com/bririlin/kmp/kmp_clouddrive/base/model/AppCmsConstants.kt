package com.bririlin.kmp.kmp_clouddrive.base.model

import com.bririlin.kmp.base.cms.CMSService

/** Cloud drive settings read from the CMS. */
object AppCmsConstants {

    /**
     * The sources of recent files that are shown as single files rather than multi-file cards;
     * null when none are configured. The CMS value lists them separated by ';' or ','.
     */
    val cloudRecentSourceList: List<String>?
        get() {
            val value = CMSService.getParamConfig("cloud_recent_single_card_sources", null)
            if (value.isNullOrBlank()) return null
            return value.split(';', ',').map { it.trim() }.filter { it.isNotEmpty() }
        }
}
