package tracker;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import com.alrivik.business.stat.StatAgent;

import appcontext.AppContextHolder;
import fv2.KeyValueStore;

/**
 * The study tools' "function used" events: a tab or tool that has done its work (a page shot, a
 * question searched, a paper opened for editing) sends the event of its function name, and the
 * camera tabs send a tab-finish event with their unique tab id. The nested {@link Analytics}
 * keeps the player's on-device values.
 */
public final class EventTracker {

    /** The custom event that carries a used function. */
    static final String EVENT_FUNCTION_USE = "study_function_use";
    /** The custom event that carries a finished camera tab. */
    static final String EVENT_TAB_FINISH = "study_tab_finish";

    static final String KEY_FUNCTION = "function";
    static final String KEY_TAB_ID = "tab_id";

    private EventTracker() {
    }

    // ---- building an event ----

    /** The event of a used function, e.g. createEvent("scan_book"). */
    public static Map<String, String> createEvent(String function) {
        HashMap<String, String> event = new HashMap<>();
        event.put(KEY_FUNCTION, function == null ? "" : function);
        return event;
    }

    public static Map<String, String> buildEvent(String function) {
        return createEvent(function);
    }

    public static Map<String, String> buildParams(String function) {
        return createEvent(function);
    }

    public static Map<String, String> createParams(String function) {
        return createEvent(function);
    }

    public static Map<String, String> build(String function) {
        return createEvent(function);
    }

    /** The event of a camera tab that finished its work. */
    public static Map<String, String> createTabFinishEvent(String uniqueTabId) {
        HashMap<String, String> event = new HashMap<>();
        event.put(KEY_TAB_ID, uniqueTabId == null ? "" : uniqueTabId);
        return event;
    }

    // ---- sending ----

    public static void track(Map<String, String> event) {
        if (event == null) {
            return;
        }
        StatAgent.onCustomEvent(EVENT_FUNCTION_USE, new HashMap<>(event));
    }

    public static void send(Map<String, String> event) {
        track(event);
    }

    public static void report(Map<String, String> event) {
        track(event);
    }

    /** A function used, given only by its name. */
    public static void track(String function) {
        track(createEvent(function));
    }

    /** An event id with a message (a log line) as its only parameter. */
    public static void track(String eventId, String message) {
        HashMap<String, String> params = new HashMap<>();
        params.put("msg", message == null ? "" : message);
        StatAgent.onCustomEvent(eventId, params);
    }

    public static void notifyTabFinish(Map<String, String> event) {
        if (event == null) {
            return;
        }
        StatAgent.onCustomEvent(EVENT_TAB_FINISH, new HashMap<>(event));
    }

    /**
     * The player's on-device values, one preference file per {@link AnalyticsKey}: flags, counters,
     * settings and small JSON records.
     */
    public static final class Analytics {

        private Analytics() {
        }

        private static String file(AnalyticsKey store) {
            return (store == null ? AnalyticsKey.DEFAULT : store).getFileName();
        }

        public static String getString(AnalyticsKey store, String key, String defValue) {
            String value = KeyValueStore.getString(null, file(store), key, defValue);
            return value == null ? defValue : value;
        }

        public static void putString(AnalyticsKey store, String key, String value) {
            KeyValueStore.putString(null, file(store), key, value);
        }

        public static String readString(AnalyticsKey store, String key, String defValue) {
            return getString(store, key, defValue);
        }

        public static void writeString(AnalyticsKey store, String key, String value) {
            putString(store, key, value);
        }

        public static boolean getBoolean(AnalyticsKey store, String key, boolean defValue) {
            return KeyValueStore.getBoolean(null, file(store), key, defValue);
        }

        public static void setBoolean(AnalyticsKey store, String key, boolean value) {
            KeyValueStore.putBoolean(null, file(store), key, value);
        }

        public static boolean readBoolean(AnalyticsKey store, String key, boolean defValue) {
            return getBoolean(store, key, defValue);
        }

        public static void writeBoolean(AnalyticsKey store, String key, boolean value) {
            setBoolean(store, key, value);
        }

        public static int getInt(AnalyticsKey store, String key, int defValue) {
            return KeyValueStore.getInt(null, file(store), key, defValue);
        }

        public static void setInt(AnalyticsKey store, String key, int value) {
            KeyValueStore.putInt(null, file(store), key, value);
        }

        public static long readLong(AnalyticsKey store, String key, long defValue) {
            return KeyValueStore.getLong(null, file(store), key, defValue);
        }

        public static void writeLong(AnalyticsKey store, String key, long value) {
            KeyValueStore.putLong(null, file(store), key, value);
        }

        /** Whether a value was ever written under the key. */
        public static boolean contains(AnalyticsKey store, String key) {
            Context context = AppContextHolder.getContext();
            return context != null && key != null
                    && context.getSharedPreferences(file(store), Context.MODE_PRIVATE).contains(key);
        }

        /**
         * An on-device stat: keeps the last value under the key and counts the times it was
         * tracked under "key_count".
         */
        public static void track(AnalyticsKey store, String key, Object value) {
            putString(store, key, String.valueOf(value));
            String countKey = key + "_count";
            writeLong(store, countKey, readLong(store, countKey, 0L) + 1L);
        }
    }
}
