/*
 * Holds one analytics event whose fields never change after construction; the constructor copies
 * the caller's extra arguments map, so later edits to that map are not seen here, and getArgs
 * hands out only a read-only view.
 */
package logmodel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One analytics log event: the page (the log's name, e.g. "UT_ANALYTICS"), the event id, three
 * arguments and the extra key/value pairs.
 */
public class LogEvent {
    private final String page;
    private final String eventId;
    private final String arg1;
    private final String arg2;
    private final String arg3;
    private final Map<String, String> args;

    public LogEvent(String page, String eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        this.page = page;
        this.eventId = eventId;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        // A null map becomes an empty one, so getArgs and toString never see null.
        this.args = args != null ? new HashMap<>(args) : new HashMap<>();
    }

    public String getPage() {
        return page;
    }

    public String getEventId() {
        return eventId;
    }

    public String getArg1() {
        return arg1;
    }

    public String getArg2() {
        return arg2;
    }

    public String getArg3() {
        return arg3;
    }

    public Map<String, String> getArgs() {
        return Collections.unmodifiableMap(args);
    }

    @Override
    public String toString() {
        // Null strings print as "null"; e.g. page "P", id "e", args a, b, null and map {k=v} give
        // "P/e a,b,null {k=v}".
        return page + "/" + eventId + " " + arg1 + "," + arg2 + "," + arg3 + " " + args;
    }
}
