/*
 * Builds the search-suggestion request for a typed query and turns the JSON reply into
 * CloudAssociateItem lists. fetchSuggestions chooses one of two paths. When
 * SuggestionServiceImpl.isV2Enabled() is true, it uses the V2 address, adds fixed parameters and
 * an HMAC-SHA1 signature through RequestSigner, and completes through SuggestFullCallback.
 * Otherwise it sends the plain address and completes through SuggestListCallback. Both paths share
 * the query templating, session, from and pre-query steps, then add the parameters of the
 * SuggestionSource stored by setConfig. The callbacks pass the response body back to the static
 * parseItems and parseStatInfo.
 */
package com.alrivik.feature.searchpage.data.cloudassociate;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.searchpage.main.SearchPageStat;
import com.alrivik.feature.searchpage.main.SearchUBoxTemplateManager;
import com.alrivik.feature.searchpage.model.suggestion.Suggestion;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionServiceImpl;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionSource;
import com.alrivik.feature.webwindow.nezha.service.security.SignatureConfigManager;
import com.alrivik.feature.webwindow.nezha.service.security.data.SignatureConfig;
import com.alrivik.feature.webwindow.nezha.service.security.data.SignatureVersion;
import com.ucweb.common.util.network.URLUtil;

import appcontext.AppContextHolder;
import logging.Logger2;
import app.search.url.SearchUrlBuilder;
import fv2.KeyValueStore;
import signing.RequestSigner;
import urlparams.UrlParamsHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudAssociateFetcher implements CloudAssociateService {
    private static transient ISurgeon $surgeonFlag;

    /**
     * URL template whose %s placeholder receives the URL-encoded query.
     */
    private String sugAddress = "";

    /**
     * Template for the signed V2 request, also with a %s placeholder.
     */
    private String sugAddressV2 = "";

    /**
     * Set by setConfig; while it is null, appendCommonParams and appendExtraParams return the URL
     * unchanged, so a request sent before setConfig carries no source parameters.
     */
    private SuggestionSource suggestionSource;

    /**
     * Both templates are read only here, so a later change to the stored values does not reach an
     * existing fetcher.
     */
    public CloudAssociateFetcher() {
        this.sugAddress = KeyValueStore.getString(AppContextHolder.getContext(), "5C350B4321A9F125", "ai_sug_address", "https://sug.example/api/sug?q=%s&uc_param_str=dnntvepffrgibijbprsvdsdichmeut");
        this.sugAddressV2 = KeyValueStore.getString(AppContextHolder.getContext(), "5C350B4321A9F125", "ai_sug_address_v2", "https://gateway.example/api/v1?q=%s&uc_param_str=dnntnwvepffrbijbprsvchgputdemennosstodcaaapcgidsdieinipixsnxkp");
    }

    /**
     * Null, empty and whitespace-only strings count as blank; for example "  " trims to "" and is
     * blank, so fetchSuggestions sends nothing for it.
     */
    private boolean isBlank(String str) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "4")) {
            return str == null || TextUtils.isEmpty(str.trim());
        }
        return ((Boolean) iSurgeon.surgeon$dispatch("4", new Object[]{this, str})).booleanValue();
    }

    /**
     * Builds one item per entry of data.value, skipping entries that fail or lack a template; the
     * query argument is not read by the body below. Any failure before the loop, such as non-JSON
     * text or a missing data object or value array, is swallowed, and the method returns the empty
     * list rather than null.
     */
    static ArrayList<CloudAssociateItem> parseItems(String response, String query) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "9")) {
            return (ArrayList) iSurgeon.surgeon$dispatch("9", new Object[]{response, query});
        }
        Logger2.logText(response);
        ArrayList<CloudAssociateItem> items = new ArrayList<>();
        try {
            JSONObject data = new JSONObject(response).getJSONObject("data");
            JSONObject dataStatInfo = data.optJSONObject("statInfo");
            // Parsing also hands the whole data.statInfo to SearchPageStat.setExtraJson as a side
            // effect.
            if (dataStatInfo != null) {
                SearchPageStat.setExtraJson(dataStatInfo.toString());
            }
            JSONArray values = data.getJSONArray("value");
            for (int i = 0; i < values.length(); i++) {
                try {
                    CloudAssociateItem item = new CloudAssociateItem();
                    JSONObject itemJson = values.optJSONObject(i);
                    String type = itemJson.optString("type", "");
                    // Each item gets its own fresh copy of data.statInfo, or an empty object, so
                    // the pos and type written below don't leak between items; for example the
                    // third entry gets pos 2.
                    JSONObject statInfo = new JSONObject(data.optJSONObject("statInfo") != null ? data.optJSONObject("statInfo").toString() : "{}");
                    item.setRecType(statInfo.optString("rec_type", ""));
                    item.setHeadTitle(statInfo.optString("head_title", ""));
                    statInfo.put("pos", i);
                    statInfo.put("type", type);
                    // The type string selects the numeric item type: old_sugs gives 1, sgs_query
                    // 5, history_query 7, history_url 6, chat_jumper 8, and anything else 0.
                    if (type.equals("old_sugs")) {
                        item.setTitle(itemJson.optString("title", ""));
                        item.setUrl(itemJson.optString("url", ""));
                        item.setType(1);
                    } else if (type.equals("sgs_query")) {
                        item.setSugTitle(itemJson.optString("sug_title", ""));
                        item.setSearchUrl(itemJson.optString("search_url", ""));
                        item.setTitle(itemJson.optString("word", ""));
                        item.setType(5);
                    } else if (type.equals("history_query")) {
                        item.setTitle(itemJson.optString("word", ""));
                        item.setType(7);
                    } else if (type.equals("history_url")) {
                        item.setTitle(itemJson.optString("word", ""));
                        item.setUrl(itemJson.optString("url", ""));
                        item.setType(6);
                    } else if (type.equals("chat_jumper")) {
                        item.setTitle(itemJson.optString("word", ""));
                        item.setUrl(itemJson.optString("url", ""));
                        Suggestion suggestion = new Suggestion();
                        suggestion.setUrl(itemJson.optString("url", ""));
                        suggestion.setInternal(itemJson.optString("is_internal", ""));
                        suggestion.setPackageName(itemJson.optString("package_name", ""));
                        // chat_jumper entries also carry a Suggestion holding the jump target;
                        // when package_not_installed_url is absent, the built-in default URL is
                        // used.
                        suggestion.setFallbackUrl(itemJson.optString("package_not_installed_url", "https://chat.example/?entry=sug"));
                        item.setJumpInfo(suggestion);
                        item.setType(8);
                    } else {
                        item.setTitle(itemJson.optString("word", ""));
                        item.setType(0);
                        if (!type.equals("text")) {
                            JSONObject style = itemJson.getJSONObject("style");
                            String template = SearchUBoxTemplateManager.getInstance().getTemplate(type);
                            // entries without a known template are left out
                            if (TextUtils.isEmpty(template)) {
                                continue;
                            }
                            // statInfo is embedded in style before the name, source and log keys
                            // are added. Because put keeps the same object, those later keys still
                            // appear when style is serialized below.
                            style.put("statInfo", statInfo);
                            statInfo.put("name", style.optString("sc_name", ""));
                            statInfo.put("source", style.optString("source", ""));
                            JSONObject log = style.optJSONObject("log");
                            if (log != null) {
                                Iterator<String> keys = log.keys();
                                while (keys.hasNext()) {
                                    String next = keys.next();
                                    // Every key of style.log is copied into statInfo as a string,
                                    // overwriting any earlier key of the same name, such as pos or
                                    // type.
                                    statInfo.put(next, log.optString(next, ""));
                                }
                            }
                            item.setStyle(style.toString());
                        }
                        // hot is true only when the field equals 1; any other number, or no field,
                        // gives false.
                        item.setHot(itemJson.optInt("hot", 0) == 1);
                    }
                    item.setSugType(type);
                    item.setStatInfo(statInfo);
                    item.setIcon(itemJson.optString("icon", ""));
                    // sug_mode defaults to "query" when absent.
                    item.setSugMode(itemJson.optString("sug_mode", "query"));
                    items.add(item);
                } catch (Exception ignored) {
                    // malformed entries are skipped
                }
            }
        } catch (Exception ignored) {
        }
        return items;
    }

    /**
     * Applies each map entry to the URL in turn through URLUtil.replaceParam, so each entry works
     * on the URL as left by the previous one. Entries with an empty key or value are skipped, and
     * a null map returns the URL unchanged.
     */
    private String appendParams(String url, Map<String, String> map) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "8")) {
            return (String) iSurgeon.surgeon$dispatch("8", new Object[]{this, url, map});
        } else if (map == null) {
            return url;
        } else {
            for (Map.Entry entry : map.entrySet()) {
                if (entry != null) {
                    String key = (String) entry.getKey();
                    if (!TextUtils.isEmpty(key)) {
                        String value = (String) entry.getValue();
                        if (!TextUtils.isEmpty(value)) {
                            url = URLUtil.replaceParam(url, key, value, true);
                        }
                    }
                }
            }
            return url;
        }
    }

    /**
     * Applies the getParams map; fetchSuggestions calls this before appendExtraParams, so for a
     * key present in both maps the extra map is applied last.
     */
    private String appendCommonParams(String url) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            return (String) iSurgeon.surgeon$dispatch("6", new Object[]{this, url});
        }
        SuggestionSource source = this.suggestionSource;
        return source == null ? url : appendParams(url, source.getParams());
    }

    private String appendExtraParams(String url) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "7")) {
            return (String) iSurgeon.surgeon$dispatch("7", new Object[]{this, url});
        }
        SuggestionSource source = this.suggestionSource;
        return source == null ? url : appendParams(url, source.getExtraParams());
    }

    /**
     * Reads only data.statInfo.close_local_sug. A missing statInfo or key gives "0"; an unparsable
     * body or a missing data object leaves the value null, because the exception is swallowed.
     */
    static CloseLocalSugResult parseStatInfo(String response) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "10")) {
            return (CloseLocalSugResult) iSurgeon.surgeon$dispatch("10", new Object[]{response});
        }
        Logger2.logText(response);
        CloseLocalSugResult closeLocalSugResult = new CloseLocalSugResult();
        try {
            JSONObject statInfo = new JSONObject(response).getJSONObject("data").optJSONObject("statInfo");
            closeLocalSugResult.setCloseLocalSug(new JSONObject(statInfo != null ? statInfo.toString() : "{}").optString("close_local_sug", "0"));
        } catch (Exception unused) {
        }
        return closeLocalSugResult;
    }

    /**
     * Sends at most one asynchronous request and returns at once; results arrive on
     * suggestCallback. A blank query sends nothing and never calls back. Ids "2" and "5" give each
     * branch its own dispatch point beneath the outer id "3".
     */
    @Override
    public void fetchSuggestions(String query, SuggestCallback suggestCallback, String sessionId) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            iSurgeon.surgeon$dispatch("3", new Object[]{this, query, suggestCallback, sessionId});
        } else if (SuggestionServiceImpl.isV2Enabled()) {
            ISurgeon iSurgeon2 = $surgeonFlag;
            // The same "1" is passed as the default argument to getParamConfig and is also the
            // value compared against.
            String enabled = "1";
            if (InstrumentAPI.support(iSurgeon2, "2")) {
                iSurgeon2.surgeon$dispatch("2", new Object[]{this, query, suggestCallback, sessionId});
            } else {
                Logger2.logObject(query);
                Logger2.logObject(suggestCallback);
                if (!isBlank(query)) {
                    // Every %s is replaced with the URL-encoded query; for example "a b" becomes
                    // "a+b". URLEncoder.encode without a charset uses the platform default
                    // encoding.
                    String url = UrlParamsHelper.fillParams(this.sugAddressV2.replace("%s", URLEncoder.encode(query)), true, false);
                    if (!TextUtils.isEmpty(sessionId)) {
                        // The session id is appended as is, without encoding, and only when it is
                        // non-empty.
                        url = url + "&client_session_id=" + sessionId;
                    }
                    String from = SearchUrlBuilder.getInstance().getFrom();
                    if (!TextUtils.isEmpty(from)) {
                        // Any from already in the template is removed before the page's from is
                        // added, so only one from value is sent.
                        url = URLUtil.addParam(URLUtil.removeParam(url, "from"), "from", from, true);
                    }
                    String preQuery = SearchUrlBuilder.getInstance().getPreQuery();
                    if (!TextUtils.isEmpty(preQuery)) {
                        // The previous query is forwarded as preqy inside SearchUrlBuilder's extra
                        // parameters only when the CMS switch reads "1"; a JSONException just
                        // skips this step.
                        if (enabled.equals(CMSService.getInstance().getParamConfig("cms_search_add_prequery_enable", enabled))) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("preqy", preQuery);
                                url = SearchUrlBuilder.getInstance().appendExtraParams(url, jsonObject);
                            } catch (JSONException unused) {
                            }
                        }
                    }
                    // Source parameters, then extra parameters, then businessPath and chid are
                    // added. chid takes sessionId without the emptiness check used for
                    // client_session_id. Both are in the URL before the signing config below names
                    // them.
                    String signedUrl = URLUtil.addParam(URLUtil.addParam(appendExtraParams(appendCommonParams(url)), "businessPath", "quark_sug", true), "chid", sessionId, true);
                    if (!URLUtil.hasParam(signedUrl, "from")) {
                        // The default from is added only if neither the template nor the page
                        // supplied one.
                        signedUrl = URLUtil.addParam(signedUrl, "from", "kkframenew", true);
                    }
                    // Host and path are taken from the final URL; the config uses HMAC-SHA1 level,
                    // version V1 and lists chid,businessPath.
                    SignatureConfig signatureConfig = new SignatureConfig(URLUtil.getHost(signedUrl), 0, URLUtil.getPath(signedUrl), 0, "chid,businessPath", SignatureConfigManager.SIGNATURE_LEVEL.HMACSHA1_SIGNATURE.getCode(), SignatureVersion.V1, SignatureConfigManager.DEFAULT_APP_KEY);
                    HttpRequest.Builder builder = Http.get(signedUrl);
                    // RequestSigner passes its headers to RequestHeaderAdapter, which adds them to
                    // this builder; signing happens before the callback is attached and the
                    // request is enqueued.
                    RequestSigner.sign(signedUrl, signatureConfig, new RequestHeaderAdapter(this, builder));
                    // The start time is taken on the uptime clock, which does not jump with
                    // wall-clock changes, so the callbacks' elapsed time covers the request.
                    long uptimeMillis = SystemClock.uptimeMillis();
                    builder.callback(new SuggestFullCallback(this, query, uptimeMillis, suggestCallback)).enqueue();
                }
            }
        } else {
            ISurgeon iSurgeon3 = $surgeonFlag;
            String enabled = "1";
            if (InstrumentAPI.support(iSurgeon3, "5")) {
                iSurgeon3.surgeon$dispatch("5", new Object[]{this, query, suggestCallback, sessionId});
            } else {
                Logger2.logObject(query);
                Logger2.logObject(suggestCallback);
                // The legacy path repeats the query, session, from and pre-query steps. It then
                // sends the unsigned URL with only the source parameters added, and without
                // businessPath, chid or the default from.
                if (!isBlank(query)) {
                    String url = UrlParamsHelper.fillParams(this.sugAddress.replace("%s", URLEncoder.encode(query)), true, false);
                    if (!TextUtils.isEmpty(sessionId)) {
                        url = url + "&client_session_id=" + sessionId;
                    }
                    String from = SearchUrlBuilder.getInstance().getFrom();
                    if (!TextUtils.isEmpty(from)) {
                        url = URLUtil.addParam(URLUtil.removeParam(url, "from"), "from", from, true);
                    }
                    String preQuery = SearchUrlBuilder.getInstance().getPreQuery();
                    if (!TextUtils.isEmpty(preQuery)) {
                        if (enabled.equals(CMSService.getInstance().getParamConfig("cms_search_add_prequery_enable", enabled))) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("preqy", preQuery);
                                url = SearchUrlBuilder.getInstance().appendExtraParams(url, jsonObject);
                            } catch (JSONException unused) {
                            }
                        }
                    }
                    String requestUrl = appendExtraParams(appendCommonParams(url));
                    long uptimeMillis = SystemClock.uptimeMillis();
                    // SuggestListCallback delivers only the item list, without the close_local_sug
                    // result.
                    Http.get(requestUrl).callback(new SuggestListCallback(this, query, uptimeMillis, suggestCallback)).enqueue();
                }
            }
        }
    }

    /**
     * Stores the source whose parameter maps are read anew for each request; passing null stops
     * those parameters being added.
     */
    @Override
    public void setConfig(SuggestionSource suggestionSource) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, suggestionSource});
            return;
        }
        this.suggestionSource = suggestionSource;
    }
}
