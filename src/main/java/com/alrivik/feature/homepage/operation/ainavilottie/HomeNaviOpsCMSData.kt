/*
 * Carries one CMS entry for a home navigation Lottie operation, filled by fastjson through the
 * JSONField names, with nearly every value kept as a nullable string. equals compares fourteen of
 * the fields and hashCode sums a subset of those, so equal objects always produce the same hash.
 */
package com.alrivik.feature.homepage.operation.ainavilottie

import android.text.TextUtils
import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

/**
 * Keeps the class and its members through code shrinking so that fastjson can still find them
 * reflectively.
 */
@Keep
class HomeNaviOpsCMSData : BaseCMSBizData() {

    // 是否生效
    @JSONField(name = "enable")
    var enable: String? = null

    // 运营id
    @JSONField(name = "key")
    var key: String? = null

    /**
     * Like key and lottieDestPath, this field is not compared in equals, so entries that differ
     * only here count as equal.
     */
    @JSONField(name = "ai_tool_key")
    var aiToolKey: String? = null

    // 运营任务id
    @JSONField(name = "task_id")
    var taskId: String? = null

    // 资源类型
    @JSONField(name = "res_type")
    var resType: String? = null

    // lottie资源的远程url
    @JSONField(name = "lottie_url")
    var lottieUrl: String? = null

    // lottie 总展示次数上限
    @JSONField(name = "show_times_limit")
    var showTimesLimit: String? = null

    // lottie 总点击次数上限
    @JSONField(name = "click_times_limit")
    var clickTimesLimit: String? = null

    // lottie 天展示次数上限
    @JSONField(name = "show_times_limit_day")
    var showTimesLimitDay: String? = null

    // lottie 天点击次数上限
    @JSONField(name = "click_times_limit_day")
    var clickTimesLimitDay: String? = null

    // lottie 可重放次数
    @JSONField(name = "lottie_repeat_time")
    var lottieRepeatTime: String? = null

    // lottie结束状态
    @JSONField(name = "lottie_end_status")
    var lottieEndStatus: String? = null

    // 开始时间
    @JSONField(name = "start_time")
    var startTime = 0L

    // 结束时间
    @JSONField(name = "end_time")
    var endTime = 0L

    /**
     * Compared in equals but not included in hashCode.
     */
    @JSONField(name = "priority")
    var priority: String? = null

    // lottie落地页地址
    @JSONField(name = "lottie_dest_path")
    var lottieDestPath: String? = null

    // lottie资源size
    @JSONField(name = "lottie_size")
    var lottieSize: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HomeNaviOpsCMSData) return false

        // TextUtils.equals treats two nulls as equal, so a field missing from both entries does
        // not break equality.
        return TextUtils.equals(enable, other.enable) &&
                TextUtils.equals(taskId, other.taskId) &&
                TextUtils.equals(resType, other.resType) &&
                TextUtils.equals(lottieUrl, other.lottieUrl) &&
                TextUtils.equals(showTimesLimit, other.showTimesLimit) &&
                TextUtils.equals(clickTimesLimit, other.clickTimesLimit) &&
                TextUtils.equals(showTimesLimitDay, other.showTimesLimitDay) &&
                TextUtils.equals(clickTimesLimitDay, other.clickTimesLimitDay) &&
                TextUtils.equals(lottieRepeatTime, other.lottieRepeatTime) &&
                TextUtils.equals(lottieEndStatus, other.lottieEndStatus) &&
                startTime == other.startTime &&
                endTime == other.endTime &&
                TextUtils.equals(priority, other.priority) &&
                TextUtils.equals(lottieSize, other.lottieSize)
    }

    /**
     * Uses only the first ten string fields that equals compares, and leaves out startTime,
     * endTime, priority and lottieSize.
     */
    override fun hashCode(): Int {
        var result = 0
        // Because the hashes are added, the result does not depend on which field holds which
        // value: showTimesLimit "3" with clickTimesLimit "5" hashes the same as the swapped pair.
        result += enable?.hashCode() ?: 0
        result += taskId?.hashCode() ?: 0
        result += resType?.hashCode() ?: 0
        result += lottieUrl?.hashCode() ?: 0
        result += showTimesLimit?.hashCode() ?: 0
        result += clickTimesLimit?.hashCode() ?: 0
        result += showTimesLimitDay?.hashCode() ?: 0
        result += clickTimesLimitDay?.hashCode() ?: 0
        result += lottieRepeatTime?.hashCode() ?: 0
        result += lottieEndStatus?.hashCode() ?: 0
        // The Int sum may overflow and wrap, which changes only the number and not the match with
        // equals.
        return result
    }
}
