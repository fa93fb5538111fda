/*
 * Builds a bottom control bar with a play/pause button and a time seek bar, and keeps both in step
 * with the PlayerControl ability, which is looked up from the AbilityManager on every use.
 * onCreate subscribes this view to that ability's play-state and progress callbacks, and onDestroy
 * removes them, so the icon and bar only update between those two calls. Positions arrive in
 * milliseconds and are shown as a 0–100 percentage plus formatted time text. Releasing the bar
 * maps the percentage back to milliseconds and seeks. When the lookup returns null, every action
 * on the ability is skipped.
 */
package player.overlay

import ability.AbilityManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.scank.player.abilities.PlayerControl
import com.bririlin.scank.player.framework.entity.PlayState
import com.alrivik.feature.video.player.view.seekbar.PlayerSeekBar
import com.alrivik.feature.video.player.view.seekbar.PlayerTimeSeekBar
import com.alrivik.ui.resource.ResourceUtil
import listener.LifecycleListener
import listener.PlayStateListener
import util.UrlUtils

class PlayControlView(
        context: Context,
        private val abilityManager: AbilityManager
) : BaseOverlay(context), LifecycleListener, PlayStateListener, PlayerSeekBar.OnBarChangeListener {

    private var playButton: ImageView? = null
    private var seekBar: PlayerTimeSeekBar? = null
    /**
     * The icon shows the action a tap will take: pauseDrawable while playing, playDrawable
     * otherwise.
     */
    private val playDrawable: Drawable? = ResourceUtil.getDrawable("video_play.svg")
    private val pauseDrawable: Drawable? = ResourceUtil.getDrawable("video_pause.svg")

    init {
        val root = ConstraintLayout(context)
        playButton = ImageView(context).apply {
            val padding = toPx(5.0f).toInt()
            setPadding(padding, padding, padding, padding)
            // Starts with the pause icon until the first state callback replaces it.
            setImageDrawable(pauseDrawable)
            id = View.generateViewId()
        }
        // A constraint target of 0 is the parent, so the button sits in the bottom-left corner at
        // 40dp square.
        root.addView(playButton, ConstraintLayout.LayoutParams(toPx(40.0f).toInt(), toPx(40.0f).toInt()).apply {
            leftToLeft = 0
            bottomToBottom = 0
        })

        seekBar = PlayerTimeSeekBar(context, toPx(6.0f).toInt(), toPx(6.0f)).apply {
            id = View.generateViewId()
            // With max 100 the progress is a percentage, which updateProgress and
            // onStopTrackingTouch both rely on.
            max = 100
            progress = 0
            isEnabled = true
        }
        // The bar starts at the button's left edge, runs to the parent's right edge and sits
        // directly above the button.
        root.addView(seekBar, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            leftToLeft = playButton!!.id
            rightToRight = 0
            bottomToTop = playButton!!.id
        })

        seekBar!!.setBarChangeListener(this)
        // 播放中则暂停；暂停或播放结束时重新播放
        playButton!!.setOnClickListener {
            // In any other state, for example READY, a tap does nothing.
            when {
                getPlayAbility()?.playState == PlayState.PLAYING -> {
                    getPlayAbility()?.pause()
                }
                getPlayAbility()?.playState == PlayState.PAUSE ||
                getPlayAbility()?.playState == PlayState.COMPLETED -> {
                    getPlayAbility()?.play()
                }
            }
        }

        getContainer().addView(root, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ))
    }

    /**
     * Not cached, so it reflects whatever ability the manager holds at call time and may be null.
     */
    private fun getPlayAbility(): PlayerControl? {
        return abilityManager.getAbility(PlayerControl::class.java)
    }

    /**
     * Seek-bar callback, separate from the Long overload the player calls; dragging moves only the
     * bar, and seeking waits for release.
     */
    override fun onProgressChanged(progress: Int, fromUser: Boolean) {
    }

    override fun onStartTrackingTouch() {
    }

    override fun onStopTrackingTouch() {
        seekBar?.let {
            // Example: progress 25 with totalDuration 200000 gives 0.25, so seek(50000).
            val progress = 1.0f * it.progress / 100
            getPlayAbility()?.let { ability ->
                ability.seek((ability.totalDuration * progress).toLong())
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The ability must already be registered when onCreate runs, otherwise this view never
        // receives callbacks.
        getPlayAbility()?.addPlayStateListener(this)
        getPlayAbility()?.addProgressListener(this)
    }

    override fun onDestroy() {
        getPlayAbility()?.removePlayStateListener(this)
        getPlayAbility()?.removeProgressListener(this)
        // Detaching the bar listener stops later touches from issuing seeks.
        seekBar?.setBarChangeListener(null)
    }

    override fun onProgressChanged(currentPosition: Long, totalDuration: Long) {
        updateProgress(currentPosition, totalDuration)
        // 时长达到一小时时按小时格式显示
        val exceedHour = totalDuration >= 3600 * 1000
        seekBar?.updateTime(
            UrlUtils.formatTime(currentPosition),
            UrlUtils.formatTime(totalDuration),
            exceedHour
        )
    }

    private fun updateProgress(currentPosition: Long, totalDuration: Long) {
        // Example: 30000 of 120000 gives 0.25, so the bar shows 25.
        val progress = 1.0f * currentPosition / totalDuration
        seekBar?.progress = (progress * 100).toInt()
    }

    override fun onPlayStateChange(oldState: PlayState, newState: PlayState) {
        when (newState) {
            PlayState.PLAYING -> {
                playButton?.setImageDrawable(pauseDrawable)
            }
            PlayState.PAUSE -> {
                playButton?.setImageDrawable(playDrawable)
            }
            PlayState.COMPLETED -> {
                val ability = getPlayAbility()
                if (ability != null) {
                    // Passing the total for both arguments forces the bar to 100 when playback
                    // ends.
                    updateProgress(ability.totalDuration, ability.totalDuration)
                }
                playButton?.setImageDrawable(playDrawable)
            }
            PlayState.READY -> {
                val ability = getPlayAbility()
                // Without an ability, the total shows as a zero duration.
                val totalDuration = ability?.totalDuration ?: 0L
                val exceedHour = totalDuration >= 3600 * 1000
                seekBar?.updateTime(
                    UrlUtils.formatTime(0),
                    UrlUtils.formatTime(totalDuration),
                    exceedHour
                )
            }
            else -> {
                playButton?.setImageDrawable(playDrawable)
            }
        }
    }
}
