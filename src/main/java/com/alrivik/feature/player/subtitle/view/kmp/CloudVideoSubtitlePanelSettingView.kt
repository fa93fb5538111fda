/*
 * Builds the subtitle settings panel of the cloud video player and connects its rows for text
 * size, text colour, background opacity, position, delay and auto cache to a SubtitleController.
 * User input flows out: each listener wired in init calls a companion-object handler that takes
 * the panel as an argument, and most of these send a SubtitleIntent and then refresh part of the
 * panel. Stored state flows in through applySettingInfo, which moves every control to match a
 * SubtitleSettingInfo. Nearly every path ends in updateResetAndButtonColors, which greys the reset
 * control when the visible values equal the defaults and recolours the size buttons.
 * onThemeChanged reapplies colours and assets for the current theme, and it runs again whenever
 * touch goes idle.
 */
package com.alrivik.feature.player.subtitle.view.kmp

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView

import java.util.Locale

import androidx.constraintlayout.widget.ConstraintLayout

import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.controller.SubtitleController
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.utils.AiSubtitleInfoBuilder
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.player.ui.layers.AbstractVideoPanel
import com.alrivik.feature.player.ui.layers.PanelDrawableFactory
import com.alrivik.feature.player.ui.layers.ShowFrom
import com.alrivik.feature.player.ui.newpanel.MyScrollView
import com.alrivik.feature.player.ui.seekbar.SeekBarWithFixedIndicator
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox

import app.subtitle.intent.SubtitleIntent

import logging.LogLevel2
import logging.Logger2

import dimen.DimenUtils

import app.folding.LargeScreenHelper

import background.RoundedBackgroundFactory

import stat.StatReporter

import delay.SubtitleDelayConfig

/**
 * The panel keeps the controller for its whole life. It sends intents on user input and on detach,
 * and it reads the item store's current state directly where it needs the latest value.
 */
