/*
 * Holds one chat-entry operation configuration parsed from CMS JSON by fastjson, with each
 * JSONField naming the JSON key of its property. Limits, times and priority arrive as strings, and
 * only startTime and endTime are numbers, defaulting to 0. The equals and hashCode overrides let
 * two parsed configurations be compared by content, and the two local download paths are left out
 * of that comparison.
 */
package com.alrivik.feature.homepage.operation.chatentry

import android.text.TextUtils
import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

/**
 * Besides the JSON-mapped properties, resourceDestPath and selectedResourceDestPath carry no
 * JSONField and appear in neither equals nor hashCode, so setting them never changes equality.
 */
class ChatOperationCMSData : BaseCMSBizData() {
    // 总开关。
    @JSONField(name = "enable")
    var enable: String? = null

    // 业务方。
    @JSONField(name = "business")
    var business: String? = null

    // 对话模型类型。
    @JSONField(name = "chat_model_type")
    var chatModelType: String? = null

    // 任务ID。
    @JSONField(name = "task_id")
    var taskId: String? = null

    // 运营类型。
    @JSONField(name = "operation_type")
    var operationType: String? = null

    // 走马灯文案列表。
    @JSONField(name = "marquee_words")
    var marqueeWords: List<MarqueeWord>? = null

    // 走马灯动画时间。
    @JSONField(name = "marquee_anim_time")
    var marqueeAnimTime: String? = null

    // 走马灯动画间距。
    @JSONField(name = "marquee_anim_space")
    var marqueeAnimSpace: String? = null

    // 未选中时资源地址。
    @JSONField(name = "resource_url")
    var resourceUrl: String? = null

    // 未选中时资源下载路径。
    var resourceDestPath: String? = null

    // 选中时资源地址。
    @JSONField(name = "selected_resource_url")
    var selectedResourceUrl: String? = null

    // 选中时资源下载路径。
    var selectedResourceDestPath: String? = null

    // 入口的最大曝光次数。
    @JSONField(name = "show_times_limit")
    var showTimesLimit: String? = null

    // 入口的最大点击次数。
    @JSONField(name = "click_times_limit")
    var clickTimesLimit: String? = null

    // 入口的每日最大曝光次数。
    @JSONField(name = "show_times_limit_day")
    var showTimesLimitDay: String? = null

    // 入口的每日最大点击次数。
    @JSONField(name = "click_times_limit_day")
    var clickTimesLimitDay: String? = null

    // lottie动画播放结束后的显示状态。
    @JSONField(name = "anim_end_status")
    var lottieEndStatus: String? = null

    // 动画重复次数。
    @JSONField(name = "anim_repeat_time")
    var animRepeatTime: String? = null

    // 显示优先级。
    @JSONField(name = "priority")
    var priority: String? = null

    // 显示入口开始时间。
    @JSONField(name = "start_time")
    var startTime: Long = 0L

    // 显示入口结束时间。
    @JSONField(name = "end_time")
    var endTime: Long = 0L

    /**
     * A marquee entry is identified only by its word text, so two entries with the same word, or
     * both null, are equal.
     */
    @Keep
    class MarqueeWord {
        // 走马灯文案内容
        @JSONField(name = "word")
        var word: String? = null

        /**
         * TextUtils.equals treats two null words as equal and compares non-null words by content.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is MarqueeWord && TextUtils.equals(word, other.word)
        }

        /**
         * A null word hashes to 0, matching equals, where two null words are equal.
         */
        override fun hashCode(): Int {
            return word?.hashCode() ?: 0
        }
    }

    /**
     * The reference check is a shortcut; otherwise content equality is decided below.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other is ChatOperationCMSData) {
            // String fields use TextUtils.equals, so null matches only null and comparison is
            // case-sensitive. marqueeWords uses list equality: both null, or the same size with
            // pairwise equal words in the same order.
            return TextUtils.equals(enable, other.enable) &&
                    TextUtils.equals(resourceUrl, other.resourceUrl) &&
                    TextUtils.equals(selectedResourceUrl, other.selectedResourceUrl) &&
                    TextUtils.equals(taskId, other.taskId) &&
                    TextUtils.equals(business, other.business) &&
                    TextUtils.equals(chatModelType, other.chatModelType) &&
                    TextUtils.equals(operationType, other.operationType) &&
                    TextUtils.equals(showTimesLimit, other.showTimesLimit) &&
                    TextUtils.equals(clickTimesLimit, other.clickTimesLimit) &&
                    TextUtils.equals(showTimesLimitDay, other.showTimesLimitDay) &&
                    TextUtils.equals(clickTimesLimitDay, other.clickTimesLimitDay) &&
                    TextUtils.equals(marqueeAnimTime, other.marqueeAnimTime) &&
                    TextUtils.equals(marqueeAnimSpace, other.marqueeAnimSpace) &&
                    TextUtils.equals(lottieEndStatus, other.lottieEndStatus) &&
                    TextUtils.equals(animRepeatTime, other.animRepeatTime) &&
                    TextUtils.equals(priority, other.priority) &&
                    startTime == other.startTime &&
                    endTime == other.endTime &&
                    marqueeWords == other.marqueeWords
        }
        // Any non-ChatOperationCMSData value, including null, is unequal.
        return false
    }

    /**
     * The hash is a plain sum of field hashes, with null fields adding 0, and Int addition wraps
     * on overflow. marqueeWords is not hashed, which stays consistent with equals because equal
     * objects agree on every field summed here.
     */
    override fun hashCode(): Int {
        var result = enable?.hashCode() ?: 0
        result += taskId?.hashCode() ?: 0
        result += business?.hashCode() ?: 0
        result += chatModelType?.hashCode() ?: 0
        result += operationType?.hashCode() ?: 0
        result += resourceUrl?.hashCode() ?: 0
        result += selectedResourceUrl?.hashCode() ?: 0
        result += showTimesLimit?.hashCode() ?: 0
        result += clickTimesLimit?.hashCode() ?: 0
        result += showTimesLimitDay?.hashCode() ?: 0
        result += clickTimesLimitDay?.hashCode() ?: 0
        result += marqueeAnimTime?.hashCode() ?: 0
        result += marqueeAnimSpace?.hashCode() ?: 0
        result += animRepeatTime?.hashCode() ?: 0
        result += lottieEndStatus?.hashCode() ?: 0
        // Long.hashCode folds the high and low 32 bits together, so the default times of 0 add 0
        // to the sum.
        result += startTime.hashCode() + endTime.hashCode()
        result += priority?.hashCode() ?: 0
        return result
    }
}
