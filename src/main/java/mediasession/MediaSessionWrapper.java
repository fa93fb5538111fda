package mediasession;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

/**
 * The media session of the audio player's notification. The player sets what is playing (state,
 * position and duration in ms, speed, title, subtitle, cover) and calls {@link #update()} to
 * publish it; the session sends transport controls to the callback.
 */
public class MediaSessionWrapper {

    private static final String TAG = "AudioMediaSession";
    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY
            | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE
            | PlaybackStateCompat.ACTION_STOP
            | PlaybackStateCompat.ACTION_SEEK_TO
            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;

    private final Context context;
    private final MediaSessionCallbackBase callback;
    private MediaSessionCompat session;

    private int playbackState = PlaybackStateCompat.STATE_NONE;
    private long position;
    private long duration;
    private float playbackSpeed = 1f;
    private String title;
    private String subtitle;
    private Bitmap cover;

    public MediaSessionWrapper(Context context, MediaSessionCallbackBase callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
    }

    private MediaSessionCompat session() {
        if (session == null) {
            session = new MediaSessionCompat(context, TAG);
            if (callback != null) {
                session.setCallback(callback);
            }
        }
        return session;
    }

    /** One of the {@link PlaybackStateCompat} STATE_ values. */
    public void setPlaybackState(int stateCode) {
        this.playbackState = stateCode;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPlaybackSpeed(float playbackSpeed) {
        this.playbackSpeed = playbackSpeed;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCover(Bitmap cover) {
        this.cover = cover;
    }

    /** Publishes the values set so far to the session and makes it active. */
    public void update() {
        MediaSessionCompat s = session();
        MediaMetadataCompat.Builder metadata = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, subtitle)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, subtitle)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
        if (cover != null && !cover.isRecycled()) {
            metadata.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, cover);
        }
        s.setMetadata(metadata.build());
        float speed = playbackState == PlaybackStateCompat.STATE_PLAYING ? playbackSpeed : 0f;
        s.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(ACTIONS)
                .setState(playbackState, position, speed, SystemClock.elapsedRealtime())
                .build());
        if (!s.isActive()) {
            s.setActive(true);
        }
    }

    public MediaSessionCompat.Token getSessionToken() {
        return session().getSessionToken();
    }

    /** Shows the notification in the media style bound to this session, prev/play/next compact. */
    public void applyMediaStyle(NotificationCompat.Builder builder, MediaSessionCompat.Token token) {
        if (builder == null) {
            return;
        }
        builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(token)
                .setShowActionsInCompactView(1, 2, 3));
    }

    /** Adds the actions to the notification, in order. */
    public void addActions(NotificationCompat.Builder builder, NotificationCompat.Action... actions) {
        if (builder == null || actions == null) {
            return;
        }
        for (NotificationCompat.Action action : actions) {
            if (action != null) {
                builder.addAction(action);
            }
        }
    }

    /** Ends the session; a later {@link #update()} starts a new one. */
    public void release() {
        if (session != null) {
            session.setActive(false);
            session.release();
            session = null;
        }
    }
}
