package com.alrivik.feature.updatesubscription;

import android.text.TextUtils;
import android.util.Log;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import clouddrive.CloudDriveSizeRequest;
import drarilin.HomepageUpdateRemindConfig;
import fv2.KeyValueStore;

/**
 * The homepage update remind: when the home page is first shown, asks the pop-up URL of
 * HomepageUpdateRemindConfig for updates of what the user follows — only while the remind switch
 * is on, and at most once per request interval (10 hours unless the config says otherwise; the
 * time of the last request is kept across restarts). The request runs on the calling (background)
 * thread.
 *
 * <p>The tree gives neither the pop-up response format nor a pop-up view, so the answer is only
 * kept as the latest update data; nothing is shown from it. The remind switch is off until the
 * config turns it on.
 */
public class SubscriptionUpdater {

    private static final String TAG = "SubscriptionUpdater";
    private static final String KEY_LAST_REQUEST_TIME = "homepage_update_remind_last_request_time";

    private volatile String latestUpdateData;

    private SubscriptionUpdater() {
    }

    public static SubscriptionUpdater getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static final SubscriptionUpdater INSTANCE = new SubscriptionUpdater();
    }

    /** Asks for updates for the home page shown in window, when the switch and interval allow. */
    public static void checkUpdate(SubscriptionUpdater updater, AbsWindow window) {
        if (updater == null || window == null) {
            return;
        }
        HomepageUpdateRemindConfig config = HomepageUpdateRemindConfig.getInstance();
        if (!config.isRemindEnabled()) {
            return;
        }
        long now = System.currentTimeMillis();
        long lastRequest = KeyValueStore.getLong(KEY_LAST_REQUEST_TIME, 0L);
        // A last time in the future (clock set back) does not hold the request back.
        if (lastRequest > 0 && lastRequest <= now && now - lastRequest < config.getRequestInterval()) {
            return;
        }
        KeyValueStore.putLong(KEY_LAST_REQUEST_TIME, now);
        new CloudDriveSizeRequest(value -> updater.onUpdateData(value == null ? "" : String.valueOf(value))).run();
    }

    private void onUpdateData(String body) {
        if (TextUtils.isEmpty(body)) {
            return;
        }
        latestUpdateData = body;
        Log.i(TAG, "update data received, length=" + body.length());
    }
}
