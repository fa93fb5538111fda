/*
 * Builds the player's advanced settings panel: full screen, resume last play, two AI highlight
 * switches, a blind-play row, an app-out float row and an auto little window switch. The init
 * block inflates the layout, binds every view and wires the listeners. Full screen, resume last
 * play and blind play go to a MorePanelController as EffectEvents. The AI highlight switches write
 * to PlayerSettings, and chapter progress also dispatches to the PageStore. The auto little window
 * flag is kept in PreferenceStore. refreshSettings() syncs switches and value texts from stored
 * state, onThemeChanged() recolours views by themeType, and setSeeking/setCompleted set the first
 * two switches from outside.
 */
package com.alrivik.feature.player.ui.layers

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import ai.highlight.ut.AIHighlightUtReporter
import com.bririlin.browser.R
import com.bririlin.kmp.base.lifecycle.LifecycleAgent
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.controller.MorePanelController
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.player.ui.newpanel.MyScrollView
import com.alrivik.feature.video.player.VideoListManager
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox
import dimen.DimenUtils
import floatwindow.AppOutFloatHelper
import app.folding.LargeScreenHelper
import logging.PlayerLog
import pagereducer.SetShowAIHighlightChapterProgressReducer
import di.EffectEvents
import player.event.VideoPlayerListener
import screen.ScreenUtils
import cloudplayer.state.CloudPlayerItemStore
import cloudplayer.state.PageStore
import fv2.PreferenceStore
import stat.StatReporter
import app.video.effect.VideoEffectController

/**
 * Panel view created in code with its two stores. All child views are looked up in init, so each
 * lateinit field is set before any listener or override can read it.
 */
@SuppressLint("ViewConstructor")
class VideoAdvanceSettingPanel(context: Context, private val itemStore: CloudPlayerItemStore, private val pageStore: PageStore) : AbstractVideoPanel(context), VideoPlayerListener {
    private lateinit var scrollView: MyScrollView
    private lateinit var tvTitle: TextView
    private lateinit var clSetting1: ConstraintLayout
    private lateinit var clSetting2: ConstraintLayout
    private lateinit var clBlindness: ConstraintLayout
    private lateinit var clFloat: ConstraintLayout
    private lateinit var clAIHighlightChapterProgress: ConstraintLayout
    private lateinit var clAIHighlightAlwaysGenerate: ConstraintLayout
    private lateinit var tvFullScreenTitle: TextView
    private lateinit var tvFullScreenSubtitle: TextView
    private lateinit var switchFullScreen: BooleanSettingItemViewCheckBox
    private lateinit var tvResumeLastPlayTitle: TextView
    private lateinit var switchResumeLastPlay: BooleanSettingItemViewCheckBox
    private lateinit var tvAIHighlightChapterProgressTitle: TextView
    private lateinit var switchAIHighlightChapterProgress: BooleanSettingItemViewCheckBox
    private lateinit var tvAIHighlightAlwaysGenerateTitle: TextView
    private lateinit var switchAIHighlightAlwaysGenerate: BooleanSettingItemViewCheckBox
    private lateinit var tvBlindnessTitle: TextView
    private lateinit var tvBlindnessValue: TextView
    private lateinit var ivBlindnessArrow: ImageView
    private lateinit var tvFloatTitle: TextView
    private lateinit var tvFloatSubtitle: TextView
    private lateinit var tvFloatValue: TextView
    private lateinit var ivFloatArrow: ImageView
    private lateinit var tvAutoLittleWin: TextView

    private lateinit var switchAutoLittleWin: BooleanSettingItemViewCheckBox

    /**
     * Assigned once in init, after the views are bound. It is the route for full screen, resume
     * last play and blind play changes.
     */
    private val morePanelController: MorePanelController

