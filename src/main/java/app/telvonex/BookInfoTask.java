package app.telvonex;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;

import java.util.HashMap;
import java.util.Map;

/**
 * The switches of saved logins (form data): whether they sync to the cloud, whether the never-save
 * list and the setting itself sync, and the state the reports of the save prompt carry.
 */
public final class BookInfoTask {

    private BookInfoTask() {
    }

    /** Saved logins sync to the cloud while the user's form-data sync setting is on. */
    public static boolean isEnableFormDataSync() {
        return SyncSettingManager.getInstance().isEnabled(SyncSettingType.FORMDATA);
    }

    /** The form-data setting itself follows the account, so it syncs whenever a user is logged in. */
    public static boolean isSettingSyncEnabled() {
        return AccountManager.getInstance().isLogin();
    }

    /** The never-save list syncs for a logged-in user whose saved logins sync. */
    public static boolean isBlacklistSyncEnabled() {
        return AccountManager.getInstance().isLogin() && isEnableFormDataSync();
    }

    /** The login and sync state, "1" or "0" each, that goes with every report of the save prompt. */
    public static Map<String, String> getBookInfo() {
        Map<String, String> info = new HashMap<>();
        info.put("is_login", AccountManager.getInstance().isLogin() ? "1" : "0");
        info.put("is_sync", isEnableFormDataSync() ? "1" : "0");
        return info;
    }
}
