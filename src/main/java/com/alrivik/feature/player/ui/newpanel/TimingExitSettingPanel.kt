package com.alrivik.feature.player.ui.newpanel

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import cloudplayer.state.CloudPlayerItemStore
import cloudplayer.state.PageStore
import com.bririlin.kmp.base.lifecycle.LifecycleAgent
import com.bririlin.kmp.kmp_clouddrive.video.controller.timingexit.TimingExitIntent
import com.bririlin.kmp.kmp_clouddrive.video.controller.timingexit.TimingExitItem
import com.bririlin.kmp.kmp_clouddrive.video.controller.timingexit.TimingExitSettingPanelController
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.player.ui.layers.AbstractVideoPanel
import com.alrivik.feature.player.ui.layers.PanelDrawableFactory
import com.alrivik.feature.player.ui.layers.ShowFrom
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import app.folding.LargeScreenHelper
import kotlinx.coroutines.launch

/**
 * Panel for the timing exit (sleep timer): off, stop after the current video, a preset countdown,
 * or a custom duration. The options and their selection come from the
 * TimingExitSettingPanelController, which follows the page's autoPlayStatus; a tapped row is sent
 * to the controller as a SelectItemIntent.
 */
class TimingExitSettingPanel(
    context: Context,
    itemStore: CloudPlayerItemStore,
    pageStore: PageStore
) : AbstractVideoPanel(context) {

    /** The controller shares the panel's lifecycle. */
    private val controller = TimingExitSettingPanelController(LifecycleAgent(lifecycle), itemStore, pageStore)
    private val titleView = TextView(context)
    private val optionList = LinearLayout(context)

    init {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        // 20dp on each side and 40dp at the bottom; the title's 30dp top padding gives the top gap.
        root.setPadding(DimenUtils.dpToPx(20f), 0, DimenUtils.dpToPx(20f), DimenUtils.dpToPx(40f))
        titleView.setPadding(0, DimenUtils.dpToPx(30f), 0, 0)
        root.addView(titleView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        optionList.orientation = LinearLayout.VERTICAL
        val listParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        listParams.topMargin = DimenUtils.dpToPx(20f)
        root.addView(optionList, listParams)
        val scroll = ScrollView(context)
        scroll.addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(scroll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The rows follow the controller's state while the panel is shown.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                controller.state.collect { refreshOptions() }
            }
        }
    }

    override fun onPanelAttached() {
        titleView.text = "定时关闭"
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(13f))
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        onThemeChanged()
    }

    override fun onThemeChanged() {
        titleView.setTextColor(textColor())
        refreshOptions()
    }

    /** Rebuilds the rows from the controller's current options. */
    fun refreshOptions() {
        optionList.removeAllViews()
        controller.state.value.items.forEachIndexed { index, item ->
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (index > 0) params.topMargin = DimenUtils.dpToPx(12f)
            optionList.addView(createRow(item), params)
        }
    }

    private fun createRow(item: TimingExitItem): LinearLayout {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.setPadding(DimenUtils.dpToPx(12f), DimenUtils.dpToPx(11f), DimenUtils.dpToPx(12f), DimenUtils.dpToPx(11f))
        val text = TextView(context)
        text.text = labelOf(item)
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(12f))
        text.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        text.setTextColor(textColor())
        row.addView(text, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val icon = ImageView(context)
        if (item.isSelected()) {
            icon.setImageDrawable(PanelDrawableFactory.getSelectedIcon(themeType))
        }
        row.addView(icon, LinearLayout.LayoutParams(DimenUtils.dpToPx(18f), DimenUtils.dpToPx(18f)))
        val background = GradientDrawable()
        background.shape = GradientDrawable.RECTANGLE
        background.setColor(PanelDrawableFactory.getItemColor(themeType, item.isSelected()))
        if (item.isSelected()) {
            background.setStroke(DimenUtils.dpToPx(1f), if (1 == themeType) 0x4DFFFFFF else 0xFF0D53FF.toInt())
        }
        background.cornerRadius = DimenUtils.dpToPx(8f).toFloat()
        row.background = background
        row.setOnClickListener { controller.handleIntent(TimingExitIntent.SelectItemIntent(item)) }
        return row
    }

    private fun labelOf(item: TimingExitItem): String = when (item) {
        is TimingExitItem.NotEnableItem -> "不开启"
        is TimingExitItem.FinishCurrentItem -> "播完当前"
        is TimingExitItem.CountDownItem ->
            if (item.isCustom()) "自定义 " + item.getRemainTimeText() else item.getMinutesText()
        is TimingExitItem.CountDownCustomItem -> "自定义"
    }

    /** Only themeType 1 gives white text, as in the other player panels. */
    private fun textColor(): Int =
        if (1 == themeType) Color.parseColor("#ffffffff") else Color.parseColor("#ff222222")

    /** From the bottom the panel wraps its height; from the side it fills it. */
    override fun getPanelHeight(): Int {
        return if (mShowFrom == ShowFrom.Bottom) -2 else -1
    }

    /**
     * From the bottom the panel is full width; from the side it is min(deviceWidth, deviceHeight ×
     * 0.6), or × 0.5 on large screens, as the other side panels.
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
