package compat;

import android.app.NotificationChannel;

/**
 * Makes notification channels (API 26+): a channel with the given id, shown name and importance
 * (a NotificationManager.IMPORTANCE_ value). The callers set description, lights and the rest on
 * the channel and register it themselves.
 */
public final class ChannelFactory {

    private ChannelFactory() {
    }

    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return app.compat.ChannelFactory.newChannel(id, name, importance);
    }

    /** Same as {@link #create(String, CharSequence, int)}. */
    public static NotificationChannel createChannel(String id, CharSequence name, int importance) {
        return create(id, name, importance);
    }
}
