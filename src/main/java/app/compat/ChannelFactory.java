package app.compat;

import android.app.NotificationChannel;

/**
 * Makes notification channels.
 */
public final class ChannelFactory {

    private ChannelFactory() {
    }

    /**
     * A channel with that id, shown name and importance (a NotificationManager.IMPORTANCE_ value,
     * e.g. 2 for low).
     */
    public static NotificationChannel newChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
