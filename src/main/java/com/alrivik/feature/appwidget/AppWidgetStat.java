/*
 * Defines the stat events of the widget center page and static helpers that report them through
 * StatAgent. Each helper turns a widget type id into a widget_name parameter with
 * buildWidgetParams, adds any extra field, and sends one exposure, click or custom event. The
 * StatEvent fields all share the page_android_quark_widgets page and the quark_widgets tag.
 */
package com.alrivik.feature.appwidget;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public class AppWidgetStat {
    //视频弹窗显示
    private static final stat.StatEvent permissionDialogueDisplay = stat.StatEvent.create("page_android_quark_widgets", "video_dialogue_display", spm.ParamBuilder.build("android_widgetcenter", "video", "dialogue"), "quark_widgets");
    //视频弹窗跳转按钮点击
    private static final stat.StatEvent videoDialogueDisplay = stat.StatEvent.create("page_android_quark_widgets", "video_go_button_click", spm.ParamBuilder.build("android_widgetcenter", "video", "go_button"), "quark_widgets");
    //视频弹窗取消按钮点击
    private static final stat.StatEvent videoCancelButtonClick = stat.StatEvent.create("page_android_quark_widgets", "video_cancel_button_click", spm.ParamBuilder.build("android_widgetcenter", "video", "cancel_button"), "quark_widgets");
    //桌面控件点击
    private static final stat.StatEvent widgetClick = stat.StatEvent.create("page_android_quark_widgets", "widget_click", spm.ParamBuilder.build("android_widgetcenter", "widgetcenter", "home"), "quark_widgets");
    //显示添加弹窗
    private static final stat.StatEvent permissionDialogueDisplayEvent = stat.StatEvent.create("page_android_quark_widgets", "permission_dialogue_display", spm.ParamBuilder.build("android_widgetcenter", "permission", "dialogue"), "quark_widgets");
    //点击添加弹窗跳转按钮
    private static final stat.StatEvent permissionGoButtonClick = stat.StatEvent.create("page_android_quark_widgets", "permission_go_button_click", spm.ParamBuilder.build("android_widgetcenter", "permission", "go_button"), "quark_widgets");
    //点击添加弹窗取消按钮
    private static final stat.StatEvent permissionCancelButtonClick = stat.StatEvent.create("page_android_quark_widgets", "permission_cancel_button_click", spm.ParamBuilder.build("android_widgetcenter", "permission", "cancel_button"), "quark_widgets");
    //添加桌面小组件结果
    public static final stat.StatEvent permissionAddResult = stat.StatEvent.create("page_android_quark_widgets", "permission_add_result", spm.ParamBuilder.build("android_widgetcenter", "add", "result"), "quark_widgets");
    //拉起应用
    public static final stat.StatEvent widgetOpenApp = stat.StatEvent.create("page_android_quark_widgets", "widget_open_app", spm.ParamBuilder.build("android_widgetcenter", "add", "result"), "quark_widgets");
    //the widget page's own event, on the page's spm
    public static final stat.StatEvent EVENT = stat.StatEvent.create("page_android_quark_widgets", "widget_event", spm.ParamBuilder.build("android_widgetcenter"), "quark_widgets");


    public static void statPermissionDialogueDisplay(String widgetTypeId) {
        HashMap<String, String> params = buildWidgetParams(widgetTypeId);
        StatAgent.statExposure(permissionDialogueDisplayEvent, params);
    }

    /**
     * Reports the video_dialogue_display event, which is held in the field named
     * permissionDialogueDisplay.
     */
    public static void statVideoDialogueDisplay(String widgetTypeId) {
        HashMap<String, String> params = buildWidgetParams(widgetTypeId);
        StatAgent.statExposure(permissionDialogueDisplay, params);
    }


    /**
     * Maps an _add type id to a reporting name, for example "widget_scan_add" to "scan_42". The
     * 4x2 and 4x1 ids share names with AppWidgetBroadcastReceiver's mapping (hotsearch_42,
     * function_41, search_41, novel_42, scan_42). With no default branch, a null or unlisted id
     * gives an empty widget_name. Each call returns a new mutable map, so callers can add keys to
     * it.
     */
    private static HashMap<String, String> buildWidgetParams(String widgetTypeId) {
        HashMap<String, String> params = new HashMap<>();
        String widgetName = "";
        if (widgetTypeId != null) {
            switch (widgetTypeId) {
                case "widget_bookmark_add":
                    widgetName = "widget_bookmark_1x1";
                    break;
                case "widget_bookshelf_add":
                    widgetName = "widget_bookshelf_1x1";
                    break;
                case "widget_cloud_alvania_add":
                    widgetName = "widget_cloud_alvania_1x1";
                    break;
                case "widget_document_add":
                    widgetName = "widget_document_1x1";
                    break;
                case "widget_download_add":
                    widgetName = "widget_download_1x1";
                    break;
                case "widget_novel_add":
                    widgetName = "novel_42";
                    break;
                case "widget_hot_list_1x1_add":
                    widgetName = "widget_hot_list_1x1";
                    break;
                case "widget_hot_list_add":
                    widgetName = "hotsearch_42";
                    break;
                case "widget_scan_1x1_add":
                    widgetName = "widget_scan_1x1";
                    break;
                case "widget_scan_add":
                    widgetName = "scan_42";
                    break;
                case "widget_search_add":
                    widgetName = "search_41";
                    break;
                case "widget_search_tool_add":
                    widgetName = "function_41";
                    break;
                case "widget_ai_assistant_small_add":
                    widgetName = "widget_ai_assistant_small_2x2";
                    break;
                case "widget_welfare_add":
                    widgetName = "widget_welfare_1x1";
                    break;
                case "widget_ai_assistant_medium_add":
                    widgetName = "widget_ai_assistant_medium_4x2";
                    break;
            }
        }
        params.put("widget_name", widgetName);
        return params;
    }

    /**
     * Uses the same permissionAddResult event and 19999 id that AppWidgetBroadcastReceiver sends
     * directly with result system_api_success.
     */
    public static void statPermissionAddResult(String widgetTypeId, String result) {
        HashMap<String, String> params = buildWidgetParams(widgetTypeId);
        params.put("result", result);

        StatAgent.statCustom(19999, AppWidgetStat.permissionAddResult, params);
    }

    /**
     * A permission dialog event, such as "mi_permission_dialog_cancel", as a custom event of the
     * widget page.
     */
    public static void statPermissionDialogEvent(String widgetTypeId, String event) {
        HashMap<String, String> params = buildWidgetParams(widgetTypeId);
        // Unlike the other helpers, this sends a custom event by page name with IMPORTANT
        // priority, passing the given event string rather than one of the StatEvent fields above.
        StatAgent.customEvent(com.alrivik.business.stat.StatDef.Priority.IMPORTANT, "page_android_quark_widgets", event, params);
    }

    public static void statPermissionCancelClick(String widgetTypeId) {
        HashMap<String, String> params = buildWidgetParams(widgetTypeId);
        StatAgent.statClick(AppWidgetStat.permissionCancelButtonClick, params);
    }

    public static void statPermissionGoClick(String widgetTypeId) {
        HashMap<String, String> params = buildWidgetParams(widgetTypeId);
        StatAgent.statClick(AppWidgetStat.permissionGoButtonClick, params);
    }

    public static void statVideoCancelClick(String widgetTypeId) {
        HashMap<String, String> params = buildWidgetParams(widgetTypeId);
        // videoCancelButtonClick carries the video_cancel_button_click event.
        StatAgent.statClick(videoCancelButtonClick, params);
    }

    public static void statVideoGoClick(String widgetTypeId) {
        HashMap<String, String> params = buildWidgetParams(widgetTypeId);
        // Sends the event held in the field named videoDialogueDisplay, which is
        // video_go_button_click.
        StatAgent.statClick(videoDialogueDisplay, params);
    }

    public static void statWidgetClick(String widgetTypeId, String entry) {
        HashMap<String, String> params = buildWidgetParams(widgetTypeId);

        //从什么入口进入
        params.put("entry", entry);

        // widgetClick is reported with both widget_name and the entry parameter.
        StatAgent.statClick(widgetClick, params);
    }


}
