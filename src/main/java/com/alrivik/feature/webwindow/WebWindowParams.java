/*
 * Holds the settings for a page load as public fields, plus key-value maps for objects, string
 * extras and stat parameters that are created on first write and are null until then. Each
 * instance starts from the defaults set by field initializers and then by the constructor. The
 * LOAD_FROM_ source codes are numbered 1 upward by one static counter in the order the static
 * initializers run, so their values hang on the exact declaration order, with bare counter calls
 * keeping gaps. toStatJson maps loadFromWhere to a source label and adds core business info and
 * app state from the object map.
 */
package com.alrivik.feature.webwindow;

import android.text.TextUtils;

import com.uc.compass.base.CommonUtil;
import com.alrivik.chat.upload.serivce.UploadSession;
import com.alrivik.feature.webwindow.webview.WebPageInfo;
import com.alrivik.feature.webwindow.webview.WebViewSettings;
import com.alrivik.feature.webwindow.webview.WebWindowActionInterceptor;
import pagestate.PageState;
import searchimage.SearchImgState;
import app.webvideo.HistoryEntryInfo;
import webviewlistener.WebViewReadyListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebWindowParams {

    /**
     * Next code to hand out; it must stay declared above every LOAD_FROM_ constant, because static
     * initializers run in text order and a later declaration would reset it to 1 after some codes
     * were already issued.
     */
    private static int nextConstant = 1;
    /**
     * Returns the current counter and then increments it, so the first call yields 1, the next 2,
     * and so on.
     */
    private static int generateConstant() {
        return nextConstant ++;
    }
    public String url;
    public String curUrl;
    public String pageTitle;
    public String referUrl;
    public String searchQuery;
    public String keyword;
    public String searchEngine;
    public String tabId;
    public String referrer;
    public int sourceType;


    public boolean needReload;

    public String channel;

    public String scene;

    public boolean isFromExternal = false;

    /** The page was opened from a relay (send-to-phone) message. */
    public boolean fromRelay;

    public UploadSession uploadSession;

    public int tabIndex;

    public String appId;

    public String bizType;

    public boolean isFullScreen;

    public String sessionId;

    public String traceId;

    public String shareText;

    public String customUa;

    public String startParam;

    public SearchImgState tabInfo;

    public PageState pageState;

    public String lastTabId;
    public boolean canGoBack;
    public boolean canGoForward;
    public boolean isSecure;
    public boolean isLoading;
    public boolean isPrerender;
    public boolean isHomePage;
    public int loadFromWhere;
    public boolean isBackStack;
    public boolean isIncognito;
    public boolean isExpanded;
    public boolean isPinned;
    public boolean needSync;
    public boolean isVisible;
    public boolean isSelected;
    public boolean needRestore;
    public boolean hasPendingLoad;
    public boolean isRedirect;
    public boolean isUploading;
    public String pageTag;
    public String extraTag;

    public WebPageInfo webViewDelegate;
    /** Told when the opened window's web view is ready. */
    public WebViewReadyListener webViewCallback;
    public WebWindowActionInterceptor actionInterceptor;
    /**
     * Arbitrary objects set by putObject and read by getObject, getValue and toStatJson; null
     * until the first write.
     */
    private HashMap<String, Object> params;
    /**
     * Set whole by setRequestHeaders; the map is held as given, not copied.
     */
    private HashMap<String, String> requestHeaders;
    private HistoryEntryInfo pageConfig;
    /**
     * Copied into toStatJson's output under coreBizInfo only when it is neither null nor empty.
     */
    private HashMap<String, String> coreBizInfo;

    /**
     * Field initializers such as openType, windowType and mode run before this body, which then
     * sets the remaining defaults.
     */
    public WebWindowParams() {
        tabId = null;
        curUrl = null;
        customUa = null;
        pageTitle = null;
        // searchQuery, appId, bizType, sessionId and traceId start as "" while url, keyword and
        // most other strings start as null.
        searchQuery = "";
        url = null;
        keyword = null;
        channel = null;
        referrer = null;
        scene = null;
        isFromExternal = false;
        // -1 marks no tab index; lastTabId below likewise holds the string "-1".
        tabIndex = -1;
        needReload = false;
        appId = "";
        bizType = "";
        isFullScreen = false;
        sessionId = "";
        traceId = "";
        tabInfo = null;
        startParam = null;
        shareText = null;
        lastTabId = String.valueOf(-1);
        canGoBack = true;
        canGoForward = true;
        isSecure = false;
        isLoading = false;
        // Reads the static LOAD_FROM_WEB, already 2 because class initialization finishes before
        // any instance is built; toStatJson reports this default as "unknown".
        loadFromWhere = LOAD_FROM_WEB;
        isHomePage = false;
        sourceType = 1;
        isIncognito = false;
        isExpanded = false;
        isPinned = false;
        needSync = false;
        isVisible = true;
        isBackStack = false;
        isSelected = true;
        needRestore = false;
        isRedirect = false;
        isUploading = false;
        hasPendingLoad = false;
        isPrerender = false;
        showToolbar = true;
        isBookmarked = false;
        pageTag = "";
        isFinished = false;
        hasError = false;
    }

    /**
     * Codes are assigned 1, 2, 3 ... in declaration order: LOAD_FROM_SOURCE_01 is 1, LOAD_FROM_WEB
     * 2, LOAD_FROM_BOOKMARK 4 and LOAD_FROM_HISTORY 5. Inserting, removing or reordering any line
     * here shifts every later value.
     */
    public static final int LOAD_FROM_SOURCE_01 = generateConstant();
    public static final int LOAD_FROM_WEB = generateConstant();
    public static final int LOAD_FROM_SOURCE_02 = generateConstant();
    public static final int LOAD_FROM_BOOKMARK = generateConstant();
    public static final int LOAD_FROM_HISTORY = generateConstant();
    public static final int LOAD_FROM_SOURCE_03 = generateConstant();
    public static final int LOAD_FROM_SOURCE_04 = generateConstant();
    public static final int LOAD_FROM_SOURCE_05 = generateConstant();
    public static final int LOAD_FROM_SOURCE_06 = generateConstant();
    public static final int LOAD_FROM_SOURCE_07 = generateConstant();
    public static final int LOAD_FROM_SOURCE_08 = generateConstant();
    public static final int LOAD_FROM_SOURCE_09 = generateConstant();
    public static final int LOAD_FROM_SOURCE_10 = generateConstant();
    public static final int LOAD_FROM_SOURCE_11 = generateConstant();
    public static final int LOAD_FROM_SOURCE_12 = generateConstant();
    /**
     * LOAD_FROM_URL_HISTORY is 16 and LOAD_FROM_URL_A, B and C are 17, 18 and 19;
     * LOAD_FROM_BOOKSHELF below is 26.
     */
    public static final int LOAD_FROM_URL_HISTORY = generateConstant();
    public static final int LOAD_FROM_URL_A = generateConstant();
    public static final int LOAD_FROM_URL_B = generateConstant();
    public static final int LOAD_FROM_URL_C = generateConstant();
    public static final int LOAD_FROM_SOURCE_13 = generateConstant();
    public static final int LOAD_FROM_SOURCE_14 = generateConstant();
    public static final int LOAD_FROM_SOURCE_15 = generateConstant();
    public static final int LOAD_FROM_SOURCE_16 = generateConstant();
    public static final int LOAD_FROM_SOURCE_17 = generateConstant();
    public static final int LOAD_FROM_SOURCE_18 = generateConstant();
    public static final int LOAD_FROM_BOOKSHELF = generateConstant();
    public static final int LOAD_FROM_SOURCE_19 = generateConstant();
    public static final int LOAD_FROM_SOURCE_20 = generateConstant();
    public static final int LOAD_FROM_SOURCE_21 = generateConstant();

    /**
     * 30, after LOAD_FROM_SOURCE_21 took 29.
     */
    public static final int LOAD_FROM_SEARCH = generateConstant();

    public static final int LOAD_FROM_SOURCE_22 = generateConstant();

    /**
     * LOAD_FROM_NAVI gets 32; the novel history, bookstore history, bookshelf history and user
     * center codes below take 35 to 38, and LOAD_FROM_QRCODE ends this run at 43.
     */
    public static final int LOAD_FROM_NAVI = generateConstant();

    public static final int LOAD_FROM_SOURCE_23 = generateConstant();
    public static final int LOAD_FROM_SOURCE_24 = generateConstant();
    public static final int LOAD_FROM_HISTORY_NOVEL = generateConstant();
    public static final int LOAD_FROM_BOOKSTORE_HISTORY = generateConstant();
    public static final int LOAD_FROM_BOOKSHELF_HISTORY = generateConstant();
    public static final int LOAD_FROM_USER_CENTER = generateConstant();
    public static final int LOAD_FROM_SOURCE_25 = generateConstant();
    public static final int LOAD_FROM_SOURCE_26 = generateConstant();
    public static final int LOAD_FROM_SOURCE_27 = generateConstant();
    public static final int LOAD_FROM_SOURCE_28 = generateConstant();
    public static final int LOAD_FROM_QRCODE = generateConstant();

    /**
     * Blank finals: each must be assigned exactly once, in the static block below, which runs
     * after LOAD_FROM_QRCODE took 43.
     */
    public static final int LOAD_FROM_SOURCE_29;
    public static final int LOAD_FROM_SOURCE_30;
    public static final int LOAD_FROM_SOURCE_31;
    public static final int LOAD_FROM_NOVEL_AUDIO;
    public static final int LOAD_FROM_NOVEL_PLAYER_BACK;
    public static final int LOAD_FROM_PLAYLIST;
    public static final int LOAD_FROM_SOURCE_32;
    public static final int LOAD_FROM_SOURCE_33;
    public static final int LOAD_FROM_SOURCE_34;
    public static final int LOAD_FROM_SOURCE_35;

    // 未命名的取值也要占位，保证后续常量的数值不变
    static {
        // These bare calls consume 44 and 45, so LOAD_FROM_SOURCE_29 gets 46; in the same way
        // LOAD_FROM_SOURCE_30 gets 48, LOAD_FROM_SOURCE_31 51, LOAD_FROM_NOVEL_AUDIO 52,
        // LOAD_FROM_NOVEL_PLAYER_BACK 54 and LOAD_FROM_PLAYLIST 55.
        generateConstant();
        generateConstant();
        LOAD_FROM_SOURCE_29 = generateConstant();
        generateConstant();
        LOAD_FROM_SOURCE_30 = generateConstant();
        generateConstant();
        generateConstant();
        LOAD_FROM_SOURCE_31 = generateConstant();
        LOAD_FROM_NOVEL_AUDIO = generateConstant();
        generateConstant();
        LOAD_FROM_NOVEL_PLAYER_BACK = generateConstant();
        LOAD_FROM_PLAYLIST = generateConstant();
        LOAD_FROM_SOURCE_32 = generateConstant();
        LOAD_FROM_SOURCE_33 = generateConstant();
        LOAD_FROM_SOURCE_34 = generateConstant();
        LOAD_FROM_SOURCE_35 = generateConstant();
        // Consumes 60, after LOAD_FROM_SOURCE_35 took 59.
        generateConstant();
    }

    /**
     * Issued after the static block, so LOAD_FROM_DEFAULT is 61 and this run ends with
     * LOAD_FROM_DOWNLOAD_PAGE at 66.
     */
    public static final int LOAD_FROM_DEFAULT = generateConstant();
    public static final int LOAD_FROM_SOURCE_HISTORY = generateConstant();
    public static final int LOAD_FROM_SEARCH_URL = generateConstant();
    public static final int LOAD_FROM_PRESET = generateConstant();
    public static final int LOAD_FROM_RECENT = generateConstant();
    public static final int LOAD_FROM_DOWNLOAD_PAGE = generateConstant();

    /** The text searched for from the search page. */
    public String query;
    /** The kind of search; SEARCH_TYPE_NORMAL or a named mode such as "ai_deep_think". */
    public String searchType;
    public static final String SEARCH_TYPE_NORMAL = "normal";

    /**
     * What the search page asks to load: one of the LOAD_TYPE_ values, or the TAB_ value of the
     * result tab it opens; 0 when none is set.
     */
    public int loadType;
    /**
     * The values 1 to 8 do not overlap, so the single loadType int can carry either a load kind or
     * a result tab.
     */
    public static final int LOAD_TYPE_SEARCH = 1;
    public static final int LOAD_TYPE_FILE_SEARCH = 2;
    public static final int LOAD_TYPE_ENGINE = 3;
    public static final int TAB_WEB = 4;
    public static final int TAB_IMAGE = 5;
    public static final int TAB_ENGINEERING = 6;
    public static final int TAB_BUSINESS = 7;
    public static final int TAB_DOC_TRANSLATE = 8;

    /** Set when the page is opened by a search started from the search page. */
    public boolean fromSearchPage;
    /** How the search text was put in (typed, pasted, voice ...), as the search stat reports it. */
    public int inputSource;
    /** The search page's source code for the search. */
    public int source;
    public boolean hasSearchWebInfo;
    public String searchFrom;
    public String searchUrl;
    public boolean isSearch;
    /** Keep the search page's window open under the result page. */
    public boolean keepSearchWindow;
    /** The search page's window mode (SearchActionParam.windowMode). */
    public int windowMode;
    public String aiToolId;
    public String aiEntry;
    public String searchQi;
    public String qiType;
    /** The web view asked for by id; "-1" asks for a new one. */
    public String webViewId;
    public boolean newWebView;
    public boolean forceNewWebView;

    public  WebViewSettings webViewSettings;
    public int pageType;
    public boolean showToolbar;
    public boolean isBookmarked;
    public Map<String, String> extraParams;
    public boolean isFinished;
    public boolean hasError;
    public boolean isNightMode;

    /** How the page is opened; one of the OPEN_TYPE_ values. */
    public int openType = OPEN_TYPE_NORMAL;
    /**
     * Plain fixed codes 0 to 6, set directly rather than taken from the counter, so adding
     * LOAD_FROM_ constants never changes them.
     */
    public static final int OPEN_TYPE_NORMAL = 0;
    public static final int OPEN_TYPE_NEW_WINDOW = 1;
    public static final int OPEN_TYPE_WINDOW = 2;
    public static final int OPEN_TYPE_WEB = 3;
    public static final int OPEN_TYPE_SEARCH = 4;
    public static final int OPEN_TYPE_INPUT_URL = 5;
    public static final int OPEN_TYPE_FLOATING_PLAYER = 6;

    /** The window the page goes into; one of the WINDOW_TYPE_ values. */
    public int windowType = WINDOW_TYPE_NORMAL;
    public static final int WINDOW_TYPE_NORMAL = 0;
    public static final int WINDOW_TYPE_NEW = 1;

    /** Whether the page may scroll; a caller turns it off for a fixed page. */
    public boolean allowScroll = true;

    /** The answer of the weex-app check that a deeplink load waited for. */
    public boolean flag;

    /** How the page is shown; DEFAULT_MODE unless a caller asks otherwise. */
    public int mode = DEFAULT_MODE;
    public static final int DEFAULT_MODE = 0;
    /** The window style the page asks for; 0 when none is set. */
    public int style;

    /** Where the URL came from; one of the URL_FROM_ values, 0 when none is set. */
    public int urlFrom;
    public static final int URL_FROM_LINK = 1;

    /** Whether the window shows its top bar. */
    public boolean topBarVisible;

    /** The entry the page is opened from, such as "camera". */
    public String entry;

    /** The action a JS search asks for; 0 when none is set. */
    public int action;
    /** Whether the opened page shows a back button: 1 shows it, 0 leaves it to the page. */
    public int showBack;

    /**
     * Filled by putStatParam and handed out by getStatParams; null until the first write.
     */
    private HashMap<String, String> statParams;

    /**
     * An empty or null key is ignored. The map is created on first write.
     */
    public void putStatParam(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (statParams == null) {
            statParams = new HashMap<>();
        }
        statParams.put(key, value);
    }

    /**
     * Returns the internal map itself, or null before the first putStatParam.
     */
    public HashMap<String, String> getStatParams() {
        return statParams;
    }

    /**
     * Creates extraParams on first use, then puts the pair, replacing any value already under the
     * same key.
     */
    public void putExtra(String key, String value) {
        if (extraParams == null){
            extraParams = new HashMap<>();
        }
        extraParams.put(key, value);
    }

    /**
     * Returns null when nothing was ever stored or the key is empty; otherwise the stored object,
     * which is also null for a key never put.
     */
    public Object getObject(String key) {
        if (params == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return params.get(key);
    }

    /**
     * Past the same guard as getObject, the lookup, the default value and the type check are left
     * to CommonUtil.valueFromMap.
     */
    public <T> T getValue(String key, T defaultValue, Class<T> tClass) {
        if (params == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return CommonUtil.valueFromMap(params,key,defaultValue,tClass);
    }

    /**
     * Returns the live map behind putObject, so changes through it show up in this object; null
     * before the first write.
     */
    public HashMap<String, Object> getParams() {
        return params;
    }

    /**
     * Returns the live extraInfo map, or null before the first write or after
     * putAllExtraInfo(null).
     */
    public HashMap<String, String> getExtraInfo() {
        return extraInfo;
    }

    /**
     * from starts as "unknown" and each check below compares loadFromWhere with one code; the
     * codes are distinct, so at most one check matches. E.g. loadFromWhere 32 (LOAD_FROM_NAVI)
     * gives "navi", while the default LOAD_FROM_WEB keeps "unknown".
     */
    public JSONObject toStatJson() {
        JSONObject jo = new JSONObject();
        String from = "unknown";

        if (loadFromWhere == LOAD_FROM_BOOKSHELF) {
            from = "bookshelf";
        }

        if (loadFromWhere == LOAD_FROM_BOOKMARK) {
            from = "bookmark";
        }

        if (loadFromWhere == LOAD_FROM_HISTORY) {
            from = "history";
        }
        if (loadFromWhere == LOAD_FROM_HISTORY_NOVEL) {
            from = "history_novel";
        }
        //书城历史记录
        if (loadFromWhere == LOAD_FROM_BOOKSTORE_HISTORY) {
            from = "bookstore_his";
        }
        //书架历史记录
        if (loadFromWhere == LOAD_FROM_BOOKSHELF_HISTORY) {
            from = "bookshelf_his";
        }
        if (loadFromWhere == LOAD_FROM_USER_CENTER) {
            from = "user_center";
        }

        if (loadFromWhere == LOAD_FROM_NAVI) {
            from = "navi";
        }
        int loadWhere = loadFromWhere;
        // The three URL codes 17, 18 and 19 all report as "url".
        if(loadWhere == LOAD_FROM_URL_A || loadWhere == LOAD_FROM_URL_B || loadWhere == LOAD_FROM_URL_C){
            from = "url";
        }

        if (loadWhere == LOAD_FROM_URL_HISTORY) {
            from = "url_history";
        }

        // The three novel reader codes (52, 54, 55) share from "novel_reader" and differ only in
        // the audioOptions put under extra_params; here action "audio-start" with from
        // "smart-panel".
        if (loadWhere == WebWindowParams.LOAD_FROM_NOVEL_AUDIO) {
            from = "novel_reader";
            try {
                JSONObject audioOptions = new JSONObject();
                audioOptions.put("action", "audio-start");
                audioOptions.put("from", "smart-panel");
                JSONObject extraParams = new JSONObject();
                extraParams.put("audioOptions", audioOptions);
                // A JSONException while building this is dropped; extra_params is then left out,
                // while from is still set below.
                jo.put("extra_params", extraParams);
            } catch (JSONException e) {
            }
        }

        if (loadWhere == LOAD_FROM_NOVEL_PLAYER_BACK) {
            from = "novel_reader";
            try {
                JSONObject audioOptions = new JSONObject();
                audioOptions.put("action", "back-to-origin-page");
                audioOptions.put("from", "player");
                JSONObject extraParams = new JSONObject();
                extraParams.put("audioOptions", audioOptions);
                jo.put("extra_params", extraParams);
            } catch (JSONException e) {
            }
        }

        // Besides its own action and from, this one also sets autoplay true in audioOptions.
        if (loadWhere == LOAD_FROM_PLAYLIST) {
            from = "novel_reader";
            try {
                JSONObject audioOptions = new JSONObject();
                audioOptions.put("action", "show-playlist");
                audioOptions.put("autoplay", true);
                audioOptions.put("from", "player-list");
                JSONObject extraParams = new JSONObject();
                extraParams.put("audioOptions", audioOptions);
                jo.put("extra_params", extraParams);
            } catch (JSONException e) {
            }
        }
        if (loadFromWhere == LOAD_FROM_SEARCH) {
            from = "search";
        }
        if (loadFromWhere == LOAD_FROM_QRCODE) {
            from = "qrcode";
        }
        // One try covers the last four puts, so a JSONException here leaves the keys after it out
        // of the result.
        try {
            if(coreBizInfo != null && !coreBizInfo.isEmpty()){
                jo.put("coreBizInfo", new JSONObject(coreBizInfo));
            }
            // Only a JSONObject stored under this key is copied, as sc_app_state; a value of any
            // other type, or none, is skipped.
            Object obj = getObject("key_sc_novel_app_state_info");
            if (obj instanceof JSONObject) {
                jo.put("sc_app_state",obj);
            }
            jo.put("from", from);
            // The raw code goes in next to its label, so codes without a label of their own can
            // still be told apart, e.g. "unknown" with 2.
            jo.put("loadFromWhere",loadFromWhere);
        } catch (JSONException e) {

        }
        return jo;
    }

    /**
     * Returns the map passed to setRequestHeaders itself, or null if none was set.
     */
    public HashMap<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public HistoryEntryInfo getPageConfig() {
        return pageConfig;
    }

    public HashMap<String, String> getCoreBizInfo() {
        return coreBizInfo;
    }

    /**
     * An empty or null key is dropped; the map is created on first write, and a later put with the
     * same key replaces the value.
     */
    public void putObject(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (this.params == null) {
            this.params = new HashMap<>();
        }
        this.params.put(key, value);
    }

    /**
     * Same rules as putObject, for string values kept in extraInfo.
     */
    public void putExtraInfo(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (extraInfo == null) {
            extraInfo = new HashMap<>();
        }
        extraInfo.put(key, value);
    }

    /**
     * A null argument clears extraInfo to null; otherwise every pair is merged in, overwriting
     * values under keys already present.
     */
    public void putAllExtraInfo(HashMap<String, String> extras) {
        if (extras == null) {
            extraInfo = null;
        } else {
            if (extraInfo == null) {
                extraInfo = new HashMap<>();
            }
            extraInfo.putAll(extras);
        }
    }


    /**
     * Keeps the given map itself, replacing any earlier one; null clears it.
     */
    public void setRequestHeaders(HashMap<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public void setPageConfig(HistoryEntryInfo pageConfig) {
        this.pageConfig = pageConfig;
    }

    /**
     * Held as given; toStatJson reads it each time it runs.
     */
    public void setCoreBizInfo(HashMap<String, String> coreBizInfo) {
        this.coreBizInfo = coreBizInfo;
    }

    /**
     * String extras filled by putExtraInfo and putAllExtraInfo; null until the first write.
     */
    private	HashMap<String, String> extraInfo;

}
