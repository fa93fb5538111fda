package com.alrivik.feature.clouddrive

import cms.CmsConfig

/**
 * Whether the offline-save trace of the cloud web window is on: the CMS switch
 * "cms_cloud_offline_save_trace_enable", off by default.
 */
class OfflineSaveTraceSwitch : () -> Boolean {
    override fun invoke(): Boolean = CmsConfig.getBoolean("cms_cloud_offline_save_trace_enable", false)
}
