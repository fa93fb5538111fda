/*
 * Shows three tabs (graphics quality, audio effect, filter), a flexible spacer and a right-aligned
 * eye-care text entry in one horizontal row. A tab click only reports its index through
 * onTabClick; the selection changes only when selectTab is called, which updates currentTab,
 * restyles every tab through refreshTabs and then reports onSelectionChanged. Tab 2 stays hidden
 * and unselectable until setFilterVisible(true), and hiding it while it is selected moves the
 * selection to tab 1. Theme 1 uses white text, and any other theme value uses dark grey.
 */
package com.alrivik.feature.player.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil.getString
import com.alrivik.ui.resource.ResourceUtil.scaledSize
import functional.Callback2
import dimen.DimenUtils.dp

class IntelligentCinemaSectionTabBar(
    context: Context,
    private val onTabClick: Callback2<Int, Unit>,
    private val onSelectionChanged: Callback2<Int, Unit>
) : LinearLayout(context) {

    /**
     * Parallel arrays indexed by tab position 0 to 2, filled by createTab during init.
     */
    private val tabContainers: Array<View?> = arrayOfNulls(3)
    private val tabLabels: Array<TextView?> = arrayOfNulls(3)
    private val tabIndicators: Array<View?> = arrayOfNulls(3)

    /**
     * Starts at -1, so the selectTab(0) call in init is not rejected as a repeat of the current
     * tab.
     */
    private var currentTab = -1
    private var filterVisible = false
    private var currentTheme: Int = 1

    private val eyeCareEntry = TextView(context).apply {
        text = getString(R.string.cloud_oblenex_eye_care_settings)
        setIncludeFontPadding(false)
        gravity = Gravity.END or Gravity.TOP
        setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize(14f).toFloat())
        visibility = View.GONE
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(dp(20f), dp(20f), dp(20f), dp(12f))

        addView(createTab(R.string.video_graphics_quality, 0))
        addView(createTab(R.string.video_audio_effect, 1))
        // The filter tab exists from the start but stays GONE until setFilterVisible(true).
        addView(createTab(R.string.cloud_style_filter_title, 2).also { it.visibility = View.GONE })
        // The zero-size view with weight 1 takes up the remaining width and pushes the eye-care
        // entry to the far end.
        addView(View(context), LayoutParams(0, 0, 1f))
        addView(
            eyeCareEntry, LayoutParams(
                LayoutParams.WRAP_CONTENT, dp(18f)
            ).apply { gravity = Gravity.TOP })

        // This calls onSelectionChanged with 0 while the view is still being constructed.
        selectTab(0)
    }

    private fun createTab(textRes: Int, index: Int): View {
        val tab = LinearLayout(getContext()).apply {
            orientation = VERTICAL
            gravity = Gravity.CENTER
            isClickable = true
            isFocusable = true
            // The click only reports the index; the owner must call selectTab for the tab to
            // change.
            setOnClickListener { view: View? -> onTabClick.invoke(index) }
        }

        val label = TextView(getContext()).apply {
            text = getString(textRes)
            gravity = Gravity.CENTER
            setIncludeFontPadding(false)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize(14f).toFloat())
        }

        val indicator = View(getContext()).apply {
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = scaledSize(2f).toFloat() / 2f
            }
        }

        tab.addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, dp(18f)))
        tab.addView(indicator, LayoutParams(dp(16f), dp(2f)).apply { topMargin = dp(4f) }
        )

        tabContainers[index] = tab
        tabLabels[index] = label
        tabIndicators[index] = indicator

        // The label text is reused as the content description so each tab is announced by its
        // name.
        tab.contentDescription = label.text

        tab.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
            marginEnd = dp(20f)
        }
        return tab
    }

    private fun refreshTabs() {
        // Every indicator gets the theme tint, but only the selected one is VISIBLE; INVISIBLE
        // keeps the 2dp row in the layout so tab heights stay equal.
        tabLabels.forEachIndexed { index, label ->
            val selected = index == currentTab
            tabContainers[index]?.isSelected = selected

            label?.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            label?.setTextColor(
                if (selected) if (currentTheme == 1) Color.WHITE else 0xFF222222.toInt()
                else if (currentTheme == 1) 0x80FFFFFF.toInt() else 0xFF999999.toInt()
            )

            val indicator = tabIndicators[index]

            indicator?.background?.setTint(if (currentTheme == 1) Color.WHITE else 0xFF222222.toInt())

            indicator?.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }
    }

    fun selectTab(index: Int) {
        // Out-of-range indices and the current tab are ignored, so onSelectionChanged fires only
        // on a real change.
        if (index < 0 || index >= 3 || currentTab == index) {
            return
        }
        if (index == 2 && !filterVisible) {
            return
        }
        currentTab = index
        refreshTabs()
        onSelectionChanged.invoke(index)
    }

    fun setEyeCareEntry(visible: Boolean, onClick: () -> Unit) {
        eyeCareEntry.visibility = if (visible) View.VISIBLE else View.GONE
        // A new listener is set even when visible is false, replacing the previous onClick.
        eyeCareEntry.setOnClickListener(SectionTabClickListener(onClick))
    }

    fun getEyeCareEntryView(): View {
        return eyeCareEntry
    }

    fun getSelectedTab(): Int {
        return currentTab
    }

    fun isFilterTabVisible(): Boolean {
        // This checks the view's visibility rather than filterVisible; setFilterVisible keeps the
        // two in step.
        val filterTab = tabContainers[2]
        return filterTab != null && filterTab.visibility == View.VISIBLE
    }

    fun setFilterVisible(visible: Boolean) {
        filterVisible = visible
        tabContainers[2]?.visibility = if (visible) View.VISIBLE else View.GONE
        if (!visible && currentTab == 2) {
            // Falls back to tab 1, the audio tab, and this fires onSelectionChanged(1).
            selectTab(1)
        }
    }

    fun setTheme(theme: Int) {
        currentTheme = theme
        // The eye-care entry uses the same two colors as a selected tab, so it matches the tabs in
        // either theme.
        eyeCareEntry.setTextColor(if (theme == 1) Color.WHITE else 0xFF222222.toInt())
        refreshTabs()
    }

    companion object {
        /**
         * Adds up to 56dp and must match the padding in init and the label height, indicator
         * margin and indicator height in createTab.
         */
        fun totalHeight(): Int =
            dp(20f) + dp(18f) + dp(4f) + dp(2f) + dp(12f) // 上内边距 + 文字 + 间距 + 指示器 + 下内边距
    }
}
