package app.audio.player;

/**
 * Type under which the audio player view is known as a listener of the playback status
 * (see AudioPlayerView); callers reach its status members through the view itself.
 */
public interface AudioPlaybackStatusListener {
}
