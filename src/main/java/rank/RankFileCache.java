package rank;

import android.text.TextUtils;

import app.service.api.LegacyUserInfo;

import com.norveza.platform.framework.util.SharedPrefsUtil;

import locator.ServiceLocator;

/**
 * Stores rank data strings in the "file_rank_data" shared preferences, one entry per user, rule
 * id, page and page size.
 */
public class RankFileCache {
    /**
     * Example: user "u1", rule "r", page 2, size 20 give "u1_r_2_20". With no LegacyUserInfo or an
     * empty id the key is "r_2_20", so users without an id share those entries.
     */
    protected String buildCacheKey(String ruleId, int page, int pageSize) {
        LegacyUserInfo userInfo = ServiceLocator.get(LegacyUserInfo.class);
        String userId = userInfo != null ? userInfo.getUserId() : null;
        if (!TextUtils.isEmpty(userId)) {
            return userId + "_" + ruleId + "_" + page + "_" + pageSize;
        }
        return ruleId + "_" + page + "_" + pageSize;
    }

    public String getCachedData(String ruleId, int page, int pageSize) {
        // When no entry exists under the key, the default passed here is returned.
        String result = SharedPrefsUtil.getString(
                "file_rank_data",
                buildCacheKey(ruleId, page, pageSize),
                ""
        );
        return result;
    }

    public void saveCachedData(String ruleId, int page, int pageSize, String data) {
        // Writes under the same key scheme, so a later read with equal arguments and the same user
        // finds it.
        SharedPrefsUtil.putString(
                "file_rank_data",
                buildCacheKey(ruleId, page, pageSize),
                data
        );
    }
}
