/*
 * Serves two JS APIs for web pages: one writes calendar reminders after a permission flow, the
 * other reports whether the app holds WRITE_CALENDAR. For reminders, the parameters are read from
 * the args JSON and wrapped with a PermissionRequest2 built from the page's dialog texts. They
 * then go to CalendarReminderUtils, whose result stream is observed by a CalendarReminderObserver
 * that holds the callback. The permission query replies at once. Both run off the main thread and
 * accept any page URL.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.calendar.CalendarReminderUtils;
import com.alrivik.services.permission.PermissionChecker;
import com.alrivik.services.permission.PermissionRequest2;

import appcontext.AppContextHolder;
import jsapi.JsApiCallback;
import jsapi.JsApiHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统日历写入界面
 */
public class CalendarJsHandler implements JsApiHandler {
    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return false;
    }

    @Override
    public boolean checkAuth(String currentUrl, String method, String policy) {
        return true;
    }

    @Override
    public String execute(String funcName, JSONObject args, int iframe, String currentUrl, JsApiCallback callback) {
        // Any other function name falls through and returns an empty string without touching the
        // callback.
        if ("base.setCalendarReminders".equals(funcName)) {
            if (args == null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                return "";
            }
            // Missing keys take the optX defaults (false, empty strings, and 0 for times,
            // duration, count and reminder minutes), so the reminder code receives zeros rather
            // than errors.
            boolean showPermissionDesc = args.optBoolean("showPermissionDescDialog");
            String entry = args.optString("entry");
            String permissionDescTitle = args.optString("permissionDescTitle");
            String permissionDescContent = args.optString("permissionDescContent");
            // content title
            String title = args.optString("title");
            //content description
            String description = args.optString("description");
            long startTime = args.optLong("startTime");
            long endTime = args.optLong("endTime");
            int duration = args.optInt("duration");
            int reminderTimes = args.optInt("count");
            int reminderMinutes = args.optInt("reminderMin");
            String calendarType = args.optString("calendarType");
            // An absent or empty entry is replaced with a fixed tag, so the permission request
            // always carries one.
            if (TextUtils.isEmpty(entry)) {
                entry = "Calendar_JsApi";
            }
            PermissionRequest2.PermissionRequestBuilder builder = new PermissionRequest2.PermissionRequestBuilder();
            builder.setShowPermissionDescDialog(showPermissionDesc);
            builder.setPermissionDescTitle(permissionDescTitle);
            builder.setPermissionDescContent(permissionDescContent);
            builder.setEntry(entry);
            PermissionRequest2 autoSavePermissionRequest = new PermissionRequest2(builder);
            // The cast requires that AppContextHolder holds an Activity; otherwise a
            // ClassCastException is thrown before any reply is sent.
            CalendarReminderUtils.addReminders((Activity) AppContextHolder.getContext(), calendarType, title, description, startTime, endTime, reminderTimes, reminderMinutes, duration, autoSavePermissionRequest).subscribe(new CalendarReminderObserver(callback));
        } else if ("base.queryCalendarPermission".equals(funcName)) {
            boolean hasWritePermission = PermissionChecker.hasPermission(AppContextHolder.getContext(), "android.permission.WRITE_CALENDAR");
            JSONObject jSONObject = new JSONObject();
            try {
                // The flag is sent as the string "1" or "0", not a JSON boolean, and the reply
                // status is OK either way.
                jSONObject.put("hasWritePermission", (hasWritePermission ? "1" : "0"));
            } catch (JSONException ignored) {
            }
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject));
        }
        return "";
    }
}
