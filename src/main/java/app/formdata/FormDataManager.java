package app.formdata;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import formdb.FormDataDatabase;
import formlog.FormDataLogger;

/**
 * The web view's saved-login store: saves, finds and removes the logins of the current account
 * in the form data database through the device's storage handler.
 */
public class FormDataManager {

    private static class InstanceHolder {
        static final FormDataManager INSTANCE = new FormDataManager();
    }

    public static FormDataManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private final FormDataStorageHandler storage = new CommonStatParams();

    private FormDataManager() {
    }

    /** Adds the login, or updates the saved one of the same realm and user name. */
    public void saveLogin(Map loginData, boolean isSync) {
        if (loginData == null) {
            return;
        }
        List<Map<String, String>> list = new ArrayList<>();
        list.add(toStringMap(loginData));
        storage.addOrUpdateLogins(list, isSync);
    }

    /** Saves each login of the list as {@link #saveLogin} does. */
    public void importLogins(List<Map> loginDataList, boolean isSync) {
        if (loginDataList == null || loginDataList.isEmpty()) {
            return;
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (Map map : loginDataList) {
            if (map != null) {
                list.add(toStringMap(map));
            }
        }
        storage.addOrUpdateLogins(list, isSync);
    }

    /**
     * Answers the saved logins of the realm; an empty user name matches every user of it. The
     * callback always gets a list, empty when nothing is saved.
     */
    public void getLogins(String signonRealm, String username, ValueCallback<Vector<HashMap<String, String>>> callback) {
        if (callback == null) {
            return;
        }
        storage.queryLogins(models -> {
            Vector<HashMap<String, String>> result = new Vector<>();
            if (models != null) {
                for (Map<String, String> model : models) {
                    if (!TextUtils.equals(model.get("signon_realm"), signonRealm)) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(username) && !TextUtils.equals(model.get("username_value"), username)) {
                        continue;
                    }
                    result.add(new HashMap<>(model));
                }
            }
            callback.onReceiveValue(result);
        });
    }

    /** Deletes the saved login of the realm and user name from the current account. */
    public void removeLogin(String signonRealm, String username, boolean isSync) {
        ThreadManager.execute(() -> {
            String uid = AccountManager.getInstance().getUid();
            if (TextUtils.isEmpty(uid)) {
                return;
            }
            try {
                int count = FormDataDatabase.getInstance().getWritableDatabase().delete(FormDataDatabase.TABLE,
                        "u_id=? AND signon_realm=? AND username_value=?",
                        new String[]{uid, signonRealm == null ? "" : signonRealm, username == null ? "" : username});
                FormDataLogger.log("FormDataManager removeLogin count:" + count + " sync:" + isSync);
            } catch (Exception e) {
                FormDataLogger.log("FormDataManager removeLogin exception:" + e);
            }
        });
    }

    private static Map<String, String> toStringMap(Map map) {
        Map<String, String> result = new HashMap<>();
        for (Object key : map.keySet()) {
            Object value = map.get(key);
            if (key != null) {
                result.put(String.valueOf(key), value == null ? null : String.valueOf(value));
            }
        }
        return result;
    }
}
