/*
 * Keeps the search scope type for each user in shared preferences, under search_type_ plus the
 * user id. A process-wide flag turns whole-site search on.
 */
package com.norveza.platform.search;

import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.SharedPrefsUtil;

import locator.ServiceLocator;

public class SearchTypeStore {
    private static boolean enabled = false;

    /**
     * 整站搜索功能是否开启
     */
    public static boolean isEnabled() {
        return enabled;
    }

    public static int getSearchType() {
        // While the flag is off, the saved value is ignored and 0 (bookstore) is returned.
        if (!enabled) {
            return 0;
        }
        return SharedPrefsUtil.getInt2("default_norveza_sp", getSearchTypeKey(), 0);
    }

    public static int getSearchTypeOr(int defaultType) {
        // Reads the saved value whatever the enabled flag says, falling back to defaultType.
        return SharedPrefsUtil.getInt2("default_norveza_sp", getSearchTypeKey(), defaultType);
    }

    private static String getSearchTypeKey() {
        // The key includes the current user id, so switching accounts reads a different saved
        // type.
        String userId = ServiceLocator.getApi(AccountManagerApi.class).getUserId();
        return "search_type_" + userId;
    }

    public static void setEnabled(boolean enabled) {
        SearchTypeStore.enabled = enabled;
    }

    public static void saveSearchType(int type) {
        SharedPrefsUtil.putInt("default_norveza_sp", getSearchTypeKey(), type);
    }
}
