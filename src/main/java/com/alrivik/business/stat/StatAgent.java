/*
 * Funnels every public entry into a few private sending paths that build a params map and hand one
 * record to PageTracker.Core.commitEvent, which adds the common args and the current page's
 * properties and queues it. The page methods work on the shared state in PageTracker.Impl: they
 * make a page current, add properties to it, and park an spm and properties that the next page to
 * appear takes over. Order matters there: a page must be current before its properties are added,
 * and a next-page spm must be set before that page appears. Queued records are written out by
 * flush, which pause, stop and exit call.
 */
package com.alrivik.business.stat;

import android.content.Context;
import android.text.TextUtils;

import app.camera.contract.PageInfo;
import app.camera.contract.StatEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's statistics entry. Every call turns into one record committed through
 * {@link PageTracker.Core}: clicks go out as event 2101, exposures as 2201, page events as 2001 and
 * custom events under the id the caller gives (19999 when none is given). The many method names are
 * the names the callers use; each family shares one sending path.
 */
public final class StatAgent {

    /**
     * Written into each record's _event_id; 2001 is also the id PageTracker.Impl.onPageDisappear
     * uses for its stay-time record, so page show and page leave records share it.
     */
    public static final int EVENT_PAGE = 2001;
    public static final int EVENT_CLICK = 2101;
    public static final int EVENT_EXPOSURE = 2201;
    /**
     * The id for the paths where the caller names no id: sendCustom, sendNamed and sendCategory.
     */
    public static final int EVENT_CUSTOM = 19999;

    /**
     * Set by init and read by isInitialized, isEnabled and onBrowserReady; commitEvent does not
     * read it, so events sent before init are still queued.
     */
    private static volatile boolean sInitialized;
    /**
     * Set by init, onResume, onPause and onStop; isForeground is its only reader here.
     */
    private static volatile boolean sForeground;
    /**
     * Kept so that onBrowserReady can run init again without being given a context; stays null if
     * init never received one.
     */
    private static volatile Context sContext;

    private StatAgent() {
    }

    // ---- sending paths ----

    private static Map<String, String> merge(StatEvent event, Map<String, String> args) {
        // Extras go in first and args after, so an args value replaces an extra with the same key.
        HashMap<String, String> map = new HashMap<>();
        if (event != null && event.getExtras() != null) {
            map.putAll(event.getExtras());
        }
        if (args != null) {
            for (Map.Entry<String, String> e : args.entrySet()) {
                // Null keys are skipped; a null value is kept here and commitEvent writes it as an
                // empty string.
                if (e.getKey() != null) {
                    map.put(e.getKey(), e.getValue());
                }
            }
        }
        // The event's arg is only a fallback for ev_ct: extras {ev_ct=top} with arg banner keep
        // top, while no ev_ct at all gives ev_ct=banner.
        if (event != null && !TextUtils.isEmpty(event.getArg()) && !map.containsKey("ev_ct")) {
            map.put("ev_ct", event.getArg());
        }
        return map;
    }

    private static void send(int eventId, StatEvent event, Map<String, String> args) {
        // A null event yields no record, so every event-based entry point does nothing for null.
        if (event == null) {
            return;
        }
        // The event's id string goes as arg1; when its page name is empty commitEvent uses the
        // current page name, and when its spm is empty it uses an spm key already in the common
        // args, page properties or params, else the current page's spm.
        PageTracker.Core.commitEvent(event.getPageName(), eventId, event.getEventId(), null, null,
                event.getSpm(), merge(event, args));
    }

    static void sendClick(StatEvent event, Map<String, String> args) {
        send(EVENT_CLICK, event, args);
    }

    static void sendExposure(StatEvent event, Map<String, String> args) {
        send(EVENT_EXPOSURE, event, args);
    }

    static void sendCustom(StatEvent event, Map<String, String> args) {
        send(EVENT_CUSTOM, event, args);
    }

    /**
     * The caller's id is passed on unchecked, so zero or a negative id is committed as given.
     */
    static void sendWithId(int eventId, StatEvent event, Map<String, String> args) {
        send(eventId, event, args);
    }

    /**
     * An event given without an id: a name that speaks of showing goes out as an exposure, any
     * other as a click.
     */
    static void sendEvent(StatEvent event, Map<String, String> args) {
        // Checked here as well because the event's id is read before send would reject a null
        // event.
        if (event == null) {
            return;
        }
        // E.g. card_show and Banner_Display go out as 2201, btn_click as 2101.
        send(isExposureName(event.getEventId()) ? EVENT_EXPOSURE : EVENT_CLICK, event, args);
    }

    static boolean isExposureName(String eventId) {
        if (eventId == null) {
            return false;
        }
        // Matching is on lower-cased substrings, so slideshow_click counts as an exposure, while
        // viewer or overview do not, since for view only a _view ending counts.
        String id = eventId.toLowerCase();
        return id.contains("show") || id.contains("expose") || id.contains("exposure")
                || id.contains("display") || id.endsWith("_view");
    }

    /** A custom event that is only a name, on the current page. */
    static void sendNamed(String eventName, Map<String, String> args) {
        // With no page and no spm passed, the record takes the current page's name and spm; the
        // name goes as arg1 and args go in as they are.
        PageTracker.Core.commitEvent(null, EVENT_CUSTOM, eventName, null, null, null, args);
    }

