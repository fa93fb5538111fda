/*
 * Shows the auto-next-episode tip while the host is resumed: only changes of the show flag act, a
 * shown tip hides itself 1500 ms later, and an icon animation plays when the host is added.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.graphics.drawable.AnimationDrawable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectSafely
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** 自动下一集 UI 监听逻辑。 */
internal suspend fun FullScreenManipulator.observeAutoTip() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // This resets to false every time the block restarts on resume, so a hide emission that
        // arrives first after resume does nothing.
        var lastShow = false
        AutoTipMapFlow(itemStore.stateFlow())
            .collectSafely { (isShow, text, fix) ->
                if (lastShow == isShow) return@collectSafely
                // This is updated before the checks below, so a skipped show stays skipped until
                // the flag goes false and then true again.
                lastShow = isShow
                if (isShow) {
                    if (behaviorState !is InitState) return@collectSafely
                    if (!isInFront()) return@collectSafely
                    _state.value = _state.value.copy(
                        autoNextVideoTipsText = text,
                        showAutoNextVideoTips = true,
                        autoNextVideoTipsFix = fix,
                    )
                    // Cancelling first keeps only one pending hide timer.
                    closeDelayJob?.cancel()
                    closeDelayJob = viewScope.launch {
                        delay(1500)
                        _state.value = _state.value.copy(showAutoNextVideoTips = false)
                    }
                    // The animation loops three 25 ms frames; when the host is not added, the icon
                    // background is cleared to null.
                    val alpha = if (isAdded) {
                        AnimationDrawable().apply {
                            addFrame(ResourceUtil.loadDrawable("bookmark_icon1.png"), 25)
                            addFrame(ResourceUtil.loadDrawable("bookmark_icon2.png"), 25)
                            addFrame(ResourceUtil.loadDrawable("bookmark_icon3.png"), 25)
                            isOneShot = false
                        }
                    } else null

                    autoNextVideoTipsIcon?.background = alpha
                    alpha?.start()
                } else {
                    closeDelayJob?.cancel()
                    _state.value = _state.value.copy(showAutoNextVideoTips = false)
                }
            }
    }
}
