package mediasession;

import android.support.v4.media.session.MediaSessionCompat;

/**
 * The transport controls a media session passes on to the player: play, pause, stop, seek (ms)
 * and skip, as sent by the notification, a headset or the lock screen.
 */
public abstract class MediaSessionCallbackBase extends MediaSessionCompat.Callback {

    @Override
    public abstract void onPlay();

    @Override
    public abstract void onPause();

    @Override
    public abstract void onStop();

    @Override
    public abstract void onSeekTo(long pos);

    @Override
    public abstract void onSkipToNext();

    @Override
    public abstract void onSkipToPrevious();
}
