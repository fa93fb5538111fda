/*
 * Builds parameter maps for search-page analytics events and hands them to StatAgent as click,
 * exposure, custom-id or named events, while a few upload and AI-tool events are only written to
 * the debug log. Most methods fill a fresh HashMap, add shared fields through SearchStatKeys, and
 * finish with the private addCommonParams, which appends the page style and, when one is set, a
 * combined page id. Two static strings carry state between calls. searchExtraJson, set by
 * setExtraJson, supplies bucket, hid and query to the go-button and suggestion-display reports,
 * and preHid keeps the hid of the last suggestion display so the next display can send it as
 * pre_hid. Token-suggestion reports build their params from WelleVex2WidgetManager's current
 * reflux item and token code, not from the item passed in.
 */
package com.alrivik.feature.searchpage.main;

import android.text.TextUtils;
import android.util.Log;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.searchpage.cms.AiScholarshipData;
import com.alrivik.feature.searchpage.data.cloudassociate.CloudAssociateItem;
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineManager;
import com.alrivik.feature.searchpage.guide.SearchGuideQueryItem;
import com.alrivik.feature.searchpage.model.suggestion.WelleVex2WidgetManager;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionItem;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionSourceItem;
import com.alrivik.feature.utoken.bean.UTokenRefluxResponse;
import com.alrivik.feature.webwindow.stat.WebWindowStat;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import aimode.AiModeSwitch;
import aisearch.SearchPageStyleManager;
import messaging.MessageBus;
import privacy.ConfigManager2;
import searchhint.AssetBatchRunnable;
import app.search.url.SearchUrlBuilder;
import settings.SettingsStore;
import util.StringUtils;
import weakref.CollectionUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页业务统计
 */
public class SearchPageStat {

    /**
     * JSON text read only through optString for "bucket", "hid" and "query". Empty (or null, which
     * TextUtils.isEmpty treats the same) means the readers add none of those fields. Text that
     * fails to parse throws JSONException inside the readers, which swallow it, so the event then
     * goes out without the JSON-derived fields.
     */
    private static String searchExtraJson = "";

    // 上一次上报的 hid
    private static String preHid = "";

    /**
     * The value is stored as given and is not parsed here. A malformed string only shows up later,
     * as missing fields in reportGoButtonClick, reportGoButtonClickNew and
     * reportSuggestionDisplay.
     */
    public static void setExtraJson(String extra) {
        searchExtraJson = extra;
    }

    /**
     * SearchStatKeys.addCommonParams runs before the local addCommonParams, so for any key both of
     * them write, the page-style value put in last is the one sent.
     */
    public static void reportQueryInput(String query, String data) {
        HashMap<String, String> map = new HashMap<>();
        map.put("query", query);
        map.put("query_input", data);
        SearchStatKeys.addCommonParams(map);
        addCommonParams(map);
        StatAgent.onClick(SearchStatKeys.queryInputEvent, map);
    }

    /**
     * Same fields as reportQueryInput, sent as an exposure instead of a click.
     */
    public static void reportQueryInputShow(String query, String data) {
        HashMap<String, String> map = new HashMap<>();
        map.put("query", query);
        map.put("query_input", data);
        SearchStatKeys.addCommonParams(map);
        addCommonParams(map);
        StatAgent.onExposure(SearchStatKeys.queryInputShowEvent, map);
    }

    /**
     * The next-page spm is updated before the click is sent. The caller's map is merged after
     * search_engine, query and ev_lb, so its entries can replace those three. addCommonParams runs
     * last, so the style and page-id keys cannot be replaced by the caller.
     */
    public static void reportSearchEngineClick(boolean isUrl, String query, HashMap<String, String> map) {
        StatAgent.updateNextPageSpm(SearchStatKeys.searchEngineClickEvent.getSpm());
        HashMap<String, String> params = SearchStatKeys.newCommonParams();
        // getCurrentEngine() is dereferenced without a null check, so an engine must be set
        // whenever this report runs.
        params.put("search_engine", SearchEngineManager.INSTANCE.getCurrentEngine().getName());
        params.put("query", query);
        params.put("ev_lb", isUrl ? "url" : "search");
        if (map != null && !map.isEmpty()) {
            params.putAll(map);
        }
        addCommonParams(params);
        StatAgent.onClick(SearchStatKeys.searchEngineClickEvent, params);
    }

    /**
     * Same merge order as reportSearchEngineClick (own keys, then the caller's map, then common
     * params), but without search_engine and without a spm update.
     */
    public static void reportSearchClick(boolean isUrl, String query, HashMap<String, String> map) {
        HashMap<String, String> params = SearchStatKeys.newCommonParams();
        params.put("query", query);
        params.put("ev_lb", isUrl ? "url" : "search");
        if (map != null && !map.isEmpty()) {
            params.putAll(map);
        }
        addCommonParams(params);
        StatAgent.onClick(SearchStatKeys.searchClickEvent, params);
    }

    /**
     * Both flags are sent as strings. For example, isFolded=true and isDeepThink=false give
     * is_folded "1" and fold_scene "search".
     */
    public static void reportFold(boolean isFolded, boolean isDeepThink) {
        HashMap<String, String> map = SearchStatKeys.newCommonParams();
        map.put("is_folded", isFolded ? "1" : "0");
        map.put("fold_scene", isDeepThink ? "deep_think" : "search");
        addCommonParams(map);
        StatAgent.onClick(SearchStatKeys.foldEvent, map);
    }

    /**
     * The caller's map is sent as it is. No SearchStatKeys or page-style params are added, and the
     * map may be null if StatAgent accepts that.
     */
    public static void reportPanelShow(Map<String, String> map) {
        StatAgent.onCustom(19999, SearchStatKeys.panelShowEvent, map);
    }

    public static void reportEntryShow() {
        StatAgent.onCustomWithoutParams(19999, SearchStatKeys.entryShowEvent);
    }

    public static void reportEntryOpen() {
        StatAgent.onClickWithoutParams(SearchStatKeys.entryOpenEvent);
    }

    /** The back button of the search page's title bar. */
    public static void statCancelClick() {
        // Only the SearchStatKeys common params are sent here. The page style and page id from
        // addCommonParams are not added.
        HashMap<String, String> map = SearchStatKeys.newCommonParams();
        StatAgent.onClick(SearchStatKeys.cancelClickEvent, map);
    }

    public static void reportPageLeave() {
        StatAgent.onClickWithoutParams(SearchStatKeys.pageLeaveEvent);
    }

    /**
     * Exposure with the scene plus the SearchStatKeys common params. The page-style fields are not
     * added.
     */
    public static void reportSceneExposure(String scene) {
        HashMap<String, String> map = SearchStatKeys.newCommonParams();
        map.put("scene", scene);
        StatAgent.onExposure(SearchStatKeys.sceneExposureEvent, map);
    }

