/*
 * Builds a scrolling playback-speed panel whose vertical column holds, in order, an optional row
 * shown only when showSpeed gets showVipEnter, the speed menu, and a hidden custom section with a
 * title and a slider. Menu picks, custom entry, slider moves and commits and row clicks all go out
 * through settingCallback, while selectedSpeed keeps the last chosen speed. showSpeed resets the
 * panel to the menu and must run before showCustomPanel, which swaps the menu for the slider.
 * applyOrientation sizes and styles the panel for portrait or landscape, and release, onHidden and
 * detaching commit any pending slider level.
 */
package com.alrivik.feature.player.ui.playspeed

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.player.ui.MaxHeightFrameLayout
import com.alrivik.feature.player.ui.layers.PanelDrawableFactory
import com.alrivik.feature.player.ui.layers.ShowFrom
import com.alrivik.ui.resource.ResourceUtil

import cloudplayer.state.CloudPlayerItemStore
import cloudplayer.state.PageStore

import listener.AiFullscreenDetectedResult

import textstyle.QcWebServiceLazyImpl

import dimen.DimenUtils

import cms.CmsConfig

/** 全屏倍速面板 UI，负责倍速列表与 Custom 模式的视图切换。 */
class FullPlaySpeedSettingView(context: Context) : MaxHeightFrameLayout(context) {

    /**
     * Receives every user action on the panel; all calls are skipped while settingCallback is
     * null.
     */
    interface SettingCallback {
        fun onSpeedSelected(speed: PlaySpeed?)
        fun onCustomSelected()
        fun onSliderChanging()
        fun onSliderCommitted(speed: PlaySpeed?)
        fun onBottomClicked()
    }

    private val speedMenuView = PlaySpeedMenuView(context)
    private val scrollView = ScrollView(context)
    private var customLayout: LinearLayout? = null
    private var customSlider: CustomPlaySpeedSliderView? = null
    private var bottomLayout: LinearLayout? = null
    private var headerTipsView: TextView? = null
    private var vipEnterView: TextView? = null
    private var contentLayout: LinearLayout? = null
    /**
     * Last speed set by showSpeed, a menu pick or a committed slider level; showCustomPanel reads
     * it and fails if it is still null.
     */
    private var selectedSpeed: PlaySpeed? = null
    var settingCallback: SettingCallback? = null
    /**
     * A new holder is made on each showSpeed call, so readers see only the latest shown speed.
     */
    var speedStatData: PlaySpeedUtils.SpeedHolder? = null
        private set

    private val levelListener = object : AiFullscreenDetectedResult {
        override fun onLevelChangeStart(level: Int) = Unit

        override fun onLevelChanged(level: Int, fromUser: Boolean) {
            // Sent for every level move, whether or not it came from the user.
            settingCallback?.onSliderChanging()
        }

        // The slider ends every user change (a drag or a tap) here.
        override fun onLevelChangeEnd(level: Int) {
            onLevelCommitted(level, true)
        }

        // Non-user commits are dropped, and selectedSpeed is updated only when a callback is
        // attached, so a commit with no callback leaves the old speed in place.
        fun onLevelCommitted(level: Int, fromUser: Boolean) {
            if (!fromUser) {
                return
            }
            settingCallback?.let {
                selectedSpeed = PlaySpeedUtils.toPlaySpeed(level)
                it.onSliderCommitted(selectedSpeed)
            }
        }
    }

