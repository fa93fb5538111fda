/*
 * Holds one prebuilt StatEvent per search page event, each made by the single event helper from
 * the same page name and category. It also builds the common params that callers add to their own
 * params before reporting. The event fields are created once when the class is initialized and are
 * shared by every caller. The class has no instances and no mutable state.
 */
package com.alrivik.feature.searchpage.main;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;

/**
 * The statistics events of the search page and the common params its events carry. Each event's
 * name is the snake-case form of its field (queryInputEvent is "query_input"), on the search page.
 */
public final class SearchStatKeys {

    /** The page name the search page's events carry. */
    public static final String PAGE_NAME = "page_search";

    /** The event category of the search page's events (as in StatAgent.onEvent("search", ...)). */
    private static final String EVENT_CATEGORY = "search";

    /**
     * Example: cancelClickEvent is StatEvent.ofBasic("page_search", "cancel_click",
     * "search.cancel_click"). PAGE_NAME and EVENT_CATEGORY are compile-time constants, so they
     * already hold their values while these fields call event() during class initialization,
     * whatever the declaration order.
     */
    public static final StatEvent cancelClickEvent = event("cancel_click");
    public static final StatEvent cardClickEvent = event("card_click");
    public static final StatEvent cardShowEvent = event("card_show");
    public static final StatEvent deepThinkCloseEvent = event("deep_think_close");
    public static final StatEvent deepThinkEntryEvent = event("deep_think_entry");
    public static final StatEvent deepThinkExitEvent = event("deep_think_exit");
    public static final StatEvent deepThinkStartEvent = event("deep_think_start");
    public static final StatEvent deepThinkStatusEvent = event("deep_think_status");
    public static final StatEvent directUrlEvent = event("direct_url");
    public static final StatEvent entryOpenEvent = event("entry_open");
    public static final StatEvent entryShowEvent = event("entry_show");
    public static final StatEvent errorCodeEvent = event("error_code");
    public static final StatEvent fileAddedEvent = event("file_added");
    public static final StatEvent foldEvent = event("fold");
    public static final StatEvent goButtonEvent = event("go_button");
    public static final StatEvent goButtonNewEvent = event("go_button_new");
    public static final StatEvent guideClickEvent = event("guide_click");
    public static final StatEvent guideShowEvent = event("guide_show");
    public static final StatEvent incognitoStatusEvent = event("incognito_status");
    public static final StatEvent incognitoToggleEvent = event("incognito_toggle");
    public static final StatEvent itemClickEvent = event("item_click");
    public static final StatEvent itemShowEvent = event("item_show");
    public static final StatEvent itemTapEvent = event("item_tap");
    public static final StatEvent loadResultEvent = event("load_result");
    public static final StatEvent modalityEvent = event("modality");
    public static final StatEvent moduleClickEvent = event("module_click");
    public static final StatEvent moduleToolClickEvent = event("module_tool_click");
    public static final StatEvent otherClickEvent = event("other_click");
    public static final StatEvent otherGoClickEvent = event("other_go_click");
    public static final StatEvent otherShowEvent = event("other_show");
    public static final StatEvent pageEvent = event("page");
    public static final StatEvent pageLeaveEvent = event("page_leave");
    public static final StatEvent panelShowEvent = event("panel_show");
    public static final StatEvent queryInputEvent = event("query_input");
    public static final StatEvent queryInputShowEvent = event("query_input_show");
    public static final StatEvent queryTypeClickEvent = event("query_type_click");
    public static final StatEvent requestResultEvent = event("request_result");
    public static final StatEvent sceneExposureEvent = event("scene_exposure");
    public static final StatEvent sceneTitleClickEvent = event("scene_title_click");
    public static final StatEvent sceneTitleShowEvent = event("scene_title_show");
    public static final StatEvent scholarshipFilterEvent = event("scholarship_filter");
    public static final StatEvent searchClickEvent = event("search_click");
    public static final StatEvent searchCountEvent = event("search_count");
    public static final StatEvent searchCountShowEvent = event("search_count_show");
    public static final StatEvent searchEngineClickEvent = event("search_engine_click");
    public static final StatEvent searchParamsEvent = event("search_params");
    public static final StatEvent searchTimingEvent = event("search_timing");
    public static final StatEvent startPageEvent = event("start_page");
    public static final StatEvent suggestionClickEvent = event("suggestion_click");
    public static final StatEvent suggestionDisplayEvent = event("suggestion_display");
    public static final StatEvent suggestionEnterEvent = event("suggestion_enter");
    public static final StatEvent suggestionShowEvent = event("suggestion_show");
    public static final StatEvent syncInputEvent = event("sync_input");
    public static final StatEvent tokenClickEvent = event("token_click");
    public static final StatEvent tokenGoClickEvent = event("token_go_click");
    public static final StatEvent tokenShowEvent = event("token_show");
    public static final StatEvent toolCardShowEvent = event("tool_card_show");
    public static final StatEvent toolClickEvent = event("tool_click");
    public static final StatEvent toolIdClickEvent = event("tool_id_click");
    public static final StatEvent toolIdShowEvent = event("tool_id_show");
    public static final StatEvent toolTitleShowEvent = event("tool_title_show");
    public static final StatEvent translateFromToEvent = event("translate_from_to");
    public static final StatEvent translateSceneEvent = event("translate_scene");
    public static final StatEvent typeClickEvent = event("type_click");
    public static final StatEvent typeOnlyEvent = event("type_only");
    public static final StatEvent typeSiteButtonEvent = event("type_site_button");
    public static final StatEvent typeSiteCloseEvent = event("type_site_close");
    public static final StatEvent typeSiteEvent = event("type_site");
    public static final StatEvent uploadErrorEvent = event("upload_error");
    public static final StatEvent uploadExpandEvent = event("upload_expand");
    public static final StatEvent uploadFailEvent = event("upload_fail");
    public static final StatEvent uploadOptionClickEvent = event("upload_option_click");
    public static final StatEvent uploadOptionSelectEvent = event("upload_option_select");
    public static final StatEvent uploadSceneEvent = event("upload_scene");
    public static final StatEvent uploadStartEvent = event("upload_start");
    public static final StatEvent uploadSuccessEvent = event("upload_success");
    public static final StatEvent uploadTypeEvent = event("upload_type");
    public static final StatEvent urlEvent = event("url");

    /**
     * No instances are made: every member is static.
     */
    private SearchStatKeys() {
    }

    /**
     * The third argument joins the category and the name with a dot, so each event's third value
     * starts with "search."; a new event needs only a new field with its name.
     */
    private static StatEvent event(String name) {
        return StatEvent.ofBasic(PAGE_NAME, name, EVENT_CATEGORY + "." + name);
    }

    /** Puts the search page's common params into the caller's map, replacing same-named keys. */
    public static void addCommonParams(Map<String, String> map) {
        // A null map is ignored rather than failing, so a caller may pass a map that was never
        // created.
        if (map == null) {
            return;
        }
        // ev_ct, set to the category "search", is the only key this method writes.
        map.put("ev_ct", EVENT_CATEGORY);
    }

    /** A new map that holds the common params only. */
    public static HashMap<String, String> newCommonParams() {
        // A fresh HashMap on each call, so a caller can add its own params without touching
        // another caller's map; it starts with the single entry ev_ct=search.
        HashMap<String, String> map = new HashMap<>();
        addCommonParams(map);
        return map;
    }
}
