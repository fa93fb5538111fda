/*
 * Implements the portrait full-screen bottom bar as a gradient-backed frame holding a
 * PortraitBottomLayout, which contains the seek bar, speed-up view and SVIP buttons, plus a 2dp
 * progress strip. setBottomBarHidden swaps between the full layout and the strip, and
 * setProgressPercent feeds both, so progress stays visible either way. Clicks from every child are
 * funnelled through this view to one external listener. Total duration comes from the page and
 * item stores, and the last episode title and icon are cached so the function row can be toggled
 * without the caller resending them.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.airbnb.lottie.LottieDrawable
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.SpeedUpStatus
import com.uc.framework.resources.GradientDrawable
import com.alrivik.feature.player.ui.ViewAnimators as PlayerInterpolators
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.player.ui.seekbar.PlayerSeekBarView
import com.alrivik.feature.player.ui.seekbar.PlayerTimeSeekBar
import com.alrivik.feature.player.ui.seekbarv2.SeekBarState
import com.alrivik.feature.player.ui.view.IntelligentCinemaView
import com.alrivik.feature.video.player.view.PlayStateButton
import com.alrivik.feature.video.player.view.SimpleProgress
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import dimen.DimenUtils
import app.ai.highlight.HighlightContentState
import player.cms.PlaybackTimeCalculator
import player.cms.TimeFormatter

/**
 * Bottom controls of the portrait full-screen player: seek bar, speed-up view and SVIP buttons,
 * plus a thin progress bar shown while the bar is hidden.
 */
