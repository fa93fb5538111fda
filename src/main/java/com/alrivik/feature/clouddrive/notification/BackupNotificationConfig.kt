/*
 * Supplies the backup-reminder strategy configuration and fills in its text templates. loadConfig
 * takes the first item of the CMS key backup_notification_strategy_config and runs validate on it.
 * An item that passes is cached for the process; otherwise a new default config is returned
 * without caching, so the next call reads CMS again. formatTemplate then fills {n} in a strategy's
 * title or content from BackupNotificationStrategySignals.
 */
package com.alrivik.feature.clouddrive.notification

import com.alibaba.fastjson.JSON
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import kotlin.math.ceil

object BackupNotificationConfig {

    private const val TAG = "BackupNotifyConfig"

    /**
     * validate rejects the whole CMS config when any notice_strategy is outside this list.
     */
    @JvmStatic
    val SUPPORTED_STRATEGIES = listOf(
        "storage_low",
        "new_photo",
        "video",
        "live_photo",
        "photo_a",
        "photo_b",
        "photo_c"
    )

    /**
     * Fallback config with one enabled item per supported strategy and priorities 0 to 6.
     * frequencyIntervalDays stays at its field default of 7, and only the photo_c text lacks {n}.
     */
    private fun createDefaultConfig(): BackupNotificationStrategyCmsData = BackupNotificationStrategyCmsData().apply {
        strategies = listOf(
            createStrategyItem("storage_low", 0, "手机空间不足{n}%，建议备份", "备份后放心清理，安全释放内存"),
            createStrategyItem("new_photo", 1, "最近新拍的照片还未备份", "Live图无损存，安全释放手机空间"),
            createStrategyItem("video", 2, "手机中有{n}段视频还未备份", "视频原画备份，超清极速上传"),
            createStrategyItem("live_photo", 3, "手机中有{n}张Live图未备份", "Live图无损存，动态声音原样保留"),
            createStrategyItem("photo_a", 4, "手机中有{n}张照片还未备份", "释放手机内存，安全加密存储"),
            createStrategyItem("photo_b", 5, "手机中的照片记得备份哦", "释放手机内存，安全加密存储"),
            createStrategyItem("photo_c", 6, "手机中的照片记得备份哦", "释放手机内存，安全加密存储")
        )
    }

    /**
     * 替换模板中的 {n}；模板含 {n} 但取不到对应数值时返回 null。
     */
    @JvmStatic
    fun formatTemplate(text: String, strategy: String, signals: BackupNotificationStrategySignals): String? {
        // Text without {n} is returned unchanged for any strategy; photo_c text can only pass this
        // way, since it has no count below.
        if (!text.contains("{n}")) return text

        // A null signal or an unmapped strategy makes the call return null, so a raw {n} is never
        // returned.
        val replaceValue = when (strategy) {
            "storage_low" -> signals.storageRemainingPercent?.let {
                // Rounds the remaining percent up and clamps it to 1..20: 12.3 gives 13, 0.4 gives
                // 1 and 35.0 gives 20.
                ceil(it).toLong().coerceIn(1, 20)
            }

            "new_photo" -> signals.recentPhotoCount
            "video" -> signals.videoCount
            "live_photo" -> signals.livePhotoCount
            "photo_a" -> signals.photoCount
            "photo_b" -> signals.photoCount
            else -> null
        } ?: return null
        return text.replace("{n}", replaceValue.toString())
    }

    /**
     * 读取云控配置；同一进程内校验通过的配置会被缓存，后续直接返回缓存。
     * CMS 无效或读取失败时返回默认配置。
     */
    @JvmStatic
    fun loadConfig(): BackupNotificationStrategyCmsData {
        // Once a valid CMS config is cached, later CMS changes are not read until the process
        // restarts.
        cachedConfig?.let {
            ULog.i(TAG, "load: 使用进程缓存，不再读取 CMS")
            return it
        }
        val cmsService = CMSService.getInstance()
        // Fetch or parse exceptions are logged and become null, which falls through to the default
        // config instead of propagating.
        val cmsConfig: BackupNotificationStrategyCmsData? = runCatching {
            cmsService.getMultiDataConfig(
                "backup_notification_strategy_config",
                BackupNotificationStrategyCmsData::class.java
            )?.bizDataList?.firstOrNull()
        }.onFailure {
            ULog.w(TAG, "load: CMS 读取或解析失败，${it.message}")
        }.getOrNull()
        logConfig("cms解析结果", cmsConfig)
        // Only a config that passes validate is cached; an invalid one is logged with its first
        // error and dropped.
        if (cmsConfig != null) {
            val validationError = validate(cmsConfig)
            if (validationError == null) {
                cachedConfig = cmsConfig
                logConfig("cms最终配置:已缓存", cmsConfig)
                return cmsConfig
            }
            ULog.w(TAG, "load: CMS 配置无效，$validationError")
        }
        val defaultConfig = createDefaultConfig()
        logConfig("default:未读取到有效CMS，不缓存", defaultConfig)
        return defaultConfig
    }

