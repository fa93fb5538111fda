package com.alrivik.services.permission;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatContext;

import java.util.HashMap;
import java.util.Map;

class StatReportTask implements Runnable {
    private String from;

    private boolean isDisplay;

    private boolean isGranted;

    StatReportTask(String from, boolean isDisplay, boolean isGranted) {
        this.from = from;
        this.isDisplay = isDisplay;
        this.isGranted = isGranted;
    }

    public void run() {
        StatContext.ensureInitialized();
        Map<String, String> args = new HashMap<>();
        args.put("agree_srce", PermissionStatHelper.getAgreeSource() + "");
        args.put("entry", TextUtils.isEmpty(this.from) ? "" : this.from);
        args.put("dialog_visible", this.isDisplay ? "1" : "0");
        args.put("", "permission_ask");
        if (this.isGranted) {
            StatAgent.customEvent(null, 19999, "button0_click", null, null, spm.ParamBuilder.buildSpm(PermissionStatHelper.getPageName(), "storage_permission_window", "button0"), args);
        } else {
            StatAgent.customEvent(null, 19999, "button1_click", null, null, spm.ParamBuilder.buildSpm(PermissionStatHelper.getPageName(), "storage_permission_window", "button1"), args);
        }
    }
}
