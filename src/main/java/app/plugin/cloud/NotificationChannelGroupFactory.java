/*
 * Static wrapper that builds a NotificationChannelGroup from an id and a display name; the class
 * needs API 26 or later.
 */
package app.plugin.cloud;

import android.app.NotificationChannelGroup;

public final class NotificationChannelGroupFactory {
    public static NotificationChannelGroup createChannelGroup(String channelGroup, CharSequence sequence) {
        return new NotificationChannelGroup(channelGroup, sequence);
    }
}
