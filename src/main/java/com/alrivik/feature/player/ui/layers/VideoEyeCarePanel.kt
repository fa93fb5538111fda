/*
 * Builds a side or bottom player panel of eye-care switches and a viewing-duration radio group,
 * and keeps them in step with the page store. Clicks read the store's current value and dispatch
 * an action or post an effect carrying the inverted value; the panel never flips a control itself.
 * A lifecycle-bound collector joins page state with the current item's resolution and redraws
 * every control through applyEyeCareState. That redraw raises updatingDuration so the radio
 * group's listener does not echo programmatic checks back into the store.
 */
package com.alrivik.feature.player.ui.layers

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.player.LifecycleScopes
import com.alrivik.feature.player.clouddrvie.eyecare.EyeCareHelper
import com.alrivik.feature.player.ui.newpanel.MyScrollView
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox
import eyecare.SetAutoBrightnessAction
import eyecare.SetEyeCareOptionAction
import eyecare.SetFlickerFreeAction
import reminder.config.EyeCareConfigProvider
import app.display.EyeCareState
import app.display.ReminderOption
import util.FontUtils
import kotlin.math.min
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import app.folding.LargeScreenHelper
import cloudplayer.state.PageStore
import background.RoundedBackgroundFactory

@SuppressLint("ViewConstructor")
class VideoEyeCarePanel(
    context: Context,
    private val pageStore: PageStore,
    private val videoContext: () -> PlayerStats,
) : AbstractVideoPanel(context) {

    private val titleView: TextView
    private val scrollView: MyScrollView
    /**
     * Order is blue light, auto brightness, posture, distance, duration; applyFeatureVisibility
     * reads this list by index, so reordering it changes which config flag hides which row.
     */
    private val rowContainers: List<View>
    private val rowIcons: List<Pair<ImageView, Int>>
    /**
     * Title order differs from rowContainers, which is harmless because titles are only styled,
     * never matched by index.
     */
    private val rowTitles: List<TextView>
    /**
     * Holds four entries; the duration row has no subtitle.
     */
    private val rowSubtitles: List<TextView>
    private val blueLightSwitch: BooleanSettingItemViewCheckBox
    private val autoBrightnessSwitch: BooleanSettingItemViewCheckBox
    private val viewingDistanceSwitch: BooleanSettingItemViewCheckBox
    private val postureSwitch: BooleanSettingItemViewCheckBox
    private val durationGroup: RadioGroup
    private val durationOptions: List<Pair<RadioButton, ReminderOption>>
    private val durationDividers: List<View>

    // Suppresses the checked-change listener while the radio group is synced from state
    private var updatingDuration = false

    init {
        View.inflate(context, R.layout.cloud_oblenex_eye_care_panel, this)
        titleView = findViewById(R.id.tv_title)
        scrollView = findViewById(R.id.scroll_view)
        rowContainers = listOf(
            R.id.ll_eye_care_blue_light,
            R.id.ll_eye_care_auto_brightness,
            R.id.ll_eye_care_posture,
            R.id.ll_eye_care_distance,
            R.id.ll_eye_care_duration
        ).map(this::findViewById)
        rowIcons = listOf(
            R.id.iv_eye_care_blue_light to R.drawable.cloud_oblenex_eye_care_blue_light,
            R.id.iv_eye_care_auto_brightness to R.drawable.cloud_oblenex_eye_care_auto_brightness,
            R.id.iv_eye_care_posture to R.drawable.cloud_oblenex_eye_care_posture,
            R.id.iv_eye_care_distance to R.drawable.cloud_oblenex_eye_care_distance,
            R.id.iv_eye_care_duration to R.drawable.cloud_oblenex_eye_care_duration
        ).map { (id, res) -> findViewById<ImageView>(id) to res }

        rowTitles = listOf(
            findViewById(R.id.tv_eye_care_blue_light_reduction),
            findViewById(R.id.tv_eye_care_auto_brightness),
            findViewById(R.id.tv_eye_care_viewing_distance_reminder),
            findViewById(R.id.tv_eye_care_posture_reminder),
            findViewById(R.id.tv_eye_care_viewing_duration_reminder)
        )
        rowSubtitles = listOf(
            R.id.tv_eye_care_blue_light_subtitle,
            R.id.tv_eye_care_auto_brightness_subtitle,
            R.id.tv_eye_care_posture_subtitle,
            R.id.tv_eye_care_distance_subtitle
        ).map(this::findViewById)

        blueLightSwitch = bindSwitch(R.id.switch_eye_care_blue_light_reduction) {
            val itemState = videoContext()
                .itemStat
                .store
                ?.stateFlow
                ?.value
            // The switch counts as available only when eyeCareKey gives null for the current
            // resolution, including when no item store exists and the resolution is null.
            val isSuperUrl = EyeCareHelper.eyeCareKey(itemState?.currentResolution) == null
            // When a key exists the switch is treated as off, so a click always posts enable =
            // true.
            val isOn = isSuperUrl && pageStore.stateFlow.value.eyeCareState.blueLightReductionState.toUiState().isOn
            // Reports isSuperUrl && !isOn, so any click while a key exists is reported as false.
            KmpVideoUtStatHelper.reportSwitchStatus(videoContext(), VideoToolStat.INSTANCE.blueWeaken, isSuperUrl && !isOn)
            pageStore.postEffect(VideoEvent.SetBlueLightReductionEnabledEvent(!isOn))
        }
        autoBrightnessSwitch = bindSwitch(R.id.switch_eye_care_auto_brightness) {
            val isOn = pageStore.stateFlow.value.eyeCareState.autoBrightnessState.toUiState().isOn
            KmpVideoUtStatHelper.reportSwitchStatus(videoContext(), VideoToolStat.INSTANCE.autoBright, !isOn)
            pageStore.dispatch(SetAutoBrightnessAction(!isOn))
        }

        viewingDistanceSwitch =
            bindSwitch(R.id.switch_eye_care_viewing_distance_reminder) {
                // Reads uiState directly rather than calling toUiState() as the other rows do.
                val isOn = pageStore.stateFlow.value.eyeCareState.viewingDistanceReminderState.uiState.isOn
                pageStore.postEffect(
                    VideoEvent.SetViewingDistanceReminderEnabledEvent(enabled = !isOn, fromUserClick = true)
                )
            }
        // Reads the posture state but dispatches SetFlickerFreeAction with the inverted value.
        postureSwitch = bindSwitch(R.id.switch_eye_care_posture_reminder) {
            val isOn = pageStore.stateFlow.value.eyeCareState.postureReminderState.uiState.isOn
            KmpVideoUtStatHelper.reportSwitchStatus(videoContext(), VideoToolStat.INSTANCE.postureCorrect, !isOn)
            pageStore.dispatch(SetFlickerFreeAction(!isOn))
        }

        durationGroup = findViewById(R.id.rg_eye_care_viewing_duration)
        durationOptions = listOf(
            R.id.rb_eye_care_viewing_duration_20 to ReminderOption.Minutes20,
            R.id.rb_eye_care_viewing_duration_30 to ReminderOption.Minutes30,
            R.id.rb_eye_care_viewing_duration_45 to ReminderOption.Minutes45,
            R.id.rb_eye_care_viewing_duration_off to ReminderOption.Off
        ).map { (id, option) -> findViewById<RadioButton>(id) to option }
        durationDividers = listOf(
            R.id.v_eye_care_duration_divider_1,
            R.id.v_eye_care_duration_divider_2,
            R.id.v_eye_care_duration_divider_3
        ).map(this::findViewById)

        applyFeatureVisibility()
        applyFonts()

        // Ignores callbacks while state is being synced, for ids outside durationOptions, and when
        // the checked option already equals the stored one, so only real user changes are reported
        // and dispatched.
        durationGroup.setOnCheckedChangeListener { _, checkedId ->
            if (updatingDuration) return@setOnCheckedChangeListener
            val option = durationOptions.firstOrNull { it.first.id == checkedId }?.second
                ?: return@setOnCheckedChangeListener
            val currentState = pageStore.stateFlow.value
            if (currentState.eyeCareState.viewingDurationReminderState.option == option) {
                return@setOnCheckedChangeListener
            }
            // The stat carries the option's minutes value, not the radio id.
            KmpVideoUtStatHelper.reportDuration(videoContext(), option.minutes)
            pageStore.dispatch(SetEyeCareOptionAction(option))
        }

        // repeatOnLifecycle cancels collection below RESUMED and restarts it on each resume, so
        // the controls only update while the panel's lifecycle is resumed.
        LifecycleScopes.createLifecycleScope(this).launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // The current item store is looked up again on every page-state emission;
                // distinctUntilChanged keeps flatMapLatest from resubscribing to the same store.
                // When the store changes, the old store's flow is dropped, and a null store yields
                // a single null item state.
                val itemStateFlow = pageStore.stateFlow.map { videoContext().itemStat.store }
                    .distinctUntilChanged()
                    .flatMapLatest { itemStore ->
                        itemStore?.stateFlow ?: flowOf(null)
                    }

                // Only the UI state and the derived key are compared, so emissions that change
                // neither field cause no redraw.
                combine(pageStore.stateFlow, itemStateFlow) { pageState, itemState ->
                    pageState.eyeCareState.toUiState() to EyeCareHelper.eyeCareKey(itemState?.currentResolution)
                }.distinctUntilChanged().collect { (uiState, eyeCareKey) ->
                    applyEyeCareState(uiState, eyeCareKey)
                }
            }
        }
    }

    private fun bindSwitch(
        viewId: Int,
        onClick: () -> Unit
    ): BooleanSettingItemViewCheckBox {
        // Each switch's click is wrapped once at construction; the lambdas read the store at click
        // time, so they never act on stale captured values.
        return (findViewById<BooleanSettingItemViewCheckBox>(viewId)).apply {
            setOnClickListener(VideoEyeCarePanelClickListener(onClick))
        }
    }

    private fun applyEyeCareState(state: EyeCareState.UiState, eyeCareKey: String?) {
        // The blue-light switch shows on only if the state is on and no eye-care key exists for
        // the resolution, matching the click handler's rule.
        val blueLightSwitchState = state.blueLightReductionState.let {
            (it.isOn && eyeCareKey == null) to it.enable
        }
        updateSwitch(blueLightSwitch, blueLightSwitchState.first, blueLightSwitchState.second)
        updateSwitch(
            autoBrightnessSwitch,
            state.autoBrightnessState.isOn,
            state.autoBrightnessState.enable
        )
        updateSwitch(
            viewingDistanceSwitch,
            state.viewingDistanceReminderState.isOn,
            state.viewingDistanceReminderState.enable
        )
        updateSwitch(
            postureSwitch,
            state.postureReminderState.isOn,
            state.postureReminderState.enable
        )

        val duration = state.viewingDurationReminderState
        // The try/finally resets the flag even if a view call throws, so a failure cannot leave
        // the listener muted for good.
        updatingDuration = true
        try {
            durationOptions.forEach { (button, option) ->
                button.isSelected = option == duration.option
                button.isEnabled = duration.enable
                button.alpha = if (duration.enable) 1f else 0.5f
                if (button.isSelected) {
                    // If duration.option matches none of the four options, nothing is checked and
                    // the group keeps its previous check.
                    durationGroup.check(button.id)
                }
            }
        } finally {
            updatingDuration = false
        }
    }

    private fun updateSwitch(
        switchView: BooleanSettingItemViewCheckBox,
        isOn: Boolean,
        enabled: Boolean
    ) {
        // The view is enabled before setSelectedStatus and only then given the real enabled flag,
        // so the selection is set while the view is enabled, whatever the final flag is.
        switchView.setEnabledStatus(true)
        switchView.setSelectedStatus(isOn)
        switchView.setEnabledStatus(enabled)
        // Disabled rows are dimmed to half opacity rather than hidden.
        switchView.alpha = if (enabled) 1f else 0.5f
    }

    private fun applyFeatureVisibility() {
        // The config is loaded once, at construction, so later config changes are not reflected
        // until the panel is rebuilt.
        val config = EyeCareConfigProvider.loadConfig().features
        listOf(
            rowContainers[0] to config.blueLightReductionEnabled,
            rowContainers[1] to config.autoBrightnessEnabled,
            rowContainers[2] to config.postureReminderEnabled,
            rowContainers[3] to config.viewingDistanceReminderEnabled,
            rowContainers[4] to config.viewingDurationReminderEnabled
        ).forEach { (view, visible) ->
            view.visibility = if (visible) VISIBLE else GONE
        }
    }

    private fun applyFonts() {
        FontUtils.setTextWeight(titleView, 500)
        rowTitles.forEach { FontUtils.setTextWeight(it, 500) }
        durationOptions.forEach { FontUtils.setTextWeight(it.first, 500) }
    }

    override fun applyTitleMargin() {
        val titleParams = titleView.layoutParams as ViewGroup.MarginLayoutParams
        // A bottom sheet gets a 34dp top margin and any other placement 20dp.
        titleParams.topMargin = resources.getDimensionPixelSize(
            if (mShowFrom == ShowFrom.Bottom) R.dimen.dp_34 else R.dimen.dp_20
        )
        titleView.layoutParams = titleParams
        // Colors are reapplied after the layout change so the title and rows match the current
        // theme.
        onThemeChanged()
    }

    /**
     * Scrolling up is only possible when the scroll view is not already at its top, which lets the
     * host decide whether a drag scrolls content or moves the panel.
     */
    override val canScrollUp: Boolean get() = scrollView.canScrollVertically(-1)

    override fun getPanelHeight(): Int = when (mShowFrom) {
        ShowFrom.Bottom -> ViewGroup.LayoutParams.WRAP_CONTENT
        else -> ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * For side placement the width is a fraction of device height capped at device width, for
     * example height 2400 on a regular screen gives 2400 × 0.6 = 1440, then min(1080, 1440) = 1080
     * for a 1080-wide device; a large screen gives 1200.
     */
    override fun getPanelWidth(): Int {
        if (mShowFrom == ShowFrom.Bottom) {
            return ViewGroup.LayoutParams.MATCH_PARENT
        }
        val screenInfo = ScreenHelper.deviceInfo
        val ratio = if (LargeScreenHelper.isLargeScreen(context)) {
            0.5
        } else {
            0.6
        }
        val rightWidth = (screenInfo.deviceHeight * ratio).toInt()
        return min(screenInfo.deviceWidth, rightWidth)
    }

    override fun onPanelShow() {
        // State is applied synchronously before the base show logic, so controls reflect current
        // values without waiting for the collector, which may not be running if the lifecycle is
        // not yet resumed.
        val panelState = pageStore.stateFlow.value
        val current = videoContext().itemStat.store?.stateFlow?.value?.currentResolution
        applyEyeCareState(
            panelState.eyeCareState.toUiState(),
            EyeCareHelper.eyeCareKey(current)
        )
        super.onPanelShow()
    }

    override fun onDetachedFromWindow() {
        // release() runs only when the lifecycle has reached at least STARTED.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            release()
        }
        super.onDetachedFromWindow()
    }

    override fun onThemeChanged() {
        // themeType 1 selects the first color of each pair below; any other value selects the
        // second.
        val textColor = if (themeType == 1) Color.WHITE else -0xddddde
        titleView.setTextColor(textColor)
        rowTitles.forEach { it.setTextColor(textColor) }
        val subtitleColor = if (themeType == 1) -0x7f000001 else -0x666667
        rowSubtitles.forEach { it.setTextColor(subtitleColor) }

        // Row backgrounds are recreated as 8dp rounded drawables on every theme change rather than
        // tinted in place.
        val rowBackgroundColor = if (themeType == 1) 0x1affffff else -0x70708
        rowContainers.forEach { container ->
            container.background =
                RoundedBackgroundFactory.createRadiusDpShapeDrawable(rowBackgroundColor, 8f)
        }

        rowIcons.forEach { (iconView, resId) ->
            iconView.setImageDrawable(ResourceUtil.getDrawable(resId)?.apply {
                // Multiplying by black zeroes the icon's RGB and adding textColor replaces it, so
                // the icon takes the title color while keeping its own alpha shape.
                colorFilter = LightingColorFilter(Color.BLACK, textColor)
                // Full opacity is set on the fetched drawable each time the theme changes.
                alpha = 0xff
            })
        }

        listOf(
            blueLightSwitch,
            autoBrightnessSwitch,
            viewingDistanceSwitch,
            postureSwitch
        ).forEach(BooleanSettingItemViewCheckBox::onThemeChanged)

        // Selected duration options use the title color and unselected ones the subtitle color,
        // relying on isSelected set in applyEyeCareState.
        val durationTextColor = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(-android.R.attr.state_selected)
            ),
            intArrayOf(
                textColor,
                subtitleColor
            )
        )
        durationOptions.forEach { it.first.setTextColor(durationTextColor) }
        // Dividers follow the same themeType switch as the rest of the panel.
        durationDividers.forEach { divider ->
            divider.setBackgroundColor(
                if (themeType == 1) 0x1affffff else -0x111112
            )
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

}
