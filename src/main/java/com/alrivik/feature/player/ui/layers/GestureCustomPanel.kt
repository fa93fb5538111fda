/*
 * Builds two groups of option rows in code, once, in the constructor. Each row carries its Option
 * as its tag. Tapping a row saves that option's value under its key, redraws the selection of
 * every row, then forwards the click. Texts are set when the panel attaches to a window; colours
 * and selection are refreshed whenever the theme changes, reading the saved values back with true
 * as the default.
 */
package com.alrivik.feature.player.ui.layers

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import fv2.PreferenceStore

/**
 * Gesture settings panel, opened from the gesture-help panel: what a double tap does (pause/play
 * or hide/show the controls) and what a vertical swipe does (switch video or adjust volume and
 * brightness). The choices are the two settings the help panel reads
 * ("setting_video_gesture_double_pause", "setting_video_vertical_move_paging", both true by
 * default); a tapped row saves its setting and is passed on to the click listener.
 */
class GestureCustomPanel(context: Context) : AbstractVideoPanel(context) {

    /**
     * A row's setting key and the value the row stands for. Each key has two rows, one for true
     * and one for false.
     */
    private class Option(val key: String, val value: Boolean, val label: String)

    /**
     * Within each group, rows appear in the order of this list, so the true choice comes first.
     */
    private val options = listOf(
        Option(KEY_DOUBLE_PAUSE, true, "暂停/播放"),
        Option(KEY_DOUBLE_PAUSE, false, "隐藏/显示播控"),
        Option(KEY_VERTICAL_PAGING, true, "切换视频"),
        Option(KEY_VERTICAL_PAGING, false, "调整音量&亮度"),
    )

    private val titleView = TextView(context)
    private val doubleTapTitle = TextView(context)
    private val verticalTitle = TextView(context)
    /**
     * Every option row, in display order. onThemeChanged and refreshSelection rely on child 0
     * being the label and child 1 the icon.
     */
    private val rows = ArrayList<LinearLayout>()

    /** Receives the tapped rows (set by GestureCustomPanelFactory: the extend layer). */
    var clickListener: View.OnClickListener? = null

    init {
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(DimenUtils.dpToPx(20f), DimenUtils.dpToPx(30f), DimenUtils.dpToPx(20f), DimenUtils.dpToPx(40f))
        root.addView(titleView)
        addSectionTitle(root, doubleTapTitle)
        // Filtering by key splits the flat list into the two groups, each under its section title.
        options.filter { it.key == KEY_DOUBLE_PAUSE }.forEach { addRow(root, it) }
        addSectionTitle(root, verticalTitle)
        options.filter { it.key == KEY_VERTICAL_PAGING }.forEach { addRow(root, it) }
        addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun addSectionTitle(root: LinearLayout, view: TextView) {
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.topMargin = DimenUtils.dpToPx(20f)
        root.addView(view, params)
    }

    private fun addRow(root: LinearLayout, option: Option) {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.setPadding(DimenUtils.dpToPx(12f), DimenUtils.dpToPx(11f), DimenUtils.dpToPx(12f), DimenUtils.dpToPx(11f))
        val text = TextView(context)
        text.text = option.label
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(12f))
        text.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        row.addView(text, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        // The icon starts empty; refreshSelection fills it only for the selected row.
        row.addView(ImageView(context), LinearLayout.LayoutParams(DimenUtils.dpToPx(18f), DimenUtils.dpToPx(18f)))
        // The tag is how refreshSelection gets the row's key and value back.
        row.tag = option
        row.setOnClickListener { view ->
            PreferenceStore.putBoolean(option.key, option.value)
            refreshSelection()
            clickListener?.onClick(view)
        }
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.topMargin = DimenUtils.dpToPx(12f)
        root.addView(row, params)
        rows.add(row)
    }

    override fun onPanelAttached() {
        // Texts are set on each attach rather than in init. onThemeChanged then brings colours and
        // selection in line with the current theme.
        titleView.text = "手势设置"
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(13f))
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        doubleTapTitle.text = "双击屏幕"
        doubleTapTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(12f))
        verticalTitle.text = "按住屏幕上下滑动"
        verticalTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(12f))
        onThemeChanged()
    }

    override fun onThemeChanged() {
        // Only themeType 1 gives white text, as in the other player panels.
        val textColor = if (1 == themeType) Color.parseColor("#ffffffff") else Color.parseColor("#ff222222")
        titleView.setTextColor(textColor)
        doubleTapTitle.setTextColor(textColor)
        verticalTitle.setTextColor(textColor)
        // Child 0 of each row is its label, added first in addRow.
        rows.forEach { (it.getChildAt(0) as TextView).setTextColor(textColor) }
        refreshSelection()
    }

    /** Marks, in each group, the row whose value is the saved setting. */
    private fun refreshSelection() {
        rows.forEach { row ->
            val option = row.tag as Option
            // A row is selected when the saved value equals its own. With nothing saved, both keys
            // read true, so the first row of each group is marked.
            val selected = PreferenceStore.getBoolean(option.key, true) == option.value
            // A new drawable is made for each row on every refresh, because selected and
            // unselected rows differ in fill colour and stroke.
            val background = GradientDrawable()
            background.shape = GradientDrawable.RECTANGLE
            background.setColor(PanelDrawableFactory.getItemColor(themeType, selected))
            if (selected) {
                // The stroke colour follows the theme: translucent white on theme 1, opaque blue
                // otherwise.
                background.setStroke(DimenUtils.dpToPx(1f), if (1 == themeType) 0x4DFFFFFF else 0xFF0D53FF.toInt())
            }
            background.cornerRadius = DimenUtils.dpToPx(8f).toFloat()
            row.background = background
            val icon = row.getChildAt(1) as ImageView
            if (selected) {
                icon.setImageDrawable(PanelDrawableFactory.getSelectedIcon(themeType))
            } else {
                // Resource 0 clears the icon of an unselected row.
                icon.setImageResource(0)
            }
        }
    }

    /** Full width from the bottom; 310dp at the side, as the gesture-help panel. */
    override fun getPanelWidth(): Int =
        if (mShowFrom == ShowFrom.Bottom) ViewGroup.LayoutParams.MATCH_PARENT else DimenUtils.dpToPx(310f)

    /**
     * From the bottom, the panel is only as tall as its content; at the side, it fills the height.
     */
    override fun getPanelHeight(): Int =
        if (mShowFrom == ShowFrom.Bottom) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT

    private companion object {
        const val KEY_DOUBLE_PAUSE = "setting_video_gesture_double_pause"
        const val KEY_VERTICAL_PAGING = "setting_video_vertical_move_paging"
    }
}
