/*
 * Decides whether a URL is a search results page, a search API address or a vertical search page,
 * and turns such URLs or window params into open or load requests sent on the message bus. The
 * matchers share static flags and regexes that loadConfig fills from remote config the first time
 * any matcher needs them. The open paths (tryOpenSearchWeb, interceptSearchWebUrl, openSearchWeb)
 * go through openSearchWebWindow or openSearchWebPage, which both build a Bundle with buildBundle
 * and send MSG_OPEN_SEARCH_WEB_WINDOW. loadSearchWebPage instead sets window extras and sends
 * LOAD_URL, and saveSearchInputHistory decides whether a search goes into input history.
 */
package com.alrivik.feature.searchweb;

import android.os.Bundle;
import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineManager;
import com.alrivik.feature.searchpage.inputhistory.InputHistoryManager;
import com.alrivik.feature.searchweb.model.SearchSwitchPageStyleCmsData;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.searchweb.window.sgi.AiSearchSwitch;
import com.alrivik.feature.searchweb.window.sgi.SearchWindowUtil;
import com.alrivik.feature.webwindow.AppendImportJob;
import com.alrivik.feature.webwindow.TabConfigEntry;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.data.SearchImg;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.util.UrlValidator;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import channel.ChannelManager;
import cms.CmsConfig;
import compass.url.CompassUrlRewriter;
import privacy.ConfigManager2;
import fv2.KeyValueStore;
import log.LogUtil;
import messagebus.MessageBus;
import multiinstance.AudioBinderInterface;
import pagestyle.SearchPageProcessCenter;
import searchimage.SearchImgState;
import util.StringUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every field and method is static, so the config state and mode flags are shared by all callers
 * in the process.
 */
public class SearchWebHelper {

    /**
     * Stays false until loadConfig runs, so it is read through isSearchWebEnabled or after a
     * matcher has loaded the config.
     */
    private static boolean searchWebEnabled = false;
    private static boolean searchWebMode = false;
    private static boolean searchPageInited = false;
    private static Pattern searchPagePattern;
    private static Pattern searchApiPattern;

    // 垂搜
    private static Pattern verticalSearchPagePattern;
    /**
     * The vertical patterns are checked only by isVerticalSearchUrl and isVerticalSearchApiUrl.
     */
    private static Pattern verticalSearchApiPattern;

    /**
     * Group 1 captures the path segment after /s/ and group 2 the value of a pageid query
     * parameter; getPageId relies on this group order.
     */
    private static Pattern pageIdPattern;
    /**
     * Set only as the last step of loadConfig, so if a configured regex fails to compile
     * (Pattern.compile throws PatternSyntaxException) the next call tries the whole load again.
     */
    private static boolean configLoaded = false;

    /**
     * Reads the enable flag from the key-value store and each regex from the CMS config, falling
     * back to the built-in pattern. The patterns are compiled once, so later config changes are
     * not read again in this process.
     */
    private static void loadConfig() {
        if (configLoaded) {
            return;
        }
        // Only the exact string "1" enables the feature; any other value, such as "true" or "",
        // turns every search matcher off.
        searchWebEnabled = "1".equals(KeyValueStore.getString("enable_search_web_window", "1"));
        // The built-in page regex needs the path /s, optionally followed by one segment, and then
        // a '?': "/s?q=a" and "/s/abc?q=a" match, but "/s" with no query string does not.
        searchPagePattern = Pattern.compile(CMSService.getInstance().getParamConfig("search_web_page_regex",
                "^https?:\\/\\/((.*?\\.)?(sm|quark)\\.cn|test-quark\\.sm\\.alibaba-inc\\.com)\\/s(\\/[^?]+)?\\?"));
        // The same host list as the page regex, with the path /ai/s instead of /s.
        searchApiPattern = Pattern.compile(CMSService.getInstance().getParamConfig("search_api_regex",
                "^https?:\\/\\/((.*?\\.)?(sm|quark)\\.cn|test-quark\\.sm\\.alibaba-inc\\.com)\\/ai\\/s(\\/[^?]+)?\\?"));

        // 垂搜
        verticalSearchPagePattern = Pattern.compile(CMSService.getInstance().getParamConfig("vertical_search_web_page_regex",
                "^https?:\\/\\/((.*?\\.)?(sm|quark)\\.cn|(test-quark\\.sm|pre-sm-websearch-express)\\.alibaba-inc\\.com)\\/vsearch(\\/[^?]+)\\?"));
        // Unlike the page regexes, the segment after /vsearch is required here and in the page
        // variant, so "/vsearch?q=a" does not match while "/vsearch/news?q=a" does.
        verticalSearchApiPattern = Pattern.compile(CMSService.getInstance().getParamConfig("vertical_search_api_regex",
                "^https?:\\/\\/((.*?\\.)?(sm|quark)\\.cn|(test-quark\\.sm|pre-sm-websearch-express)\\.alibaba-inc\\.com)\\/ai\\/vsearch(\\/[^?]+)\\?"));

        // Used with find(), so it can match in several places in one URL; getPageId decides which
        // match wins.
        pageIdPattern = Pattern.compile(CMSService.getInstance().getParamConfig("search_web_pageid_regex",
                "(?:\\/s\\/([^?]+)|[?&]pageid=([^&]+))"));
        configLoaded = true;
    }

