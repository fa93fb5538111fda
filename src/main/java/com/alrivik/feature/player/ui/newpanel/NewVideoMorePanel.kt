/*
 * Builds the player's "more" settings panel: it inflates a fixed layout, binds every row, colors
 * it for the current theme and turns taps into intents for a MorePanelController. The controller
 * is handed this panel as its view. User input flows one way, from click and radio-group listeners
 * into morePanelController.handleIntent. State flows back through the VideoPlayerListener and
 * panel overrides, which set text, selection flags and row visibility. onThemeChanged both
 * recolors the views and installs the listeners, and it also resets the visibility of four rows,
 * so visibility set earlier through the setters is overwritten whenever it runs. Stat helpers
 * report panel show and close through the controller and StatDispatcher.
 */
package com.alrivik.feature.player.ui.newpanel

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import audio.AudioTrackFormatter

import com.bririlin.browser.R
import com.bririlin.kmp.base.lifecycle.LifecycleAgent
import com.bririlin.kmp.kmp_clouddrive.video.controller.MorePanelController
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import com.bririlin.kmp.kmp_clouddrive.video.model.ResizeMode
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudVideoConfig
import com.alrivik.base.system.ScreenUtilHelper
import com.alrivik.feature.player.helper.VideoAnchorManager
import com.alrivik.feature.player.ui.layers.AbstractVideoPanel
import com.alrivik.feature.player.ui.layers.ShowFrom
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.UtEventIds
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox

import util.UrlUtils

import device.DeviceTypeUtils

import ui.drawable.ShapeDrawables

import player.event.VideoPlayerListener

import app.clouddrive3.TextEllipsizer

import intent.VideoIntent
import di.EffectEvents

import logging.Logger2

import video.player.reducer.CloudPlayerItemReducer

import app.clouddrive.video.EditorStatSource

import cloudplayer.state.CloudPlayerItemStore
import com.bririlin.kmp.kmp_clouddrive.video.redux.CloudPlayerPageStore

import ui.StatDispatcher

import util.DimenUtil

/**
 * Panel view that also serves as the VideoPlayerListener for its own controller. itemStore and
 * pageStore are shared with morePanelController and with the stat and anchor code below;
 * pageStore.state.value is read on demand rather than cached here.
 */
