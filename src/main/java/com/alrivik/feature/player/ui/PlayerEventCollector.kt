/*
 * Turns player item effects into actions on the Manipulator: gesture events choose between two
 * handlers, and preview events drive videoPreviewManipulator. A single tap in landscape, in
 * double-tap pause mode or in series play runs BaseExportHandler2 and reports expand or retract.
 * Otherwise a single tap runs ImageBytesUtil and reports play or pause. A double tap swaps those
 * two handlers, after first checking the screen edges for rewind or forward steps. Every decision
 * reads the current pageState and itemState values when the effect arrives, and unmatched effects
 * and gestures are ignored.
 */
package com.alrivik.feature.player.ui

import app.clouddrive.video.CloudPlayerItemActions
import app.clouddrive.video.EditorStatSource
import clouddrive.ProgressConvert
import com.bririlin.kmp.base.kmp_base.mvi.Effect
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ItemGestureAction
import com.bririlin.kmp.kmp_clouddrive.video.model.PausePlayWay
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.alrivik.base.system.DeviceInfo3
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.UtEventIds
import kotlinx.coroutines.flow.FlowCollector
import ui.StatDispatcher

//拦截和处理事件
class PlayerEventCollector(
    private val manipulator: Manipulator
) : FlowCollector<Effect> {

    /**
     * Effects are handled one at a time in collection order. A gesture whose own displayStatus is
     * FloatAudio ends the call before any handler is built.
     */
    override suspend fun emit(value: Effect) {
        when (value) {
            is CloudPlayerItemActions.GestureEvent -> {
                //当悬浮窗的时候滤掉
                if (value.displayStatus is DisplayStatus.FloatAudio) return

                // Both handlers are built for each gesture event around the same Manipulator, and
                // the gesture and state checks below pick which one runs.
                val exportHandler2 = BaseExportHandler2(manipulator)

                val imageBytesUtil = ImageBytesUtil(manipulator)

                // True when the page's pause-play mode is DoubleTap, compared by value; in that
                // mode a single tap never reaches ImageBytesUtil.
                val isDoubleTap = PausePlayWay.DoubleTap.value == manipulator.pageState.state.value.pausePlayWay.value

                when (value.action) {
                    is ItemGestureAction.SingleTapAction -> {
                        // The double-tap branch repeats this three-way condition with the handlers
                        // reversed.
                        if (
                            ScreenOrientation.LANDSCAPE == manipulator.pageState.state.value.screenOrientation
                            || isDoubleTap
                            || manipulator.pageState.state.value.displayStatus is DisplayStatus.SeriesPlay
                        ) {
                            exportHandler2.invoke()

                            // Read after the handler has run, so the reported act reflects the
                            // state it leaves: true gives expand, false gives retract.
                            val isShowManipulator = manipulator.itemState.state.value.showManipulator
                            val stat = EditorStatSource.page(manipulator.pageState, manipulator.itemState)

                            val param = if (isShowManipulator) "expand" else "retract"
                            // When EditorStatSource.page returns null no stat is sent, but the
                            // handler has already run.
                            if (stat != null) {
                                val map = KmpVideoUtStatHelper.buildBaseParams(stat)
                                map["act"] = param
                                StatDispatcher.dispatcher.send(UtEventIds.PLAYER_CONTROL, map)
                            }
                        } else {
                            imageBytesUtil.invoke()
                            // Also sampled after the handler runs: PLAYING reports play, and any
                            // other status reports pause.
                            val isPlaying = manipulator.itemState.state.value.playStatus == PlayStatus.PLAYING
                            val stat = EditorStatSource.page(manipulator.pageState, manipulator.itemState)
                            val param = if (isPlaying) "play" else "pause"

                            if (stat != null) {
                                val map = KmpVideoUtStatHelper.buildBaseParams(stat)
                                map["act"] = param
                                StatDispatcher.dispatcher.send(UtEventIds.PLAYER_CONTROL, map)
                            }
                        }
                    }

                    is ItemGestureAction.DoubleTapAction -> {
                        // Edge zones apply only in landscape full screen or in series play.
                        // Because && binds tighter than ||, series play qualifies in either
                        // orientation.
                        if (manipulator.pageState.state.value.screenOrientation == ScreenOrientation.LANDSCAPE && manipulator.pageState.state.value.displayStatus is DisplayStatus.FullScreen
                            || manipulator.pageState.state.value.displayStatus is DisplayStatus.SeriesPlay
                        ) {
                            // A forwardStepValue of zero or less turns the edge zones off, and the
                            // tap falls through to the handler choice.
                            if (manipulator.pageState.state.value.forwardStepValue > 0) {
                                // Uses the device screen width while the view width is still 0 or
                                // less.
                                val vWidth = if (manipulator.width > 0) manipulator.width else DeviceInfo3.screenWidth
                                // Example: with width 1000, x below 200 rewinds and x above 800
                                // forwards, and either one ends the event; x from 200 to 800 falls
                                // through.
                                if ((value.action as ItemGestureAction.DoubleTapAction).x < 0.2f * vWidth) {
                                    manipulator.forwardStepView.rewind()
                                    return
                                } else if (
                                    (value.action as ItemGestureAction.DoubleTapAction).x > vWidth * 0.8f
                                ) {
                                    manipulator.forwardStepView.forward()
                                    return
                                }
                            }
                        }

                        // Reverse of the single-tap mapping: landscape, double-tap mode or series
                        // play runs ImageBytesUtil here.
                        if (
                            ScreenOrientation.LANDSCAPE == manipulator.pageState.state.value.screenOrientation
                            || isDoubleTap
                            || manipulator.pageState.state.value.displayStatus is DisplayStatus.SeriesPlay
                        ) {
                            imageBytesUtil.invoke()
                        } else {
                            exportHandler2.invoke()
                        }
                    }

                    is ItemGestureAction.LongPressAction -> {
                        // This checks the page's displayStatus, not the event's, so both must be
                        // outside FloatAudio for a long press to start.
                        if (manipulator.pageState.state.value.displayStatus !is DisplayStatus.FloatAudio) {
                            manipulator.onLongPressStart()
                        }
                    }

                    is ItemGestureAction.LongPressEndAction -> {
                        // Checked the same way as the start, so an end is dropped if the page has
                        // entered FloatAudio in between.
                        if (manipulator.pageState.state.value.displayStatus !is DisplayStatus.FloatAudio) {
                            manipulator.onLongPressEnd()
                        }
                    }

                    else -> {}
                }
            }

            is CloudPlayerItemActions.ResetEvent -> {
                manipulator.resetControls()
            }

            is CloudPlayerItemActions.HidePreviewEvent -> {
                manipulator.videoPreviewManipulator.hide()
            }

            is CloudPlayerItemActions.PreviewPositionEvent -> {
                // The event's progress is converted to a position by ProgressConvert before the
                // preview is shown at the given offset.
                manipulator.videoPreviewManipulator.showPreview(value.offset, ProgressConvert.toPosition(value.progress))
            }

            is CloudPlayerItemActions.StopPreviewEvent -> {
                manipulator.videoPreviewManipulator.stop()
            }

            is CloudPlayerItemActions.DismissPreviewEvent -> {
                manipulator.videoPreviewManipulator.dismiss()
            }

            else -> {}
        }
    }
}