    /** A category/action event; the category goes as ev_ct and the priority, when given, as priority. */
    static void sendCategory(StatDef.Priority priority, String category, String action, Map<String, String> args) {
        // Works on a copy so the caller's map is left unchanged; ev_ct, ev_ac and priority are put
        // after the copy and overwrite the same keys from args.
        HashMap<String, String> map = new HashMap<>();
        if (args != null) {
            map.putAll(args);
        }
        if (category != null) {
            map.put("ev_ct", category);
        }
        if (action != null) {
            map.put("ev_ac", action);
        }
        if (priority != null) {
            // The constant's name in lower case, e.g. a name ABC becomes abc.
            map.put("priority", priority.name().toLowerCase());
        }
        // String concatenation turns a null part into the text null, so category home with action
        // null gives arg1 home_null and no ev_ac key is added.
        PageTracker.Core.commitEvent(null, EVENT_CUSTOM, category + "_" + action, null, null, null, map);
    }

    static HashMap<String, String> pairs(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        if (keyValues != null) {
            // Reads the array in pairs: a trailing key without a value is dropped and a null key
            // skips its pair, so (a, 1, b) gives {a=1}; a repeated key keeps its later value.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (keyValues[i] != null) {
                    map.put(keyValues[i], keyValues[i + 1]);
                }
            }
        }
        return map;
    }

    // ---- parameters ----

    public static HashMap<String, String> newParams() {
        // An empty map; unlike createCommonParams it holds none of the common args, which
        // commitEvent adds to every record anyway.
        return new HashMap<>();
    }

    public static HashMap<String, String> newArgs() {
        return new HashMap<>();
    }

    public static HashMap<String, String> createStatParams() {
        return new HashMap<>();
    }

    /** A map pre-filled with the arguments every event carries. */
    public static HashMap<String, String> createCommonParams() {
        // Two copies are made on the way, so later changes to the returned map and to the common
        // args do not reach each other.
        return new HashMap<>(PageTracker.getCommonArgs());
    }

    public static HashMap<String, String> getCommonParams() {
        return createCommonParams();
    }

    /** Builds a map from key, value, key, value ... */
    public static HashMap<String, String> buildParams(String... keyValues) {
        // buildArgs, createParams and createStatMap follow the same pairing rules.
        return pairs(keyValues);
    }

    public static HashMap<String, String> buildArgs(String... keyValues) {
        return pairs(keyValues);
    }

    public static HashMap<String, String> createParams(String... keyValues) {
        return pairs(keyValues);
    }

    public static HashMap<String, String> createStatMap(String... keyValues) {
        return pairs(keyValues);
    }

    // ---- pages ----

    private static PageInfo asPage(Object page) {
        // Anything that is not a PageInfo, null included, becomes null, which the page methods
        // take as no page.
        return page instanceof PageInfo ? (PageInfo) page : null;
    }

    /** Adds properties to the current page; they go with every later event of that page. */
    public static void updatePageProperties(Object page, Map<String, String> props) {
        if (props == null) {
            return;
        }
        PageInfo current = PageTracker.getCurrentPage();
        PageInfo info = asPage(page);
        // Properties are accepted only when no page is given, no page is current, or the given
        // page is current by identity or by equal page name; a page feed updating while detail is
        // current changes nothing.
        if (info == null || current == null || current == info
                || TextUtils.equals(current.getPageName(), info.getPageName())) {
            for (Map.Entry<String, String> e : props.entrySet()) {
                // Null keys and values are skipped; the ConcurrentHashMap behind the properties
                // rejects nulls.
                if (e.getKey() != null && e.getValue() != null) {
                    // Written into the live page properties, which commitEvent copies into each
                    // later record and the next onPageAppear replaces.
                    PageTracker.Impl.pageProperties.put(e.getKey(), e.getValue());
                }
            }
        }
    }

    /**
     * updatePageArgs, updatePageParams, updatePageStat and setPageProperties all add to the
     * existing properties and never remove any.
     */
    public static void updatePageArgs(Object page, Map<String, String> props) {
        updatePageProperties(page, props);
    }

    public static void updatePageParams(Object page, Map<String, String> props) {
        updatePageProperties(page, props);
    }

    public static void updatePageStat(Object page, Map<String, String> props) {
        updatePageProperties(page, props);
    }

    public static void setPageProperties(Object page, Map<String, String> props) {
        updatePageProperties(page, props);
    }

    /** Makes the page current (when it is a page) and sets its properties. */
    public static void updatePageInfo(Object page, Map<String, String> props) {
        PageInfo info = asPage(page);
        // onPageAppear runs only for a page that is not yet current, so calling this again keeps
        // the stay time and properties instead of restarting them; a first call also takes up any
        // pending next-page properties and spm.
        if (info != null && PageTracker.getCurrentPage() != info) {
            PageTracker.Impl.onPageAppear(info, info.getPageName());
        }
        // Runs after the appear step so the page now passes the current-page check.
        updatePageProperties(page, props);
    }

    public static void updatePageInfo(Object page) {
        updatePageInfo(page, null);
    }

    /** The page is shown: it becomes current and a page event goes out. */
    public static void onPageShow(Object page, Map<String, String> props) {
        PageInfo info = asPage(page);
        if (info != null) {
            // Unlike updatePageInfo this always runs appear, so showing the current page again
            // restarts its stay time and replaces its properties with any pending next-page ones.
            PageTracker.Impl.onPageAppear(info, info.getPageName());
            updatePageProperties(info, props);
            // props reach the record twice, as page properties and as params, with params put
            // last; no duration is added here, that comes with the 2001 record of the disappear
            // step.
            PageTracker.Core.commitEvent(info.getPageName(), EVENT_PAGE, info.getPageName(), null, null,
                    info.getSpm(), props);
        } else if (page instanceof StatEvent) {
            // A StatEvent goes out as a 2001 record through send without touching the current
            // page; any other object sends nothing.
            send(EVENT_PAGE, (StatEvent) page, props);
        }
    }

    public static void onPageShow(Object page) {
        onPageShow(page, null);
    }

    /**
     * statPageView, onPageEvent, trackPageEvent and commit with an Object page all take this path.
     */
    public static void statPageView(Object page, Map<String, String> props) {
        onPageShow(page, props);
    }

    public static void onPageEvent(Object page, Map<String, String> props) {
        onPageShow(page, props);
    }

    public static void trackPageEvent(Object page, Map<String, String> props) {
        onPageShow(page, props);
    }

    /**
     * Chosen only when the first argument's static type is not StatEvent; a StatEvent argument
     * picks the more specific commit below and is sent as a click or exposure instead.
     */
    public static void commit(Object page, Map<String, String> props) {
        onPageShow(page, props);
    }

    /** Exposure of a page or view with extra info. */
    public static void onViewExpose(Object page, Map<String, String> props) {
        PageInfo info = asPage(page);
        if (info != null) {
            // Only a PageInfo sends anything; the current page and its properties are left
            // unchanged.
            PageTracker.Core.commitEvent(info.getPageName(), EVENT_EXPOSURE, info.getPageName(), null, null,
                    info.getSpm(), props);
        }
    }

    /** The page leaves for good: its page event goes out with the stay time. */
    public static void leavePage(Object page) {
        PageInfo info = asPage(page);
        if (info != null) {
            // With leaving true the stay time and page properties are reset even when another page
            // is current; the current-page name, spm and reference are cleared only when this page
            // is the current one.
            PageTracker.Impl.onPageDisappear(info, true);
        }
    }

    public static void pageDisappear(Object page) {
        PageInfo info = asPage(page);
        if (info != null) {
            // With leaving false nothing is reset unless this page is current, yet the 2001 record
            // still goes out; its duration comes from the shared start time, whichever page set
            // it.
            PageTracker.Impl.onPageDisappear(info, false);
        }
    }

    /** The spm of the control that was used; the next page reports it as its source. */
    public static void updateSpm(String spm) {
        // Empty input is ignored and keeps any pending value; a later call overwrites an earlier
        // one. The next onPageAppear stores it as spm-url in that page's properties and clears it.
        if (!TextUtils.isEmpty(spm)) {
            PageTracker.Impl.nextPageSpm = spm;
        }
    }

    public static void markSpm(String spm) {
        updateSpm(spm);
    }

    public static void updateNextPageSpm(String spm) {
        updateSpm(spm);
    }

    public static void markSpmWithArgs(String spm, Map<String, String> args) {
        // Both values wait for the next page to appear; neither touches the current page.
        updateSpm(spm);
        updateNextPageProperties(args);
    }

    /** Sets the spm of the current page and adds its properties. */
    public static void updatePageSpm(String spm, Map<String, String> args) {
        if (!TextUtils.isEmpty(spm)) {
            // Replaces only the fallback spm that records without their own spm use; the next
            // onPageAppear overwrites it.
            PageTracker.Impl.currentSpm = spm;
        }
        // A null page passes the current-page check, so the properties go to whatever page is
        // current.
        updatePageProperties(null, args);
    }

    /** Properties that the next page to appear will carry. */
    public static void updateNextPageProperties(Map<String, String> props) {
        if (props == null) {
            return;
        }
        // Pending values build up across calls until the next onPageAppear moves them into the
        // page properties, a later value winning per key.
        for (Map.Entry<String, String> e : props.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                PageTracker.Impl.nextPageProperties.put(e.getKey(), e.getValue());
            }
        }
    }

    // ---- life cycle ----

    public static void init(Context context, boolean foreground) {
        if (context != null) {
            // The application context is kept when there is one so a short-lived context is not
            // held; a null context leaves an earlier one in place.
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        // Init can run more than once; each call overwrites the foreground flag.
        sForeground = foreground;
        PageTracker.init();
        sInitialized = true;
    }

    public static void initStat(Context context, boolean foreground) {
        init(context, foreground);
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static boolean isEnabled() {
        // Both init and the tracker's enabled flag must hold, though commitEvent itself checks
        // only the latter.
        return sInitialized && PageTracker.Impl.enabled;
    }

    public static boolean isStatEnabled() {
        return isEnabled();
    }

    public static void onBrowserReady() {
        // Runs init only when nothing has initialized yet, reusing the stored context, which is
        // null if init never got one, and marking the app foreground.
        if (!sInitialized) {
            init(sContext, true);
        }
    }

    public static void onResume() {
        sForeground = true;
    }

    public static void onPause() {
        sForeground = false;
        // Pause and stop both flush, so queued records are written each time the app leaves the
        // front.
        flush();
    }

    public static void onStop() {
        sForeground = false;
        flush();
    }

    public static void onExit() {
        // Flushes before dropping the current page reference; the page name, spm and properties
        // stay, so later events without a page name still carry the old name while getCurrentPage
        // returns null.
        flush();
        PageTracker.Impl.currentPageRef = null;
    }

    static boolean isForeground() {
        return sForeground;
    }

    /** Writes out every record waiting in the queue. */
    public static void flush() {
        // Records are removed from the queue whether or not debug logging is on for the
        // PageTracker tag; they reach the log only when it is.
        PageTracker.logPending();
    }

    // ---- events, under the names the callers use ----

    public static void click(StatEvent event) {
        // Each click entry below goes to sendClick: id 2101 whatever the event's name, and null
        // args add nothing beyond the event's extras and arg.
        sendClick(event, null);
    }

    public static void click(StatEvent event, Map<String, String> args) {
        sendClick(event, args);
    }

    public static void clickEvent(StatEvent event) {
        sendClick(event, null);
    }

    public static void clickEvent(StatEvent event, Map<String, String> args) {
        sendClick(event, args);
    }

    public static void clickStat(StatEvent event) {
        sendClick(event, null);
    }

    public static void clickStat(StatEvent event, Map<String, String> args) {
        sendClick(event, args);
    }

    public static void clickWithArgs(StatEvent event) {
        sendClick(event, null);
    }

    public static void clickWithArgs(StatEvent event, Map<String, String> args) {
        sendClick(event, args);
    }

    public static void clickWithParams(StatEvent event) {
        sendClick(event, null);
    }

    public static void clickWithParams(StatEvent event, Map<String, String> args) {
        sendClick(event, args);
    }

    /**
     * Takes the name-based choice of sendEvent: an id containing show goes as 2201, anything else
     * as 2101.
     */
    public static void commit(StatEvent event, Map<String, String> args) {
        sendEvent(event, args);
    }

    /**
     * Raw form: every field passes straight to commitEvent, and null args just leave the params
     * empty.
     */
    public static void commit(String page, int eventId, String arg1, String arg2, String arg3, String spm, Map<String, String> args) {
        PageTracker.Core.commitEvent(page, eventId, arg1, arg2, arg3, spm, args);
    }

    public static void commitClick(StatEvent event) {
        sendClick(event, null);
    }

    public static void commitClick(StatEvent event, Map<String, String> args) {
        sendClick(event, args);
    }

    public static void commitCustomEvent(String page, int eventId, String arg1, String arg2, String arg3, String spm, Map<String, String> args) {
        PageTracker.Core.commitEvent(page, eventId, arg1, arg2, arg3, spm, args);
    }

    /**
     * Overloads of commitEvent are chosen by argument types: a StatEvent alone picks the id by
     * name, an int first fixes the id, a Priority first gives a category record.
     */
    public static void commitEvent(StatEvent event, Map<String, String> args) {
        sendEvent(event, args);
    }

    public static void commitEvent(String page, int eventId, String arg1, String arg2, String arg3, String spm, Map<String, String> args) {
        PageTracker.Core.commitEvent(page, eventId, arg1, arg2, arg3, spm, args);
    }

    public static void commitEvent(int eventId, StatEvent event, Map<String, String> args) {
        sendWithId(eventId, event, args);
    }

    public static void commitEvent(StatDef.Priority priority, String category, String action, Map<String, String> args) {
        sendCategory(priority, category, action, args);
    }

    /**
     * Exposure entries send 2201 whatever the event's name says.
     */
    public static void commitExposure(StatEvent event) {
        sendExposure(event, null);
    }

    public static void commitExposure(StatEvent event, Map<String, String> args) {
        sendExposure(event, args);
    }

    public static void commitStat(StatEvent event, Map<String, String> args) {
        sendEvent(event, args);
    }

    public static void commitStatPopup(StatEvent event, Map<String, String> args) {
        sendEvent(event, args);
    }

    public static void commitStatWithCode(int eventId, StatEvent event, Map<String, String> args) {
        sendWithId(eventId, event, args);
    }

    /**
     * custom with an id uses that id, while customEvent with only an event and args uses 19999.
     */
    public static void custom(int eventId, StatEvent event) {
        sendWithId(eventId, event, null);
    }

    public static void customEvent(int eventId, StatEvent event, Map<String, String> args) {
        sendWithId(eventId, event, args);
    }

    public static void customEvent(StatEvent event, Map<String, String> args) {
        sendCustom(event, args);
    }

    public static void customEvent(StatDef.Priority priority, String category, String action, Map<String, String> args) {
        sendCategory(priority, category, action, args);
    }

    /** Same as {@link #customStat}. */
    public static void customEvent(String page, int eventId, String arg1, String arg2, String arg3, String spm, Map<String, String> args) {
        customStat(page, eventId, arg1, arg2, arg3, spm, args);
    }

    /**
     * customStat, customWithPage and the other seven-argument entries share this raw path.
     */
    public static void customStat(String page, int eventId, String arg1, String arg2, String arg3, String spm, Map<String, String> args) {
        PageTracker.Core.commitEvent(page, eventId, arg1, arg2, arg3, spm, args);
    }

    public static void customWithArgs(int eventId, StatEvent event, Map<String, String> args) {
        sendWithId(eventId, event, args);
    }

    public static void customWithArgs(StatEvent event, Map<String, String> args) {
        sendCustom(event, args);
    }

    public static void customWithPage(String page, int eventId, String arg1, String arg2, String arg3, String spm, Map<String, String> args) {
        PageTracker.Core.commitEvent(page, eventId, arg1, arg2, arg3, spm, args);
    }

    public static void expose(StatEvent event) {
        sendExposure(event, null);
    }

    public static void expose(StatEvent event, Map<String, String> args) {
        sendExposure(event, args);
    }

    public static void exposeEvent(StatEvent event) {
        sendExposure(event, null);
    }

    public static void exposeEvent(StatEvent event, Map<String, String> args) {
        sendExposure(event, args);
    }

    public static void exposeWithParams(StatEvent event) {
        sendExposure(event, null);
    }

    public static void exposeWithParams(StatEvent event, Map<String, String> args) {
        sendExposure(event, args);
    }

    public static void exposure(StatEvent event) {
        sendExposure(event, null);
    }

    public static void exposure(StatEvent event, Map<String, String> args) {
        sendExposure(event, args);
    }

    public static void exposureStat(StatEvent event) {
        sendExposure(event, null);
    }

    public static void exposureStat(StatEvent event, Map<String, String> args) {
        sendExposure(event, args);
    }

    public static void logClick(StatEvent event, Map<String, String> args) {
        sendClick(event, args);
    }

    /**
     * Despite the name, a bare event name goes as a 19999 custom record, not a click.
     */
    public static void logClick(String eventName, Map<String, String> args) {
        sendNamed(eventName, args);
    }

    public static void logCustom(String eventName, Map<String, String> args) {
        sendNamed(eventName, args);
    }

    public static void logEvent(StatEvent event) {
        sendEvent(event, null);
    }

    /**
     * category and action form arg1 as category_action, with no priority key.
     */
    public static void logEvent(String category, String action, Map<String, String> args) {
        sendCategory(null, category, action, args);
    }

    public static void logEventOfType(int eventId, StatEvent event, Map<String, String> args) {
        sendWithId(eventId, event, args);
    }

    public static void logEventWithExtras(StatEvent event, Map<String, String> args) {
        sendEvent(event, args);
    }

    public static void logEventWithId(int eventId, StatEvent event, Map<String, String> args) {
        sendWithId(eventId, event, args);
    }

    public static void logEventWithKey(String category, String action, Map<String, String> args) {
        sendCategory(null, category, action, args);
    }

    public static void logExposure(StatEvent event, Map<String, String> args) {
        sendExposure(event, args);
    }

    /**
     * A bare event name goes as 19999, not 2201, like logClick with a name.
     */
    public static void logExposure(String eventName, Map<String, String> args) {
        sendNamed(eventName, args);
    }

    /**
     * Goes through the name check, so it becomes 2101 or 2201, never a 2001 page record.
     */
    public static void logPage(StatEvent event) {
        sendEvent(event, null);
    }

    public static void logPageWithExtras(StatEvent event, Map<String, String> args) {
        sendEvent(event, args);
    }

    public static void logPriorityEvent(StatDef.Priority priority, String category, String action, Map<String, String> args) {
        sendCategory(priority, category, action, args);
    }

    public static void logStat(StatDef.Priority priority, String category, String action, Map<String, String> args) {
        sendCategory(priority, category, action, args);
    }

    public static void onCategoryEvent(StatDef.Priority priority, String category, String action, Map<String, String> args) {
        sendCategory(priority, category, action, args);
    }

    public static void onClick(StatEvent event) {
        sendClick(event, null);
    }

    public static void onClick(StatEvent event, Map<String, String> args) {
        sendClick(event, args);
    }

    public static void onClick(int eventId, StatEvent event, Map<String, String> args) {
        sendWithId(eventId, event, args);
    }

    public static void onClickEvent(StatEvent event) {
        sendClick(event, null);
    }

    public static void onClickEvent(StatEvent event, Map<String, String> args) {
        sendClick(event, args);
    }

    public static void onClickNoParams(StatEvent event) {
        sendClick(event, null);
    }

    public static void onClickWithoutParams(StatEvent event) {
        sendClick(event, null);
    }

    /**
     * Sends no args, though the name speaks of params.
     */
    public static void onClickWithParams(StatEvent event) {
        sendClick(event, null);
    }

    public static void onClickWithParams(StatEvent event, Map<String, String> args) {
        sendClick(event, args);
    }

    public static void onCustom(int eventId, StatEvent event, Map<String, String> args) {
        sendWithId(eventId, event, args);
    }

    public static void onCustom(StatEvent event, Map<String, String> args) {
        sendCustom(event, args);
    }

    public static void onCustomEvent(int eventId, StatEvent event, Map<String, String> args) {
        sendWithId(eventId, event, args);
    }

    public static void onCustomEvent(StatEvent event, Map<String, String> args) {
        sendCustom(event, args);
    }

    public static void onCustomEvent(String page, int eventId, String arg1, String arg2, String arg3, String spm, Map<String, String> args) {
        PageTracker.Core.commitEvent(page, eventId, arg1, arg2, arg3, spm, args);
    }

    /**
     * A one-string call takes this named path; a two-string call picks the category overload
     * below.
     */
    public static void onCustomEvent(String eventName, Map<String, String> args) {
        sendNamed(eventName, args);
    }

    public static void onCustomEvent(String category, String action, Map<String, String> args) {
        sendCategory(null, category, action, args);
    }

    public static void onCustomEvent(StatDef.Priority priority, String category, String action, Map<String, String> args) {
        sendCategory(priority, category, action, args);
    }

    public static void onCustomNoParams(int eventId, StatEvent event) {
        sendWithId(eventId, event, null);
    }

    public static void onCustomRaw(String page, int eventId, String arg1, String arg2, String arg3, String spm, Map<String, String> args) {
        PageTracker.Core.commitEvent(page, eventId, arg1, arg2, arg3, spm, args);
    }

    public static void onCustomStat(String page, int eventId, String arg1, String arg2, String arg3, String spm, Map<String, String> args) {
        PageTracker.Core.commitEvent(page, eventId, arg1, arg2, arg3, spm, args);
    }

    public static void onCustomWithoutParams(int eventId, StatEvent event) {
        sendWithId(eventId, event, null);
    }

    public static void onEvent(StatEvent event) {
        sendEvent(event, null);
    }

    public static void onEvent(StatEvent event, Map<String, String> args) {
        sendEvent(event, args);
    }

    public static void onEvent(String eventName, Map<String, String> args) {
        sendNamed(eventName, args);
    }

    public static void onEvent(String category, String action, Map<String, String> args) {
        sendCategory(null, category, action, args);
    }

    public static void onEvent(String page, int eventId, String arg1, String arg2, String arg3, String spm, Map<String, String> args) {
        PageTracker.Core.commitEvent(page, eventId, arg1, arg2, arg3, spm, args);
    }

    public static void onEvent(int eventId, StatEvent event) {
        sendWithId(eventId, event, null);
    }

    public static void onEvent(int eventId, StatEvent event, Map<String, String> args) {
        sendWithId(eventId, event, args);
    }

    public static void onEvent(StatDef.Priority priority, String category, String action, Map<String, String> args) {
        sendCategory(priority, category, action, args);
    }

    public static void onEventWithParams(StatEvent event, Map<String, String> args) {
        sendEvent(event, args);
    }

    public static void onEventWithPriority(StatDef.Priority priority, String category, String action, Map<String, String> args) {
        sendCategory(priority, category, action, args);
    }

    public static void onExpose(StatEvent event) {
        sendExposure(event, null);
    }

    public static void onExpose(StatEvent event, Map<String, String> args) {
        sendExposure(event, args);
    }

    public static void onExposure(StatEvent event) {
        sendExposure(event, null);
    }

    public static void onExposure(StatEvent event, Map<String, String> args) {
        sendExposure(event, args);
    }

    public static void onExposureEvent(StatEvent event) {
        sendExposure(event, null);
    }

    public static void onExposureEvent(StatEvent event, Map<String, String> args) {
        sendExposure(event, args);
    }

    public static void onExposureNoParams(StatEvent event) {
        sendExposure(event, null);
    }

    public static void onExposureWithoutParams(StatEvent event) {
        sendExposure(event, null);
    }

    public static void onExposureWithParams(StatEvent event) {
        sendExposure(event, null);
    }

    public static void onExposureWithParams(StatEvent event, Map<String, String> args) {
        sendExposure(event, args);
    }

    public static void onPageEvent(String page, int eventId, String arg1, String arg2, String arg3, String spm, Map<String, String> args) {
        PageTracker.Core.commitEvent(page, eventId, arg1, arg2, arg3, spm, args);
    }

    public static void onPageExpose(StatEvent event) {
        sendExposure(event, null);
    }

    public static void onPageExpose(StatEvent event, Map<String, String> args) {
        sendExposure(event, args);
    }

    /**
     * Static type StatEvent, but onPageShow receives it as Object: unless the event is also a
     * PageInfo it goes out as a 2001 record with the current page unchanged.
     */
    public static void onPageView(StatEvent event, Map<String, String> args) {
        onPageShow(event, args);
    }

    /**
     * Recorded as a plain 19999 named event; no timing value is added.
     */
    public static void onPerformanceEvent(String eventName, Map<String, String> args) {
        sendNamed(eventName, args);
    }

    public static void onPriorityEvent(StatDef.Priority priority, String category, String action, Map<String, String> args) {
        sendCategory(priority, category, action, args);
    }

    /**
     * Always an exposure, whatever the event's id.
     */
    public static void onShow(StatEvent event) {
        sendExposure(event, null);
    }

    public static void onStatEvent(StatEvent event, Map<String, String> args) {
        sendEvent(event, args);
    }

    /**
     * The id decides the record: names containing show, expose or display become 2201, others
     * 2101.
     */
    public static void onTrigger(StatEvent event, Map<String, String> args) {
        sendEvent(event, args);
    }

    public static void onUtEvent(String page, int eventId, String arg1, String arg2, String arg3, String spm, Map<String, String> args) {
        PageTracker.Core.commitEvent(page, eventId, arg1, arg2, arg3, spm, args);
    }

    /**
     * Varargs form: with no strings the args map is empty, and an odd trailing key is dropped by
     * pairs.
     */
    public static void logClick(StatEvent event, String... keyValues) {
        sendClick(event, pairs(keyValues));
    }

    public static void pageEvent(String page, int eventId, String arg1, String arg2, String arg3, String spm, Map<String, String> args) {
        PageTracker.Core.commitEvent(page, eventId, arg1, arg2, arg3, spm, args);
    }

    public static void record(StatEvent event, Map<String, String> args) {
        sendEvent(event, args);
    }

    /**
     * The caller's id is committed as given, like the other id-first entries.
     */
    public static void record2UTHitWithKey(int eventId, StatEvent event, Map<String, String> args) {
        sendWithId(eventId, event, args);
    }

    public static void recordEvent(StatEvent event, Map<String, String> args) {
        sendEvent(event, args);
    }

    public static void report(StatEvent event, Map<String, String> args) {
        sendEvent(event, args);
    }

    public static void reportClick(StatEvent event) {
        sendClick(event, null);
    }

    public static void reportClick(StatEvent event, Map<String, String> args) {
        sendClick(event, args);
    }

    public static void reportCustom(int eventId, StatEvent event, Map<String, String> args) {
        sendWithId(eventId, event, args);
    }

    public static void reportCustom(StatEvent event, Map<String, String> args) {
        sendCustom(event, args);
    }

    /**
     * A display report is an exposure, id 2201.
     */
    public static void reportDisplay(StatEvent event) {
        sendExposure(event, null);
    }

    public static void reportDisplay(StatEvent event, Map<String, String> args) {
        sendExposure(event, args);
    }

    public static void reportEvent(StatEvent event, Map<String, String> args) {
        sendEvent(event, args);
    }

    public static void reportEvent(String eventName, Map<String, String> args) {
        sendNamed(eventName, args);
    }

    public static void reportExposure(StatEvent event) {
        sendExposure(event, null);
    }

    public static void reportExposure(StatEvent event, Map<String, String> args) {
        sendExposure(event, args);
    }

    /**
     * sendStat passes its seven fields untouched to commitEvent.
     */
    public static void sendStat(String page, int eventId, String arg1, String arg2, String arg3, String spm, Map<String, String> args) {
        PageTracker.Core.commitEvent(page, eventId, arg1, arg2, arg3, spm, args);
    }

    public static void showEvent(StatEvent event) {
        sendExposure(event, null);
    }

    public static void showEvent(StatEvent event, Map<String, String> args) {
        sendExposure(event, args);
    }

    /**
     * stat, statAction and statUtAction with two strings send a category record without priority.
     */
    public static void stat(String category, String action, Map<String, String> args) {
        sendCategory(null, category, action, args);
    }

    public static void stat(StatDef.Priority priority, String category, String action, Map<String, String> args) {
        sendCategory(priority, category, action, args);
    }

    public static void statAction(String category, String action, Map<String, String> args) {
        sendCategory(null, category, action, args);
    }

    public static void statActionWithPriority(StatDef.Priority priority, String category, String action, Map<String, String> args) {
        sendCategory(priority, category, action, args);
    }

    public static void statClick(StatEvent event) {
        sendClick(event, null);
    }

    public static void statClick(StatEvent event, Map<String, String> args) {
        sendClick(event, args);
    }

    public static void statCustom(int eventId, StatEvent event, Map<String, String> args) {
        sendWithId(eventId, event, args);
    }

    public static void statCustom(StatEvent event, Map<String, String> args) {
        sendCustom(event, args);
    }

    public static void statCustomEvent(String eventName, Map<String, String> args) {
        sendNamed(eventName, args);
    }

    public static void statCustomRaw(String page, int eventId, String arg1, String arg2, String arg3, String spm, Map<String, String> args) {
        PageTracker.Core.commitEvent(page, eventId, arg1, arg2, arg3, spm, args);
    }

    public static void statCustomWithParams(int eventId, StatEvent event, Map<String, String> args) {
        sendWithId(eventId, event, args);
    }

    public static void statCustomWithParams(StatEvent event, Map<String, String> args) {
        sendCustom(event, args);
    }

    public static void statEvent(StatEvent event, Map<String, String> args) {
        sendEvent(event, args);
    }

    /**
     * statEvent with one string is a named 19999 record; with a StatEvent it goes through the name
     * check.
     */
    public static void statEvent(String eventName, Map<String, String> args) {
        sendNamed(eventName, args);
    }

    public static void statEvent(String page, int eventId, String arg1, String arg2, String arg3, String spm, Map<String, String> args) {
        PageTracker.Core.commitEvent(page, eventId, arg1, arg2, arg3, spm, args);
    }

    public static void statEventWithParams(int eventId, StatEvent event, Map<String, String> args) {
        sendWithId(eventId, event, args);
    }

    public static void statExpose(StatEvent event) {
        sendExposure(event, null);
    }

    public static void statExpose(StatEvent event, Map<String, String> args) {
        sendExposure(event, args);
    }

    public static void statExposure(StatEvent event) {
        sendExposure(event, null);
    }

    public static void statExposure(StatEvent event, Map<String, String> args) {
        sendExposure(event, args);
    }

    public static void statUtAction(String category, String action, Map<String, String> args) {
        sendCategory(null, category, action, args);
    }

    public static void statWithId(int eventId, StatEvent event, Map<String, String> args) {
        sendWithId(eventId, event, args);
    }

    public static void statWithPriority(StatDef.Priority priority, String category, String action, Map<String, String> args) {
        sendCategory(priority, category, action, args);
    }

    /**
     * track overloads: a StatEvent alone picks the id by name, an int first fixes the id, a
     * Priority first gives a category record.
     */
    public static void track(StatEvent event, Map<String, String> args) {
        sendEvent(event, args);
    }

    public static void track(int eventId, StatEvent event, Map<String, String> args) {
        sendWithId(eventId, event, args);
    }

    public static void track(StatDef.Priority priority, String category, String action, Map<String, String> args) {
        sendCategory(priority, category, action, args);
    }

    public static void trackCategoryEvent(String category, String action, Map<String, String> args) {
        sendCategory(null, category, action, args);
    }

    public static void trackClick(StatEvent event) {
        sendClick(event, null);
    }

    public static void trackClick(StatEvent event, Map<String, String> args) {
        sendClick(event, args);
    }

    public static void trackClickNoArgs(StatEvent event) {
        sendClick(event, null);
    }

    public static void trackCustom(int eventId, StatEvent event, Map<String, String> args) {
        sendWithId(eventId, event, args);
    }

    public static void trackCustom(StatEvent event, Map<String, String> args) {
        sendCustom(event, args);
    }

    public static void trackCustom(String page, int eventId, String arg1, String arg2, String arg3, String spm, Map<String, String> args) {
        PageTracker.Core.commitEvent(page, eventId, arg1, arg2, arg3, spm, args);
    }

    public static void trackCustom(String category, String action, Map<String, String> args) {
        sendCategory(null, category, action, args);
    }

    public static void trackCustomEvent(int eventId, StatEvent event, Map<String, String> args) {
        sendWithId(eventId, event, args);
    }

    public static void trackCustomEvent(StatEvent event, Map<String, String> args) {
        sendCustom(event, args);
    }

    public static void trackCustomEvent(String page, int eventId, String arg1, String arg2, String arg3, String spm, Map<String, String> args) {
        PageTracker.Core.commitEvent(page, eventId, arg1, arg2, arg3, spm, args);
    }

    public static void trackEvent(StatEvent event) {
        sendEvent(event, null);
    }

    public static void trackEvent(StatEvent event, Map<String, String> args) {
        sendEvent(event, args);
    }

    public static void trackEvent(String eventName, Map<String, String> args) {
        sendNamed(eventName, args);
    }

    public static void trackEvent(String category, String action, Map<String, String> args) {
        sendCategory(null, category, action, args);
    }

    public static void trackEvent(String page, int eventId, String arg1, String arg2, String arg3, String spm, Map<String, String> args) {
        PageTracker.Core.commitEvent(page, eventId, arg1, arg2, arg3, spm, args);
    }

    public static void trackEvent(int eventId, StatEvent event) {
        sendWithId(eventId, event, null);
    }

    public static void trackEvent(int eventId, StatEvent event, Map<String, String> args) {
        sendWithId(eventId, event, args);
    }

    public static void trackEvent(StatDef.Priority priority, String category, String action, Map<String, String> args) {
        sendCategory(priority, category, action, args);
    }

    /**
     * Queued like every other event; nothing is flushed here, so the record waits for flush.
     */
    public static void trackEventImmediate(StatEvent event, Map<String, String> args) {
        sendEvent(event, args);
    }

    public static void trackEventWithCode(int eventId, StatEvent event, Map<String, String> args) {
        sendWithId(eventId, event, args);
    }

    public static void trackEventWithId(int eventId, StatEvent event, Map<String, String> args) {
        sendWithId(eventId, event, args);
    }

    public static void trackEventWithParams(StatEvent event, Map<String, String> args) {
        sendEvent(event, args);
    }

    public static void trackExpose(StatEvent event) {
        sendExposure(event, null);
    }

    public static void trackExpose(StatEvent event, Map<String, String> args) {
        sendExposure(event, args);
    }

    public static void trackExposure(StatEvent event) {
        sendExposure(event, null);
    }

    public static void trackExposure(StatEvent event, Map<String, String> args) {
        sendExposure(event, args);
    }

    /**
     * Despite the name, this form sends no args.
     */
    public static void trackExposureWithArgs(StatEvent event) {
        sendExposure(event, null);
    }

    public static void trackExposureWithArgs(StatEvent event, Map<String, String> args) {
        sendExposure(event, args);
    }

    public static void trackPageExposure(StatEvent event) {
        sendExposure(event, null);
    }

    public static void trackPageExposure(StatEvent event, Map<String, String> args) {
        sendExposure(event, args);
    }

    public static void trackSimpleEvent(StatEvent event) {
        sendEvent(event, null);
    }

    /**
     * Last alias of sendEvent; like the others it does nothing for a null event.
     */
    public static void trackWithParams(StatEvent event, Map<String, String> args) {
        sendEvent(event, args);
    }
}
