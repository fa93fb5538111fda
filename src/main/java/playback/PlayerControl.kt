package playback

/**
 * A player of synthesized speech that its owner can shut down: release() stops every session and
 * frees the audio output.
 */
interface PlayerControl {

    fun release()
}
