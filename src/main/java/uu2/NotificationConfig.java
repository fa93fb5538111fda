package uu2;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

/**
 * What a notification shows and how it behaves, filled in by its owner and turned into a
 * notification by {@link vu2.NotificationBuilder}. Several fields have a second name that some
 * owners use; either one may be set.
 */
public class NotificationConfig {

    public String title;
    public String content;

    /** Channel the notification is posted on; created on first use. */
    public String channelId;
    public String groupKey;

    /** Small icon resource; {@link #smallIconRes} and {@link #iconRes} are its other names. */
    public int smallIcon;
    public int smallIconRes;
    public int iconRes;
    public Bitmap largeIcon;

    public PendingIntent contentIntent;

    /** Custom content view; {@link #customContentView} and {@link #remoteViews} are its other names. */
    public RemoteViews customView;
    public RemoteViews customContentView;
    public RemoteViews remoteViews;

    /** NotificationCompat priority (-2 .. 2). */
    public int priority;

    /** Shown time in ms; 0 means now. {@link #whenTime} is its other name. */
    public long timestamp;
    public long whenTime;

    /** Removed when tapped. */
    public boolean autoCancel = true;
    /** False keeps the notification when the user clears all. */
    public boolean clearable = true;
    public boolean ongoing;
    /** No sound or vibration. */
    public boolean silent;
    /** Shows an indeterminate progress bar. */
    public boolean showProgress;
    /** Shows the time (when) in the notification. */
    public boolean showTime = true;
    /** Keeps the notification off bridged devices such as watches. */
    public boolean localOnly;

    /** Style flags of the media player's notification; kept for its builder. */
    public boolean backGround;
    public boolean isThirdStyle;
    public boolean isFourthStyle;

    public NotificationConfig(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public int resolveSmallIcon() {
        if (smallIcon != 0) {
            return smallIcon;
        }
        return smallIconRes != 0 ? smallIconRes : iconRes;
    }

    public RemoteViews resolveContentView() {
        if (customView != null) {
            return customView;
        }
        return customContentView != null ? customContentView : remoteViews;
    }

    public long resolveWhen() {
        if (timestamp > 0) {
            return timestamp;
        }
        return whenTime > 0 ? whenTime : System.currentTimeMillis();
    }
}
