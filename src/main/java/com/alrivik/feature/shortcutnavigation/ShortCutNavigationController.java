package com.alrivik.feature.shortcutnavigation;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.alrivik.feature.discoverynavigation.view.DiscoveryNavigationPanelView;
import com.alrivik.model.keepproguard.discnavi.DiscoveryNavigationData;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import appconfig.AppConfig;
import ui.discoverynavi.DiscoveryNavigationPresenterImpl;

/**
 * The shortcut navigation panel: the sites of the shortcut entry, shown over the current web
 * window in the same panel as the discovery navigation. The sites (a DiscoveryNavigationData in
 * JSON) are read at MSG_INIT_SHORT_CUT_CMS and again on opening; the tree names no remote key for
 * them, so they start empty. MSG_OPEN_SHORTCUT_NAVIGATION and MSG_SHOW_NEW_SHORTCUT_PAGE open it (msg.obj, when a
 * String, is the source). The lottie on the shortcut entry is counted when shown and marked when
 * clicked (N_NAVI_LOTTIE_DISPLAY / N_NAVI_LOTTIE_CLICKED); MSG_CHECK_SHORT_CUT_NAVI_LOTTIE, going
 * home and web window visibility changes schedule one debounced refresh of an open panel.
 */
public class ShortCutNavigationController extends BaseController {

    private static final String KEY_LOTTIE_SHOWN = "shortcut_navi_lottie_shown_";
    private static final String KEY_LOTTIE_CLICKED = "shortcut_navi_lottie_clicked_";

    private DiscoveryNavigationData mData;
    private DiscoveryNavigationPresenterImpl mPresenter;

    private final Runnable mCheckLottieRunnable = this::refreshPanel;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_OPEN_SHORTCUT_NAVIGATION || what == MessageDef.MSG_SHOW_NEW_SHORTCUT_PAGE) {
            String source = msg != null && msg.obj instanceof String ? (String) msg.obj
                    : (what == MessageDef.MSG_SHOW_NEW_SHORTCUT_PAGE ? "new_shortcut" : "shortcut");
            showPanel(source);
        } else if (what == MessageDef.MSG_INIT_SHORT_CUT_CMS) {
            ThreadManager.post(ThreadManager.THREAD_WORK, () -> {
                DiscoveryNavigationData data = loadData();
                ThreadManager.post(ThreadManager.THREAD_UI, () -> mData = data);
            });
        } else if (what == MessageDef.MSG_CHECK_SHORT_CUT_NAVI_LOTTIE) {
            postCheckLottie();
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_PAGE_GO_TO_HOME
                || what == NotificationDef.N_ON_CURRENT_WEBWINDOW_VISIBILITY_CHANGED) {
            postCheckLottie();
        } else if (what == NotificationDef.N_NAVI_LOTTIE_DISPLAY) {
            String lottieId = lottieId(msg);
            if (!TextUtils.isEmpty(lottieId)) {
                String key = KEY_LOTTIE_SHOWN + lottieId;
                AppConfig.getInstance().setInt(key, AppConfig.getInstance().getInt(key, 0) + 1);
            }
        } else if (what == NotificationDef.N_NAVI_LOTTIE_CLICKED) {
            String lottieId = lottieId(msg);
            if (!TextUtils.isEmpty(lottieId)) {
                AppConfig.getInstance().setBoolean(KEY_LOTTIE_CLICKED + lottieId, true);
            }
        }
    }

    private static String lottieId(Message msg) {
        return msg != null && msg.obj instanceof Bundle ? ((Bundle) msg.obj).getString("lottie_id") : null;
    }

    /** Whether the lottie was clicked already, so it is not to be played again. */
    public static boolean isLottieClicked(String lottieId) {
        return AppConfig.getInstance().getBoolean(KEY_LOTTIE_CLICKED + lottieId, false);
    }

    private void postCheckLottie() {
        ThreadManager.removeRunnable(mCheckLottieRunnable);
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, mCheckLottieRunnable, 300L);
    }

    private void refreshPanel() {
        if (mPresenter != null && mPresenter.isPanelShown()) {
            DiscoveryNavigationData data = loadData();
            if (data != null) {
                mData = data;
                mPresenter.bindData(data);
            }
        }
    }

    static DiscoveryNavigationData parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            DiscoveryNavigationData data = new Gson().fromJson(json, DiscoveryNavigationData.class);
            return data != null && data.array != null && !data.array.isEmpty() ? data : null;
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    private static DiscoveryNavigationData loadData() {
        return parse(null);
    }

    private void showPanel(String source) {
        WindowManager2 wm = getWindowManager();
        if (wm == null || getContext() == null) {
            return;
        }
        if (mPresenter != null && mPresenter.isPanelShown()) {
            return;
        }
        DiscoveryNavigationData data = loadData();
        if (data == null) {
            data = mData;
        }
        if (data == null) {
            return;
        }
        mData = data;
        DiscoveryNavigationPanelView view = new DiscoveryNavigationPanelView(getContext(), false);
        mPresenter = new DiscoveryNavigationPresenterImpl(wm, view);
        view.setPresenter(mPresenter);
        mPresenter.setNaviSource(source);
        mPresenter.showPanel();
        mPresenter.bindData(data);
    }
}
