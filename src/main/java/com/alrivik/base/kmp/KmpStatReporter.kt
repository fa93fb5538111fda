/*
 * Routes statistics from shared code to StatAgent. Plain events go to onCustomEvent, while
 * StatEvent-based ones are converted by StatEventConverter and sent as an exposure, click or
 * custom event. For Apollo event 12009 from "apollo_stat", test or unofficial builds first add a
 * flag and one string of filtered video AI parameters to the event map.
 */
package com.alrivik.base.kmp

import com.alrivik.business.stat.StatAgent
import com.alrivik.config.ReleaseConfig
import com.alrivik.feature.video.stat.VideoStatHelper
import stat.StatEvent
import qg.StatSink

/**
 * StatSink 的 KMP 适配实现——委托给 app 侧 StatAgent 完成上报。
 */
internal class KmpStatReporter : StatSink {

    override fun sendStat(eventName: String?, eventMap: Map<String, String>?) {
        StatAgent.onCustomEvent(eventName, eventMap)
    }

    override fun sendEvent(event: StatEvent, eventMap: Map<String, String>?) {
        StatAgent.exposure(StatEventConverter.convert(event), eventMap)
    }

    override fun sendCodeEvent(eventId: Int, event: StatEvent?, eventMap: Map<String, String>?) {
        StatAgent.onCustomEvent(eventId, event?.let(StatEventConverter::convert), eventMap)
    }

    override fun sendApolloStat(
        eventName: String?, eventId: Int, source: String?, key0: String?, key1: String?, key2: String?,
        eventMap: MutableMap<String, String>?
    ) {
        // 测试/非正式版本：为 Apollo 统计附加脱敏后的视频 AI 参数
        if (eventId == 12009 && source == "apollo_stat") {
            if (ReleaseConfig.isTestOrUnofficialRelease()) {
                VideoStatHelper.putFlag(eventMap, "ut_submit")
                try {
                    // Builds one space-joined string of "key=value" pairs in VIDEO_AI_STAT_KEYS
                    // order, such as "ev_ac=1 upscaling_state=missing". Any exception is dropped
                    // so the event is still sent.
                    VideoStatHelper.putValue(eventMap, VIDEO_AI_STAT_KEYS.joinToString(" ") {
                        sanitizeParam(eventMap, it)
                    })
                } catch (_: Exception) {
                }
            }
        }

        // Runs in every case, with the map changed or not.
        StatAgent.onCustomEvent(eventName, eventId, source, key0, key1, key2, eventMap)
    }

    override fun sendEventRecord(event: StatEvent, eventMap: Map<String, String>?) {
        StatAgent.logClick(StatEventConverter.convert(event), eventMap)
    }

    private companion object {
        /**
         * The pattern admits only letters, digits and _ . + - characters.
         */
        private val SAFE_VALUE_PATTERN = Regex("[a-zA-Z0-9_.+\\-]+")

        private val VIDEO_AI_STAT_KEYS = listOf(
            "ev_ac",
            "upscaling_state", "is_video_upscaling", "is_video_hdr",
            "is_hdr_support", "an_nr",
            "an_enabled_hdr", "an_no_hdr_r", "an_dev_sp_hdr", "an_sf_sp_hdr", "an_vr_tm", "an_vr_tm_ec",
            "an_vsr_sc", "an_vsr_cc", "an_vsr_tc", "an_vsr_ft", "an_vsr_aft", "an_vr_sc", "an_vr_cc", "a_result"
        )


        /**
         * Every value is reduced to a short marker unless it is plainly safe. A null value gives
         * "missing" and an empty one gives "empty". A value over 64 characters, or one with any
         * other character such as "a b", gives "redacted". So key "an_nr" with value "1.5" returns
         * "an_nr=1.5".
         */
        fun sanitizeParam(params: Map<String, String>?, key: String): CharSequence {
            val value = params?.get(key)
            val safeValue = when {
                value == null -> "missing"
                value.isEmpty() -> "empty"
                value.length > 64 -> "redacted"
                !value.matches(SAFE_VALUE_PATTERN) -> "redacted"
                else -> value
            }
            return "$key=$safeValue"
        }

    }
}
