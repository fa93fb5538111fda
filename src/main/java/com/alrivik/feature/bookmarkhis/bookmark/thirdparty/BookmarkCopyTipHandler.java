package com.alrivik.feature.bookmarkhis.bookmark.thirdparty;

import com.alrivik.ui.toast.ToastManager;

import fv2.KeyValueStore;

/**
 * The tip offered on the bookmark tab about copying bookmarks over from another browser. It shows
 * at most once per install.
 * <p>
 * The tree names no remote key for the tip's text, so it is held locally and stays empty (and the
 * tip silent) until set in the local store.
 */
public class BookmarkCopyTipHandler {

    private static final String KEY_TIP_TEXT = "bookmark_copy_tip_text";
    private static final String KEY_TIP_SHOWN = "bookmark_copy_tip_shown";
    private static final int TIP_DURATION = 1;

    /** Shows the tip when it has a text and has not been shown before; true when it was shown. */
    public boolean tryShow() {
        String text = KeyValueStore.getString(KEY_TIP_TEXT, "");
        if (text == null || text.isEmpty() || KeyValueStore.getBoolean(KEY_TIP_SHOWN, false)) {
            return false;
        }
        KeyValueStore.putBoolean(KEY_TIP_SHOWN, true);
        ToastManager.getInstance().showToast(text, TIP_DURATION);
        return true;
    }
}
