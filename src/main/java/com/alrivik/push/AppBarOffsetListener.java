package com.alrivik.push;

import android.content.Context;
import android.content.DialogInterface;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.prodialog.ProDialog3;

import java.util.HashMap;

import app.camera.contract.StrUtil;
import notifysettings.NotificationSettingsHelper;
import pushguide.PushLog;
import stat.StatEvent;

/**
 * The answers to the in-app push guide of a scene: "turn on" opens the app's notification settings;
 * every answer (and a cancel) is logged and reported with the scene.
 */
final class AppBarOffsetListener {

    private AppBarOffsetListener() {
    }

    static void handleDialogClick(Context context, String scene, ProDialog3 dialog, int which, Object obj) {
        boolean open = which == ProDialog3.ID_BUTTON_POSITIVE;
        PushLog.log("push guide " + scene + (open ? " open" : " later"));
        if (open && context != null) {
            NotificationSettingsHelper.open(context);
        }
        stat(scene, open ? "open" : "later");
    }

    static void handleDialogCancel(String scene, DialogInterface dialog) {
        PushLog.log("push guide " + scene + " cancel");
        stat(scene, "cancel");
    }

    private static void stat(String scene, String action) {
        HashMap<String, String> params = new HashMap<>();
        params.put("scene", scene);
        params.put("action", action);
        StatAgent.onClick(StatEvent.create("page_a2s0k_pushguide", "popup_click",
                StrUtil.buildSpm("a2s0k", "pushguide", "popup", "click"), "pushguide"), params);
    }
}
