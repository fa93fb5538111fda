/*
 * Waits 20 seconds and then shows a guide toast for the given player item, tagged with scene
 * "blue_weaken" and carrying an EyeCareGuideEnableAction bound to this controller; when disabled
 * it returns before waiting.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.guide

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import eyecare.guide.EyeCareGuideRecord
import kotlinx.coroutines.delay

internal suspend fun EyeCareGuideController.showDelayedToast(
    enabled: Boolean,
    item: Store<CloudPlayerItemState>,
    history: EyeCareGuideRecord,
) {
    if (!enabled) return
    // 持续播放 20 秒后提示开启护眼模式。
    delay(20 * 1000)
    // The caller's record is not altered: a copy with longVideoGuided set is passed on. Cancelling
    // the coroutine during the delay means no toast is shown.
    showToastFor(
        item = item,
        history = history.copy(longVideoGuided = true),
        text = "\u957f\u65f6\u95f4\u89c2\u770b\uff0c\u8bd5\u8bd5\u62a4\u773c\u6a21\u5f0f\uff0c\u8fc7\u6ee4\u6709\u5bb3\u84dd\u5149",
        scene = "blue_weaken",
        action = EyeCareGuideEnableAction(this),
    )
}