    init {
        // Passing this as the root attaches the inflated layout to the panel, so the findViewById
        // calls below search it.
        inflate(context, R.layout.cloud_oblenex_advance_setting_panel, this)
        val llContainer = findViewById<LinearLayout>(R.id.ll_container)

        scrollView = findViewById(R.id.scroll_view)
        tvTitle = findViewById(R.id.tv_title)
        clSetting1 = findViewById(R.id.cl_setting1)
        clSetting2 = findViewById(R.id.cl_setting2)
        clBlindness = findViewById(R.id.cl_blindness)
        clFloat = findViewById(R.id.cl_float)
        // The auto little window row is only read here and kept as a local. Its switch is the part
        // that gets a listener.
        val clAutoLittleWin = findViewById<ConstraintLayout>(R.id.cl_auto_littlewin)

        clAIHighlightChapterProgress = findViewById(R.id.cl_ai_highlight_chapter_progress)
        clAIHighlightAlwaysGenerate = findViewById(R.id.cl_ai_highlight_always_generate)


        tvFullScreenTitle = findViewById(R.id.tv_fullscreen_title)
        tvFullScreenSubtitle = findViewById(R.id.tv_fullscreen_subtitle)
        switchFullScreen = findViewById(R.id.switch_fullscreen)

        tvResumeLastPlayTitle = findViewById(R.id.tv_resume_last_play_title)
        switchResumeLastPlay = findViewById(R.id.switch_resume_last_play)

        tvAIHighlightChapterProgressTitle = findViewById(R.id.tv_ai_highlight_chapter_progress_title)
        switchAIHighlightChapterProgress = findViewById(R.id.switch_ai_highlight_chapter_progress)

        tvAIHighlightAlwaysGenerateTitle = findViewById(R.id.tv_ai_highlight_always_generate_title)
        switchAIHighlightAlwaysGenerate = findViewById(R.id.switch_ai_highlight_always_generate)

        tvBlindnessTitle = findViewById(R.id.tv_blindness_title)
        tvBlindnessValue = findViewById(R.id.tv_blindness_value)
        ivBlindnessArrow = findViewById(R.id.iv_blindness_arrow)

        tvFloatTitle = findViewById(R.id.tv_float_title)
        tvFloatSubtitle = findViewById(R.id.tv_float_subtitle)
        tvFloatValue = findViewById(R.id.tv_float_value)
        ivFloatArrow = findViewById(R.id.iv_float_arrow)

        tvAutoLittleWin = findViewById(R.id.tv_auto_littlewin)
        switchAutoLittleWin = findViewById(R.id.switch_auto_littlewin)

        // Built with a lifecycle agent from this view's lifecycle, both stores and this panel,
        // which is the VideoPlayerListener whose setSeeking/setCompleted update the switches.
        morePanelController = MorePanelController(LifecycleAgent(lifecycle), itemStore, pageStore, this)
        // Each switch follows one pattern: the tap handler only calls performSwitch, and the value
        // is acted on in the checked-change listener below it.
        switchFullScreen.setOnClickListener {
            switchFullScreen.performSwitch()
        }
        switchFullScreen.setOnCheckedChangeListener { buttonView, isChecked ->
            morePanelController.handleIntent(EffectEvents.SetFullScreen(isChecked))
        }
        switchResumeLastPlay.setOnClickListener {
            switchResumeLastPlay.performSwitch()
        }
        switchResumeLastPlay.setOnCheckedChangeListener { buttonView, isChecked ->
            morePanelController.handleIntent(EffectEvents.SetResumeLastPlay(isChecked))
        }

        switchAIHighlightChapterProgress.setOnClickListener {
            switchAIHighlightChapterProgress.performSwitch()
        }
        // Chapter progress is applied in three places: the page state via a reducer, the persisted
        // PlayerSettings value, and a click report with the new value. refreshSettings installs an
        // identical listener.
        switchAIHighlightChapterProgress.setOnCheckedChangeListener { buttonView, isChecked ->
            pageStore.dispatch(SetShowAIHighlightChapterProgressReducer(isChecked))
            PlayerSettings.setShowAiHighlightChapterProgress(isChecked)
            AIHighlightUtReporter.reportProgressSwitchClick(
                fromStores(pageStore, itemStore),
                itemStore.state.value,
                isChecked
            )

        }

        switchAIHighlightAlwaysGenerate.setOnClickListener {
            switchAIHighlightAlwaysGenerate.performSwitch()
        }
        // Always generate only persists and reports. Unlike chapter progress, nothing is
        // dispatched to the page store.
        switchAIHighlightAlwaysGenerate.setOnCheckedChangeListener { buttonView, isChecked ->
            PlayerSettings.setAiHighlightAlwaysGenerate(isChecked)
            AIHighlightUtReporter.reportGenerateSwitchClick(
                fromStores(pageStore, itemStore),
                itemStore.state.value,
                isChecked, "1", null
            )
        }

        // The blind-play row sends one event with no value. The value text shown beside it is
        // filled in by refreshSettings.
        clBlindness.setOnClickListener {
            morePanelController.handleIntent(EffectEvents.SetFullBlindPlay)
        }

        // The stat records the float permission as it was at tap time ("on" or "off") and is
        // skipped when fromStores returns null. The EnableAppOutSwitch effect is posted whether or
        // not a stat was sent.
        clFloat.setOnClickListener {
            AppOutFloatHelper.onEntryClick()
            val hasPermission = ScreenUtils.hasFloatPermission(context)
            val statParams = fromStores(pageStore, itemStore)
            if (statParams != null) {
                val params = KmpVideoUtStatHelper.buildBaseParams(statParams)
                params["app_out_switch"] = if (hasPermission) "on" else "off"
                StatReporter.statClick(VideoToolStat.videotoolAppOutMandate, params)
            }
            pageStore.postEffect(VideoEvent.EnableAppOutSwitch)
        }

        // selected holds the state before this tap. Turning off needs no check. Turning on needs
        // the float permission, and without it the switch and the preference stay unchanged.
        switchAutoLittleWin.setOnClickListener {
            val selected = switchAutoLittleWin.selectStatus

            if (selected) {
                setIsAutoLittleWin(false)
            } else {
                if (ScreenUtils.hasFloatPermission(context)) {
                    setIsAutoLittleWin(true)
                    val statParams = fromStores(pageStore, itemStore)
                    if (statParams != null) {
                        val params = KmpVideoUtStatHelper.buildBaseParams(statParams)
                        params["file_type"] = "video"
                        StatReporter.statCustom(19999, VideoToolStat.videotoolAutoPipOn, params)
                    }
                } else {
                    // Without permission, a clickable toast is shown with a
                    // VideoAdvanceSettingPanelClickListener as its action, and nothing is stored.
                    ToastManager.getInstance().showClickableToast("请先开启「应用外悬浮」权限", "去开启", Toast.LENGTH_SHORT, VideoAdvanceSettingPanelClickListener())
                }
            }
            // This stat runs on every tap. switch_to is the inverse of the pre-tap state, so a
            // refused "on" attempt is still reported as "on".
            val statParams = fromStores(pageStore, itemStore)
            if (statParams != null) {
                val params = KmpVideoUtStatHelper.buildBaseParams(statParams)
                params["switch_to"] = if (selected) "off" else "on"
                params["file_type"] = "video"
                StatReporter.statClick(VideoToolStat.videotoolAutoPip, params)
            }
        }
    }

