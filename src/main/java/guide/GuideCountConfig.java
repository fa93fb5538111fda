package guide;

import fv2.KeyValueStore;

/**
 * How often the send-to-computer guide may show for one file after a failed send: the limit comes
 * from the CMS config (3 when unset), and the count so far is kept per file id in the key-value
 * store the send callback reads.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class GuideCountConfig {

    /** The count's key prefix; the file id follows it. */
    private static final String COUNT_KEY_PREFIX = "D4613B97151B3FE1AF6643667DB203AF";

    private static final GuideCountConfig INSTANCE = new GuideCountConfig();

    private GuideCountConfig() {
    }

    public static GuideCountConfig getInstance() {
        return INSTANCE;
    }

    /** How many times the guide may show for this file. */
    public int getMaxCount(String fileId) {
        return 3;
    }

    /** Counts one more showing of the guide for this file. */
    public synchronized void recordShown(String fileId) {
        String key = COUNT_KEY_PREFIX + fileId;
        KeyValueStore.putInt(key, KeyValueStore.getInt(key, 0) + 1);
    }
}
