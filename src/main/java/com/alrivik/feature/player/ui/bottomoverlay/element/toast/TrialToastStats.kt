/*
 * Reports the exposure and click events of the player's bottom-left toasts. Each public extension
 * picks an event and, where needed, extra params, then passes them to one of two private helpers.
 * The helpers build the base params from the player stats, add the extras and hand the map to the
 * default reporter. If the stats are null, nothing is reported.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import stat.StatReporter

/*
 * Stats of the bottom-left toasts: each toast's exposure and click with the base params of the
 * playing video.
 */

private fun expose(stat: PlayerStats?, event: stats.StatEvent, extra: Map<String, String> = emptyMap()) {
    // Without stats there are no base params, so the event is dropped and nothing reaches the
    // reporter.
    if (stat == null) return
    val params = KmpVideoUtStatHelper.buildBaseParams(stat)
    // The extras go in after the base params, so an extra key that also occurs among the base
    // params overwrites its value.
    params.putAll(extra)
    StatReporter.DEFAULT.expose(event, params)
}

/**
 * Works like expose, but sends the event as a click.
 */
private fun click(stat: PlayerStats?, event: stats.StatEvent, extra: Map<String, String> = emptyMap()) {
    if (stat == null) return
    val params = KmpVideoUtStatHelper.buildBaseParams(stat)
    params.putAll(extra)
    StatReporter.DEFAULT.click(event, params)
}

/**
 * The shown and click stats of this toast use the same event and differ only in expose versus
 * click. The resolution's stat name is sent as resolution_name.
 */
internal fun KmpVideoUtStatHelper.statDolbyCompatShown(stat: PlayerStats?, resolution: Resolution) =
    expose(stat, VideoToolStat.videotoolYuancaiOpenToast, mapOf("resolution_name" to resolution.getStatName()))

internal fun KmpVideoUtStatHelper.statDolbyCompatClick(stat: PlayerStats?, resolution: Resolution) =
    click(stat, VideoToolStat.videotoolYuancaiOpenToast, mapOf("resolution_name" to resolution.getStatName()))

/** [button] is "0" for close, "1" for the button, "2" for the button of a closable toast. */
internal fun KmpVideoUtStatHelper.statTrialToastClick(
    stat: PlayerStats?,
    toastType: String,
    toastMode: String,
    button: String,
    text: String,
    buttonText: String,
) = click(
    stat,
    VideoToolStat.toastSvipTrial,
    mapOf(
        "toast_type" to toastType,
        "toast_mode" to toastMode,
        "click_type" to button,
        "toast_text" to text,
        "toast_button" to buttonText,
    ),
)

/**
 * The upscaling toasts send only the base params, with no extras.
 */
internal fun KmpVideoUtStatHelper.statEnhancementActiveShown(stat: PlayerStats?) =
    expose(stat, VideoToolStat.toastUpscalingStart)

internal fun KmpVideoUtStatHelper.statExpiredGuideShown(stat: PlayerStats?) =
    expose(stat, VideoToolStat.toastUpscalingEnd)

internal fun KmpVideoUtStatHelper.statExpiredGuideClick(stat: PlayerStats?) =
    click(stat, VideoToolStat.toastUpscalingEnd)

internal fun KmpVideoUtStatHelper.statCaseBGuideShown(stat: PlayerStats?) =
    expose(stat, VideoToolStat.toastUpscaling)

internal fun KmpVideoUtStatHelper.statCaseBGuideClick(stat: PlayerStats?) =
    click(stat, VideoToolStat.toastUpscaling)
