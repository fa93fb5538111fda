package playbackimpl;

import app.playback.listener.PlaybackInfoListener;

/**
 * The app's {@link PlaybackInfoListener}, registered by the AI studio's start-up task
 * (InitAiStudioTask). Its callers use no member of it yet.
 */
public final class PlaybackInfoListenerImpl implements PlaybackInfoListener {
}
