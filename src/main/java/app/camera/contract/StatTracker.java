package app.camera.contract;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

public class StatTracker {
    
    private static com.alrivik.business.stat.StatDelegate tracker;


    public static void flush() {
        com.alrivik.business.stat.StatDelegate tracker1 = tracker;
        if (tracker1 != null) {
            tracker1.getClass();
            StatAgent.flush();
        }
    }



    public static void setTracker(com.alrivik.business.stat.StatDelegate tc) {
        tracker = tc;
    }


    public static void logEventWithKey(String pageName, String eventId, HashMap<String, String> args) {
        com.alrivik.business.stat.StatDelegate tracker1 = tracker;
        if (tracker1 != null) {
            tracker1.getClass();
            StatAgent.logEventWithKey(pageName, eventId, args);
        }
    }



    public static void logEvent(StatEvent event) {
        com.alrivik.business.stat.StatDelegate tracker1 = tracker;
        if (tracker1 != null) {
            tracker1.getClass();
            StatAgent.logEvent(event);
        }
    }

    /**
     * 记录带额外参数的事件
     */
    public static void logEventWithExtras(StatEvent event, Map<String, String> args) {
        com.alrivik.business.stat.StatDelegate tracker1 = tracker;
        if (tracker1 != null) {
            tracker1.getClass();
            StatAgent.logEventWithExtras(event, args);
        }
    }


    public static void logEventOfType(int type, StatEvent event, Map<String, String> args) {
        com.alrivik.business.stat.StatDelegate tracker1 = tracker;
        if (tracker1 != null) {
            tracker1.getClass();
            StatAgent.logEventOfType(type, event, args);
        }
    }

    /**
     * 记录自定义事件
     */
    public static void logCustom(String actionLogType, Map<String, String> args) {
        com.alrivik.business.stat.StatDelegate tracker1 = tracker;
        if (tracker1 != null) {
            tracker1.getClass();
            StatAgent.logCustom(actionLogType, args);
        }
    }

    public static void logPage(StatEvent event) {
        com.alrivik.business.stat.StatDelegate tracker1 = tracker;
        if (tracker1 != null) {
            tracker1.getClass();
            StatAgent.logPage(event);
        }
    }

    /**
     * 记录带额外参数的页面
     */
    public static void logPageWithExtras(StatEvent utEvent, Map<String, String> extra) {
        com.alrivik.business.stat.StatDelegate tracker1 = tracker;
        if (tracker1 != null) {
            tracker1.getClass();
            StatAgent.logPageWithExtras(utEvent, extra);
        }
    }


}
