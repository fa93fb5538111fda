/*
 * Builds a horizontal mini control bar for series playback. From left to right it holds a play
 * button, a seek bar that takes the remaining width, a bold speed label and a fullscreen button,
 * in the order they are added. The two stores are read only by updateProgressLabel, to compute the
 * total duration shown with the progress. setSeekBarEmphasized changes the seek bar through its
 * own method and fades every other child to half opacity, and setSeekTouchBlocked passes touch
 * blocking straight to the seek bar.
 */
package com.alrivik.feature.player.ui.series

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.alrivik.feature.player.ui.ViewAnimators
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.player.ui.seekbar.PlayerTimeSeekBar
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.imageview.PressEffectImageView
import dimen.DimenUtils.dpToPx
import player.cms.PlaybackTimeCalculator
import player.cms.TimeFormatter

class SeriesMiniBottomBarView(
    context: Context,
    private val pageStore: Store<CloudPlayerPageState>,
    private val itemStore: Store<CloudPlayerItemState>,
) : LinearLayout(context) {

    lateinit var playButton: ImageView
    lateinit var seekBar: PlayerTimeSeekBar
    lateinit var fullScreenBtn: ImageView

    lateinit var speedText: TextView

    init {
        // With clipping off, children can draw past their own bounds and past this bar's padding.
        clipChildren = false
        clipToPadding = false
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        val horizontalPadding = dpToPx(2f)
        // The padding is 2dp on each side and 4dp at the bottom, with none at the top.
        setPadding(horizontalPadding, 0, horizontalPadding, dpToPx(4f))

        playButton = createIconButton(
            ViewId.SERIES_MINI_BOTTOM_PLAY_BTN.id,
            "cloud_oblenex_manipulator_play.svg",
        )
        addView(playButton)

        val seekBarHeight = dpToPx(4f)
        val thumbRadius = dpToPx(3f)
        seekBar = PlayerTimeSeekBar(context, seekBarHeight, thumbRadius.toFloat())
        // The seek bar starts at 0 of 100 and disabled, so it ignores input until isEnabled is set
        // to true.
        seekBar.setMax(100)
        seekBar.setProgress(0)
        seekBar.isEnabled = false
        addView(
            seekBar,
            LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
                weight = 1f
            },
        )

        speedText = TextView(context).apply {
            text = ResourceUtil.getString(R.string.video_play_speed)
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            gravity = Gravity.CENTER_VERTICAL
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.spToPx(context, 13f).toFloat())
            setTextColor(Color.WHITE)
            setSingleLine()
            setPadding(dpToPx(10f), 0, dpToPx(8f), 0)
        }
        // MATCH_PARENT height, together with the label's centred gravity, keeps the text
        // vertically centred across the bar's full height.
        addView(
            speedText,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT),
        )

        fullScreenBtn = createIconButton(
            ViewId.SERIES_MINI_BOTTOM_FULLSCREEN_BTN.id,
            "cloud_oblenex_manipulator_fullscreen.svg",
        )
        addView(fullScreenBtn)
    }

    private fun createIconButton(
        id: Int,
        iconName: String,
    ): ImageView {
        val iconPadding = dpToPx(10f)
        // A 44dp square with 10dp of padding on every side leaves a 24dp area for the icon.
        val buttonSize = dpToPx(44f)
        return PressEffectImageView(context).apply {
            setImageDrawable(ResourceUtil.getDrawable(iconName))
            setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
            setId(id)
            layoutParams = LayoutParams(buttonSize, buttonSize)
        }
    }

    fun setSeekBarEmphasized(active: Boolean, animated: Boolean) {
        val emphasizedHeight =
            ResourceUtil.getDimension(R.dimen.player_seek_bar_mini_emphasized_height).toInt()
        seekBar.setSeekBarActiveWithIndex(
            active,
            animated,
            0.5f,
            emphasizedHeight,
        )
        val targetAlpha = if (active) {
            0.5f
        } else {
            1f
        }
        // The loop walks every child except the seek bar, whose state was already set by
        // setSeekBarActiveWithIndex above.
        for (child in (0 until childCount).map(::getChildAt)) {
            if (child === seekBar) continue
            // Cancelling first stops a running fade from later overwriting the new target. This
            // includes the direct alpha assignment used when animated is false.
            child.animate().cancel()
            if (animated) {
                child.animate()
                    .alpha(targetAlpha)
                    .setDuration(180L)
                    .setInterpolator(ViewAnimators.pool)
                    .start()
            } else {
                child.alpha = targetAlpha
            }
        }
    }

    fun updateProgressLabel(progress: Int, itemIndex: Int) {
        val totalDuration = PlaybackTimeCalculator.calculate(pageStore, itemStore, itemIndex)
        val totalText = TimeFormatter.formatDuration(totalDuration)
        // A total of 3600000 or more selects the hour format, while 3599999 does not. The same
        // flag formats the current position and is passed to the seek bar, so the two texts always
        // agree.
        val isHourLevel = totalDuration >= 3600000L
        seekBar.setTimeTexts(
            TimeFormatter.formatPosition(progress, isHourLevel),
            totalText,
            isHourLevel,
        )
    }

    fun setSeekTouchBlocked(blocked: Boolean) {
        seekBar.setSeekTouchBlocked(blocked)
    }
}
