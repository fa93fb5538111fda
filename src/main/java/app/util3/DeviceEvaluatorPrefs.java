/*
 * Lazily opens the private "deviceevaluator" SharedPreferences through AppContext.application and
 * caches it in static fields, so AppContext.application must be set before the first call.
 */
package app.util3;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceEvaluatorPrefs {
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    /**
     * Every call after the first returns the same cached Editor, so edits from different callers
     * pile up in one Editor until it is committed or applied.
     */
    public static SharedPreferences.Editor getEditor() {
        if (editor == null) {
            if (prefs == null) {
                prefs = AppContext.application.getSharedPreferences("deviceevaluator",
                        Context.MODE_PRIVATE);
            }
            editor = prefs.edit();
        }
        return editor;
    }

    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = AppContext.application.getSharedPreferences("deviceevaluator", Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
