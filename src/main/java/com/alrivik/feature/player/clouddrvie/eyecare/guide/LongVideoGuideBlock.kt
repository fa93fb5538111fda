/*
 * Runs the long-video guide for as long as the caller's coroutine collects. It derives the Boolean
 * condition from the state pairs and hands each change to the action built by showLongVideoGuide.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.guide

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareGuideTechnicalConfig
import eyecare.guide.EyeCareGuideRecord
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

internal class LongVideoGuideBlock(
    private val inputs: Flow<Pair<CloudPlayerPageState, CloudPlayerItemState>>,
    private val guideConfig: EyeCareGuideTechnicalConfig,
    private val controller: EyeCareGuideController,
    private val item: Store<CloudPlayerItemState>,
    private val history: EyeCareGuideRecord,
) {
    suspend operator fun invoke() {
        // distinctUntilChanged passes only real transitions. collectLatest cancels the running
        // action whenever a new value arrives.
        LongVideoConditionFlow(inputs, guideConfig)
            .distinctUntilChanged()
            .collectLatest(showLongVideoGuide(controller, item, history))
    }
}