    /**
     * No backing field: each read goes to PreferenceStore, defaulting to false when the key was
     * never written.
     */
    private val isAutoLittleWinSetting: Boolean
        get() = PreferenceStore.getBoolean("cloud_talroro_auto_little_win", false)

    /**
     * Updates the visible switch and the stored preference together, so the two stay in step after
     * a tap.
     */
    private fun setIsAutoLittleWin(isAutoLittle: Boolean) {
        switchAutoLittleWin.setSelectedStatus(isAutoLittle)
        setIsAutoLittleWinSetting(isAutoLittle)
    }

    /**
     * Writes only the preference. refreshSettings uses it and then sets the switch itself.
     */
    private fun setIsAutoLittleWinSetting(isAutoLittle: Boolean) {
        PreferenceStore.putBoolean("cloud_talroro_auto_little_win", isAutoLittle)
    }

    /**
     * themeType 1 gets white titles with darker subtitles and values. Any other value gets
     * near-black titles with the grey shades swapped, so subtitle and value contrast flips between
     * themes.
     */
    override fun onThemeChanged() {
        val textColor = Color.parseColor(if (themeType == 1) "#FFFFFFFF" else "#FF222222")
        tvTitle.setTextColor(textColor)
        tvFullScreenTitle.setTextColor(textColor)
        tvResumeLastPlayTitle.setTextColor(textColor)
        tvAIHighlightChapterProgressTitle.setTextColor(textColor)
        tvAIHighlightAlwaysGenerateTitle.setTextColor(textColor)

        tvBlindnessTitle.setTextColor(textColor)
        tvFloatTitle.setTextColor(textColor)
        tvAutoLittleWin.setTextColor(textColor)
        val subTextColor = Color.parseColor(if (themeType == 1) "#FF666666" else "#FF999999")
        tvFullScreenSubtitle.setTextColor(subTextColor)
        tvFloatSubtitle.setTextColor(subTextColor)
        val smallTextColor = Color.parseColor(if (themeType == 1) "#FF999999" else "#FF666666")
        tvBlindnessValue.setTextColor(smallTextColor)
        tvFloatValue.setTextColor(smallTextColor)

        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        // 0x1AFFFFFF is white with alpha 0x1A. The light colour 0xFFF8F8F8 exceeds Int range as a
        // literal and needs toInt().
        gradientDrawable.setColor(if (themeType == 1) 0x1AFFFFFF else 0xFFF8F8F8.toInt())
        gradientDrawable.cornerRadius = DimenUtils.dpToPx(8.0f).toFloat()
        // Both setting groups receive the same drawable instance, rounded to 8dp. The blind-play
        // row has its background cleared instead.
        clSetting1.background = gradientDrawable
        clSetting2.background = gradientDrawable
        clBlindness.background = null
        val arrowColor = Color.parseColor(if (themeType == 1) "#ff999999" else "#ff666666")
        ivBlindnessArrow.setImageDrawable(ResourceUtil.getDrawable("cloud_oblenex_arrow.svg", arrowColor, 320))
        ivFloatArrow.setImageDrawable(ResourceUtil.getDrawable("cloud_oblenex_arrow.svg", arrowColor, 320))
    }

