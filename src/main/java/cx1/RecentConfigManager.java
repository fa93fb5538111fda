package cx1;

import com.alrivik.feature.recent.cms.RecentConfigCmsData;

import recent.config.RecentFunctionConfig;

/**
 * The recent page's CMS configuration as its views and controller ask for it: the current data
 * (null until CMS delivered some) and the listener told of new pushes. It is kept by
 * {@link RecentFunctionConfig}.
 */
public final class RecentConfigManager {

    /** Hears that the recent page's CMS configuration changed. */
    public interface ConfigChangeListener extends RecentFunctionConfig.ConfigChangeListener {
    }

    private static final RecentConfigManager INSTANCE = new RecentConfigManager();

    private RecentConfigManager() {
    }

    public static RecentConfigManager getInstance() {
        return INSTANCE;
    }

    /** The current configuration; null until CMS delivered a non-empty list. */
    public RecentConfigCmsData getConfig() {
        return RecentFunctionConfig.getInstance().getConfig();
    }

    public RecentConfigCmsData getConfigData() {
        return getConfig();
    }

    /** Sets the listener told of configuration pushes (the config keeps one listener). */
    public void addListener(ConfigChangeListener listener) {
        RecentFunctionConfig.getInstance().setListener(listener);
    }
}
