/*
 * Reports one widget_click statistic for the cloud drive widget. It sends the button name, widget
 * status and widget type given at construction, plus a fixed entry of "widget", through
 * CloudDriveStats.reportRawStat.
 */
package com.alrivik.main;

import com.alrivik.feature.clouddrive.CloudDriveStats;

import java.util.HashMap;

import spm.ParamBuilder;
import app.camera.contract.StatEvent;

public final class WidgetClickStatTask implements Runnable {
    public final String buttonName;
    public final String widgetStatus;
    public final String widgetType;

    public WidgetClickStatTask(String buttonName, String widgetStatus, String widgetType) {
        this.buttonName = buttonName;
        this.widgetStatus = widgetStatus;
        this.widgetType = widgetType;
    }

    @Override
    public final void run() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("button_name", this.buttonName);
        hashMap.put("widget_status", this.widgetStatus);
        hashMap.put("widget_type", this.widgetType);
        hashMap.put("entry", "widget");
        StatEvent statEvent = CloudDriveStats.buildStatEvent("widget_click", "widget", "alive");
        // If CloudDriveStats returns no event, a basic StatEvent is built with the same event name
        // and an spm made from the same "widget" and "alive" segments, so the report is still
        // sent.
        if (statEvent == null) {
            statEvent = StatEvent.ofBasic("", "widget_click", ParamBuilder.buildSpm("", "widget", "alive"));
        }
        CloudDriveStats.reportRawStat(statEvent, hashMap);
    }
}
