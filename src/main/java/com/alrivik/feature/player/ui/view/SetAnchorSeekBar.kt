/*
 * Shows two side-by-side seek bars for picking an opening time (left bar) and an ending time
 * (right bar), each with a time label and a floating tip bubble that follows its thumb.
 * bindSeekBar sets the bar ranges, installs one listener per bar, applies the theme colours and
 * places both thumbs, waiting until the bars have been laid out if needed. Each progress change
 * goes to the ProgressListener with a left/right flag and then moves that side's tip. Starting a
 * drag marks that side as focused and swaps the two tips' backgrounds.
 */
package com.alrivik.feature.player.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import player.cms.TimeFormatter

/**
 * 设置片头片尾进度条
 */
class SetAnchorSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        const val DEFAULT_THEME = 0
    }

    interface ProgressListener {
        fun onProgressChanged(currentTime: Int, fromUser: Boolean, isLeft: Boolean)

        fun onStopTrackingTouch()
    }

    // 1 为深色样式，其余为日间样式
    private var theme: Int = 1
    /**
     * Records which bar was touched last; it starts true, so the left tip gets the focused
     * background first.
     */
    private var leftLastFocus: Boolean = true

    private val rightTimeTextView by lazy { findViewById<TextView>(R.id.tv_right_time) }
    private val leftTimeTextView by lazy { findViewById<TextView>(R.id.tv_left_time) }
    private val leftSeekBar by lazy { findViewById<SeekBar>(R.id.seekbar_left) }
    private val rightSeekBar by lazy { findViewById<SeekBar>(R.id.seekbar_right) }
    private val leftTipsTextView by lazy { findViewById<TextView>(R.id.tv_left_tips) }
    private val rightTipsTextView by lazy { findViewById<TextView>(R.id.tv_right_tips) }
    private val divider by lazy { findViewById<View>(R.id.v_divider) }
    /**
     * Usable track length in pixels; lazy caches the first value read, so it must first be read
     * after layout, or a width of 0 stays cached for good.
     */
    private val seekBarWidth by lazy { leftSeekBar.width - leftSeekBar.paddingLeft - leftSeekBar.paddingRight }
    /**
     * The tip's x before any move; it is captured on first use, which happens before the first x
     * assignment, so later offsets are always relative to the laid-out spot.
     */
    private val leftTipsOriginX by lazy { leftTipsTextView.x }
    private val rightTipsOriginX by lazy { rightTipsTextView.x }
    private val focusBgDrawable by lazy {
        ResourceUtil.getRoundedDrawable(DimenUtils.dp(18f).toFloat(), "default_100")
    }
    private val lostBgDrawable by lazy {
        ResourceUtil.getRoundedDrawable(DimenUtils.dp(18f).toFloat(), "default_20")
    }

    init {
        // Must run before anything reads the lazy view lookups, which find their views in this
        // inflated layout.
        inflate(context, R.layout.cloud_oblenex_set_anchor_seek_bar, this)
        // The divider spans the left bar's end padding, a 40dp gap and the right bar's start
        // padding, so the visible tracks sit 40dp apart plus paddings.
        divider.layoutParams.width =
            leftSeekBar.paddingEnd + DimenUtils.dp(40f) + rightSeekBar.paddingStart
        updateTipsBg()
    }

    private fun updateLeftTips(time: Int) {
        leftTimeTextView.text = TimeFormatter.formatPosition(time, false)
        // Thumb offset from the bar's left edge, e.g. padding 20, track 200, max 100, time 25
        // gives 20 + 50 = 70; subtracting half the tip width centres the tip on the thumb.
        val leftWidth = leftSeekBar.paddingLeft + (seekBarWidth * time).toFloat() / leftSeekBar.max
        leftTipsTextView.x = leftTipsOriginX + leftWidth - leftTipsTextView.width / 2f
    }

    private fun updateRightTips(time: Int) {
        rightTimeTextView.text = TimeFormatter.formatPosition(time, false)
        // Mirrored layout measured from the right edge: with padding 20, track 200, max 100 and
        // time 25 the offset is 70, so the tip moves left of its origin as the time grows.
        val rightWidth = rightSeekBar.paddingRight + (seekBarWidth * time).toFloat() / rightSeekBar.max
        rightTipsTextView.x = rightTipsOriginX - (rightWidth - rightTipsTextView.width / 2f)
    }

    private fun updateTipsBg() {
        if (leftLastFocus) {
            leftTipsTextView.background = focusBgDrawable
            rightTipsTextView.background = lostBgDrawable
        } else {
            leftTipsTextView.background = lostBgDrawable
            rightTipsTextView.background = focusBgDrawable
        }
    }

    /**
     * SeekBar fires onProgressChanged only when the value actually changes, so an unchanged value
     * updates the tip directly; a changed value reaches the tip through the bar listener, which
     * also reports it with fromUser false.
     */
    private fun refreshPosition(leftTime: Int, rightTime: Int) {
        if (rightSeekBar.progress == rightTime) {
            updateRightTips(rightTime)
        } else {
            rightSeekBar.progress = rightTime
        }
        if (leftSeekBar.progress == leftTime) {
            updateLeftTips(leftTime)
        } else {
            leftSeekBar.progress = leftTime
        }
    }

    fun showAnchorTips() {
        leftTipsTextView.visibility = VISIBLE
        rightTipsTextView.visibility = VISIBLE
    }

    fun hideAnchorTips() {
        leftTipsTextView.visibility = GONE
        rightTipsTextView.visibility = GONE
    }

    fun bindSeekBar(
        maxProgress: Int,
        minProgress: Int,
        leftProgress: Int,
        rightProgress: Int,
        theme: Int = 1,
        listener: ProgressListener,
    ) {
        // Each bar's max is set before refreshPosition, so the new progress is judged against the
        // new range, and the listeners exist before the first positions are applied.
        this.theme = theme
        leftSeekBar.max = maxProgress
        rightSeekBar.max = minProgress
        leftSeekBar.setOnSeekBarChangeListener(LeftSeekBarListener(listener))
        rightSeekBar.setOnSeekBarChangeListener(RightSeekBarListener(listener))
        // A width of 0 means the bar is not laid out yet; the pre-draw listener removes itself on
        // first call so it runs once, and returning true lets that frame draw.
        if (leftSeekBar.width > 0) {
            refreshPosition(leftProgress, rightProgress)
        } else {
            leftSeekBar.viewTreeObserver.addOnPreDrawListener(object :
                ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    leftSeekBar.viewTreeObserver.removeOnPreDrawListener(this)
                    refreshPosition(leftProgress, rightProgress)
                    return true
                }
            })
        }
        // Theme 1 uses white text; every other value uses dark grey.
        val textColor = Color.parseColor(if (theme == 1) "#ffffffff" else "#ff222222")
        leftTimeTextView.setTextColor(textColor)
        rightTimeTextView.setTextColor(textColor)
        if (theme == 1) {
            leftSeekBar.progressDrawable =
                resources.getDrawable(R.drawable.cloud_oblenex_set_anchor_left_seekbar)
            rightSeekBar.progressDrawable =
                resources.getDrawable(R.drawable.cloud_oblenex_set_anchor_left_seekbar)
        } else {
            leftSeekBar.progressDrawable =
                resources.getDrawable(R.drawable.video_set_anchor_left_seekbar_day)
            rightSeekBar.progressDrawable =
                resources.getDrawable(R.drawable.video_set_anchor_left_seekbar_day)
        }
        divider.setBackgroundColor(
            Color.parseColor(
                if (theme == 1) {
                    "#1AFFFFFF"
                } else {
                    "#0D222222"
                }
            )
        )
    }

    /**
     * Inner class so it can reach updateLeftTips and leftLastFocus; it always reports isLeft =
     * true.
     */
    private inner class LeftSeekBarListener(
        private val listener: ProgressListener,
    ) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            listener.onProgressChanged(progress, fromUser, true)
            updateLeftTips(progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            // Touching a bar makes it the focused side before its tip background is refreshed.
            leftLastFocus = true
            updateTipsBg()
        }

        /**
         * Both bars report the same stop callback, with no left/right flag.
         */
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            listener.onStopTrackingTouch()
        }

    }

    private inner class RightSeekBarListener(
        private val listener: ProgressListener,
    ) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            listener.onProgressChanged(progress, fromUser, false)
            updateRightTips(progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            leftLastFocus = false
            updateTipsBg()
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            listener.onStopTrackingTouch()
        }

    }
}
