package com.alrivik.feature.m3u8tomp4;

import android.content.Context;
import android.os.Message;

import com.alrivik.feature.m3u8tomp4.ui.M3U8ManagerPage;
import com.alrivik.feature.m3u8tomp4.ui.M3U8ManagerPresenter;
import com.alrivik.feature.m3u8tomp4.ui.history.M3U8ConvertHistoryPage;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import hp1.HistoryPresenter;
import m3u8.presenter.M3U8ManagerListener;

/**
 * The m3u8-to-mp4 tools: MSG_SHOW_M3U8_TOOLS_WINDOW opens the page that lists the cached m3u8
 * videos and converts them (M3U8ManagerPage with its M3U8ManagerPresenter),
 * MSG_SHOW_M3U8_CONVERT_HISTORY_WINDOW the page of the converted videos (M3U8ConvertHistoryPage
 * with its HistoryPresenter). A conversion's progress and status (MSG_M3U8_CONVERT_STATUS_CHANGE:
 * the item id in msg.obj, the status in arg1 and the converted video's id in arg2) show in the
 * list; a change of the videos to convert (MSG_M3U8_CONVERT_SOURCE_CHANGE, a new video cache, a
 * file deleted or moved) reloads it. The theme change restyles both pages.
 */
public class M3U8ManagerController extends BaseController {

    private M3U8ManagerPage mManagerPage;
    private M3U8ManagerPresenter mManagerPresenter;
    private M3U8ConvertHistoryPage mHistoryPage;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_SHOW_M3U8_TOOLS_WINDOW) {
            showManagerPage();
        } else if (what == MessageDef.MSG_SHOW_M3U8_CONVERT_HISTORY_WINDOW) {
            showHistoryPage();
        } else if (what == MessageDef.MSG_M3U8_CONVERT_SOURCE_CHANGE) {
            refreshManagerList();
        } else if (what == MessageDef.MSG_M3U8_CONVERT_STATUS_CHANGE) {
            if (msg != null && msg.obj instanceof Long && isShown(mManagerPage)) {
                mManagerPage.updateItemStatus((Long) msg.obj, msg.arg1, msg.arg2);
            } else {
                refreshManagerList();
            }
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_THEME_CHANGE) {
            if (isShown(mManagerPage)) {
                mManagerPage.onThemeChanged();
            }
            if (isShown(mHistoryPage)) {
                mHistoryPage.onThemeChanged();
            }
        } else if (what == NotificationDef.N_MEDIA_STORE_VIDEO_CACHE_CHANGED
                || what == NotificationDef.N_DELETE_FILE
                || what == NotificationDef.N_MOVE_FILE) {
            refreshManagerList();
        }
    }

    private void showManagerPage() {
        WindowManager2 wm = getWindowManager();
        Context context = getContext();
        if (wm == null || context == null) {
            return;
        }
        if (isShown(mManagerPage)) {
            refreshManagerList();
            return;
        }
        mManagerPage = new M3U8ManagerPage(context);
        mManagerPresenter = new M3U8ManagerPresenter(context, wm, mManagerPage, new M3U8ManagerListener(this));
        wm.pushWindow(mManagerPage, true);
        mManagerPresenter.refreshList();
    }

    private void showHistoryPage() {
        WindowManager2 wm = getWindowManager();
        Context context = getContext();
        if (wm == null || context == null || isShown(mHistoryPage)) {
            return;
        }
        mHistoryPage = new M3U8ConvertHistoryPage(context);
        mHistoryPage.setPresenter(new HistoryPresenter(context, wm, mHistoryPage));
        wm.pushWindow(mHistoryPage, true);
    }

    private void refreshManagerList() {
        if (mManagerPresenter != null && isShown(mManagerPage)) {
            mManagerPresenter.refreshList();
        }
    }

    private boolean isShown(AbsWindow window) {
        WindowManager2 wm = getWindowManager();
        return window != null && wm != null && wm.isWindowInCurrentStack(window);
    }
}
