/*
 * Keeps a persisted state number, so that the next start can tell whether the last run ended
 * without markInactive. markActive first reports the state left by the previous run and then
 * writes 1. While active, markPaused adds 100 and markResumed subtracts 100; markCrashSuspect
 * turns 1 into 2, and markInactive writes 0. reportExitStat acts at most once, guarded by the
 * static reported flag: it sends any nonzero leftover state as an event and resets the state to 0.
 */
package zaldanix;

import com.alrivik.business.stat.StatAgent;

import appcontext.AppContextHolder;
import fv2.PreferenceStore;

import java.util.HashMap;

/**
 * 统计异常退出
 */
public class ExceptionExitStats {

    private static boolean active;
    private static boolean reported;

    private static void reportExitStat() {
        if (reported) {
            return;
        }
        int oldState = getState();
        if (oldState != 0) {
            HashMap<String, String> params = new HashMap<>();
            params.put("val", String.valueOf(oldState));
            StatAgent.onEvent("search_perf", "ExceptionExitStat2", params);
            // Only a leftover 1 or 2 sets this boolean; a value such as 101, left while paused, is
            // reported but does not set it.
            if (oldState == 1 || oldState == 2) {
                PreferenceStore.putBoolean(AppContextHolder.getContext(), "4FCD5D52DF393C78", "CBA45FA93D5E6622", true);
            }
            saveState(0);
        }
        reported = true;
    }

    public static void checkExitStat() {
        reportExitStat();
    }

    public static void markActive() {
        reportExitStat();
        active = true;
        saveState(1);
    }

    public static void markInactive() {
        active = false;
        saveState(0);
    }

    public static void markPaused() {
        if (active) {
            int oldState = getState();
            // Example: an active state of 1 becomes 101 when paused and returns to 1 when resumed;
            // a state of 2 goes to 102 and back.
            saveState(oldState + 100);
        }
    }

    public static void markCrashSuspect() {
        int oldState = getState();
        if (oldState == 1) {
            saveState(oldState + 1);
        }
    }

    public static void markResumed() {
        if (active) {
            int oldState = getState();
            saveState(oldState - 100);
        }
    }

    private static int getState() {
        return PreferenceStore.getInt(AppContextHolder.getContext(), "4FCD5D52DF393C78", "C3A5465ADA95E5D0", 0);
    }

    private static void saveState(int state) {
        PreferenceStore.putInt(AppContextHolder.getContext(), "4FCD5D52DF393C78", "C3A5465ADA95E5D0", state);
    }
}
