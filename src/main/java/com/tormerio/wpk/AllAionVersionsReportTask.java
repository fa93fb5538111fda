/*
 * An IdleTask, built with delayMs and a task name, that reports one aionbundle_version_stat event
 * through StatAgent. The event holds every entry of AionBundleManager's version map, plus ev_ct
 * and wpk_type.
 */
package com.tormerio.wpk;

import com.bririlin.launcher.task.IdleTask;
import com.alrivik.business.stat.StatAgent;

import h3.AionBundleManager;

import java.util.HashMap;
import java.util.Map;

/**
 * desc  : 检查并上报所有Aion版本信息
 */
public class AllAionVersionsReportTask extends IdleTask {
    public AllAionVersionsReportTask(int delayMs) {
        super(delayMs, "AllAionVersionsReport");
    }

    @Override
    public Void execute() {
        HashMap<String, String> data = new HashMap<>();
        data.put("ev_ct", "AionBundleVersion");
        AionBundleManager manager = AionBundleManager.getInstance();
        Map<String, String> versions = manager.getAllVersions();
        // Because putAll runs after ev_ct is set, a version key named ev_ct would replace it;
        // wpk_type is put last, so it always ends as all.
        data.putAll(versions);
        data.put("wpk_type", "all");
        StatAgent.reportEvent("aionbundle_version_stat", data);
        return null;
    }
}
