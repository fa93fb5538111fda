/*
 * Keeps a player control panel in step with the shared AudioManager2 instance. The listener is
 * registered only while the view is attached to a window. Each player callback is posted to the UI
 * thread and runs refresh or showProgress. refresh re-reads the title, the play state and the
 * position straight from the player. While the user drags the seek bar, userSeeking stops progress
 * updates, and the player seeks only when the finger is lifted.
 */
package com.uc.application.novel.podcast

import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.norveza.support.audio.facade.AudioManager2
import com.norveza.support.audio.facade.PlayerListenerAdapter
import novelapi.PodcastPlayerView

/**
 * The player page's control panel for the podcast that AudioManager2 plays: the chapter name,
 * a seek bar over the chapter and buttons for previous, play or pause, and next. It listens to
 * the player while it is attached to a window and keeps itself in step with it.
 */
class PodcastPlayerViewImpl(context: Context) : FrameLayout(context), PodcastPlayerView {

    private val player: AudioManager2 = AudioManager2.getInstance()
    private val titleView = TextView(context)
    private val timeView = TextView(context)
    private val seekBar = SeekBar(context)
    private val playButton = Button(context)
    /**
     * True from touch start to touch stop on the seek bar; showProgress returns early then, so the
     * player's progress ticks don't pull the thumb out from under the finger.
     */
    private var userSeeking = false

    /**
     * Each callback posts its work to the view's queue, so the views are only changed on the UI
     * thread.
     */
    private val listener = object : PlayerListenerAdapter() {
        override fun onPlay() {
            post { refresh() }
        }
        override fun onPause() {
            post { refresh() }
        }
        override fun onStop() {
            post { refresh() }
        }
        override fun onFinish() {
            post { refresh() }
        }
        override fun onTrackChanged(name: String?, voiceId: Int, rateStatus: Int) {
            post { refresh() }
        }

        // Only the position and the duration are shown; the buffer values are ignored.
        override fun onProgress(progress: Int, maxDuration: Int, buffProgress: Int, bufferId: Int, smoothProgress: Int) {
            post { showProgress(progress, maxDuration) }
        }
    }

    init {
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        column.gravity = Gravity.CENTER_HORIZONTAL
        titleView.gravity = Gravity.CENTER
        column.addView(titleView)
        column.addView(seekBar, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        timeView.gravity = Gravity.CENTER
        column.addView(timeView)

        val buttons = LinearLayout(context)
        buttons.orientation = LinearLayout.HORIZONTAL
        buttons.gravity = Gravity.CENTER
        val prev = Button(context)
        prev.text = "<<"
        prev.setOnClickListener { player.playPrev() }
        val next = Button(context)
        next.text = ">>"
        next.setOnClickListener { player.playNext() }
        // refresh runs at once after the toggle, so the button label changes without waiting for
        // the onPlay or onPause callback.
        playButton.setOnClickListener {
            // A paused book resumes where it stopped; a playing one pauses.
            if (player.isPlaying()) player.pause() else player.resume()
            refresh()
        }
        buttons.addView(prev)
        buttons.addView(playButton)
        buttons.addView(next)
        column.addView(buttons)
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only the label follows a drag, for example progress 65000 of max 180000 shows
                // "01:05 / 03:00"; the player itself is not moved yet.
                if (fromUser) timeView.text = formatTime(progress) + " / " + formatTime(bar.max)
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
                userSeeking = true
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
                userSeeking = false
                // Seeks once, on release, to the final thumb position, in the same units as
                // getPosition.
                player.seekTime(bar.progress)
            }
        })
        // Fills the views from the player's current state before any callback arrives.
        refresh()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // refresh catches up on any changes made while the view was detached and not listening.
        player.addAudioCallback(listener)
        refresh()
    }

    override fun onDetachedFromWindow() {
        // After detach the player no longer calls into this view.
        player.removeAudioCallback(listener)
        super.onDetachedFromWindow()
    }

    private fun refresh() {
        // Shows the chapter name, else the book name, else nothing.
        titleView.text = player.getChapterName() ?: player.getBookName() ?: ""
        playButton.text = if (player.isPlaying()) "||" else ">"
        showProgress(player.getPosition(), player.getDuration())
    }

    private fun showProgress(position: Int, duration: Int) {
        if (userSeeking) return
        // A negative duration gives a max of 0, and the position is clamped into 0..max; for
        // example, position 5000 with duration -1 leaves the thumb at 0, while the label shows
        // "00:05 / 00:00".
        seekBar.max = maxOf(duration, 0)
        seekBar.progress = position.coerceIn(0, maxOf(duration, 0))
        timeView.text = formatTime(position) + " / " + formatTime(duration)
    }

    private fun formatTime(ms: Int): String {
        // Negative times count as 0, and minutes do not wrap into hours: 125000 ms gives "02:05",
        // and 3700000 ms gives "61:40".
        val seconds = maxOf(ms, 0) / 1000
        return String.format("%02d:%02d", seconds / 60, seconds % 60)
    }
}
