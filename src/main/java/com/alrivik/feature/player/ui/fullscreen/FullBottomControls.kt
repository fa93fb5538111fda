/*
 * Declares the shared contract for the bottom control bars of the full-screen player, as an
 * abstract FrameLayout whose callers drive bar show/hide, alpha, time and progress text,
 * buffering, speed-up status and highlight content state. Accessors for child views may return
 * null, so callers must handle a subclass that does not have that control. Only three members
 * carry default behaviour: the bottom offset passes through unchanged, layout changes are ignored,
 * and the play state only switches the function row.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bririlin.kmp.kmp_clouddrive.video.model.SpeedUpStatus
import com.alrivik.feature.player.ui.seekbar.PlayerSeekBarView
import com.alrivik.feature.player.ui.view.IntelligentCinemaView
import com.alrivik.feature.video.player.view.PlayStateButton
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import app.ai.highlight.HighlightContentState

/** Controls shown at the bottom of the full-screen player. */
abstract class FullBottomControls(context: Context) : FrameLayout(context) {
    abstract fun showBar()

    abstract fun hideBar()

    abstract fun setControlsAlpha(visible: Boolean, animated: Boolean)

    /**
     * Concrete subclasses may read the second value as the total duration rather than a progress
     * amount.
     */
    abstract fun updateTimeText(current: Int, progress: Int)

    /**
     * Default returns the inset unchanged; subclasses can shrink it to overlap part of the bottom
     * area.
     */
    open fun computeBottomOffset(bottom: Int) = bottom

    abstract fun getPlayButton(): PlayStateButton?

    abstract fun getPlaySpeed(): TextView?

    abstract fun getSVipButton(): ImageView?

    abstract fun getSVipPlusAnimation(isPlaying: Boolean): LottieAnimationViewEx

    abstract fun setSVipPlusMask(enable: Boolean)

    abstract fun setSVipButton(svipPlus: Boolean)

    abstract fun getAudioTrackBtn(): TextView?

    abstract fun getIntelligentCinemaView(): IntelligentCinemaView?

    abstract fun getSeekBar(): PlayerSeekBarView

    abstract fun getSubtitleText(): TextView?

    abstract fun isSubtitleShowing(): Boolean

    abstract fun getRootContainer(): View?

    abstract fun isSpeedUpLayoutHide(): Boolean

    abstract fun showFunctionRow()

    abstract fun setContentState(
        contentState: HighlightContentState,
        durationMs: Int,
        showContentMarker: Boolean,
        showAccent: Boolean
    )

    abstract fun setSeekTouchBlocked(blocked: Boolean)

    abstract fun onSeekStateReset()

    abstract fun isFullScreenLocked(): Boolean

    /**
     * No-op by default, so only subclasses that react to orientation or full-screen changes need
     * to override it.
     */
    open fun onLayoutChanged(fullScreen: Boolean, isPortrait: Boolean) = Unit

    /**
     * The default ignores the title and icon and only shows the function row while playing and
     * hides it otherwise; subclasses that need the episode info must override this.
     */
    open fun updatePlayState(playing: Boolean, episodeTitle: String?, iconRes: Int?) {
        if (playing) {
            showFunctionRow()
        } else {
            hideFunctionRow()
        }
    }

    abstract fun hideFunctionRow()

    abstract fun setBottomBarHidden(hidden: Boolean)

    abstract fun onBufferProgress(complete: Int, preventBuffer: Boolean)

    abstract fun setPortraitLayout(isPortrait: Boolean)

    abstract fun updateSpeedUp(
        status: SpeedUpStatus,
        networkConnected: Boolean,
        vip: Boolean,
        svip: Boolean,
        fullScreen: Boolean,
        limitInfo: Pair<Int, Int>?,
        svipPlus: Boolean,
    )

    abstract fun hideSpeedUp()

    abstract fun setProgressPercent(percent: Float, animate: Boolean)
}
