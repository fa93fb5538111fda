package com.alrivik.base.appworker;

import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;
import com.uc.base.jssdk.JsSdkBridge;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import app.bandwidth2.BandwidthManager;

/**
 * Starts the app worker framework (through the bandwidth manager, which owns it) when asked
 * (MSG_INIT_APP_WORKER_FRAMEWORK), and tells the JS side when the user comes back to the home
 * page.
 */
public class AppWorkerController extends BaseController {

    private boolean mStarted;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_INIT_APP_WORKER_FRAMEWORK && !mStarted) {
            mStarted = true;
            BandwidthManager manager = BandwidthManager.getInstance();
            manager.init();
            manager.startWorker();
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_ON_HOMEPAGE_DISPLAY
                || what == NotificationDef.N_ON_CONTENT_VIEW_SWITCH_TO_HOMEPAGE) {
            JsSdkBridge.getInstance().dispatchEvent("EVT_Browser_GoToHome", null);
        }
    }
}
