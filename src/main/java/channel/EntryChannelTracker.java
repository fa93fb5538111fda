package channel;

import android.text.TextUtils;

/**
 * Remembers the channel through which the user was led into the reading hub's comic-video tab
 * (for example the automatic call-back from the stored last tab). The comic-video page passes it
 * on as the "entry" of its address.
 */
public final class EntryChannelTracker {

    private static volatile String sChannel = "";

    private EntryChannelTracker() {
    }

    /** Marks {@code channel} as the current entry channel; an empty value leaves the mark as it is. */
    public static void markChannel(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        sChannel = channel;
    }

    /** The channel marked last, or "" when none was marked. */
    public static String getEntry() {
        return sChannel;
    }
}