    init {
        contentLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        scrollView.isVerticalScrollBarEnabled = false
        // A clickable FrameLayout consumes the touches it receives, so taps on empty panel space
        // do not reach the views behind it.
        isClickable = true
        scrollView.addView(contentLayout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        addView(
            scrollView,
            LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply { gravity = Gravity.TOP }
        )

        // Added to contentLayout first, so this row sits above the menu even though its gravity is
        // BOTTOM; its height is TEXT_HEIGHT dp.
        bottomLayout = LinearLayout(context).apply {
            setOnClickListener { onBottomClicked(it) }
            gravity = Gravity.BOTTOM
            setPadding(DimenUtils.dpToPx(20f), 0, DimenUtils.dpToPx(20f), 0)
        }
        contentLayout?.addView(bottomLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(TEXT_HEIGHT)))
        bottomLayout?.visibility = GONE

        contentLayout?.addView(speedMenuView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        speedMenuView.onSpeedSelected = { speed -> onSpeedItemSelected(speed) }
        speedMenuView.onCustomSelected = { onCustomSpeedClicked() }

        customLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(DimenUtils.dpToPx(20f), DimenUtils.dpToPx(20f), DimenUtils.dpToPx(20f), DimenUtils.dpToPx(20f))
        }
        contentLayout?.addView(
            customLayout,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.BOTTOM
            }
        )
        // The custom section stays hidden until showCustomPanel swaps it in for the menu.
        customLayout?.visibility = GONE

