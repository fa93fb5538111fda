package app.camera.contract;

import java.util.Map;

public class StatEvent {
    private String pageName;
    private String eventId;
    private String spm;
    private String arg;
    private Map<String, String> extras;

    public static StatEvent ofBasic(String pageName, String eventId, String spm) {
        StatEvent statEvent = new StatEvent();
        statEvent.pageName = pageName;
        statEvent.eventId = eventId;
        statEvent.spm = spm;
        return statEvent;
    }



    public static StatEvent of(String pageName, String eventId, String spm, String arg) {
        return ofWithArg(pageName, eventId, spm, arg);
    }

    public static StatEvent ofWithArg(String pageName, String eventId, String spm, String arg) {
        StatEvent statEvent = new StatEvent();
        statEvent.pageName = pageName;
        statEvent.eventId = eventId;
        statEvent.spm = spm;
        statEvent.arg = arg;
        return statEvent;
    }

    public static StatEvent ofWithExtras(String pageName, String eventId, String spm, Map<String, String> extras) {
        StatEvent statEvent = new StatEvent();
        statEvent.pageName = pageName;
        statEvent.eventId = eventId;
        statEvent.spm = spm;
        statEvent.extras = extras;
        return statEvent;
    }

    public StatEvent(String pageName, String eventId, String spm, String arg, Map<String, String> extras) {
        this.pageName = pageName;
        this.eventId = eventId;
        this.spm = spm;
        this.arg = arg;
        this.extras = extras;
    }

    public StatEvent() {
    }

    public String getEventId() {
        return eventId;
    }

    public String getArg() {
        return arg;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public String getPageName() {
        return pageName;
    }

    public String getSpm() {
        return spm;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
