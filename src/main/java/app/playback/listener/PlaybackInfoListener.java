package app.playback.listener;

/**
 * The playback listener that the AI studio's start-up task registers in the ServiceLocator and
 * ReaderServices looks up. Its callers use no member of it yet.
 */
public interface PlaybackInfoListener {
}