    /**
     * An idle touch reapplies the whole theme colouring.
     */
    override fun onTouchIdle() {
        onThemeChanged()
    }

    override val canScrollUp: Boolean
        get() {
            // A direction of -1 asks whether the content can still scroll toward its top, so this
            // is false once the scroll view is at the top.
            val ret = scrollView.canScrollVertically(-1)
            PlayerLog.log("VideoAdvanceSettingPanel", "canScrollUp: $ret")
            return ret
        }

    /**
     * Shown from the bottom, the panel uses -1, the value of MATCH_PARENT. Otherwise the width is
     * the screen width capped at a fraction of the screen height.
     */
    override fun getPanelWidth(): Int {
        return if (mShowFrom == ShowFrom.Bottom) {
            -1
        } else {
            val screenWidth = ScreenHelper.device.getDeviceWidth()
            val screenHeight = ScreenHelper.device.getDeviceHeight()
            // Example: a 2400x1080 landscape device that is not a large screen gives min(2400,
            // 1080 * 0.6 = 648) = 648. A large screen uses 0.5, giving 540.
            screenWidth.coerceAtMost((screenHeight * (if (LargeScreenHelper.isLargeScreen(context)) 0.5 else 0.6)).toInt())
        }
    }

    override fun getPanelHeight(): Int {
        // -2 and -1 are the values of WRAP_CONTENT and MATCH_PARENT. A bottom panel wraps its
        // content height and a side panel fills the height.
        return if (mShowFrom == ShowFrom.Bottom) -2 else -1
    }

