/*
 * Builds and drives the playback-speed panel: a scroll view holding a VIP header, a title, one of
 * two slider variants and a menu of preset speeds. `showWithSpeed` is meant to run before each
 * display. It resets the panel to menu mode, seeds `speedStatData`, syncs the slider level and
 * computes `speedUnlocked`. The menu callbacks, `SpeedSliderListener` and the V2 slider methods
 * all consult `speedUnlocked` before changing speed. Speeds are applied by dispatching
 * `PlaySpeedMiddleware` on the current item store, a locked choice posts a pay dialog effect
 * instead, and most actions also report to `VideoQueryReporter`.
 */
package com.alrivik.feature.player.floatmore

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeedInfo
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.PlaySpeedMiddleware
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import com.alrivik.feature.clouddrive.base.CloudVipHeaderView
import com.alrivik.feature.player.ui.layers.AbstractVideoPanel
import com.alrivik.feature.player.ui.layers.ShowFrom
import com.alrivik.feature.player.ui.playspeed.CustomPlaySpeedSliderView
import com.alrivik.feature.player.ui.playspeed.MiniPlaySpeedSliderViewV2
import com.alrivik.feature.player.ui.playspeed.PlaySpeedMenuView
import com.alrivik.feature.player.ui.playspeed.PlaySpeedUtils
import com.alrivik.feature.video.player.ViewId
import com.alrivik.ui.resource.ResourceUtil
import videoquery.VideoQueryReporter
import dimen.DimenUtils
import cloudplayer.state.CloudPlayerItemStore
import cloudplayer.state.PageStore
import functional.Callback2
import cms.CmsConfig
import webservice.QcWebServiceLazyImpl

/**
 * `storeManager` supplies `pageStore` and `itemStoresFlow`, whose current value may be null; every
 * dispatch or effect on that value uses a safe call, so the action is dropped when no item store
 * is present.
 */
