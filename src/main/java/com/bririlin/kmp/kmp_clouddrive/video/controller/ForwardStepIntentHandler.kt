/*
 * Handles the forward-step intent by hiding the extended panel and writing the chosen step into
 * the page store's player state. It then records the step with the on-device analytics tracker
 * and, when both stores yield a stat context, sends a step-length report. All other intents fall
 * to the empty branch.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.base.lifecycle.LifecycleRepeater
import com.bririlin.kmp.kmp_clouddrive.base.model.VideoIntent
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import intents.ForwardStepIntent
import app.player.reducers.UpdatePlayerStateReducer
import stat.StatReporter
import cloudplayer.state.CloudPlayerItemStore
import cloudplayer.state.PageStore
import tracker.AnalyticsKey
import tracker.EventTracker

internal class ForwardStepIntentHandler(
    lifecycle: LifecycleRepeater,
    private val itemStore: CloudPlayerItemStore,
    private val pageStore: PageStore
) : BaseVideoController(lifecycle) {

    override fun handleIntent(intent: VideoIntent) {
        when (intent) {
            is ForwardStepIntent.Step -> {
                pageStore.postEffect(VideoEvent.HideExtendPanelEvent)
                // The step is stored as the forward step value in the page store's player state.
                pageStore.dispatch(UpdatePlayerStateReducer(forwardStepValue = intent.step))
                // 端侧统计
                EventTracker.Analytics.track(
                    AnalyticsKey.PLAYER,
                    "cloud_talroro_forward_step",
                    intent.step
                )
                // When fromStores returns null, the stat report is skipped, but the analytics
                // event above has already been sent.
                fromStores(pageStore, itemStore)?.let {
                    val params = KmpVideoUtStatHelper.buildBaseParams(it)
                    // The step is stored as a string under step_length_change, so a step of 15 is
                    // sent as "15".
                    params["step_length_change"] = intent.step.toString()
                    StatReporter.report(VideoToolStat.videotoolStepLength, params)
                }
            }
            else -> Unit
        }
    }

}
