/*
 * Implements press-back-twice-to-exit. The first back-key release shows a hint toast and starts a
 * 2500 ms window. A second release inside that window finishes the activity. The singleton comes
 * from a holder class, and its pending flag and timestamp carry over between onBackKey calls.
 */
package com.alrivik.main;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.uc.channelsdk.activation.trace.BwLinkMonitor;
import com.alrivik.business.channel.QuarkLinkMonitorHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.NotificationDef;

import appexit.AppExitNotifier;

import processutil.AppProcessUtil;

import messaging.EventCenter;

import java.util.HashMap;

public class ExitManager {

    /**
     * Set when a hint toast is shown; cleared only after an exit.
     */
    private boolean pendingExit;

    private long lastBackPressTime;

    public enum ExitMode {
        NORMAL,
        COMPLETE
    }

    public static ExitManager getInstance() {
        return ExitManager.InstanceHolder.getInstance();
    }

    /**
     * Notifies exit listeners with this manager and finishes the activity. It then sets
     * sHasExitWithoutKillProcess and resets the web core state and the startup permission flag;
     * nothing here ends the process.
     */
    public void exitApp(Activity activity) {
        AppExitNotifier.getInstance().notifyExit(1, this);
        activity.finish();
        RuntimeSettings.sHasExitWithoutKillProcess = true;
        RuntimeSettings.sInitWebCoreState = 0;
        RuntimeSettings.sIsStartupPermissionCallback = false;
    }

    public boolean onBackKey(Activity activity, KeyEvent event) {
        boolean handled = false;
        int keyCode = event.getKeyCode();

        // Only a back-key release is handled. The down event and other keys return false, so the
        // caller still processes them.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (pendingExit) {
                // For example, releases at 1000 ms and 3000 ms are 2000 ms apart and exit. A
                // second release at 4000 ms after a first at 1000 ms is 3000 ms apart, so it shows
                // the toast again and restarts the window from 4000.
                if (System.currentTimeMillis() - lastBackPressTime <= 2500) {
                    ToastManager.getInstance().dismiss();
                    // The back-exit notification and exit statistics are sent only when this is
                    // the last activity; exitApp runs in both cases.
                    if (AppProcessUtil.isLastActivity(activity)) {
                        EventCenter.getInstance().sendNotification(NotificationDef.N_ACTIVITY_BACK_EXIT);
                        HashMap<String, String> stringMap = StatAgent.buildParams("type", "0");
                        StatAgent.onEvent(StatDef.Priority.IMPORTANT, "app", "exit_browser", stringMap);
                        int linkMonitorFlag = QuarkLinkMonitorHelper.DEBUG_FLAG;
                        BwLinkMonitor.getInstance().onBackgroundEvent();
                    }
                    exitApp(activity);
                    pendingExit = false;
                } else {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.press_again_back_key_for_exit), Toast.LENGTH_SHORT);
                    lastBackPressTime = System.currentTimeMillis();
                    pendingExit = true;
                }
            } else {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.press_again_back_key_for_exit), Toast.LENGTH_SHORT);
                lastBackPressTime = System.currentTimeMillis();
                pendingExit = true;
            }
            handled = true;
        }
        return handled;
    }

    static final class InstanceHolder {

        private static final ExitManager INSTANCE = new ExitManager();

        static ExitManager getInstance() {
            return INSTANCE;
        }
    }
}