class VideoPlaySpeedView(
    context: Context,
    val storeManager: SlideVideoPageView
) : AbstractVideoPanel(context, true) {

    private val speedMenuView = PlaySpeedMenuView(context)

    private val scrollView = ScrollView(context).apply { isVerticalScrollBarEnabled = false }
    private var contentLayout: LinearLayout? = null

    private var vipHeader: CloudVipHeaderView? = null
    private var titleView: TextView? = null
    private var miniSliderView: MiniPlaySpeedSliderViewV2? = null
    private var customSliderView: CustomPlaySpeedSliderView? = null
    /**
     * Holds whichever of `miniSliderView` or `customSliderView` init built; the other stays null,
     * so safe calls on both reach only the live slider.
     */
    private var sliderView: View? = null
    /**
     * Called with false when `showWithSpeed` resets to menu mode and with true when custom mode
     * opens from the menu.
     */
    var onCustomModeChanged: Callback2<Boolean, Unit>? = null
    /**
     * Null until the first `showWithSpeed`, which replaces it with a fresh holder carrying the
     * current speed; `onCustomSelected` reports that speed.
     */
    var speedStatData: PlaySpeedUtils.SpeedHolder? = null
        private set

    // True when any speed may be used without showing the pay dialog
    var speedUnlocked = true
    /**
     * Passing -1 asks about upward scrolling, so this is false at the top, where `showWithSpeed`
     * puts the view with `scrollTo(0, 0)`.
     */
    override val canScrollUp: Boolean
        get() = scrollView.canScrollVertically(-1)


    /**
     * A bottom-anchored panel wraps its content height at full width; any other `ShowFrom` fills
     * the height, and `getPanelWidth` gives it a fixed 375 dp width.
     */
    override fun getPanelHeight(): Int {
        return if (mShowFrom == ShowFrom.Bottom) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun getPanelWidth(): Int {
        return if (mShowFrom == ShowFrom.Bottom) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            DimenUtils.dpToPx(375f)
        }
    }

    override fun onPanelDismissed() {
        speedMenuView.release()
        super.onPanelDismissed()
    }

    init {
        id = ViewId.POPUP_PLAY_SPEED.id
        contentLayout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // -1 and -2 are `MATCH_PARENT` and `WRAP_CONTENT`, so the column fills the width and grows
        // with its content inside the scroll view.
        scrollView.addView(contentLayout, FrameLayout.LayoutParams(-1, -2))
        addView(scrollView, FrameLayout.LayoutParams(-1, -2))

        vipHeader =
            CloudVipHeaderView(context, false, null).apply {
                setOnClickListener(
                    QcWebServiceLazyImpl()
                )
                // Stays hidden until `showWithSpeed` sets its visibility from `showVipHeader`.
                visibility = View.GONE
            }
        contentLayout?.addView(
            vipHeader,
            LinearLayout.LayoutParams(-1, DimenUtils.dpToPx(40f))
        )

        titleView = TextView(context).apply {
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ResourceUtil.dpToPxF(13f)
            )
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            includeFontPadding = false
            gravity = Gravity.CENTER_VERTICAL
            // Theme type 1 gets white text (-1 is 0xFFFFFFFF) and other themes get dark gray;
            // `onThemeChanged` repeats the same rule.
            setTextColor(if (ResourceUtil.getThemeType() == 1) -1 else 0xFF222222.toInt())
            text = ResourceUtil.getString(R.string.cloud_oblenex_speed_custom_title)
        }
        contentLayout?.addView(
            titleView,
            LinearLayout.LayoutParams(-1, DimenUtils.dpToPx(18f)).apply {
                gravity = Gravity.TOP or Gravity.LEFT
                topMargin = DimenUtils.dpToPx(20f)
                leftMargin = DimenUtils.dpToPx(20f)
            })

        // The flag is read only once, here, so the slider variant stays fixed for the life of this
        // view.
        sliderView =
            if (PlayerSettings.isVipLimitCached) {
                MiniPlaySpeedSliderViewV2(context).apply {
                    miniSliderView = this
                    callback = PlaySpeedSliderListener(this@VideoPlaySpeedView)
                }
            } else {
                CustomPlaySpeedSliderView(context).apply {
                    customSliderView = this
                    setLevelChangedListener(SpeedSliderListener(this@VideoPlaySpeedView))
                }
            }
        contentLayout?.addView(
            sliderView,
            LinearLayout.LayoutParams(
                -1,
                -2
            ).apply {
                gravity = Gravity.TOP or Gravity.LEFT
                bottomMargin = DimenUtils.dpToPx(20f)
                leftMargin = DimenUtils.dpToPx(20f)
                rightMargin = DimenUtils.dpToPx(20f)
            })

        // The menu is added last, below the slider, and in menu mode it is the only section shown.
        contentLayout?.addView(speedMenuView, LinearLayout.LayoutParams(-1, -2))

        // The report is sent immediately, while the store work waits for `post`. A custom speed
        // goes to the pay dialog only when payment is enabled and the user is not VIP. The
        // dialog-dismiss effect is posted in both branches.
        speedMenuView.onSpeedSelected = { speed ->
            VideoQueryReporter.reportSpeedSelected(fromStores(storeManager.pageStore, storeManager.itemStoresFlow.value), speed, false)
            post {
                if (PlaySpeedUtils.isPaymentEnabled() && PlaySpeedUtils.isCustomSpeed(speed) && !VideoServiceDelegate.instance.isVip()) {
                    storeManager.itemStoresFlow.value?.postEffect(PlayerIntent.OnShowPayDialog(ShowPayDialogScene.KKVIDEO_PLAY_SPEED))
                } else {
                    storeManager.itemStoresFlow.value?.dispatch(PlaySpeedMiddleware(storeManager.pageStore, PlaySpeedInfo(speed)))
                }
                storeManager.pageStore.postEffect(VideoEvent.OnShowPlaySpeedDialog(false))
            }
        }

        // A locked panel with a non-VIP user gets the pay dialog and stays in menu mode. Otherwise
        // the title and slider are shown, the menu is hidden, and custom mode is announced and
        // reported.
        speedMenuView.onCustomSelected = {
            val store = fromStores(storeManager.pageStore, storeManager.itemStoresFlow.value)
            VideoQueryReporter.reportSpeedSelected(store, speedStatData?.speed, true)
            if (!speedUnlocked && !VideoServiceDelegate.instance.isVip()) {
                storeManager.itemStoresFlow.value?.postEffect(PlayerIntent.OnShowPayDialog(ShowPayDialogScene.KKVIDEO_PLAY_SPEED))
            } else {
                titleView?.setVisibility(View.VISIBLE)
                sliderView?.setVisibility(View.VISIBLE)
                speedMenuView.setVisibility(View.GONE)
                onCustomModeChanged?.invoke(true)
                VideoQueryReporter.reportCustomPanelShown(store)
            }
        }

        // Before the menu opens its next step, the speed dialog is dismissed through the page
        // store.
        speedMenuView.beforeOpenStep = {
            storeManager.pageStore.postEffect(VideoEvent.OnShowPlaySpeedDialog(false))
        }
    }

    /**
     * Both V2 methods do nothing while locked. This one handles the final level: it reports the
     * custom speed and dispatches with `isDragging` false, while `updateV2PlaySpeed` dispatches
     * with `isDragging` true during the drag and reports nothing.
     */
    fun finishV2PlaySpeed(level: Int, speedText: String) {
        if (speedUnlocked) {
            val speed = PlaySpeedUtils.toPlaySpeed(level)
            VideoQueryReporter.reportCustomSpeed(fromStores(storeManager.pageStore, storeManager.itemStoresFlow.value), speed)
            storeManager.itemStoresFlow.value?.dispatch(
                PlaySpeedMiddleware(storeManager.pageStore, PlaySpeedInfo(speed, isDragging = false))
            )
        }
    }

    fun updateV2PlaySpeed(level: Int) {
        if (speedUnlocked) {
            val speed = PlaySpeedUtils.toPlaySpeed(level)
            storeManager.itemStoresFlow.value?.dispatch(
                PlaySpeedMiddleware(storeManager.pageStore, PlaySpeedInfo(speed, isDragging = true))
            )
        }
    }

    override fun onPanelShown() {
        super.onPanelShown()
        speedMenuView.setForwardStepVisible(true)
        // The menu is bound only when both stores cast to the concrete `CloudPlayerItemStore` and
        // `PageStore` types; otherwise it is left unbound.
        val itemStore = storeManager.itemStoresFlow.value as? CloudPlayerItemStore
        val pageStore = storeManager.pageStore as? PageStore
        if (itemStore != null && pageStore != null) {
            speedMenuView.bind(lifecycle, itemStore, pageStore)
        }
        // The header flag is true only when the header exists and is currently visible.
        VideoQueryReporter.reportPanelShown(fromStores(storeManager.pageStore, storeManager.itemStoresFlow.value), vipHeader != null && vipHeader?.visibility == View.VISIBLE)
    }

    override fun resetBackground() {
        super.resetBackground()
        // Clears whatever background the base class just set, leaving the panel with none of its
        // own.
        background = null
    }

    override fun updateMaxHeight() {
        val screenHeight = resources.displayMetrics.heightPixels
        // Caps the panel at 60% of the screen height; for example, a 2400 px screen gives a
        // `maxHeight` of 1440.
        maxHeight = (screenHeight * 0.6f ).toInt()
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        titleView!!.setTextColor(if (ResourceUtil.getThemeType() == 1) -1 else 0xFF222222.toInt())
        // Only the slider variant that was built receives the theme; the other is null and
        // skipped.
        customSliderView?.applyTheme(ResourceUtil.getThemeType())
        miniSliderView?.applyTheme(ResourceUtil.getThemeType())
        val theme = ResourceUtil.getThemeType()
        // Theme type 1 uses a translucent white button background
        speedMenuView.applyTheme(
            theme,
            if (theme == 1) 0x1AFFFFFF else ResourceUtil.getColor("video_play_speed_panel_button_bg_color")
        )
        vipHeader!!.onThemeChanged()
    }

    fun showWithSpeed(curSpeed: PlaySpeed, showVipHeader: Boolean, isSvip: Boolean) {
        onCustomModeChanged?.invoke(false)
        speedStatData = PlaySpeedUtils.SpeedHolder().apply {
            this.speed = curSpeed
        }
        speedMenuView.visibility = View.VISIBLE
        speedMenuView.render(curSpeed, PlaySpeedUtils.isPaymentEnabled())
        titleView?.visibility = View.GONE
        sliderView?.visibility = View.GONE

        // Both sliders take the same index from `toIndex`, so custom mode opens at the current
        // speed.
        val level = PlaySpeedUtils.toIndex(curSpeed.value)
        customSliderView?.setLevel(level)
        miniSliderView?.setLevel(level)

        scrollView.scrollTo(0, 0)
        updateMaxHeight()
        vipHeader!!.visibility = if (showVipHeader) View.VISIBLE else View.GONE

        // For example, with payment enabled and no SVIP this is false: the slider listeners and V2
        // methods skip dispatching, and the mini slider stops taking input.
        speedUnlocked = isSvip || !PlaySpeedUtils.isPaymentEnabled()
        miniSliderView?.setInteractionEnabled(speedUnlocked)

        // `CmsConfig` supplies the tip text and falls back to the built-in default string; the
        // second argument to `updateHeader` is true only for non-SVIP users.
        val tip = if (isSvip) {
            CmsConfig.getParam("play_speed_payment_mini_header_tips_svip", "正在尊享SVIP特权，可无限制使用倍速播放")
        } else {
            CmsConfig.getParam("play_speed_payment_mini_header_tips", "SVIP尊享5倍速、自定义无极倍速播放")
        }
        vipHeader!!.updateHeader(tip, !isSvip, false)

        // Colors are reapplied on every show, not only when the theme changes.
        onThemeChanged()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
