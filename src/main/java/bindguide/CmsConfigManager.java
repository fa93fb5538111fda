package bindguide;

import com.alrivik.feature.personal.login.model.BindMobileFailureGuideCmsData;

/**
 * Holds the config of the bind-mobile failure guide dialog: whether it is enabled and its data.
 * The tree names no remote key or CMS resource for it, so it stays at its default (off, no data)
 * until set; no remote fetch is made.
 */
public final class CmsConfigManager {

    private static final CmsConfigManager INSTANCE = new CmsConfigManager();

    private volatile boolean enabled;
    private volatile BindMobileFailureGuideCmsData data;

    private CmsConfigManager() {
    }

    public static CmsConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public BindMobileFailureGuideCmsData getData() {
        return data;
    }
}
