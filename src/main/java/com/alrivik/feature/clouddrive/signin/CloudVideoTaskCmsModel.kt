/*
 * Reads the cloud video task durations from CMS and falls back to built-in defaults. getConfig
 * asks CMSService for the config key and reads the first biz data entry. Any duration that is not
 * above zero is replaced by its default. A missing config, an empty list, an entry of another type
 * or any exception returns defaultConfig.
 */
package com.alrivik.feature.clouddrive.signin

import android.util.Log

import androidx.annotation.Keep

import com.uc.sdk.cms.CMSService

/**
 * 云盘视频任务时长 CMS 配置
 * key: cms_cloud_oblenex_task_config
 */
object CloudVideoTaskCmsModel {
    /**
     * Default durations in seconds. They are used for the whole config or for a single field whose
     * configured value is not positive.
     */
    private const val DEFAULT_WATCH_VIDEO_DURATION_SECONDS = 30
    private const val DEFAULT_HD_QUALITY_DURATION_SECONDS = 10

    /**
     * 视频任务时长配置
     * @param watchVideoDurationSeconds 观看视频任务时长（秒）
     * @param hdQualityDurationSeconds 高清画质任务时长（秒）
     */
    @Keep
    data class Config(
        val watchVideoDurationSeconds: Int,
        val hdQualityDurationSeconds: Int
    )

    private val defaultConfig = Config(
        watchVideoDurationSeconds = DEFAULT_WATCH_VIDEO_DURATION_SECONDS,
        hdQualityDurationSeconds = DEFAULT_HD_QUALITY_DURATION_SECONDS
    )

    /** 读取配置，未配置或时长不大于 0 时使用默认值 */
    @JvmStatic
    fun getConfig(): Config {
        return try {
            val data = CMSService.getInstance()
                .getDataConfig("cms_cloud_oblenex_task_config", CloudVideoTaskConfigData::class.java)
                ?: return defaultConfig
            // Only the first entry of bizDataList is read. A null or empty list, or an entry of
            // another type, yields the defaults.
            val bizData = (data.bizDataList?.firstOrNull() as? CloudVideoTaskConfigData)
                ?: return defaultConfig
            // Each field falls back on its own. For example, configured values 0 and 15 give a
            // Config of 30 and 15.
            Config(
                watchVideoDurationSeconds = (bizData.watchVideoDurationSeconds.takeIf { it > 0 } ?: DEFAULT_WATCH_VIDEO_DURATION_SECONDS),
                hdQualityDurationSeconds = (bizData.hdQualityDurationSeconds.takeIf { it > 0 } ?: DEFAULT_HD_QUALITY_DURATION_SECONDS)
            )
        } catch (e: Exception) {
            Log.e("CloudVideoTaskCms", "getConfig error", e)
            defaultConfig
        }
    }
}
