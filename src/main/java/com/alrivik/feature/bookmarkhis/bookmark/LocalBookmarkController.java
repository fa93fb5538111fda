package com.alrivik.feature.bookmarkhis.bookmark;

import android.os.Message;

import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkRepository;
import com.alrivik.feature.bookmarkhis.bookmark.view.LocalBookmarkWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Opens the window of the bookmarks kept on this device, not under an account
 * (MSG_OPEN_LOCAL_BOOKMARK_WINDOW), filled with the top-level ones in their saved order, and
 * repaints it on a theme change.
 */
public class LocalBookmarkController extends BaseController {

    private static final long ROOT_FOLDER_ID = 0L;

    private LocalBookmarkWindow mWindow;

    @Override
    public void onMessage(int what, Message msg) {
        if (what != MessageDef.MSG_OPEN_LOCAL_BOOKMARK_WINDOW) {
            return;
        }
        WindowManager2 wm = getWindowManager();
        if (wm == null) {
            return;
        }
        final LocalBookmarkWindow window = new LocalBookmarkWindow(getContext(), wm);
        window.setTitle(ROOT_FOLDER_ID);
        mWindow = window;
        wm.pushWindow(window, true);
        // Local bookmarks are the rows without a user id, which a query outside the user scope
        // reads.
        BookmarkRepository.getInstance().queryChildrenAsync(ROOT_FOLDER_ID, null, false,
                items -> ThreadManager.runOnUiThread(() -> window.setBookmarkData(items)), null, null);
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_THEME_CHANGE && mWindow != null) {
            mWindow.onThemeChanged();
        }
    }
}
