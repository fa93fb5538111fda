package cmsconfig;

import com.uc.application.novel.operate.config.CmsNovelExtendOperationConfig;

import cms.config.CmsConfigCache;
import cms.config.CmsNovelExtendConfigLoader;

/**
 * The novel reader's CMS operation configs by business key (the insert-page banner ...): each key
 * is read through its cached loader (CmsConfigCache), which keeps the latest data.
 */
public final class CmsConfigManager {

    private CmsConfigManager() {
    }

    /** The config of the key; its data is read on each getData(). */
    public static Config getConfig(String bizKey) {
        return new Config(CmsConfigCache.getInstance(bizKey));
    }

    /** One key's config. */
    public static final class Config {
        private final CmsNovelExtendConfigLoader loader;

        Config(CmsNovelExtendConfigLoader loader) {
            this.loader = loader;
        }

        /** The first config item of the key, or null until the CMS has data for it. */
        public CmsNovelExtendOperationConfig getData() {
            return loader.getConfig();
        }
    }
}
