/*
 * fastjson-mapped shape of the backup-reminder cloud config: a reminder interval in days and a
 * list of strategy items. Each item is keyed by notice_strategy and carries an enabled flag, a
 * priority, title and content templates, and an optional recent-photo threshold. @Keep keeps the
 * classes and fields through shrinking so that reflection-based parsing still finds them.
 */
package com.alrivik.feature.clouddrive.notification

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class BackupNotificationStrategyCmsData : BaseCMSBizData() {

    /**
     * 备份提醒频率间隔（天），必须大于 0
     */
    @JSONField(name = "frequency_interval_days")
    var frequencyIntervalDays: Int = 7

    /**
     * 弹窗策略列表
     */
    @JSONField(name = "strategies")
    var strategies: List<StrategyItem>? = null

    @Keep
    class StrategyItem {

        /**
         * Must be in SUPPORTED_STRATEGIES and unique within the list; otherwise loadConfig falls
         * back to the default config.
         */
        @JSONField(name = "notice_strategy")
        var noticeStrategy: String? = null

        /**
         * 当前策略是否开启（true/false）。
         */
        @JSONField(name = "enabled")
        var enabled: Boolean? = null

        /**
         * 业务优先级。
         */
        @JSONField(name = "priority")
        var priority: Int? = null

        /**
         * 标题模板内容，可携带 {n} 占位符（photo_c 不允许）。
         */
        @JSONField(name = "title")
        var title: String? = null

        /**
         * 正文描述内容，可携带 {n} 占位符（photo_c 不允许）。
         */
        @JSONField(name = "content")
        var content: String? = null

        /**
         * 最近照片阈值，new_photo 开启时必须提供且大于等于 0。
         */
        @JSONField(name = "recent_photo_threshold")
        var recentPhotoThreshold: Int? = null
    }
}
