/*
 * Builds a player settings panel with an upscaling switch and a two-way mobile preference (save
 * traffic or high quality), reading player state from the item store and writing choices to global
 * settings and the player. Clicks on the two preference rows go through setPreferMode, which saves
 * the mode globally, redraws both check icons and pushes a new adaptive-stream config built with
 * the current play speed. The upscaling switch checks entitlement first. Without entitlement it
 * posts a pay dialog effect; with it, it saves the preference and may dispatch a smart-resolution
 * switch. bindUpscalingState recomputes the switch, badge and section visibility from policy,
 * entitlement and the cached snapshot, and runs on show, after each switch click and on every
 * entitlement change while attached.
 */
package com.alrivik.feature.player.ui.newpanel

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cloudplayer.state.CloudPlayerItemStore
import cloudplayer.state.PageStore
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.MobilePreferMode
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.ItemSwitchSmartResolutionMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerGlobalSettings
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.player.clouddrvie.enhancement.SmartQualityEnhancementCmsRepository
import com.alrivik.feature.player.clouddrvie.enhancement.SmartQualityEnhancementEntitlementRepository
import com.alrivik.feature.player.clouddrvie.enhancement.SmartQualityEnhancementPolicy
import com.alrivik.feature.player.clouddrvie.enhancement.SmartQualityEnhancementUiEvents
import com.alrivik.feature.player.clouddrvie.enhancement.SmartQualityPreferenceNotifier
import com.alrivik.feature.player.clouddrvie.enhancement.UiSnapshotCache
import com.alrivik.feature.player.ui.layers.AbstractVideoPanel
import com.alrivik.feature.player.ui.layers.ShowFrom
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox
import app.folding.LargeScreenHelper
import kotlin.math.min
import background.RoundedBackgroundFactory

/**
 * 智能画质高级设置面板
 */
