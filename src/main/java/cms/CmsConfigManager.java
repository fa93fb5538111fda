package cms;

import fv2.KeyValueStore;

/**
 * The developer override of the online CMS config (set in the developer settings): while it is on,
 * the online CMS values do not apply and the value entered there is used instead — for the branch
 * config, as its request interval in seconds.
 */
public final class CmsConfigManager {

    private static final String KEY_ENABLED = "dev_cms_override_enabled";
    private static final String KEY_VALUE = "dev_cms_override_value";
    /** The interval used when the entered value is not a number: 5 minutes. */
    static final long DEFAULT_INTERVAL_SEC = 300L;

    private static final CmsConfigManager INSTANCE = new CmsConfigManager();

    private CmsConfigManager() {
    }

    public static CmsConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return KeyValueStore.getBoolean(KEY_ENABLED, false);
    }

    public void setEnabled(boolean enabled) {
        KeyValueStore.putBoolean(KEY_ENABLED, enabled);
    }

    /** Same as {@link #isEnabled()}. */
    public boolean isOverrideEnabled() {
        return isEnabled();
    }

    /** The value entered in the developer settings ("" when none). */
    public String getValue() {
        return KeyValueStore.getString(KEY_VALUE, "");
    }

    public void setValue(String value) {
        KeyValueStore.putString(KEY_VALUE, value != null ? value : "");
    }

    /** The entered value as a request interval in seconds; 300 when it is not a number. */
    public long getReqIntervalSec() {
        try {
            return Long.parseLong(getValue().trim());
        } catch (NumberFormatException e) {
            return DEFAULT_INTERVAL_SEC;
        }
    }
}
