package com.alrivik.feature.smalltools;

import android.os.Message;
import android.text.TextUtils;

import com.alrivik.feature.discoverynavigation.view.DiscoveryNavigationPanelView;
import com.alrivik.model.keepproguard.discnavi.DiscoveryNavigationData;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import ui.discoverynavi.DiscoveryNavigationPresenterImpl;

/**
 * The small tools panel: the configured tools (a DiscoveryNavigationData in JSON, one tab per
 * tool; the tree names no remote key for them, so they start empty), shown over the current web window in the
 * navigation panel. MSG_INIT_SMALL_TOOLS_CMS reads the configuration ahead; MSG_OPEN_SMALL_TOOSLS
 * opens the panel (msg.obj, when a String, is the source reported with it).
 */
public class SmallToolsNavigationController extends BaseController {

    private DiscoveryNavigationData mData;
    private DiscoveryNavigationPresenterImpl mPresenter;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_OPEN_SMALL_TOOSLS) {
            showPanel(msg != null && msg.obj instanceof String ? (String) msg.obj : "small_tools");
        } else if (what == MessageDef.MSG_INIT_SMALL_TOOLS_CMS) {
            ThreadManager.post(ThreadManager.THREAD_WORK, () -> {
                DiscoveryNavigationData data = loadData();
                ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                    if (data != null) {
                        mData = data;
                    }
                });
            });
        }
    }

    private static DiscoveryNavigationData loadData() {
        String json = null;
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

    private void showPanel(String source) {
        WindowManager2 wm = getWindowManager();
        if (wm == null || getContext() == null) {
            return;
        }
        if (mPresenter != null && mPresenter.isPanelShown()) {
            return;
        }
        DiscoveryNavigationData data = mData != null ? mData : loadData();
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