@SuppressLint("ViewConstructor")
class SmartQualityAdvanceSettingPanel(
    context: Context,
    private val itemStore: CloudPlayerItemStore,
    private val pageStore: PageStore
) : AbstractVideoPanel(context) {

    private lateinit var scrollView: MyScrollView
    private lateinit var titleView: TextView
    private lateinit var mobileSectionTitleView: TextView

    private lateinit var upscalingContainer: ConstraintLayout
    private lateinit var upscalingTitleView: TextView
    private lateinit var upscalingSubtitleView: TextView
    private lateinit var upscalingBadgeView: ImageView
    private lateinit var upscalingSwitch: BooleanSettingItemViewCheckBox

    private lateinit var settingContainer: ConstraintLayout
    private lateinit var wifiTitleView: TextView
    private lateinit var wifiSubtitleView: TextView
    private lateinit var saveTrafficContainer: ConstraintLayout
    private lateinit var saveTrafficTitleView: TextView
    private lateinit var saveTrafficSubtitleView: TextView
    private lateinit var saveTrafficCheckView: ImageView
    private lateinit var highQualityContainer: ConstraintLayout
    private lateinit var highQualityTitleView: TextView
    private lateinit var highQualitySubtitleView: TextView
    private lateinit var highQualityCheckView: ImageView

    /**
     * Overwritten in init from global settings; setPreferMode compares against it to ignore clicks
     * on the mode already chosen.
     */
    private var preferMode: MobilePreferMode = MobilePreferMode.SAVE

    // 权益变更回调（刷新开关状态）
    private val entitlementListener: () -> Unit = { bindUpscalingState() }

    init {
        View.inflate(
            context,
            R.layout.cloud_oblenex_smart_quality_advance_setting_panel,
            this
        )
        val container = findViewById<LinearLayout>(R.id.ll_container)
        scrollView = findViewById(R.id.scroll_view)
        titleView = findViewById(R.id.tv_title)
        mobileSectionTitleView = findViewById(R.id.tv_mobile_section_title)

        upscalingContainer = findViewById(R.id.cl_upscaling)
        upscalingTitleView = findViewById(R.id.tv_upscaling_title)
        upscalingSubtitleView = findViewById(R.id.tv_upscaling_subtitle)
        upscalingBadgeView = findViewById(R.id.tv_upscaling_badge)
        upscalingSwitch = findViewById(R.id.switch_upscaling)

        settingContainer = findViewById(R.id.cl_setting2)
        wifiTitleView = findViewById(R.id.tv_wifi_title)
        wifiSubtitleView = findViewById(R.id.tv_wifi_subtitle)
        saveTrafficContainer = findViewById(R.id.cl_save_traffic)
        saveTrafficTitleView = findViewById(R.id.tv_save_traffic_title)
        saveTrafficSubtitleView = findViewById(R.id.tv_save_traffic_subtitle)
        saveTrafficCheckView = findViewById(R.id.iv_check_save_traffic)
        highQualityContainer = findViewById(R.id.cl_high_quality)
        highQualityTitleView = findViewById(R.id.tv_high_quality_title)
        highQualitySubtitleView = findViewById(R.id.tv_high_quality_subtitle)
        highQualityCheckView = findViewById(R.id.iv_check_high_quality)

        //init click event
        saveTrafficContainer.setOnClickListener {
            setPreferMode(MobilePreferMode.SAVE)
        }
        highQualityContainer.setOnClickListener {
            setPreferMode(MobilePreferMode.HIGH_QUALITY)
        }
        upscalingSwitch.setOnClickListener {
            // The click does not set the shown status here, so the wanted state is the opposite of
            // what is shown now; it is applied only below through setSelectedStatus or
            // bindUpscalingState.
            val newState = !upscalingSwitch.getSelectStatus()
            // The state is read once before any dispatch, so isWillEnabledNow reflects the player
            // as it was before this click.
            val state = itemStore.stateFlow.value
            // 智能画质当前是否已启用
            val isWillEnabledNow = state.smartQualityState.isEnabled
            fromStores(pageStore, itemStore)?.let {
                KmpVideoUtStatHelper.reportUpscalingSwitch(it, newState)
            }

            //权益校验
            if (newState && !SmartQualityEnhancementPolicy.canUseEnhancement()) {
                // 无权益 → 弹购买
                itemStore.postEffect(
                    PlayerIntent.OnShowPayDialog(
                        ShowPayDialogScene.KKVIDEO_AI_QUALITY_ENTRY,
                        mapOf("entry" to "video_upscaling_switch")
                    )
                )
                // Rebinding puts the switch back to the status derived from policy and
                // entitlement, so the refused switch-on does not remain visible.
                bindUpscalingState()
            } else {
                if (newState) {
                    if (isWillEnabledNow) {
                        // A null playerId posts nothing; otherwise the id is narrowed to Int for
                        // the UI event.
                        state.playerId?.let {
                            SmartQualityEnhancementUiEvents.post(
                                SmartQualityEnhancementUiEvents.ShowPreferenceEnabled(
                                    it.toInt()
                                )
                            )
                        }
                    } else {
                        // Turning on while the feature is not yet enabled only opens an expire
                        // window for this player; the actual switch is dispatched further down.
                        SmartQualityEnhancementUiEvents.setExpireWindow(
                            state.playerId
                        )
                    }
                } else {
                    // Turning off while the expired grace period is in use records the grace as
                    // consumed for this item.
                    if (isExpiredGraceApplied()) {
                        // The id falls back from fid to videoId to playUrl, with null treated as
                        // empty. For example, fid "" with videoId null and playUrl "u" gives "u";
                        // if all three are empty the id is "".
                        val itemId = state.fid.ifEmpty { state.videoId ?: "" }
                            .ifEmpty { state.playUrl ?: "" }
                        SmartQualityEnhancementEntitlementRepository.markGraceApplied(itemId)
                    }
                }
                // Reached for both on and off when entitlement allows, so the saved preference
                // always follows the user's choice in this branch.
                SmartQualityPreferenceNotifier.savePreference(newState)
                upscalingSwitch.setSelectedStatus(newState)

                // 开启且尚未启用时切换智能分辨率
                if (newState && !isWillEnabledNow) {
                    // Dispatched only for a real off-to-on change, so an already enabled feature
                    // is not switched again.
                    itemStore.dispatch(ItemSwitchSmartResolutionMiddlewareAction())
                }
                // This can override the status set just above, because bindUpscalingState derives
                // it from policy and grace rather than from newState.
                bindUpscalingState()
            }
        }
        // init default state, view state will sync global state
        preferMode = PlayerGlobalSettings.getMobilePreferMode()
        updateModeIcons()
    }

    /**
     * Each icon shows as checked only when preferMode equals its own mode; the icons are redrawn
     * from the field, not from the click.
     */
    private fun updateModeIcons() {
        saveTrafficCheckView.setImageResource(
            if (preferMode == MobilePreferMode.SAVE) R.drawable.clouddrive_video_checkbox_icon
            else R.drawable.clouddrive_video_checkbox_empty_icon
        )
        highQualityCheckView.setImageResource(
            if (preferMode == MobilePreferMode.HIGH_QUALITY) R.drawable.clouddrive_video_checkbox_icon
            else R.drawable.clouddrive_video_checkbox_empty_icon
        )
    }

    // update state
    private fun setPreferMode(mode: MobilePreferMode) {
        // Reselecting the current mode returns before stats are reported or the config is pushed
        // again.
        if (preferMode == mode) return
        KmpVideoUtStatHelper.reportAutoPreference(
            fromStores(pageStore, itemStore),
            mode.toStat()
        )
        preferMode = mode
        PlayerGlobalSettings.setMobilePreferModeConfig(mode)
        updateModeIcons()
        // 以当前倍速生成新配置
        val newModel = PlayerGlobalSettings.getSmartQualityConfig().copy(
            playSpeed = itemStore.stateFlow.value.playSpeedInfo.playSpeed.value
        )
        // The rebuilt config is sent to the player as a string option under the adaptive-stream
        // key through an effect, not a dispatch.
        itemStore.postEffect(
            PlayerIntent.SetApolloOption(
                "rw.instance.adaptive_stream_config",
                newModel.toApolloString()
            )
        )
    }

    override fun onPanelShow() {
        super.onPanelShow()
        // The refresh result is not awaited; bindUpscalingState runs now with the cached status
        // and again through entitlementListener when the repository notifies.
        SmartQualityEnhancementEntitlementRepository.refresh()
        bindUpscalingState()
    }

    override fun onPanelRefresh() {
        // Refresh only reapplies theme colours; upscaling state is rebound on show and on
        // entitlement changes.
        onThemeChanged()
    }

    override val canScrollUp: Boolean get() {
        // A direction of -1 asks whether the content can still scroll toward its top.
        return scrollView.canScrollVertically(-1)
    }

    override fun getPanelHeight(): Int {
        // From the bottom the panel wraps its content height; from any other side it fills the
        // height.
        return if (mShowFrom == ShowFrom.Bottom) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getPanelWidth(): Int {
        val deviceInfo = ScreenHelper.deviceInfo
        // A side panel is 50% of device height on large screens and 60% otherwise, capped at
        // device width. For example, height 2400 and width 1080 on a normal screen gives min(1080,
        // 1440) = 1080.
        return if (mShowFrom == ShowFrom.Bottom) ViewGroup.LayoutParams.MATCH_PARENT else min(
            deviceInfo.deviceWidth,
            (deviceInfo.deviceHeight * if (LargeScreenHelper.isLargeScreen(context)) 0.5 else 0.6).toInt()
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered only while attached, so entitlement callbacks never reach a detached panel.
        SmartQualityEnhancementEntitlementRepository.addListener(entitlementListener)
    }

    override fun onDetachedFromWindow() {
        // Removed before super so that no callback runs during detachment.
        SmartQualityEnhancementEntitlementRepository.removeListener(entitlementListener)
        super.onDetachedFromWindow()
    }

    // ui
    override fun onThemeChanged() {
        super.onThemeChanged()
        // Theme type 1 is treated as dark; all other values use the light colours.
        val isDarkMode = getThemeType() == 1
        val titleTextColor = Color.parseColor(if (isDarkMode) "#ffffffff" else "#ff222222")
        findViewById<View>(R.id.v_divider_1).setBackgroundColor(if (themeType == 1) 0x1affffff else 0xffeeeeee.toInt())
        titleView.setTextColor(titleTextColor)
        mobileSectionTitleView.setTextColor(titleTextColor)
        upscalingTitleView.setTextColor(titleTextColor)
        wifiTitleView.setTextColor(titleTextColor)
        saveTrafficTitleView.setTextColor(titleTextColor)
        highQualityTitleView.setTextColor(titleTextColor)

        val subTitleTextColor = Color.parseColor(if (isDarkMode) "#FF666666" else "#FF999999")
        wifiSubtitleView.setTextColor(subTitleTextColor)
        upscalingSubtitleView.setTextColor(subTitleTextColor)
        saveTrafficSubtitleView.setTextColor(subTitleTextColor)
        highQualitySubtitleView.setTextColor(subTitleTextColor)

        // The settings card gets an 8dp rounded background, translucent white in dark mode and
        // light grey otherwise.
        val bg = RoundedBackgroundFactory.createRadiusDpShapeDrawable(
            if (themeType == 1) 0x1AFFFFFF else 0xfff8f8f8.toInt(), 8f
        )
        settingContainer.setBackground(bg)
    }

    /**
     * The section is visible only with playable videos and the CMS function enabled. The switch is
     * on when the feature is enhanced by default and can be used, or when expired grace applies.
     * Trial users who can use the feature or are in grace get the free-limit badge; everyone else
     * gets the member badge.
     */
    private fun bindUpscalingState() {
        val state = itemStore.stateFlow.value
        val canUseEnhancement = SmartQualityEnhancementPolicy.canUseEnhancement()
        val isExpiredGraceApplied = isExpiredGraceApplied()
        val isShowModelSection = SmartQualityEnhancementPolicy.hasPlayableVideos(state)
                && SmartQualityEnhancementCmsRepository.config.functionEnabled
        upscalingContainer.visibility = if (isShowModelSection) VISIBLE else GONE
        upscalingSwitch.setSelectedStatus(
            (SmartQualityEnhancementPolicy.isEnhancedByDefault() && canUseEnhancement)
                    || isExpiredGraceApplied
        )
        val badgeRes =
            if (SmartQualityEnhancementPolicy.isTrialAudience() && (canUseEnhancement || isExpiredGraceApplied)) {
                R.drawable.cloud_ai_subtitle_icon_free_limit
            } else R.drawable.cloud_ai_subtitle_member_icon_svip
        upscalingBadgeView.setImageResource(badgeRes)
    }

    private fun isExpiredGraceApplied(): Boolean {
        val state = itemStore.stateFlow.value
        // With a null playerId or no cached snapshot, appliedMode is null and the result is false.
        val cacheSnapshot = UiSnapshotCache.getSnapshot(state.playerId)
        val appliedMode = cacheSnapshot?.appliedMode
        // Grace applies only when the entitlement status is EXPIRED and the snapshot records a
        // non-null, non-zero appliedMode.
        return SmartQualityEnhancementEntitlementRepository.getStatus().status == SmartQualityEnhancementEntitlementRepository.Status.EXPIRED
                && appliedMode != null && appliedMode != 0
    }
}
