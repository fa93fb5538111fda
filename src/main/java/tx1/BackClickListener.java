package tx1;

import android.text.TextUtils;

import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.network.URLUtil;

import appcontext.AppContextHolder;
import fv2.KeyValueStore;

/**
 * Tells whether a page may be asked to save its login: only web pages, and for a logged-in user
 * only sites that are not on the user's never-save list. The list is kept per user as its entries
 * ("scheme://host") joined by "&".
 */
public final class BackClickListener {

    private BackClickListener() {
    }

    public static boolean isSupported(String url) {
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            return false;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            return true;
        }
        String uid = AccountManager.getInstance().getUid();
        String blacklist = KeyValueStore.getString(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE",
                "FORM_DATA_MANUAL_BLACK_LIST_KEY" + uid, "");
        if (TextUtils.isEmpty(blacklist)) {
            return true;
        }
        String entry = blacklistEntry(url);
        for (String item : blacklist.split("&")) {
            if (TextUtils.equals(item, entry)) {
                AppBarOffsetListener.log("SaveFormDataPromptHandler in blacklist:" + entry);
                return false;
            }
        }
        return true;
    }

    /** The never-save list entry of a page: its scheme and host, as the save prompt shows them. */
    public static String blacklistEntry(String url) {
        return URLUtil.getScheme(url) + "://" + URLUtil.getHost(url);
    }
}
