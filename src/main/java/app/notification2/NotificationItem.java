/*
 * Mutable holder for the data of one notification; the constructor takes the title and content
 * text and fills in fixed defaults.
 */
package app.notification2;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

public class NotificationItem {
    public boolean autoCancel;
    public Bitmap icon;
    public CharSequence content;
    public RemoteViews contentView;
    public PendingIntent contentIntent;
    public boolean dismissed;
    public String groupKey;
    public int importance;
    public String key;
    public boolean ongoing;
    public int priority;
    public boolean showLights;
    public boolean silent;
    public CharSequence subText;
    public long timestamp;
    public CharSequence title;

    /**
     * Defaults are priority -1, importance 1, lights on, not dismissed and no group; all other
     * fields keep the Java defaults of false and null.
     */
    public NotificationItem(CharSequence charSequence, CharSequence charSequence2) {
        this.priority = -1;
        this.importance = 1;
        // Records the creation time in epoch milliseconds.
        this.timestamp = System.currentTimeMillis();
        this.showLights = true;
        this.dismissed = false;
        this.groupKey = null;
        this.title = charSequence;
        this.content = charSequence2;
    }
}