        val title = TextView(context).apply {
            setText(R.string.cloud_oblenex_speed_custom_title)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSize(13f))
            setTextColor(Color.WHITE)
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            includeFontPadding = false
            gravity = Gravity.CENTER_VERTICAL
        }
        customLayout?.addView(title, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(18.0f)))

        customSlider = CustomPlaySpeedSliderView(context).apply {
            applyTheme(1)
            // Routes slider changes to levelListener, which turns committed levels into PlaySpeed
            // values.
            setLevelChangedListener(this@FullPlaySpeedSettingView.levelListener)
        }
        customLayout?.addView(customSlider, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    private fun onSpeedItemSelected(speed: PlaySpeed) {
        selectedSpeed = speed
        settingCallback?.onSpeedSelected(speed)
    }

    private fun onBottomClicked(view: View) {
        settingCallback?.onBottomClicked()
    }

    private fun onCustomSpeedClicked() {
        settingCallback?.onCustomSelected()
    }

    fun bindStores(lifecycle: Lifecycle, itemStore: CloudPlayerItemStore, pageStore: PageStore) {
        speedMenuView.bind(lifecycle, itemStore, pageStore)
    }

    /**
     * Sets the slider to the speed's index so a later custom view starts there.
     */
    fun showSpeed(speed: PlaySpeed, showSpeedStep: Boolean, showVipEnter: Boolean) {
        val statData = PlaySpeedUtils.SpeedHolder().apply {
            this.speed = speed
        }
        speedStatData = statData
        selectedSpeed = speed
        speedMenuView.visibility = VISIBLE
        customLayout?.visibility = GONE
        customSlider?.setLevel(PlaySpeedUtils.toIndex(speed.value))
        val screenInfo = ScreenHelper.screenInfo
        // The context must be an Activity; any other Context throws here.
        val isPortrait = screenInfo.isScreenPortrait(context as Activity)
        if (showVipEnter) {
            // The row is cleared before it is rebuilt, so repeated calls do not stack duplicate
            // views; when showVipEnter is false the old views stay attached but the row is hidden.
            bottomLayout?.removeAllViews()
            headerTipsView = TextView(context).apply {
                text = CmsConfig.getParam(
                    "play_speed_payment_full_header_tips",
                    "开通SVIP，尊享3倍速、5倍速、自定义无极倍速播放"
                )
                setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(12f).toFloat())
                setTextColor(0xFF693F16.toInt())
                QcWebServiceLazyImpl.setBold(this, true)
            }
            bottomLayout?.addView(headerTipsView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(16f)))
            // A zero-width view with weight 1 pushes vipEnterView to the right end of the row.
            bottomLayout?.addView(View(context), LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
            vipEnterView = TextView(context).apply {
                text = "立即开通"
                setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(12f).toFloat())
                setTextColor(0xFF693F16.toInt())
                QcWebServiceLazyImpl.setBold(this, true)
            }
            bottomLayout?.addView(vipEnterView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(16f)))
            vipEnterView?.visibility = if (isPortrait) View.GONE else View.VISIBLE
            val drawable = ResourceUtil.loadDrawable("video_vip_enter_arrow.png", 0xFFFFDB94.toInt(), 320)
            drawable.setBounds(0, DimenUtils.dpToPx(1f), DimenUtils.dpToPx(16f), DimenUtils.dpToPx(16f))
            vipEnterView?.setCompoundDrawables(null, null, drawable, null)
            // Orientation styling is reapplied only when the row is rebuilt; otherwise the
            // previous background and height limits stay.
            applyOrientation(isPortrait)
        }
        bottomLayout?.visibility = if (showVipEnter) VISIBLE else GONE
        speedMenuView.render(speed, showSpeedStep)
        // Each showSpeed returns the list to its top.
        scrollView.scrollTo(0, 0)
    }

    fun release() {
        speedMenuView.release()
        // Flushes a slider level not yet committed, so a drag in progress still reaches
        // onSliderCommitted.
        customSlider?.commitLevel()
    }

    /** The panel was hidden: a pending slider level is committed, as on detach. */
    fun onHidden() {
        customSlider?.commitLevel()
    }

    fun showCustomPanel() {
        // The slider range is capped at currentSpeedIndex and the level is clamped into it; for
        // example, a selected index of 7 with a max of 5 sets level 5.
        val maxLevel = PlaySpeedUtils.currentSpeedIndex()
        customSlider?.setMaxLevel(maxLevel)
        // selectedSpeed must be set first, which showSpeed does, or the !! throws.
        customSlider?.setLevel(PlaySpeedUtils.toIndex(selectedSpeed!!.value).coerceAtMost(maxLevel))
        speedMenuView.visibility = GONE
        bottomLayout?.visibility = GONE
        customLayout?.visibility = VISIBLE
    }

    fun applyOrientation(isScreenPortrait: Boolean) {
        speedMenuView.setForwardStepVisible(!isScreenPortrait)
        // Landscape uses a background that comes from the right and portrait one from the bottom.
        background = PanelDrawableFactory.createBackground(1,
            if (!isScreenPortrait) ShowFrom.Right else ShowFrom.Bottom)
        // Portrait keeps the panel between 240dp and 60% of the display height, so on a
        // 2000px-tall display the cap is 1200px; landscape drops both limits.
        minimumHeight = if (isScreenPortrait) DimenUtils.dpToPx(240f) else 0
        setMaxHeight(if (isScreenPortrait) (context.getResources().getDisplayMetrics().heightPixels * 0.6f).toInt() else null)
        if (headerTipsView != null) {
            val drawable = ResourceUtil.loadDrawable("video_vip_enter_arrow.png", 0xFFFFDB94.toInt(), 320)
            drawable.setBounds(0, DimenUtils.dpToPx(1f), DimenUtils.dpToPx(16f), DimenUtils.dpToPx(16f))
            // In portrait the arrow moves onto the tips text, because vipEnterView, which carries
            // it in landscape, is hidden.
            headerTipsView?.setCompoundDrawables(null, null, if (isScreenPortrait) drawable else null, null)
        }
        vipEnterView?.visibility = if (isScreenPortrait) View.GONE else View.VISIBLE
        bottomLayout?.setPadding(
            DimenUtils.dpToPx(if (isScreenPortrait) 14f else 20f),
            0,
            DimenUtils.dpToPx(20f),
            0
        )
    }

    override fun onDetachedFromWindow() {
        // Commits the slider and releases the menu before the view leaves the window.
        release()
        super.onDetachedFromWindow()
    }

    fun setBeforeOpenStepListener(listener: () -> Unit) {
        // The menu calls this listener before it opens its step option.
        speedMenuView.beforeOpenStep = listener
    }

    companion object {
        /**
         * Height in dp of the bottom row.
         */
        private const val TEXT_HEIGHT = 24f
    }
}
