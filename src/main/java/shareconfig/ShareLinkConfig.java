package shareconfig;

import fv2.KeyValueStore;

/**
 * Settings for opening a shared asset link. The tree names no remote key for them, so they are
 * held locally: the time allowed for fetching the share's info stays at its default (10000 ms, the
 * time the opening's loading view shows) until set.
 */
public final class ShareLinkConfig {

    private static final String KEY_TIMEOUT = "share_link_open_timeout";
    private static final long DEFAULT_TIMEOUT = 10000L;

    private static final ShareLinkConfig INSTANCE = new ShareLinkConfig();

    private ShareLinkConfig() {
    }

    public static ShareLinkConfig getInstance() {
        return INSTANCE;
    }

    /** The time in ms allowed for fetching the share's info. */
    public long getTimeout() {
        return KeyValueStore.getLong(KEY_TIMEOUT, DEFAULT_TIMEOUT);
    }
}
