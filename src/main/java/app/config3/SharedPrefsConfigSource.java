/*
 * Backs ConfigReader with a shared-preferences store whose name is recomputed from the service
 * locator on every call, so each method acts on the current user's store. saveConfig writes a JSON
 * response into that store and clear empties it.
 */
package app.config3;

import com.norveza.platform.framework.util.SharedPrefsUtil;

import org.json.JSONObject;

import app.service.api.LegacyUserInfo;
import locator.ServiceLocator;

public class SharedPrefsConfigSource implements ConfigReader.ConfigSource {

    @Override
    public boolean contains(String key) {
        return SharedPrefsUtil.contains2(getStoreName(), key);
    }

    @Override
    public String getValue(String key) {
        return SharedPrefsUtil.getString3(getStoreName(), key, "");
    }

    private static String getStoreName() {
        LegacyUserInfo service = ServiceLocator.get(LegacyUserInfo.class);
        // The store is per user. For user id 123 the name is "file_norveza_app_config123". Without
        // the service, one shared name is used.
        return service != null ? "file_norveza_app_config" + service.getUserId() : "file_norveza_app_config";
    }

    public static void saveConfig(JSONObject response) {
        // A null response is ignored rather than clearing the store.
        if (response != null) {
            SharedPrefsUtil.putJson(getStoreName(), response);
        }
    }

    public static void clear() {
        SharedPrefsUtil.clear(getStoreName());
    }
}
