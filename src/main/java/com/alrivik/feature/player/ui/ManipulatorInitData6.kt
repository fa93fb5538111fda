/*
 * Dispatches each intent collected from itemStore.g() to a panel, gesture or video-preview action,
 * but only while the lifecycle is RESUMED: repeatOnLifecycle cancels the collection when the
 * lifecycle drops below RESUMED and starts it again on return. Gesture intents are dropped when
 * their own display status is floating audio. Long-press start and end also check the current
 * display status held by pageStore. Intent types that are not listed fall into the empty else
 * branch and have no effect.
 */
package com.alrivik.feature.player.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ItemGestureAction
import com.bririlin.kmp.kmp_clouddrive.video.toSourceName

internal suspend fun Manipulator.initData6() {
    lifecycle.repeatOnLifecycle(
        Lifecycle.State.RESUMED
    ) {
        itemStore.g().collect {
            when (it) {
                is PlayerIntent.ShowPlayerPanelEvent -> {
                    showPlayerPanel(it.isAnimated, it.type)
                }

                is PlayerIntent.UpdateItemGestureDisplay -> {
                    // Gestures are ignored while playing as floating audio
                    if (it.displayStatus is DisplayStatus.FloatAudio) {
                        // Returning from the collect lambda skips only this one intent, and
                        // collection goes on with the next one.
                        return@collect
                    }
                    when (val action = it.action) {
                        is ItemGestureAction.SingleTapAction -> {
                            handleSingleTap()
                        }

                        is ItemGestureAction.DoubleTapAction -> {
                            handleDoubleTap(action)
                        }

                        is ItemGestureAction.LongPressAction -> {
                            // This check reads the current status from pageStore, not the one
                            // carried by the intent, so both must be non-floating-audio for the
                            // long press to start.
                            if (pageStore.i().value.displayStatus !is DisplayStatus.FloatAudio) {
                                onLongPressStart()
                            }
                        }

                        is ItemGestureAction.LongPressEndAction -> {
                            // Uses the same pageStore check as the start branch above.
                            if (pageStore.i().value.displayStatus !is DisplayStatus.FloatAudio) {
                                onLongPressEnd()
                            }
                        }
                    }
                }

                is PlayerIntent.SetPlayFlag -> {
                    refreshPlayFlag()
                }

                is PlayerIntent.ShowRecoveryPanel -> {
                    videoPreviewManipulator.showFinishView()
                }

                is PlayerIntent.ShowVideoPreviewSaveDialog -> {
                    videoPreviewManipulator.showSaveView(it.from, it.title.toSourceName())
                }

                is PlayerIntent.ShowVideoSignIn -> {
                    videoPreviewManipulator.refreshViews()
                }

                is PlayerIntent.ShowDolbyToast -> {
                    videoPreviewManipulator.hideViews()
                }

                else -> {}
            }
        }
    }
}
