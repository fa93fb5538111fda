/*
 * Manages the overlay that sits on top of the video player: a RelativeLayout that owns the loading
 * indicator, the centre hint, the seek hints, the chapter strip, the blocking tips, the speed
 * panel, the text toasts, the left-bottom toast, the error view, and an optional Wi-Fi tip and
 * compat guide, and shows or hides them on request. The constructor builds the fixed children,
 * then setLayout places them for the current DisplayStatus. updateDisplayStatus has to be called
 * on every mode or orientation change so that the placement is redone. There are two toast paths.
 * The older one fades a view with its ViewPropertyAnimator in showToastView. The newer one hosts a
 * single view in toastV2Host and times it with a coroutine on scope, tracked by toastJob.
 * clearToasts resets the hint and the V2 host before most new hints are shown, and every store
 * read is a synchronous snapshot of stateFlow.value.
 */
package com.alrivik.feature.player.ui.center

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import bj2.ColorResources
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageIntent
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerGlobalSettings
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.player.ui.playspeed.FullPlaySpeedSettingView
import com.alrivik.feature.player.ui.view.CenterVipHintView
import com.alrivik.feature.player.ui.view.ProgressHintView
import com.alrivik.feature.player.ui.view.SeekPreviewHintViewV2
import com.alrivik.feature.player.ui.view.highlight.HighlightChaptersView
import com.alrivik.feature.player.ui.view.resolution.DolbyCompatGuideTipsView
import com.alrivik.feature.player.ui.view.toast.CommonLeftBottomToastView
import com.alrivik.feature.player.ui.view.toastv2.AIToastView
import com.alrivik.feature.player.ui.view.toastv2.BasicToastView
import com.alrivik.feature.player.ui.view.toastv2.MemberBasicToastView
import com.alrivik.feature.video.player.view.BlockActionTipsView
import com.alrivik.feature.video.player.view.LoadingView
import com.alrivik.feature.video.player.view.SeekPreviewHintView
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import cloudplayer.state.CloudPlayerItemStore
import cloudplayer.state.PageStore
import app.toast.AiToastState
import app.toast.BasicToastState
import app.toast.MemberBasicToastState

/**
 * pageStore and itemStore are read only through stateFlow.value snapshots. scope launches the V2
 * toast coroutines, so it must still be active whenever showToastViewV2 runs.
 */
