/*
 * Builds a title, hour and minute pickers with unit labels, and a confirm button. onPanelAttached
 * fills in the texts and then calls onThemeChanged for the colors. On confirm the picked time
 * becomes milliseconds, is posted on the page store as a custom countdown followed by a cancel
 * event, is reported as a stat and the panel closes. The size depends on mShowFrom, and a side
 * panel is limited by the device's width and height.
 */
package com.alrivik.feature.player.ui.newpanel

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import cloudplayer.state.CloudPlayerItemStore
import cloudplayer.state.PageStore
import com.bririlin.kmp.kmp_clouddrive.video.AutoPlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.player.ui.layers.AbstractVideoPanel
import com.alrivik.feature.player.ui.layers.ShowFrom
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import app.folding.LargeScreenHelper
import stat.StatReporter

/**
 * Panel for a custom timing-exit duration: hours and minutes pickers and a confirm button. The
 * confirmed duration is posted on the page store as a custom countdown, the same way the
 * timing-exit panel posts its presets, and the panel closes.
 */
class TimingCustomPanel(
    context: Context,
    private val itemStore: CloudPlayerItemStore,
    private val pageStore: PageStore
) : AbstractVideoPanel(context) {

    private val titleView = TextView(context)
    private val hourPicker = NumberPicker(context)
    private val minutePicker = NumberPicker(context)
    private val hourUnit = TextView(context)
    private val minuteUnit = TextView(context)
    private val confirmView = TextView(context)

    init {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(DimenUtils.dpToPx(20f), 0, DimenUtils.dpToPx(20f), DimenUtils.dpToPx(40f))
        titleView.setPadding(0, DimenUtils.dpToPx(30f), 0, 0)
        root.addView(titleView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // The ranges allow from 0 up to 23 h 59 min, that is at most 1439 minutes.
        hourPicker.minValue = 0
        hourPicker.maxValue = 23
        minutePicker.minValue = 0
        minutePicker.maxValue = 59
        val pickers = LinearLayout(context)
        pickers.orientation = LinearLayout.HORIZONTAL
        pickers.gravity = Gravity.CENTER
        // Read left to right: hours, their unit, minutes, their unit.
        pickers.addView(hourPicker)
        pickers.addView(hourUnit)
        pickers.addView(minutePicker)
        pickers.addView(minuteUnit)
        val pickerParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        pickerParams.topMargin = DimenUtils.dpToPx(20f)
        root.addView(pickers, pickerParams)

        confirmView.gravity = Gravity.CENTER
        confirmView.setPadding(0, DimenUtils.dpToPx(11f), 0, DimenUtils.dpToPx(11f))
        val confirmParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        confirmParams.topMargin = DimenUtils.dpToPx(20f)
        root.addView(confirmView, confirmParams)
        confirmView.setOnClickListener { confirm() }

        // The panel fills its parent while the content column wraps its height.
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Texts and sizes are set when the panel is attached, not in init.
     */
    override fun onPanelAttached() {
        titleView.text = "自定义时长"
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(13f))
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        hourUnit.text = "小时"
        minuteUnit.text = "分钟"
        confirmView.text = "确定"
        confirmView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(13f))
        confirmView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        onThemeChanged()
    }

    override fun onThemeChanged() {
        // Only themeType 1 gives white text, as in the other player panels.
        val textColor = if (1 == themeType) Color.parseColor("#ffffffff") else Color.parseColor("#ff222222")
        titleView.setTextColor(textColor)
        hourUnit.setTextColor(textColor)
        minuteUnit.setTextColor(textColor)
        // The confirm label stays white in every theme because it sits on the fixed blue
        // background set below.
        confirmView.setTextColor(Color.WHITE)
        val background = GradientDrawable()
        background.shape = GradientDrawable.RECTANGLE
        background.setColor(Color.parseColor("#FF0D53FF"))
        background.cornerRadius = DimenUtils.dpToPx(8f).toFloat()
        confirmView.background = background
    }

    /**
     * Posts the picked duration as a custom countdown (a zero duration posts nothing), closes the
     * panel and reports the confirm with the minutes.
     */
    private fun confirm() {
        // The Long literal makes the sum a Long; for example 1 hour and 30 minutes gives 90.
        val minutes = hourPicker.value * 60L + minutePicker.value
        // With both pickers at 0 nothing is posted or reported and the panel stays open.
        if (minutes <= 0L) return
        // 90 minutes gives 90 × 60 × 1000 = 5,400,000 ms; the full length and the time left start
        // equal.
        val totalMs = minutes * 60L * 1000L
        pageStore.postEffect(
            VideoEvent.ChangeTimingExitStateEvent(
                AutoPlayStatus.CountDown(countdownTimeMs = totalMs, timeRemainMs = totalMs, isCustom = true),
                true
            )
        )
        // Posted after the timing state change, in this order.
        pageStore.postEffect(VideoEvent.CancelEvent)
        // The stat parameters come from both stores, and the duration is added in minutes, for
        // example "90".
        val params = KmpVideoUtStatHelper.buildBaseParams(fromStores(pageStore, itemStore))
        params["duration"] = minutes.toString()
        StatReporter.report(VideoToolStat.INSTANCE.videotoolTimerCustomConfirm, params)
        // Closes only after the events and the stat have been sent.
        close()
    }

    /** From the bottom the panel wraps its height; from the side it fills it. */
    override fun getPanelHeight(): Int {
        // -2 is WRAP_CONTENT and -1 is MATCH_PARENT.
        return if (mShowFrom == ShowFrom.Bottom) -2 else -1
    }

    /** Full width from the bottom; from the side the width of the other side panels. */
    override fun getPanelWidth(): Int {
        return if (mShowFrom == ShowFrom.Bottom) -1 else {
            val deviceInfo = ScreenHelper.deviceInfo
            // The side width is the smaller of the device width and a share of its height: 0.5 on
            // large screens, 0.6 otherwise. For example, height 1080 on a normal screen gives 648,
            // which is used when the width is 2400.
            deviceInfo.deviceWidth.coerceAtMost(
                (deviceInfo.deviceHeight * (if (LargeScreenHelper.isLargeScreen(context)) 0.5 else 0.6)).toInt()
            )
        }
    }
}
