package app.formdata;

import com.alrivik.feature.account.AccountManager;

import formdb.FormDataDatabase;
import formlog.FormDataLogger;

/**
 * The saved logins kept on the device: clears all of them, or those of the logged-in user once they
 * have been handed to the other store when the sync setting changes.
 */
public final class FormDataRepository {

    private static final FormDataRepository INSTANCE = new FormDataRepository();

    private FormDataRepository() {
    }

    public static FormDataRepository getInstance() {
        return INSTANCE;
    }

    /** Deletes every saved login of every user. */
    public void clearAll() {
        try {
            int count = FormDataDatabase.getInstance().getWritableDatabase().delete(FormDataDatabase.TABLE, null, null);
            FormDataLogger.log("FormDataRepository clearAll count:" + count);
        } catch (Exception e) {
            FormDataLogger.log("FormDataRepository clearAll exception:" + e);
        }
    }

    /** Deletes the saved logins of the logged-in user; does nothing when no user is logged in. */
    public void clearLocal() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        String uid = AccountManager.getInstance().getUid();
        try {
            int count = FormDataDatabase.getInstance().getWritableDatabase()
                    .delete(FormDataDatabase.TABLE, "u_id=?", new String[]{uid});
            FormDataLogger.log("FormDataRepository clearLocal count:" + count);
        } catch (Exception e) {
            FormDataLogger.log("FormDataRepository clearLocal exception:" + e);
        }
    }
}
