/*
 * Reports the debug flag from PreferenceStore.getBoolean with the app context from
 * AppContextHolder, passing false as the last argument.
 */
package doodle.stats;

import appcontext.AppContextHolder;
import fv2.PreferenceStore;

public class DebugSwitch {
    public static boolean isDebug() {
        return PreferenceStore.getBoolean(AppContextHolder.getContext(), "FenleVioDebug", "isDebug", false);
    }
}
