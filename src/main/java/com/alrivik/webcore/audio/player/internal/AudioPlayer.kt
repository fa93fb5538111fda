/*
 * Wraps one MediaPlayer at a time and reports a state to the optional listener only when it
 * differs from the current one. Preparation is asynchronous, so a play before it finishes only
 * records the wish and the prepared callback starts playback. stop leaves the MediaPlayer needing
 * a new prepare, and the next play re-prepares it and plays from the start. release frees the
 * MediaPlayer and returns to IDLE; setDataSource can then load a new source.
 */
package com.alrivik.webcore.audio.player.internal

import android.media.AudioAttributes
import android.media.MediaPlayer
import com.alrivik.webcore.audio.player.internal.entity.AudioPlayState

/**
 * The player behind a page's web audio: plays one source at a time and reports each change of
 * its state (prepared, buffering, playing, paused, completed, stopped, error) to the listener.
 */
class AudioPlayer(private val listener: ((AudioPlayer, AudioPlayState) -> Unit)? = null) {

    private var mediaPlayer: MediaPlayer? = null
    private var prepared = false
    /**
     * A play that came before preparation finished; pause, stop and release cancel it.
     */
    private var playWhenPrepared = false
    /**
     * Set after stop, since a stopped MediaPlayer must be prepared again before it can start.
     */
    private var needsPrepare = false

    var state: AudioPlayState = AudioPlayState.IDLE
        private set

    /** Length of the source in ms; 0 until it is prepared. */
    val duration: Int
        get() = if (prepared) mediaPlayer?.duration ?: 0 else 0

    /** Position in ms; 0 until it is prepared. */
    val currentPosition: Int
        get() = if (prepared) mediaPlayer?.currentPosition ?: 0 else 0

    private fun moveTo(newState: AudioPlayState) {
        // Repeated states are not reported, e.g. pausing twice notifies once.
        if (state != newState) {
            state = newState
            listener?.invoke(this, newState)
        }
    }

    /** Loads the source; it plays once prepared if play was asked for. */
    fun setDataSource(url: String) {
        // Loading a new source frees the previous player and resets all flags first.
        releasePlayer()
        val player = MediaPlayer()
        player.setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
        )
        player.setOnPreparedListener {
            prepared = true
            moveTo(AudioPlayState.PREPARED)
            if (playWhenPrepared) {
                play()
            }
        }
        player.setOnCompletionListener { moveTo(AudioPlayState.COMPLETED) }
        // Returning true marks the error handled, so MediaPlayer does not also call the completion
        // listener.
        player.setOnErrorListener { _, _, _ ->
            prepared = false
            moveTo(AudioPlayState.ERROR)
            true
        }
        player.setOnInfoListener { _, what, _ ->
            when (what) {
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> moveTo(AudioPlayState.BUFFERING)
                // Buffering ends in PLAYING or PAUSED depending on whether the player is actually
                // running.
                MediaPlayer.MEDIA_INFO_BUFFERING_END ->
                    moveTo(if (player.isPlaying) AudioPlayState.PLAYING else AudioPlayState.PAUSED)
            }
            false
        }
        mediaPlayer = player
        try {
            player.setDataSource(url)
            player.prepareAsync()
        } catch (e: Exception) {
            // A bad source fails here; later failures arrive through the error listener.
            moveTo(AudioPlayState.ERROR)
        }
    }

    fun play() {
        val player = mediaPlayer ?: return
        if (!prepared) {
            playWhenPrepared = true
            if (needsPrepare) {
                needsPrepare = false
                player.prepareAsync()
            }
            return
        }
        player.start()
        moveTo(AudioPlayState.PLAYING)
    }

    fun pause() {
        playWhenPrepared = false
        val player = mediaPlayer ?: return
        if (prepared && player.isPlaying) {
            player.pause()
            moveTo(AudioPlayState.PAUSED)
        }
    }

    fun seekTo(positionMs: Int) {
        if (prepared) {
            // Clamped to the known length, e.g. 90000 on a 60000 ms source seeks to 60000 and -5
            // seeks to 0.
            mediaPlayer?.seekTo(positionMs.coerceIn(0, duration))
        }
    }

    /** Playback speed; 1 is normal. */
    fun setSpeed(speed: Float) {
        val player = mediaPlayer ?: return
        if (prepared && speed > 0f) {
            val wasPlaying = player.isPlaying
            // Setting a nonzero speed on MediaPlayer starts playback, so a player that was not
            // playing is paused again right away.
            player.playbackParams = player.playbackParams.setSpeed(speed)
            if (!wasPlaying) {
                player.pause()
            }
        }
    }

    /** Volume from 0 to 1. */
    fun setVolume(volume: Float) {
        // e.g. 1.5 plays at 1 and -1 at 0; both channels get the same value.
        val v = volume.coerceIn(0f, 1f)
        mediaPlayer?.setVolume(v, v)
    }

    fun stop() {
        playWhenPrepared = false
        val player = mediaPlayer ?: return
        // MediaPlayer.stop is only called on a prepared player; an unprepared one just reports
        // STOPPED.
        if (prepared) {
            player.stop()
            prepared = false
            needsPrepare = true
        }
        moveTo(AudioPlayState.STOPPED)
    }

    private fun releasePlayer() {
        mediaPlayer?.release()
        mediaPlayer = null
        prepared = false
        playWhenPrepared = false
        needsPrepare = false
    }

    /** Frees the player; it can load a new source afterwards. */
    fun release() {
        releasePlayer()
        moveTo(AudioPlayState.IDLE)
    }
}
