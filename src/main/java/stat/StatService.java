package stat;

import java.util.Map;

import service.Service;

/**
 * The stat service a module registers (ServiceRegistry / ServiceLocator) and others send their
 * events through. An implementation commits raw events; exposure, click and custom events of a
 * page are commits with the event ids StatAgent uses (2201, 2101, 19999) and the page's spm
 * (spm-a "a2s0k", spm-b the given one).
 */
public interface StatService extends Service {

    int EVENT_CLICK = 2101;
    int EVENT_EXPOSURE = 2201;
    int EVENT_CUSTOM = 19999;

    /** Sends one event as given. */
    void commit(String pageName, int eventId, String arg1, String arg2, String arg3, String spm,
                Map<String, String> properties);

    /** An exposure of the page's item named event. */
    default void expose(String pageName, String spmB, String event, Map<String, String> params) {
        commit(pageName, EVENT_EXPOSURE, event, null, null, SpmBuilder.build(spmB, "0", "0"), params);
    }

    /** Same as {@link #expose}. */
    default void sendExpose(String pageName, String spmB, String event, Map<String, String> params) {
        expose(pageName, spmB, event, params);
    }

    /** A click on the page's item named event. */
    default void click(String pageName, String spmB, String event, Map<String, String> params) {
        commit(pageName, EVENT_CLICK, event, null, null, SpmBuilder.build(spmB, "0", "0"), params);
    }

    /** A custom event of the page. */
    default void custom(String pageName, String spmB, String event, Map<String, String> params) {
        commit(pageName, EVENT_CUSTOM, event, null, null, SpmBuilder.build(spmB, "0", "0"), params);
    }
}
