package com.alrivik.feature.bookmarkhis.bookmark;

import android.os.Message;

import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkRepository;
import com.alrivik.feature.bookmarkhis.bookmark.view.LocalBookmarkWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

/**
 * Opens the window of the bookmarks kept on this device (MSG_OPEN_LOCAL_BOOKMARK_WINDOW), filled
 * with the top-level bookmarks in their saved order, and repaints it on a theme change.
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
        BookmarkRepository.getInstance().listOrderedChildrenAsync(ROOT_FOLDER_ID, window::setBookmarkData);
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_THEME_CHANGE && mWindow != null) {
            mWindow.onThemeChanged();
        }
    }
}
