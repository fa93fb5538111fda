package spm;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The click events that are known ahead of time: for a page and an event name, the spm and the
 * arguments that go with the click.
 */
public final class ClickStatRegistry {

    /** One registered click: its spm and arguments. */
    public static final class Entry {
        public final String spm;
        public final Map<String, String> args;

        Entry(String spm, Map<String, String> args) {
            this.spm = spm;
            this.args = args == null ? Collections.<String, String>emptyMap() : Collections.unmodifiableMap(new HashMap<>(args));
        }
    }

    private static final Map<String, Entry> sEntries = new HashMap<>();

    private ClickStatRegistry() {
    }

    public static synchronized void register(String page, String eventName, String spm, Map<String, String> args) {
        sEntries.put(key(page, eventName), new Entry(spm, args));
    }

    /** The click registered for the page and event, or null. */
    public static synchronized Entry get(String page, String eventName) {
        return sEntries.get(key(page, eventName));
    }

    private static String key(String page, String eventName) {
        return page + "\u0001" + eventName;
    }
}
