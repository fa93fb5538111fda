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

/**
 * Singleton that builds search result URLs from per-search state: qi, from, qtab, by2, extra and
 * ref params. Each method first checks whether the instrumentation flag supports its id. If it
 * does, the call is dispatched there and the body below is skipped.
 */
public class SearchUrlBuilder {
    private static transient ISurgeon $surgeonFlag;
    private final List<String> historyParamNames;


    private SearchExParamHistoryConfig historyConfig;

    private SearchUrlBuilder() {
        // historyParamNames is a mutable copy seeded with one default name, because the
        // history-restore step clears it and refills it from CMS config.
        String[] strArr = {"u_supplement"};
        ArrayList arrayList = new ArrayList(1);
        String defaultParam = strArr[0];
        Objects.requireNonNull(defaultParam);
        arrayList.add(defaultParam);
        this.historyParamNames = new ArrayList(Collections.unmodifiableList(arrayList));
    }


    private String searchQi = null;
    private String from = null;
    private String activeTime = null;
    private String preQuery = null;
    private Map<String, String> extraParams = null;
    private String qTab = null;
    private String by2 = null;
    private boolean clearPreHist = false;
    private String updateMode = "";
    private Map<String, String> refParams = null;
    /** The AI search modality of the next search; empty for none. */
    private String modality = "";
    /** Whether the search window stays open under the result window. */
    private boolean keepSearchWindow = false;

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call, when InstanceHolder is first loaded.
         */
        private static SearchUrlBuilder instance = new SearchUrlBuilder();

