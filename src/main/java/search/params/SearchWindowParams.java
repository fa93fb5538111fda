/*
 * Carries the parameters of one search-window load: the factory methods fill it from a Bundle or a
 * Map, and the rest of the code reads it through getters and derived checks. The url and baseUrl
 * fields are shared mutable state: the append methods and clearPreHistory rewrite them in place.
 * buildUrl later reads url together with shouldFollow, historyNewPage and the URL load extras to
 * produce the address actually loaded. The timing fields are not filled by either factory; callers
 * set them through their setters. getStatusCode and isInvalidSearch classify the load from url and
 * loadFromWhere.
 */
package search.params;

import android.os.Bundle;
import android.text.TextUtils;

import com.alrivik.feature.searchweb.SearchWebHelper;
import com.alrivik.feature.searchweb.window.SearchCode;
import com.alrivik.feature.searchweb.window.sgi.AiSearchSwitch;
import com.alrivik.feature.searchweb.window.sgi.SearchWindowUtil;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.util.UrlValidator;
import com.ucweb.common.util.network.URLUtil;
import fv2.KeyValueStore;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SearchWindowParams {

    /**
     * Always stored after AiSearchSwitch.preprocessBaseUrl, because setBaseUrl is its only writer
     * apart from the append and clear methods.
     */
    private String baseUrl;

    /**
     * Stored as given; AiSearchSwitch preprocessing only happens later, inside buildSearchUrl.
     */
    private String url;
    private String searchText;
    private String t0Js;
    private int loadFromWhere;
    private String predictHidValue = "";
    private boolean enabled = true;
    private boolean predictFlag = false;
    private boolean searchHistorySaved = false;
    private String batchId;
    private String imageBase64;
    private String deleteIndex;
    private String itemList;
    /**
     * Stays -1 when "web_view_id" is missing or not a parsable integer.
     */
    private int webViewId = -1;
    private String pageType = "new";
    private boolean growth = false;
    private long createTime;
    private long reserveTime;
    private long endTime;
    private HashMap<String, String> recoveryInfo;
    private HashMap<String, Object> urlLoadParamExtras;
    private boolean forceOpenNewWindow;
    private boolean historyNewPage = false;

    /**
     * Read with Bundle.getInt and no default, so it is 0 when the key is absent.
     */
    private int searchSource;
    private long followTimestamp = 0; // 创建时间戳
    /**
     * 页签索引
     */
    private int windowStackIndex = -1;
    private HashMap<String, String> bizArgs;
    private String customizePageId = "";
    private String customizePageBizId = "";
    /**
     * 历史id
     */
    private int historyItemId = -1;


    public String getT0Js() {
        return t0Js;
    }

    public String getUrl() {
        return url;
    }

    public int getWebViewId() {
        return webViewId;
    }

    public int getWindowStackIndex() {
        return windowStackIndex;
    }

    public boolean shouldFollow() {
        // Vertical URLs are checked first, so their own switch overrides the general one. A
        // missing "cms_ai_search_vertical_follow_switch" reads as false, so a vertical URL follows
        // by default. A missing "cms_ai_search_follow_switch" reads as true, so this second branch
        // does not fire by default.
        if (isAiSearchSupported() && isVerticalUrl() && !KeyValueStore.getBoolean("cms_ai_search_vertical_follow_switch", false)) {
            return true;
        } else if (isAiSearchSupported() && !KeyValueStore.getBoolean("cms_ai_search_follow_switch", true)) {
            return true;
        }
        // When neither switch branch applies, the caller's explicit request decides.
        return forceOpenNewWindow;
    }

    public boolean isWebSearchLoad() {
        return SearchWebHelper.isSearchWebLoadFrom(getLoadFromWhere());
    }

    public boolean isGrowth() {
        return growth;
    }

    public boolean isSearchHistorySaved() {
        return searchHistorySaved;
    }

    public boolean isSigOpen() {
        return SearchWindowUtil.getSearchCode(getUrl()) == SearchCode.SIG_OPEN;
    }

    public boolean isAiSearchSupported() {
        return SearchWindowUtil.isAiSearchSupported();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVerticalUrl() {
        String url = getUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return SearchWindowUtil.isVerticalUrl(url);
    }

    public boolean isInvalidSearch() {
        // True exactly when getStatusCode would return "10004" or "10001". The two checks are
        // joined by OR, so their order does not change the result.
        return !SearchWindowUtil.isSigUrl(getUrl()) || getLoadFromWhere() == WebWindowParams.LOAD_FROM_SOURCE_07;
    }

    public void clearPreHistory() {
        // Empty or null URLs are skipped, so URLUtil.removeParam never sees them. Each URL that is
        // present loses only its "clear_pre_hist" parameter.
        if (!TextUtils.isEmpty(url)) {
            url = URLUtil.removeParam(url, "clear_pre_hist");
        }
        if (!TextUtils.isEmpty(baseUrl)) {
            baseUrl = URLUtil.removeParam(baseUrl, "clear_pre_hist");
        }
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = AiSearchSwitch.preprocessBaseUrl(baseUrl);
    }

    public void setForceOpenNewWindow(boolean forceOpenNewWindow) {
        this.forceOpenNewWindow = forceOpenNewWindow;
    }

    public void setHistoryItemId(int historyItemId) {
        this.historyItemId = historyItemId;
    }

    public void setHistoryNewPageIfNeeded(boolean historyNewPage) {
        this.historyNewPage = historyNewPage;
    }

    public void setPredictFlag(boolean predictFlag) {
        this.predictFlag = predictFlag;
    }

    public void setReserveTime(long reserveTime) {
        this.reserveTime = reserveTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWebViewId(int webViewId) {
        this.webViewId = webViewId;
    }

    /**
     * Keys absent from the Bundle fall back to field-specific defaults: loadFromWhere becomes
     * LOAD_FROM_SOURCE_01 and windowStackIndex and historyItemId become -1. The customize ids
     * become "" and searchHistorySaved and forceOpenNewWindow become false. predictHidValue,
     * however, is overwritten with null when "predictHid" is absent, replacing the field's ""
     * initial value.
     */
    public static SearchWindowParams fromBundle(Bundle data) {
        SearchWindowParams searchWindowParams = new SearchWindowParams();
        searchWindowParams.searchText = data.getString("searchText");
        searchWindowParams.setBaseUrl(data.getString("baseUrl"));
        searchWindowParams.setUrl(data.getString("url"));
        searchWindowParams.t0Js = data.getString("t0Js");
        searchWindowParams.loadFromWhere = data.getInt("loadFromWhere", WebWindowParams.LOAD_FROM_SOURCE_01);
        String predictHidValue = data.getString("predictHid");
        searchWindowParams.predictHidValue = predictHidValue;
        searchWindowParams.searchHistorySaved = data.getBoolean("isSearchHistorySaved");
        searchWindowParams.batchId = data.getString("batchId");
        searchWindowParams.imageBase64 = data.getString("image_base64");
        searchWindowParams.deleteIndex = data.getString("deleteIndex");
        searchWindowParams.itemList = data.getString("item_list");
        searchWindowParams.growth = data.getBoolean("isGrowth", false);
        // An absent key stamps the current time here, so Bundle-built params never rely on the
        // lazy fill in getFollowTimestamp.
        searchWindowParams.followTimestamp = data.getLong("followTimestamp", System.currentTimeMillis());
        searchWindowParams.windowStackIndex = data.getInt("windowStackIndex", -1);
        Serializable serializable = data.getSerializable("bizArgs");
        // The instanceof check only guards the map type; the String key and value types are taken
        // on trust by the unchecked cast.
        if (serializable instanceof HashMap) {
            searchWindowParams.bizArgs = (HashMap<String, String>) serializable;
        }
        // Any Throwable from reading the serializable is swallowed, leaving recoveryInfo null
        // instead of failing the whole construction.
        try{
            Serializable recovery = data.getSerializable("recoveryInfo");
            if (recovery instanceof HashMap) {
                searchWindowParams.recoveryInfo = (HashMap<String, String>) recovery;
            }

        }catch (Throwable e){
        }

        try {
            Serializable extras = data.getSerializable("url_load_param_extras");
            if (extras instanceof HashMap) {
                searchWindowParams.urlLoadParamExtras = (HashMap<String, Object>)extras;
            }
        } catch (Throwable e) {
        }


        // web_view_id 以字符串传入，解析失败时为 -1
        String webViewId = data.getString("web_view_id");
        int webViewIdValue = -1;
        // Integer.parseInt throws for null or non-numeric text, and the catch keeps -1. For
        // example "12" gives 12, while a missing key or "abc" gives -1.
        try {
            webViewIdValue = Integer.parseInt(webViewId);
        } catch (Throwable e) {
        }

        searchWindowParams.setWebViewId(webViewIdValue);
        searchWindowParams.setForceOpenNewWindow(data.getBoolean("forceOpenNewWindow"));

        int searchSource = data.getInt("searchSource");
        searchWindowParams.searchSource = searchSource;
        searchWindowParams.setHistoryItemId(data.getInt("history_item_id", -1));
        searchWindowParams.setHistoryNewPageIfNeeded(data.getBoolean("is_history_new_page_if_need", false));
        String customizeId = data.getString("customize_page_id", "");
        searchWindowParams.customizePageId = customizeId;
        String customizeBizId = data.getString("customize_page_biz_id", "");
        searchWindowParams.customizePageBizId = customizeBizId;
        return searchWindowParams;
    }

    /**
     * Fills only a subset of fields; everything else keeps its initializer. Missing string entries
     * become "" rather than null, and a missing "isGrowth" becomes false.
     */
    public static SearchWindowParams fromMap(Map<String, Object> params) {
        SearchWindowParams searchWindowParams = new SearchWindowParams();

        Object baseUrl = params.get("baseUrl");
        searchWindowParams.setBaseUrl((baseUrl != null ? String.valueOf(baseUrl) : ""));

        Object url = params.get("url");
        searchWindowParams.setUrl((url != null ? String.valueOf(url) : ""));

        Object searchText = params.get("searchText");
        searchWindowParams.searchText = (searchText != null ? String.valueOf(searchText) : "");

        Object loadFromWhereObj = params.get("loadFromWhere");
        // A present value is unboxed as an Integer, so the map must hold an Integer under this
        // key.
        int loadFromWhere = loadFromWhereObj == null ? WebWindowParams.LOAD_FROM_SOURCE_01 : (Integer) loadFromWhereObj;
        searchWindowParams.loadFromWhere = loadFromWhere;

        Object t0Js = params.get("t0Js");
        searchWindowParams.t0Js = t0Js == null ? "" : String.valueOf(t0Js);
        Object predictHid = params.get("predictHid");
        searchWindowParams.predictHidValue = predictHid == null ? "" : String.valueOf(predictHid);
        Object isGrowth = params.get("isGrowth");
        searchWindowParams.growth = isGrowth != null && (Boolean) isGrowth;
        // Without this key followTimestamp stays 0, and the first getFollowTimestamp call replaces
        // it with the current time.
        if (params.containsKey("followTimestamp")) {
            searchWindowParams.followTimestamp = (Long) params.get("followTimestamp");
        }

        Object windowStackIndex = params.get("windowStackIndex");
        searchWindowParams.windowStackIndex = windowStackIndex == null ? -1 : (Integer) windowStackIndex;
        return searchWindowParams;
    }

    /**
     * Lazily fixes the timestamp on first read, so repeated calls return the same value. A stored
     * 0 is treated as unset.
     */
    public long getFollowTimestamp() {
        if (followTimestamp == 0) {
            this.followTimestamp = System.currentTimeMillis();
        }
        return followTimestamp;
    }

    /**
     * Combines the current url with shouldFollow, historyNewPage and the load extras;
     * appendPageIdToUrl and similar calls must happen before this to take effect.
     */
    public String buildUrl() {
        return buildSearchUrl(getUrl(), shouldFollow(), historyNewPage, getUrlLoadParamExtras());
    }

    /**
     * The steps run in a fixed order: preprocess, apply the follow and history flags, optionally
     * add is_default_query, then postprocess. Static, so it can build a URL without an instance.
     */
    public static String buildSearchUrl(String url, boolean shouldFollow, boolean isHistoryNewPage, Map<String, Object> urlLoadParamExtras) {
        url = AiSearchSwitch.applySearchFlags(shouldFollow, AiSearchSwitch.preprocessUrl(url), isHistoryNewPage);

        if (urlLoadParamExtras != null && urlLoadParamExtras.containsKey("is_default_query")) {
            // String.valueOf turns any stored object into text; for example Boolean.TRUE becomes
            // "true" and a null entry becomes "null".
            String isDefaultQuery = String.valueOf(urlLoadParamExtras.get("is_default_query"));
            url = URLUtil.addParam(url, "is_default_query", isDefaultQuery, true);
        }

        url = AiSearchSwitch.postprocessUrl(url);
        return url;
    }

    public String appendPageId(String pageId) {
        // Replaces the "pageid" parameter of the stored baseUrl and also writes the result back,
        // so the change persists for later reads of getBaseUrl.
        baseUrl = URLUtil.replaceParam(getBaseUrl(), "pageid", pageId, true);
        return baseUrl;
    }

    public String appendQuery(String query) {
        baseUrl = URLUtil.replaceParam(getBaseUrl(), "q", query, true);
        return baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String appendQueryId(String queryId) {
        baseUrl = URLUtil.replaceParam(getBaseUrl(), "queryid", queryId, true);
        return baseUrl;
    }

    public String getBatchId() {
        return batchId;
    }

    public String appendPageIdToUrl(String pageId) {
        // Same replace-and-store pattern as the baseUrl variants, but applied to url, which is
        // what buildUrl and the status checks read.
        url = URLUtil.replaceParam(getUrl(), "pageid", pageId, true);
        return url;
    }

    public HashMap<String, String> getBizArgs() {
        return this.bizArgs;
    }

    public String appendQueryToUrl(String query) {
        url = URLUtil.replaceParam(getUrl(), "q", query, true);
        return url;
    }

    public String getCustomizePageBizId() {
        return customizePageBizId;
    }

    public String appendQueryIdToUrl(String queryId) {
        url = URLUtil.replaceParam(getUrl(), "queryid", queryId, true);
        return url;
    }

    public String getCustomizePageId() {
        return customizePageId;
    }

    public String getDeleteIndex() {
        return deleteIndex;
    }

    public HashMap<String, Object> getUrlLoadParamExtras() {
        return urlLoadParamExtras;
    }

    public int getLoadFromWhere() {
        return loadFromWhere;
    }

    public int getHistoryItemId() {
        return historyItemId;
    }

    public String getImageBase64() {
        return imageBase64;
    }

    public String getItemList() {
        return itemList;
    }

    public boolean isPredictFlag() {
        return predictFlag;
    }

    public String getPredictHidValue() {
        return predictHidValue;
    }

    public long getReserveTime() {
        return reserveTime;
    }

    public HashMap<String, String> getRecoveryInfo() {
        return recoveryInfo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public SearchCode getSearchCodeType() {
        return SearchWindowUtil.getSearchCode(getUrl());
    }

    public int getSearchSource() {
        return searchSource;
    }

    /**
     * Never returns null. An explicit searchText wins; otherwise the "q" parameter of url is used,
     * and "" is returned when that is empty too.
     */
    public String getSearchText() {
        String text;
        if (!TextUtils.isEmpty(searchText)) {
            text = searchText;
        } else {
            text = UrlValidator.getParam(getUrl(), "q");
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
        }
        return text;
    }

    public String getPageType() {
        return pageType;
    }

    /**
     * LOAD_FROM_SOURCE_07 is checked before the URL, so it yields "10004" even for a sig URL. Only
     * a sig URL reaches the switch, where every code other than SWITCH_DISABLED or BLACK_LIST,
     * including SIG_OPEN, maps to "10000".
     */
    public String getStatusCode() {
        boolean isSigUrl = SearchWindowUtil.isSigUrl(getUrl());
        if (getLoadFromWhere() == WebWindowParams.LOAD_FROM_SOURCE_07) {
            return "10004";
        } else if (!isSigUrl) {
            return "10001";
        } else {
            switch (getSearchCodeType()) {
                case SWITCH_DISABLED:
                    return "10003";
                case BLACK_LIST:
                    return "10002";
                case SIG_OPEN:
                default:
                    return "10000";
            }
        }
    }

    public long getEndTime() {
        return this.endTime;
    }
}