class PortraitBottomBarView(
    context: Context,
    private val pageStore: Store<CloudPlayerPageState>,
    private val itemStore: Store<CloudPlayerItemState>,
    pageLifecycle: Lifecycle,
) : FullBottomControls(context), View.OnClickListener {

    private val seekBar: PlayerTimeSeekBar
    private val bottomLayout: PortraitBottomLayout
    private val speedUpView: FullSpeedUpView
    private val svipPlusButton: LottieAnimationViewEx
    private val progressBar: SimpleProgress
    private val svipButton: ImageView
    /**
     * Holds the single external listener; the override of setOnClickListener stores it here
     * instead of registering it on this view.
     */
    private var clickListener: View.OnClickListener? = null
    /**
     * lastTitle and lastIcon remember the last values from updatePlayState so show/hideFunctionRow
     * can resend them.
     */
    private var lastTitle: String? = null
    private var lastIcon: Int? = null
    private var showBarListener: PlayerInterpolators.ShowOnStartListener? = null
    private var hideBarListener: PlayerInterpolators.HideOnEndListener? = null

    /**
     * Uses a 3dp track with 1.5dp corner radius and a 3dp thumb radius; the 22dp row height sets
     * the space the seek bar row takes.
     */
    init {
        val seekHeight = DimenUtils.dpToPxI(3f)
        val seekRadius = ResourceUtil.dpToPxF(1.5f)
        seekBar = PlayerTimeSeekBar(context, seekHeight, seekRadius)
        seekBar.seekBar?.setNormalThumbRadius(ResourceUtil.dpToPxF(3f))
        seekBar.setRowHeight(DimenUtils.dpToPxI(22f))
        bottomLayout = PortraitBottomLayout(context)
        speedUpView = FullSpeedUpView(context, pageLifecycle)
        svipPlusButton = LottieAnimationViewEx(context).apply {
            id = ViewId.FULL_BOTTOM_SVIP_PLUS_BTN.id
            // The SVIP plus animation loops forever and stays hidden until something makes it
            // visible.
            repeatCount = LottieDrawable.INFINITE
            visibility = View.GONE
        }
        progressBar = SimpleProgress(context).apply {
            visibility = View.GONE
            setProgressBackgroundDrawable(ColorDrawable(0x1AFFFFFF))
            // The clip drawable reveals the bar from the left edge in proportion to the progress
            // level.
            setProgressDrawable(ClipDrawable(ColorDrawable(0xFF2828FF.toInt()), Gravity.LEFT, ClipDrawable.HORIZONTAL))
        }
        svipButton = ImageView(context).apply {
            id = ViewId.FULL_BOTTOM_SVIP_BTN.id
            contentDescription = ViewId.FULL_BOTTOM_SVIP_BTN.descriptionName
        }
        clipChildren = false
        clipToPadding = false
        // The gradient runs from black at the bottom edge to transparent at the top, keeping the
        // controls readable over video.
        background = GradientDrawable(
            android.graphics.drawable.GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(Color.BLACK, Color.TRANSPARENT)
        )

        // The seek bar starts at 0 of 100, disabled and without time labels, until playback data
        // arrives.
        seekBar.setMax(100)
        seekBar.setProgress(0)
        seekBar.setEnabled(false)
        seekBar.setTimeVisible(false)

        speedUpView.apply {
            id = ViewId.PLAYER_FULL_SCREEN_BOTTOM_BAR_SPEED_UP_CONTAINER.id
            setOnClickListener(this@PortraitBottomBarView)
        }
        // The SVIP button, SVIP plus button, speed-up view and bottom layout all report clicks to
        // this view, which forwards them to clickListener.
        getSVipButton().setOnClickListener(this)
        svipPlusButton.setOnClickListener(this)

        bottomLayout.setActionListener(this)
        bottomLayout.bindControls(
            seekBar = seekBar,
            speed = speedUpView,
            svip = getSVipButton(),
            strongTip = svipPlusButton
        )
        addView(bottomLayout, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM)
        )
        addView(progressBar, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            DimenUtils.dpToPxI(2f),
            Gravity.BOTTOM
        ))
    }

    /**
     * Throws if PlayerTimeSeekBar has no inner seek bar, because the contract requires a non-null
     * result.
     */
    override fun getSeekBar(): PlayerSeekBarView = seekBar.seekBar!!

    /**
     * super is not called, so taps on this frame itself trigger nothing; the listener only
     * receives clicks forwarded from the children.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    override fun onClick(v: View?) {
        clickListener?.onClick(v)
    }

    override fun getPlaySpeed(): TextView? = null

    override fun getPlayButton(): PlayStateButton? = null

    override fun getRootContainer(): View = bottomLayout

    override fun getIntelligentCinemaView(): IntelligentCinemaView? = null

    override fun getSVipButton(): ImageView = svipButton

    override fun getSVipPlusAnimation(isPlaying: Boolean): LottieAnimationViewEx = svipPlusButton

    /**
     * Gives the speed row's vertical centre in this view's coordinates by adding offsets. For
     * example, layout top 100, row top 20 and row height 40 give 100 + 20 + 20 = 140.
     */
    fun getSpeedRowCenterY(): Int = bottomLayout.top + bottomLayout.speedRow.top + bottomLayout.speedRow.height / 2

    override fun setSVipButton(svipPlus: Boolean) {
        getSVipButton().setImageDrawable(
            ResourceUtil.getDrawable(if (svipPlus) "cloud_oblenex_bottom_zvip_entry.png" else "cloud_oblenex_bottom_svip_entry.png")
        )
    }

    override fun setSVipPlusMask(enable: Boolean) = Unit

    override fun getAudioTrackBtn(): TextView? = null

    override fun getSubtitleText(): TextView? = null

    override fun isSubtitleShowing(): Boolean = false

    /**
     * Lowers the inset by 34dp and clamps it at 0. At 3x density (102px), an inset of 150 becomes
     * 48 and an inset of 80 becomes 0.
     */
    override fun computeBottomOffset(bottom: Int) = (bottom - DimenUtils.dpToPxI(34f)).coerceAtLeast(0)

    /**
     * The seek bar gets the exact percent, but the strip gets a whole number, so 42.7 is shown as
     * 42.
     */
    override fun setProgressPercent(percent: Float, animate: Boolean) {
        seekBar.setSeekProgress(percent, animate)
        progressBar.setPercent(percent.toInt().toFloat())
    }

    /**
     * Unlike the base class, this passes the playing flag together with the title and icon to the
     * layout, and caches them for later row toggles.
     */
    override fun updatePlayState(playing: Boolean, episodeTitle: String?, iconRes: Int?) {
        lastTitle = episodeTitle
        lastIcon = iconRes
        bottomLayout.setEpisodeInfo(playing, episodeTitle, iconRes)
    }

    /**
     * Exactly one of the full layout and the thin progress strip is visible at any time.
     */
    override fun setBottomBarHidden(hidden: Boolean) {
        this.bottomLayout.visibility = if (hidden) View.GONE else View.VISIBLE
        this.progressBar.visibility = if (hidden) View.VISIBLE else View.GONE
    }

    override fun setContentState(
        contentState: HighlightContentState,
        durationMs: Int,
        showContentMarker: Boolean,
        showAccent: Boolean
    ) {
        // Hiding the marker takes priority over the accent, so showAccent has an effect only while
        // showContentMarker is true.
        val state = when {
            !showContentMarker -> SeekBarState.Off.INSTANCE
            showAccent -> SeekBarState.ActiveSeekBarState.Seeking.INSTANCE
            else -> SeekBarState.ActiveSeekBarState.Idle.INSTANCE
        }
        seekBar.updateContentState(contentState, durationMs, state)
    }

    override fun hideFunctionRow() = bottomLayout.setEpisodeInfo(false, lastTitle, lastIcon)

    override fun showFunctionRow() = bottomLayout.setEpisodeInfo(true, lastTitle, lastIcon)

    /**
     * The second argument is used as the media duration and converted to a total in milliseconds
     * through the stores. At one hour or more (3,600,000 ms), the long format is applied to both
     * labels so position and duration match; for example, a total of 3,700,000 ms makes a position
     * of 5 minutes use the long format as well.
     */
    override fun updateTimeText(current: Int, duration: Int) {
        val totalMs = PlaybackTimeCalculator.calculateTime(pageStore, itemStore, duration)
        val durationText = TimeFormatter.formatDuration(totalMs)
        val longFormat = totalMs >= 3600000L
        val positionText = TimeFormatter.formatPosition(current, longFormat)
        seekBar.setTimeTexts(positionText, durationText, longFormat)
    }

    /**
     * Cancels any running show or hide, then slides down by the full measured height so the bar
     * leaves through the bottom edge; the cached hide listener handles visibility when the slide
     * ends.
     */
    override fun hideBar() {
        animate().cancel()
        if (hideBarListener == null) {
            hideBarListener = PlayerInterpolators.HideOnEndListener(this)
        }
        animate().translationY(measuredHeight.toFloat())
            .setDuration(180L)
            .setListener(hideBarListener)
            .start()
    }

    override fun showBar() {
        animate().cancel()
        if (showBarListener == null) {
            showBarListener = PlayerInterpolators.ShowOnStartListener(this)
        }
        animate().translationY(0f)
            .setDuration(180L)
            .setListener(showBarListener)
            .start()
    }

    override fun setSeekTouchBlocked(blocked: Boolean) {
        seekBar.setSeekTouchBlocked(blocked)
    }

    override fun setPortraitLayout(isPortrait: Boolean) = Unit

    /**
     * The row alpha is the inverse of visible: true activates the seek bar and fades the speed and
     * function rows to 0, while false brings them back to 1. Each row's running fade is cancelled
     * first so an older animation cannot overwrite the new target.
     */
    override fun setControlsAlpha(visible: Boolean, animate: Boolean) {
        seekBar.setSeekBarActive(visible, animate, 0f)
        val targetAlpha = if (visible) 0f else 1f
        listOf(bottomLayout.speedRow, bottomLayout.functionRow).forEach { row ->
            row.animate().cancel()
            if (animate) {
                row.animate()
                    .alpha(targetAlpha)
                    .setDuration(180L)
                    .setInterpolator(PlayerInterpolators.defaultInterpolator())
                    .start()
            } else {
                row.alpha = targetAlpha
            }
        }
    }

    override fun isSpeedUpLayoutHide(): Boolean = speedUpView.isSpeedUpLayoutHide()

    override fun isFullScreenLocked(): Boolean = false

    /**
     * Forwards every status flag unchanged and adds a fixed false as the last argument of
     * updateStatus.
     */
    override fun updateSpeedUp(
        status: SpeedUpStatus,
        isAvailableNetwork: Boolean,
        isVip: Boolean,
        isSvip: Boolean,
        isFullScreen: Boolean,
        limitInfo: Pair<Int, Int>?,
        isPlusVip: Boolean
    ) = speedUpView.updateStatus(
        status, isAvailableNetwork, isVip, isSvip, isFullScreen, limitInfo, isPlusVip, false
    )

    /**
     * The visible flag and the SVIP button both go to the layout, which decides where the button
     * is placed.
     */
    fun setFunctionRowVisible(visible: Boolean) = bottomLayout.setVipPlacement(visible, getSVipButton())

    override fun hideSpeedUp() = speedUpView.hide()

    /**
     * The seek-state reset, buffer progress, portrait switch and SVIP plus mask are no-ops in this
     * bar.
     */
    override fun onSeekStateReset() = Unit

    override fun onBufferProgress(complete: Int, preventBuffer: Boolean) = Unit
}
