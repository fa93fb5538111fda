/*
 * Keeps the app name and a BroadcastReceiver that answers any broadcast it gets with three
 * follow-ups. The first is a stats call and a short toast after 500 ms. The second is a Flutter
 * event named UCEVT_Camera_ShortcutAddSuccess. The third is a BackClickListener task run through
 * ThreadManager.execute.
 */
package com.alrivik.feature.study.shortcut.desktop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.alrivik.feature.flutter.FlutterViewManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

public class MeltaBexShortcutCreateHelper {
    public final static int INITIAL_VALUE = 0;

    /**
     * This value is evaluated once during class initialisation and then stays fixed for the life
     * of the process.
     */
    final static String NAME = ResourceUtil.getString(R.string.app_name);

    public static class MyReceiver extends BroadcastReceiver {
        public final static int RECEIVER_INITIAL_VALUE = 0;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the toast and its stats call wait 500 ms; the Flutter event and the execute
            // call below are queued at once, so they can run before the toast appears.
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    ShortcutStats.sendToastShow();
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ScanKingShortcutCreateHelper_2f2b856a), Toast.LENGTH_SHORT);
                }
            }, 500);
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    // An empty object serialises to "{}", so the event carries no fields and only
                    // its name tells the listener what happened.
                    JSONObject jsonObject = new JSONObject();
                    FlutterViewManager.getInstance().dispatchEventSafely("UCEVT_Camera_ShortcutAddSuccess", jsonObject.toJSONString());
                }
            });
            ThreadManager.execute(new BackClickListener());
        }
    }
}
