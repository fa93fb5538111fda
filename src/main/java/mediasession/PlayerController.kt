package mediasession

/** The playback controls the media notification sends to the video player. */
interface PlayerController {

    fun play()

    fun pause()

    fun togglePlayPause()

    /** Seeks to [position] ms. */
    fun seekTo(position: Long)

    fun seekForward(intervalSec: Int)

    fun seekBackward(intervalSec: Int)

    fun playPrevious()

    fun playNext()
}
