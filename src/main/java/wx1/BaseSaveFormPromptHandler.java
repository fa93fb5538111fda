package wx1;

import android.text.TextUtils;

import com.alrivik.feature.account.AccountManager;

import app.telvonex.BookInfoTask;
import app.telvonex.FormDataBlacklistSync;
import appcontext.AppContextHolder;
import fv2.KeyValueStore;
import tx1.AppBarOffsetListener;
import tx1.BackClickListener;
import xx1.SaveFormPromptData;

/**
 * Carries out the answers to a login save prompt. Saving or updating tells the page's callback
 * true; never saving tells it false and, for a logged-in user, puts the site on the user's
 * never-save list (and on the list of entries still to push), then syncs the list when that is on.
 */
public class BaseSaveFormPromptHandler {

    /** Saves (or updates) the login the prompt was shown for. */
    public void confirm(SaveFormPromptData data) {
        if (data != null && data.getCallback() != null) {
            data.getCallback().onReceiveValue(true);
        }
    }

    public void handle(NeverSaveAction action) {
        SaveFormPromptData data = action != null ? action.getData() : null;
        if (data == null) {
            return;
        }
        if (data.getCallback() != null) {
            data.getCallback().onReceiveValue(false);
        }
        if (TextUtils.isEmpty(data.getUrl()) || !AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        String uid = AccountManager.getInstance().getUid();
        String entry = BackClickListener.blacklistEntry(data.getUrl());
        appendEntry("FORM_DATA_MANUAL_BLACK_LIST_KEY" + uid, entry);
        appendEntry("FORM_DATA_BLACK_LIST_ADD_ON_LOCAL_MODEL" + uid, entry);
        AppBarOffsetListener.log("SaveFormDataPromptHandler never save:" + entry);
        if (BookInfoTask.isBlacklistSyncEnabled()) {
            FormDataBlacklistSync.syncBlacklistFromCloud();
        }
    }

    private static void appendEntry(String key, String entry) {
        String list = KeyValueStore.getString(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE", key, "");
        if (!TextUtils.isEmpty(list)) {
            for (String item : list.split("&")) {
                if (TextUtils.equals(item, entry)) {
                    return;
                }
            }
            list = list + "&" + entry;
        } else {
            list = entry;
        }
        KeyValueStore.putString(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE", key, list);
    }
}
