package stat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * A stat event under the name the feature code uses: the page name, the event id, the spm
 * (see ParamBuilder) and an optional arg or extra parameters. It is an
 * {@link app.camera.contract.StatEvent}, so StatAgent sends it as any other.
 */
public class StatEvent extends app.camera.contract.StatEvent {

    public StatEvent() {
    }

    public StatEvent(String pageName, String eventId, String spm) {
        super(pageName, eventId, spm, null, null);
    }

    public StatEvent(String pageName, String eventId, String spm, String arg) {
        super(pageName, eventId, spm, arg, null);
    }

    public StatEvent(String pageName, String eventId, String spm, Map<String, String> extras) {
        super(pageName, eventId, spm, null, extras);
    }

    public StatEvent(String pageName, String eventId, String spm, String arg, Map<String, String> extras) {
        super(pageName, eventId, spm, arg, extras);
    }

    public static StatEvent create(String pageName, String eventId, String spm) {
        return new StatEvent(pageName, eventId, spm);
    }

    public static StatEvent create(String pageName, String eventId, String spm, String arg) {
        return new StatEvent(pageName, eventId, spm, arg);
    }

    public static StatEvent of(String pageName, String eventId, String spm) {
        return new StatEvent(pageName, eventId, spm);
    }

    public static StatEvent of(String pageName, String eventId, String spm, String arg) {
        return new StatEvent(pageName, eventId, spm, arg);
    }

    public static StatEvent ofBasic(String pageName, String eventId, String spm) {
        return new StatEvent(pageName, eventId, spm);
    }

    public static StatEvent ofWithArg(String pageName, String eventId, String spm, String arg) {
        return new StatEvent(pageName, eventId, spm, arg);
    }

    public static StatEvent build(String pageName, String eventId, String spm, String arg) {
        return new StatEvent(pageName, eventId, spm, arg);
    }

    public static StatEvent build(String pageName, String eventId, String spm, Map<String, String> extras) {
        return new StatEvent(pageName, eventId, spm, extras);
    }

    /** A custom event as the novel traces build it: the module (its page), the event name, its parameters and times. */
    public static class Builder {
        public Map<String, Object> params;
        public String module;
        public String eventName;
        public long startTime;
        public long timestamp;
    }

    /** Sends the built event as a custom stat on the module's page, the two times among its parameters. */
    public static void report(Builder builder) {
        Map<String, String> args = new HashMap<>();
        if (builder.params != null) {
            for (Map.Entry<String, Object> entry : builder.params.entrySet()) {
                if (entry.getValue() != null) {
                    args.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        args.put("start_time", String.valueOf(builder.startTime));
        args.put("timestamp", String.valueOf(builder.timestamp));
        StatAgent.customStat(builder.module, StatAgent.EVENT_CUSTOM, builder.eventName, null, null, null, args);
    }
}
