package com.bririlin.kmp.kmp_clouddrive.base.model

import com.bririlin.kmp.base.cms.CMSService

/**
 * Cloud drive settings read from the CMS.
 * The values for which the tree names no remote key stay at their defaults.
 */
object AppCmsConstants {

    /**
     * The sources of recent files that are shown as single files rather than multi-file cards;
     * null when none are configured. The CMS value lists them separated by ';' or ','.
     */
    val cloudRecentSourceList: List<String>?
        get() {
            val value = null
            if (value.isNullOrBlank()) return null
            return value.split(';', ',').map { it.trim() }.filter { it.isNotEmpty() }
        }
}
