package stat;

import java.util.HashMap;
import java.util.Map;

import com.alrivik.business.stat.StatAgent;
import com.bravadex.android.template.core.TemplateContainerData;

import app.service.api.EventService;
import locator.ServiceLocator;

/**
 * The UT stat entry of the video player and its panels: an event (page, event name, spm, ev_ct)
 * with the caller's parameters goes out through {@link StatAgent}. A plain report picks click or
 * exposure from the event's name; the click/exposure/custom forms say it outright.
 */
public final class StatReporter {

    /** The custom event id that callers pass to the custom forms. */
    public static final int EVENT_CUSTOM = StatAgent.EVENT_CUSTOM;

    /** The reporter reached through an instance ({@code instance}, {@code DEFAULT}, {@code INSTANCE}). */
    public static final Sender instance = new Sender();
    public static final Sender DEFAULT = instance;
    public static final Sender INSTANCE = instance;

    private StatReporter() {
    }

    // ---- the player's events ----

    public static void report(app.camera.contract.StatEvent event, Map<String, String> params) {
        StatAgent.report(event, params);
    }

    public static void reportEvent(app.camera.contract.StatEvent event, Map<String, String> params) {
        StatAgent.report(event, params);
    }

    /** An event that a panel shows: sent as an exposure. */
    public static void reportEventV(app.camera.contract.StatEvent event, Map<String, String> params) {
        StatAgent.expose(event, params);
    }

    public static void commit(app.camera.contract.StatEvent event, Map<String, String> params) {
        StatAgent.report(event, params);
    }

    public static void statClick(app.camera.contract.StatEvent event, Map<String, String> params) {
        StatAgent.click(event, params);
    }

    public static void statCustom(int eventId, app.camera.contract.StatEvent event, Map<String, String> params) {
        StatAgent.reportCustom(eventId, event, params);
    }

    // ---- named events of other features ----

    /** A custom event that is only a name. */
    public static void report(String eventName, Map<String, String> params) {
        StatAgent.reportEvent(eventName, params);
    }

    /** A fully described event: page, event id, the three args, the spm and the parameters. */
    public static void report(String page, int eventId, String arg1, String arg2, String arg3, String spm,
            Map<String, String> params) {
        StatAgent.commitEvent(page, eventId, arg1, arg2, arg3, spm, params);
    }

    /** The home page's file-recovery popup: the user took the found files back. */
    public static void statRecover(String name, int fileCount, String fileType) {
        StatAgent.reportEvent("file_recovery_recover", recoveryParams(name, fileCount, fileType));
    }

    /** The home page's file-recovery popup: the user dismissed it. */
    public static void statIgnore(String name, int fileCount, String fileType) {
        StatAgent.reportEvent("file_recovery_ignore", recoveryParams(name, fileCount, fileType));
    }

    private static Map<String, String> recoveryParams(String name, int fileCount, String fileType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name == null ? "" : name);
        params.put("file_count", String.valueOf(fileCount));
        params.put("file_type", fileType == null ? "" : fileType);
        return params;
    }

    /** The book rank template: a rule/rank tab was chosen (beside the rank list's slide report). */
    public static void reportRankTab(TemplateContainerData<?> containerData, String ruleName, String rankName) {
        EventService eventService = ServiceLocator.get(EventService.class);
        if (eventService == null || containerData == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("module_name", containerData.getModuleName());
        params.put("rule_name", ruleName == null ? "" : ruleName);
        params.put("rank_name", rankName == null ? "" : rankName);
        eventService.trackClick(containerData.getStatPage(), containerData.getStatPage(),
                "page_bookstore_rank_tab", params);
    }

    /** The player's reporter as an object. */
    public static final class Sender {

        Sender() {
        }

        public void report(app.camera.contract.StatEvent event, Map<String, String> params) {
            StatAgent.report(event, params);
        }

        public void reportEvent(app.camera.contract.StatEvent event, Map<String, String> params) {
            StatAgent.report(event, params);
        }

        public void commit(app.camera.contract.StatEvent event, Map<String, String> params) {
            StatAgent.report(event, params);
        }

        public void onEvent(app.camera.contract.StatEvent event, Map<String, String> params) {
            StatAgent.report(event, params);
        }

        public void commitEvent(app.camera.contract.StatEvent event, Map<String, String> params) {
            StatAgent.report(event, params);
        }

        public void commitCustomEvent(int eventId, app.camera.contract.StatEvent event, Map<String, String> params) {
            StatAgent.reportCustom(eventId, event, params);
        }

        public void click(app.camera.contract.StatEvent event, Map<String, String> params) {
            StatAgent.click(event, params);
        }

        public void expose(app.camera.contract.StatEvent event, Map<String, String> params) {
            StatAgent.expose(event, params);
        }
    }

    /** The same events under the UT names. */
    public static final class UtReporter {

        private UtReporter() {
        }

        public static void report(app.camera.contract.StatEvent event, Map<String, String> params) {
            StatAgent.report(event, params);
        }

        public static void onEvent(app.camera.contract.StatEvent event, Map<String, String> params) {
            StatAgent.report(event, params);
        }

        /** Reported and written out at once, for events sent right before the player may go away. */
        public static void reportImmediately(app.camera.contract.StatEvent event, Map<String, String> params) {
            StatAgent.report(event, params);
            StatAgent.flush();
        }

        public static void reportClick(app.camera.contract.StatEvent event, Map<String, String> params) {
            StatAgent.click(event, params);
        }

        public static void reportExposure(app.camera.contract.StatEvent event, Map<String, String> params) {
            StatAgent.expose(event, params);
        }

        public static void commitClick(app.camera.contract.StatEvent event, Map<String, String> params) {
            StatAgent.click(event, params);
        }

        public static void commitExposure(app.camera.contract.StatEvent event, Map<String, String> params) {
            StatAgent.expose(event, params);
        }

        public static void commitCustom(int eventId, app.camera.contract.StatEvent event, Map<String, String> params) {
            StatAgent.reportCustom(eventId, event, params);
        }

        public static void reportCustom(int eventId, app.camera.contract.StatEvent event, Map<String, String> params) {
            StatAgent.reportCustom(eventId, event, params);
        }
    }
}
