/*
 * For each non-null login map it fills ContentValues from the map and looks for an existing row
 * with the same account uid, realm and user name to choose between update and insert. Nothing is
 * written while no account uid is set. An exception from any login ends the loop, so the logins
 * after it are skipped, and it is only logged.
 */
package app.formdata;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alrivik.feature.account.AccountManager;

import java.util.List;
import java.util.Map;

import formdb.FormDataDatabase;
import formlog.FormDataLogger;

/**
 * Writes saved logins of the current account into form_data_table: a login with the same realm
 * and user name is updated, any other is added. Passwords are stored as the handler ciphers them.
 */
final class AddOrUpdateLoginsTask implements Runnable {

    /**
     * These columns are copied straight from the login map, with a missing key stored as an empty
     * string; password, sync id, use count and modification date are set separately.
     */
    private static final String[] COLUMNS = {
            "origin_url", "action_url", "signon_realm", "username_element", "username_value",
            "password_element", "submit_element", "date_created", "date_last_used",
    };

    private final FormDataStorageHandler handler;
    private final List<Map<String, String>> models;
    /** The logins come from sync: their sync ids are kept. */
    private final boolean isSync;

    AddOrUpdateLoginsTask(FormDataStorageHandler handler, List<Map<String, String>> models, boolean isSync) {
        this.handler = handler;
        this.models = models;
        this.isSync = isSync;
    }

    @Override
    public void run() {
        String uid = AccountManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        try {
            SQLiteDatabase db = FormDataDatabase.getInstance().getWritableDatabase();
            for (Map<String, String> model : models) {
                if (model == null) {
                    continue;
                }
                saveOne(db, uid, model);
            }
        } catch (Exception e) {
            FormDataLogger.log("AddOrUpdateLoginsTask exception:" + e);
        }
    }

    private void saveOne(SQLiteDatabase db, String uid, Map<String, String> model) {
        String realm = valueOf(model, "signon_realm");
        String username = valueOf(model, "username_value");
        String now = String.valueOf(System.currentTimeMillis());
        ContentValues values = new ContentValues();
        values.put("u_id", uid);
        for (String column : COLUMNS) {
            values.put(column, valueOf(model, column));
        }
        // A login without a creation date gets the current time, so an inserted row always has
        // one.
        if (TextUtils.isEmpty(values.getAsString("date_created"))) {
            values.put("date_created", now);
        }
        values.put("date_last_used", now);
        values.put("date_password_modified", now);
        String password = model.get("password_value");
        // A missing password is stored as an empty string rather than being passed to the cipher.
        values.put("password_value", password == null ? "" : handler.encryptPassword(password));
        if (isSync) {
            // An empty or non-numeric sync id is stored as 0.
            values.put("sync_id", parseLong(model.get("sync_id")));
        }
        // The realm and user name come from valueOf, so a login missing either matches a row that
        // stored an empty string.
        String where = "u_id=? AND signon_realm=? AND username_value=?";
        String[] args = {uid, realm, username};
        try (Cursor cursor = db.query(FormDataDatabase.TABLE, new String[]{"times_used"}, where, args, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The use count grows from the stored value, for example 3 becomes 4; a new row
                // starts at 1.
                values.put("times_used", cursor.getInt(0) + 1);
                // The creation date filled in from the current time is dropped, so an updated row
                // keeps its stored date; a date given in the map replaces it.
                if (TextUtils.isEmpty(model.get("date_created"))) {
                    values.remove("date_created");
                }
                db.update(FormDataDatabase.TABLE, values, where, args);
                FormDataLogger.log("AddOrUpdateLoginsTask update:" + realm);
                return;
            }
        }
        values.put("times_used", 1);
        db.insert(FormDataDatabase.TABLE, null, values);
        FormDataLogger.log("AddOrUpdateLoginsTask insert:" + realm);
    }

    private static String valueOf(Map<String, String> model, String key) {
        String value = model.get(key);
        return value == null ? "" : value;
    }

    private static long parseLong(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0L : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