class CloudVideoSubtitlePanelSettingView(context: Context, val subtitleController: SubtitleController) :
    AbstractVideoPanel(context) {

    /**
     * Read once at construction. When true, position is edited on a 0..100 slider and
     * applySettingInfo writes it as progress. Otherwise three fixed choices are shown, and
     * updatePositionSelection highlights one of them.
     */
    private val useSlidePosition = PlayerSettings.isSmartQualityEnabled()

    /**
     * Inflated into this panel itself, so each findViewById in init searches this layout. A field
     * stays null if its id is absent, and every later access goes through a safe call.
     */
    private val rootView = inflate(context, R.layout.cloud_oblenex_subtitle_panel_setting_view, this)

    // 设置标题等内容的控件
    private var settingTitle: TextView? = null
    private var tipIcon: ImageView? = null
    private var resetIcon: ImageView? = null
    private var resetText: TextView? = null
    private var divider: View? = null

    // 外层滑动布局的控件
    private var settingScrollView: MyScrollView? = null

    // 位置图标控件
    private var textPositionBottomText: TextView? = null
    private var textPositionMiddleText: TextView? = null
    private var textPositionTopText: TextView? = null
    private var textPositionBottomIcon: ImageView? = null
    private var textPositionTopIcon: ImageView? = null
    private var textPositionMiddleIcon: ImageView? = null

    // 延时图标控件
    private var delayReduceIcon: ImageView? = null
    private var delayAddIcon: ImageView? = null

    // 文字大小
    private var textSizeLayout: ConstraintLayout? = null
    private var textSizeTitle: TextView? = null
    private var textSizeGroup: RadioGroup? = null
    private var textSizeSmallButton: RadioButton? = null
    private var textSizeDefaultButton: RadioButton? = null
    private var textSizeBigButton: RadioButton? = null
    private var textSizeLargeButton: RadioButton? = null
    private var textColorLayout: ConstraintLayout? = null
    private var textColorTitle: TextView? = null
    private var textColorGroup: RadioGroup? = null


    // 背景
    private var backgroundLayout: ConstraintLayout? = null
    private var backgroundTitle: TextView? = null
    private var backgroundSeekBar: SeekBar? = null
    /**
     * Public. updateResetAndButtonColors reads its text and treats "50%" as the default opacity.
     */
    var backgroundValueText: TextView? = null

    // 位置
    private var positionTitle: TextView? = null
    private var positionLayout: ConstraintLayout? = null
    private var positionBottomLayout: ConstraintLayout? = null
    private var positionBottomSelected: ImageView? = null
    /**
     * Public. While it is false, applySettingInfo copies textAlpha into the opacity slider and
     * label. Once it is true, later calls leave those two controls unchanged.
     */
    var alphaInitialized: Boolean = false
    private var positionMiddleLayout: ConstraintLayout? = null
    private var positionMiddleSelected: ImageView? = null
    private var positionTopLayout: ConstraintLayout? = null
    private var positionTopSelected: ImageView? = null


    // 智能画质下的字幕位置控件
    private var positionSlideLayout: ConstraintLayout? = null
    private var positionSeekBar: SeekBarWithFixedIndicator? = null
    var positionValueText: TextView? = null

    // 延时
    private var delayTitle: TextView? = null
    private var delayValueText: TextView? = null

    // 自动缓存
    private var autoCacheLayout: ConstraintLayout? = null
    private var autoCacheTitle: TextView? = null
    private var autoCacheDesc: TextView? = null
    private var autoCacheSwitch: BooleanSettingItemViewCheckBox? = null

    /**
     * Panels shown from the bottom span the parent. Other panels are limited to a fraction of the
     * device height (0.5 on large screens, 0.6 otherwise) and never exceed the device width.
     * Example: a phone reporting width 2400 and height 1080 gives min(2400, 1080 × 0.6 = 648) =
     * 648 px.
     */
    override fun getPanelWidth(): Int {
        return if (mShowFrom == ShowFrom.Bottom) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            val screenInfo = ScreenHelper.screenInfo
            screenInfo.deviceWidth.coerceAtMost(
                (screenInfo.deviceHeight * (if (LargeScreenHelper.isLargeScreen(context)) 0.5 else 0.6)).toInt()
            )
        }
    }

    /**
     * The height matches the parent whatever side the panel opens from; only the width depends on
     * that.
     */
    override fun getPanelHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * Views are bound and listeners attached before any settings arrive. Later, applySettingInfo
     * calls check() on the radio groups, and the checked listeners ignore those calls because no
     * button is pressed at that moment.
     */
    init {
        rootView.setOnClickListener(SubtitlePanelClickListener())
        // The background is chosen from the theme type and the show side at construction time.
        background = PanelDrawableFactory.createBackground(getThemeType(), getShowFrom())
        settingTitle = rootView.findViewById(R.id.tv_setting)

        tipIcon = rootView.findViewById(R.id.iv_tip)
        tipIcon?.setOnClickListener { onTipClick(this, it) }
        // This one grey tints both the tip and the reset icons at first.
        // updateResetAndButtonColors later re-tints the reset icon according to whether the
        // settings are at their defaults.
        val tipColor = Color.parseColor("#959495")
        tipIcon?.setImageDrawable(
            ResourceUtil.getTintedSvgDrawable("cloud_oblenex_subtitle_setting_tip.svg", tipColor, 480)
        )

        resetIcon = rootView.findViewById(R.id.iv_reset)
        resetIcon?.setImageDrawable(
            ResourceUtil.getTintedSvgDrawable(
                "cloud_oblenex_subtitle_setting_reset.svg", tipColor, 480
            )
        )
        resetText = rootView.findViewById(R.id.tv_reset)
        // The icon and the text both send ResetSetting, and neither handler touches any control,
        // so the panel shows the reset values only when applySettingInfo is next called with them.
        resetIcon?.setOnClickListener { onResetClick(this, it) }
        resetText?.setOnClickListener { onResetTextClick(this, it) }

        divider = rootView.findViewById(R.id.v_divider)

        settingScrollView = rootView.findViewById(R.id.sv_setting)

        textPositionBottomText = rootView.findViewById(R.id.tv_text_position_bottom)
        textPositionMiddleText = rootView.findViewById(R.id.tv_text_position_middle)
        textPositionTopText = rootView.findViewById(R.id.tv_text_position_top)
        textPositionBottomIcon = rootView.findViewById(R.id.iv_text_position_bottom)
        textPositionTopIcon = rootView.findViewById(R.id.iv_text_position_top)
        textPositionMiddleIcon = rootView.findViewById(R.id.iv_text_position_middle)
        delayReduceIcon = rootView.findViewById(R.id.iv_text_delay_setting_reduce)
        delayAddIcon = rootView.findViewById(R.id.iv_text_delay_setting_add)

        textSizeLayout = rootView.findViewById(R.id.cl_text_size_setting)
        textSizeTitle = rootView.findViewById(R.id.tv_text_size_setting)
        textSizeGroup = rootView.findViewById(R.id.rg_text_size_setting)
        textSizeSmallButton = rootView.findViewById(R.id.rb_text_size_small)
        textSizeDefaultButton = rootView.findViewById(R.id.rb_text_size_default)
        textSizeBigButton = rootView.findViewById(R.id.rb_text_size_big)
        textSizeLargeButton = rootView.findViewById(R.id.rb_text_size_large)
        // The lambda passes this panel into the companion handler, and that handler drops checks
        // that were not caused by a press.
        textSizeGroup?.setOnCheckedChangeListener { group, checkedId -> onTextSizeChecked(this, group, checkedId) }

        textColorLayout = rootView.findViewById(R.id.cl_text_color_setting)
        textColorTitle = rootView.findViewById(R.id.tv_text_color_setting)
        textColorGroup = rootView.findViewById(R.id.rg_text_color_setting)
        // Colour checks pass through the same pressed-or-null filter as size checks before any
        // intent is sent.
        textColorGroup?.setOnCheckedChangeListener { group, checkedId -> onTextColorChecked(this, group, checkedId) }

        backgroundLayout = rootView.findViewById(R.id.cl_text_background_setting)
        backgroundTitle = rootView.findViewById(R.id.tv_text_background_setting)
        backgroundSeekBar = rootView.findViewById(R.id.sb_text_background_setting)
        backgroundValueText = rootView.findViewById(R.id.tv_text_background_value)
        // The opacity listener receives this panel, so it can reach backgroundValueText and the
        // other public members.
        backgroundSeekBar?.setOnSeekBarChangeListener(CloudSettingOpacitySeekListener(this))

        positionTitle = rootView.findViewById(R.id.tv_text_position_setting)
        positionLayout = rootView.findViewById(R.id.cl_text_position_setting)
        positionBottomLayout = rootView.findViewById(R.id.cl_text_position_bottom)
        positionBottomSelected = rootView.findViewById(R.id.iv_text_position_bottom_selected)
        positionBottomLayout?.setOnClickListener { onPositionBottomClick(this, it) }
        positionMiddleLayout = rootView.findViewById(R.id.cl_text_position_middle)
        positionMiddleSelected = rootView.findViewById(R.id.iv_text_position_middle_selected)
        positionMiddleLayout?.setOnClickListener { onPositionMiddleClick(this, it) }
        positionTopLayout = rootView.findViewById(R.id.cl_text_position_top)
        positionTopSelected = rootView.findViewById(R.id.iv_text_position_top_selected)
        positionTopLayout?.setOnClickListener { onPositionTopClick(this, it) }

        positionSlideLayout = rootView.findViewById(R.id.cl_text_background_setting_slide)
        positionSeekBar = rootView.findViewById(R.id.sb_text_position_setting)
        // The range 0..100 matches the position × 100 conversion in applySettingInfo. The fixed
        // indicator is placed at 0.1f along the track.
        positionSeekBar?.max = 100
        positionSeekBar?.setIndicatorPosition(0.1f)
        positionSeekBar?.setOnSeekBarChangeListener(CloudSettingSeekListener(this))
        positionValueText = rootView.findViewById(R.id.tv_text_position_value)
        // Only one of the two position controls is visible, and useSlidePosition decides which
        // one.
        if (useSlidePosition) {
            positionSlideLayout?.visibility = View.VISIBLE
            positionLayout?.visibility = View.GONE
        } else {
            positionSlideLayout?.visibility = View.GONE
            positionLayout?.visibility = View.VISIBLE
        }

        delayTitle = rootView.findViewById(R.id.tv_text_delay_setting)
        delayValueText = rootView.findViewById(R.id.tv_text_delay_setting_value)
        delayAddIcon?.setOnClickListener { onDelayAddClick(this, it) }
        delayReduceIcon?.setOnClickListener { onDelayReduceClick(this, it) }

        autoCacheLayout = rootView.findViewById(R.id.cl_subtitle_auto_cache_setting)
        autoCacheTitle = rootView.findViewById(R.id.tv_subtitle_auto_cache_title)
        autoCacheDesc = rootView.findViewById(R.id.tv_subtitle_auto_cache_desc)
        autoCacheSwitch = rootView.findViewById(R.id.switch_subtitle_auto_cache)
        // The row's visibility and its wiring depend on the same check. When the row is hidden,
        // its switch gets neither an initial state nor listeners.
        autoCacheLayout?.visibility =
            if (AiSubtitleInfoBuilder.isAutoCacheSettingVisible()) View.VISIBLE else View.GONE
        if (AiSubtitleInfoBuilder.isAutoCacheSettingVisible()) {
            // 初始化自动缓存开关状态
            val itemState = subtitleController.itemStore.stateFlow.value
            val autoCache = itemState.subtitleState.settingPanelState.autoCache
            autoCacheSwitch?.setSelectedStatus(autoCache)
            // The click handler only calls toggle(). Sending the intent and reporting the stat are
            // left to the checked listener below.
            autoCacheSwitch?.setOnClickListener { onAutoCacheClick(this, it) }
            autoCacheSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
                onAutoCacheChecked(this, buttonView, isChecked)
            }
        }
    }

    /**
     * True while the scroll view can still move toward its top (direction -1). A missing scroll
     * view counts as false. The value is logged at debug level on every read.
     */
    override val canScrollUp: Boolean get() {
        val canScrollUp = settingScrollView?.canScrollVertically(-1)
        Logger2.log(LogLevel2.DEBUG, "AbstractVideoPanel", "canScrollUp: $canScrollUp")
        return canScrollUp ?: false
    }

    /**
     * Each time touch goes idle, all theme colours and assets are applied again.
     */
    override fun onTouchIdle() {
        onThemeChanged()
    }

    /**
     * Brings every control in line with the given settings without sending intents back: check()
     * calls do reach the group listeners, but they send nothing because no button is pressed. A
     * text size other than 16, 18, 20 or 24, or a colour outside the eight listed, leaves that
     * group's checked button as it was.
     */
    fun applySettingInfo(settingInfo: SubtitleSettingInfo) {
        when (settingInfo.textSize) {
            16 -> textSizeGroup?.check(R.id.rb_text_size_small)
            18 -> textSizeGroup?.check(R.id.rb_text_size_default)
            20 -> textSizeGroup?.check(R.id.rb_text_size_big)
            24 -> textSizeGroup?.check(R.id.rb_text_size_large)
        }
        // The reset state is refreshed after each section. The last refresh comes through
        // updateDelayText, so it sees every value this call has set.
        updateResetAndButtonColors()
        when (settingInfo.textColor) {
            "#FFFFFF" -> textColorGroup?.check(R.id.rb_text_color_white)
            "#0A96FF" -> textColorGroup?.check(R.id.rb_text_color_blue)
            "#13D3F5" -> textColorGroup?.check(R.id.rb_text_color_cyan)
            "#9BD5FF" -> textColorGroup?.check(R.id.rb_text_color_light_blue)
            "#FFE69B" -> textColorGroup?.check(R.id.rb_text_color_yellow)
            "#FF453A" -> textColorGroup?.check(R.id.rb_text_color_red)
            "#FF4299" -> textColorGroup?.check(R.id.rb_text_color_pink)
            "#A9A1FF" -> textColorGroup?.check(R.id.rb_text_color_purple)
        }
        updateResetAndButtonColors()
        // textAlpha is a fraction that is scaled by 100 and truncated: 0.5 gives progress 50 and
        // label "50%", which is the default the reset check looks for, and 0.555 gives 55.
        val alpha = settingInfo.textAlpha
        if (!alphaInitialized) {
            backgroundSeekBar?.progress = (alpha * 100).toInt()
            backgroundValueText?.text = "${(alpha * 100).toInt()}%"
            updateResetAndButtonColors()
        }
        if (useSlidePosition) {
            val position = settingInfo.textPosition
            // Position becomes slider progress by ×100 and truncation, so 0.06 gives 6 and 0.92
            // gives 92.
            positionSeekBar?.progress = (position * 100).toInt()
            updateResetAndButtonColors()
        } else {
            val position = settingInfo.textPosition
            // In the fixed layout, an exact-value match inside updatePositionSelection picks which
            // choice is highlighted.
            updatePositionSelection(position)
        }
        val delayTime = settingInfo.delayTime
        updateDelayText(delayTime)
        val autoCache = settingInfo.autoCache
        // Sets the auto-cache switch from the same settings object; this runs even when the row is
        // hidden.
        autoCacheSwitch?.setSelectedStatus(autoCache)
    }

    companion object {
        private fun onResetTextClick(view: CloudVideoSubtitlePanelSettingView, v: View?) {
            view.subtitleController.handleIntent(SubtitleIntent.ResetSetting)
        }

        /**
         * Sends the new position and highlights the choice at once, without waiting for
         * applySettingInfo. 0.06f matches none of the explicit cases in updatePositionSelection,
         * so it falls into the else branch, which marks bottom.
         */
        private fun onPositionBottomClick(view: CloudVideoSubtitlePanelSettingView, v: View?) {
            view.subtitleController.handleIntent(SubtitleIntent.ChangePosition(0.06f))
            view.updatePositionSelection(0.06f)
        }

        /**
         * 0.92f must equal the top case in updatePositionSelection exactly, so both places have to
         * use the same literal.
         */
        private fun onPositionTopClick(view: CloudVideoSubtitlePanelSettingView, v: View?) {
            view.subtitleController.handleIntent(SubtitleIntent.ChangePosition(0.92f))
            view.updatePositionSelection(0.92f)
        }

        /**
         * 0.5f is the exact value updatePositionSelection matches for the middle choice.
         */
        private fun onPositionMiddleClick(view: CloudVideoSubtitlePanelSettingView, v: View?) {
            view.subtitleController.handleIntent(SubtitleIntent.ChangePosition(0.5f))
            view.updatePositionSelection(0.5f)
        }

        private fun onResetClick(view: CloudVideoSubtitlePanelSettingView, v: View?) {
            view.subtitleController.handleIntent(SubtitleIntent.ResetSetting)
        }


        /**
         * Only sends SupSettingClick; no control in the panel changes.
         */
        private fun onTipClick(view: CloudVideoSubtitlePanelSettingView, v: View?) {
            view.subtitleController.handleIntent(SubtitleIntent.SupSettingClick)
        }

        /**
         * Sends the new auto-cache value first, then reports a stat event with "switch" set to 1
         * or 0, added to the base parameters built from the page and item stores. If fromStores
         * returns null, the intent has still been sent and only the report is skipped.
         */
        private fun onAutoCacheChecked(
            view: CloudVideoSubtitlePanelSettingView,
            buttonView: CompoundButton?,
            isChecked: Boolean,
        ) {
            view.subtitleController.handleIntent(SubtitleIntent.ChangeAutoCache(isChecked))

            // ut 埋点
            val cloudPlayerState = fromStores(
                view.subtitleController.pageStore,
                view.subtitleController.itemStore,
            )
            if (cloudPlayerState == null) return
            val params = KmpVideoUtStatHelper.buildBaseParams(cloudPlayerState)
            params["switch"] = (if (isChecked) 1 else 0).toString()
            StatReporter.UtReporter.onEvent(VideoToolStat.subtitleAutoDownloadSwitch, params)
        }

        /**
         * Toggling flips the switch's checked state, and the checked listener takes it from there.
         */
        private fun onAutoCacheClick(view: CloudVideoSubtitlePanelSettingView, v: View?) {
            view.autoCacheSwitch?.toggle()
        }

        /**
         * Adds one step from SubtitleDelayConfig, then reads delayTime back from the item store's
         * current state and relabels. The label shows whatever the store holds right after
         * handleIntent returns, not a sum computed locally.
         */
        private fun onDelayAddClick(view: CloudVideoSubtitlePanelSettingView, v: View?) {
            view.subtitleController.handleIntent(
                SubtitleIntent.ChangeDelay(SubtitleDelayConfig.getDelayStep())
            )
            val cloudPlayerState = view.subtitleController.itemStore.stateFlow.value
            val delayTime = cloudPlayerState.subtitleState.settingPanelState.delayTime
            view.updateDelayText(delayTime)
        }

        /**
         * The null-or-pressed test lets a real tap through and drops the check() calls made by
         * applySettingInfo, so restoring state does not send intents back to the controller. The
         * sizes sent are 16, 18, 20 and 24, the same values applySettingInfo maps back to buttons,
         * so changing one list means changing the other.
         */
        private fun onTextSizeChecked(
            view: CloudVideoSubtitlePanelSettingView,
            group: RadioGroup,
            checkedId: Int,
        ) {
            val checkedRadioButton = group.findViewById<CompoundButton>(checkedId)
            if (checkedRadioButton == null || checkedRadioButton.isPressed) {
                when (checkedId) {
                    R.id.rb_text_size_small -> {
                        view.subtitleController.handleIntent(SubtitleIntent.ChangeTextSize(16))
                    }

                    R.id.rb_text_size_default -> {
                        view.subtitleController.handleIntent(SubtitleIntent.ChangeTextSize(18))
                    }

                    R.id.rb_text_size_big -> {
                        view.subtitleController.handleIntent(SubtitleIntent.ChangeTextSize(20))
                    }

                    R.id.rb_text_size_large -> {
                        view.subtitleController.handleIntent(SubtitleIntent.ChangeTextSize(24))
                    }
                }
                view.updateResetAndButtonColors()
            }
        }

        /**
         * Uses the same filter as text size. The eight colour strings sent here must equal the
         * keys applySettingInfo maps back to buttons, or a stored colour will not re-check its
         * button.
         */
        private fun onTextColorChecked(
            view: CloudVideoSubtitlePanelSettingView,
            group: RadioGroup,
            checkedId: Int,
        ) {
            val checkedRadioButton = group.findViewById<CompoundButton>(checkedId)
            if (checkedRadioButton == null || checkedRadioButton.isPressed) {
                when (checkedId) {
                    R.id.rb_text_color_white -> {
                        view.subtitleController.handleIntent(
                            SubtitleIntent.ChangeTextColor("#FFFFFF")
                        )
                    }

                    R.id.rb_text_color_blue -> {
                        view.subtitleController.handleIntent(
                            SubtitleIntent.ChangeTextColor("#0A96FF")
                        )
                    }

                    R.id.rb_text_color_cyan -> {
                        view.subtitleController.handleIntent(
                            SubtitleIntent.ChangeTextColor("#13D3F5")
                        )
                    }

                    R.id.rb_text_color_light_blue -> {
                        view.subtitleController.handleIntent(
                            SubtitleIntent.ChangeTextColor("#9BD5FF")
                        )
                    }

                    R.id.rb_text_color_yellow -> {
                        view.subtitleController.handleIntent(
                            SubtitleIntent.ChangeTextColor("#FFE69B")
                        )
                    }

                    R.id.rb_text_color_red -> {
                        view.subtitleController.handleIntent(
                            SubtitleIntent.ChangeTextColor("#FF453A")
                        )
                    }

                    R.id.rb_text_color_pink -> {
                        view.subtitleController.handleIntent(
                            SubtitleIntent.ChangeTextColor("#FF4299")
                        )
                    }

                    R.id.rb_text_color_purple -> {
                        view.subtitleController.handleIntent(
                            SubtitleIntent.ChangeTextColor("#A9A1FF")
                        )
                    }
                }
                view.updateResetAndButtonColors()
            }
        }

        /**
         * Same as adding, but with the step negated. The label again comes from the store's state
         * after the intent, not from local arithmetic.
         */
        private fun onDelayReduceClick(view: CloudVideoSubtitlePanelSettingView, v: View?) {
            view.subtitleController.handleIntent(
                SubtitleIntent.ChangeDelay(-SubtitleDelayConfig.getDelayStep())
            )
            val cloudPlayerState = view.subtitleController.itemStore.stateFlow.value
            val delayTime = cloudPlayerState.subtitleState.settingPanelState.delayTime
            view.updateDelayText(delayTime)
        }
    }

    /**
     * Sends CloseSettingPanel whenever the panel leaves the window, whatever way it was dismissed.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        subtitleController.handleIntent(
            SubtitleIntent.CloseSettingPanel
        )
    }

    /**
     * Theme type 1 gets white primary text, translucent white row fills and the assets without the
     * _day suffix. Any other type gets dark text, light grey fills and the _day assets. This
     * method does not restyle the position choice backgrounds or the reset control;
     * updatePositionSelection and updateResetAndButtonColors do that.
     */
    override fun onThemeChanged() {
        super.onThemeChanged()
        val primaryColor =
            if (getThemeType() == 1) Color.parseColor("#ffffffff") else Color.parseColor(
                "#ff222222"
            )
        settingTitle?.setTextColor(primaryColor)
        val dividerColor =
            if (getThemeType() == 1) 0x1AFFFFFF else 0xFFEEEEEE.toInt()
        divider?.setBackgroundColor(dividerColor)
        textSizeTitle?.setTextColor(primaryColor)
        textColorTitle?.setTextColor(primaryColor)
        backgroundTitle?.setTextColor(primaryColor)
        positionTitle?.setTextColor(primaryColor)
        delayTitle?.setTextColor(primaryColor)
        backgroundValueText?.setTextColor(primaryColor)
        positionValueText?.setTextColor(primaryColor)
        delayValueText?.setTextColor(primaryColor)

        val fillColorTextSize =
            if (getThemeType() == 1) 0x1AFFFFFF else 0xFFF8F8F8.toInt()
        // Each of the size, colour, background and slider-position rows below gets its own
        // drawable instance of the same rounded shape.
        val textSizeBackground =
            RoundedBackgroundFactory.createRoundedDrawable(fillColorTextSize, 8f, 8f, 8f, 8f)
        textSizeLayout?.background = textSizeBackground
        textColorLayout?.background =
            RoundedBackgroundFactory.createRoundedDrawable(fillColorTextSize, 8f, 8f, 8f, 8f)
        textPositionBottomIcon?.setImageDrawable(
            ResourceUtil.getDrawableByName(
                if (getThemeType() == 1) "cloud_oblenex_subtitle_setting_text_position_bottom.png" else "cloud_oblenex_subtitle_setting_text_position_bottom_day.png"
            )
        )
        textPositionBottomText?.setTextColor(primaryColor)
        textPositionMiddleIcon?.setImageDrawable(
            ResourceUtil.getDrawableByName(
                if (getThemeType() == 1) "cloud_oblenex_subtitle_setting_text_position_middle.png" else "cloud_oblenex_subtitle_setting_text_position_middle_day.png"
            )
        )
        textPositionMiddleText?.setTextColor(primaryColor)
        textPositionTopIcon?.setImageDrawable(
            ResourceUtil.getDrawableByName(
                if (getThemeType() == 1) "cloud_oblenex_subtitle_setting_text_position_top.png" else "cloud_oblenex_subtitle_setting_text_position_top_day.png"
            )
        )
        textPositionTopText?.setTextColor(primaryColor)

        backgroundLayout?.background =
            RoundedBackgroundFactory.createRoundedDrawable(fillColorTextSize, 8f, 8f, 8f, 8f)
        backgroundSeekBar?.progressDrawable = ResourceUtil.getDrawableById(
            if (getThemeType() == 1) R.drawable.cloud_oblenex_subtitle_setting_seekbar_bg else R.drawable.cloud_oblenex_subtitle_setting_seekbar_bg_day
        )
        backgroundSeekBar?.thumb = ResourceUtil.getDrawableById(
            if (getThemeType() == 1) R.drawable.cloud_oblenex_subtitle_setting_seekbar_thumb else R.drawable.cloud_oblenex_subtitle_setting_seekbar_thumb_day
        )
        // setThumb recomputes the thumb offset from the new drawable, so the offset is set back to
        // 0 after each thumb swap. The same applies to the position slider below.
        backgroundSeekBar?.thumbOffset = DimenUtils.dpToPx(0F)
        positionSlideLayout?.background =
            RoundedBackgroundFactory.createRoundedDrawable(fillColorTextSize, 8f, 8f, 8f, 8f)
        positionSeekBar?.progressDrawable = ResourceUtil.getDrawableById(
            if (getThemeType() == 1) R.drawable.cloud_oblenex_subtitle_setting_seekbar_bg else R.drawable.cloud_oblenex_subtitle_setting_seekbar_bg_day
        )
        positionSeekBar?.thumb = ResourceUtil.getDrawableById(
            if (getThemeType() == 1) R.drawable.cloud_oblenex_subtitle_setting_seekbar_thumb else R.drawable.cloud_oblenex_subtitle_setting_seekbar_thumb_day
        )
        positionSeekBar?.thumbOffset = DimenUtils.dpToPx(0F)
        // The indicator colour follows the theme: darker grey for type 1, lighter grey otherwise.
        positionSeekBar?.setIndicatorColor(
            if (getThemeType() == 1) Color.parseColor("#FF666666") else Color.parseColor(
                "#FF999999"
            )
        )
        delayReduceIcon?.setImageDrawable(
            ResourceUtil.getDrawableByName(
                if (getThemeType() == 1) "cloud_oblenex_subtitle_setting_text_delay_reduce.png" else "cloud_oblenex_subtitle_setting_text_delay_reduce_day.png"
            )
        )
        delayAddIcon?.setImageDrawable(
            ResourceUtil.getDrawableByName(
                if (getThemeType() == 1) "cloud_oblenex_subtitle_setting_text_delay_add.png" else "cloud_oblenex_subtitle_setting_text_delay_add_day.png"
            )
        )
        autoCacheTitle?.setTextColor(primaryColor)
        // The description uses a secondary grey instead of the primary colour given to the title.
        autoCacheDesc?.setTextColor(
            if (getThemeType() == 1) Color.parseColor(
                "#FF666666"
            ) else Color.parseColor("#FF999999")
        )
    }

    /**
     * Both branches assert non-null with !!, so a missing asset throws here instead of leaving the
     * marker blank.
     */
    private fun getTextPositionSelectIcon(): Drawable {
        return if (getThemeType() == 1) {
            ResourceUtil.getDrawableWithDpi("cloud_oblenex_av_option_selected.png", 320)!!
        } else {
            ResourceUtil.getDrawableById(R.drawable.cloud_oblenex_selected_icon_day)!!
        }
    }

    /**
     * A checked button takes the primary text colour and any other button a grey; a null button
     * counts as unchecked.
     */
    private fun getTextColorForButton(button: RadioButton?): Int {
        return if (button?.isChecked == true) {
            if (getThemeType() == 1) Color.parseColor("#FFFFFFFF") else Color.parseColor("#FF222222")
        } else {
            if (getThemeType() == 1) Color.parseColor("#FF959495") else Color.parseColor("#FF999999")
        }
    }

    /**
     * Uses exact float equality: 0.5f highlights middle, 0.92f top, and any other value (for
     * example 0.06f or 0.3f) bottom. Each branch gives the chosen row a selected background and
     * icon, and clears the other two, with setImageResource(0) dropping their drawables, so
     * exactly one row is marked. It ends with the reset check because that check reads the bottom
     * marker's visibility.
     */
    private fun updatePositionSelection(position: Float) {
        // 仅显示、切换选中，逻辑放在外面
        when (position) {
            0.5f -> {
                positionMiddleLayout?.background = createBackgroundDrawable(isSelected = true)
                positionMiddleSelected?.visibility = View.VISIBLE
                positionMiddleSelected?.setImageDrawable(getTextPositionSelectIcon())
                positionBottomLayout?.background = createBackgroundDrawable(isSelected = false)
                positionBottomSelected?.visibility = View.GONE
                positionBottomSelected?.setImageResource(0)
                positionTopLayout?.background = createBackgroundDrawable(isSelected = false)
                positionTopSelected?.visibility = View.GONE
                positionTopSelected?.setImageResource(0)
            }

            0.92f -> {
                positionTopLayout?.background = createBackgroundDrawable(isSelected = true)
                positionTopSelected?.visibility = View.VISIBLE
                positionTopSelected?.setImageDrawable(getTextPositionSelectIcon())
                positionBottomLayout?.background = createBackgroundDrawable(isSelected = false)
                positionBottomSelected?.visibility = View.GONE
                positionBottomSelected?.setImageResource(0)
                positionMiddleLayout?.background = createBackgroundDrawable(isSelected = false)
                positionMiddleSelected?.visibility = View.GONE
                positionMiddleSelected?.setImageResource(0)
            }

            else -> {
                positionBottomLayout?.background = createBackgroundDrawable(isSelected = true)
                positionBottomSelected?.visibility = View.VISIBLE
                positionBottomSelected?.setImageDrawable(getTextPositionSelectIcon())
                positionMiddleLayout?.background = createBackgroundDrawable(isSelected = false)
                positionMiddleSelected?.visibility = View.GONE
                positionMiddleSelected?.setImageResource(0)
                positionTopLayout?.background = createBackgroundDrawable(isSelected = false)
                positionTopSelected?.visibility = View.GONE
                positionTopSelected?.setImageResource(0)
            }
        }
        updateResetAndButtonColors()
    }

    /**
     * Each call builds a new drawable, so no two rows share one. Selected rows get a 1 dp stroke,
     * and in the day theme a white fill in place of the light grey. Corners are 8 dp.
     */
    private fun createBackgroundDrawable(isSelected: Boolean): Drawable {
        val shapeDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            val fillColor = if (getThemeType() == 1) 0x1AFFFFFF else 0xFFF8F8F8.toInt()
            // 日间主题下选中项使用白色填充
            setColor(if (getThemeType() != 1 && isSelected) Color.WHITE else fillColor)
            if (isSelected) {
                setStroke(
                    DimenUtils.dpToPx(1f),
                    if (getThemeType() == 1) 0x4DFFFFFF else 0xFF0D53FF.toInt()
                )
            }
            cornerRadius = DimenUtils.dpToPx(8f).toFloat()
        }

        return shapeDrawable
    }

    /**
     * Reads what is on screen rather than stored settings. The reset control turns grey only when
     * size is default, colour is white, the opacity label reads "50%", the trimmed delay label
     * equals "0.00s" and the bottom position marker is visible. Afterwards each size button is
     * recoloured by its checked state.
     */
    fun updateResetAndButtonColors() {
        // 所有设置均为默认值时，重置按钮置灰
        if (textSizeGroup?.checkedRadioButtonId == R.id.rb_text_size_default
            && textColorGroup?.checkedRadioButtonId == R.id.rb_text_color_white
            && backgroundValueText?.text == "50%"
            && delayValueText?.text?.trim() == "0.00s"
            && positionBottomSelected?.visibility == View.VISIBLE
        ) {
            // The grey differs by theme, and the reset icon is re-tinted with it so that the icon
            // and the text match.
            val tipColor = Color.parseColor(if (getThemeType() == 1) "#FF959495" else "#FF999999")
            resetText?.setTextColor(tipColor)
            resetIcon?.setImageDrawable(
                ResourceUtil.getTintedSvgDrawable(
                    "cloud_oblenex_subtitle_setting_reset.svg",
                    tipColor, 320
                )
            )
        } else {
            val primaryColor =
                if (getThemeType() == 1) Color.parseColor("#ffffffff") else Color.parseColor(
                    "#ff222222"
                )
            resetText?.setTextColor(primaryColor)
            resetIcon?.setImageDrawable(
                ResourceUtil.getTintedSvgDrawable(
                    "cloud_oblenex_subtitle_setting_reset.svg",
                    primaryColor, 320
                )
            )
        }

        textSizeSmallButton?.setTextColor(getTextColorForButton(textSizeSmallButton))
        textSizeDefaultButton?.setTextColor(getTextColorForButton(textSizeDefaultButton))
        textSizeBigButton?.setTextColor(getTextColorForButton(textSizeBigButton))
        textSizeLargeButton?.setTextColor(getTextColorForButton(textSizeLargeButton))
    }

    /**
     * delayTime is in milliseconds and is shown in seconds with two decimals, with a plus sign for
     * positive values: 1500 gives "+1.50", -250 gives "-0.25" and 0 gives "0.00". Locale.US keeps
     * the decimal point a dot, which the "0.00s" comparison in the reset check relies on. If
     * formatting throws, " 0.00" is used, and the reset check's trim removes its leading space.
     */
    private fun updateDelayText(delayTime: Long) {
        delayValueText?.text = resources.getString(
            R.string.video_subtitle_offset_time_value_unit,
            (delayTime / 1000.0).let { delay ->
                try {
                    "%.2f".format(Locale.US, delay).let { delayStr ->
                        if (delay > 0) "+$delayStr" else delayStr
                    }
                } catch (e: Exception) {
                    // 格式化失败时的默认显示
                    " 0.00"
                }
            }
        )
        // Relabelling the delay always runs the reset check again, so a delay change alone can
        // switch the reset control between grey and active.
        updateResetAndButtonColors()
    }
}
