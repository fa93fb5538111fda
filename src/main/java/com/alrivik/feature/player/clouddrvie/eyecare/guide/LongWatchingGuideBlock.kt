/*
 * Watches page state and accumulated play time, and triggers the eye-care toast when long watching
 * starts. It combines both flows into a Boolean, drops repeats, and feeds each change to
 * EyeCareTipCollector.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.guide

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareGuideTechnicalConfig
import eyecare.guide.EyeCareGuideRecord
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

internal class LongWatchingGuideBlock(
    private val controller: EyeCareGuideController,
    private val guideConfig: EyeCareGuideTechnicalConfig,
    private val item: Store<CloudPlayerItemState>,
    private val history: EyeCareGuideRecord,
) {
    suspend operator fun invoke() {
        // combine emits only after both flows have produced a value, then again on each change of
        // either.
        val shouldShow = combine(
            controller.page.stateFlow,
            controller.playTime,
        ) { pageState, playTime -> LongWatchingCondition(guideConfig)(pageState, playTime) }
            .distinctUntilChanged()

        // Built once and reused for every value. collectLatest lets a new value cancel its pending
        // delay.
        val collector = EyeCareTipCollector(controller, item, history)
        shouldShow.collectLatest { collector.emit(it) }
    }
}
