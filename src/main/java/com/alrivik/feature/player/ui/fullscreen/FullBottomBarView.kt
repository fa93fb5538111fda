/*
 * Builds and drives the bottom control bar of a fullscreen player: a bottom gradient, a mask
 * image, a vertical column holding a time seek bar and a row of buttons, and a thin progress strip
 * that replaces the column while the bar is hidden. The constructor creates every child once, and
 * later calls only change visibility, padding, child order, alpha or translation. Button clicks
 * from children registered with this view are passed to one outside listener stored through
 * setOnClickListener. setPortraitLayout reorders the function row and records portraitMode, which
 * later updateSpeedUp calls pass to the speed-up view.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.SpeedUpStatus
import com.uc.framework.resources.GradientDrawable
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.player.ui.ViewAnimators
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.player.ui.seekbar.PlayerSeekBarView
import com.alrivik.feature.player.ui.seekbar.PlayerTimeSeekBar
import com.alrivik.feature.player.ui.seekbarv2.SeekBarState
import com.alrivik.feature.player.ui.view.IntelligentCinemaView
import com.alrivik.feature.video.player.view.PlayStateButton
import com.alrivik.feature.video.player.view.SimpleProgress
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import cms.CmsConfig
import dimens.DimenUtils
import app.ai.highlight.HighlightContentState
import player.cms.PlaybackTimeCalculator
import player.cms.TimeFormatter

/**
 * The two stores are read only for time text and for the anthology check in landscape layout.
 * pageLifecycle goes only to the speed-up view.
 */
