/*
 * Builds, in code rather than XML, a player panel with a title and two selectable rows. The chosen
 * PausePlayWay goes to a CustomGesturePanelController as a ChangePausePlayWay intent. The
 * constructor lays out the view tree, and onPanelAttached fills in texts, applies theme colors and
 * wires the row clicks. Row clicks and the onPausePlayWaySelected callback both go through
 * highlightSelected, so the two paths give the same look. At the bottom the panel is full width;
 * otherwise its width is capped by the screen height.
 */
package com.alrivik.feature.player.ui.layers

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cloudplayer.state.CloudPlayerItemStore
import cloudplayer.state.PageStore
import com.bririlin.kmp.base.lifecycle.LifecycleAgent
import com.bririlin.kmp.kmp_clouddrive.video.controller.CustomGesturePanelController
import com.bririlin.kmp.kmp_clouddrive.video.model.PausePlayWay
import com.alrivik.base.system.ScreenHelper
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import app.folding.LargeScreenHelper
import gesture.AiFullscreenDetectedResult
import gestureintent.GestureSettingIntent

class VideoPausePlayPanel(
    context: Context,
    itemStore: CloudPlayerItemStore,
    pageStore: PageStore
) : AbstractVideoPanel(context), AiFullscreenDetectedResult {

    /**
     * The controller gets this panel as its last argument, which works because the panel
     * implements AiFullscreenDetectedResult; its lifecycle agent wraps the panel's own lifecycle.
     */
    private val gestureController =
        CustomGesturePanelController(LifecycleAgent(lifecycle), itemStore, pageStore, this)
    private val titleView: TextView
    private val doubleTapRow: ConstraintLayout
    private val doubleTapText: TextView
    private val singleTapRow: ConstraintLayout
    private val singleTapText: TextView
    private val portraitOnlyText: TextView
    private val doubleTapIcon: ImageView
    private val singleTapIcon: ImageView

    /**
     * Sets up the view tree once: a ConstraintLayout root with 20dp side padding and 40dp bottom
     * padding, the title at its top, the double-tap row 20dp below the title and the single-tap
     * row 12dp below that. Texts, colors and listeners are left to onPanelAttached.
     */
    init {
        val newParent = ConstraintLayout(context)
        val root = newParent
        layoutParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        root.setPadding(
            DimenUtils.dpToPx(20f),
            0,
            DimenUtils.dpToPx(20f),
            DimenUtils.dpToPx(40f)
        )
        addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        titleView = TextView(context)
        // Every child gets a generated id before any layout params are built, because later
        // constraints such as topToBottom and startToEnd refer to these ids; a view with no id
        // could not be a constraint target.
        titleView.id = View.generateViewId()
        doubleTapRow = ConstraintLayout(context)
        doubleTapRow.id = View.generateViewId()
        doubleTapText = TextView(context)
        doubleTapText.id = View.generateViewId()
        singleTapRow = ConstraintLayout(context)
        singleTapRow.id = View.generateViewId()
        singleTapText = TextView(context)
        singleTapText.id = View.generateViewId()
        portraitOnlyText = TextView(context)
        portraitOnlyText.id = View.generateViewId()
        doubleTapIcon = ImageView(context)
        doubleTapIcon.id = View.generateViewId()
        singleTapIcon = ImageView(context)
        singleTapIcon.id = View.generateViewId()
        // Each addView gets a freshly made params object, so one params instance is never shared
        // between two views even though the variable is reused. A constraint value of 0 is
        // ConstraintLayout's parent id, so it pins the view to the parent.
        var params2 = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params2.topToTop = 0
        params2.startToStart = 0
        titleView.setPadding(0, DimenUtils.dpToPx(30f), 0, 0)
        root.addView(titleView, params2)
        params2 = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params2.topToBottom = titleView.id
        params2.startToStart = 0
        params2.endToEnd = 0
        params2.topMargin = DimenUtils.dpToPx(20f)
        root.addView(doubleTapRow, params2)
        // In each row the label sits at the start, centered vertically by pinning both top and
        // bottom. Its 12dp start padding and 11dp above and below set the row height. The 18dp
        // check icon is pinned to the bottom-end corner.
        params2 = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params2.topToTop = 0
        params2.startToStart = 0
        params2.bottomToBottom = 0
        doubleTapText.setPadding(DimenUtils.dpToPx(12f), DimenUtils.dpToPx(11f), 0, DimenUtils.dpToPx(11f))
        doubleTapRow.addView(doubleTapText, params2)
        params2 = ConstraintLayout.LayoutParams(DimenUtils.dpToPx(18f), DimenUtils.dpToPx(18f))
        params2.bottomToBottom = 0
        params2.endToEnd = 0
        doubleTapRow.addView(doubleTapIcon, params2)
        params2 = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params2.topToBottom = doubleTapRow.id
        params2.startToStart = 0
        params2.endToEnd = 0
        params2.topMargin = DimenUtils.dpToPx(12f)
        root.addView(singleTapRow, params2)
        params2 = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params2.topToTop = 0
        params2.startToStart = 0
        params2.bottomToBottom = 0
        singleTapText.setPadding(DimenUtils.dpToPx(12f), DimenUtils.dpToPx(11f), 0, DimenUtils.dpToPx(11f))
        singleTapRow.addView(singleTapText, params2)
        params2 = ConstraintLayout.LayoutParams(DimenUtils.dpToPx(18f), DimenUtils.dpToPx(18f))
        params2.bottomToBottom = 0
        params2.endToEnd = 0
        singleTapRow.addView(singleTapIcon, params2)
        // The portrait-only tag follows the single-tap label 4dp to its end and is vertically
        // centered in the row. Its 2dp padding gives the rounded background from onThemeChanged
        // room around the text.
        params2 = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params2.topToTop = 0
        params2.startToEnd = singleTapText.id
        params2.bottomToBottom = 0
        params2.leftMargin = DimenUtils.dpToPx(4f)
        portraitOnlyText.setPadding(DimenUtils.dpToPx(2f), DimenUtils.dpToPx(2f), DimenUtils.dpToPx(2f), DimenUtils.dpToPx(2f))
        singleTapRow.addView(portraitOnlyText, params2)
    }

    /**
     * Runs when the panel is attached: texts are set, sizes are given in pixels converted from dp,
     * and onThemeChanged then applies the colors for the current themeType. Setting the listeners
     * again on a later attach replaces the earlier ones rather than stacking them.
     */
    override fun onPanelAttached() {
        titleView.text = "暂停播放"
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(13f))
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        doubleTapText.text = "双击屏幕"
        doubleTapText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(12f))
        doubleTapText.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        singleTapText.text = "单击屏幕"
        singleTapText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(12f))
        singleTapText.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        portraitOnlyText.text = "仅竖屏"
        portraitOnlyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(10f))
        onThemeChanged()
        // A click highlights the row at once, before the controller handles the intent, so the
        // look does not wait on the controller.
        doubleTapRow.setOnClickListener { view: View ->
            highlightSelected(doubleTapRow)
            val intent = GestureSettingIntent.ChangePausePlayWay(PausePlayWay.DoubleTap.value)
            gestureController.handleIntent(intent)
        }
        singleTapRow.setOnClickListener { view: View ->
            highlightSelected(singleTapRow)
            val intent = GestureSettingIntent.ChangePausePlayWay(PausePlayWay.SingleTap.value)
            gestureController.handleIntent(intent)
        }
    }

    /**
     * Recomputes colors from themeType: 1 picks the first color of each pair, any other value the
     * second. The first pair colors the three label texts. The tag gets its own text color and a
     * new rectangle drawable (shape 0) with 4dp corners, filled with the tag color.
     */
    override fun onThemeChanged() {
        val backgroundColor = if (1 == themeType) Color.parseColor("#ffffffff") else Color.parseColor("#ff222222")
        titleView.setTextColor(backgroundColor)
        doubleTapText.setTextColor(backgroundColor)
        singleTapText.setTextColor(backgroundColor)
        val bulletColor = if (1 == themeType) Color.parseColor("#4DFFFFFF") else Color.parseColor("#0D0D53FF")
        val textColor = if (1 == themeType) Color.parseColor("#FFFFFFFF") else Color.parseColor("#FF0D53FF")
        portraitOnlyText.setTextColor(textColor)
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = 0
        gradientDrawable.setColor(bulletColor)
        gradientDrawable.cornerRadius = DimenUtils.dpToPx(4f).toFloat()
        portraitOnlyText.background = gradientDrawable
    }

    /**
     * Any value other than PausePlayWay.SingleTap.value, including unknown ones, highlights the
     * double-tap row, so one row is always marked after this call.
     */
    override fun onPausePlayWaySelected(way: Int) {
        if (way == PausePlayWay.SingleTap.value) {
            highlightSelected(singleTapRow)
        } else {
            highlightSelected(doubleTapRow)
        }
    }

    /**
     * Builds two new 8dp rounded drawables per call: a selected one with a 1dp stroke and a plain
     * one. The selected one goes to the row passed in and the plain one to the other row. Only the
     * selected row shows the check icon, and setImageResource(0) clears the other. The test is by
     * identity with doubleTapRow, so any other row counts as the single-tap row.
     */
    private fun highlightSelected(row: ConstraintLayout) {
        val selectedBg = PanelDrawableFactory.getItemColor(themeType, true)
        val normalBg = PanelDrawableFactory.getItemColor(themeType, false)
        val selectedDrawable = GradientDrawable()
        selectedDrawable.shape = 0
        selectedDrawable.setColor(selectedBg)
        selectedDrawable.setStroke(DimenUtils.dpToPx(1f), if (1 == themeType) 0x4DFFFFFF else 0xFF0D53FF.toInt())
        selectedDrawable.cornerRadius = DimenUtils.dpToPx(8f).toFloat()
        val normalDrawable = GradientDrawable()
        normalDrawable.shape = 0
        normalDrawable.setColor(normalBg)
        normalDrawable.cornerRadius = DimenUtils.dpToPx(8f).toFloat()
        if (row === doubleTapRow) {
            doubleTapRow.background = selectedDrawable
            singleTapRow.background = normalDrawable
            doubleTapIcon.setImageDrawable(PanelDrawableFactory.getSelectedIcon(themeType))
            singleTapIcon.setImageResource(0)
        } else {
            doubleTapRow.background = normalDrawable
            singleTapRow.background = selectedDrawable
            doubleTapIcon.setImageResource(0)
            singleTapIcon.setImageDrawable(PanelDrawableFactory.getSelectedIcon(themeType))
        }
    }

    /**
     * -2 is WRAP_CONTENT and -1 MATCH_PARENT: at the bottom the panel is as tall as its content,
     * otherwise it fills the height.
     */
    override fun getPanelHeight(): Int {
        return if (mShowFrom == ShowFrom.Bottom) -2 else -1
    }

    /**
     * At the bottom the panel fills the width. Otherwise its width is the device width capped at
     * 0.6 of the device height, or 0.5 on a large screen. For example, width 2400 and height 1080
     * give min(2400, 648) = 648 px, or min(2400, 540) = 540 on a large screen.
     */
    override fun getPanelWidth(): Int {
        return if (mShowFrom == ShowFrom.Bottom) -1 else {
            val deviceInfo = ScreenHelper.deviceInfo
            deviceInfo.deviceWidth.coerceAtMost(
                (deviceInfo.deviceHeight * (if (LargeScreenHelper.isLargeScreen(context)) 0.5 else 0.6)).toInt()
            )
        }
    }
}
