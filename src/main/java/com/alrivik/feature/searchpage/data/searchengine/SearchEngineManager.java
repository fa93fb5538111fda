package com.alrivik.feature.searchpage.data.searchengine;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import appconfig.AppConfig;

import com.alrivik.chat_native.contentview.utils.ChatSearchUtil;

/**
 * The browser's search-engine list and the engine the user selected. The list holds the app's own
 * AI search (the default, first) with the search box's built-in address, then the engines whose
 * ids the tree names (the picker's icons); the tree gives neither their search addresses nor a
 * remote key for the list, so those addresses stay empty (a search with them builds no url). The
 * selection is kept in the app settings by engine id; init() loads both at start-up.
 */
public final class SearchEngineManager {

    public static final SearchEngineManager INSTANCE = new SearchEngineManager();

    /** A plain web search engine. */
    public static final int ENGINE_TYPE_NORMAL = 0;
    /** An AI answer engine ("ai_cn", "shenma_cn"). */
    public static final int ENGINE_TYPE_AI = 1;

    static final String KEY_SELECTED_ENGINE = "setting_search_engine_id";
    static final String KEY_OPEN_SEARCH_URL_DIRECTLY = "setting_open_search_url_directly";
    static final String KEY_SEARCH_RECORD_VISIBLE = "setting_search_record_visible";

    /** The app's own AI search engine. */
    private static final String OWN_ENGINE_ID = "ai_cn";

    /** The engine ids the tree names, in the picker's order. */
    private static final String[] ENGINE_IDS = {"baidu", "google", "bing", "sogou"};

    private final List<SearchEngineInfo> engines = new ArrayList<>();
    private String selectedId;
    private boolean initialized;

    private SearchEngineManager() {
    }

    /** Loads the engine list and the stored selection; later calls reload them. */
    public synchronized void init() {
        engines.clear();
        engines.addAll(loadEngines());
        String stored = AppConfig.getInstance().getString(KEY_SELECTED_ENGINE, "");
        if (findIndex(stored) >= 0) {
            selectedId = stored;
        } else {
            selectedId = engines.get(0).getId();
        }
        initialized = true;
    }

    private void ensureInit() {
        if (!initialized) {
            init();
        }
    }

    private static List<SearchEngineInfo> loadEngines() {
        List<SearchEngineInfo> list = new ArrayList<>();
        // The app's own AI search, the default: the search box's built-in address.
        list.add(new SearchEngineInfo(OWN_ENGINE_ID, OWN_ENGINE_ID, OWN_ENGINE_ID, ChatSearchUtil.SEARCH_URL));
        for (String id : ENGINE_IDS) {
            list.add(new SearchEngineInfo(id, id, id, ""));
        }
        return list;
    }

    private int findIndex(String id) {
        if (TextUtils.isEmpty(id)) {
            return -1;
        }
        for (int i = 0; i < engines.size(); i++) {
            if (id.equals(engines.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /** A copy of the engine list, in picker order. */
    public synchronized List<SearchEngineInfo> getEngineList() {
        ensureInit();
        return Collections.unmodifiableList(new ArrayList<>(engines));
    }

    /** The engine with this id, or null when the list has none. */
    public synchronized SearchEngineInfo getEngine(String id) {
        ensureInit();
        int index = findIndex(id);
        return index >= 0 ? engines.get(index) : null;
    }

    /** The position of the selected engine in getEngineList(). */
    public synchronized int getSelectedIndex() {
        ensureInit();
        return Math.max(0, findIndex(selectedId));
    }

    public synchronized SearchEngineInfo getSelectedEngine() {
        ensureInit();
        return engines.get(getSelectedIndex());
    }

    public SearchEngineInfo getCurrentEngine() {
        return getSelectedEngine();
    }

    public String getSelectedEngineId() {
        return getSelectedEngine().getId();
    }

    public String getCurrentEngineId() {
        return getSelectedEngineId();
    }

    public String getCurrentEngineKey() {
        return getSelectedEngineId();
    }

    /**
     * Selects the engine at this position of getEngineList() and stores it; false for a position
     * outside the list.
     */
    public synchronized boolean selectEngine(int pos) {
        ensureInit();
        if (pos < 0 || pos >= engines.size()) {
            return false;
        }
        selectedId = engines.get(pos).getId();
        AppConfig.getInstance().putString(KEY_SELECTED_ENGINE, selectedId);
        return true;
    }

    /** ENGINE_TYPE_AI for the AI answer engines, else ENGINE_TYPE_NORMAL. */
    public int getEngineType() {
        String id = getSelectedEngineId();
        return "ai_cn".equals(id) || "shenma_cn".equals(id) ? ENGINE_TYPE_AI : ENGINE_TYPE_NORMAL;
    }

    /** The selected engine's search address for an already encoded query. */
    public String getSearchUrl(String encodedQuery) {
        return getSelectedEngine().buildSearchUrl(encodedQuery);
    }

    /**
     * The template ("%s" for the query) of the engine whose host is referUrl's host, else the
     * selected engine's.
     */
    public synchronized String getSearchUrlTemplate(String referUrl) {
        ensureInit();
        if (!TextUtils.isEmpty(referUrl)) {
            String host = Uri.parse(referUrl).getHost();
            if (!TextUtils.isEmpty(host)) {
                for (SearchEngineInfo engine : engines) {
                    if (host.equalsIgnoreCase(engine.getHost())) {
                        return engine.getUrlTemplate();
                    }
                }
            }
        }
        return getSelectedEngine().getUrlTemplate();
    }

    /** Whether a search-engine address opens as a page instead of rerunning the search. */
    public boolean isOpenSearchUrlDirectly() {
        return AppConfig.getInstance().getBoolean(KEY_OPEN_SEARCH_URL_DIRECTLY, false);
    }

    /** Whether search result pages are kept in the history lists. */
    public boolean isSearchRecordVisible() {
        return AppConfig.getInstance().getBoolean(KEY_SEARCH_RECORD_VISIBLE, true);
    }
}