class NewVideoMorePanel(
    context: Context,
    val itemStore: CloudPlayerItemStore,
    val pageStore: CloudPlayerPageStore,
) : AbstractVideoPanel(context), VideoPlayerListener {

    /**
     * Scroll container for all rows. canScrollUp reports its vertical scroll position, and
     * initView replaces its layout params.
     */
    private lateinit var scrollView: MyScrollView
    private lateinit var flShare: FrameLayout
    /**
     * Wrapper around the download tile; setLoading shows or hides it as a whole.
     */
    private lateinit var llDownloadItem: LinearLayout
    private lateinit var flDownload: FrameLayout
    private lateinit var flCast: FrameLayout
    private lateinit var flAudio: FrameLayout
    private lateinit var flSendToPc: FrameLayout
    private lateinit var ivShareIcon: ImageView
    private lateinit var ivDownloadIcon: ImageView
    private lateinit var ivCastIcon: ImageView
    private lateinit var ivAudioIcon: ImageView
    private lateinit var ivSendToPcIcon: ImageView
    private lateinit var tvShare: TextView
    private lateinit var tvDownload: TextView
    private lateinit var tvCast: TextView
    private lateinit var tvAudio: TextView
    private lateinit var tvSendToPc: TextView
    private lateinit var clSubtitle: ConstraintLayout
    private lateinit var tvSubtitle: TextView
    private lateinit var tvSubtitleResult: TextView
    private lateinit var clMoreLanguageItem: ConstraintLayout
    private lateinit var tvLanguage: TextView
    private lateinit var tvLanguageResult: TextView
    private lateinit var clAnchorItem: ConstraintLayout
    private lateinit var tvAnchor: TextView
    private lateinit var tvAnchorValue: TextView
    private lateinit var tvPlayWay: TextView
    private lateinit var tvPlayWayTip: TextView
    private lateinit var clAutoSwipeUpItem: ConstraintLayout
    private lateinit var tvAutoSwipeUpTitle: TextView
    private lateinit var tvAutoSwipeUpSubtitle: TextView
    /**
     * Its select status is read on click to compute the requested value, and setPrepared writes
     * it.
     */
    private lateinit var switchAutoSwipeUp: BooleanSettingItemViewCheckBox
    private lateinit var tvPausePlay: TextView
    private lateinit var tvPausePlayResult: TextView
    private lateinit var tvLongPressSpeed: TextView
    private lateinit var tvDownUpScroll: TextView
    private lateinit var tvDownUpScrollValue: TextView
    private lateinit var clForwardStepItem: ConstraintLayout
    private lateinit var tvForwardStep: TextView
    private lateinit var tvForwardStepSubtitle: TextView
    private lateinit var tvForwardStepValue: TextView
    private lateinit var tvMoreSetting: TextView
    private lateinit var clFeedbackItem: ConstraintLayout
    private lateinit var tvFeedback: TextView
    private lateinit var ivSubtitleArrow: ImageView
    private lateinit var ivLanguageArrow: ImageView
    private lateinit var ivAnchorArrow: ImageView
    private lateinit var ivForwardArrow: ImageView
    private lateinit var ivPausePlayArrow: ImageView
    private lateinit var ivDownUpScrollArrow: ImageView
    private lateinit var clMoreSettingItem: ConstraintLayout
    private lateinit var ivMoreSettingArrow: ImageView
    private lateinit var ivFeedbackArrow: ImageView
    private lateinit var vDivider1: View
    private lateinit var vPlayWayDivider1: View
    private lateinit var vPlayWayDivider2: View
    private lateinit var vLongPressSpeedDivider1: View
    private lateinit var vLongPressSpeedDivider2: View
    private lateinit var vLongPressSpeedDivider3: View
    private lateinit var clScaleItem: ConstraintLayout
    private lateinit var tvPlayScale: TextView
    private lateinit var tvPlayScaleSubtitle: TextView
    /**
     * The scale and resize buttons belong to radio groups, but their highlighted look follows
     * isSelected rather than the group's checked state; see the ColorStateList in onThemeChanged.
     */
    private lateinit var rgScale: RadioGroup
    private lateinit var rbScaleAuto: RadioButton
    private lateinit var rbScaleFill: RadioButton
    private lateinit var rbScaleClip: RadioButton
    private lateinit var rbAiFullScreen: RadioButton
    private lateinit var clResizeItem: ConstraintLayout
    private lateinit var tvViewResize: TextView
    private lateinit var tvViewResizeSubtitle: TextView
    private lateinit var rgResize: RadioGroup
    private lateinit var rbResize50: RadioButton
    private lateinit var rbResize75: RadioButton
    private lateinit var rbResize100: RadioButton
    private lateinit var rbResize125: RadioButton
    private lateinit var rbResize150: RadioButton

    private lateinit var clPausePlayItem: ConstraintLayout
    private lateinit var clDownUpScrollItem: ConstraintLayout
    private lateinit var clPlayWayItem: ConstraintLayout
    private lateinit var rgPlayWay: RadioGroup
    private lateinit var rbAutoPlay: RadioButton
    private lateinit var rbLoopPlay: RadioButton
    private lateinit var rbSinglePlay: RadioButton
    private lateinit var rgLongPressSpeed: RadioGroup
    private lateinit var tvBgPlayTitle: TextView
    private lateinit var tvBgPlaySubTitle: TextView
    private lateinit var switchBgPlay: BooleanSettingItemViewCheckBox
    /**
     * Badge on the background-play row, shown by updateBgPlayNewTag until its counter reaches the
     * limit.
     */
    private lateinit var bgPlayNewTag: ImageView
    private lateinit var clTimingExitPlay: ConstraintLayout
    private lateinit var tvTimingExitTitle: TextView
    private lateinit var tvTimingExitValue: TextView
    private lateinit var ivTimingExitArrow: ImageView
    private lateinit var rbSpeed2: RadioButton
    private lateinit var rbSpeed3: RadioButton
    private lateinit var rbSpeed4: RadioButton
    private lateinit var rbSpeed5: RadioButton
    /**
     * Assigned once in init after initView. It is not lateinit, so it must be set there before the
     * constructor finishes.
     */
    private var morePanelController: MorePanelController

    /**
     * Inflates the layout into this panel, binds the views, then creates the controller with this
     * panel's lifecycle and both stores. The controller gets this panel as its view, so it is
     * created last: any setter it calls needs the bound views.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.cloud_oblenex_new_more_panel, this, true)
        initView()
        morePanelController = MorePanelController(LifecycleAgent(lifecycle), itemStore, pageStore, this)
    }

    /**
     * Marks exactly one play-way button as selected and clears the other two. Passing null, or a
     * button outside this group, clears all three. The selected state drives the text
     * ColorStateList set in onThemeChanged, so this is what makes the chosen option look
     * highlighted.
     */
    private fun setPlayWayButtonSelected(selectedButton: RadioButton?) {
        rbAutoPlay.isSelected = selectedButton == rbAutoPlay
        rbLoopPlay.isSelected = selectedButton == rbLoopPlay
        rbSinglePlay.isSelected = selectedButton == rbSinglePlay
    }

    /**
     * Same rule for the five resize buttons: only the one equal to selectedButton stays selected.
     */
    private fun setResizeButtonSelected(selectedButton: RadioButton?) {
        rbResize50.isSelected = selectedButton == rbResize50
        rbResize75.isSelected = selectedButton == rbResize75
        rbResize100.isSelected = selectedButton == rbResize100
        rbResize125.isSelected = selectedButton == rbResize125
        rbResize150.isSelected = selectedButton == rbResize150
    }

    /**
     * Same rule for the four scale buttons.
     */
    private fun setScaleButtonSelected(selectedButton: RadioButton?) {
        rbScaleAuto.isSelected = selectedButton == rbScaleAuto
        rbScaleFill.isSelected = selectedButton == rbScaleFill
        rbScaleClip.isSelected = selectedButton == rbScaleClip
        rbAiFullScreen.isSelected = selectedButton == rbAiFullScreen
    }

    /**
     * Same rule for the four long-press speed buttons; rbSpeed3 to rbSpeed5 may be hidden but are
     * still cleared here.
     */
    private fun setSpeedButtonSelected(selectedButton: RadioButton?) {
        rbSpeed2.isSelected = selectedButton == rbSpeed2
        rbSpeed3.isSelected = selectedButton == rbSpeed3
        rbSpeed4.isSelected = selectedButton == rbSpeed4
        rbSpeed5.isSelected = selectedButton == rbSpeed5
    }

    /**
     * Binds every lateinit view from the inflated layout. It must run after inflation and before
     * any other member touches a view, because reading an unset lateinit field throws
     * UninitializedPropertyAccessException.
     */
    private fun initView() {
        // 滚动区域
        scrollView = findViewById(R.id.scroll_view)
        // Hides the scroll bar and turns off the overscroll effect.
        scrollView.isVerticalScrollBarEnabled = false
        scrollView.overScrollMode = View.OVER_SCROLL_NEVER
        // Replaces the params from the XML with match-parent in both directions plus a 23dp top
        // margin, so the scroll area starts below the panel's top edge.
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        layoutParams.topMargin = DimenUtil.dp(23F)
        scrollView.layoutParams = layoutParams

        // 分享区域
        flShare = findViewById(R.id.fl_share)
        llDownloadItem = findViewById(R.id.ll_download_item)
        flDownload = findViewById(R.id.fl_download)
        flCast = findViewById(R.id.fl_cast)
        flAudio = findViewById(R.id.fl_audio)
        flSendToPc = findViewById(R.id.fl_send_to_pc)
        // Icon and label views for the five action tiles; onThemeChanged recolors them but does
        // not change their text.
        ivShareIcon = findViewById(R.id.iv_share_icon)
        ivDownloadIcon = findViewById(R.id.iv_download_icon)
        ivCastIcon = findViewById(R.id.iv_cast_icon)
        ivAudioIcon = findViewById(R.id.iv_audio_icon)
        ivSendToPcIcon = findViewById(R.id.iv_send_to_pc_icon)
        tvShare = findViewById(R.id.tv_share)
        tvDownload = findViewById(R.id.tv_download)
        tvCast = findViewById(R.id.tv_cast)
        tvAudio = findViewById(R.id.tv_audio)
        tvSendToPc = findViewById(R.id.tv_send_to_pc)

        // 字幕配置
        clSubtitle = findViewById(R.id.cl_more_subtitle_item)
        tvSubtitle = findViewById(R.id.tv_subtitle)
        tvSubtitleResult = findViewById(R.id.tv_subtitle_result)

        // 多语言
        clMoreLanguageItem = findViewById(R.id.cl_more_language_item)
        tvLanguage = findViewById(R.id.tv_language)
        tvLanguageResult = findViewById(R.id.tv_language_result)

        // 定位锚点
        clAnchorItem = findViewById(R.id.cl_anchor_item)
        tvAnchor = findViewById(R.id.tv_anchor)
        tvAnchorValue = findViewById(R.id.tv_anchor_value)

        // 播放方式
        tvPlayWay = findViewById<TextView>(R.id.tv_play_way)
        tvPlayWayTip = findViewById<TextView>(R.id.tv_play_way_tip)

        // 自动上滑
        clAutoSwipeUpItem = findViewById(R.id.cl_auto_swipe_up_item)
        tvAutoSwipeUpTitle = findViewById(R.id.tv_auto_swipe_up_title)
        tvAutoSwipeUpSubtitle = findViewById(R.id.tv_auto_swipe_up_subtitle)
        switchAutoSwipeUp = findViewById(R.id.switch_auto_swipe_up)

        // 暂停播放
        tvPausePlay = findViewById(R.id.tv_pause_play)
        tvPausePlayResult = findViewById(R.id.tv_pause_play_value)

        // 长按倍速
        tvLongPressSpeed = findViewById(R.id.tv_long_press_speed)

        // 上下滑动
        tvDownUpScroll = findViewById(R.id.tv_down_up_scroll)
        tvDownUpScrollValue = findViewById(R.id.tv_down_up_scroll_value)

        // 步进
        clForwardStepItem = findViewById(R.id.cl_forward_step_item)
        tvForwardStep = findViewById(R.id.tv_forward_step)
        tvForwardStepSubtitle = findViewById(R.id.tv_forward_step_subtitle)
        tvForwardStepValue = findViewById(R.id.tv_forward_step_value)

        // 更多设置
        tvMoreSetting = findViewById(R.id.tv_more_setting)

        // 问题反馈
        clFeedbackItem = findViewById(R.id.cl_feedback_item)
        tvFeedback = findViewById(R.id.tv_feedback)

        // 播放方式
        clPlayWayItem = findViewById(R.id.cl_play_way_item)
        // The play-way group and its three buttons. The group listener installed in onThemeChanged
        // sends the intent and sets the highlight.
        rgPlayWay = findViewById(R.id.rg_play_way)
        rbAutoPlay = findViewById(R.id.rb_auto_play)
        rbLoopPlay = findViewById(R.id.rb_loop_play)
        rbSinglePlay = findViewById(R.id.rb_single_play)

        // 长按倍速
        rgLongPressSpeed = findViewById(R.id.rg_long_press_speed)

        // 后台播放
        val clBackgroundPlay = findViewById<ConstraintLayout?>(R.id.cl_background_play)
        tvBgPlayTitle = findViewById<TextView>(R.id.tv_background_play_title)
        tvBgPlaySubTitle = findViewById<TextView>(R.id.tv_background_play_subtitle)
        switchBgPlay = findViewById<BooleanSettingItemViewCheckBox>(R.id.switch_background_play)
        bgPlayNewTag = findViewById<ImageView>(R.id.iv_bg_play_tag_new)

        // 定时退出
        clTimingExitPlay = findViewById<ConstraintLayout>(R.id.cl_timing_exit)
        tvTimingExitTitle = findViewById<TextView>(R.id.tv_timing_exit)
        tvTimingExitValue = findViewById<TextView>(R.id.tv_timing_exit_value)
        ivTimingExitArrow = findViewById<ImageView>(R.id.iv_timing_exit_arrow)

        // 倍速
        rbSpeed2 = findViewById(R.id.rb_speed_2)
        rbSpeed3 = findViewById<RadioButton>(R.id.rb_speed_3)
        rbSpeed4 = findViewById<RadioButton>(R.id.rb_speed_4)
        rbSpeed5 = findViewById<RadioButton>(R.id.rb_speed_5)

        // 箭头
        ivSubtitleArrow = findViewById(R.id.iv_subtitle_arrow)
        ivLanguageArrow = findViewById(R.id.iv_language_arrow)
        ivAnchorArrow = findViewById(R.id.iv_anchor_arrow)
        ivForwardArrow = findViewById(R.id.iv_forward_step_arrow)
        ivPausePlayArrow = findViewById(R.id.iv_pause_play_arrow)
        ivDownUpScrollArrow = findViewById(R.id.iv_down_up_scroll_arrow)
        clMoreSettingItem = findViewById(R.id.cl_more_setting_item)
        ivMoreSettingArrow = findViewById(R.id.iv_more_setting_arrow)
        ivFeedbackArrow = findViewById(R.id.iv_feedback_arrow)

        // 分割线
        vDivider1 = findViewById(R.id.v_divider_1)
        vPlayWayDivider1 = findViewById(R.id.v_play_way_divider_1)
        vPlayWayDivider2 = findViewById(R.id.v_play_way_divider_2)
        vLongPressSpeedDivider1 = findViewById(R.id.v_long_press_speed_divider_1)
        vLongPressSpeedDivider2 = findViewById(R.id.v_long_press_speed_divider_2)
        vLongPressSpeedDivider3 = findViewById(R.id.v_long_press_speed_divider_3)

        // 播放缩放
        clScaleItem = findViewById(R.id.cl_scale_item)
        tvPlayScale = findViewById(R.id.tv_play_scale)
        tvPlayScaleSubtitle = findViewById(R.id.tv_play_scale_subtitle)
        rgScale = findViewById(R.id.rg_scale)
        rbScaleAuto = findViewById(R.id.rb_scale_auto)
        rbScaleFill = findViewById(R.id.rb_scale_fill)
        rbScaleClip = findViewById(R.id.rb_scale_clip)
        rbAiFullScreen = findViewById(R.id.rb_ai_fullscreen)

        // 视图大小
        clResizeItem = findViewById(R.id.cl_resize_item)
        tvViewResize = findViewById(R.id.tv_view_resize)
        tvViewResizeSubtitle = findViewById(R.id.tv_view_resize_subtitle)
        rgResize = findViewById(R.id.rg_resize)
        rbResize50 = findViewById(R.id.rb_resize_50)
        rbResize75 = findViewById(R.id.rb_resize_75)
        rbResize100 = findViewById(R.id.rb_resize_100)
        rbResize125 = findViewById(R.id.rb_resize_125)
        rbResize150 = findViewById(R.id.rb_resize_150)

        // 暂停播放
        clPausePlayItem = findViewById(R.id.cl_pause_play_item)
        // 上下滑动
        clDownUpScrollItem = findViewById(R.id.cl_down_up_scroll_item)
    }

    /**
     * Recolors every row for themeType, where 1 selects the values named dark and any other value
     * the light ones. It then installs all listeners and applies the speed feature flag.
     * setOnClickListener and setOnCheckedChangeListener replace any previous listener, so calling
     * this again does not stack handlers.
     */
    override fun onThemeChanged() {
        val bgLight = "#FFF8F8F8"
        val bgDark = "#ff333333"
        val tintLight = "#ff222222"
        val tintDark = "#ffffffff"
        val subTitleColorDark = "#ff333333"

        val bgColor = Color.parseColor(if (themeType == 1) bgDark else bgLight)
        // Builds one rounded-rect drawable with 8 on every corner and assigns it to all five
        // action tiles, so they share a single instance.
        val drawableId = ShapeDrawables.createRoundRect(bgColor, 8F, 8F, 8F, 8F)
        val textColor = Color.parseColor(if (themeType == 1) tintDark else tintLight)
        // Icons and labels use the same tint in each theme.
        val iconColor = Color.parseColor(if (themeType == 1) tintDark else tintLight)

        // 分享区域
        flShare.background = drawableId
        // Each action icon is an SVG asset recolored to iconColor, so a theme change redraws them
        // instead of relying on XML tints.
        ivShareIcon.setImageDrawable(
            ResourceUtil.svgDrawable(
                "cloud_oblenex_share.svg",
                iconColor, 320
            )
        )
        tvShare.setTextColor(textColor)
        flDownload.background = drawableId
        ivDownloadIcon.setImageDrawable(
            ResourceUtil.svgDrawable(
                "cloud_oblenex_download.svg",
                iconColor, 320
            )
        )
        tvDownload.setTextColor(textColor)
        flCast.background = drawableId
        ivCastIcon.setImageDrawable(
            ResourceUtil.svgDrawable(
                "cloud_oblenex_cast.svg",
                iconColor,
                320
            )
        )
        tvCast.setTextColor(textColor)
        flAudio.background = drawableId
        ivAudioIcon.setImageDrawable(
            ResourceUtil.svgDrawable(
                "cloud_oblenex_audio.svg",
                iconColor,
                320
            )
        )
        tvAudio.setTextColor(textColor)
        flSendToPc.background = drawableId
        ivSendToPcIcon.setImageDrawable(
            ResourceUtil.svgDrawable(
                "cloud_oblenex_send_to_pc.svg",
                iconColor,
                320
            )
        )
        tvSendToPc.setTextColor(textColor)

        // One color is used for all six divider lines; in themeType 1 it is the same value as
        // subTitleColorDark above.
        val dividerColor = Color.parseColor(if (themeType != 1) "#ffeeeeee" else subTitleColorDark)
        vDivider1.setBackgroundColor(dividerColor)
        vPlayWayDivider1.setBackgroundColor(dividerColor)
        vPlayWayDivider2.setBackgroundColor(dividerColor)
        vLongPressSpeedDivider1.setBackgroundColor(dividerColor)
        vLongPressSpeedDivider2.setBackgroundColor(dividerColor)
        vLongPressSpeedDivider3.setBackgroundColor(dividerColor)

        // tvColor is for row titles, tvValueColor for the current-value text on the right and
        // tvSubTitleColor for secondary lines; each row below uses one of the three.
        val tvColor = Color.parseColor(if (themeType != 1) "#ff222222" else "#ffffffff")
        val tvValueColor = Color.parseColor(if (themeType == 1) "#FFCCCCCC" else "#FF666666")
        val tvSubTitleColorLight = "#FF999999"
        val tvSubTitleColorDark = "#FF666666"
        val tvSubTitleColor = Color.parseColor(
            if (themeType == 1) tvSubTitleColorDark
            else tvSubTitleColorLight
        )

        // 字幕配置
        tvSubtitle.setTextColor(tvColor)
        tvSubtitleResult.setTextColor(tvValueColor)

        // 多语言
        tvLanguage.setTextColor(tvColor)
        tvLanguageResult.setTextColor(tvValueColor)

        // 定位锚点
        tvAnchor.setTextColor(tvColor)
        tvAnchorValue.setTextColor(tvSubTitleColor)

        // 播放方式
        tvPlayWay.setTextColor(tvColor)

        // The play-way tip badge gets a freshly built rounded background with a 4dp radius on each
        // call, rather than a shared drawable.
        val tvPlayWayTipBgColor = Color.parseColor(
            if (themeType != 1) "#0D0D53FF"
            else "#FF666666"
        )
        val tvPlayWayTipTextColor = Color.parseColor(
            if (themeType == 1) "#FF222222"
            else "#FF0D53FF"
        )
        tvPlayWayTip.setTextColor(tvPlayWayTipTextColor)
        val tvPlayWayTipBg = GradientDrawable()
        tvPlayWayTipBg.setShape(GradientDrawable.RECTANGLE)
        tvPlayWayTipBg.setColor(tvPlayWayTipBgColor)
        tvPlayWayTipBg.setCornerRadius(DimenUtil.dp(4F).toFloat())
        tvPlayWayTip.background = tvPlayWayTipBg

        tvPausePlay.setTextColor(tvColor)
        tvPlayScale.setTextColor(tvColor)
        tvAutoSwipeUpTitle.setTextColor(tvColor)
        tvAutoSwipeUpSubtitle.setTextColor(tvSubTitleColor)
        tvBgPlayTitle.setTextColor(tvColor)
        tvTimingExitTitle.setTextColor(tvColor)
        tvTimingExitValue.setTextColor(tvSubTitleColor)
        tvViewResize.setTextColor(tvColor)
        tvPlayScaleSubtitle.setTextColor(tvSubTitleColor)
        tvBgPlaySubTitle.setTextColor(tvSubTitleColor)
        tvViewResizeSubtitle.setTextColor(tvSubTitleColor)
        tvLongPressSpeed.setTextColor(tvColor)
        tvForwardStep.setTextColor(tvColor)
        tvForwardStepSubtitle.setTextColor(tvSubTitleColor)
        tvForwardStepValue.setTextColor(tvValueColor)
        tvMoreSetting.setTextColor(tvColor)
        tvFeedback.setTextColor(tvColor)
        tvDownUpScroll.setTextColor(tvColor)
        tvDownUpScrollValue.setTextColor(tvValueColor)

        // 播放缩放
        clScaleItem.visibility = if (themeType == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }

        clPausePlayItem.visibility = if (themeType == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }

        clResizeItem.visibility = if (themeType == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }

        clDownUpScrollItem.visibility = if (themeType == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Raw ARGB ints for option text: one checked and one unchecked shade per theme.
        val playWayCheckedTextColor = 0xff222222.toInt()
        val playWayUnCheckedTextColor = 0xff999999.toInt()
        val playWayDarkCheckedTextColor = 0xffffffff.toInt()
        val playWayDarkUnCheckedTextColor = 0xff666666.toInt()
        // Color list keyed on state_selected. The first matching state wins, so a selected button
        // takes the first color and any other button takes the second. Because it keys on
        // selection rather than checked state, the set*ButtonSelected helpers and the setters
        // below must set isSelected for the highlight to change.
        val playWayState = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(-android.R.attr.state_selected)
            ),
            intArrayOf(
                if (themeType == 1) playWayDarkCheckedTextColor else playWayCheckedTextColor,
                if (themeType == 1) playWayDarkUnCheckedTextColor else playWayUnCheckedTextColor
            )
        )
        rbAutoPlay.setTextColor(playWayState)
        rbLoopPlay.setTextColor(playWayState)
        rbSinglePlay.setTextColor(playWayState)
        rbScaleAuto.setTextColor(playWayState)
        rbScaleFill.setTextColor(playWayState)
        rbScaleClip.setTextColor(playWayState)
        rbAiFullScreen.setTextColor(playWayState)
        rbResize50.setTextColor(playWayState)
        rbResize75.setTextColor(playWayState)
        rbResize100.setTextColor(playWayState)
        rbResize125.setTextColor(playWayState)
        rbResize150.setTextColor(playWayState)
        rbSpeed2.setTextColor(playWayState)
        rbSpeed3.setTextColor(playWayState)
        rbSpeed4.setTextColor(playWayState)
        rbSpeed5.setTextColor(playWayState)

        // 播放方式
        rgPlayWay.setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                R.id.rb_auto_play -> {
                    morePanelController.handleIntent(VideoIntent.SetPlayWay(0))
                    setPlayWayButtonSelected(rbAutoPlay)
                }
                R.id.rb_loop_play -> {
                    morePanelController.handleIntent(VideoIntent.SetPlayWay(1))
                    setPlayWayButtonSelected(rbLoopPlay)
                }
                R.id.rb_single_play -> {
                    morePanelController.handleIntent(VideoIntent.SetPlayWay(2))
                    setPlayWayButtonSelected(rbSinglePlay)
                }
            }
            itemStore.dispatch(CloudPlayerItemReducer(showPlayWayTip = false))
        }

        // 画面缩放
        rgScale.setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                R.id.rb_scale_auto -> {
                    morePanelController.handleIntent(VideoIntent.SetScaleMode(VideoScaleMode.FIT))
                    setScaleButtonSelected(rbScaleAuto)
                }
                R.id.rb_scale_fill -> {
                    morePanelController.handleIntent(VideoIntent.SetScaleMode(VideoScaleMode.FIT_WITH_STRETCH))
                    setScaleButtonSelected(rbScaleFill)
                }
                R.id.rb_scale_clip -> {
                    morePanelController.handleIntent(VideoIntent.SetScaleMode(VideoScaleMode.FIT_WITH_CROPPING))
                    setScaleButtonSelected(rbScaleClip)
                }
                R.id.rb_ai_fullscreen -> {
                    morePanelController.handleIntent(VideoIntent.SetScaleMode(VideoScaleMode.AI_FULLSCREEN))
                    setScaleButtonSelected(rbAiFullScreen)
                }
            }
        }

        // 视图大小
        rgResize.setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                R.id.rb_resize_50 -> {
                    morePanelController.handleIntent(VideoIntent.SetResizeMode(ResizeMode.R_50))
                    setResizeButtonSelected(rbResize50)
                }
                R.id.rb_resize_75 -> {
                    morePanelController.handleIntent(VideoIntent.SetResizeMode(ResizeMode.R_75))
                    setResizeButtonSelected(rbResize75)
                }
                R.id.rb_resize_100 -> {
                    morePanelController.handleIntent(VideoIntent.SetResizeMode(ResizeMode.R_100))
                    setResizeButtonSelected(rbResize100)
                }
                R.id.rb_resize_125 -> {
                    morePanelController.handleIntent(VideoIntent.SetResizeMode(ResizeMode.R_125))
                    setResizeButtonSelected(rbResize125)
                }
                R.id.rb_resize_150 -> {
                    morePanelController.handleIntent(VideoIntent.SetResizeMode(ResizeMode.R_150))
                    setResizeButtonSelected(rbResize150)
                }
            }
        }

        // 倍速
        rgLongPressSpeed.setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                R.id.rb_speed_2 -> {
                    morePanelController.handleIntent(EffectEvents.SpeedSelected(PlaySpeed.SPEED_200))
                    setSpeedButtonSelected(rbSpeed2)
                }
                R.id.rb_speed_3 -> {
                    morePanelController.handleIntent(EffectEvents.SpeedSelected(PlaySpeed.SPEED_300))
                    setSpeedButtonSelected(rbSpeed3)
                }
                R.id.rb_speed_4 -> {
                    morePanelController.handleIntent(EffectEvents.SpeedSelected(PlaySpeed.SPEED_400))
                    setSpeedButtonSelected(rbSpeed4)
                }
                R.id.rb_speed_5 -> {
                    morePanelController.handleIntent(EffectEvents.SpeedSelected(PlaySpeed.SPEED_500))
                    setSpeedButtonSelected(rbSpeed5)
                }
            }
        }

        // One tint, chosen by themeType, is used for all nine arrow icons, separately from the
        // text colors above.
        val subTitleColor = Color.parseColor(
            if (themeType == 1) "#ff999999"
            else "#ff666666"
        )
        ivSubtitleArrow.setImageDrawable(
            ResourceUtil.svgDrawable(
                "cloud_oblenex_arrow.svg",
                subTitleColor,
                320
            )
        )
        ivLanguageArrow.setImageDrawable(
            ResourceUtil.svgDrawable(
                "cloud_oblenex_arrow.svg",
                subTitleColor,
                320
            )
        )
        // setVideoSize later controls this arrow's visibility and hides it when the anchor cannot
        // be set.
        ivAnchorArrow.setImageDrawable(
            ResourceUtil.svgDrawable(
                "cloud_oblenex_arrow.svg",
                subTitleColor,
                320
            )
        )
        ivForwardArrow.setImageDrawable(
            ResourceUtil.svgDrawable(
                "cloud_oblenex_arrow.svg",
                subTitleColor,
                320
            )
        )
        ivPausePlayArrow.setImageDrawable(
            ResourceUtil.svgDrawable(
                "cloud_oblenex_arrow.svg",
                subTitleColor,
                320
            )
        )
        ivDownUpScrollArrow.setImageDrawable(
            ResourceUtil.svgDrawable(
                "cloud_oblenex_arrow.svg",
                subTitleColor, 320
            )
        )
        ivMoreSettingArrow.setImageDrawable(
            ResourceUtil.svgDrawable(
                "cloud_oblenex_arrow.svg",
                subTitleColor,
                320
            )
        )
        ivFeedbackArrow.setImageDrawable(
            ResourceUtil.svgDrawable(
                "cloud_oblenex_arrow.svg",
                subTitleColor,
                320
            )
        )
        ivTimingExitArrow.setImageDrawable(
            ResourceUtil.svgDrawable(
                "cloud_oblenex_arrow.svg",
                subTitleColor, 320
            )
        )

        // 分享区域
        flShare.setOnClickListener { morePanelController.handleIntent(VideoIntent.Share) }
        flDownload.setOnClickListener { morePanelController.handleIntent(VideoIntent.Download) }
        flCast.setOnClickListener { morePanelController.handleIntent(VideoIntent.Cast) }
        flAudio.setOnClickListener { morePanelController.handleIntent(VideoIntent.Audio) }
        flSendToPc.setOnClickListener { morePanelController.handleIntent(VideoIntent.SendToPc) }
        clSubtitle.setOnClickListener { morePanelController.handleIntent(VideoIntent.Subtitle) }
        clMoreLanguageItem.setOnClickListener { morePanelController.handleIntent(VideoIntent.Language) }
        clTimingExitPlay.setOnClickListener { morePanelController.handleIntent(VideoIntent.TimingExit) }
        clForwardStepItem.setOnClickListener { morePanelController.handleIntent(VideoIntent.ForwardStep) }
        clPausePlayItem.setOnClickListener { morePanelController.handleIntent(VideoIntent.PausePlay) }
        clDownUpScrollItem.setOnClickListener { morePanelController.handleIntent(VideoIntent.DownUpScroll) }
        clMoreSettingItem.setOnClickListener { morePanelController.handleIntent(VideoIntent.MoreSetting) }
        clFeedbackItem.setOnClickListener { morePanelController.handleIntent(VideoIntent.Feedback) }
        // Tapping background play toggles the box; the checked-change listener below is where the
        // new value reaches the controller as SetBackgroundPlay.
        switchBgPlay.setOnClickListener { switchBgPlay.toggle() }
        switchBgPlay.setOnCheckedChangeListener { _, isChecked ->
            morePanelController.handleIntent(VideoIntent.SetBackgroundPlay(isChecked))
        }
        // Auto-swipe-up sends the negation of the current select status without changing the
        // switch itself; setPrepared is the member here that writes its status.
        switchAutoSwipeUp.setOnClickListener {
            val value = !switchAutoSwipeUp.getSelectStatus()
            morePanelController.handleIntent(VideoIntent.SetAutoSwipeUp(value))
        }

        // 3倍及以上倍速仅在系统属性开启时显示
        var shouldEnable = UrlUtils.getBooleanProperty("ro.global.feature.play_speed_10x")
        vLongPressSpeedDivider1.visibility = if (shouldEnable) View.VISIBLE else View.GONE
        vLongPressSpeedDivider2.visibility = if (shouldEnable) View.VISIBLE else View.GONE
        vLongPressSpeedDivider3.visibility = if (shouldEnable) View.VISIBLE else View.GONE
        rbSpeed3.visibility = if (shouldEnable) View.VISIBLE else View.GONE
        rbSpeed4.visibility = if (shouldEnable) View.VISIBLE else View.GONE
        rbSpeed5.visibility = if (shouldEnable) View.VISIBLE else View.GONE
    }

    /**
     * Writes the auto-swipe-up switch status; prepared true shows it as selected.
     */
    override fun setPrepared(prepared: Boolean) {
        switchAutoSwipeUp.setSelectedStatus(prepared)
    }

    /**
     * Shows or hides the whole auto-swipe-up row.
     */
    override fun setControlsVisible(visible: Boolean) {
        clAutoSwipeUpItem.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * loading true shows the download tile wrapper; false removes it from layout with GONE.
     */
    override fun setLoading(loading: Boolean) {
        llDownloadItem.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * Shows the play-way tip only while playing is true.
     */
    override fun setPlaying(playing: Boolean) {
        tvPlayWayTip.visibility = if (playing) View.VISIBLE else View.GONE
    }

    /**
     * The language row is visible when locked is true and GONE otherwise. refreshItems writes the
     * same row, so whichever runs last decides.
     */
    override fun setLocked(locked: Boolean) {
        clMoreLanguageItem.visibility = if (locked) View.VISIBLE else View.GONE
    }

    /**
     * Indexes 0, 1 and 2 mark the auto, loop and single play-way buttons, matching the values the
     * play-way listener sends. Only the matching button is set, and the others keep their current
     * flag. For example, index 1 sets rbLoopPlay.isSelected and leaves rbAutoPlay as it was. Any
     * other index changes nothing.
     */
    override fun setVolume(index: Int) {
        if (index == 0) {
            rbAutoPlay.isSelected = true
        } else if (index == 1) {
            rbLoopPlay.isSelected = true
        } else if (index == 2) {
            rbSinglePlay.isSelected = true
        }
    }

    /**
     * Sets isSelected on the button for value without clearing the others. Values outside the five
     * listed fall into the empty else.
     */
    override fun setResizeMode(value: ResizeMode) {
        when (value) {
            ResizeMode.R_50 -> rbResize50.isSelected = true
            ResizeMode.R_75 -> rbResize75.isSelected = true
            ResizeMode.R_100 -> rbResize100.isSelected = true
            ResizeMode.R_125 -> rbResize125.isSelected = true
            ResizeMode.R_150 -> rbResize150.isSelected = true
            else -> {}
        }
    }

    /**
     * Same pattern for scale mode; unlisted modes change nothing.
     */
    override fun setScaleMode(value: VideoScaleMode) {
        when (value) {
            VideoScaleMode.FIT -> rbScaleAuto.isSelected = true
            VideoScaleMode.FIT_WITH_STRETCH -> rbScaleFill.isSelected = true
            VideoScaleMode.FIT_WITH_CROPPING -> rbScaleClip.isSelected = true
            VideoScaleMode.AI_FULLSCREEN -> rbAiFullScreen.isSelected = true
            else -> {}
        }
    }

    /**
     * fullscreen true shows the subtitle row; setSubtitleVisible writes the same row.
     */
    override fun setFullscreen(fullscreen: Boolean) {
        clSubtitle.visibility = if (fullscreen) View.VISIBLE else View.GONE
    }

    /**
     * Writes the status of the background-play switch, not of a subtitle view.
     */
    override fun setSubtitleEnabled(enabled: Boolean) {
        switchBgPlay.setSelectedStatus(enabled)
    }

    /**
     * Asks VideoAnchorManager whether the anchor can be set for this size and the current page
     * state. When it can, the row gets a click listener that sends VideoIntent.Anchor, and
     * "movie_header" is added to the controller's visibleItems. Otherwise the row shows a fixed
     * message and the item is removed from visibleItems.
     */
    override fun setVideoSize(width: Int, height: Int) {
        val canShowPlaybackAnchor = VideoAnchorManager.canShowPlaybackAnchor(
            width, height, pageStore.state.value
        )
        ivAnchorArrow.visibility = if (canShowPlaybackAnchor) View.VISIBLE else View.GONE
        // The arrow and the value text always take opposite visibility, so exactly one of them
        // shows.
        tvAnchorValue.visibility = if (canShowPlaybackAnchor) View.GONE else View.VISIBLE
        if (!canShowPlaybackAnchor) {
            tvAnchorValue.text = "当前视频不支持设置"
            clAnchorItem.setClickable(false)
            clAnchorItem.setOnClickListener(null)
            morePanelController.visibleItems.remove("movie_header")
        } else {
            clAnchorItem.setClickable(true)
            clAnchorItem.setOnClickListener { morePanelController.handleIntent(VideoIntent.Anchor) }
            morePanelController.visibleItems.add("movie_header")
        }
    }

    /**
     * True while the scroll view is not at its top, since a negative direction asks about
     * scrolling toward the start. Each read also logs the value.
     */
    override val canScrollUp: Boolean
        get() {
            val canScrollUp = scrollView.canScrollVertically(-1)
            Logger2.log("AbstractVideoPanel", "canScrollUp: " + canScrollUp)
            return canScrollUp
        }

    /** 面板展示统计：由控制器记录可见功能项并上报 */
    fun statMorePanelShow() {
        morePanelController.reportPanelShown()
    }

    /**
     * Reports the close with close_method "glide" when isGlide is true and "blank" otherwise. When
     * buildStatBundle returns null, nothing is reported. The base params come from
     * KmpVideoUtStatHelper and get close_method added before dispatch.
     */
    fun statCloseMorePanel(isGlide: Boolean = false) {
        val videoStat = EditorStatSource.buildStatBundle(pageStore, itemStore)
        val closeMethodStr = when {
            isGlide -> "glide"
            else -> "blank"
        }
        videoStat?.let { stat ->
            val statParams = KmpVideoUtStatHelper.buildBaseParams(stat)
            statParams["close_method"] = closeMethodStr
            StatDispatcher.instance.report(
                UtEventIds.closeMorePanel(),
                statParams
            )
        }
    }

    /**
     * Sends the panel-shown report through the controller before the base release runs; this is
     * the same call statMorePanelShow makes.
     */
    override fun release() {
        morePanelController.reportPanelShown()
        super.release()
    }

    /**
     * From the bottom the width is -1, which equals ViewGroup.LayoutParams.MATCH_PARENT. Otherwise
     * it is the device height times 0.5 on a pad or 0.6 elsewhere, truncated and capped at the
     * device width. For example, a phone 2400 wide and 1080 high gives min(2400, 648) = 648.
     */
    override fun getPanelWidth(): Int {
        return if (mShowFrom == ShowFrom.Bottom) {
            -1
        } else {
            minOf(
                ScreenUtilHelper.device.deviceWidth,
                (ScreenUtilHelper.device.deviceHeight * (if (DeviceTypeUtils.isPad(context)) 0.5 else 0.6)).toInt()
            )
        }
    }

    /**
     * Height always fills the parent, whichever side the panel comes from.
     */
    override fun getPanelHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * The title string is shown as the up/down-scroll row's value.
     */
    override fun setTitle(value: String) {
        tvDownUpScrollValue.text = value
    }

    /**
     * A non-null track is formatted and ellipsized to fit the screen width minus 200dp. Null
     * clears the value text rather than leaving the previous track shown.
     */
    override fun setAudioTrack(info: AudioTrackInfo?) {
        if (info != null) {
            val textValue = AudioTrackFormatter.format(info)
            tvLanguageResult.text = TextEllipsizer.ellipsize(
                textValue,
                ResourceUtil.limitWidth(ScreenUtilHelper.device.deviceWidth - DimenUtil.dp(200F)),
                5,
                11F,
                1
            )
        } else {
            tvLanguageResult.text = ""
        }
    }

    /**
     * Positive progress shows that number followed by 秒, so 10 gives "10秒"; zero and negative
     * values show 关闭.
     */
    override fun setProgress(progress: Int) {
        if (progress > 0) tvForwardStepValue.text = progress.toString() + "秒"
        else tvForwardStepValue.text = "关闭"
    }

    /**
     * Shows showText as the subtitle row's value, ellipsized with the same width and arguments as
     * setAudioTrack.
     */
    override fun setCoverUrl(showText: String) {
        tvSubtitleResult.text = TextEllipsizer.ellipsize(
            showText,
            ResourceUtil.limitWidth(ScreenUtilHelper.device.deviceWidth - DimenUtil.dp(200F)),
            5,
            11F,
            1
        )
    }

    /**
     * The bare VISIBLE and GONE here are the View constants this panel inherits.
     */
    override fun setScaleVisible(visible: Boolean) {

        clScaleItem.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * Writes the same row as setFullscreen; whichever runs last wins.
     */
    override fun setSubtitleVisible(visible: Boolean) {
        clSubtitle.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * Resize row; setRepeat and onThemeChanged also write it.
     */
    override fun setScreenSizeVisible(visible: Boolean) {
        clResizeItem.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * Pause-play row; setAutoPlay and onThemeChanged also write it.
     */
    override fun setPausePlayVisible(visible: Boolean) {
        clPausePlayItem.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * Up/down-scroll row; setBuffering and onThemeChanged also write it.
     */
    override fun setSlideUpDownVisible(visible: Boolean) {
        clDownUpScrollItem.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * Forward-step row; setMuted writes the same row.
     */
    override fun setStepLengthVisible(visible: Boolean) {
        clForwardStepItem.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * The audio-track row (its value is set by setAudioTrack) shows only when the video has tracks
     * to pick from.
     */
    override fun refreshItems(showAudioTrack: Boolean) {
        clMoreLanguageItem.visibility = if (showAudioTrack) VISIBLE else GONE
    }

    /**
     * The auto-play status text goes to the timing-exit row, as setErrorMessage does.
     */
    override fun onStatusText(text: String) {
        tvTimingExitValue.text = text
    }

    /**
     * repeat true shows the resize row.
     */
    override fun setRepeat(repeat: Boolean) {
        clResizeItem.visibility = if (repeat) VISIBLE else GONE
    }

    /**
     * Writes the timing-exit value text, the same view that onStatusText fills.
     */
    override fun setErrorMessage(text: String) {
        tvTimingExitValue.text = text
    }

    /**
     * The url string is shown as the pause-play row's value.
     */
    override fun setVideoUrl(value: String) {
        tvPausePlayResult.text = value
    }

    /**
     * Compares by PlaySpeed.value, so any instance whose value equals one of the four constants
     * matches. Other speeds change nothing, and the other buttons keep their flags.
     */
    override fun setPlaySpeed(playSpeed: PlaySpeed) {
        when {
            playSpeed.value == PlaySpeed.SPEED_200.value -> rbSpeed2.isSelected = true
            playSpeed.value == PlaySpeed.SPEED_300.value -> rbSpeed3.isSelected = true
            playSpeed.value == PlaySpeed.SPEED_400.value -> rbSpeed4.isSelected = true
            playSpeed.value == PlaySpeed.SPEED_500.value -> rbSpeed5.isSelected = true
        }
    }

    /**
     * Shows or hides the whole play-way row.
     */
    override fun setPlayWayVisible(visible: Boolean) {
        clPlayWayItem.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * Only true triggers updateBgPlayNewTag, and false leaves the badge as it is. Each true call
     * can use up one showing of the badge.
     */
    override fun setMorePanelEnabled(value: Boolean) {
        if (value) updateBgPlayNewTag()
    }

    /**
     * After the base class's work, while CloudVideoConfig.backgroundPlayTagCount is below
     * newTagMaxCount, it shows the badge and increments the count; otherwise it hides the badge.
     * With a limit of 3, the first three calls show it and raise the count to 3, and the fourth
     * and later calls hide it. The count rises on every call that shows the badge.
     */
    override fun updateBgPlayNewTag() {
        super.updateBgPlayNewTag()
        // 后台播放“新”标签只展示有限次数
        val config = CloudVideoConfig
        val tagCount = config.backgroundPlayTagCount
        val maxCount = config.newTagMaxCount
        if (tagCount < maxCount) {
            config.backgroundPlayTagCount = (tagCount + 1)
            bgPlayNewTag.visibility = View.VISIBLE
        } else {
            bgPlayNewTag.visibility = View.GONE
        }
    }

    /**
     * muted true shows the forward-step row.
     */
    override fun setMuted(muted: Boolean) {
        clForwardStepItem.visibility = if (muted) VISIBLE else GONE
    }

    /**
     * looping true shows the timing-exit row.
     */
    override fun setLooping(looping: Boolean) {
        clTimingExitPlay.visibility = if (looping) VISIBLE else GONE
    }

    /**
     * autoPlay true shows the pause-play row.
     */
    override fun setAutoPlay(autoPlay: Boolean) {
        clPausePlayItem.visibility = if (autoPlay) VISIBLE else GONE
    }

    /**
     * buffering true shows the up/down-scroll row.
     */
    override fun setBuffering(buffering: Boolean) {
        clDownUpScrollItem.visibility = if (buffering) VISIBLE else GONE
    }
}
