/*
 * Draws a right-aligned status row for the full-screen player with a bold time label followed by a
 * battery indicator. Callers push the time text and battery level in from outside, because the
 * view reads neither itself. slideIn and slideOut move the whole view vertically with a shared 180
 * ms view animation, and cached listeners handle the visibility change at the start or end.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.alrivik.feature.player.ui.view.BatteryContainer
import com.alrivik.ui.widget.TextView
import dimen.DimenUtils
import com.alrivik.feature.player.ui.ViewAnimators.HideOnEndListener as HideBarAnimatorListener
import com.alrivik.feature.player.ui.ViewAnimators.ShowOnStartListener as ShowBarAnimatorListener

/**
 * Full-screen status bar showing the current time and the battery level.
 */
@SuppressLint("ViewConstructor")
class FullStatusBarView(context: Context) : FrameLayout(context) {

    private lateinit var mContainer: LinearLayout
    private lateinit var mBatteryView: BatteryContainer
    private lateinit var mTimeView: TextView
    private lateinit var mConParams: LayoutParams

    /**
     * Created on first use and reused for every later slide, so repeated calls do not allocate new
     * listeners.
     */
    private var showAnimListener: ShowBarAnimatorListener? = null
    private var hideAnimListener: HideBarAnimatorListener? = null

    /**
     * Builds the layout once: a 22dp horizontal row pinned to the top, holding the time text and
     * then a 24x12dp battery view.
     */
    init {
        val height = DimenUtils.dpToPxI(10f)
        // A 10dp top inset and a 20dp right inset keep the row clear of the screen corner.
        setPadding(0, height, DimenUtils.dpToPxI(20f), 0)
        mContainer = LinearLayout(getContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
        }
        mConParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPxI(22f)).apply {
            gravity = Gravity.TOP
        }
        addView(mContainer, mConParams)
        mTimeView = TextView(getContext()).apply {
            setTextColor(Color.WHITE)
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
            setSingleLine()
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            // The size is given in raw pixels, so it stays at 10dp and does not follow the system
            // font scale.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPxI(10f).toFloat())
        }
        val timeParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            DimenUtils.dpToPxI(12f)
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
            // The 8dp right margin separates the time from the battery, and the 1dp bottom margin
            // nudges the text slightly upward.
            rightMargin = DimenUtils.dpToPxI(8f)
            bottomMargin = DimenUtils.dpToPxI(1f)
        }
        mContainer.addView(mTimeView, timeParams)
        mBatteryView = BatteryContainer(getContext())
        val batteryParams = LinearLayout.LayoutParams(
            DimenUtils.dpToPxI(24f),
            DimenUtils.dpToPxI(12f)
        )
        mContainer.addView(mBatteryView, batteryParams)
    }

    fun updateBatteryLevel(level: Int, showChargingAnim: Boolean = false, animate: Boolean = false) {
        mBatteryView.setLevel(level, showChargingAnim, animate)
    }

    fun setTime(time: CharSequence) {
        mTimeView.text = time
    }

    /**
     * Any running slide is cancelled first so the two directions never overlap. With immediate
     * set, the method stops after the cancel, and translation stays wherever the cancelled
     * animation left it.
     */
    fun slideOut(immediate: Boolean) {
        animate().cancel()
        if (immediate) return
        if (hideAnimListener == null) {
            hideAnimListener = HideBarAnimatorListener(this)
        }
        // Moving up by the full measured height takes the bar completely above its own top edge;
        // before the first layout pass that height is 0 and nothing moves.
        animate().translationY(-measuredHeight.toFloat())
            .setDuration(180L)
            .setListener(hideAnimListener)
            .start()
    }

    fun slideIn(immediate: Boolean) {
        animate().cancel()
        if (immediate) return
        if (showAnimListener == null) {
            showAnimListener = ShowBarAnimatorListener(this)
        }
        // Returns to the laid-out position; the show listener is attached so visibility is
        // restored as the slide begins.
        animate().translationY(0f)
            .setDuration(180L)
            .setListener(showAnimListener)
            .start()
    }
}
