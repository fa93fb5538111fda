/*
 * Builds search request URLs from per-search state held in one shared instance. Setters and
 * setRefParams fill fields such as qi, from, qTab, by2, extra params and ref params. appendParams,
 * or buildUrl without window params, then rewrites a URL through a fixed chain of parameter steps
 * that read those fields, remote config flags and stored values. Before each step, and at the
 * start of most methods, the instrumentation hook is asked whether it handles that id; if it does,
 * its result replaces the local code. applyWebViewState writes the same ref state into window
 * params, and clearSearchState or clearQueryState reset parts of it between searches, so setters
 * must run before building the URL they describe.
 */
package app.search.url;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptMethod;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineManager;
import com.alrivik.feature.searchpage.params.SearchExParamCMSData;
import com.alrivik.feature.searchpage.params.SearchExParamHistoryConfig;
import com.alrivik.feature.searchweb.window.sgi.AiSearchSwitch;
import com.alrivik.feature.searchweb.window.sgi.SearchWindowUtil;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.network.URLUtil;

import app.searchweb.sgifeed.SgiFeedInfoManager;
import searchimage.SearchImgState;
import fv2.KeyValueStore;
import weakref.CollectionUtils;
import appconfig.AppConfig;

import java.util.Objects;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchUrlBuilder {
    /**
     * Instrumentation hook checked before each step; when InstrumentAPI.support reports no support
     * for an id, the local code for that id runs.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Names of parameters that may be restored from an input-history URL; starts as u_supplement
     * and is replaced once from the history config.
     */
    private final List<String> historyParamNames;


    /**
     * Cached first entry of the history config; while it is null, each history restore tries the
     * config lookup again.
     */
    private SearchExParamHistoryConfig historyConfig;

    private SearchUrlBuilder() {
        String[] strArr = {"u_supplement"};
        ArrayList arrayList = new ArrayList(1);
        String defaultParam = strArr[0];
        Objects.requireNonNull(defaultParam);
        arrayList.add(defaultParam);
        // The list must be a mutable copy because the history-config load clears and refills it.
        this.historyParamNames = new ArrayList(Collections.unmodifiableList(arrayList));
    }


    /**
     * Per-search values written by setters and setRefParams and read by appendParams; null or
     * empty means the matching step adds nothing.
     */
    private String searchQi = null;
    private String from = null;
    /**
     * Read from the stored user active time on first use and then reused; neither clear method
     * resets it.
     */
    private String activeTime = null;
    private String preQuery = null;
    private Map<String, String> extraParams = null;
    private String qTab = null;
    private String by2 = null;
    /**
     * While true, builds for windows that are not uploading add clear_pre_hist=1; no clear method
     * resets it.
     */
    private boolean clearPreHist = false;
    /**
     * Stays empty until getUpdateMode loads it from config.
     */
    private String updateMode = "";
    /**
     * The caller's map as given to setRefParams; its web_view_id and refUrl entries feed pageid,
     * canGoBack and getRefUrl.
     */
    private Map<String, String> refParams = null;
    /** The AI search modality of the next search; empty for none. */
    private String modality = "";
    /** Whether the search window stays open under the result window. */
    private boolean keepSearchWindow = false;

    /**
     * The instance is created when get first loads this holder class, so getInstance builds it
     * lazily.
     */
    private static class InstanceHolder {
        private static SearchUrlBuilder instance = new SearchUrlBuilder();

        static SearchUrlBuilder get() {
            return instance;
        }
    }

    /**
     * Returns the hook's object when it handles id 1, otherwise the shared instance.
     */
    public static SearchUrlBuilder getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (SearchUrlBuilder) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        return InstanceHolder.get();
    }

    /**
     * Rewrites url in this fixed order: qi, from, encrypted extra_params, search_testids, qtab,
     * caller extra params, pageid, clear_pre_hist, queryid, on_review, locp_tm, by2, then restored
     * history parameters. Most steps replace by name, so a later step wins over an earlier one for
     * the same key. For example, a caller extra param named qi overrides searchQi, but one named
     * by2 is overwritten when by2 is set and its flag is on.
     */
    public String appendParams(WebWindowParams webWindowParams, String url) {
        String builtUrl;
        ISurgeon surgeon = $surgeonFlag;
        // Set to 1 below when the window params carry a last tab id.
        int i = 0;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[]{this, webWindowParams, url});
        }
        ISurgeon surgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon2, "20")) {
            builtUrl = (String) surgeon2.surgeon$dispatch("20", new Object[]{this, url});
        } else {
            String qi = this.searchQi;
            if (qi != null) {
                url = URLUtil.replaceParam(url, "qi", qi, true);
            }
            builtUrl = url;
        }
        ISurgeon surgeon3 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon3, "12")) {
            builtUrl = (String) surgeon3.surgeon$dispatch("12", new Object[]{this, builtUrl});
        } else if (this.from != null) {
            // A config flag, default true, chooses between replacing from in place and removing
            // it, then appending &from= with the raw value at the end of the URL.
            if (KeyValueStore.getBoolean("cms_search_url_from_key_replace", true)) {
                builtUrl = URLUtil.replaceParam(builtUrl, "from", this.from, true);
            } else {
                builtUrl = URLUtil.removeParam(builtUrl, "from") + "&" + "from" + "=" + this.from;
            }
        }
        ISurgeon surgeon4 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon4, "22")) {
            builtUrl = (String) surgeon4.surgeon$dispatch("22", new Object[]{this, builtUrl});
        } else if ("ai_cn".equals(SearchEngineManager.INSTANCE.getCurrentEngineId())) {
            try {
                JSONObject jSONObject = new JSONObject();
                if ("1".equals(CMSService.getInstance().getParamConfig("cms_search_add_activetime_enable", "0"))) {
                    // An empty stored value is sent as an empty active_time.
                    if (this.activeTime == null) {
                        this.activeTime = AppConfig.getInstance().getString("setting_user_act_time", "");
                    }
                    jSONObject.put("active_time", this.activeTime);
                }
                if ("1".equals(CMSService.getInstance().getParamConfig("cms_search_add_prequery_enable", "1"))) {
                    if (this.preQuery != null) {
                        jSONObject.put("preqy", this.preQuery);
                    }
                }
                builtUrl = appendExtraParams(builtUrl, jSONObject);
            } catch (JSONException unused) {
            }
        }
        ISurgeon surgeon5 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon5, "24")) {
            builtUrl = (String) surgeon5.surgeon$dispatch("24", new Object[]{this, builtUrl});
        } else {
            // Each comma-separated key from this config is looked up, and every non-empty test id
            // is added with a trailing comma. For example, ids a and b give a,b, which is then
            // URL-encoded into search_testids.
            List<String> abTestKeys = Arrays.asList(CMSService.getInstance().getParamConfig("cms_search_abtest_res", "").split(","));
            String testIds = "";
            if (abTestKeys != null) {
                testIds = "";
                for (String testKey : abTestKeys) {
                    CMSData multiDataConfig = CMSService.getInstance().getMultiDataConfig(testKey, SearchExParamCMSData.class);
                    if (!(multiDataConfig == null || TextUtils.isEmpty(multiDataConfig.getTestId()))) {
                        testIds = testIds + multiDataConfig.getTestId() + ",";
                    }
                }
            }
            // When no test ids are found, search_testids is left untouched.
            if (!TextUtils.isEmpty(testIds)) {
                try {
                    builtUrl = URLUtil.replaceParam(builtUrl, "search_testids", URLEncoder.encode(testIds, "UTF-8"), true);
                } catch (UnsupportedEncodingException unused2) {
                }
            }
        }
        ISurgeon surgeon6 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon6, "21")) {
            builtUrl = (String) surgeon6.surgeon$dispatch("21", new Object[]{this, builtUrl});
        } else if (SearchWindowUtil.isQTabEnabled() && !TextUtils.isEmpty(this.qTab)) {
            builtUrl = URLUtil.replaceParam(builtUrl, "qtab", this.qTab, true);
        }
        ISurgeon surgeon7 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon7, "27")) {
            builtUrl = (String) surgeon7.surgeon$dispatch("27", new Object[]{this, builtUrl});
        } else {
            // Caller-set params from putExtraParam, each replacing any parameter of the same name
            // already in the URL.
            Map<String, String> map = this.extraParams;
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    builtUrl = URLUtil.replaceParam(builtUrl, entry.getKey(), entry.getValue(), true);
                }
            }
        }
        ISurgeon surgeon8 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon8, "33")) {
            builtUrl = (String) surgeon8.surgeon$dispatch("33", new Object[]{this, webWindowParams, builtUrl});
        } else if (webWindowParams != null && !TextUtils.isEmpty(webWindowParams.appId)) {
            builtUrl = URLUtil.replaceParam(builtUrl, "pageid", webWindowParams.appId, true);
        } else if (KeyValueStore.getBoolean("cms_search_force_new_window_use_reffer", false) || webWindowParams == null || !webWindowParams.canGoBack) {
            if (!(webWindowParams == null || TextUtils.isEmpty(webWindowParams.lastTabId))) {
                i = 1;
            }
            // The lookup needs either a last tab id or non-empty ref params.
            if (i != 0 || (this.refParams != null && !this.refParams.isEmpty())) {
                String refWebViewId = null;
                // Ref params win whenever the map is non-null, even if it lacks web_view_id; the
                // last tab id is used only without ref params and when the window cannot go back.
                Map<String, String> refMap = this.refParams;
                if (refMap != null) {
                    refWebViewId = refMap.get("web_view_id");
                } else if (webWindowParams != null && !webWindowParams.canGoBack && !TextUtils.isEmpty(webWindowParams.lastTabId)) {
                    refWebViewId = webWindowParams.lastTabId;
                }
                if (!TextUtils.isEmpty(refWebViewId)) {
                    // An unparsable web view id skips the page id
                    Integer webViewId = null;
                    try {
                        webViewId = Integer.parseInt(refWebViewId);
                    } catch (Exception unused3) {
                    }
                    if (webViewId != null) {
                        // Maps the numeric web view id to a page id; an empty result leaves pageid
                        // unchanged.
                        String pageId = SgiFeedInfoManager.getInstance().getPageId(webViewId);
                        if (!TextUtils.isEmpty(pageId)) {
                            builtUrl = URLUtil.replaceParam(builtUrl, "pageid", pageId, true);
                        }
                    }
                }
            }
        }
        ISurgeon surgeon9 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon9, "35")) {
            builtUrl = (String) surgeon9.surgeon$dispatch("35", new Object[]{this, webWindowParams, builtUrl});
        } else if (!TextUtils.isEmpty(builtUrl)) {
            if (webWindowParams == null || !webWindowParams.isUploading) {
                ISurgeon surgeon10 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon10, "38") ? ((Boolean) surgeon10.surgeon$dispatch("38", new Object[]{this})).booleanValue() : this.clearPreHist) {
                    builtUrl = URLUtil.replaceParam(builtUrl, "clear_pre_hist", "1", true);
                }
            } else {
                builtUrl = URLUtil.replaceParam(builtUrl, "clear_pre_hist", "1", true);
            }
        }
        ISurgeon surgeon11 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon11, "34")) {
            builtUrl = (String) surgeon11.surgeon$dispatch("34", new Object[]{this, webWindowParams, builtUrl});
        } else if (webWindowParams != null && !TextUtils.isEmpty(webWindowParams.bizType)) {
            builtUrl = URLUtil.replaceParam(builtUrl, "queryid", webWindowParams.bizType, true);
        } else if (KeyValueStore.getBoolean("cms_search_force_new_window_use_reffer", false)) {
        }
        ISurgeon surgeon12 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon12, "14")) {
            builtUrl = (String) surgeon12.surgeon$dispatch("14", new Object[]{this, builtUrl});
        } else if (KeyValueStore.getBoolean("cms_ai_search_on_review", true)) {
            builtUrl = URLUtil.replaceParam(builtUrl, "on_review", AiSearchSwitch.isOnReview() ? "1" : "0", true);
        }
        ISurgeon surgeon13 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon13, "15")) {
            builtUrl = (String) surgeon13.surgeon$dispatch("15", new Object[]{this, builtUrl});
        } else if (KeyValueStore.getBoolean("cms_lbs_ai_search_switch", true)) {
            // Two stored long values are joined as first_second, with a zero shown as empty. For
            // example, 5 and 0 give 5_, and two zeros give _.
            long i2 = KeyValueStore.getLong("B0C0CF18A8ABC1344A013866D44C8992", 0L);
            long i3 = KeyValueStore.getLong("19F059F796F6F38D489BC3D56B02FAE8", 0L);
            StringBuilder sb = new StringBuilder();
            sb.append(i2 == 0 ? "" : String.valueOf(i2));
            sb.append("_");
            sb.append(i3 == 0 ? "" : String.valueOf(i3));
            builtUrl = URLUtil.replaceParam(builtUrl, "locp_tm", sb.toString(), true);
        }
        ISurgeon surgeon14 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon14, "13")) {
            builtUrl = (String) surgeon14.surgeon$dispatch("13", new Object[]{this, builtUrl});
        } else if (!TextUtils.isEmpty(this.by2) && KeyValueStore.getBoolean("cms_search_url_by2_key_replace", true)) {
            builtUrl = URLUtil.replaceParam(builtUrl, "by2", this.by2, true);
        }
        ISurgeon surgeon15 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon15, "36")) {
            return (String) surgeon15.surgeon$dispatch("36", new Object[]{this, webWindowParams, builtUrl});
        } else if (webWindowParams == null || webWindowParams.extraParams == null) {
            return builtUrl;
        } else {
            String historyUrl = webWindowParams.extraParams.get("input_history_content_url");
            if (TextUtils.isEmpty(historyUrl)) {
                return builtUrl;
            }
            Map<String, String> historyParams = URLUtil.parseParams(historyUrl);
            if (historyParams == null || historyParams.isEmpty()) {
                return builtUrl;
            }
            ISurgeon surgeon16 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon16, "37")) {
                surgeon16.surgeon$dispatch("37", new Object[]{this});
            } else if (this.historyConfig == null) {
                CMSData multiDataConfig2 = CMSService.getInstance().getMultiDataConfig("cms_search_ex_param_history_config", SearchExParamHistoryConfig.class);
                if (multiDataConfig2 != null && multiDataConfig2.getBizDataList() != null && !multiDataConfig2.getBizDataList().isEmpty()) {
                    SearchExParamHistoryConfig historyConfig2 = (SearchExParamHistoryConfig) multiDataConfig2.getBizDataList().get(0);
                    this.historyConfig = historyConfig2;
                    if (!(historyConfig2 == null || historyConfig2.getHistoryParamRestoreList() == null)) {
                        this.historyParamNames.clear();
                        this.historyParamNames.addAll(this.historyConfig.getHistoryParamRestoreList());
                    }
                }
            }
            Objects.toString(this.historyParamNames);
            // A history parameter is appended with addParam only when its name is in the restore
            // list and the built URL lacks it, so values set by earlier steps are kept. For
            // example, history u_supplement=x is appended unless the URL already has u_supplement.
            Map<String, String> currentParams = URLUtil.parseParams(builtUrl);
            for (String paramName : historyParams.keySet()) {
                if (!this.historyParamNames.contains(paramName) || (currentParams != null && currentParams.containsKey(paramName))) {
                    continue;
                } else {
                    String paramValue = historyParams.get(paramName);
                    if (!TextUtils.isEmpty(paramName)) {
                        builtUrl = URLUtil.addParam(builtUrl, paramName, paramValue, true);
                    }
                }
            }
            return builtUrl;
        }
    }

    /**
     * Runs the same chain without window params. pageid then comes only from non-empty ref params
     * and clear_pre_hist only from the flag, and no queryid or history parameters are added.
     */
    public String buildUrl(String url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{this, url});
        }
        return appendParams(null, url);
    }

    /**
     * Serializes extraJson, encrypts it with SECURE_AES128 and URL-encodes it into extra_params.
     * An empty object, an empty url or an empty encryption result returns url unchanged.
     */
    public String appendExtraParams(String url, JSONObject extraJson) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            return (String) surgeon.surgeon$dispatch("23", new Object[]{this, url, extraJson});
        }
        if (extraJson.length() > 0) {
            String encryptAndUrlEncode = EncryptHelper.encryptAndUrlEncode(extraJson.toString(), EncryptMethod.SECURE_AES128);
            if (!TextUtils.isEmpty(encryptAndUrlEncode) && !TextUtils.isEmpty(url)) {
                url = URLUtil.replaceParam(url, "extra_params", encryptAndUrlEncode, true);
            }
        }
        return url;
    }

    /**
     * Adds batchId from the search image, then the delete indexes joined by commas and URL-encoded
     * as cancelUploadIndex; for example, 0 and 2 give 0%2C2. Both use addParam rather than
     * replace. Without state or image the URL is returned unchanged, and an encoding failure keeps
     * just batchId.
     */
    public String appendUploadParams(String url, SearchImgState searchImgState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            return (String) surgeon.surgeon$dispatch("28", new Object[]{this, url, searchImgState});
        }
        if (!(searchImgState == null || searchImgState.getSearchImage() == null)) {
            String withBatchId = URLUtil.addParam(url, "batchId", searchImgState.getSearchImage().getMBatchId(), true);
            List<String> mDeleteIndex = searchImgState.getSearchImage().getMDeleteIndex();
            if (!CollectionUtils.isEmpty(mDeleteIndex)) {
                StringBuilder sb = new StringBuilder();
                for (String index : mDeleteIndex) {
                    sb.append(index);
                    sb.append(",");
                }
                if (sb.length() > 0) {
                    // Drops the trailing comma.
                    String substring = sb.substring(0, sb.length() - 1);
                    try {
                        withBatchId = URLUtil.addParam(withBatchId, "cancelUploadIndex", URLEncoder.encode(substring, "UTF-8"), true);
                    } catch (Exception unused) {
                    }
                }
            }
            url = withBatchId;
        }
        return url;
    }

    public String getFrom() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return (String) surgeon.surgeon$dispatch("17", new Object[]{this});
        }
        return this.from;
    }

    public String getPreQuery() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return (String) surgeon.surgeon$dispatch("18", new Object[]{this});
        }
        return this.preQuery;
    }

    /**
     * Loads the mode from config, default 1, whenever the cached value is empty, so an empty
     * config value is fetched again on each call.
     */
    public String getUpdateMode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            return (String) surgeon.surgeon$dispatch("19", new Object[]{this});
        }
        if (TextUtils.isEmpty(this.updateMode)) {
            this.updateMode = CMSService.getInstance().getParamConfig("cms_search_from_update_mode", "1");
        }
        return this.updateMode;
    }

    /**
     * Returns refUrl from the ref params only when it is non-empty and
     * SearchWindowUtil.isValidRefUrl accepts it; otherwise null.
     */
    public String getRefUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            return (String) surgeon.surgeon$dispatch("30", new Object[]{this});
        }
        Map<String, String> map = this.refParams;
        String refUrl = null;
        if (map != null && !map.isEmpty()) {
            String candidate = this.refParams.get("refUrl");
            if (TextUtils.isEmpty(candidate)) {
                return null;
            }
            if (!SearchWindowUtil.isValidRefUrl(candidate)) {
                return null;
            }
            refUrl = candidate;
        }
        return refUrl;
    }

    /**
     * Sets qi, from, extra params, qTab and by2 to null. Ref params, pre-query, active time, the
     * clear flag, modality and keep-window state are kept.
     */
    public void clearSearchState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        this.searchQi = null;
        this.from = null;
        this.extraParams = null;
        this.qTab = null;
        this.by2 = null;
    }

    /**
     * Empties qTab and by2, which turns off their URL steps, and drops ref params, which ends the
     * ref-based pageid, canGoBack and getRefUrl results; qi and from are kept.
     */
    public void clearQueryState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        this.qTab = "";
        this.by2 = "";
        this.refParams = null;
    }

    /**
     * Stores the caller's map itself, so later changes to it are seen. It also copies search_qi,
     * qtab (only with the qtab switch on), search_by2 and search_from into their fields. Missing
     * or empty entries, or a null or empty map, leave those fields as they are.
     */
    public void setRefParams(Map<String, String> map) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            surgeon.surgeon$dispatch("29", new Object[]{this, map});
            return;
        }
        this.refParams = map;
        if (map != null && !map.isEmpty()) {
            String qiValue = map.get("search_qi");
            if (!TextUtils.isEmpty(qiValue)) {
                ISurgeon surgeon2 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon2, "5")) {
                    surgeon2.surgeon$dispatch("5", new Object[]{this, qiValue});
                } else {
                    this.searchQi = qiValue;
                }
            }
            String qTabValue = map.get("qtab");
            if (SearchWindowUtil.isQTabEnabled() && !TextUtils.isEmpty(qTabValue)) {
                setQTab(qTabValue);
            }
            String by2Value = map.get("search_by2");
            if (!TextUtils.isEmpty(by2Value)) {
                ISurgeon surgeon3 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon3, "7")) {
                    surgeon3.surgeon$dispatch("7", new Object[]{this, by2Value});
                } else {
                    this.by2 = by2Value;
                }
            }
            String fromValue = map.get("search_from");
            if (!TextUtils.isEmpty(fromValue)) {
                setFrom(fromValue);
            }
        }
    }

    public void setClearPreHist(boolean clear) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "39")) {
            surgeon.surgeon$dispatch("39", new Object[]{this, Boolean.valueOf(clear)});
            return;
        }
        this.clearPreHist = clear;
    }

    /**
     * Creates the map on first use; a repeated key replaces the earlier value, and entries last
     * until clearSearchState.
     */
    public void putExtraParam(String key, String value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            surgeon.surgeon$dispatch("25", new Object[]{this, key, value});
            return;
        }
        if (this.extraParams == null) {
            this.extraParams = new HashMap();
        }
        this.extraParams.put(key, value);
    }

    /**
     * The kept search window and a set modality go into the window params first. Then, with a
     * non-empty web_view_id, canGoBack becomes true only for "-1". Full screen forces it to true
     * in every case. Does nothing without window params.
     */
    public void applyWebViewState(WebWindowParams webWindowParams) {
        ISurgeon surgeon = $surgeonFlag;
        // The local body runs when the hook does not handle id 31; otherwise the call is
        // dispatched at the end.
        if (!InstrumentAPI.support(surgeon, "31")) {
            if (webWindowParams != null) {
                if (keepSearchWindow) {
                    webWindowParams.keepSearchWindow = true;
                }
                if (!TextUtils.isEmpty(modality)) {
                    webWindowParams.putObject("modality", modality);
                }
                Map<String, String> map = this.refParams;
                if (map != null && !map.isEmpty()) {
                    String webViewId = this.refParams.get("web_view_id");
                    boolean canGoBack = false;
                    if (!TextUtils.isEmpty(webViewId)) {
                        if (String.valueOf(-1).equals(webViewId)) {
                            canGoBack = true;
                        }
                        webWindowParams.canGoBack = canGoBack;
                    }
                    if (webWindowParams.isFullScreen) {
                        webWindowParams.canGoBack = true;
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }
        surgeon.surgeon$dispatch("31", new Object[]{this, webWindowParams});
    }

    public void setPreQuery(String preQuery) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, preQuery});
            return;
        }
        this.preQuery = preQuery;
    }

    public void setQTab(String qTab) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, qTab});
            return;
        }
        this.qTab = qTab;
    }

    /** The AI search modality the next search is built for; empty or null clears it. */
    public void setModality(String modality) {
        this.modality = modality == null ? "" : modality;
    }

    /** Mirrors the search page's keep-search-window state into the window params built here. */
    public void setKeepSearchWindow(boolean keep) {
        this.keepSearchWindow = keep;
    }

    /**
     * Read by the from step of appendParams and by getFrom.
     */
    public void setFrom(String from) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, from});
            return;
        }
        this.from = from;
    }
}