    fun refreshSettings() {
        // Both AI rows are shown only when the eye-care flag and the AI highlight flag are true.
        // When hidden, their switches are not synced and no exposure is reported.
        val isEyeCareShowAIHighlightChapterProgress = PlayerSettings.isEyeCareShowAiHighlightChapterProgress() && PlayerSettings.isAiHighlightEnabled()
        clAIHighlightChapterProgress.isVisible = isEyeCareShowAIHighlightChapterProgress
        clAIHighlightAlwaysGenerate.isVisible = isEyeCareShowAIHighlightChapterProgress
        if (isEyeCareShowAIHighlightChapterProgress) {
            // Detach the listeners while syncing the switches so no change is reported
            switchAIHighlightChapterProgress.setOnCheckedChangeListener(null)
            // Chapter progress is read from the page state, while always generate below is read
            // from PlayerSettings. The reattached listeners repeat the ones from init.
            switchAIHighlightChapterProgress.setSelectedStatus(pageStore.state.value.showAIHighlightChapterProgress)
            switchAIHighlightChapterProgress.setOnCheckedChangeListener { buttonView, isChecked ->
                pageStore.dispatch(SetShowAIHighlightChapterProgressReducer(isChecked))
                PlayerSettings.setShowAiHighlightChapterProgress(isChecked)
                AIHighlightUtReporter.reportProgressSwitchClick(
                    fromStores(pageStore, itemStore),
                    itemStore.state.value,
                    isChecked
                )
            }

            switchAIHighlightAlwaysGenerate.setOnCheckedChangeListener(null)
            switchAIHighlightAlwaysGenerate.setSelectedStatus(PlayerSettings.isAiHighlightAlwaysGenerate())
            switchAIHighlightAlwaysGenerate.setOnCheckedChangeListener { buttonView, isChecked ->
                PlayerSettings.setAiHighlightAlwaysGenerate(isChecked)
                AIHighlightUtReporter.reportGenerateSwitchClick(
                    fromStores(pageStore, itemStore),
                    itemStore.state.value,
                    isChecked, "1", null
                )
            }
            // Exposure is reported on each refresh while the AI rows are visible, together with
            // the current chapter progress value.
            AIHighlightUtReporter.reportProgressSwitchPanelExposure(
                fromStores(pageStore, itemStore),
                itemStore.state.value,
                pageStore.state.value.showAIHighlightChapterProgress
            )
        }

        val videoListManager: VideoListManager = VideoListManager.getInstance()
        // The list is refreshed before the lookup so the title at the active effect index comes
        // from current data.
        videoListManager.refresh()
        val index = VideoEffectController.getShared().getActiveIndex()
        tvBlindnessValue.text = videoListManager.getItemTitle(index)

        val hasPermission = ScreenUtils.hasFloatPermission(context)
        // The row text is one of two string resources, chosen by whether the float permission is
        // currently granted.
        tvFloatValue.text = if(hasPermission) ResourceUtil.getString(R.string.video_setting_itme_float_outside_desc_has_permission) else ResourceUtil.getString(R.string.video_setting_itme_float_outside_desc)
        // Auto little window needs the float permission; turn the setting off if it was revoked
        var isAutoLittle = isAutoLittleWinSetting
        if (isAutoLittle && !hasPermission) {
            isAutoLittle = false
            setIsAutoLittleWinSetting(false)
        }
        // The switch shows the stored value, after it is forced to false when the permission is
        // missing.
        switchAutoLittleWin.setSelectedStatus(isAutoLittle)
    }

    /**
     * Sets the full screen switch from outside. The checked-change listener is still attached
     * here, unlike during the AI switch sync.
     */
    override fun setSeeking(isChecked: Boolean) {
        switchFullScreen.setSelectedStatus(isChecked)
    }

    /**
     * Sets the resume last play switch, with its listener left attached.
     */
    override fun setCompleted(isChecked: Boolean) {
        switchResumeLastPlay.setSelectedStatus(isChecked)
    }

    companion object {
        const val DEFAULT_FLAG: Int = 0
    }
}
