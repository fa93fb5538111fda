package ln1;

import cms.CmsConfig;

/**
 * How long the home page shows the sniffer's preset word before clearing it again. The time
 * comes from the config ("home_sniffer_preset_word_delay_ms"), 3 seconds when none is set; a
 * negative value counts as none.
 */
public final class SnifferDelayConfig {

    private static final String KEY_DELAY_MS = "home_sniffer_preset_word_delay_ms";
    private static final long DEFAULT_DELAY_MS = 3000L;

    private SnifferDelayConfig() {
    }

    public static long getDelayMs() {
        long delay = CmsConfig.getLong(KEY_DELAY_MS, DEFAULT_DELAY_MS);
        return delay < 0 ? DEFAULT_DELAY_MS : delay;
    }
}
