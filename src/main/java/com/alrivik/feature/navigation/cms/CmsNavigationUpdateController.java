package com.alrivik.feature.navigation.cms;

import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import messaging.MessageBus;

/**
 * Loads the CMS config of the home navigation's AI tools (MSG_INIT_NAVIGATION_CMS) and keeps
 * track of later CMS changes. A change is shown the next time the home page becomes visible
 * (N_ON_HOMEPAGE_VISIBILITY_CHANGED with arg1 0), so the grid is not rebuilt while hidden.
 */
public class CmsNavigationUpdateController extends BaseController {

    private volatile boolean mChangePending;
    private boolean mInitialized;

    /**
     * The result of a navigation update: the number of entries it changed. Any change makes the
     * navigation reload its data.
     */
    public static void handleUpdateResult(Integer changedCount) {
        if (changedCount != null && changedCount > 0) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_NAVIGATION_RELOAD_DATA);
        }
    }

    @Override
    public void onMessage(int what, Message msg) {
        if (what != MessageDef.MSG_INIT_NAVIGATION_CMS || mInitialized) {
            return;
        }
        mInitialized = true;
        HomePageAiToolManager manager = HomePageAiToolManager.getInstance();
        manager.setDataChangeCallback(changed -> {
            if (Boolean.TRUE.equals(changed)) {
                mChangePending = true;
            }
        });
        ThreadManager.execute(manager::ensureConfigLoaded);
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_ON_HOMEPAGE_VISIBILITY_CHANGED && msg != null && msg.arg1 == 0
                && mChangePending) {
            mChangePending = false;
            MessageBus.getInstance().sendMessage(MessageDef.MSG_REFRESH_EVO_NAVIGATION);
        }
    }
}
