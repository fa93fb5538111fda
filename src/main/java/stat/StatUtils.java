package stat;

import com.norveza.platform.framework.api.AccountManagerApi;

import java.util.Map;

import app.service.api.LegacyUserInfo;
import locator.ServiceLocator;

/**
 * The common fields of the novel module's stat events: the event category (ev_ct "kknovel"), the
 * novel user id and whether the user is signed in. They are written into the caller's map and
 * replace same-named keys.
 */
public final class StatUtils {

    private StatUtils() {
    }

    public static void addCommonParams(Map<String, String> params) {
        if (params == null) {
            return;
        }
        params.put("ev_ct", "kknovel");
        LegacyUserInfo userInfo = ServiceLocator.get(LegacyUserInfo.class);
        if (userInfo != null && userInfo.getUserId() != null) {
            params.put("sq_user_id", userInfo.getUserId());
        }
        AccountManagerApi account = ServiceLocator.get(AccountManagerApi.class);
        params.put("is_login", String.valueOf(account != null && account.isAvailable()));
    }

    public static void appendCommonParams(Map<String, String> params) {
        addCommonParams(params);
    }

    public static void fillParams(Map<String, String> params) {
        addCommonParams(params);
    }
}