    public static void setSearchWebMode(boolean mode) {
        searchWebMode = mode;
    }

    public static boolean isSearchWebMode() {
        return searchWebMode;
    }

    /** Set once the search page presenter has finished its init. */
    public static void setSearchPageInited(boolean inited) {
        searchPageInited = inited;
    }

    /**
     * With the AI search API switch on, a URL counts when it matches the API regex, or else the
     * vertical API regex (if that switch is on) or the vertical page check; the plain page regex
     * is not tried in that branch. With the switch off, the answer is the same as isSearchWebUrl.
     */
    public static boolean isSearchApiUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        loadConfig();
        if (!searchWebEnabled) {
            return false;
        }
        if (SearchWindowUtil.isAiSearchApiEnabled()) {
            if (searchApiPattern.matcher(url).find()) {
                return true;
            }
            if (SearchWindowUtil.isVerticalSearchApiEnabled()) {
                return isVerticalSearchApiUrl(url);
            }
            // With the vertical API switch off, vertical search pages still count as API URLs.
            return isVerticalSearchUrl(url);
        }
        return isSearchWebUrl(url);
    }

    /**
     * True for a URL that matches the page regex, or for a vertical search page that also has a
     * non-empty qtab parameter.
     */
    public static boolean isSearchWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        loadConfig();
        if (!searchWebEnabled) {
            return false;
        }

        if (searchPagePattern.matcher(url).find()) {
            return true;
        }

        //垂搜
        return isVerticalSearchUrl(url);
    }

    /**
     * Uses the built-in page regex and reads the flag directly, so CMS regex overrides do not
     * change it and vertical search URLs are not accepted.
     */
    public static boolean isSearchPageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!"1".equals(KeyValueStore.getString("enable_search_web_window", "1"))) {
            return false;
        }
        Pattern pattern = Pattern.compile("^https?:\\/\\/((.*?\\.)?(sm|quark)\\.cn|test-quark\\.sm\\.alibaba-inc\\.com)\\/s(\\/[^?]+)?\\?");
        return pattern.matcher(url).find();
    }

    /**
     * Returns "" for any URL that is neither a search page nor a search API URL, and also when
     * nothing matches. A path match replaces any pageid value found before it; a pageid value is
     * taken only while the result is still empty, so the first one wins.
     */
    public static String getPageId(String url) {
        if (!isSearchWebUrl(url) && !isSearchApiUrl(url)) {
            return "";
        }
        Matcher matcher = pageIdPattern.matcher(url);
        String result = "";
        // For example, ".../s/abc?pageid=xyz" gives "abc", and ".../s?pageid=x&pageid=y" gives
        // "x".
        while (matcher.find()) {
            if (matcher.group(1) != null) {
                result = matcher.group(1);
            } else if (matcher.group(2) != null && TextUtils.isEmpty(result)) {
                result = matcher.group(2);
            }
        }
        return result;
    }

    /**
     * The same check as getPageId, so the result is true only when a non-empty id was found.
     */
    public static boolean hasPageId(String url) {
        if (!isSearchWebUrl(url) && !isSearchApiUrl(url)) {
            return false;
        }
        String id = getPageId(url);
        return !TextUtils.isEmpty(id);
    }

    /**
     * A search page URL or a search API URL, as getPageId accepts them.
     */
    public static boolean isSearchUrl(String url) {
        return isSearchWebUrl(url) || isSearchApiUrl(url);
    }

    /**
     * The address a search loads. A given url is used as it is; otherwise the selected engine's
     * search URL for the encoded query. With a scene (modality or frame_scene), the window's String
     * params are put on the URL as well.
     */
    public static String buildSearchUrl(String query, String url, boolean isPreQuery, String scene, WebWindowParams params) {
        // A url that is given wins outright: the query, scene and params are all ignored.
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        // A null or empty query gives the engine URL for an empty encoded query.
        String enQuery = TextUtils.isEmpty(query) ? "" : UrlValidator.encode(query);
        String sUrl = SearchEngineManager.INSTANCE.getSearchUrl(enQuery);
        // Entries with an empty key or a value that is not a String are skipped; each other entry
        // is set on the URL in map iteration order.
        if (!TextUtils.isEmpty(scene) && params != null && params.getParams() != null) {
            for (Map.Entry<String, Object> e : params.getParams().entrySet()) {
                if (e == null || TextUtils.isEmpty(e.getKey()) || !(e.getValue() instanceof String)) {
                    continue;
                }
                sUrl = URLUtil.setParam(sUrl, e.getKey(), (String) e.getValue(), true);
            }
        }
        return sUrl;
    }

    public static boolean isSearchWebEnabled() {
        loadConfig();
        return searchWebEnabled;
    }

    /**
     * Search results are loaded ahead (prerendered) into a search web window only through the
     * search web turbo handler, which is used while the search web is enabled.
     */
    public static boolean isPrerenderEnabled() {
        return isSearchWebEnabled();
    }

    /**
     * Here tabId holds the URL to check, and bizArgs is passed through to the bundle.
     */
    public static boolean tryOpenSearchWeb(WebWindowParams webWindowParams, int windowStackIndex, Map<String, String> bizArgs) {
        if (isSearchWebUrl(webWindowParams.tabId)) {
            loadSearchWebUrl(webWindowParams, windowStackIndex, bizArgs);
            return true;
        }
        return false;
    }

    /**
     * Non-secure params always load into the current stack. Secure params load there only when the
     * given window shows the home page or no page and the current window is a WebWindow; in every
     * other case a WebWindow is created in a new stack. The result is true whenever the URL is a
     * search URL.
     */
    public static boolean interceptSearchWebUrl(WebWindowParams webWindowParams, AppendImportJob job, WindowManager2 windowManager2, WebWindow webWindow) {
        if (isSearchWebUrl(webWindowParams.tabId)) {
            if (webWindowParams.isSecure) {
                if (webWindow != null && (webWindow.isInHomePage() || webWindow.isNonePage())) {
                    AbsWindow win = windowManager2.getCurrentWindow();
                    if (win instanceof WebWindow) {
                        loadSearchWebUrl(webWindowParams, windowManager2.getCurrentStackIndex(), null);
                    } else {
                        job.createWebWindowInNewStack(webWindowParams.tabId, true, false, true, webWindowParams.canGoForward, webWindowParams.isBackStack, webWindowParams);
                    }
                } else {
                    job.createWebWindowInNewStack(webWindowParams.tabId, true, false, true, webWindowParams.canGoForward, webWindowParams.isBackStack, webWindowParams);
                }
            } else {
                loadSearchWebUrl(webWindowParams, windowManager2.getCurrentStackIndex(), null);
            }
            return true;
        }
        return false;
    }

    /**
     * Opens the URL with no enter or exit animation and the quark loading view off; the progress
     * bar is shown only while quark loading is disabled.
     */
    public static boolean openSearchWeb(String url, boolean addToSearchChannel) {
        if (isSearchWebUrl(url)) {
            if (addToSearchChannel) {
                WebWindowParams params = new WebWindowParams();
                params.tabId = url;
                params.loadFromWhere = WebWindowParams.LOAD_FROM_SEARCH;
                // The params record the URL as tabId and mark it as loaded from search before it
                // is added to the channel.
                ChannelManager.getInstance().add(url, params, "swi");
            }
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("W_ENTER_ANI", "0");
            hashMap.put("W_EXIT_ANI", "0");
            hashMap.put("W_ENTER_QUARK_LOADING", "0");
            hashMap.put("W_ENTER_PROGRESS_LOADING", AiSearchSwitch.isQuarkLoadingEnabled() ? "0" : "1");
            // loadFromWhere and position are -1, so buildBundle leaves out windowStackIndex.
            openSearchWebPage(url, -1, "", "", hashMap, false, false, -1);
            return true;
        }
        return false;
    }

    /**
     * The keyword is taken from scene first, then from query. When request headers are present and
     * neither is set, the q parameter of tabId is used instead.
     */
    private static void loadSearchWebUrl(WebWindowParams webWindowParams, int windowPosition, Map<String, String> bizArgs) {
        String keyword = "";
        if (!TextUtils.isEmpty(webWindowParams.scene)) {
            keyword = webWindowParams.scene;
        } else if (!TextUtils.isEmpty(webWindowParams.query)) {
            // The search page hands its text on as query.
            keyword = webWindowParams.query;
        }
        if (webWindowParams.getRequestHeaders() != null) {
            String q = UrlValidator.getQueryParam(webWindowParams.tabId, "q");
            openSearchWebWindow(webWindowParams, TextUtils.isEmpty(keyword) ? q : keyword, windowPosition, bizArgs);
        } else {
            openSearchWebWindow(webWindowParams, keyword, windowPosition, bizArgs);
        }
    }

    /**
     * The bundle's "url" is the processed URL with the SGI params added, and "baseUrl" is the
     * processed URL without them. hasPendingLoad is sent as isGrowth.
     */
    public static void openSearchWebWindow(WebWindowParams webWindowParams, String searchTxt, int position, Map<String, String> bizArgs) {
        String url = webWindowParams.tabId;
        //拼接页面地址使用
        url = AiSearchSwitch.processUrl(url);
        Bundle bundle = buildBundle(CompassUrlRewriter.appendSgiParams(url), url, webWindowParams.loadFromWhere,
                searchTxt, webWindowParams.searchQuery, bizArgs, webWindowParams.hasPendingLoad, false, position);
        if (webWindowParams.getRequestHeaders() != null) {
            // Request headers are stored under "recoveryInfo" only when present, so a missing key
            // means there were none.
            bundle.putSerializable("recoveryInfo", webWindowParams.getRequestHeaders());
        }
        bundle.putSerializable("url_load_param_extras", webWindowParams.getParams());
        bundle.putBoolean("isSearchHistorySaved", webWindowParams.isFromExternal);
        // 携带的搜索图片信息
        parseSearchImgInfo(webWindowParams, bundle);

        // Each key below takes a WebWindowParams field with a different name (lastTabId,
        // canGoBack, sourceType, tabIndex, sessionId, traceId), so renaming a key or field means
        // changing this mapping.
        bundle.putString("web_view_id", webWindowParams.lastTabId);
        bundle.putBoolean("forceOpenNewWindow", webWindowParams.canGoBack);
        bundle.putInt("searchSource", webWindowParams.sourceType);
        bundle.putInt("history_item_id", webWindowParams.tabIndex);
        // Replaces the false that buildBundle wrote under this key with isFullScreen.
        bundle.putBoolean("is_history_new_page_if_need", webWindowParams.isFullScreen);
        bundle.putString("customize_page_id", webWindowParams.sessionId);
        bundle.putString("customize_page_biz_id", webWindowParams.traceId);

        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_SEARCH_WEB_WINDOW, 0, 0, bundle);
    }

    /**
     * Writes image search data into the bundle. Thumbnails and resource ids are paired by index
     * into item_list, and entries left over on the longer list get an empty partner. For example,
     * thumbnails [a, b] with ids [1] give
     * "{thumbnail:'a',resource_id:'1'},{thumbnail:'b',resource_id:''}". A null list counts as size
     * 0.
     */
    private static void parseSearchImgInfo(WebWindowParams webWindowParams, Bundle bundle) {
        SearchImgState tabInfo = webWindowParams.tabInfo;
        if (tabInfo == null) {
            return;
        }
        SearchImg searchImage = tabInfo.getSearchImage();
        if (searchImage == null) {
            return;
        }
        String batchId = searchImage.getMBatchId();
        if (!TextUtils.isEmpty(batchId)) {
            bundle.putString("batchId", batchId);
        }
        if (!TextUtils.isEmpty(searchImage.getImageBase64())) {
            bundle.putString("image_base64", searchImage.getImageBase64());
        }
        // ========== 格式化缩略图及资源ID列表数据 ==========
        List<String> mThumbnailList = searchImage.getMThumbnail();
        List<String> mResourceId = searchImage.getMResourceId();
        // 获取各列表的有效长度
        int thumbnailSize = (mThumbnailList != null) ? mThumbnailList.size() : 0;
        int resourceSize = (mResourceId != null) ? mResourceId.size() : 0;
        // 取最小值
        int minSize = Math.min(thumbnailSize, resourceSize);

        // 1. 处理成对数据（双方索引均有效）
        StringBuilder itemListBuilder = new StringBuilder();

        // Index pairs where both values are empty add nothing, so item_list can hold fewer items
        // than the longer list.
        for (int index = 0; index < minSize; index++) {
            String thumbnail = mThumbnailList.get(index);
            String resourceId = mResourceId.get(index);
            appendThumbnail(thumbnail, resourceId, itemListBuilder);
        }
        // 2. 处理缩略图列表剩余数据（index >= minSize）
        if (thumbnailSize > minSize) {
            for (int index = minSize; index < thumbnailSize; index++) {
                String thumbnail = mThumbnailList.get(index);
                // 资源ID无对应数据，置为空字符串
                appendThumbnail(thumbnail, "", itemListBuilder);
            }
        }
        // 3. 处理资源ID列表剩余数据（index >= minSize）
        if (resourceSize > minSize) {
            for (int index = minSize; index < resourceSize; index++) {
                String resourceId = mResourceId.get(index);
                // 缩略图无对应数据，置为空字符串
                appendThumbnail("", resourceId, itemListBuilder);
            }
        }
        // 移除最后一个逗号（仅当有数据时）
        if (itemListBuilder.length() > 0) {
            // Each item ends with a comma, so one trailing comma is cut. Once a search image
            // exists, item_list is always put, even as "".
            itemListBuilder.deleteCharAt(itemListBuilder.length() - 1);
        }
        bundle.putString("item_list", itemListBuilder.toString());

        // ========== 格式化删除索引数据 ==========
        List<String> mDeleteIndex = searchImage.getMDeleteIndex();
        // This early return comes after item_list is stored, so a missing delete list leaves out
        // only the deleteIndex key.
        if (mDeleteIndex == null || mDeleteIndex.isEmpty()) {
            // 列表为空时直接返回
            return;
        }
        StringBuilder deleteIndexBuilder = new StringBuilder();
        // Empty entries are skipped. For example, ["2", "", "5"] becomes "'2','5'", and a list of
        // empty entries only gives "".
        for (String index : mDeleteIndex) {
            if (TextUtils.isEmpty(index)) {
                continue; // 跳过空索引
            }
            // 逗号分隔
            if (deleteIndexBuilder.length() > 0) {
                deleteIndexBuilder.append(",");
            }
            // 引号前缀（单引号）
            deleteIndexBuilder.append("'");
            // 索引内容
            deleteIndexBuilder.append(index);
            // 引号后缀（单引号）
            deleteIndexBuilder.append("'");
        }
        bundle.putString("deleteIndex", deleteIndexBuilder.toString());
    }

    /**
     * Skips the item when both values are empty. Values are written as they are between single
     * quotes, and each item ends with a comma for the caller to cut.
     */
    private static void appendThumbnail(String thumbnail, String resourceId, StringBuilder item_list) {
        if (TextUtils.isEmpty(thumbnail) && TextUtils.isEmpty(resourceId)) {
            return;
        }
        item_list.append("{thumbnail:'")
                .append(TextUtils.isEmpty(thumbnail) ? "" : thumbnail)
                .append("',resource_id:'")
                .append(TextUtils.isEmpty(resourceId) ? "" : resourceId)
                .append("'},");
    }

    /**
     * Same bundle as openSearchWebWindow, built only from the given arguments, with none of the
     * extra window keys.
     */
    public static void openSearchWebPage(String url, int loadFromWhere, String searchTxt, String searchQuery, Map<String, String> bizArgs, boolean isGrowth, boolean isHistoryNewPage, int position) {
        //拼接页面地址使用
        url = AiSearchSwitch.processUrl(url);
        Bundle bundle = buildBundle(CompassUrlRewriter.appendSgiParams(url), url, loadFromWhere,
                searchTxt, searchQuery, bizArgs, isGrowth, isHistoryNewPage, position);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_SEARCH_WEB_WINDOW, 0, 0, bundle);
    }

    /**
     * bizArgs must be a HashMap; any other Map would fail the cast with a ClassCastException. A
     * position of -1 leaves out windowStackIndex, and searchQuery goes under "t0Js" only when it
     * is non-empty.
     */
    private static Bundle buildBundle(String url, String baseUrl, int loadFromWhere, String searchTxt,
                                      String searchQuery, Map<String, String> bizArgs,
                                      boolean isGrowth, boolean isHistoryNewPage, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("baseUrl", baseUrl);
        bundle.putString("searchText", searchTxt);
        bundle.putInt("loadFromWhere", loadFromWhere);
        bundle.putBoolean("isGrowth", isGrowth);
        // Stamped with the time the bundle is built.
        bundle.putLong("followTimestamp", System.currentTimeMillis());
        bundle.putBoolean("is_history_new_page_if_need", isHistoryNewPage);
        if (!TextUtils.isEmpty(searchQuery)) {
            bundle.putString("t0Js", searchQuery);
        }
        if (position != -1) {
            bundle.putInt("windowStackIndex", position);
        }
        bundle.putBoolean("isForceEnableLoading", false);
        if (bizArgs != null) {
            bundle.putSerializable("bizArgs", (HashMap) bizArgs);
        }
        return bundle;
    }

    /**
     * Fills the window's extraParams and sends LOAD_URL. The defaults show the quark loading view
     * when its switch is on and always show the progress bar. For search URLs these are changed,
     * and page style data found for tabId then overrides both loading flags and the animation
     * values.
     */
    public static void loadSearchWebPage(String url, WebWindowParams webWindowParams) {
        HashMap<String, String> extraParams = new HashMap<>();
        extraParams.put("BACK_BTN_STYLE", "0");
        extraParams.put("TOOLBAR_STYLE", "1");
        extraParams.put("qk_enable_gesture", "false");
        extraParams.put("LK_CAN_CLOSE_WINDOW_BY_BACK", "1");
        extraParams.put("W_ENTER_ANI", "0");
        extraParams.put("W_EXIT_ANI", "0");
        extraParams.put("W_ENTER_QUARK_LOADING", AiSearchSwitch.isQuarkLoadingEnabled() ? "1" : "0");
        extraParams.put("W_ENTER_PROGRESS_LOADING", "1");
        // For search URLs the quark loading view is turned off and the progress bar is shown only
        // when quark loading is disabled, which is the opposite of the default branch.
        if (isSearchWebUrl(url)) {
            extraParams.put("W_ENTER_QUARK_LOADING", "0");
            extraParams.put("W_ENTER_PROGRESS_LOADING", AiSearchSwitch.isQuarkLoadingEnabled() ? "0" : "1");
            SearchSwitchPageStyleCmsData data = SearchPageProcessCenter.getInstance().getPageStyle(webWindowParams.tabId);
            if (data != null) {
                extraParams.put("W_ENTER_ANI", data.enterAni);
                extraParams.put("W_EXIT_ANI", data.enterAni);
                extraParams.put("W_ENTER_QUARK_LOADING", data.quarkLoading);
                extraParams.put("W_ENTER_PROGRESS_LOADING", data.progressLoading);
            }
        }
        // 多实例标识
        if (!TextUtils.isEmpty(AudioBinderInterface.getInstance().getMultiInstanceId(url))) {
            // Multi-instance keys are added only when the URL has a non-empty multi-instance id;
            // MTI_CLICKURL takes tabId, not url.
            extraParams.put("ENABLE_MTI", "1");
            extraParams.put("MTI_CLICKURL", webWindowParams.tabId);
            extraParams.put("MTI_ID", AudioBinderInterface.getInstance().getMultiInstanceId(url));
        }
        // This overwrites any pageType and extraParams the caller had set on these params.
        webWindowParams.pageType = 1;
        webWindowParams.extraParams = extraParams;
        // With the switch on (the default) and both values non-null, the refer manager is reset
        // before this tabId is recorded with url.
        if (CmsConfig.getBoolean("cms_quark_search_refer_switch", true) && url != null && webWindowParams.tabId != null) {
            SearchReferManager.getInstance().reset();
            SearchReferManager.getInstance().putRefer(webWindowParams.tabId, url);
        }
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
    }

    /**
     * The search query goes into tabId, so it becomes the key for the page style lookup and the
     * refer entry.
     */
    public static void loadSearchUrl(String url, String searchQuery) {
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.tabId = searchQuery;
        loadSearchWebPage(url, webWindowParams);
    }

    /**
     * 保存搜索输入历史，未保存时返回-1
     */
    public static int saveSearchInputHistory(
            String searchTxt, String url, boolean isFromHistory,
            String modality, WebWindowParams params) {
        // Returns -1 when nothing is saved, or else the value from addHistoryAndRefresh. Entries
        // from history and incognito sessions are never saved. Non-empty search text is saved
        // without any URL checks. Otherwise the q parameter of a search web URL is saved only when
        // "from" starts with kkframenew and the query is not a URL.
        LogUtil.debug("SearchWebInterceptor",
                "saveInputHistory() called with: searchText = [" + searchTxt
                        + "], url = [" + url + "], isSearchHistorySaved = [" + isFromHistory
                        + "], modality = [" + modality
                        + "], incognito = [" + ConfigManager2.getInstance().isIncognito() + "]");
        if (isFromHistory) {
            return -1;
        }
        if (ConfigManager2.getInstance().isIncognito()) {
            return -1;
        }
        if (!TextUtils.isEmpty(searchTxt)) {
            return InputHistoryManager.getInstance().addHistoryAndRefresh(searchTxt, url, modality, params);
        }
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        // searchTxt is known to be empty here, so the query always comes from the URL's q
        // parameter.
        String query = searchTxt;
        if (TextUtils.isEmpty(query)) {
            query = UrlValidator.getQueryParam(url, "q");
        }
        if (TextUtils.isEmpty(query)) {
            return -1;
        }
        if (!isSearchWebUrl(url)) {
            return -1;
        }
        int isNewFrame = 0;
        String from = URLUtil.getParamValue(url, "from");
        String temp = query.trim();
        // Any non-URL query gives 1. For example, url ".../s?q=cats&from=kkframenew" gives query
        // "cats" and is saved; without the from parameter the result is -1.
        if (!URLUtil.isUrl(query) || temp.equals("https://") || query.equals("http://")) {
            isNewFrame = 1;
        }
        if (StringUtils2.isNotEmpty(from) && from.startsWith("kkframenew")) {
            if (isNewFrame != 0) {
                return InputHistoryManager.getInstance().addHistoryAndRefresh(query, url, modality, params);
            }
        }
        return -1;
    }

    /**
     * True for exactly five load sources; any other value, including -1, is false.
     */
    public static boolean isSearchWebLoadFrom(int loadFromWhere) {
        return loadFromWhere == WebWindowParams.LOAD_FROM_SOURCE_03
                || loadFromWhere == WebWindowParams.LOAD_FROM_SOURCE_06
                || loadFromWhere == WebWindowParams.LOAD_FROM_SOURCE_07
                || loadFromWhere == WebWindowParams.LOAD_FROM_SOURCE_09
                || loadFromWhere == WebWindowParams.LOAD_FROM_SOURCE_12;
    }

    /**
     * Walks back from the current window until it finds a search window or runs out of windows.
     * isSearchWindow is called before the null check, so it also gets null once when no match is
     * found. Only a BaseSearchWebWindow is reloaded, with that window's current URL and the given
     * params.
     */
    public static boolean reloadInSearchWebWindow(WebWindowParams webWindowParams, WindowManager2 currentManager) {
        AbsWindow absWindow = null;
        if (currentManager != null) {
            AbsWindow window = currentManager.getCurrentWindow();
            while (true) {
                if (TabConfigEntry.isSearchWindow(window)) {
                    absWindow = window;
                    break;
                }
                if (window == null) {
                    break;
                }
                window = currentManager.getPreviousWindow(window);
            }
        }
        if (absWindow instanceof BaseSearchWebWindow) {
            loadSearchWebPage(absWindow.getUrl(), webWindowParams);
            return true;
        }
        return false;
    }

    /**
     * The search web enable flag is not checked here; isSearchWebUrl checks it before calling. A
     * matching URL without a non-empty qtab parameter is rejected.
     */
    public static boolean isVerticalSearchUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        loadConfig();

        if (!verticalSearchPagePattern.matcher(url).find()) {
            return false;
        }
        if (TextUtils.isEmpty(UrlValidator.getQueryParam(url, "qtab"))) {
            return false;
        }
        return true;
    }

    /**
     * Only the vertical API regex decides; the enable flag and qtab are not checked.
     */
    public static boolean isVerticalSearchApiUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        loadConfig();
        return verticalSearchApiPattern.matcher(url).find();
    }
}
