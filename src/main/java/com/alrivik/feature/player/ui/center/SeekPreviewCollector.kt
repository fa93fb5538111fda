/*
 * Turns each playback position emitted during a drag into seek feedback on the center view. When
 * the item has seek preview sprites, it asks BackupDeviceStore to load the preview image and shows
 * either the full seek preview or the time text in the preview hint. Without sprites, it shows a
 * progress hint, a colored position/duration toast, or an icon hint with the position.
 * PlayerSettings flags choose which form is used. Every branch then redraws the highlight chapters
 * for the position.
 */
package com.alrivik.feature.player.ui.center

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import app.toast.BasicToastState
import seekpreview.BackupDeviceStore
import textformat.ColorResources
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.flow.FlowCollector

internal class SeekPreviewCollector(
    private val manipulator: CenterViewManipulator,
):FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        val position = value
        // Positions that arrive while no drag is in progress are ignored entirely, including the
        // chapter redraw below.
        if (manipulator.itemStore.stateFlow().value.seeking) {
            val previewSpriteInfoList =
                manipulator.itemStore.stateFlow().value.playInfo?.seekPreviewData?.previewSpriteInfoList
            if (!previewSpriteInfoList.isNullOrEmpty()) {
                // The !! relies on the non-empty check above, which can only pass when
                // seekPreviewData was non-null on that read. The bitmap arrives later through
                // SeekPreviewBitmapCallback.
                BackupDeviceStore.loadPreview(
                    manipulator.itemStore.stateFlow().value.playInfo?.seekPreviewData !!,
                    position,
                    SeekPreviewBitmapCallback(manipulator)
                )
                if (PlayerSettings.isNestedCached()) {
                    manipulator.centerView.showSeekPreview(
                        position,
                        manipulator.itemStore.stateFlow().value.curDuration
                    )
                } else {
                    // seekPreviewHintView may be null, and each safe call then does nothing.
                    manipulator.centerView.seekPreviewHintView?.setPreviewPosition(
                        ColorResources.formatTime(position)
                    )
                    // The leading slash lets the duration text sit right after the position text,
                    // as in "/10:00" beside "01:05".
                    manipulator.centerView.seekPreviewHintView?.setDuration(
                        String.format(
                            "/%s",
                            ColorResources.formatTime(
                                manipulator.itemStore.stateFlow().value.curDuration
                            )
                        )
                    )
                    manipulator.centerView.seekPreviewHintView?.setVisibility(View.VISIBLE)
                }
            } else {
                // The no-sprite path has three forms: a progress hint, a toast, or an icon hint,
                // checked in that order.
                if (PlayerSettings.isNestedCached()) {
                    manipulator.centerView.showSeekProgressHint(
                        position,
                        manipulator.itemStore.stateFlow().value.curDuration
                    )
                } else if (PlayerSettings.isVipLimitCached()) {
                    // The icon shows direction against the position held before the drag. For
                    // example, with beforeDragPosition 30000 and position 45000 the forward icon
                    // is used. An equal position counts as backward.
                    val resId: Int =
                        if (position > manipulator.itemStore.stateFlow().value.beforeDragPosition) {
                            R.drawable.cd_player_toast_forward_icon
                        } else {
                            R.drawable.cd_player_toast_backward_icon
                        }
                    manipulator.centerView.showBasicToast(
                        BasicToastState(
                            icon = ResourceUtil.getDrawableById(resId),
                            text = run {
                                val durationTxt = ColorResources.formatTime(
                                    manipulator.itemStore.stateFlow().value.curDuration
                                )
                                val positionTxt = ColorResources.formatTime(position)
                                val content = "${positionTxt}/${durationTxt}"
                                // The span splits at the end of the position text. If formatTime
                                // gives "01:05" and "10:00", the content is "01:05/10:00".
                                // Characters 0 to 5 get white, and 5 to 11, the slash included,
                                // get the second color.
                                val span = SpannableString(content).apply {
                                    setSpan(
                                        ForegroundColorSpan(Color.WHITE),
                                        0,
                                        positionTxt.length,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    setSpan(
                                        ForegroundColorSpan(0xFF999999.toInt()),
                                        positionTxt.length,
                                        content.length,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }
                                span
                            }
                        ),
                        PlayerCenterView.ToastMode.ImmediateMode
                    )
                } else {
                    // Same direction rule as the toast icons, here as asset names looked up by
                    // ResourceUtil. A null drawable is passed on as is.
                    val resName: String =
                        if (position > manipulator.itemStore.stateFlow().value.beforeDragPosition) {
                            "video_forward.svg"
                        } else {
                            "video_backward.svg"
                        }
                    val drawableByName: Drawable? = ResourceUtil.getDrawableByName(resName)
                    manipulator.centerView.showHint(drawableByName, position)
                }
            }
            // The true flag and the AI highlight state are passed on every seeking update,
            // whichever hint form ran.
            manipulator.renderHighlightChapters(
                true,
                position,
                manipulator.itemStore.stateFlow().value.aiHighlightState.isEnabled()
            )
        }
    }
}
