/*
 * Handles the broadcast sent after a desktop widget is added. It reads a command and a widget type
 * id from the intent extras and acts only on the add command. For album widgets it schedules a
 * delayed task and a cloud drive stat when the album switch is on, and for other widgets it
 * schedules a different delayed task. It then turns the type id into a reporting name, records an
 * add result stat, and posts an AppWidgetSuccessRunnable that forwards the type to the JS event
 * center.
 */
package com.alrivik.feature.appwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import org.json.JSONObject;

import cloud.alvania.backup.BackupHelper;
import widgetswitch.AlbumWidgetSwitch;

public class AppWidgetBroadcastReceiver extends BroadcastReceiver {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getStringExtra("quark.desk.widget.cmd.key");
            ULog.i("QuarkDeskTopWidget", "AppWidgetBroadcastReceiver === onReceive：action:" + action);
            // A missing or empty command ends handling here, so an intent without the cmd extra
            // does nothing.
            if (!TextUtils.isEmpty(action)) {
                if ("quark.desk.widget.cmd.add".equals(action)) {
                    String widgetTypeId = intent.getStringExtra("quark.desk.widget.typeId.key");
                    boolean albumEnabled = AlbumWidgetSwitch.isEnabled();
                    // The match is a substring test, so any type id containing "album" takes this
                    // branch. When the album switch is off the branch does nothing, yet the name
                    // mapping, add result stat and success event below still run for that id.
                    if (widgetTypeId != null && widgetTypeId.contains("album")) {
                        if (albumEnabled) {
                            ThreadManager.postDelayed(ThreadManager.THREAD_UI, new BackupStats(), 1000);
                            HashMap<String, String> statParams = new HashMap<>();
                            // album_backup_state is "1" when BackupHelper reports the IMAGE path
                            // as denied, otherwise "0".
                            statParams.put("album_backup_state", BackupHelper.isPathDenied("IMAGE") ? "1" : "0");
                            statParams.put("entry", "quarkhome");
                            CloudDriveStats.reportRawStat(CloudDriveStats.buildPageInfo("add_complete", "add", "complete"), statParams);
                        }
                    } else {
                        // Non-album widgets get this delayed task instead, also on the UI thread
                        // after 1000 ms.
                        ThreadManager.postDelayed(ThreadManager.THREAD_UI, new AppRuntime(), 1000);
                    }
                    String widgetName = "";
                    if (widgetTypeId != null) {
                        int typeIndex;
                        // Two switches map a known type id to a reporting name. For example
                        // "widget_novel_4x2" gives index 3, which gives "novel_42". An unknown id
                        // gets -1 and is reported under its own text, and a null id leaves the
                        // name empty.
                        switch (widgetTypeId) {
                            case "widget_hot_list_4x1":
                                typeIndex = 0;
                                break;
                            case "widget_search_tool_4x1":
                                typeIndex = 1;
                                break;
                            case "widget_search_4x1":
                                typeIndex = 2;
                                break;
                            case "widget_novel_4x2":
                                typeIndex = 3;
                                break;
                            case "widget_scan_4x2":
                                typeIndex = 4;
                                break;
                            default:
                                typeIndex = -1;
                                break;
                        }
                        switch (typeIndex) {
                            case 0:
                                widgetName = "hotsearch_42";
                                break;
                            case 1:
                                widgetName = "function_41";
                                break;
                            case 2:
                                widgetName = "search_41";
                                break;
                            case 3:
                                widgetName = "novel_42";
                                break;
                            case 4:
                                widgetName = "scan_42";
                                break;
                            default:
                                widgetName = widgetTypeId;
                                break;
                        }
                    }
                    HashMap<String, String> resultParams = new HashMap<>();
                    resultParams.put("result", "system_api_success");
                    resultParams.put("widget_name", widgetName);
                    // The reporting names here match those AppWidgetStat.buildWidgetParams gives
                    // for the matching _add ids, for example hotsearch_42 for the hot list widget.
                    StatAgent.statCustom(19999, AppWidgetStat.permissionAddResult, resultParams);
                    JSONObject widgetInfo = new JSONObject();
                    try {
                        // On Android's JSONObject, putting a null value removes the key, so a null
                        // type id yields an empty payload; an exception here drops the success
                        // event silently.
                        widgetInfo.put("widget_type", widgetTypeId);
                        ThreadManager.post(new AppWidgetSuccessRunnable(widgetInfo));
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