open class PlayerCenterView(
    context: Context,
    private val pageStore: Store<CloudPlayerPageState>,
    private val itemStore: Store<CloudPlayerItemState>,
    private val scope: CoroutineScope
) : RelativeLayout(context) {
    /**
     * 20dp in pixels. The animated V2 toast starts this far above its resting place (translationY
     * = -slideDistance) and slides down to 0.
     */
    private val slideDistance: Float = resources.getDimensionPixelSize(R.dimen.dp_20).toFloat()

    /**
     * The three V2 toast views are each created on first use and then reused. showToastViewV2
     * moves whichever one is needed into toastV2Host.
     */
    private val basicToastView: BasicToastView by lazy { BasicToastView(context) }
    private val memberBasicToastView: MemberBasicToastView by lazy { MemberBasicToastView(context) }
    private val aiToastView: AIToastView by lazy { AIToastView(context) }
    /**
     * Readable from outside but assigned only here. It is nullable even though init always assigns
     * it, which is why the rest of the class dereferences it with !!.
     */
    var playSpeedSettingView: FullPlaySpeedSettingView? = null
        private set
    var loadingView: LoadingView? = null
        private set
    var hintView: CenterVipHintView? = null
        private set
    private var progressHintView: ProgressHintView? = null
    var seekPreviewHintView: SeekPreviewHintView? = null
        private set
    var seekPreviewHintViewV2: SeekPreviewHintViewV2? = null
        private set
    /**
     * Assigned in init before setLayout runs, and setLayout reads it, so that order in init must
     * stay.
     */
    private lateinit var highlightChaptersView: HighlightChaptersView
    private var errorView: VideoErrorView? = null
    var blockActionTipsView: BlockActionTipsView? = null
    private var toastTextView: TextView? = null
    private var clickListener: OnClickListener? = null
    /**
     * Mirrors the visibility set by showLoading and hideLoading, and is exposed through
     * isLoadingShown.
     */
    private var loadingShown = false
    private var dolbyGuideView: DolbyCompatGuideTipsView? = null
    /**
     * The coroutine running the current V2 toast. clearToasts cancels it, and the coroutine sets
     * it back to null when it finishes normally.
     */
    private var toastJob: Job? = null
    /**
     * Holds at most one V2 toast child. The host's own alpha, translationY and visibility are what
     * get animated, not the child's.
     */
    private lateinit var toastV2Host: FrameLayout
    /**
     * Fills this view. The seek hints inside it are positioned with FrameLayout params, with
     * gravity and margins from createToastLayoutParams.
     */
    private lateinit var seekHintHost: FrameLayout
    private lateinit var mLeftBottomToastView: CommonLeftBottomToastView
    /**
     * Defaults to FullScreen, so init and the first setLayout lay everything out as full screen
     * until updateDisplayStatus supplies the real status.
     */
    private var displayStatus: DisplayStatus = DisplayStatus.FullScreen()
    var wifiTipView: WifiTipView? = null

    /**
     * Children are added in z-order, so each one added later draws above the earlier ones.
     * setLayout(false) comes last because it dereferences every child created here.
     */
    init {
        val isFullScreen = displayStatus is DisplayStatus.FullScreen
        // isFullScreen is always true at this point, because displayStatus still holds its
        // default.
        loadingView = LoadingView(context, isFullScreen)
        run {
            this.loadingView!!.setVisibility(GONE)
            addView(this.loadingView)
            this.loadingView!!.setId(ViewId.LOADING_VIEW.id)
        }
        hintView = CenterVipHintView(context)
        run {
            this.hintView!!.setVisibility(GONE)
            addView(this.hintView)
        }
        toastV2Host = FrameLayout(context)
        run {
            this.toastV2Host.setVisibility(GONE)
            addView(this.toastV2Host)
        }
        seekHintHost = FrameLayout(context)
        run {
            // -1 is MATCH_PARENT for both width and height.
            addView(this.seekHintHost, LayoutParams(-1, -1))
        }
        // Which seek hints exist is decided once, at construction. With the setting on,
        // progressHintView and seekPreviewHintViewV2 are created and seekPreviewHintView stays
        // null; otherwise it is the reverse. That is why callers null-check these fields.
        if (PlayerGlobalSettings.isNestedSeriesEnabled()) {
            progressHintView = ProgressHintView(context)
            run {
                this.progressHintView!!.setVisibility(GONE)
                this.seekHintHost.addView(this.progressHintView)
            }
            seekPreviewHintViewV2 = SeekPreviewHintViewV2(context)
            run {
                this.seekPreviewHintViewV2!!.setVisibility(GONE)
                this.seekHintHost.addView(this.seekPreviewHintViewV2)
            }
        } else {
            seekPreviewHintView = SeekPreviewHintView(context)
            run {
                this.seekPreviewHintView!!.setVisibility(GONE)
                this.seekHintHost.addView(this.seekPreviewHintView)
            }
        }
        highlightChaptersView = HighlightChaptersView(context)
        run { addView(this.highlightChaptersView) }
        blockActionTipsView = BlockActionTipsView(context)
        run {
            this.blockActionTipsView!!.setId(ViewId.CENTER_BLOCK_ACTION_TIPS_VIEW.id)
            this.blockActionTipsView!!.setVisibility(GONE)
            addView(this.blockActionTipsView)
        }
        playSpeedSettingView = FullPlaySpeedSettingView(context)
        run {
            this.playSpeedSettingView!!.setVisibility(GONE)
            addView(this.playSpeedSettingView)
        }
        // A single-line, centred white label with 10dp text converted to pixels, 12dp horizontal
        // and 10dp vertical padding, and a rounded 12dp background in a fixed colour.
        toastTextView = TextView(context).apply {
            setSingleLine()
            gravity = Gravity.CENTER
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                DimenUtils.dpToPx(10.0f).toFloat()
            )
            setTextColor(Color.WHITE)
            setPadding(
                DimenUtils.dpToPx(12.0f),
                DimenUtils.dpToPx(10.0f),
                DimenUtils.dpToPx(12.0f),
                DimenUtils.dpToPx(10.0f)
            )
            setBackgroundDrawable(GradientDrawable().apply {
                setColor(-870178270)
                cornerRadius = DimenUtils.dpToPx(12.0f).toFloat()
            })
            setVisibility(GONE)
            // Inside apply, this is the TextView, and addView resolves to the enclosing
            // RelativeLayout because TextView has no addView, so the label is added to the
            // overlay.
            addView(this)
        }
        mLeftBottomToastView = CommonLeftBottomToastView(context)
        mLeftBottomToastView.setVisibility(GONE)
        addView(mLeftBottomToastView)
        errorView = VideoErrorView(context)
        // Added after the other init children so that it draws above them, and it fills the
        // parent.
        addView(errorView, LayoutParams(-1, -1))
        errorView!!.setVisibility(GONE)
        setLayout(false)
    }

    /**
     * Shows the compat guide only when all of these hold: the VIP limit setting is off, the page
     * store says full screen, the current resolution is not isDolbyVision, the item reports
     * hasDolbyVisionResolution, and the matching video-list entry is compat. For example, with a
     * null current resolution (isDolby false), hasDolby true and a compat entry, the guide is
     * shown. If the guide is already visible, nothing more happens: no new timer and no second
     * stat report.
     */
    private fun showDolbyCompatGuideIfNeeded() {
        val isVipLimit = PlayerGlobalSettings.isVipLimitEnabled()
        if (isVipLimit) return
        val pageState = pageStore.stateFlow.value
        val itemState = itemStore.stateFlow.value
        // Reads the display status from pageStore, not from the displayStatus field.
        // updateDisplayStatus therefore calls this before it updates the field.
        if (pageState.displayStatus is DisplayStatus.FullScreen) {
            val currentResolution: Resolution? = itemState.currentResolution
            val playInfo = itemState.playInfo
            // Null entries are skipped. If no entry's name matches the literal, dolbyCompat stays
            // false and the guide is not shown.
            val dolbyVisionResolution = playInfo?.videoList?.firstOrNull {
                it != null && TextUtils.equals(it.name, "dolby_vision")
            }
            val isDolby = currentResolution?.isDolbyVision() ?: false
            val hasDolby = itemState.hasDolbyVisionResolution
            val dolbyCompat = dolbyVisionResolution?.isDolbyVisionCompat() ?: false
            if (!isDolby && hasDolby && dolbyCompat) {
                // Set as soon as the conditions hold, even when the guide is already on screen.
                // This stops updateDisplayStatus from calling again.
                hasShownYuancaiGuideView = true
                if (dolbyGuideView == null || dolbyGuideView!!.getVisibility() != VISIBLE) {
                    // The guide is created once and kept. The click listener is attached only at
                    // creation, and only if setOnClickListener has already stored one.
                    if (dolbyGuideView == null) {
                        dolbyGuideView = DolbyCompatGuideTipsView(context, null, 0)
                        if (clickListener != null) {
                            dolbyGuideView!!.setOnEnableListener(clickListener!!)
                        }
                        addView(dolbyGuideView, FrameLayout.LayoutParams(-1, -1))
                    }
                    dolbyGuideView!!.setVisibility(VISIBLE)
                    // The guide hides itself 3000 ms after each showing, through
                    // dismissDolbyGuide.
                    postDelayed(Runnable { dismissDolbyGuide() }, 3000)
                    val resolution =
                        itemStore.stateFlow.value.playInfo?.videoList?.firstOrNull {
                            it != null && TextUtils.equals(it.name, "dolby_vision")
                        }
                    // The stat is reported only when the video list has the matching entry, which
                    // it must have had for dolbyCompat to be true above.
                    if (resolution != null) {
                        KmpVideoUtStatHelper.reportDefinitionShow(
                            fromStores(pageStore, itemStore),
                            resolution
                        )
                    }
                }
            }
        }
    }

    /**
     * Set when the recovery or restart tip's fade ends. updateDisplayStatus requires it before it
     * shows the guide on entering full screen.
     */
    var hasShownProgressHintView: Boolean = false

    /**
     * Once true, updateDisplayStatus no longer calls showDolbyCompatGuideIfNeeded on switching to
     * full screen.
     */
    var hasShownYuancaiGuideView: Boolean = false

    fun setHighlightChapters(chapters: List<HighlightChaptersView.Chapter>, selectedIndex: Int) {
        highlightChaptersView.setChapters(chapters, selectedIndex)
    }

    fun showLoading() {
        loadingShown = true
        loadingView!!.setVisibility(VISIBLE)
    }

    /**
     * Hiding also calls onHidden on the panel; showing does not.
     */
    open fun setPlaySpeedSettingVisible(visible: Boolean) {
        playSpeedSettingView!!.setVisibility((if (visible) VISIBLE else GONE))
        if (!visible) playSpeedSettingView?.onHidden()
    }

    /**
     * Shows the plain position/duration text hint and hides the bitmap preview. Nothing appears
     * when progressHintView is null, which is the case when the nested-series setting is off.
     */
    fun showSeekProgressHint(position: Int, duration: Int) {
        clearToasts()
        seekPreviewHintViewV2?.setVisibility(GONE)
        if (progressHintView != null) {
            progressHintView!!.setTexts(ColorResources.formatTime(position), ColorResources.formatTime(duration))
            progressHintView!!.setVisibility(VISIBLE)
        }
    }

    fun isSeekPreviewHintViewV2Visible(): Boolean {
        return seekPreviewHintViewV2 != null && seekPreviewHintViewV2!!.getVisibility() == VISIBLE
    }

    /**
     * Visibility follows shown, and showErrorText runs in both cases. When shown, the text is set
     * if given, and an image takes precedence over a Lottie asset. When hidden, the previous
     * content stays in the view.
     */
    fun showErrorView(
        shown: Boolean,
        errorText: String?,
        errorCode: String,
        errorImage: Drawable?,
        errorLottie: String?
    ) {
        if (errorView != null) {
            errorView!!.setVisibility((if (shown) VISIBLE else GONE))
            errorView!!.showErrorText()
            if (shown && errorText != null) {
                errorView!!.showError(errorText, errorCode)
            }
            if (shown && errorImage != null) {
                errorView!!.setErrorImage(errorImage)
            } else if (shown && errorLottie != null) {
                errorView!!.setErrorLottie(errorLottie)
            }
        }
    }

    fun setErrorActionEnabled(enabled: Boolean) {
        if (errorView != null) errorView!!.setRetryVisible(enabled)
    }

    /**
     * Does nothing while the left-bottom toast is visible and tagged with the ShowBgPlayGuideToast
     * intent object. That tag comes from showCommonLeftBottomToast.
     */
    fun showRecoveryTips(durationInSeconds: Int) {
        if (mLeftBottomToastView.getVisibility() == View.VISIBLE && mLeftBottomToastView.getTag() == CloudPlayerPageIntent.ShowBgPlayGuideToast) {
            return
        }
        val recoveryTips: String = ResourceUtil.getString(R.string.video_play_progress_recovery_tips)
        // The string resource is a format string. Its argument is the resume position as text
        // produced by formatTime.
        toastTextView!!.text = String.format(recoveryTips, ColorResources.formatTime(durationInSeconds))
        // The onEnd callback goes with the 2500 ms fade into HideOnEndListener. When it runs, the
        // progress flag is set and the compat guide is considered.
        showToastView(toastTextView, 2500, onEnd = { this.onRecoveryTipShown() })
    }

    fun showRestartTips() {
        if (mLeftBottomToastView.getVisibility() == View.VISIBLE && mLeftBottomToastView.getTag() == CloudPlayerPageIntent.ShowBgPlayGuideToast) {
            return
        }
        val tips =
            ResourceUtil.getString(R.string.video_play_progress_restart_tips)
        toastTextView!!.setText(tips)
        showToastView(toastTextView, 2500, onEnd = { this.onRestartTipShown() })
    }

    /**
     * Clears the toasts first, then reconfigures the shared hintView as an image plus formatted
     * time with 10dp side padding, and shows it without any fade timer.
     */
    fun showHint(hintImage: Drawable?, durationInSeconds: Int) {
        clearToasts()
        hintView!!.setImage(hintImage)
        hintView!!.setText(ColorResources.formatTime(durationInSeconds))
        hintView!!.setVipTheme(false)
        hintView!!.setHintBgView(null)
        hintView!!.setPadding(
            DimenUtils.dpToPx(10.0f),
            hintView!!.getPaddingTop(),
            DimenUtils.dpToPx(10.0f),
            hintView!!.getPaddingBottom()
        )
        hintView!!.setVisibility(VISIBLE)
    }

    /**
     * Switches from the text progress hint to the bitmap preview. This does nothing visible when
     * seekPreviewHintViewV2 is null.
     */
    fun showSeekPreview(position: Int, duration: Int) {
        clearToasts()
        if (this.progressHintView != null) {
            this.progressHintView!!.setVisibility(GONE)
        }
        if (this.seekPreviewHintViewV2 != null) {
            this.seekPreviewHintViewV2!!.setPreviewPosition(ColorResources.formatTime(position))
            this.seekPreviewHintViewV2!!.setDuration(ColorResources.formatTime(duration))
            this.seekPreviewHintViewV2!!.setVisibility(View.VISIBLE)
        }
    }

    /**
     * With the VIP limit setting on, it uses the V2 host in Immediate mode: a member toast for
     * vipTheme, otherwise a basic toast with the completed icon, shown for 3000 ms with no slide.
     * A null tips then shows nothing, although toasts were already cleared. With the setting off,
     * it reuses hintView with a 2500 ms fade, and the icon appears only without vipTheme.
     */
    fun showCompletedTip(tips: String?, vipTheme: Boolean) {
        clearToasts()
        val isVipLimitV2 = PlayerGlobalSettings.isVipLimitEnabled()
        if (isVipLimitV2) {
            if (tips == null) return
            // Raises the host above children added after it, such as the chapter strip and the
            // speed panel.
            toastV2Host.bringToFront()
            if (vipTheme) {
                val state = MemberBasicToastState(tips)
                showVipToastV2(state, ToastMode.Immediate)
            } else {
                val state = BasicToastState(
                    tips,
                    ResourceUtil.getDrawable(
                        "video_player_tips_icon_completed.png"
                    )
                )
                showBasicToastV2(state, ToastMode.Immediate)
            }
        } else {
            val bmp: Drawable? = (if (vipTheme) null else ResourceUtil.getDrawable(
                "video_player_tips_icon_completed.png"
            ))
            hintView!!.bringToFront()
            hintView!!.setImage(bmp)
            hintView!!.setText(tips)
            hintView!!.setVipTheme(vipTheme)
            hintView!!.setHintBgView(null)
            hintView!!.setPadding(
                DimenUtils.dpToPx(10.0f),
                hintView!!.getPaddingTop(),
                DimenUtils.dpToPx(10.0f),
                hintView!!.getPaddingBottom()
            )
            showToastView(hintView)
        }
    }

    /**
     * Shows hintView as a background-only badge with no side padding. In full screen it sits
     * centred 64dp above the bottom; otherwise it is centred in the parent. This replaces the
     * params set by layoutHintView until the next setLayout.
     */
    fun showHintWithBackground(background: Drawable) {
        hintView!!.setImage(null)
        hintView!!.setText(null)
        hintView!!.setVipTheme(false)
        hintView!!.setHintBgView(background)
        hintView!!.setPadding(0, hintView!!.getPaddingTop(), 0, hintView!!.getPaddingBottom())
        val layoutParams = LayoutParams(-2, -2)
        val isFullscreen = displayStatus is DisplayStatus.FullScreen
        if (isFullscreen) {
            layoutParams.addRule(CENTER_HORIZONTAL)
            layoutParams.addRule(ALIGN_PARENT_BOTTOM)
            layoutParams.bottomMargin = DimenUtils.dpToPx(64.0f)
        } else {
            layoutParams.addRule(CENTER_IN_PARENT)
        }
        hintView!!.layoutParams = layoutParams

        // clearToasts hides hintView after its params were set, and showToastView makes it visible
        // again straight away.
        clearToasts()
        showToastView(
            hintView,
            onEnd = CenterViewVisibilityTask(this, isFullscreen)
        )
    }

    /**
     * onShown runs only if the toast is actually on screen. In the V2 path the coroutine checks
     * this after the host becomes visible; in the legacy path it is checked right after
     * showToastView. It never runs when text is null under V2 or when canShowToast is false.
     */
    fun showTipsToast(text: String?, image: Drawable?, vipTheme: Boolean, onShown: (()->Unit)?) {
        clearToasts()
        val isVipLimitV2 = PlayerGlobalSettings.isVipLimitEnabled()
        if (isVipLimitV2) {
            if (text == null) return
            if (vipTheme) {
                val state = MemberBasicToastState(
                    text,
                    image
                )
                memberBasicToastView.bindState(state)
                showToastViewV2(memberBasicToastView, onShown = onShown)
            } else {
                val state = BasicToastState(
                    text,
                    image
                )
                basicToastView.updateState(state)
                showToastViewV2(view = basicToastView, onShown = onShown)
            }
        } else {
            hintView!!.setImage(image)
            hintView!!.setText(text)
            hintView!!.setVipTheme(vipTheme)
            hintView!!.setHintBgView(null)
            hintView!!.setPadding(
                DimenUtils.dpToPx(10.0f),
                hintView!!.getPaddingTop(),
                DimenUtils.dpToPx(10.0f),
                hintView!!.getPaddingBottom()
            )
            showToastView(hintView)
            if (hintView != null && hintView!!.visibility == View.VISIBLE) {
                onShown?.invoke()
            }
        }
    }

    /**
     * The tip view is created once, and the stores passed in are used only on that first creation.
     * It is added only when it has no parent, so repeated calls never add it twice.
     */
    fun showWifiTip(itemStore: CloudPlayerItemStore, pageStore: PageStore) {
        if (wifiTipView == null) {
            wifiTipView = WifiTipView(context, itemStore, pageStore)
        }
        val params = LayoutParams(-2, -2)
        params.addRule(CENTER_IN_PARENT)
        if (wifiTipView?.parent == null) addView(wifiTipView, params)
    }

    fun setSeekPreviewBitmap(bitmap: Bitmap?) {
        seekPreviewHintViewV2?.setPreviewBitmap(bitmap)
    }

    /**
     * True from the first showWifiTip until removeWifiTip clears the field.
     */
    fun hasWifiTip(): Boolean {
        return wifiTipView != null
    }

    fun hideToastText() {
        toastTextView!!.setVisibility(GONE)
    }

    fun hideLeftBottomToast() {
        mLeftBottomToastView.setVisibility(GONE)
    }

    /**
     * The restart and recovery tips share the same follow-up: mark that a progress tip was shown,
     * then try the compat guide.
     */
    private fun onRestartTipShown() {
        hasShownProgressHintView = true
        showDolbyCompatGuideIfNeeded()
    }

    private fun onRecoveryTipShown() {
        hasShownProgressHintView = true
        showDolbyCompatGuideIfNeeded()
    }

    private fun dismissDolbyGuide() {
        if (dolbyGuideView != null) {
            dolbyGuideView!!.setVisibility(GONE)
        }
    }

    /**
     * Forwards both flags unchanged to the error view; nothing happens if the view is null.
     */
    fun updateErrorViewState(hide: Boolean, force: Boolean) {
        errorView?.updateState(hide, force)
    }

    val isLoadingShown: Boolean get() = loadingShown


    fun hideDolbyGuide() {
        dolbyGuideView?.setVisibility(GONE)
    }

    /**
     * A positive height is treated as dp and converted, so 33 becomes dpToPx(33). A value of zero
     * or less is passed through as a layout constant, so -2 stays WRAP_CONTENT. SeriesPlay is
     * checked before isFullscreen and so wins. Full screen puts the hint 248dp above the bottom in
     * portrait and 154dp in landscape; any other mode centres it.
     */
    private fun createToastLayoutParams(
        isPortrait: Boolean,
        isFullscreen: Boolean,
        height: Int
    ): FrameLayout.LayoutParams {
        val targetHeight = if (height > 0) DimenUtils.dpToPx(height.toFloat()) else height
        val layoutParams = FrameLayout.LayoutParams(-2, targetHeight)
        when {
            displayStatus is DisplayStatus.SeriesPlay -> {
                layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                layoutParams.bottomMargin = DimenUtils.dpToPx(64.0f)
            }
            isFullscreen -> {
                layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                layoutParams.bottomMargin = DimenUtils.dpToPx(if (isPortrait) 248.0f else 154.0f)
            }
            else -> layoutParams.gravity = Gravity.CENTER
        }
        return layoutParams
    }

    fun clearHighlightChapters() {
        highlightChaptersView.reset()
    }

    fun hideLoading() {
        loadingShown = false
        loadingView!!.setVisibility(GONE)
    }

    /**
     * Clears the toasts, hides every seek hint that exists, and resets the chapter strip. It
     * leaves alone the loading view, the error view, the text toast and the left-bottom toast.
     */
    fun hideAllHints() {
        clearToasts()
        if (this.progressHintView != null) {
            this.progressHintView!!.setVisibility(GONE)
        }
        if (this.seekPreviewHintView != null) {
            this.seekPreviewHintView!!.setVisibility(GONE)
        }
        if (this.seekPreviewHintViewV2 != null) {
            this.seekPreviewHintViewV2!!.setVisibility(GONE)
        }
        this.highlightChaptersView.reset()
    }

    fun resetToastState() {
        clearToasts()
    }

    /**
     * Detaches the tip, ends its lifecycle and drops the reference, so the next showWifiTip builds
     * a new instance.
     */
    fun removeWifiTip() {
        if (wifiTipView != null) {
            removeView(wifiTipView)
            wifiTipView!!.destroyLifecycle()
            wifiTipView = null
        }
    }

    /**
     * Resets both toast paths. Cancelling toastJob stops a V2 sequence during its delay or its
     * animation; animateTo's cancellation handler cancels the animator. The host is then hidden
     * and restored to alpha 1 and translation 0, so the next toast starts from known values.
     */
    private fun clearToasts() {
        hintView!!.run {
            // This listener is not cleared first, so cancelling a running animation may still
            // deliver end callbacks to the HideOnEndListener attached in showToastView.
            animate().cancel()
            visibility = GONE
        }
        toastJob?.cancel()
        toastJob = null
        // View.animate() returns the same animator for the view each time, so the listener from
        // animateTo is removed before the cancel. That keeps its end callback from reaching the
        // finished continuation.
        toastV2Host.animate().setListener(null)
        toastV2Host.animate().cancel()
        toastV2Host.visibility = GONE
        toastV2Host.alpha = 1f
        toastV2Host.translationY = 0f
    }

    fun dismissErrorView() {
        errorView?.takeIf { it.visibility == VISIBLE }
            ?.stopErrorLottieIfVisible()
    }

    /**
     * When the status actually changes to FullScreen, a progress tip has already been shown and
     * the guide has not been, the guide is attempted. Layout is then redone on every call, even
     * with the same status, because isPortrait may have changed.
     */
    fun updateDisplayStatus(display: DisplayStatus, isPortrait: Boolean) {
        if (display != displayStatus) {
            if (!isShowingBufferSaveToCloudGuide()) {
                isShowingCloudDiscountGuide()
            }
            if (display is DisplayStatus.FullScreen && hasShownProgressHintView && !hasShownYuancaiGuideView) { // 切全屏需要展示臻彩兼容引导
                showDolbyCompatGuideIfNeeded()
            }
        }

        displayStatus = display
        setLayout(isPortrait)
    }

    fun isShowingBufferSaveToCloudGuide(): Boolean {
        return false
    }

    fun isShowingCloudDiscountGuide(): Boolean {
        return false
    }

    /**
     * Full screen is checked first and puts the hint 64dp below the top in landscape or 112dp in
     * portrait. SeriesPlay also uses 64dp from the top, and any other mode centres it.
     */
    fun layoutHintView(isPortrait: Boolean, isFullscreen: Boolean) {
        val layoutParams = LayoutParams(-2, -2)
        if (isFullscreen) {
            layoutParams.addRule(CENTER_HORIZONTAL)
            layoutParams.addRule(ALIGN_PARENT_TOP)
            layoutParams.topMargin = DimenUtils.dpToPx(64.0f)
            if (isPortrait) {
                layoutParams.topMargin = DimenUtils.dpToPx(112.0f)
            }
        } else if (displayStatus is DisplayStatus.SeriesPlay) {
            layoutParams.addRule(CENTER_HORIZONTAL)
            layoutParams.addRule(ALIGN_PARENT_TOP)
            layoutParams.topMargin = DimenUtils.dpToPx(64.0f)
        } else {
            layoutParams.addRule(CENTER_IN_PARENT)
        }
        hintView!!.layoutParams = layoutParams
    }

    /**
     * Recomputes the params of every fixed child from displayStatus and isPortrait. Each child
     * gets a new params object; only the left-bottom toast reuses its existing one.
     */
    fun setLayout(isPortrait: Boolean) {
        val isFullscreen = displayStatus is DisplayStatus.FullScreen
        var layoutParams = LayoutParams(-2, -2)
        layoutParams.addRule(CENTER_IN_PARENT)
        loadingView!!.setLayoutParams(layoutParams)
        layoutHintView(isPortrait, isFullscreen)

        layoutParams = LayoutParams(-2, -2)
        when {
            // The V2 toast host sits centred horizontally near the top: 100dp down in full-screen
            // portrait and 60dp down in full-screen landscape or series play. Any other mode
            // centres it.
            isFullscreen -> {
                layoutParams.addRule(CENTER_HORIZONTAL)
                layoutParams.addRule(ALIGN_PARENT_TOP)
                layoutParams.topMargin = DimenUtils.dpToPx(if (isPortrait) 100.0f else 60.0f)
            }
            displayStatus is DisplayStatus.SeriesPlay -> {
                layoutParams.addRule(CENTER_HORIZONTAL)
                layoutParams.addRule(ALIGN_PARENT_TOP)
                layoutParams.topMargin = DimenUtils.dpToPx(60.0f)
            }
            else -> layoutParams.addRule(CENTER_IN_PARENT)
        }
        toastV2Host.layoutParams = layoutParams

        seekPreviewHintView?.let {
            val params = FrameLayout.LayoutParams(-2, -2).apply {
                gravity = Gravity.CENTER
            }
            it.layoutParams = params
        }

        // Only SeriesPlay switches the bitmap preview to its series styling; every other status
        // turns that styling off.
        val previewStyle = displayStatus is DisplayStatus.SeriesPlay
        seekPreviewHintViewV2?.setSeriesPlayStyle(previewStyle)
        // The text progress hint is a fixed 33dp tall, and the bitmap preview wraps its content.
        this.progressHintView?.layoutParams = createToastLayoutParams(isPortrait, isFullscreen, 33)
        this.seekPreviewHintViewV2?.layoutParams = createToastLayoutParams(isPortrait, isFullscreen, -2)
        highlightChaptersView.setCompact(isPortrait)
        // The chapter strip is 60dp tall and spans the width, less a 24dp (portrait) or 44dp
        // (landscape) margin on each side. It sits 148dp or 88dp above the bottom and is reset
        // whenever the view leaves full screen.
        val height = DimenUtils.dpToPx(60.0f)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        layoutParams.addRule(ALIGN_PARENT_BOTTOM)
        layoutParams.marginStart = DimenUtils.dpToPx((if (isPortrait) 24 else 44).toFloat())
        layoutParams.marginEnd = layoutParams.marginStart
        layoutParams.bottomMargin = DimenUtils.dpToPx((if (isPortrait) 148 else 88).toFloat())
        highlightChaptersView.layoutParams = layoutParams
        if (!isFullscreen) {
            highlightChaptersView.reset()
        }

        layoutParams = LayoutParams(-2, -2)
        layoutParams.addRule(CENTER_IN_PARENT)
        blockActionTipsView!!.layoutParams = layoutParams

        // The speed panel fills the width and wraps its height at the bottom in portrait. In
        // landscape it is a 375dp-wide panel that fills the height along the right edge.
        layoutParams = LayoutParams(
            if (isPortrait) -1 else DimenUtils.dpToPx(375f),
            if (isPortrait) -2 else ViewGroup.LayoutParams.MATCH_PARENT
        )
        layoutParams.addRule(ALIGN_PARENT_RIGHT)
        layoutParams.addRule(ALIGN_PARENT_BOTTOM)
        playSpeedSettingView!!.layoutParams = layoutParams
        playSpeedSettingView!!.applyOrientation(isPortrait)

        // The text toast sits at the bottom-left: 20dp in and 100dp up in full screen, 12dp and
        // 52dp otherwise. It is single-line only in full screen and may wrap elsewhere.
        layoutParams = LayoutParams(-2, -2)
        layoutParams.addRule(ALIGN_PARENT_LEFT)
        layoutParams.addRule(ALIGN_PARENT_BOTTOM)
        layoutParams.leftMargin = DimenUtils.dpToPx((if (isFullscreen) 20 else 12).toFloat())
        layoutParams.bottomMargin = DimenUtils.dpToPx((if (isFullscreen) 100 else 52).toFloat())
        toastTextView!!.setSingleLine(isFullscreen)
        toastTextView!!.layoutParams = layoutParams

        // These margins match the text toast's, so the two bottom-left toasts take the same spot.
        // That is why each show method hides the other one.
        val leftMargin = DimenUtils.dpToPx((if (isFullscreen) 20 else 12).toFloat())
        val bottomMargin = DimenUtils.dpToPx((if (isFullscreen) 100 else 52).toFloat())
        // Existing RelativeLayout params are reused. Adding the same rules again only sets them
        // again.
        val leftBottomParams = (mLeftBottomToastView.layoutParams as? LayoutParams) ?: LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        leftBottomParams.addRule(ALIGN_PARENT_BOTTOM)
        leftBottomParams.addRule(ALIGN_PARENT_START)
        leftBottomParams.setMargins(leftMargin, 0, 0, bottomMargin)
        mLeftBottomToastView.layoutParams = leftBottomParams
    }

    /**
     * Does not call super, so this view itself gets no click listener. The listener goes to the
     * tips buttons and the error view, and is stored so that the compat guide gets it when it is
     * first created.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        clickListener = listener
        blockActionTipsView!!.setActionListener(listener)
        errorView?.setOnClickListener(listener)
    }

    /**
     * Uses the default EnterExitAnimated mode.
     */
    fun showAiToast(state: AiToastState) {
        aiToastView.updateState(state)
        showToastViewV2(aiToastView)
    }

    /**
     * Immediate shows the V2 host at once and hides it after 3000 ms. EnterExitAnimated fades and
     * slides in over 300 ms, holds for 3000 ms, then fades out over 300 ms, about 3600 ms in all.
     */
    sealed class ToastMode {
        data object EnterExitAnimated : ToastMode()
        data object Immediate : ToastMode()
    }


    private val toastV2Duration = 3000L
    private val enterExitAnimationDuration = 300L

    fun showBasicToastV2(state: BasicToastState, mode: ToastMode = ToastMode.EnterExitAnimated) {
        basicToastView.updateState(state)
        showToastViewV2(basicToastView, mode)
    }

    fun showVipToastV2(state: MemberBasicToastState, mode: ToastMode = ToastMode.EnterExitAnimated) {
        memberBasicToastView.bindState(state)
        showToastViewV2(memberBasicToastView, mode)
    }

    /**
     * Does not call clearToasts, so a visible centre hint or V2 toast stays on screen. Only the
     * left-bottom toast is hidden, since it shares the spot.
     */
    fun showSimpleToast(tips: String) {
        toastTextView!!.setText(tips)
        showToastView(toastTextView)
        hideLeftBottomToast()
    }

    /**
     * The tag is what showRecoveryTips and showRestartTips compare against. Blank button text
     * hides the button. Each call replaces the click listener, and the toast fades over 5000 ms.
     */
    fun showCommonLeftBottomToast(
        tips: String,
        buttonText: String = "",
        tag: Any? = null,
        onButtonClick: (() -> Unit)? = null
    ) {
        mLeftBottomToastView.apply {
            setTipsText(tips)
            setButtonText(buttonText)
            setTag(tag)
            if (buttonText.isBlank()) {
                setButtonVisible(false)
            } else {
                setButtonVisible(true)
            }
            setOnButtonClickListener(View.OnClickListener { onButtonClick?.invoke() })
            showToastView(this, 5000)
        }
        hideToastText()
    }

    /**
     * Returns quietly for null. Any running fade on the view is cancelled first, so a repeat call
     * restarts the timer. The fade only goes from alpha 1 to 0.8 over the duration;
     * HideOnEndListener receives the view and onEnd for the end of the animation.
     */
    private fun showToastView(view: View?, duration: Long = 2500L, onEnd: (() -> Unit)? = null) {
        if (view == null) {
            return
        }
        if (view is CenterVipHintView && displayStatus is DisplayStatus.FloatLittle) {
            view.applyFloatLittleStyle()
        }
        view.animate().cancel()
        view.visibility = VISIBLE
        view.alpha = 1f
        view.animate().alpha(0.8f).setDuration(duration).setListener(HideOnEndListener(view, onEnd)).start()
    }

    /**
     * Returns without showing anything, and without calling onShown, while the player guide is
     * showing. The view is moved into the host only when it is not already the host's first child:
     * it is detached from any old parent and the host is cleared, so the host holds just this one
     * view.
     */
    private fun showToastViewV2(
        view: View,
        mode: ToastMode = ToastMode.EnterExitAnimated,
        onShown: (() -> Unit)? = null,
    ) {
        if (!canShowToast()) {
            return
        }
        clearToasts()
        if (toastV2Host.getChildAt(0) !== view) {
            view.parent?.let { (it as? ViewGroup)?.removeView(view) }
            toastV2Host.removeAllViews()
            toastV2Host.addView(view, FrameLayout.LayoutParams(-2, -2))
        }

        // The job clears itself only on normal completion; after a cancel, clearToasts has already
        // set it to null.
        toastJob = scope.launch {
            when(mode) {
                ToastMode.Immediate -> showImmediateToastV2(onShown)
                ToastMode.EnterExitAnimated -> showEnterExitAnimatedToastV2(onShown)
            }
            toastJob = null
        }
    }

    /**
     * The canShowToast check is repeated because the guide flag may have changed since launch.
     * isShown also needs every ancestor to be visible and the view to be attached.
     */
    private suspend fun showImmediateToastV2(onShown: (() -> Unit)? = null) {
        toastV2Host.alpha = 1f
        toastV2Host.translationY = 0f
        toastV2Host.visibility = VISIBLE
        if (canShowToast()) {
            if (toastV2Host.isShown) {
                onShown?.invoke()
            }
        }
        delay(toastV2Duration)
        toastV2Host.visibility = GONE
    }

    /**
     * Starts transparent and slideDistance above its place, then fades and slides in. It holds for
     * 3000 ms, then fades out without moving before it is hidden.
     */
    private suspend fun showEnterExitAnimatedToastV2(onShown: (() -> Unit)? = null) {
        toastV2Host.alpha = 0f
        toastV2Host.translationY = -slideDistance
        toastV2Host.visibility = VISIBLE
        animateTo(toastV2Host, 1f, enterExitAnimationDuration, translationY = 0f)
        if (canShowToast()) {
            if (toastV2Host.isShown) {
                onShown?.invoke()
            }
        }
        delay(toastV2Duration)
        animateTo(toastV2Host, 0f, enterExitAnimationDuration)
        toastV2Host.visibility = GONE
    }

    // Suspends until the animation ends; cancelling the coroutine cancels the animation.
    private suspend fun animateTo(
        view: View,
        alpha: Float,
        duration: Long,
        translationY: Float? = null
    ) = suspendCancellableCoroutine<Unit> { continuation ->
        val animator = view.animate().alpha(alpha).setDuration(duration)
        if (translationY != null) {
            animator.translationY(translationY)
        }
        animator.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animator.setListener(null)
                // The isActive check keeps the coroutine from resuming after it has already been
                // cancelled.
                if (continuation.isActive) {
                    continuation.resume(Unit)
                }
            }
        })
        continuation.invokeOnCancellation {
            animator.setListener(null)
            animator.cancel()
        }
        animator.start()
    }

    /**
     * Reads the current item state once; it is false while the player guide is showing.
     */
    private fun canShowToast(): Boolean {
        return !itemStore.stateFlow.value.isPlayerGuideShowing
    }

    /**
     * Unlike showErrorView, this hides the error text and sets only the image (or the Lottie asset
     * when there is no image).
     */
    fun updateErrorView(shown: Boolean, errorImage: Drawable?, icon: String?) {
        if (errorView == null) {
            return
        }
        errorView!!.setVisibility((if (shown) VISIBLE else GONE))
        errorView!!.hideErrorText()
        if (shown && errorImage != null) {
            errorView!!.setErrorImage(errorImage)
        } else if (shown && icon != null) {
            errorView!!.setErrorLottie(icon)
        }
    }

    /**
     * Fills the blocking tips view with the permission text and two buttons, each given its
     * ViewId, and shows it. When show is false the view is only hidden and its content is left as
     * it was.
     */
    fun setFloatingPermissionTips(show: Boolean) {
        if (show) {
            val tipsText =
                ResourceUtil.getString(R.string.video_play_floating_permission_pause_tips)
            blockActionTipsView!!.setTipsText(tipsText)
            val actionText =
                ResourceUtil.getString(R.string.video_play_floating_permission_tips_action_continue)
            blockActionTipsView!!.setActionButton(
                actionText,
                null,
                ViewId.TIPS_REFRESH_BTN.id
            )
            val smartActionText =
                ResourceUtil.getString(R.string.video_play_floating_permission_tips_action_toset2)
            blockActionTipsView!!.setSmartActionButton(
                smartActionText,
                null,
                ViewId.TIPS_FLOATING_PERMISSION_SMART_ACTION_BTN.id
            )
            blockActionTipsView!!.setVisibility(VISIBLE)
        } else {
            blockActionTipsView!!.setVisibility(GONE)
        }
    }

    fun isPlaySpeedSelectorViewShown(): Boolean {
        return playSpeedSettingView!!.getVisibility() == VISIBLE
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