    /**
     * The spm is updated before the click, as in the other reports that lead to a new page.
     */
    public static void reportStartPage() {
        StatAgent.updateNextPageSpm(SearchStatKeys.startPageEvent.getSpm());
        HashMap<String, String> map = SearchStatKeys.newCommonParams();
        StatAgent.onClick(SearchStatKeys.startPageEvent, map);
    }

    public static void reportSuggestionEnter() {
        HashMap<String, String> map = SearchStatKeys.newCommonParams();
        StatAgent.onClick(SearchStatKeys.suggestionEnterEvent, map);
    }

    /**
     * The query sent depends on the hint: when content equals AssetBatchRunnable's hint text,
     * query becomes the hint query and search_query the hint text. Otherwise query is content and
     * search_query is "". is_hint also needs a non-empty hint, so an empty content with an empty
     * hint takes the hint query but reports is_hint "0". The location comes from the isHint
     * argument, not from this comparison.
     */
    public static void reportGoButtonClick(String eventLb, String content, String url, boolean isHint, String from, Map<String, String> eventParams) {
        StatAgent.updateNextPageSpm(SearchStatKeys.goButtonEvent.getSpm());
        HashMap<String, String> map = new HashMap<>();
        SearchStatKeys.addCommonParams(map);
        map.put("ev_lb", eventLb);
        map.put("content", content);
        map.put("query", TextUtils.equals(content, AssetBatchRunnable.getInstance().getHintText()) ? (AssetBatchRunnable.getInstance()).getHintQuery() : content);
        map.put("search_query", TextUtils.equals(content, AssetBatchRunnable.getInstance().getHintText()) ? (AssetBatchRunnable.getInstance()).getHintText() : "");
        map.put("location", isHint ? "bar_search" : "kb_search");
        map.put("url", url);
        map.put("is_hint", !TextUtils.isEmpty(AssetBatchRunnable.getInstance().getHintText()) && TextUtils.equals(content, AssetBatchRunnable.getInstance().getHintText()) ? "1" : "0");
        // hostname is left empty when there is no url, instead of calling URLUtil.getHost on an
        // empty value.
        map.put("hostname", StringUtils.isEmpty(url) ? "" : URLUtil.getHost(url));
        map.put("is_incognito", String.valueOf(ConfigManager2.getInstance().isIncognito()));
        // search_engine is blank for the "load" label and the current engine's name for every
        // other label.
        map.put("search_engine", "load".equals(eventLb) ? "" : SearchEngineManager.INSTANCE.getCurrentEngine().getName());
        if (StringUtils.isNotEmpty(from)) {
            map.put("scene", from);
        }
        // The caller's eventParams replace any keys set above. The JSON block below runs later, so
        // its query, bucket, hid, hid_new and search_from replace the caller's values in turn.
        if (eventParams != null && !eventParams.isEmpty()) {
            map.putAll(eventParams);
        }
        try {
            //search from
            if (!TextUtils.isEmpty(searchExtraJson)) {
                // new JSONObject is the first call that can fail. A parse error therefore leaves
                // the map without any JSON-derived key, rather than partly filled.
                JSONObject jsonObject = new JSONObject(searchExtraJson);
                String bucket = jsonObject.optString("bucket", "");
                String hid = jsonObject.optString("hid", "");
                String query = jsonObject.optString("query", "");
                map.put("hid_new", hid);
                // hid keeps its value only when the JSON query matches what is being searched. For
                // example, JSON query "cat" with hid "h1": content "cat" sends hid "h1", content
                // "cats" sends hid "timeout". hid_new always carries the raw "h1".
                String queryid = query.equals(content) ? hid : "timeout";
                // The JSON query replaces the query computed from the hint comparison above,
                // including the hint query.
                map.put("query", query);
                map.put("bucket", bucket);
                map.put("hid", queryid);
                map.put("search_from", SearchUrlBuilder.getInstance().getFrom());
            }
        } catch (JSONException ignored) { /* ignored */ }
        addCommonParams(map);
        // The callback holds the very map that onEvent sends next. A value the handler writes
        // reaches the event only if it is written before onEvent runs.
        SearchFromValueCallback callback = new SearchFromValueCallback(map);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_GET_DEEP_LINK_FROM, 0, 0, callback);
        StatAgent.onEvent("search", "go_btn_click", map);
        // Each go-button click also sends at most one token go-click event, chosen from the widget
        // manager's current token suggestions.
        reportTokenClick();
    }

    /**
     * A shorter variant of reportGoButtonClick. It has no location, url, hostname, scene or caller
     * params, and the JSON block does not replace query. The map is sent twice: as a click on
     * goButtonNewEvent and as the named "go_btn_click_new" event.
     */
    public static void reportGoButtonClickNew(String content) {
        StatAgent.updateNextPageSpm(SearchStatKeys.goButtonNewEvent.getSpm());
        HashMap<String, String> map = new HashMap<>();
        map.put("content", content);
        map.put("query", TextUtils.equals(content, AssetBatchRunnable.getInstance().getHintText()) ? (AssetBatchRunnable.getInstance()).getHintQuery() : content);
        map.put("search_query", TextUtils.equals(content, AssetBatchRunnable.getInstance().getHintText()) ? (AssetBatchRunnable.getInstance()).getHintText() : "");
        // is_hint is "1" only when a hint exists and content equals it exactly; an empty content
        // with no hint gives "0".
        map.put("is_hint", !TextUtils.isEmpty(AssetBatchRunnable.getInstance().getHintText()) && TextUtils.equals(content, AssetBatchRunnable.getInstance().getHintText()) ? "1" : "0");
        map.put("is_incognito", String.valueOf(ConfigManager2.getInstance().isIncognito()));
        map.put("search_engine", SearchEngineManager.INSTANCE.getCurrentEngine().getName());
        try {
            //search from
            if (!TextUtils.isEmpty(searchExtraJson)) {
                JSONObject jsonObject = new JSONObject(searchExtraJson);
                String bucket = jsonObject.optString("bucket", "");
                String hid = jsonObject.optString("hid", "");
                String query = jsonObject.optString("query", "");
                map.put("hid_new", hid);
                // Same rule as in reportGoButtonClick: a mismatch between the JSON query and
                // content sends hid "timeout", while hid_new keeps the raw hid.
                String queryid = query.equals(content) ? hid : "timeout";
                map.put("bucket", bucket);
                map.put("hid", queryid);
                map.put("search_from", SearchUrlBuilder.getInstance().getFrom());
            }
        } catch (JSONException ignored) {
        }
        addCommonParams(map);
        StatAgent.onClick(SearchStatKeys.goButtonNewEvent, map);
        StatAgent.onEvent("search", "go_btn_click_new", map);
    }

    /**
     * A null item sends modality "" rather than skipping the event.
     */
    public static void reportModality(SuggestionItem item) {
        HashMap<String, String> map = new HashMap<>();
        SearchStatKeys.addCommonParams(map);
        map.put("modality", null == item ? "" : item.subtitle);
        addCommonParams(map);
        StatAgent.onClick(SearchStatKeys.modalityEvent, map);
    }

    /**
     * At most one exposure is sent per call: for the first non-null item whose source is the token
     * type. The loop then breaks, and later token items are ignored. The params come from
     * WelleVex2WidgetManager's state, not from the item. A null or empty list sends nothing.
     */
    public static void reportTokenSuggestionShow(List<SuggestionItem> tokenList) {
        if (!CollectionUtils.isEmpty(tokenList)) {
            for (SuggestionItem item : tokenList) {
                if (null != item) {
                    if (item.sourceType == SuggestionSourceItem.SourceType.SOURCE_TYPE_TOKEN) {
                        // A sugMode of "token" gets the reflux business code, url and code. Any
                        // other mode gets only the token code under "url", through
                        // buildBaseParams.
                        if ("token".equals(item.sugMode)) {
                            HashMap<String, String> map = buildTokenParams();
                            StatAgent.onExposure(SearchStatKeys.tokenShowEvent, map);
                        } else {
                            HashMap<String, String> map = buildBaseParams();
                            StatAgent.onExposure(SearchStatKeys.otherShowEvent, map);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same selection rule as reportTokenSuggestionShow, applied to the list held by
     * WelleVex2WidgetManager at click time.
     */
    private static void reportTokenClick() {
        // 打点
        List<SuggestionItem> tokenList = WelleVex2WidgetManager.getInstance().getTokenSuggestions();
        // The list is read from the widget manager at the moment of the go-button click, so it
        // reflects whatever suggestions were last stored there. A null or empty list sends
        // nothing.
        if (!CollectionUtils.isEmpty(tokenList)) {
            for (SuggestionItem item : tokenList) {
                if (null != item) {
                    if (item.sourceType == SuggestionSourceItem.SourceType.SOURCE_TYPE_TOKEN) {
                        if ("token".equals(item.sugMode)) {
                            HashMap<String, String> map = buildTokenParams();
                            StatAgent.onClick(SearchStatKeys.tokenGoClickEvent, map);
                        } else {
                            HashMap<String, String> map = buildBaseParams();
                            StatAgent.onClick(SearchStatKeys.otherGoClickEvent, map);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Unlike the show and go-click reports, the item's sourceType is not checked here; only
     * sugMode picks the event. A null item sends nothing.
     */
    public static void reportTokenSuggestionClick(SuggestionItem item) {
        if (null != item) {
            if ("token".equals(item.sugMode)) {
                HashMap<String, String> map = buildTokenParams();
                StatAgent.onClick(SearchStatKeys.tokenClickEvent, map);
            } else {
                HashMap<String, String> map = buildBaseParams();
                StatAgent.onClick(SearchStatKeys.otherClickEvent, map);
            }
        }
    }

    /**
     * Query and card id, plus the page style; the SearchStatKeys common params are not added.
     */
    public static void reportCardClick(String query, String cardId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("query", query);
        map.put("card_id", cardId);
        addCommonParams(map);
        StatAgent.onClick(SearchStatKeys.cardClickEvent, map);
    }

    /**
     * Same fields as reportCardClick, sent as an exposure on cardShowEvent.
     */
    public static void reportCardShow(String query, String cardId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("query", query);
        map.put("card_id", cardId);
        addCommonParams(map);
        StatAgent.onExposure(SearchStatKeys.cardShowEvent, map);
    }

    /** A cloud template card of the suggestion list was shown; the params are the card's own statInfo. */
    public static void statCloudTemplateExposure(HashMap<String, String> stats) {
        // The stats map is copied, so addCommonParams does not write into the caller's map. Null
        // stats sends only the page-style fields. This uses the same cardShowEvent as
        // reportCardShow.
        HashMap<String, String> map = stats != null ? new HashMap<>(stats) : new HashMap<>();
        addCommonParams(map);
        StatAgent.onExposure(SearchStatKeys.cardShowEvent, map);
    }

    /**
     * Source and target language codes, sent as given.
     */
    public static void reportTranslateFromTo(String from, String to) {
        HashMap<String, String> map = new HashMap<>();
        map.put("fy_from", from);
        map.put("fy_to", to);
        addCommonParams(map);
        StatAgent.onClick(SearchStatKeys.translateFromToEvent, map);
    }

    public static void reportTranslateScene(String from, String to, String scene, String searchFrom) {
        HashMap<String, String> map = new HashMap<>();
        map.put("fy_from", from);
        map.put("fy_to", to);
        map.put("scene", scene);
        // search_from is added only when it is non-empty. Otherwise the key is absent rather than
        // blank.
        if (!TextUtils.isEmpty(searchFrom)) {
            map.put("search_from", searchFrom);
        }
        addCommonParams(map);
        StatAgent.onClick(SearchStatKeys.translateSceneEvent, map);
    }

    public static void reportScholarshipFilter(String query, String scene, String searchFrom, AiScholarshipData.ListData duration,
            List<AiScholarshipData.ListData> libraries, AiScholarshipData.ListData range) {
        // Library ids are joined with "^". Null entries are skipped and the trailing separator is
        // removed: ids "a" and "b" build "a^b^", which is cut to "a^b". A null or empty list, or
        // one holding only nulls, gives "". A null id is appended by StringBuilder as the text
        // "null".
        String libraryIds;
        if (!CollectionUtils.isEmpty(libraries)) {
            StringBuilder builder = new StringBuilder();
            for (AiScholarshipData.ListData library : libraries) {
                if (library != null) {
                    builder.append(library.id);
                    builder.append("^");
                }
            }
            libraryIds = builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
        } else {
            libraryIds = "";
        }
        HashMap<String, String> map = SearchStatKeys.newCommonParams();
        map.put("query", query);
        map.put("scene", scene);
        // A missing duration or range is sent as "" so the key is always present.
        map.put("durationid", duration != null ? duration.id : "");
        map.put("libraryid", libraryIds);
        map.put("rangeid", range != null ? range.id : "");
        if (!TextUtils.isEmpty(searchFrom)) {
            map.put("search_from", searchFrom);
        }
        addCommonParams(map);
        StatAgent.onClick(SearchStatKeys.scholarshipFilterEvent, map);
    }

    /**
     * The action reflects the new toggle state passed in, not the state read from ConfigManager2.
     */
    public static void reportIncognitoToggle(boolean select) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", select ? "enter_incognito" : "exit_incognito");
        SearchStatKeys.addCommonParams(map);
        addCommonParams(map);
        StatAgent.onClick(SearchStatKeys.incognitoToggleEvent, map);
    }

    /**
     * The incognito state is read from ConfigManager2 at the moment of the exposure.
     */
    public static void reportIncognitoStatus() {
        HashMap<String, String> map = new HashMap<>();
        map.put("text", ConfigManager2.getInstance().isIncognito() ? "incognito_on" : "incognito_off");
        SearchStatKeys.addCommonParams(map);
        addCommonParams(map);
        StatAgent.onExposure(SearchStatKeys.incognitoStatusEvent, map);
    }

    /**
     * Sent as a custom event under id 19999 with the page style, but without the SearchStatKeys
     * common params.
     */
    public static void reportDirectUrl(String query, String directUrl) {
        HashMap<String, String> map = new HashMap<>();
        map.put("query", query);
        map.put("direct_url", directUrl);
        addCommonParams(map);
        StatAgent.onCustom(19999, SearchStatKeys.directUrlEvent, map);
    }

    /**
     * Click for a type/site entry; reportTypeSiteShow sends the same fields as an exposure on the
     * same typeSiteEvent.
     */
    public static void reportTypeSiteClick(String type, String site, String query) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("site", site);
        map.put("query", query);
        SearchStatKeys.addCommonParams(map);
        addCommonParams(map);
        StatAgent.onClick(SearchStatKeys.typeSiteEvent, map);
    }

    public static void reportTypeSiteShow(String type, String site, String query) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("site", site);
        map.put("query", query);
        SearchStatKeys.addCommonParams(map);
        addCommonParams(map);
        StatAgent.onExposure(SearchStatKeys.typeSiteEvent, map);
    }

    /**
     * button is always "1", and no query is sent.
     */
    public static void reportTypeSiteButton(String type, String site) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("site", site);
        map.put("button", "1");
        SearchStatKeys.addCommonParams(map);
        addCommonParams(map);
        StatAgent.onClick(SearchStatKeys.typeSiteButtonEvent, map);
    }

    public static void reportTypeSiteClose() {
        // The close click carries only SearchStatKeys common params, not the page style.
        StatAgent.onClick(SearchStatKeys.typeSiteCloseEvent, SearchStatKeys.newCommonParams());
    }

    /**
     * from and to are sent under resp_success and is_validData. error_code is added only for a
     * non-zero code, so a successful request has no error_code key. No common params are added.
     */
    public static void reportSearchTiming(long timeCost, String from, String to, int errorCode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("timeCost", String.valueOf(timeCost));
        map.put("resp_success", from);
        map.put("is_validData", to);
        if (errorCode != 0) {
            map.put("error_code", String.valueOf(errorCode));
        }
        StatAgent.onCustom(19999, SearchStatKeys.searchTimingEvent, map);
    }

    /**
     * Sends one display event for the cloud suggestions of a query and records its hid as preHid
     * for the next call. A null list sends nothing and leaves preHid as it is.
     */
    public static void reportSuggestionDisplay(String query, List<SuggestionItem> itemList) {
        if (null == itemList) {
            return;
        }
        //匹配query
        try {
            // When extra JSON exists and its query differs from the shown query, the method
            // returns early. Nothing is sent and preHid is not updated, so stale displays are
            // dropped. With no extra JSON there is no filtering.
            if (!TextUtils.isEmpty(searchExtraJson)) {
                JSONObject jsonObject = new JSONObject(searchExtraJson);
                String tempQuery = jsonObject.optString("query", "");
                if (!tempQuery.equals(query)) {
                    return;
                }
            }
            JSONArray suggestions = new JSONArray();
            int dispCount = 0;
            // Only items whose payload is a CloudAssociateItem are counted and recorded. For
            // example, five items of which two are cloud items give disp_cnt "2" and a two-element
            // sug_disp array.
            for (int i = 0; i < itemList.size(); i++) {
                if (null != itemList.get(i)) {
                    Object object = itemList.get(i).payload;
                    if (object instanceof CloudAssociateItem) {
                        dispCount++;
                        JSONObject record = ((CloudAssociateItem) itemList.get(i).payload).getStatInfo();
                        suggestions.put(record);
                    }
                }
            }
            String bucket = "";
            String hid = "";
            // The JSON is parsed a second time here. With no extra JSON, bucket and hid stay "",
            // and preHid becomes "" after the send.
            if (!TextUtils.isEmpty(searchExtraJson)) {
                JSONObject jsonObject = new JSONObject(searchExtraJson);
                bucket = jsonObject.optString("bucket", "");
                hid = jsonObject.optString("hid", "");
            }
            HashMap<String, String> map = new HashMap<>();
            SearchStatKeys.addCommonParams(map);
            map.put("query", query);
            map.put("bucket", bucket);
            map.put("hid", hid);
            map.put("pre_hid", preHid);
            map.put("disp_cnt", String.valueOf(dispCount));
            // The array of stat records is sent as URL-encoded UTF-8 text.
            map.put("sug_disp", URLEncoder.encode(suggestions.toString(), "UTF-8"));
            addCommonParams(map);
            StatAgent.onClick(SearchStatKeys.suggestionDisplayEvent, map);
            // preHid is updated only after a successful send. Any exception above skips both the
            // event and this update.
            preHid = hid;
        } catch (Exception ignored) {
        }
    }

    /**
     * The url is the item's detail when that is non-empty, otherwise its url field. A null map,
     * which buildSuggestionParams returns for any item without a cloud stat record, sends nothing.
     */
    public static void reportSuggestionClick(SuggestionItem item, String evLb, boolean isSug) {
        HashMap<String, String> map = buildSuggestionParams(item, evLb, isSug);
        String url = "";
        if (null != item) {
            url = TextUtils.isEmpty(item.detail) ? item.url : item.detail;
        }
        if (null != map) {
            map.put("url", url);
            addCommonParams(map);
            StatAgent.onClick(SearchStatKeys.suggestionClickEvent, map);
        }
    }

    /**
     * Same params as reportSuggestionClick, but with no url and no page-style fields.
     */
    public static void reportSuggestionShow(SuggestionItem item, String evLb, boolean isSug) {
        HashMap<String, String> map = buildSuggestionParams(item, evLb, isSug);
        if (null != map) {
            StatAgent.onExposure(SearchStatKeys.suggestionShowEvent, map);
        }
    }

    /**
     * The caller's map is changed in place. ev_lb is forced to "url" after the SearchStatKeys
     * params, replacing any ev_lb the caller or those params set. The map must not be null.
     */
    public static void reportUrlEvent(HashMap<String, String> map) {
        SearchStatKeys.addCommonParams(map);
        map.put("ev_lb", "url");
        addCommonParams(map);
        StatAgent.onClick(SearchStatKeys.urlEvent, map);
    }

    /**
     * The caller's map is sent as an exposure without any added params.
     */
    public static void reportPageEvent(HashMap<String, String> map) {
        StatAgent.onExposure(SearchStatKeys.pageEvent, map);
    }

    public static void reportItemTap(String item) {
        HashMap<String, String> map = SearchStatKeys.newCommonParams();
        map.put("item", item);
        addCommonParams(map);
        StatAgent.onClick(SearchStatKeys.itemTapEvent, map);
    }

    /**
     * The params are built as for reportItemTap but go out on itemShowEvent, and are sent through
     * onClick.
     */
    public static void reportItemShow(String item) {
        HashMap<String, String> map = SearchStatKeys.newCommonParams();
        map.put("item", item);
        addCommonParams(map);
        StatAgent.onClick(SearchStatKeys.itemShowEvent, map);
    }

    /**
     * Count, form and scene are sent as given; reportSearchCountShow sends the same fields as an
     * exposure.
     */
    public static void reportSearchCount(String count, String form, String scene) {
        HashMap<String, String> map = SearchStatKeys.newCommonParams();
        map.put("count", count);
        map.put("form", form);
        map.put("scene", scene);
        addCommonParams(map);
        StatAgent.onClick(SearchStatKeys.searchCountEvent, map);
    }

    public static void reportSearchCountShow(String count, String form, String scene) {
        HashMap<String, String> map = SearchStatKeys.newCommonParams();
        map.put("count", count);
        map.put("form", form);
        map.put("scene", scene);
        addCommonParams(map);
        StatAgent.onExposure(SearchStatKeys.searchCountShowEvent, map);
    }

    /**
     * A fresh map filled through SearchStatKeys.addCommonParams, not newCommonParams as in
     * reportItemTap.
     */
    public static void reportItemClick(String item) {
        HashMap<String, String> map = new HashMap<>();
        map.put("item", item);
        SearchStatKeys.addCommonParams(map);
        addCommonParams(map);
        StatAgent.onClick(SearchStatKeys.itemClickEvent, map);
    }

    /**
     * Empty count and type are replaced by fixed labels. scene is sent twice, as scene and
     * origin_entrance. style and secondary are constants, and the from argument is sent as
     * search_from.
     */
    public static void reportSearchParams(String count, String form, String customise, String scene, String query, String from, String docNum, String picNum, String name, String type, String typeId) {
        HashMap<String, String> map = SearchStatKeys.newCommonParams();
        map.put("count", TextUtils.isEmpty(count) ? "不限" : count);
        map.put("form", form);
        map.put("scene", scene);
        map.put("origin_entrance", scene);
        map.put("customise", customise);
        map.put("query", query);
        map.put("doc_num", docNum);
        map.put("pic_num", picNum);
        map.put("name", name);
        map.put("type", TextUtils.isEmpty(type) ? "none" : type);
        map.put("type_id", typeId);
        map.put("style", "native");
        map.put("secondary", "none");
        map.put("search_from", from);
        addCommonParams(map);
        StatAgent.onClick(SearchStatKeys.searchParamsEvent, map);
    }

    /**
     * Sent as the named "searchpage"/"search_content" event, then sets
     * WebWindowStat.hasSearchContent to true.
     */
    public static void reportSearchContent(String content, String url, String searchEngine, int type, int source,
            String inputText, String firstInputText, long firstInputTime, long lastInputTime, long startTime) {
        HashMap<String, String> map = new HashMap<>();
        map.put("item_content", content);
        map.put("url", url);
        map.put("item_host_name", URLUtil.getHost(url));
        map.put("is_incognito", String.valueOf(ConfigManager2.getInstance().isIncognito()));
        map.put("search_engine", searchEngine);
        // enter_with_it is "true" when any input text existed, and search_with_fit is "true" when
        // the searched content equals the first input exactly.
        map.put("enter_with_it", String.valueOf(!TextUtils.isEmpty(inputText)));
        map.put("search_with_fit", String.valueOf(TextUtils.equals(content, firstInputText)));
        // Each interval is the current time minus a caller timestamp, in milliseconds. For
        // example, a first input 5 s ago gives time_between_safit near "5000". A timestamp of 0
        // yields the whole epoch-millisecond value. Each interval reads the clock separately, so
        // the values can differ by a few milliseconds.
        map.put("time_between_safit", String.valueOf(System.currentTimeMillis() - firstInputTime));
        map.put("time_between_salit", String.valueOf(System.currentTimeMillis() - lastInputTime));
        map.put("type", String.valueOf(type));
        map.put("source", String.valueOf(source));
        map.put("time", String.valueOf(System.currentTimeMillis() - startTime));
        // The preload setting is read from SettingsStore, with 1 when the key is unset.
        map.put("preload_type", String.valueOf(SettingsStore.getInstance().getInt("settting_ai_preload", 1)));
        addCommonParams(map);
        StatAgent.onEvent("searchpage", "search_content", map);
        WebWindowStat.hasSearchContent = true;
    }

    public static void reportErrorCode(int code, String msg) {
        HashMap<String, String> map = new HashMap<>();
        // String concatenation turns a null msg into the text "null" instead of failing.
        map.put("code", code + "");
        map.put("msg", msg + "");
        SearchStatKeys.addCommonParams(map);
        // The SearchStatKeys params are added here, but not the page style.
        StatAgent.onCustom(19999, SearchStatKeys.errorCodeEvent, map);
    }

    public static void reportRequestResult(String key, boolean success, int errorCode, String errorMsg, long time) {
        // An empty or null key sends nothing. success becomes "1" or "0", and a null errorMsg
        // becomes "null" through String.valueOf.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("suc", success ? "1" : "0");
        map.put("err_code", String.valueOf(errorCode));
        map.put("err_msg", String.valueOf(errorMsg));
        map.put("time", String.valueOf(time));
        StatAgent.onCustom(19999, SearchStatKeys.requestResultEvent, map);
    }

    public static void reportLoadResult(String key, boolean success, int errorCode, String errorMsg, long time) {
        // Same gate and fields as reportRequestResult, sent on loadResultEvent.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("suc", success ? "1" : "0");
        map.put("err_code", String.valueOf(errorCode));
        map.put("err_msg", String.valueOf(errorMsg));
        map.put("time", String.valueOf(time));
        StatAgent.onCustom(19999, SearchStatKeys.loadResultEvent, map);
    }

    /**
     * Custom event 19999 with the type and page style.
     */
    public static void reportTypeOnly(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        addCommonParams(map);
        StatAgent.onCustom(19999, SearchStatKeys.typeOnlyEvent, map);
    }

    public static void reportTypeClick(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        addCommonParams(map);
        StatAgent.onClick(SearchStatKeys.typeClickEvent, map);
    }

    /**
     * type and fromModel are sent as module_name and tool_id; reportModuleClick sends the same map
     * as an exposure.
     */
    public static void reportModuleToolClick(String type, String fromModel) {
        HashMap<String, String> map = SearchStatKeys.newCommonParams();
        map.put("module_name", type);
        map.put("tool_id", fromModel);
        addCommonParams(map);
        StatAgent.onClick(SearchStatKeys.moduleToolClickEvent, map);
    }

    public static void reportModuleClick(String type, String fromModel) {
        HashMap<String, String> map = SearchStatKeys.newCommonParams();
        map.put("module_name", type);
        map.put("tool_id", fromModel);
        addCommonParams(map);
        StatAgent.onExposure(SearchStatKeys.moduleClickEvent, map);
    }

    /**
     * Tool-id reports carry only tool_id, or tool_id and title, plus the page style.
     */
    public static void reportToolIdClick(String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tool_id", id);
        addCommonParams(map);
        StatAgent.onClick(SearchStatKeys.toolIdClickEvent, map);
    }

    public static void reportToolIdShow(String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tool_id", id);
        addCommonParams(map);
        StatAgent.onExposure(SearchStatKeys.toolIdShowEvent, map);
    }

    public static void reportToolTitleShow(String id, String title) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tool_id", id);
        map.put("title", title);
        addCommonParams(map);
        StatAgent.onExposure(SearchStatKeys.toolTitleShowEvent, map);
    }

    public static void reportToolClick(String id, String title) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tool_id", id);
        map.put("title", title);
        addCommonParams(map);
        StatAgent.onClick(SearchStatKeys.toolClickEvent, map);
    }

    /**
     * The click and show variants send identical fields on different events.
     */
    public static void reportSceneTitleClick(String query, String scene, String title) {
        HashMap<String, String> map = new HashMap<>();
        map.put("query", query);
        map.put("scene", scene);
        map.put("title", title);
        addCommonParams(map);
        StatAgent.onClick(SearchStatKeys.sceneTitleClickEvent, map);
    }

    public static void reportSceneTitleShow(String query, String scene, String title) {
        HashMap<String, String> map = new HashMap<>();
        map.put("query", query);
        map.put("scene", scene);
        map.put("title", title);
        addCommonParams(map);
        StatAgent.onExposure(SearchStatKeys.sceneTitleShowEvent, map);
    }

    /**
     * query_type is "sug" for a suggestion and "default" otherwise.
     */
    public static void reportQueryTypeClick(String query, String type, boolean isSug) {
        HashMap<String, String> map = new HashMap<>();
        map.put("query", query);
        map.put("type", type);
        map.put("query_type", isSug ? "sug" : "default");
        addCommonParams(map);
        StatAgent.onClick(SearchStatKeys.queryTypeClickEvent, map);
    }

    public static void reportToolCardShow(String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tool_id", id);
        addCommonParams(map);
        StatAgent.onExposure(SearchStatKeys.toolCardShowEvent, map);
    }

    /**
     * The gesture type is sent under tool_id. The guide item is dereferenced, so it must not be
     * null.
     */
    public static void reportGuideShow(SearchGuideQueryItem searchGuideQueryItem, String gestureType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tool_id", gestureType);
        map.put("title", searchGuideQueryItem.title);
        addCommonParams(map);
        StatAgent.onExposure(SearchStatKeys.guideShowEvent, map);
    }

    /**
     * Same fields as reportGuideShow, sent as a click.
     */
    public static void reportGuideClick(SearchGuideQueryItem searchGuideQueryItem, String gestureType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("title", searchGuideQueryItem.title);
        map.put("tool_id", gestureType);
        addCommonParams(map);
        StatAgent.onClick(SearchStatKeys.guideClickEvent, map);
    }

    /**
     * A file picked into the search bar from outside the device (a cloud or shared file): the
     * tool it was added for, "pic" or "doc", and where it came from. params (format, size) go
     * along and are not changed.
     */
    public static void statFileAdded(String toolId, String fileKind, String sourceType, String dataSource,
            int fileType, long fileSize, HashMap<String, String> params) {
        // The caller's params are copied and then the fixed keys are written. A params entry named
        // tool_id, type, source_type, data_source, file_type or file_size is replaced by the
        // argument.
        HashMap<String, String> map = params != null ? new HashMap<>(params) : new HashMap<>();
        map.put("tool_id", toolId);
        map.put("type", fileKind);
        map.put("source_type", sourceType);
        map.put("data_source", dataSource);
        map.put("file_type", String.valueOf(fileType));
        map.put("file_size", String.valueOf(fileSize));
        addCommonParams(map);
        StatAgent.onCustom(19999, SearchStatKeys.fileAddedEvent, map);
    }

    /** The search bar's text was synced to the search page. */
    public static void statSyncInput() {
        // Custom event 19999 with no params at all.
        StatAgent.onCustomWithoutParams(19999, SearchStatKeys.syncInputEvent);
    }

    /**
     * The upload scene alone, plus the page style, as an exposure.
     */
    public static void reportUploadScene(String upload_scene) {
        HashMap<String, String> map = new HashMap<>();
        map.put("upload_scene", upload_scene);
        addCommonParams(map);
        StatAgent.onExposure(SearchStatKeys.uploadSceneEvent, map);
    }

    public static void reportUploadType(String upload_scene, String upload_type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("upload_scene", upload_scene);
        map.put("type", upload_type);
        addCommonParams(map);
        StatAgent.onClick(SearchStatKeys.uploadTypeEvent, map);
    }

    public static void reportUploadExpand(String upload_scene, boolean isExpand) {
        HashMap<String, String> map = new HashMap<>();
        map.put("upload_scene", upload_scene);
        // is_expand is "1" for expanded and "0" for collapsed.
        map.put("is_expand", isExpand ? "1" : "0");
        addCommonParams(map);
        StatAgent.onClick(SearchStatKeys.uploadExpandEvent, map);
    }

    public static void reportUploadOptionClick(String type, String upload_scene) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("upload_scene", upload_scene);
        addCommonParams(map);
        StatAgent.onClick(SearchStatKeys.uploadOptionClickEvent, map);
    }

    public static void reportUploadOptionSelect(String type, String upload_scene) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("upload_scene", upload_scene);
        addCommonParams(map);
        StatAgent.onClick(SearchStatKeys.uploadOptionSelectEvent, map);
    }

    /**
     * pic_source appears only when non-empty. file_source is "local" or "cloud", depending on
     * isLocal.
     */
    public static void reportUploadStart(String upload_scene, String type, int num, String picSource, String uploadLocation, boolean isLocal) {
        HashMap<String, String> map = new HashMap<>();
        map.put("upload_scene", upload_scene);
        map.put("type", type);
        map.put("num", String.valueOf(num));
        if (!TextUtils.isEmpty(picSource)) {
            map.put("pic_source", picSource);
        }
        map.put("upload_location", uploadLocation);
        map.put("file_source", isLocal ? "local" : "cloud");
        addCommonParams(map);
        StatAgent.onCustom(19999, SearchStatKeys.uploadStartEvent, map);
    }

    public static void reportUploadSuccess(String upload_scene, String type, String picSource, String uploadLocation, long timeConsuming,
            long fileSize, boolean ossUpload, boolean isLocal, Map<String, String> extra) {
        HashMap<String, String> map = new HashMap<>();
        map.put("upload_scene", upload_scene);
        map.put("type", type);
        if (!TextUtils.isEmpty(picSource)) {
            map.put("pic_source", picSource);
        }
        map.put("upload_location", uploadLocation);
        map.put("time_consuming", String.valueOf(timeConsuming));
        // The file size is sent in kilobytes by integer division: 1536 bytes gives "1", and
        // anything under 1024 gives "0".
        map.put("file_size", "" + fileSize / 1024L);
        map.put("oss_upload", String.valueOf(ossUpload));
        map.put("file_source", isLocal ? "local" : "cloud");
        // Entries of extra replace the fixed keys above. addCommonParams runs after it, so the
        // style keys still win.
        if (extra != null) {
            map.putAll(extra);
        }
        addCommonParams(map);
        StatAgent.onCustom(19999, SearchStatKeys.uploadSuccessEvent, map);
    }

    public static void reportUploadFail(String upload_scene, String type, String picSource, String uploadLocation, String errorCode,
            boolean isLocal, Map<String, String> extra) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("upload_scene", upload_scene);
        map.put("error_code", errorCode);
        if (!TextUtils.isEmpty(picSource)) {
            map.put("pic_source", picSource);
        }
        map.put("upload_location", uploadLocation);
        map.put("file_source", isLocal ? "local" : "cloud");
        // extra must not be null here; its entries replace the keys set above.
        map.putAll(extra);
        addCommonParams(map);
        StatAgent.onCustom(19999, SearchStatKeys.uploadFailEvent, map);
    }

    public static void reportUploadError(String type, String errorCode, Map<String, String> extra) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("error_code", errorCode);
        // extra must not be null; its entries can replace type and error_code.
        map.putAll(extra);
        addCommonParams(map);
        StatAgent.onCustom(19999, SearchStatKeys.uploadErrorEvent, map);
    }

    // The search bar's file upload events below: the tree names no stat event for them, so each
    // entry is written to the log only.
    private static final String UPLOAD_TAG = "SearchPageStat";

    /** Files were picked for upload: how many, of which type, from which source. */
    public static void reportUploadResultDetail(String uploadScene, String type, int num, String picSource, String tag, long fileSize) {
        // The logged file_size is in kilobytes, truncated by integer division.
        Log.d(UPLOAD_TAG, "upload_pick scene=" + uploadScene + " type=" + type + " num=" + num + " pic_source=" + picSource
                + " tag=" + tag + " file_size=" + fileSize / 1024L);
    }

    /** The add-file entry was clicked while files of this type were attached. */
    public static void reportErrorType(String type) {
        // Only written to the debug log under UPLOAD_TAG; no stat event is sent.
        Log.d(UPLOAD_TAG, "upload_add_click type=" + type);
    }

    /** An attached file of this type was shown in the search bar. */
    public static void reportTypeScene(String type, String uploadScene) {
        Log.d(UPLOAD_TAG, "upload_item_show type=" + type + " scene=" + uploadScene);
    }

    /** An attached file of this type was clicked in the search bar. */
    public static void reportTypeSceneClick(String type, String uploadScene) {
        Log.d(UPLOAD_TAG, "upload_item_click type=" + type + " scene=" + uploadScene);
    }

    /** A file finished uploading, from startTs to endTs. */
    public static void reportUploadFinish(String uploadScene, String type, String label, String tag, long startTs, long endTs,
            boolean isBackground, long fileSize, Map<?, ?> extra) {
        // time_consuming is endTs minus startTs, in whatever unit the caller's timestamps use.
        // extra is printed through its toString.
        Log.d(UPLOAD_TAG, "upload_finish scene=" + uploadScene + " type=" + type + " label=" + label + " tag=" + tag
                + " time_consuming=" + (endTs - startTs) + " background=" + isBackground + " file_size=" + fileSize / 1024L
                + " extra=" + extra);
    }

    /** A file failed to upload with this error code. */
    public static void reportUploadError(String uploadScene, String type, String label, String tag, String errorCode, long fileSize,
            Map<?, ?> extra) {
        // The file size is logged in truncated kilobytes, and extra is printed through its
        // toString.
        Log.d(UPLOAD_TAG, "upload_error scene=" + uploadScene + " type=" + type + " label=" + label + " tag=" + tag
                + " error_code=" + errorCode + " file_size=" + fileSize / 1024L + " extra=" + extra);
    }

    /** An uploaded file of this type could not be deleted. */
    public static void reportErrorDetail(String type, String errorCode, Map<?, ?> extra) {
        Log.d(UPLOAD_TAG, "upload_delete_error type=" + type + " error_code=" + errorCode + " extra=" + extra);
    }

    /**
     * A recommended word of an AI tool's tag was shown. The tree names no stat event for it, so it
     * is written to the log only.
     */
    public static void statRecommendWordShow(String query, String toolId, String title) {
        Log.d(UPLOAD_TAG, "recommend_word_show query=" + query + " tool_id=" + toolId + " title=" + title);
    }

    /** A model was selected for AI search. The tree names no stat event for it, so it is written to the log only. */
    public static void statModelSelected(String toolId) {
        Log.d(UPLOAD_TAG, "model_selected tool_id=" + toolId);
    }

    /**
     * The search page was entered from this entry, with the deep think tool id (empty when deep
     * think is off). The tree names no stat event for it, so it is written to the log only.
     */
    public static void statEnter(String toolId, String entry) {
        Log.d(UPLOAD_TAG, "page_enter tool_id=" + toolId + " entry=" + entry);
    }

    /**
     * An empty or null status is sent as "close". The tool id is read from AiModeSwitch at call
     * time, and entry is added only when non-empty.
     */
    public static void reportDeepThinkStatus(String deepThinkStatus, String entry) {
        HashMap<String, String> map = new HashMap<>();
        map.put("deep_think_module_status", TextUtils.isEmpty(deepThinkStatus) ? "close" : deepThinkStatus);
        map.put("tool_id", AiModeSwitch.getToolId());
        if (!TextUtils.isEmpty(entry)) {
            map.put("entry", entry);
        }
        addCommonParams(map);
        StatAgent.onExposure(SearchStatKeys.deepThinkStatusEvent, map);
    }

    /**
     * Entry, exit and start each carry only SearchStatKeys common params, with no page style.
     */
    public static void reportDeepThinkEntry() {
        HashMap<String, String> map = SearchStatKeys.newCommonParams();
        StatAgent.onClick(SearchStatKeys.deepThinkEntryEvent, map);
    }

    public static void reportDeepThinkExit() {
        HashMap<String, String> map = SearchStatKeys.newCommonParams();
        StatAgent.onClick(SearchStatKeys.deepThinkExitEvent, map);
    }

    public static void reportDeepThinkStart() {
        HashMap<String, String> map = SearchStatKeys.newCommonParams();
        StatAgent.onClick(SearchStatKeys.deepThinkStartEvent, map);
    }

    public static void reportDeepThinkClose(String toolId) {
        HashMap<String, String> map = new HashMap<>();
        // item is the tool id when it equals "ai_deep_think" and "close" for any other value,
        // including null.
        map.put("item", TextUtils.equals(toolId, "ai_deep_think") ? toolId : "close");
        map.put("tool_id", toolId);
        // is_login is read from AccountManager when the click is sent.
        map.put("is_login", AccountManager.getInstance().isLogin() ? "1" : "0");
        addCommonParams(map);
        StatAgent.onClick(SearchStatKeys.deepThinkCloseEvent, map);
    }

    // 追加搜索页样式与页面 id
    private static void addCommonParams(Map<String, String> map) {
        // The style is always written, through string concatenation. The page id is
        // "pageId_subPageId" and is skipped only when both parts are empty. With pageId "home" and
        // an empty subPageId, "home_" is sent, and a null part shows up as "null".
        SearchPageStyleManager styleManager = SearchPageStyleManager.INSTANCE;
        map.put("search_page_style", "" + styleManager.getStyle());
        String pageId = styleManager.getPageId();
        String subPageId = styleManager.getSubPageId();
        if (TextUtils.isEmpty(pageId) && TextUtils.isEmpty(subPageId)) {
            return;
        }
        map.put("search_page_id", pageId + "_" + subPageId);
    }

    private static HashMap<String, String> buildBaseParams() {
        HashMap<String, String> map = new HashMap<>();
        // The token code goes under the key "url", not "code".
        map.put("url", WelleVex2WidgetManager.getInstance().getTokenCode());
        return map;
    }

    /**
     * business_code and url come from the current reflux item when there is one, and code only
     * when the token code is non-empty. With neither, an empty map is returned and sent.
     */
    private static HashMap<String, String> buildTokenParams() {
        HashMap<String, String> map = new HashMap<>();
        UTokenRefluxResponse.RefluxResponseItem refluxResponseItem = WelleVex2WidgetManager.getInstance().getRefluxItem();
        if (null != refluxResponseItem) {
            map.put("business_code", refluxResponseItem.businessCode);
            map.put("url", refluxResponseItem.androidUrl);
        }
        String code = WelleVex2WidgetManager.getInstance().getTokenCode();
        if (StringUtils.isNotEmpty(code)) {
            map.put("code", code);
        }
        return map;
    }

    /**
     * Returns null unless the item is non-null and carries a CloudAssociateItem payload with a
     * non-null stat record. Any exception while building also gives null, which the callers treat
     * as "send nothing".
     */
    private static HashMap<String, String> buildSuggestionParams(SuggestionItem item, String evLb, boolean isSug) {
        try {
            if ((null != item) && (item.payload instanceof CloudAssociateItem)) {
                if (null != ((CloudAssociateItem) item.payload).getStatInfo()) {
                    JSONObject record = ((CloudAssociateItem) item.payload).getStatInfo();
                    HashMap<String, String> map = new HashMap<>();
                    // Every stat-record key is copied through optString, so non-string JSON values
                    // arrive as their string form. The fields written after this loop replace
                    // record keys with the same names.
                    for (Iterator<String> keys = record.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        map.put(key, record.optString(key, ""));
                    }
                    SearchStatKeys.addCommonParams(map);
                    map.put("modality", item.subtitle);
                    map.put("rec_type", resolveRecType(item));
                    map.put("ev_lb", resolveEvLb(isSug, item));
                    map.put("name", stripModalityPrefix(item, item.title));
                    map.put("content", stripModalityPrefix(item, evLb));
                    // Only the cloud source type is labeled cloud_suggest; every other source,
                    // bookmarks included, is labeled history_suggest.
                    map.put("type", item.sourceType == SuggestionSourceItem.SourceType.SOURCE_TYPE_CLOUD ? "cloud_suggest" : "history_suggest");
                    map.put("search_engine", SearchEngineManager.INSTANCE.getCurrentEngine().getName());
                    map.put("hot", item.payload instanceof CloudAssociateItem && ((CloudAssociateItem) item.payload).isHot() ? "yes" : "no");
                    return map;
                }
            }
        } catch (Exception ignored) {

        }
        return null;
    }

    private static String resolveEvLb(boolean isSug, SuggestionItem item) {
        // An SGS query item always reports "sgs", whatever isSug says.
        if (item.type == SuggestionItem.Type.TYPE_SGS_QUERY) {
            return "sgs";
        }
        return isSug ? "search" : "url";
    }

    /**
     * {@code rec_type} 字段值：ai=AI 生成相关搜索；paa=搜索你还想知道；his=搜索历史；
     * bk=收藏标签；chat=AI助手
     */
    private static String resolveRecType(SuggestionItem item) {
        // The checks run in a fixed order and the first match wins. An item at position 8 is
        // "chat" even if it is a bookmark, and a summary of "search" beats the source-type checks.
        // Anything unmatched, and a null item, is "ai".
        if (null == item) {
            return "ai";
        }
        if (item.position == 8) {
            return "chat";
        }
        if ("search".equals(item.summary)) {
            return "paa";
        }
        if (item.sourceType == SuggestionSourceItem.SourceType.SOURCE_TYPE_BOOKMARK) {
            return "bk";
        }
        if (item.sourceType == SuggestionSourceItem.SourceType.SOURCE_TYPE_HISTORY
                || item.sourceType == SuggestionSourceItem.SourceType.SOURCE_TYPE_INPUT_HISTORY) {
            return "his";
        }
        return "ai";
    }

    /**
     * 打点用 name/content 是否去掉模态前缀，
     * 条件：
     * 1. item.subtitle 非空，
     * 2. value 非空，
     * 3. item.type 为 TYPE_SGS_QUERY，
     * 4. value 中包含 subtitle，且长度足够，则去掉开头 subtitle 长度加一个字符。
     *
     * @param item  搜索项
     * @param value 待处理的原始搜索词
     * @return 满足条件时返回截取后的字符串，否则原样返回。
     */
    private static String stripModalityPrefix(final SuggestionItem item, final String value) {
        // Example: subtitle "img" and value "img:cat" give end 4 and return "cat". A value equal
        // to the subtitle, such as "img", has length 3 < 4 and is returned unchanged.
        if (null == item) {
            return value;
        }
        final String prefix = item.subtitle;
        if (TextUtils.isEmpty(prefix)) {
            return value;
        }
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        if (item.type != SuggestionItem.Type.TYPE_SGS_QUERY) {
            return value;
        }
        // The containment test looks anywhere in value, while the cut below always starts at index
        // 0.
        if (value.indexOf(prefix) < 0) {
            return value;
        }
        // One character past the subtitle is also dropped, for the separator that follows it.
        int end = prefix.length() + 1;
        if (end > value.length()) {
            return value;
        }
        return value.substring(end);
    }
}
