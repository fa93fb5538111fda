package com.alrivik.feature.video.cloud.playguide

import com.alrivik.model.SettingFlags
import com.uc.sdk.cms.CMSService

/**
 * The guide shown while a cloud video loads. The first configured guide whose minimum file size
 * the file reaches is used, once per file.
 */
object TelriTiaGuide {

    private const val CMS_KEY = "video_cloud_play_normal_loading_config"
    private const val CMS_KEY_ENABLE = "video_cloud_play_loading_guide_enable"
    private const val SHOWN_PREFIX = "telritia_guide_shown_"

    @JvmStatic
    fun isEnabled(): Boolean {
        return "1" == CMSService.getInstance().getParamConfig(CMS_KEY_ENABLE, "1")
    }

    /** The guide for the file, or null when it was shown for the file already or none fits. */
    @JvmStatic
    fun getLoadingData(fid: String?, playSource: String?, fileSize: Long): TelriTiaData? {
        if (!fid.isNullOrEmpty() && SettingFlags.getBoolean(SHOWN_PREFIX + fid, false)) {
            return null
        }
        val items = CMSService.getInstance().getMultiDataConfig(CMS_KEY, TelriTiaData::class.java)?.bizDataList
            ?: return null
        return items.firstOrNull { it != null && fileSize >= it.minFileSize }
    }

    /** Remembers that the guide was shown for the file. */
    @JvmStatic
    fun recordGuideShown(fid: String?) {
        if (!fid.isNullOrEmpty()) {
            SettingFlags.setBoolean(SHOWN_PREFIX + fid, true)
        }
    }
}
