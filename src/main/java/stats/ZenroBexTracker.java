/*
 * Every event passes through send, which gives PageTracker.trackEvent the fixed home page, one of
 * three numeric event ids, the event name and a map from args. args starts with ev_ct "kknovel"
 * and then copies the caller's params; put skips null values, so a missing tab name or book id
 * leaves its key out. No state is kept between calls.
 */
package stats;

import com.alrivik.business.stat.PageTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Stats of the reading center's home (the novel, podcast, comic, AI and community tabs): tab
 * switches, the action bar buttons, the continue-reading card and the read-mode entrance. Events
 * go out on the home page (page_kknovel_home) with the tab they happened on.
 */
public final class ZenroBexTracker {

    private static final String PAGE = "page_kknovel_home";
    private static final int EVENT_CLICK = 2101;
    private static final int EVENT_EXPOSURE = 2201;
    private static final int EVENT_CUSTOM = 19999;

    private ZenroBexTracker() {
    }

    // ------------------------------------------------------------------ tab events

    /** An event (a NovelStatsEvent name) on the tab. */
    public static void track(String tabName, Object event) {
        // track, trackEvent and statCloseClick all end in trackWithParams; track and
        // statCloseClick pass no extra params.
        trackWithParams(tabName, event, null);
    }

    public static void trackEvent(String tabName, Object event, Map<String, String> params) {
        trackWithParams(tabName, event, params);
    }

    public static void trackWithParams(String tabName, Object event, Map<String, String> params) {
        // tab_name is put after the caller's params, so a tab name given here wins over one in
        // params, while a null tabName leaves any params value in place.
        Map<String, String> args = args(params);
        put(args, "tab_name", tabName);
        // String.valueOf turns a null event into the name "null" and any other object into its
        // toString text.
        send(EVENT_CLICK, String.valueOf(event), args);
    }

    public static void statCloseClick(String tabName, Object event) {
        track(tabName, event);
    }

    public static void trackTabSelected(String title, String tag) {
        Map<String, String> args = args(null);
        put(args, "tab_name", title);
        put(args, "tab_tag", tag);
        send(EVENT_CLICK, "tab_select", args);
    }

    public static void reportTabSelected(String tag) {
        // With a null title, put skips tab_name, so only tab_tag is sent.
        trackTabSelected(null, tag);
    }

    // ------------------------------------------------------------------ action bar and page

    public static void statHistoryClick() {
        send(EVENT_CLICK, "history_click", args(null));
    }

    public static void statAddNavClick() {
        send(EVENT_CLICK, "add_nav_click", args(null));
    }

    public static void statSearchClick() {
        send(EVENT_CLICK, "search_click", args(null));
    }

    public static void trackClearHistory() {
        send(EVENT_CLICK, "clear_history", args(null));
    }

    public static void reportPageShow() {
        // Besides the continue-reading card's show, this is the only event sent with the exposure
        // id.
        send(EVENT_EXPOSURE, "page_show", args(null));
    }

    public static void reportEntrance() {
        send(EVENT_CLICK, "entrance_click", args(null));
    }

    public static void reportModeEnabled() {
        // The only event sent with the custom event id.
        send(EVENT_CUSTOM, "read_mode_enabled", args(null));
    }

    // ------------------------------------------------------------------ continue-reading card

    public static void statShow(String bookId, String sourceBookId, boolean audio) {
        send(EVENT_EXPOSURE, "continue_read_show", book(bookId, sourceBookId, audio));
    }

    public static void statClick(String bookId, String sourceBookId, boolean audio) {
        send(EVENT_CLICK, "continue_read_click", book(bookId, sourceBookId, audio));
    }

    public static void statClose(String bookId, String sourceBookId, boolean audio) {
        send(EVENT_CLICK, "continue_read_close", book(bookId, sourceBookId, audio));
    }

    private static Map<String, String> book(String bookId, String sourceBookId, boolean audio) {
        Map<String, String> args = args(null);
        put(args, "book_id", bookId);
        put(args, "source_book_id", sourceBookId);
        // book_type is never null, so it is put directly: true gives "audio", false gives "novel".
        args.put("book_type", audio ? "audio" : "novel");
        return args;
    }

    private static Map<String, String> args(Map<String, String> params) {
        Map<String, String> args = new HashMap<>();
        args.put("ev_ct", "kknovel");
        if (params != null) {
            // params are copied after ev_ct, so a caller's ev_ct replaces "kknovel".
            args.putAll(params);
        }
        return args;
    }

    private static void put(Map<String, String> args, String key, String value) {
        if (value != null) {
            args.put(key, value);
        }
    }

    private static void send(int eventId, String event, Map<String, String> args) {
        PageTracker.trackEvent(PAGE, eventId, event, "", args);
    }
}
