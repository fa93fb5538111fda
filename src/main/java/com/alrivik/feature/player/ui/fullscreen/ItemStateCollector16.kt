/*
 * Turns item-store updates into bottom-bar and title-bar state for the full-screen player. collect
 * narrows each store state to its resolution and audio state, skips repeats, and feeds
 * ResolutionAudioCollector, which binds the cinema entry and sets the AI entry icon. collect
 * suspends while the flow runs, so a caller stops it only by cancelling.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioState
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.alrivik.feature.video.player.resolution.ResolutionHelper
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal object ItemStateCollector16 {

    suspend fun collect(manipulator: FullScreenManipulator) {
        // distinctUntilChanged compares whole pairs by Pair equality, so store updates that touch
        // only other fields cause no rebinding.
        manipulator.itemStore.stateFlow()
            .map { it.resolution to it.audioState }
            .distinctUntilChanged()
            .collect(ResolutionAudioCollector(manipulator))
    }

    private class ResolutionAudioCollector(
        private val manipulator: FullScreenManipulator,
    ) : FlowCollector<Pair<Resolution?, AudioState>> {

        override suspend fun emit(value: Pair<Resolution?, AudioState>) {
            val (resolution, audioState) = value
            val resolutionName: String = resolution?.name ?: ""
            // A non-empty entryTitle wins; a null resolution, or a null or empty title, falls back
            // to ResolutionHelper's display name for resolutionName.
            val resolutionEntryTitle: String? = if (!resolution?.entryTitle.isNullOrEmpty()) {
                resolution?.entryTitle
            } else {
                ResolutionHelper.getInstance().getDisplayName(true, resolutionName)
            }
            var audioEntryTitle: String? = audioState.audioEffect?.desc
            // An effect of INTELLIGENT_NONE with Dolby Vision native render enabled is labelled as
            // INTELLIGENT_DOLBY; a null resolution keeps the original label.
            if (audioState.audioEffect === AudioEffect.INTELLIGENT_NONE && resolution?.isDolbyVisionNativeRenderEnable == true) {
                audioEntryTitle = AudioEffect.INTELLIGENT_DOLBY.desc
            }
            // Nothing is bound when intelligentCinemaView is null; a missing audio label falls
            // back to INTELLIGENT_NONE's desc.
            manipulator.bottomBarView
                .intelligentCinemaView
                ?.bindInfo(
                    resolution,
                    resolutionEntryTitle,
                    audioEntryTitle ?: AudioEffect.INTELLIGENT_NONE.desc
                )
            // Both branches set the icon, so each emission replaces the previous one; a null
            // resolution counts as not AI.
            if (resolution?.isAI() == true) {
                manipulator.titleBarView.aiEntryBtn?.setImageDrawable(
                    ResourceUtil.getDrawable(
                        "cloud_oblenex_manipulator_zhizhen_open.png"
                    )
                )
            } else {
                manipulator.titleBarView.aiEntryBtn?.setImageDrawable(
                    ResourceUtil.getDrawable(
                        "cloud_oblenex_manipulator_zhizhen_unopen.png"
                    )
                )
            }
        }
    }
}
