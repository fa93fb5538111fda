/*
 * Builds the effective eye-care configuration from remote CMS settings plus a device capability
 * check. loadConfig fetches and decodes CMS on every call and falls back to defaults; blue-light
 * reduction is then cleared unless the device advertises an eyecare video filter.
 */
package reminder.config

import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareCmsConfig
import hg.JsonProvider
import logging.LogLevel2
import logging.Logger2
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object EyeCareConfigProvider {

    /**
     * 判断当前载体是否具有视频护眼滤镜能力。
     * 基于 VideoServiceDelegate.getGlobalOption 读取 RO 配置：
     * ro.global.feature.video_filters 为 "1" 时，
     * 检查 ro.global.video_filters 的 filters 中是否包含 name="eyecare"。
     * 首次调用时缓存结果，后续直接返回缓存值。
     */
    private val defaultFilterEnabled: Boolean by lazy {
        // Failures such as invalid JSON or a non-object element are logged and become false, and
        // lazy keeps that false afterwards.
        runCatching {
            val filters = VideoServiceDelegate.instance
            // The && short-circuits, so the filter list is parsed only when the flag is exactly
            // "1"; a missing filters key gives false.
            filters.getGlobalOption("ro.global.feature.video_filters", "") == "1" &&
                filters.getGlobalOption("ro.global.video_filters", "")
                    ?.let { JsonProvider.json().parseToJsonElement(it) }
                    ?.jsonObject
                    ?.get("filters")
                    ?.jsonArray
                    ?.any { filter ->
                        filter.jsonObject["name"]?.let { it.jsonPrimitive.content } == "eyecare"
                    } ?: false
        }.onFailure { e ->
            Logger2.log(LogLevel2.WARN, "EyeCareConfigProvider", "护眼滤镜能力读取失败: ${e.message}")
        }.getOrDefault(false)
    }

    fun loadConfig(): EyeCareConfig {
        val cmsConfig = try {
            CMSService.getMultiDataConfig("cms_cloud_talroro_eye_care_config")
                ?.let { JsonProvider.json().decodeFromJsonElement(EyeCareCmsConfig.serializer(), it) }
        } catch (e: Exception) {
            Logger2.log(LogLevel2.WARN, "EyeCareConfigProvider", "护眼配置读取失败: ${e.message}")
            null
        }
        // With no CMS data the defaults apply; enabled defaults to false, so isEffective is false.
        val base = cmsConfig?.toEyeCareConfig() ?: EyeCareConfig()
        // Example: CMS enables blue light but the device lists no eyecare filter, so it becomes
        // false.
        val blueLightEnabled = base.features.blueLightReductionEnabled && defaultFilterEnabled
        return base.copy(features = base.features.copy(blueLightReductionEnabled = blueLightEnabled))
    }
}