    /**
     * 进程内仅在首次加载成功后写入缓存。
     * CMS 无效或读取失败时不落缓存，后续仍会尝试重新读取云控。
     */
    private var cachedConfig: BackupNotificationStrategyCmsData? = null

    /**
     * Only new_photo gets recentPhotoThreshold 30, which validate requires for an enabled
     * new_photo.
     */
    private fun createStrategyItem(
        strategy: String,
        priority: Int,
        title: String,
        content: String
    ): BackupNotificationStrategyCmsData.StrategyItem {
        return BackupNotificationStrategyCmsData.StrategyItem().apply {
            noticeStrategy = strategy
            enabled = true
            this.priority = priority
            this.title = title
            this.content = content
            if (strategy == "new_photo") {
                recentPhotoThreshold = 30
            }
        }
    }

    /**
     * Returns the first problem found as a message, or null when the config is valid. A null item,
     * an unsupported or duplicate notice_strategy, or a missing enabled flag fails even for
     * disabled items. Priority, templates and the new_photo threshold are checked only when
     * enabled is true. For example, two disabled items both named video still fail on the second.
     */
    private fun validate(config: BackupNotificationStrategyCmsData): String? {
        if ((config.frequencyIntervalDays ?: 0) <= 0) {
            return "frequency_interval_days 必须大于 0"
        }
        val strategies = config.strategies
        if (strategies.isNullOrEmpty()) {
            return "strategies 不能为空"
        }
        val seen = mutableSetOf<String>()
        strategies.forEachIndexed { index, item ->
            if (item == null) {
                return "strategies[$index] 为空"
            }
            val strategy = item.noticeStrategy
            if (strategy == null || strategy !in SUPPORTED_STRATEGIES) {
                return "strategies[$index].notice_strategy 不受支持：$strategy"
            }
            if (!seen.add(strategy)) {
                return "$strategy 重复配置"
            }
            if (item.enabled == null) {
                return "$strategy 缺少 enabled"
            }
            if (item.enabled == false) {
                return@forEachIndexed
            }
            if (item.priority == null) {
                return "$strategy 缺少 priority"
            }
            // Only photo_c must not contain {n}; for every other strategy {n} is allowed but not
            // required.
            val placeholderRequired = strategy != "photo_c"
            if (!isValidTemplate(item.title, placeholderRequired)) {
                return "$strategy.title 为空或占位符不合法"
            }
            if (!isValidTemplate(item.content, placeholderRequired)) {
                return "$strategy.content 为空或占位符不合法"
            }
            if (strategy == "new_photo") {
                // Null counts as -1, so missing and negative thresholds both fail, while 0 passes.
                if ((item.recentPhotoThreshold ?: -1) < 0) {
                    return "$strategy.recent_photo_threshold 必须提供且大于等于 0"
                }
            }
        }
        return null
    }

    /**
     * 文本不能为空；不允许占位符时不能含 {n}；除 {n} 外不能出现花括号。
     */
    private fun isValidTemplate(text: String?, placeholderRequired: Boolean): Boolean {
        // "{m}" fails because braces remain, and "{{n}}" fails because removing {n} leaves "{}".
        if (text.isNullOrBlank()) return false
        if (!placeholderRequired && text.contains("{n}")) return false
        val withoutPlaceholder = text.replace("{n}", "")
        return !withoutPlaceholder.contains('{') && !withoutPlaceholder.contains('}')
    }

    /**
     * Serialisation errors become fixed text, so logging cannot make loadConfig throw.
     */
    private fun logConfig(source: String, config: BackupNotificationStrategyCmsData?) {
        val configLog = runCatching { JSON.toJSONString(config) }
            .getOrElse { "配置日志序列化失败" }

        ULog.i(
            TAG,
            "load: source=$source, config=$configLog"
        )
    }
}
