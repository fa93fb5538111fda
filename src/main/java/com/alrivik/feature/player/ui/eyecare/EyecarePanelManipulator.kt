/*
 * Shows a full-size eye care block panel over the player whenever the page state reports a
 * duration, distance or posture event, and hides itself for any other status. A lifecycle-bound
 * collector watches the page store, builds an EyeCareBlockPanelUiState for the event and binds it
 * to one lazily created EyeCareBlockPanelView. Each display is reported as a stat after layout,
 * and again on configuration changes, only if the same event is still showing. Settings and panel
 * clicks send stats or dispatch into the page store through companion helpers.
 */
package com.alrivik.feature.player.ui.eyecare

import android.content.Context
import android.content.res.Configuration
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.alrivik.feature.player.LifecycleScopes
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import app.display.SensorEvent2
import eyecare.EyeCareStartAction
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import reminder.config.EyeCareConfigProvider
import stat.StatReporter

/**
 * 护眼阻断面板
 */
class EyecarePanelManipulator(
    context: Context,
    private val pageStore: Store<CloudPlayerPageState>,
    private val itemStore: Store<CloudPlayerItemState>,
    lifeCycle: Lifecycle,
) : BaseItemLifeCycleView(context, lifeCycle) {

    /**
     * Created on the first showable event and then reused; it stays attached while this view is
     * hidden.
     */
    private var blockPanel: EyeCareBlockPanelView? = null

    init {
        visibility = GONE
        // repeatOnLifecycle cancels collection below RESUMED and restarts it on return, so the
        // current state is bound and reported again after each resume.
        LifecycleScopes.createLifecycleScope(this).launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Pairing the status with the SeriesPlay flag and applying distinctUntilChanged
                // means a rebind happens only when either value changes. For example, two
                // emissions of the same event with the same flag give a single bind.
                pageStore.stateFlow
                    .map { it.eyeCareState.eyeCareBlockState.showingPanelStatus to (it.displayStatus is DisplayStatus.SeriesPlay) }
                    .distinctUntilChanged()
                    .collect { (sensorEvent, isFull) ->
                        val onSettingsClick = { onSettingsClick(sensorEvent, this@EyecarePanelManipulator) }

                        // Config titles and subtitles are picked at random on each bind, with a
                        // string resource used when the list is empty or absent. Only Distance and
                        // Posture get the settings callback.
                        val panelUiState = when (sensorEvent) {
                            is SensorEvent2.Duration -> EyeCareBlockPanelUiState(
                                iconRes = R.drawable.cloud_oblenex_eye_care_block_duration,
                                title = context.getString(R.string.cloud_oblenex_eye_care_block_duration, sensorEvent.minutes),
                                subtitle = EyeCareConfigProvider.loadConfig().viewingDurationReminder.viewingDurationReminderSubtitles.randomOrNull()
                                    ?: context.getString(R.string.cloud_oblenex_eye_care_block_rest),
                                showSettings = false,
                                onSettingsClick = null,
                                onPanelClick = { onDurationPanelClick(this@EyecarePanelManipulator) },
                            )

                            is SensorEvent2.Distance -> EyeCareBlockPanelUiState(
                                iconRes = R.drawable.cloud_oblenex_eye_care_block_distance,
                                title = EyeCareConfigProvider.loadConfig().viewingDistanceReminder.viewingDistanceReminderTitles.randomOrNull()
                                    ?: context.getString(R.string.cloud_oblenex_eye_care_block_distance),
                                subtitle = context.getString(R.string.cloud_oblenex_eye_care_block_subtitle),
                                showSettings = true,
                                onSettingsClick = onSettingsClick,
                                onPanelClick = null,
                            )

                            is SensorEvent2.Posture -> EyeCareBlockPanelUiState(
                                iconRes = R.drawable.cloud_oblenex_eye_care_block_posture,
                                title = EyeCareConfigProvider.loadConfig().postureReminder.postureReminderTitles.randomOrNull()
                                    ?: context.getString(R.string.cloud_oblenex_eye_care_block_posture),
                                subtitle = context.getString(R.string.cloud_oblenex_eye_care_block_subtitle),
                                showSettings = true,
                                onSettingsClick = onSettingsClick,
                                onPanelClick = { onPostureTipClick(this@EyecarePanelManipulator) },
                            )

                            else -> null
                        }

                        // Any status other than the three handled events hides the whole view
                        // rather than removing the panel.
                        visibility = if (panelUiState == null) GONE else VISIBLE
                        if (panelUiState != null) {
                            // The elvis binds looser than the chained also calls, so addView runs
                            // only for a newly created panel and never re-adds the cached one.
                            val panel = blockPanel ?: EyeCareBlockPanelView(context).also { blockPanel = it }
                                .also {
                                    addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                                }
                            // isFull is true only when the display status is SeriesPlay.
                            panel.bind(panelUiState, isFull)
                            // Posting defers the report until after the panel has gone through
                            // layout, so isShown reflects the new visibility.
                            panel.post {
                                reportPanelShown(sensorEvent)
                            }
                        }
                    }
            }
        }
    }

    /**
     * Statuses other than the three handled events return before any check or report.
     */
    fun reportPanelShown(sensorEvent: SensorEvent2) {
        val statEvent = when (sensorEvent) {
            is SensorEvent2.Duration -> VideoToolStat.INSTANCE.blockTimeRemind
            is SensorEvent2.Distance -> VideoToolStat.INSTANCE.blockDistanceRemind
            is SensorEvent2.Posture -> VideoToolStat.INSTANCE.blockPostureCorrect
            else -> return
        }
        // Skips the report when the view is no longer shown, the lifecycle has dropped below
        // RESUMED, or the store has moved to another status before the posted runnable ran.
        if (!isShown || !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) || pageStore.stateFlow.value.eyeCareState.eyeCareBlockState.showingPanelStatus != sensorEvent) return

        // When fromStores returns null nothing is reported. The empty params map adds nothing to
        // the base params.
        fromStores(pageStore, itemStore)?.apply {
            val params = mapOf<String, String>()
            StatReporter.UtReporter.report(statEvent, KmpVideoUtStatHelper.buildBaseParams(this).apply { putAll(params) })
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reports the display again after a configuration change while visible. reportPanelShown
        // still applies its own status and lifecycle checks.
        if (isShown) {
            reportPanelShown(pageStore.stateFlow.value.eyeCareState.eyeCareBlockState.showingPanelStatus)
        }
    }

    companion object {
        /**
         * Posture sends the end stat and Distance sends the start stat. Both then post the same
         * settings panel effect, tagged "block".
         */
        private fun onSettingsClick(
            sensorEvent: SensorEvent2, manipulator: EyecarePanelManipulator
        ) {
            when (sensorEvent) {
                is SensorEvent2.Posture -> {
                    KmpVideoUtStatHelper.reportEndStat(fromStores(manipulator.pageStore, manipulator.itemStore))
                }

                is SensorEvent2.Distance -> {
                    KmpVideoUtStatHelper.reportStartStat(fromStores(manipulator.pageStore, manipulator.itemStore))
                }

                else -> {}
            }
            manipulator.pageStore.postEffect(VideoEvent.ShowVideoEyeCarePanelEvent("block"))
        }

        /**
         * Only sends the end stat. The panel itself stays until the store's status changes.
         */
        private fun onPostureTipClick(manipulator: EyecarePanelManipulator) {
            KmpVideoUtStatHelper.reportEndStat(fromStores(manipulator.pageStore, manipulator.itemStore))
        }

        /**
         * Dispatches EyeCareStartAction to the page store. Hiding the panel follows only if the
         * resulting state changes the showing status.
         */
        private fun onDurationPanelClick(manipulator: EyecarePanelManipulator) {
            manipulator.pageStore.dispatch(EyeCareStartAction())
        }
    }
}
