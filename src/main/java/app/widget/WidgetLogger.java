/*
 * Appends a line to the widget log kept in WidgetPrefs, reading, editing and rewriting the whole
 * list and capping it at 1000 entries by dropping the oldest; any failure discards the entry
 * silently.
 */
package app.widget;

import java.util.ArrayList;

import appcontext.AppContextHolder;

public class WidgetLogger {
    public static void appendLog(String log) {
        String entry = log == null ? "" : log;
        try {
            ArrayList<String> arrayList = (ArrayList<String>) WidgetPrefs.getInstance(AppContextHolder.getContext()).getLogList("app_widget_u_log_data");
            if (arrayList.size() >= 1000) {
                arrayList.remove(0);
            }
            arrayList.add(entry);
            WidgetPrefs.getInstance(AppContextHolder.getContext()).putLogList("app_widget_u_log_data", arrayList);
        } catch (Throwable e) {
        }
    }
}
