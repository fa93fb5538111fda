/*
 * Appends one line to a widget log kept in WidgetPrefs under "app_widget_u_log_data". Each call
 * reads the whole list, drops the oldest entry once it holds 1000 (so 1000 stays 1000), adds the
 * line, with null stored as "", and writes the list back. Any error is swallowed.
 */
package app.widget2;

import java.util.List;

import appcontext.AppContextHolder;

public class WidgetLogger {
    public static void appendLog(String ss) {
        if (ss == null)
            ss = "";
        try {
            List<String> list = WidgetPrefs.getInstance(AppContextHolder.getContext()).getLogList("app_widget_u_log_data");
            if (list.size() >= 1000)
                list.remove(0);
            list.add(ss);
            WidgetPrefs.getInstance(AppContextHolder.getContext()).putLogList("app_widget_u_log_data", list);
        } catch (Throwable e) {
        }
    }
}
