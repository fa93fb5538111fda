package scfilter;

import android.text.TextUtils;

import cms.CmsConfig;

/**
 * The low-end result cards (sc names) whose pages are prefetched with care: isAllowed tells
 * whether an sc name is one of them (the CMS list, comma separated), and isDefaultAllowed whether
 * their prefetched pages may still go into the cache.
 */
public final class ScPrefetchFilter {

    private static final String KEY_LOW_LEVEL_SC_LIST = "cms_prefetch_low_level_sc_list";
    private static final String KEY_LOW_LEVEL_SC_CACHE = "cms_prefetch_low_level_sc_cache_enable";

    private ScPrefetchFilter() {
    }

    public static boolean isAllowed(String scName) {
        if (TextUtils.isEmpty(scName)) {
            return false;
        }
        String list = CmsConfig.getString(KEY_LOW_LEVEL_SC_LIST, "");
        if (TextUtils.isEmpty(list)) {
            return false;
        }
        for (String name : list.split(",")) {
            if (scName.equals(name.trim())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDefaultAllowed() {
        return CmsConfig.getBoolean(KEY_LOW_LEVEL_SC_CACHE, false);
    }
}
