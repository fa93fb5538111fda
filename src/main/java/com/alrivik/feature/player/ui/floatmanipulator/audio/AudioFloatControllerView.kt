/*
 * Builds a floating audio ball: a circular progress ring, a looping Lottie animation slot, a
 * play/pause button and a close button. The view's own background is picked from the screen side
 * and the day or night theme. Callers push playback state, duration and progress in, and receive
 * taps through nullable lambda properties. Collapsing hides the two buttons and turns a ball tap
 * into an expand request. The two state fields change only through setters that redraw via
 * updateBackground or updateViewState.
 */
package com.alrivik.feature.player.ui.floatmanipulator.audio

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.bririlin.browser.R
import com.alrivik.feature.audio.player.controller.floatpage.imp.CircleProgressView
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import util.DimenUtil

/**
 * 音频播放悬浮蛋视图
 */
class AudioFloatControllerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Selects which Lottie file loads, whether it is started, and which icon the play button
     * shows; see updateViewState.
     */
    enum class AudioState {
        LOADING, PLAYING, PAUSE
    }

    /** 目前是否有左右边界  */
    enum class PositionState {
        /**
         * Picks the left, right or moving variant of the background in updateBackground.
         */
        LEFT, RIGHT, MOVE
    }

    private lateinit var ballContainer: FrameLayout
    private lateinit var progressView: CircleProgressView
    private lateinit var playStateView: ImageView
    private lateinit var closeView: ImageView
    private lateinit var animView: LottieAnimationViewEx

    /** 播放器状态  */
    var currentState: AudioState = AudioState.PAUSE
        /**
         * Readable by callers but changed only through applyState or setState, both of which reach
         * updateViewState.
         */
        private set

    /**
     * Starts at RIGHT, so the first background drawn in init is the right-side one.
     */
    var currentPositionState: PositionState = PositionState.RIGHT
        private set

    var onBallClickListener: (() -> Unit)? = null
    var onPlayStateClickListener: (() -> Unit)? = null
    var onCloseClickListener: (() -> Unit)? = null
    /**
     * Private and set through setOnExpandClickListener; the ball click handler ignores its return
     * value.
     */
    private var onExpandClickListener: (() -> Any?)? = null

    /** Collapsed: only the ball shows; the play and close buttons are hidden. */
    private var collapsed = false

    init {
        // Inflation with attachToRoot true must come first, because every findViewById below
        // searches the inflated children.
        LayoutInflater.from(context).inflate(R.layout.clouddrive_float_page, this, true)
        ballContainer = findViewById(R.id.ball_container)
        progressView = findViewById(R.id.progress_view)
        playStateView = findViewById(R.id.play_state)
        closeView = findViewById(R.id.close)

        val frameLayout = findViewById<FrameLayout>(R.id.animation_container)

        // animView is created in code rather than inflated, and it is added centered at 24dp
        // square inside animation_container.
        val lp = FrameLayout.LayoutParams(
                DimenUtil.dp2pix(24f),
                DimenUtil.dp2pix(24f))
        lp.gravity = Gravity.CENTER
        animView = LottieAnimationViewEx(context)
        // Loops whichever animation updateViewState loads later.
        animView.setLoop(true)
        frameLayout.addView(animView, lp)
        // This is the inner container's background; the view's own background is set separately in
        // updateBackground.
        ballContainer.setBackground(ResourceUtil.getDrawable("clouddrive_audio_floatball_bg.png"))
        // 初始化进度条
        progressView.setWidth(ResourceUtil.convertDpToPixel(38f))
        progressView.setArcWidth(ResourceUtil.convertDpToPixel(1.5f))
        progressView.setColor(Color.WHITE)
        progressView.setPaintAlpha(0x99)
        progressView.setStartAngle(-90)
        // This max and position hold until setDuration and setProgress replace them.
        progressView.setMax(Float.MAX_VALUE)
        progressView.setCurPos(0f)
        closeView.setImageDrawable(ResourceUtil.getDrawable("clouddrive_audio_floatball_close.png"))
        ballContainer.setOnClickListener {
            // A collapsed ball asks to be expanded instead of acting as the ball.
            if (collapsed) onExpandClickListener?.invoke() else onBallClickListener?.invoke()
        }
        playStateView.setOnClickListener { onPlayStateClickListener?.invoke() }
        closeView.setOnClickListener { onCloseClickListener?.invoke() }

        // Both redraws run last, after animView exists; with the defaults RIGHT and PAUSE this
        // draws the right-side background, loads the playing animation without starting it, and
        // shows the play icon.
        updateBackground()

        updateViewState()

    }

    private fun updateBackground() {
        // Side crossed with theme gives six drawables; isNightMode is read on each call, so LEFT
        // at night gives the left night background.
        val resId:Int = when (currentPositionState) {
            PositionState.LEFT -> {
                if (ResourceUtil.isNightMode()) R.drawable.clouddrive_audio_floatball_left_night_bg
                else R.drawable.clouddrive_audio_floatball_left_day_bg
            }
            PositionState.RIGHT -> {
                if (ResourceUtil.isNightMode()) R.drawable.clouddrive_audio_floatball_right_night_bg
                else R.drawable.clouddrive_audio_floatball_right_day_bg
            }
            PositionState.MOVE -> {
                if (ResourceUtil.isNightMode()) R.drawable.clouddrive_audio_floatball_move_night_bg
                else R.drawable.clouddrive_audio_floatball_move_day_bg
            }
        }
        // Sets this view's own background, not ballContainer's.
        setBackgroundResource(resId)
    }

    /**
     * PAUSE loads the same playing animation as PLAYING but does not call animView.requestPlay(). The pause
     * icon appears only while PLAYING; PAUSE and LOADING show the play icon.
     */
    private fun updateViewState() {
        when (currentState) {
            AudioState.PLAYING -> {
                animView.setAnimation("lottie/audio/clouddrive/playing/playing.json")
                animView.setImageAssetsFolder("lottie/audio/clouddrive/playing/images")
                animView.requestPlay()
                playStateView.setImageDrawable(ResourceUtil.getDrawable("clouddrive_audio_floatball_pause.png"))
            }

            AudioState.PAUSE -> {
                animView.setAnimation("lottie/audio/clouddrive/playing/playing.json")
                animView.setImageAssetsFolder("lottie/audio/clouddrive/playing/images")
                playStateView.setImageDrawable(ResourceUtil.getDrawable("clouddrive_audio_floatball_play.png"))
            }

            AudioState.LOADING -> {
                // LOADING has its own animation files and starts them, unlike PAUSE.
                animView.setAnimation("lottie/audio/clouddrive/loading/loading.json")
                animView.setImageAssetsFolder("lottie/audio/clouddrive/loading/images")
                animView.requestPlay()
                playStateView.setImageDrawable(ResourceUtil.getDrawable("clouddrive_audio_floatball_play.png"))
            }
        }
    }

    /**
     * Unlike setState, this always reloads the animation and icon, so calling applyState(PLAYING)
     * twice calls setAnimation and requestPlay twice.
     */
    fun applyState(state: AudioState) {
        currentState = state
        updateViewState()
    }

    /**
     * Replaces the max set in init; values passed to setProgress should use the same units.
     */
    fun setDuration(duration: Int) {
        progressView.setMax(duration)
    }

    /**
     * Skips the redraw when the side is unchanged; use refreshTheme when only the theme has
     * changed.
     */
    fun setPositionStatus(positionState: PositionState) {
        if (currentPositionState != positionState) {
            currentPositionState = positionState
            updateBackground()
        }
    }

    fun setProgress(current: Int) {
        progressView.setCurPos(current)
    }

    /**
     * Does nothing for an unchanged state, so setAnimation is not called again; use applyState to
     * force a reload.
     */
    fun setState(state: AudioState) {
        if (currentState != state) {
            currentState = state
            updateViewState()
        }
    }

    fun setOnExpandClickListener(listener: () -> Any?) {
        onExpandClickListener = listener
    }

    /** Redraws the background for the current day or night theme. */
    fun refreshTheme() {
        // Needed because setPositionStatus ignores an unchanged side even after the theme
        // switches.
        updateBackground()
    }

    fun setCollapsed(collapsed: Boolean) {
        // Switches the buttons at once, without a fade.
        animateCollapsed(collapsed, false)
    }

    /** Shows or hides the play and close buttons, fading them when [withAnimation]. */
    fun animateCollapsed(collapsed: Boolean, withAnimation: Boolean) {
        // Set before the views change, so a ball tap during the fade already follows the new
        // state.
        this.collapsed = collapsed
        listOf(playStateView, closeView).forEach { view ->
            view.animate().cancel()
            if (!withAnimation) {
                // Resets any alpha that a cancelled fade left partway.
                view.alpha = 1f
                view.visibility = if (collapsed) GONE else VISIBLE
            } else if (collapsed) {
                // After 200 ms the view is GONE and its alpha is back at 1, so a later
                // non-animated expand shows it fully opaque.
                view.animate().alpha(0f).setDuration(200L).withEndAction {
                    view.visibility = GONE
                    view.alpha = 1f
                }.start()
            } else {
                // Starting from 0 makes the 200 ms fade-in cover the full range, even if a
                // fade-out was cut off midway.
                view.alpha = 0f
                view.visibility = VISIBLE
                view.animate().alpha(1f).setDuration(200L).start()
            }
        }
    }

}
