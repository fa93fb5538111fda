package app.flutter.bridge;

import android.app.NotificationChannelGroup;

/**
 * Builds an Android notification channel group from an id and a display name.
 */
public final class NotificationGroupFactory {
    public static NotificationChannelGroup create(String str, CharSequence charSequence) {
        return new NotificationChannelGroup(str, charSequence);
    }
}
