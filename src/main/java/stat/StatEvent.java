package stat;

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
}
