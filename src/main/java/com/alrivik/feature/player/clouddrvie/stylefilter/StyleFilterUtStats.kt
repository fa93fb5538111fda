/*
 * Sends UT statistics events on the video page for style filter changes, intensity values and
 * filter-related toasts. Each method starts from the base player parameters plus the current
 * resolution, then adds its own fields. Change and value events are reported immediately. Toast
 * methods build their parameters when called, then return a lambda that wraps them in
 * StyleFilterApplyAction and invokes it. The toast event therefore fires only when the caller runs
 * the lambda.
 */
package com.alrivik.feature.player.clouddrvie.stylefilter

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import stats.StatEvent
import stats.StatParams
import stat.StatReporter

internal object StyleFilterUtStats {
    private val filterChangeEvent = buildEvent("videotool", "filter_change")
    private val filterValueEvent = buildEvent("videotool", "filter_value")
    private val filterToastEvent = buildEvent("toast", "filter")
    private val filterUnsupportedEvent = buildEvent("toast", "filter_unsupported")
    private val filterConflictEvent = buildEvent("toast", "filter_conflict")

    /**
     * Event names join module and action with an underscore. For example, videotool and
     * filter_change give videotool_filter_change. Every event shares the same page name, id and
     * trailing "video" argument.
     */
    private fun buildEvent(module: String, action: String): StatEvent {
        return StatEvent.factory.create(
            "Page_quark_video",
            "${module}_$action",
            StatParams.factory.create("12674040", module, action),
            "video"
        )
    }

    private fun PlayerStats.buildBaseStats(): MutableMap<String, String?> {
        val stats = KmpVideoUtStatHelper.buildBaseParams(this)
        stats["ev_ct"] = "video"
        // A missing store or resolution makes quality an empty string.
        val state = itemStat.store?.state?.value as CloudPlayerItemState?
        stats["quality"] = state?.currentResolution?.statName ?: ""
        return stats
    }

    fun reportFilterChange(data: PlayerStats, before: String, after: String) {
        val params = data.buildBaseStats()
        params.putAll(
            mapOf(
                "filter_before" to before,
                "filter_after" to after,
            )
        )
        StatReporter.UtReporter.report(filterChangeEvent, params)
    }

    fun reportFilterValue(data: PlayerStats, name: String, value: Int) {
        val params = data.buildBaseStats()
        // The value is clamped before sending, so 130 reports "100" and -5 reports "0".
        params.putAll(
            mapOf(
                "filter_name" to name,
                "filter_value" to value.coerceIn(0, 100).toString(),
            )
        )
        StatReporter.UtReporter.report(filterValueEvent, params)
    }

    fun filterToast(data: PlayerStats): () -> Unit {
        val params = data.buildBaseStats()
        params.putAll(emptyMap())
        return { StyleFilterApplyAction(filterToastEvent, params).invoke() }
    }

    fun unsupportedToast(data: PlayerStats, toastType: String): () -> Unit {
        val params = data.buildBaseStats()
        params.putAll(
            mapOf("toast_type" to toastType)
        )
        return { StyleFilterApplyAction(filterUnsupportedEvent, params).invoke() }
    }

    fun conflictToast(data: PlayerStats, filterResult: Boolean, conflictFunction: String): () -> Unit {
        val params = data.buildBaseStats()
        // A filterResult of true reports "on", and false reports "off".
        params.putAll(
            mapOf(
                "conflict_function" to conflictFunction,
                "filter_result" to if (filterResult) "on" else "off",
            )
        )
        return { StyleFilterApplyAction(filterConflictEvent, params).invoke() }
    }
}