class FullBottomBarView(
    context: Context,
    private val pageStore: Store<CloudPlayerPageState>,
    private val itemStore: Store<CloudPlayerItemState>,
    pageLifecycle: Lifecycle
) : FullBottomControls(context), View.OnClickListener {
    private val rootLayout: LinearLayout
    private val seekBarView: PlayerTimeSeekBar
    private val seekBarParams: LinearLayout.LayoutParams
    private val rowContainer: LinearLayout
    private val playBtn: PlayStateButton
    /**
     * Assigned in init, so it is set before any override can run.
     */
    lateinit var funContainer: LinearLayout
    private val subtitleTextView: TextView
    private val aiSubtitleProgress: ProgressBar
    private val speedUpView: FullSpeedUpView
    private val speedUpParams: LinearLayout.LayoutParams
    private val anthologyView: TextView
    private val audioTrackView: TextView
    private val audioEffectView: TextView
    private val cinemaView: IntelligentCinemaView
    private val svipLandscapeView: LottieAnimationViewEx
    private val svipPortraitView: LottieAnimationViewEx
    private val svipMaskView: ImageView
    private val playSpeedView: TextView
    private val resolutionView: TextView
    private val sVipView: ImageView
    private val nextEpisodeView: ImageView
    var subtitle: View? = null
    /**
     * Read once from CmsConfig at construction. It decides for the whole life of this view whether
     * resolution clicks come from cinemaView or resolutionView.
     */
    private val intelligentCinemaEnabled: Boolean
    /**
     * Cache behind entryButtonPaddingX; zero means not computed yet.
     */
    private var entryPaddingX = 0
    /**
     * 是否为竖屏布局
     */
    private var portraitMode = false
    /**
     * Outside listener that receives every click this view relays; see onClick.
     */
    private var clickListener: OnClickListener? = null
    private val lockedProgressView: SimpleProgress
    /**
     * Created on first showBar/hideBar and reused by later animations.
     */
    private var showListener: ViewAnimators.ShowOnStartListener? = null
    private var hideListener: ViewAnimators.HideOnEndListener? = null

    init {
        // Starts in portrait; setPortraitLayout updates it.
        portraitMode = true
        // Clipping is off here and on rootLayout, so children such as the seek bar thumb or the
        // speed-up view can draw past their bounds.
        clipChildren = false
        clipToPadding = false
        intelligentCinemaEnabled = CmsConfig.getBoolean("intelligent_cinema_enable", false)
        // 底部渐变
        val gradientView = FrameLayout(context)
        gradientView.setBackgroundDrawable(
                GradientDrawable(
                        android.graphics.drawable.GradientDrawable.Orientation.BOTTOM_TOP,
                        intArrayOf(-0x67000000, 0)
                )
        )
        // The same variable is reused below for the mask height.
        var height = DimenUtils.dpToPx(120f)
        addView(
                gradientView,
                LayoutParams(LayoutParams.MATCH_PARENT, height).apply {
                    gravity = Gravity.BOTTOM
                }
        )
        // ssvip mask
        svipMaskView = ImageView(context)
        val width = DimenUtils.dpToPx(112f)
        height = DimenUtils.dpToPx(103f)
        addView(
                svipMaskView,
                LayoutParams(width, height).apply {
                    gravity = Gravity.RIGHT or Gravity.BOTTOM
                }
        )
        svipMaskView.visibility = GONE
        //主容器
        rootLayout = LinearLayout(context)
        rootLayout.isClickable = true
        rootLayout.clipChildren = false
        rootLayout.clipToPadding = false
        rootLayout.orientation = LinearLayout.VERTICAL
        rootLayout.gravity = Gravity.CENTER_VERTICAL
        addView(
                rootLayout,
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.BOTTOM
                }
        )
        rootLayout.setPadding(DimenUtils.dpToPx(30f), 0, DimenUtils.dpToPx(30f), DimenUtils.dpToPx(18f))
        //SeekBar
        seekBarView = PlayerTimeSeekBar(context, DimenUtils.dpToPx(6f), DimenUtils.dpToPx(6.0f).toFloat())
        seekBarView.setMax(100)
        seekBarView.setProgress(0)
        seekBarView.isEnabled = false
        seekBarParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = DimenUtils.dpToPx(8f)
            rightMargin = leftMargin
        }
        rootLayout.addView(seekBarView, seekBarParams)
        //按钮区域
        rowContainer = LinearLayout(context)
        rowContainer.gravity = Gravity.CENTER_VERTICAL
        rootLayout.addView(
                rowContainer,
                LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(44f)).apply { leftMargin = DimenUtils.dpToPx(2f) }
        )
        // play btn 播放按钮
        playBtn = PlayStateButton(context)
        playBtn.id = ViewId.FULL_BOTTOM_PLAY.id
        rowContainer.addView(
                playBtn,
                LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply { rightMargin = DimenUtils.dpToPx(4f) }
        )
        playBtn.visibility = VISIBLE
        playBtn.setOnClickListener(this)
        // next episode 下一集按钮
        nextEpisodeView = ImageView(context)
        val nextEpisodeLayoutParams = LinearLayout.LayoutParams(DimenUtils.dpToPx(42f), LayoutParams.MATCH_PARENT).apply {
            leftMargin = DimenUtils.dpToPx(4f)
        }
        nextEpisodeView.id = ViewId.FULL_BOTTOM_NEXT_EPISODE.id
        nextEpisodeView.contentDescription = ViewId.FULL_BOTTOM_NEXT_EPISODE.descriptionName
        nextEpisodeView.setImageDrawable(ResourceUtil.getDrawable("cloud_oblenex_next_episode.webp"))
        nextEpisodeView.scaleType = ImageView.ScaleType.FIT_CENTER
        nextEpisodeView.setPadding(DimenUtils.dpToPx(8f), DimenUtils.dpToPx(9f), DimenUtils.dpToPx(8f), DimenUtils.dpToPx(9f))
        nextEpisodeView.visibility = View.GONE
        nextEpisodeView.isEnabled = false
        nextEpisodeView.setOnClickListener(this)
        rowContainer.addView(nextEpisodeView, nextEpisodeLayoutParams)
        // 加速
        speedUpView = FullSpeedUpView(context, pageLifecycle)
        speedUpView.id = ViewId.PLAYER_FULL_SCREEN_BOTTOM_BAR_SPEED_UP_CONTAINER.id
        speedUpView.setOnClickListener(this)
        // Kept as a field so updateSpeedUp and setPortraitLayout can change its left margin later.
        speedUpParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        speedUpParams.leftMargin = DimenUtils.dpToPx(8f)
        speedUpParams.gravity = Gravity.CENTER_VERTICAL
        rowContainer.addView(speedUpView, speedUpParams)
        // svip+
        svipLandscapeView = LottieAnimationViewEx(context)
        svipLandscapeView.setRepeatCount(ValueAnimator.INFINITE)
        svipLandscapeView.id = ViewId.FULL_BOTTOM_SVIP_PLUS_BTN.id
        svipLandscapeView.visibility = View.GONE
        rowContainer.addView(
                svipLandscapeView,
                LinearLayout.LayoutParams(
                        DimenUtils.dpToPx(172f),
                        DimenUtils.dpToPx(28f)
                )
        )
        svipPortraitView = LottieAnimationViewEx(context)
        svipPortraitView.setRepeatCount(ValueAnimator.INFINITE)
        svipPortraitView.id = ViewId.FULL_BOTTOM_SVIP_PLUS_BTN.id
        svipPortraitView.visibility = View.GONE
        rowContainer.addView(
                svipPortraitView,
                LinearLayout.LayoutParams(
                        DimenUtils.dpToPx(124f),
                        DimenUtils.dpToPx(24f)
                )
        )
        // 字幕、选集..等自适应内联容器
        funContainer = LinearLayout(context)
        funContainer.gravity = Gravity.END or Gravity.BOTTOM
        rowContainer.addView(funContainer, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // 音轨
        val audioTrack = ViewId.FULL_AUDIO_TRACK_BTN
        audioTrackView = createButton(audioTrack.id, audioTrack.text).apply {
            contentDescription = audioTrack.descriptionName
            setOnClickListener(this@FullBottomBarView)
        }
        funContainer.addView(audioTrackView)
        // 字幕
        subtitle = View.inflate(context, R.layout.video_full_bottom_bar_subtitle_view, null).also { v ->
            funContainer.addView(v, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
        subtitleTextView = subtitle!!.findViewById(R.id.tv_subtitle)
        // Uses the device-height-dependent horizontal padding, the same value createButton uses.
        subtitleTextView.setPadding(entryButtonPaddingX, DimenUtils.dpToPx(13f), entryButtonPaddingX, DimenUtils.dpToPx(2f))
        subtitleTextView.id = ViewId.FULL_SUBTITLE_BTN.id
        subtitleTextView.text = ViewId.FULL_SUBTITLE_BTN.text
        subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(13f).toFloat())
        subtitleTextView.contentDescription = ViewId.FULL_SUBTITLE_BTN.descriptionName
        subtitleTextView.setOnClickListener(this)
        aiSubtitleProgress = subtitle!!.findViewById(R.id.progress_bar_ai_subtitle)
        // 选集btn
        val anthology = ViewId.FULL_ANTHOLOGY_BTN
        anthologyView = createButton(anthology.id, anthology.text).apply {
            contentDescription = anthology.descriptionName
            visibility = View.GONE
        }
        funContainer.addView(anthologyView)
        // 音效
        val audioEffect = ViewId.FULL_AUDIO_EFFECT_BTN
        // No click listener is set on this button here.
        audioEffectView = createButton(audioEffect.id, audioEffect.text)
        funContainer.addView(audioEffectView)
        // 倍速
        val playSpeed = ViewId.FULL_PLAY_SPEED_BTN
        playSpeedView = createButton(playSpeed.id, playSpeed.text).apply {
            contentDescription = playSpeed.descriptionName
            visibility = View.VISIBLE
            setOnClickListener(this@FullBottomBarView)
        }
        funContainer.addView(playSpeedView)
        // 清晰度
        val resolution = ViewId.FULL_RESOLUTION_BTN
        resolutionView = createButton(resolution.id, resolution.text).apply {
            contentDescription = resolution.descriptionName
        }
        funContainer.addView(resolutionView)
        // 智能影院
        cinemaView = IntelligentCinemaView(context).also { v ->
            v.setLabels(
                    ResourceUtil.getString(R.string.access_video_resolution),
                    ResourceUtil.getString(R.string.video_audio_effect)
            )
            v.id = resolution.id
            // Only one of the two views gets the click relay, matching which one is made visible
            // below.
            if (intelligentCinemaEnabled) {
                v.setOnClickListener(this)
            } else {
                resolutionView.setOnClickListener(this)
            }
            funContainer.addView(v, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(44f)))
        }
        if (intelligentCinemaEnabled) {
            resolutionView.visibility = View.GONE
            cinemaView.visibility = View.VISIBLE
        } else {
            cinemaView.visibility = View.GONE
            resolutionView.visibility = View.VISIBLE
        }
        // svip
        sVipView = ImageView(context)
        sVipView.setOnClickListener(this)
        sVipView.id = ViewId.FULL_BOTTOM_SVIP_BTN.id
        sVipView.contentDescription = ViewId.FULL_BOTTOM_SVIP_BTN.descriptionName
        funContainer.addView(
                sVipView,
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(17f)).apply {
                    gravity = Gravity.CENTER
                }
        )
        // 锁屏progress
        lockedProgressView = SimpleProgress(context)
        lockedProgressView.visibility = View.GONE
        lockedProgressView.setProgressBackgroundDrawable(ColorDrawable(0x1AFFFFFF))
        lockedProgressView.setProgressDrawable(
                ClipDrawable(
                        ColorDrawable(-0xd7d701),
                        Gravity.LEFT,
                        ClipDrawable.HORIZONTAL
                )
        )
        addView(lockedProgressView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                DimenUtils.dpToPx(2f)
        ).apply {
            gravity = Gravity.BOTTOM
        })
    }

    /**
     * Computed on first read and cached in entryPaddingX. Device height at or below 430dp gives
     * 4dp, below 640dp gives 8dp, otherwise 12dp. Example at density 3: a height of 2000px is at
     * least 1920px (640dp), so it gives 12dp = 36px. Because it is also read during init, the
     * value is fixed by the device height at first use.
     */
    private val entryButtonPaddingX: Int
        get() {
            if (entryPaddingX <= 0) {
                entryPaddingX = DimenUtils.dpToPx(12f)
                val height = ScreenHelper.getDeviceHeight()
                entryPaddingX = when {
                    height <= DimenUtils.dpToPx(430f) -> {
                        DimenUtils.dpToPx(4f)
                    }
                    height < DimenUtils.dpToPx(640f) -> {
                        DimenUtils.dpToPx(8f)
                    }
                    else -> {
                        entryPaddingX
                    }
                }
            }
            return entryPaddingX
        }


    /**
     * Every entry button starts GONE with the same text style and a 44dp-high layout. Callers make
     * the ones they need visible.
     */
    private fun createButton(id: Int, text: String): TextView {
        return TextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(13f).toFloat())
            typeface = Typeface.DEFAULT_BOLD
            minWidth = DimenUtils.dpToPx(28f)
            setPadding(entryButtonPaddingX, DimenUtils.dpToPx(13f), entryButtonPaddingX, DimenUtils.dpToPx(14f))
            layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(44f))
            this.id = id
            visibility = View.GONE
        }
    }

    /**
     * The `!!` throws if the time seek bar has no inner seek bar.
     */
    override fun getSeekBar(): PlayerSeekBarView {
        return seekBarView.seekBar!!
    }

    override fun getRootContainer(): View? {
        return rootLayout
    }

    override fun getPlayButton(): PlayStateButton? {
        return playBtn
    }

    /**
     * Changes only visibility. If setPortraitLayout has left anthologyView outside funContainer,
     * this has no visible effect.
     */
    override fun showFunctionRow() {
        anthologyView.visibility = View.VISIBLE
    }

    override fun hideFunctionRow() {
        anthologyView.visibility = View.GONE
    }

    /**
     * The column and the locked progress strip are set opposite to each other. When hidden is
     * true, only the thin progress line stays at the bottom.
     */
    override fun setBottomBarHidden(hidden: Boolean) {
        rootLayout.visibility = if (hidden) GONE else VISIBLE
        svipMaskView.visibility = if (hidden) GONE else VISIBLE
        lockedProgressView.visibility = if (hidden) VISIBLE else GONE
    }

    override fun hideSpeedUp() {
        speedUpView.hide()
    }

    /**
     * Read-only accessors for buttons that have no getter override; the last two always return
     * null.
     */
    val audioEffectBtn: TextView?
        get() = audioEffectView
    val resolutionBtn: TextView?
        get() = resolutionView
    val anthologyBtn: TextView?
        get() = anthologyView

    val aiResolutionBtn: TextView?
        get() = null
    val resolutionCorner: ImageView?
        get() = null

    /**
     * Cancels any running show/hide first so the two animations do not overlap. Then it slides the
     * whole bar down by its own measured height over 180ms, so it ends just below its bottom edge.
     * If the view has not been measured yet, measuredHeight is 0 and it does not move.
     */
    override fun hideBar() {
        animate().cancel()
        if (hideListener == null) {
            hideListener = ViewAnimators.HideOnEndListener(this)
        }
        animate()
                .translationY(measuredHeight.toFloat())
                .setDuration(180)
                .setListener(hideListener)
                .start()
    }

    /**
     * Reverse of hideBar: cancels first, then animates translationY back to 0 over 180ms.
     */
    override fun showBar() {
        animate().cancel()
        if (showListener == null) {
            showListener = ViewAnimators.ShowOnStartListener(this)
        }
        animate()
                .translationY(0f)
                .setDuration(180)
                .setListener(showListener)
                .start()
    }

    override fun getIntelligentCinemaView(): IntelligentCinemaView? {
        return cinemaView
    }

    /**
     * Hides the whole subtitle wrapper, including the AI progress bar inside it. setPortraitLayout
     * calls this when entering portrait.
     */
    override fun onSeekStateReset() {
        subtitle?.visibility = GONE
    }

    override fun getSubtitleText(): TextView? {
        return subtitleTextView
    }

    /**
     * Checks only the wrapper, not subtitleTextView inside it.
     */
    override fun isSubtitleShowing(): Boolean {
        return subtitle?.visibility == View.VISIBLE
    }

    override fun updateSpeedUp(
            speedUpStatus: SpeedUpStatus,
            hasControlsShown: Boolean,
            isInHandlerSeek: Boolean,
            limited: Boolean,
            resumePlay: Boolean,
            speedProgress: Pair<Int, Int>?,
            display: Boolean
    ) {
        // Mutates the shared params object in place, so the new margin takes effect at the next
        // layout pass. Portrait mode is not checked here, so this can overwrite the 0dp margin
        // that setPortraitLayout set.
        speedUpParams.leftMargin = DimenUtils.dpToPx(if (hasControlsShown) 4f else 8f)
        // Forwards every argument and adds the stored portraitMode, so setPortraitLayout should
        // run first for the right orientation.
        speedUpView.updateStatus(
                speedUpStatus,
                hasControlsShown,
                isInHandlerSeek,
                limited,
                resumePlay,
                speedProgress,
                display,
                portraitMode
        )
    }

    /**
     * canSwitch controls both visibility and enabled state. enable only dims the view to 0.3
     * alpha, so a view with canSwitch true and enable false is faded but still clickable.
     */
    override fun onLayoutChanged(canSwitch: Boolean, enable: Boolean) {
        nextEpisodeView.visibility = if (canSwitch) View.VISIBLE else View.GONE
        nextEpisodeView.isEnabled = canSwitch
        nextEpisodeView.alpha = if (enable) 1f else 0.3f
    }

    /**
     * The total comes from PlaybackTimeCalculator using both stores plus the offset. The position
     * uses the given sec.
     */
    override fun updateTimeText(sec: Int, totalSecOffset: Int) {
        val totalSec = PlaybackTimeCalculator.calculateTime(pageStore, itemStore, totalSecOffset)
        val length = TimeFormatter.formatDuration(totalSec)

        // Hours are shown for both texts once the total reaches 3,600,000 in the units
        // calculateTime returns. Example: 3,599,999 gives no hour field and 3,600,000 gives one.
        val showHour: Boolean = totalSec >= 3600 * 1000
        val time = TimeFormatter.formatPosition(sec, showHour)
        seekBarView.setTimeTexts(time, length, showHour)
    }

    override fun setContentState(
            hlContentState: HighlightContentState,
            currentHlIndex: Int,
            inRange: Boolean,
            dragging: Boolean
    ) {
        // State mapping: out of range always gives Off, even while dragging. In range and dragging
        // gives Seeking. In range and not dragging gives Idle.
        seekBarView.updateContentState(
                hlContentState,
                currentHlIndex,
                when {
                    !inRange -> SeekBarState.Off.INSTANCE
                    dragging -> SeekBarState.ActiveSeekBarState.Seeking.INSTANCE
                    else -> SeekBarState.ActiveSeekBarState.Idle.INSTANCE
                }
        )
    }

    override fun setProgressPercent(percent: Float, controlsOnly: Boolean) {
        seekBarView.setSeekProgress(percent, controlsOnly)
        // The locked strip gets the percent truncated to a whole number, for example 42.7 becomes
        // 42.0. The main seek bar gets the full value.
        lockedProgressView.setPercent(percent.toInt().toFloat())
    }

    override fun setControlsAlpha(visible: Boolean, force: Boolean) {
        // The seek bar always gets the flags. The row below either animates or jumps.
        seekBarView.setSeekBarActive(visible, force, 0f)
        val alpha = if (visible) 0f else 1f
        // Cancels any running row fade so an earlier animation cannot override the value set here.
        rowContainer.animate().cancel()
        // Only a forced change animates, over 180ms with the shared interpolator; otherwise the
        // alpha is set at once.
        if (force) {
            rowContainer.animate()
                    .alpha(alpha)
                    .setDuration(180)
                    .setInterpolator(ViewAnimators.Interpolators.getInterpolator())
                    .start()
        } else {
            rowContainer.alpha = alpha
        }
    }

    /**
     * Sets the value even while hidden, so the bar shows the latest progress when it becomes
     * visible.
     */
    override fun onBufferProgress(progress: Int, show: Boolean) {
        aiSubtitleProgress.progress = progress
        if (show) {
            aiSubtitleProgress.visibility = View.VISIBLE
        } else {
            aiSubtitleProgress.visibility = View.GONE
        }
    }

    /**
     * Returns false only when both the subtitle wrapper and its text are already visible.
     * Otherwise it makes both visible and returns true, so a second call straight after returns
     * false.
     */
    override fun isFullScreenLocked(): Boolean {
        if (subtitle?.visibility == View.VISIBLE && subtitleTextView.visibility == View.VISIBLE) {
            return false
        }
        subtitle?.visibility = View.VISIBLE
        subtitleTextView.visibility = View.VISIBLE
        return true
    }

    /**
     * Sets portraitMode first so later updateSpeedUp calls use the new orientation. The seek bar
     * margin is 10dp in both orientations.
     */
    override fun setPortraitLayout(portrait: Boolean) {
        portraitMode = portrait
        seekBarParams.leftMargin = DimenUtils.dpToPx(10f)
        seekBarParams.rightMargin = seekBarParams.leftMargin
        speedUpParams.leftMargin = DimenUtils.dpToPx(if (portrait) 0f else 8f)

        // Swaps the svip animation only when the other orientation's animation is currently shown.
        // It stops the old one and starts the new one, so at most one animation plays.
        when {
            portrait && svipLandscapeView.visibility == View.VISIBLE -> {
                svipLandscapeView.cancelAnimation()
                svipLandscapeView.visibility = View.GONE
                svipPortraitView.requestPlay()
                svipPortraitView.visibility = View.VISIBLE
            }

            !portrait && svipPortraitView.visibility == View.VISIBLE -> {
                svipPortraitView.cancelAnimation()
                svipPortraitView.visibility = View.GONE
                svipLandscapeView.requestPlay()
                svipLandscapeView.visibility = View.VISIBLE
            }
        }

        // Both views are detached before being inserted at fixed indexes, because adding a view
        // that already has a parent throws. Removing a view that is not a child does nothing.
        funContainer.removeView(anthologyView)
        funContainer.removeView(playSpeedView)

        // Portrait: play speed goes first. Example order: play speed, audio track, subtitle, audio
        // effect, resolution, cinema, svip. Audio track and subtitle are hidden, and anthology
        // stays detached.
        if (portrait) {
            audioTrackView.visibility = View.GONE
            onSeekStateReset()
            funContainer.addView(playSpeedView, 0)
            anthologyView.visibility = View.GONE
        } else {
            audioTrackView.visibility = View.VISIBLE
            // Landscape: play speed goes at index 2, after audio track and subtitle. If anthology
            // is inserted at 2 below, play speed moves to index 3.
            funContainer.addView(playSpeedView, 2)
            // Anthology is re-added only when the page state asks for its entry. Otherwise it
            // stays out of funContainer until a later landscape call with the entry enabled.
            if (pageStore.currentState().playTabListState.showAnthologyEntry) {
                anthologyView.visibility = View.VISIBLE
                anthologyView.setOnClickListener(this)
                anthologyView.setPadding(
                        paddingLeft,
                        anthologyView.paddingTop,
                        paddingRight,
                        anthologyView.paddingBottom
                )
                funContainer.addView(anthologyView, 2)
                // Final padding matches the other entry buttons.
                anthologyView.setPadding(
                        entryButtonPaddingX,
                        anthologyView.paddingTop,
                        entryButtonPaddingX,
                        anthologyView.paddingBottom
                )
            }
        }

        // Portrait: 18dp bottom and 10dp side padding, with play speed padded 0 left and 16dp
        // right. Landscape: 12dp bottom, 20dp sides, and the shared entry padding on both sides of
        // the buttons.
        val rootBottomPadding = DimenUtils.dpToPx(if (portrait) 18f else 12f)
        val rootSidePadding = DimenUtils.dpToPx(if (portrait) 10f else 20f)
        val entryButtonPaddingLeft = if (portrait) DimenUtils.dpToPx(0f) else entryButtonPaddingX
        val entryButtonPaddingRight = if (portrait) DimenUtils.dpToPx(16f) else entryButtonPaddingX
        rootLayout.setPadding(rootSidePadding, 0, rootSidePadding, rootBottomPadding)
        playSpeedView.setPadding(
                entryButtonPaddingLeft,
                playSpeedView.paddingTop,
                entryButtonPaddingRight,
                playSpeedView.paddingBottom
        )
        // Only cinemaView gets this padding; resolutionView keeps the padding it got from
        // createButton.
        val resolutionPaddingRight = if (portrait) DimenUtils.dpToPx(5f) else entryButtonPaddingX
        cinemaView.setPadding(
                entryButtonPaddingLeft,
                cinemaView.paddingTop,
                resolutionPaddingRight,
                cinemaView.paddingBottom
        )
    }

    override fun getAudioTrackBtn(): TextView? {
        return audioTrackView
    }

    override fun getPlaySpeed(): TextView? {
        return playSpeedView
    }

    override fun getSVipButton(): ImageView? {
        return sVipView
    }

    /**
     * Returns the animation for the asked orientation, whatever is currently visible.
     */
    override fun getSVipPlusAnimation(portrait: Boolean): LottieAnimationViewEx {
        return if (portrait) svipPortraitView else svipLandscapeView
    }

    /**
     * Only swaps the icon; visibility and the click relay are unchanged.
     */
    override fun setSVipButton(svipPlus: Boolean) {
        sVipView.setImageDrawable(
                ResourceUtil.getDrawable(
                        if (svipPlus) "cloud_oblenex_bottom_zvip_entry.png" else "cloud_oblenex_bottom_svip_entry.png"
                )
        )
    }

    /**
     * Clears the image when disabled as well as hiding the view. The 180° rotation is applied on
     * every call.
     */
    override fun setSVipPlusMask(enable: Boolean) {
        svipMaskView.setImageDrawable(if (enable) ResourceUtil.getDrawable("cloud_oblenex_player_ssvip_mask.png") else null)
        svipMaskView.setRotation(180f)
        svipMaskView.visibility = if (enable) VISIBLE else GONE
    }

    /**
     * Passed to the time seek bar.
     */
    override fun setSeekTouchBlocked(blocked: Boolean) {
        seekBarView.setSeekTouchBlocked(blocked)
    }

    override fun isSpeedUpLayoutHide(): Boolean {
        return speedUpView.isSpeedUpLayoutHide()
    }

    /**
     * Every child registered with this view ends up here. The outside listener tells them apart by
     * the view or its id; nothing happens if no listener is set.
     */
    override fun onClick(v: View?) {
        clickListener?.onClick(v)
    }

    /**
     * Overridden to store the listener instead of making this FrameLayout itself clickable, so the
     * listener receives only the child clicks relayed by onClick.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        clickListener = l
    }
}
