/*
 * Handles touches on the cloud-save switch of the auto video cache window. On finger-up it either
 * toggles the switch through performClick or, when the window reports that login is needed, shows
 * a clickable toast whose action opens login. It then logs the switch value from before and after
 * as a stat event.
 */
package com.alrivik.feature.downloadpage.videocache;

import android.view.MotionEvent;
import android.view.View;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.toast.ToastManager;

import java.util.HashMap;

import stat.AudioBinderInterface;

class SwitchTouchListener implements View.OnTouchListener {
    final AutoVideoCacheSettingWindow outerWindow;

    SwitchTouchListener(AutoVideoCacheSettingWindow window) {
        outerWindow = window;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_UP does anything, so one tap is handled once.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            AutoVideoCacheSettingWindow autoVideoCacheSettingWindow = this.outerWindow;
            boolean before = Boolean.valueOf(AutoVideoCacheSettingWindow.getCloudSwitch(autoVideoCacheSettingWindow).getValue());
            if (AutoVideoCacheSettingWindow.needLogin(autoVideoCacheSettingWindow)) {
                ToastManager.getInstance().showClickableToast("开启服务需先登录网盘，", "登录", 5000, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AutoVideoCacheSettingWindow.goToLogin(SwitchTouchListener.this.outerWindow);
                    }
                });
            } else {
                AutoVideoCacheSettingWindow.getCloudSwitch(autoVideoCacheSettingWindow).performClick();
            }
            // Read after the branch; in the login case nothing was clicked, so the before and
            // after values match.
            boolean after = Boolean.valueOf(AutoVideoCacheSettingWindow.getCloudSwitch(autoVideoCacheSettingWindow).getValue());
            HashMap<String, String> args = new HashMap<String, String>();
            args.put("status_before", before ? "switch_on" : "switch_off");
            args.put("status_after", after ? "switch_on" : "switch_off");
            StatAgent.logEvent(AudioBinderInterface.statEvent, args);
        }
        // Returning true consumes every event, so the view's own onTouchEvent never runs and the
        // switch changes only through performClick.
        return true;
    }
}
