/*
 * Base for saving and reading the signed-in account's logins, each a map keyed by column names
 * such as "username_value" and "password_value". Subclasses supply the password transform:
 * queryLogins passes each stored password through decryptPassword, while saving hands this handler
 * to AddOrUpdateLoginsTask on ThreadManager. Neither entry point touches the database when no
 * account is logged in, and rows are filtered by the current uid.
 */
package app.formdata;

import android.database.Cursor;
import android.webkit.ValueCallback;

import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import formdb.FormDataDatabase;
import formlog.FormDataLogger;

public abstract class FormDataStorageHandler {

    /**
     * Counterpart of decryptPassword: whatever this returns must be accepted by decryptPassword.
     */
    public abstract String encryptPassword(String text);

    public abstract String decryptPassword(String text);

    public void addOrUpdateLogins(List<Map<String, String>> originModelList, final boolean isSync) {
        // Null or empty lists, and a logged-out account, return before any logging or background
        // work.
        if (originModelList == null || originModelList.size() < 1) {
            return;
        }

        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }

        // Logging only: null maps or missing keys print as empty strings, but the list is passed
        // on unchanged, null entries included.
        for (Map<String, String> originModel : originModelList) {
            String username = originModel != null && originModel.get("username_value") != null ? originModel.get("username_value") : "";
            String signonRealm = originModel != null && originModel.get("signon_realm") != null ? originModel.get("signon_realm") : "";
            FormDataLogger.log("AbsFormDataStorageHandler addOrUpdateLogin model list item username:" + username + "|signon:" + signonRealm);
        }

        // Handed to ThreadManager; this method neither waits for nor reports the outcome, and
        // isSync is passed through untouched.
        ThreadManager.execute(new AddOrUpdateLoginsTask(this, originModelList, isSync));
    }

    public void queryLogins(final ValueCallback<List<Map<String, String>>> callback) {

        final List<Map<String, String>> modelList = new ArrayList<>();

        if (!AccountManager.getInstance().isLoggedIn()) {
            // Logged out: the empty list is delivered through ThreadManager.post rather than
            // directly on the calling thread.
            ThreadManager.post(2, () -> callback.onReceiveValue(modelList));
            return;
        }

        String uid = AccountManager.getInstance().getUid();
        try {
            // Newest password change comes first; the null column list selects every column.
            try (Cursor cursor = FormDataDatabase.getInstance().query("form_data_table", null, "u_id=?", new String[]{uid}, null, null, "date_password_modified desc", null)) {
                while (cursor != null && cursor.moveToNext()) {
                    String password_value = cursor.getString(cursor.getColumnIndex("password_value"));
                    String raw_password_value = "";
                    // A null stored password stays "" instead of reaching decryptPassword.
                    if (password_value != null) {
                        raw_password_value = decryptPassword(password_value);
                    }
                    Map<String, String> model = new HashMap<>();
                    model.put("origin_url", cursor.getString(cursor.getColumnIndex("origin_url")));
                    model.put("action_url", cursor.getString(cursor.getColumnIndex("action_url")));
                    model.put("signon_realm", cursor.getString(cursor.getColumnIndex("signon_realm")));
                    model.put("username_element", cursor.getString(cursor.getColumnIndex("username_element")));
                    model.put("username_value", cursor.getString(cursor.getColumnIndex("username_value")));
                    model.put("password_element", cursor.getString(cursor.getColumnIndex("password_element")));
                    model.put("password_value", raw_password_value);
                    model.put("submit_element", cursor.getString(cursor.getColumnIndex("submit_element")));
                    model.put("date_created", cursor.getString(cursor.getColumnIndex("date_created")));
                    model.put("date_last_used", cursor.getString(cursor.getColumnIndex("date_last_used")));
                    model.put("date_password_modified", cursor.getString(cursor.getColumnIndex("date_password_modified")));
                    // Numeric columns are turned into strings so that every map value is a String;
                    // for example, times_used 3 becomes "3".
                    model.put("times_used", String.valueOf(cursor.getInt(cursor.getColumnIndex("times_used"))));
                    model.put("sync_id", String.valueOf(cursor.getLong(cursor.getColumnIndex("sync_id"))));
                    modelList.add(model);
                }
            }
        } catch (Exception e) {
            // A failed query reports the logins read before it.
        }
        // Unlike the logged-out path, the list is delivered directly on the calling thread, after
        // the cursor has been closed.
        callback.onReceiveValue(modelList);
    }
}