        static SearchUrlBuilder get() {
            return instance;
        }
    }

    public static SearchUrlBuilder getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (SearchUrlBuilder) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        return InstanceHolder.get();
    }

    /**
     * Applies each step in a fixed order to the URL. A step that writes a key already written by
     * an earlier step replaces that value, so later steps win on shared keys.
     */
    public String appendParams(WebWindowParams webWindowParams, String str) {
        String str2;
        ISurgeon surgeon = $surgeonFlag;
        int i = 0;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[]{this, webWindowParams, str});
        }
        ISurgeon surgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon2, "20")) {
            str2 = (String) surgeon2.surgeon$dispatch("20", new Object[]{this, str});
        } else {
            String str3 = this.searchQi;
            if (str3 != null) {
                str = URLUtil.replaceParam(str, "qi", str3, true);
            }
            str2 = str;
        }
        ISurgeon surgeon3 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon3, "12")) {
            str2 = (String) surgeon3.surgeon$dispatch("12", new Object[]{this, str2});
        } else if (this.from != null) {
            if (KeyValueStore.getBoolean("cms_search_url_from_key_replace", true)) {
                str2 = URLUtil.replaceParam(str2, "from", this.from, true);
            } else {
                // This path moves from to the end of the URL and appends the raw value without
                // encoding.
                str2 = URLUtil.removeParam(str2, "from") + "&" + "from" + "=" + this.from;
            }
        }
        ISurgeon surgeon4 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon4, "22")) {
            str2 = (String) surgeon4.surgeon$dispatch("22", new Object[]{this, str2});
        } else if ("ai_cn".equals(SearchEngineManager.INSTANCE.getCurrentEngineId())) {
            try {
                JSONObject jSONObject = new JSONObject();
                if ("1".equals(CMSService.getInstance().getParamConfig("cms_search_add_activetime_enable", "0"))) {
                    // Read once and cached; neither clear method resets it.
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
                // Leaves the URL unchanged if neither flag added a field, because
                // appendExtraParams ignores an empty object.
                str2 = appendExtraParams(str2, jSONObject);
            } catch (JSONException unused) {
            }
        }
        ISurgeon surgeon5 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon5, "24")) {
            str2 = (String) surgeon5.surgeon$dispatch("24", new Object[]{this, str2});
        } else {
            // Each comma-separated CMS key contributes its test id. Ids "101" and "202" give
            // "101,202,", with the trailing comma kept, which is sent encoded as "101%2C202%2C".
            List<String> asList = Arrays.asList(CMSService.getInstance().getParamConfig("cms_search_abtest_res", "").split(","));
            String str4 = "";
            if (asList != null) {
                str4 = "";
                for (String str5 : asList) {
                    CMSData multiDataConfig = CMSService.getInstance().getMultiDataConfig(str5, SearchExParamCMSData.class);
                    if (!(multiDataConfig == null || TextUtils.isEmpty(multiDataConfig.getTestId()))) {
                        str4 = str4 + multiDataConfig.getTestId() + ",";
                    }
                }
            }
            // No key with a test id means search_testids is left as it is in the URL.
            if (!TextUtils.isEmpty(str4)) {
                try {
                    str2 = URLUtil.replaceParam(str2, "search_testids", URLEncoder.encode(str4, "UTF-8"), true);
                } catch (UnsupportedEncodingException unused2) {
                }
            }
        }
        ISurgeon surgeon6 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon6, "21")) {
            str2 = (String) surgeon6.surgeon$dispatch("21", new Object[]{this, str2});
        } else if (SearchWindowUtil.isQTabEnabled() && !TextUtils.isEmpty(this.qTab)) {
            str2 = URLUtil.replaceParam(str2, "qtab", this.qTab, true);
        }
        ISurgeon surgeon7 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon7, "27")) {
            str2 = (String) surgeon7.surgeon$dispatch("27", new Object[]{this, str2});
        } else {
            // Runs after qtab, so an extra param with the same key overrides qtab. Later steps can
            // in turn override these entries.
            Map<String, String> map = this.extraParams;
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    str2 = URLUtil.replaceParam(str2, entry.getKey(), entry.getValue(), true);
                }
            }
        }
        ISurgeon surgeon8 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon8, "33")) {
            str2 = (String) surgeon8.surgeon$dispatch("33", new Object[]{this, webWindowParams, str2});
        } else if (webWindowParams != null && !TextUtils.isEmpty(webWindowParams.appId)) {
            str2 = URLUtil.replaceParam(str2, "pageid", webWindowParams.appId, true);
        } else if (KeyValueStore.getBoolean("cms_search_force_new_window_use_reffer", false) || webWindowParams == null || !webWindowParams.canGoBack) {
            if (!(webWindowParams == null || TextUtils.isEmpty(webWindowParams.lastTabId))) {
                i = 1;
            }
            if (i != 0 || (this.refParams != null && !this.refParams.isEmpty())) {
                String str6 = null;
                Map<String, String> map2 = this.refParams;
                // A non-null refParams takes precedence over lastTabId, even when it has no
                // web_view_id entry.
                if (map2 != null) {
                    str6 = map2.get("web_view_id");
                } else if (webWindowParams != null && !webWindowParams.canGoBack && !TextUtils.isEmpty(webWindowParams.lastTabId)) {
                    str6 = webWindowParams.lastTabId;
                }
                if (!TextUtils.isEmpty(str6)) {
                    // An unparsable web view id skips the page id
                    Integer webViewId = null;
                    try {
                        webViewId = Integer.parseInt(str6);
                    } catch (Exception unused3) {
                    }
                    if (webViewId != null) {
                        String pageId = SgiFeedInfoManager.getInstance().getPageId(webViewId);
                        if (!TextUtils.isEmpty(pageId)) {
                            str2 = URLUtil.replaceParam(str2, "pageid", pageId, true);
                        }
                    }
                }
            }
        }
        ISurgeon surgeon9 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon9, "35")) {
            str2 = (String) surgeon9.surgeon$dispatch("35", new Object[]{this, webWindowParams, str2});
        } else if (!TextUtils.isEmpty(str2)) {
            // An uploading window always gets clear_pre_hist=1. Otherwise the setClearPreHist flag
            // decides.
            if (webWindowParams == null || !webWindowParams.isUploading) {
                ISurgeon surgeon10 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon10, "38") ? ((Boolean) surgeon10.surgeon$dispatch("38", new Object[]{this})).booleanValue() : this.clearPreHist) {
                    str2 = URLUtil.replaceParam(str2, "clear_pre_hist", "1", true);
                }
            } else {
                str2 = URLUtil.replaceParam(str2, "clear_pre_hist", "1", true);
            }
        }
        ISurgeon surgeon11 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon11, "34")) {
            str2 = (String) surgeon11.surgeon$dispatch("34", new Object[]{this, webWindowParams, str2});
        } else if (webWindowParams != null && !TextUtils.isEmpty(webWindowParams.bizType)) {
            str2 = URLUtil.replaceParam(str2, "queryid", webWindowParams.bizType, true);
        } else if (KeyValueStore.getBoolean("cms_search_force_new_window_use_reffer", false)) {
        }
        ISurgeon surgeon12 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon12, "14")) {
            str2 = (String) surgeon12.surgeon$dispatch("14", new Object[]{this, str2});
        } else if (KeyValueStore.getBoolean("cms_ai_search_on_review", true)) {
            str2 = URLUtil.replaceParam(str2, "on_review", AiSearchSwitch.isOnReview() ? "1" : "0", true);
        }
        ISurgeon surgeon13 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon13, "15")) {
            str2 = (String) surgeon13.surgeon$dispatch("15", new Object[]{this, str2});
        } else if (KeyValueStore.getBoolean("cms_lbs_ai_search_switch", true)) {
            long i2 = KeyValueStore.getLong("B0C0CF18A8ABC1344A013866D44C8992", 0L);
            long i3 = KeyValueStore.getLong("19F059F796F6F38D489BC3D56B02FAE8", 0L);
            StringBuilder sb = new StringBuilder();
            // Zero is written as an empty side. For example, 0 and 1700 give "_1700", and both
            // zero give "_".
            sb.append(i2 == 0 ? "" : String.valueOf(i2));
            sb.append("_");
            sb.append(i3 == 0 ? "" : String.valueOf(i3));
            str2 = URLUtil.replaceParam(str2, "locp_tm", sb.toString(), true);
        }
        ISurgeon surgeon14 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon14, "13")) {
            str2 = (String) surgeon14.surgeon$dispatch("13", new Object[]{this, str2});
        } else if (!TextUtils.isEmpty(this.by2) && KeyValueStore.getBoolean("cms_search_url_by2_key_replace", true)) {
            str2 = URLUtil.replaceParam(str2, "by2", this.by2, true);
        }
        ISurgeon surgeon15 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon15, "36")) {
            return (String) surgeon15.surgeon$dispatch("36", new Object[]{this, webWindowParams, str2});
        } else if (webWindowParams == null || webWindowParams.extraParams == null) {
            return str2;
        } else {
            String str7 = webWindowParams.extraParams.get("input_history_content_url");
            if (TextUtils.isEmpty(str7)) {
                return str2;
            }
            Map<String, String> historyParams = URLUtil.parseParams(str7);
            if (historyParams == null || historyParams.isEmpty()) {
                return str2;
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
                        // Only a config with a non-null restore list replaces the names. An empty
                        // list disables restoring entirely.
                        this.historyParamNames.clear();
                        this.historyParamNames.addAll(this.historyConfig.getHistoryParamRestoreList());
                    }
                }
            }
            Objects.toString(this.historyParamNames);
            Map<String, String> currentParams = URLUtil.parseParams(str2);
            for (String str8 : historyParams.keySet()) {
                // Restores only listed names, and never overwrites a key already present in the
                // built URL.
                if (!this.historyParamNames.contains(str8) || (currentParams != null && currentParams.containsKey(str8))) {
                    continue;
                } else {
                    String str9 = historyParams.get(str8);
                    if (!TextUtils.isEmpty(str8)) {
                        str2 = URLUtil.addParam(str2, str8, str9, true);
                    }
                }
            }
            return str2;
        }
    }

    /**
     * Without window params, the appId, lastTabId, upload, bizType and history steps do nothing.
     */
    public String buildUrl(String str) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{this, str});
        }
        return appendParams(null, str);
    }

    /**
     * Adds the JSON only if it is non-empty, and sends it AES-128 encrypted and URL-encoded as
     * extra_params. An empty input URL or an empty cipher result leaves the URL unchanged.
     */
    public String appendExtraParams(String str, JSONObject jSONObject) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            return (String) surgeon.surgeon$dispatch("23", new Object[]{this, str, jSONObject});
        }
        if (jSONObject.length() > 0) {
            String encryptAndUrlEncode = EncryptHelper.encryptAndUrlEncode(jSONObject.toString(), EncryptMethod.SECURE_AES128);
            if (!TextUtils.isEmpty(encryptAndUrlEncode) && !TextUtils.isEmpty(str)) {
                str = URLUtil.replaceParam(str, "extra_params", encryptAndUrlEncode, true);
            }
        }
        return str;
    }

    /**
     * Adds batchId, plus cancelUploadIndex when there are deleted indexes. Returns the URL
     * unchanged without an image state or search image.
     */
    public String appendUploadParams(String str, SearchImgState searchImgState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            return (String) surgeon.surgeon$dispatch("28", new Object[]{this, str, searchImgState});
        }
        if (!(searchImgState == null || searchImgState.getSearchImage() == null)) {
            String withBatchId = URLUtil.addParam(str, "batchId", searchImgState.getSearchImage().getMBatchId(), true);
            List<String> mDeleteIndex = searchImgState.getSearchImage().getMDeleteIndex();
            if (!CollectionUtils.isEmpty(mDeleteIndex)) {
                StringBuilder sb = new StringBuilder();
                for (String str2 : mDeleteIndex) {
                    sb.append(str2);
                    sb.append(",");
                }
                if (sb.length() > 0) {
                    // Drops the trailing comma: ["0","2"] gives "0,2", sent as "0%2C2". If
                    // encoding throws, only batchId is added.
                    String substring = sb.substring(0, sb.length() - 1);
                    try {
                        withBatchId = URLUtil.addParam(withBatchId, "cancelUploadIndex", URLEncoder.encode(substring, "UTF-8"), true);
                    } catch (Exception unused) {
                    }
                }
            }
            str = withBatchId;
        }
        return str;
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

    public String getUpdateMode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            return (String) surgeon.surgeon$dispatch("19", new Object[]{this});
        }
        // Read lazily from CMS with default "1". An empty result is fetched again on the next
        // call.
        if (TextUtils.isEmpty(this.updateMode)) {
            this.updateMode = CMSService.getInstance().getParamConfig("cms_search_from_update_mode", "1");
        }
        return this.updateMode;
    }

    /**
     * Returns null unless refParams has a refUrl that passes isValidRefUrl.
     */
    public String getRefUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            return (String) surgeon.surgeon$dispatch("30", new Object[]{this});
        }
        Map<String, String> map = this.refParams;
        String str = null;
        if (map != null && !map.isEmpty()) {
            String str2 = this.refParams.get("refUrl");
            if (TextUtils.isEmpty(str2)) {
                return null;
            }
            if (!SearchWindowUtil.isValidRefUrl(str2)) {
                return null;
            }
            str = str2;
        }
        return str;
    }

    /**
     * Resets per-search URL state. refParams, preQuery, activeTime and clearPreHist are left
     * untouched.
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
     * qtab and by2 become "" rather than null. Both still count as unset in appendParams.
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
     * Keeps a reference to the caller's map, so the caller's later changes to it are seen by
     * appendParams and getRefUrl. Keys that are absent or empty leave the matching state as it
     * was.
     */
    public void setRefParams(Map<String, String> map) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            surgeon.surgeon$dispatch("29", new Object[]{this, map});
            return;
        }
        this.refParams = map;
        if (map != null && !map.isEmpty()) {
            String str = map.get("search_qi");
            if (!TextUtils.isEmpty(str)) {
                ISurgeon surgeon2 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon2, "5")) {
                    surgeon2.surgeon$dispatch("5", new Object[]{this, str});
                } else {
                    this.searchQi = str;
                }
            }
            String str2 = map.get("qtab");
            // qtab is taken only while the qtab feature is enabled.
            if (SearchWindowUtil.isQTabEnabled() && !TextUtils.isEmpty(str2)) {
                setQTab(str2);
            }
            String str3 = map.get("search_by2");
            if (!TextUtils.isEmpty(str3)) {
                ISurgeon surgeon3 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon3, "7")) {
                    surgeon3.surgeon$dispatch("7", new Object[]{this, str3});
                } else {
                    this.by2 = str3;
                }
            }
            String str4 = map.get("search_from");
            if (!TextUtils.isEmpty(str4)) {
                setFrom(str4);
            }
        }
    }

    public void setClearPreHist(boolean z) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "39")) {
            surgeon.surgeon$dispatch("39", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        this.clearPreHist = z;
    }

    /**
     * The map is created on first use, and a repeated key replaces the earlier value.
     */
    public void putExtraParam(String str, String str2) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            surgeon.surgeon$dispatch("25", new Object[]{this, str, str2});
            return;
        }
        if (this.extraParams == null) {
            this.extraParams = new HashMap();
        }
        this.extraParams.put(str, str2);
    }

    /**
     * The kept search window and a set modality go into the window params first. Then, with a
     * non-empty web_view_id, canGoBack becomes true only for "-1". Full screen forces it to true
     * in every case. Does nothing without window params.
     */
    public void applyWebViewState(WebWindowParams webWindowParams) {
        ISurgeon surgeon = $surgeonFlag;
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
                    String str = this.refParams.get("web_view_id");
                    boolean z = false;
                    if (!TextUtils.isEmpty(str)) {
                        if (String.valueOf(-1).equals(str)) {
                            z = true;
                        }
                        webWindowParams.canGoBack = z;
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

    public void setPreQuery(String str) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, str});
            return;
        }
        this.preQuery = str;
    }

    public void setQTab(String str) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, str});
            return;
        }
        this.qTab = str;
    }

    /** The AI search modality the next search is built for; empty or null clears it. */
    public void setModality(String modality) {
        this.modality = modality == null ? "" : modality;
    }

    /** Mirrors the search page's keep-search-window state into the window params built here. */
    public void setKeepSearchWindow(boolean keep) {
        this.keepSearchWindow = keep;
    }

    public void setFrom(String str) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, str});
            return;
        }
        this.from = str;
    }
}
