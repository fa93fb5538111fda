/*
 * Starts up to three guide coroutines in the receiver scope, one for each guide the history record
 * has not yet marked. The long-video and dark-screen guides also need their config switch on.
 * Those two read page and item state combined into pairs, while the long-watching guide reads item
 * state alone. Each guide passes the controller a copy of the history with its own flag set,
 * showing a dialog or, for the dark-screen guide, a toast.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.guide

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerGlobalSettings
import eyecare.guide.EyeCareGuideRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow

/**
 * 启动护眼引导流程。
 */
internal fun CoroutineScope.startGuides(
    controller: EyeCareGuideController,
    item: Store<CloudPlayerItemState>,
    history: EyeCareGuideRecord,
) {
    val guideConfig = PlayerGlobalSettings.eyeCareConfig.guide
    val page = controller.pageStore.stateFlow
    val state = item.stateFlow
    val inputs = page.combine(state) { p, i -> p to i }

    if (controller.config.switches.longVideo && !history.isLongVideoGuided) {
        launch {
            val flow = inputs.longVideoGuideFlow(guideConfig)
            val startTime = System.currentTimeMillis()
            flow.collect { s ->
                s ?: return@collect
                // The start time is taken before collecting, so the timeout counts from launch.
                // Once it reports true, later values are ignored but collection keeps running.
                if (startTime.isTimeout(guide = guideConfig, type = "long_video")) {
                    return@collect
                }
                controller.showGuideDialog(
                    item,
                    history.copy(isLongVideoGuided = true),
                    guide = s,
                    "duration",
                )
            }
        }
    }
    if (!history.isLongWatchingGuided) {
        launch {
            // Drops repeated equal guide values, so the same value cannot open the dialog twice in
            // a row.
            val flow = item.stateFlow.longWatchingGuideFlow(guideConfig).distinctUntilChanged()
            val startTime = System.currentTimeMillis()
            flow.collect {
                if (startTime.isTimeout(guide = guideConfig, type = "long_watching")) {
                    null
                } else {
                    it
                }?.let {
                    controller.showGuideDialog(
                        item,
                        history.copy(isLongWatchingGuided = true),
                        guide = it,
                        "accumulated",
                    )
                }
            }
        }
    }
    if (controller.config.switches.darkScreen && !history.isDarkScreenGuided) {
        launch {
            // The one-shot Unit flow emits once, so every inputs pair still yields one transformed
            // value.
            val flow = combine(inputs, flow { emit(Unit) }) { input, _ ->
                input.eyeCareTransform(controller, guideConfig)
            }.distinctUntilChanged()
            // Any new distinct value, even null, cancels the pending 1200 ms wait. The toast
            // appears only for a value that holds for that long.
            flow.collectLatest {
                it ?: return@collectLatest
                delay(1200)
                val record = history.copy(isDarkScreenGuided = true)
                controller.showToastFor(item, record, it, "auto_bright", EyeCareGuideToggleAction(controller))
            }
        }
    }
}
