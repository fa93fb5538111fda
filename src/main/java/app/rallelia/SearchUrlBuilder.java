/*
 * Builds the URL a search window loads from its window parameters. For a fixed set of load
 * sources, or when the params carry modality or frame_scene, it encodes the query from scene into
 * a reference URL, a referUrl template or the engine's default search URL, then adds from/by tags,
 * caller extras and recommend flags; source 09 fills an engine template instead, and other sources
 * start from tabId. Every path then goes through the URL converter and the shared
 * app.search.url.SearchUrlBuilder singleton, whose update mode, from value and pre-query are read
 * and written here, before upload params, an optional prefetch flag and optional SGI params.
 */
package app.rallelia;

import android.text.TextUtils;

import com.alrivik.feature.common.EvoVoiceSearchConfigHelper;
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineManager;
import com.alrivik.feature.searchpage.main.SearchPageHelper;
import com.alrivik.feature.searchweb.SearchWebHelper;
import com.alrivik.feature.searchweb.window.sgi.SgiLogger;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.util.UrlUtil;
import com.alrivik.util.UrlValidator;
import com.ucweb.common.util.network.URLUtil;

import compass.url.CompassUrlRewriter;
import util.StringUtils2;
import fv2.KeyValueStore;
import cms.CmsConfig;
import com.alrivik.feature.searchpage.inputhistory.InputHistoryManager;
import zaldanix.TurboManager;
import urlconvert.SearchUrlConverter;

import java.util.HashMap;
import java.util.Map;

public class SearchUrlBuilder {

    /**
     * 参数中含有 modality 或 frame_scene 时为额外场景
     *
     * @param webWindowParams 窗口参数
     * @return 是否是额外场景参数
     */
    private static boolean isSearchExtraScene(WebWindowParams webWindowParams) {
        // A null window or a null params map counts as no extra scene, so callers need no null
        // check of their own.
        if (webWindowParams == null) {
            return false;
        }
        HashMap<String, Object> params = webWindowParams.getParams();
        if (params == null) {
            return false;
        }
        // Only key presence matters: a key mapped to null still marks an extra scene.
        return params.containsKey("modality") || params.containsKey("frame_scene");
    }

    /**
     * param must be non-null, since its fields are read before any check; isPreQuery true stops
     * the query from being stored as the pre-query, and needProcessCompassUrl adds SGI params as
     * the very last step.
     */
    public static String buildSearchUrl(final WebWindowParams param, boolean isPreQuery, boolean needProcessCompassUrl) {
        // Default for sources outside both branches below; it still goes through conversion,
        // search-URL processing and upload params.
        String sUrl = param.tabId;
        boolean supportPrefetch = true;
        // Sources 03, 19, 07, 06, 04, 08 and 27 build a fresh search URL from the query text held
        // in scene.
        boolean isCollectSourceForFrom = WebWindowParams.LOAD_FROM_SOURCE_03 == param.loadFromWhere
                || WebWindowParams.LOAD_FROM_SOURCE_19 == param.loadFromWhere
                || WebWindowParams.LOAD_FROM_SOURCE_07 == param.loadFromWhere
                || WebWindowParams.LOAD_FROM_SOURCE_06 == param.loadFromWhere
                || WebWindowParams.LOAD_FROM_SOURCE_04 == param.loadFromWhere
                || WebWindowParams.LOAD_FROM_SOURCE_08 == param.loadFromWhere
                || WebWindowParams.LOAD_FROM_SOURCE_27 == param.loadFromWhere;
        boolean isExtraScene = isSearchExtraScene(param);

        if (isCollectSourceForFrom || isExtraScene) {
            // Any exception in this block is swallowed, so sUrl keeps whatever value it had
            // reached, possibly still tabId.
            try {
                String enQuery = "";
                // An empty scene leaves enQuery empty, so the search runs with an empty q.
                if (StringUtils2.isNotEmpty(param.scene)) {
                    enQuery = UrlValidator.encode(param.scene);
                }
                String refUrl = "";
                // Only sources 03, 19, 07 and 06, with no tabInfo and no extra scene, may reuse
                // the shared reference URL; sources 04, 08 and 27 never do.
                boolean isNormalSearch = (param.tabInfo == null && !isSearchExtraScene(param)) && (WebWindowParams.LOAD_FROM_SOURCE_03 == param.loadFromWhere
                        || WebWindowParams.LOAD_FROM_SOURCE_19 == param.loadFromWhere
                        || WebWindowParams.LOAD_FROM_SOURCE_07 == param.loadFromWhere
                        || WebWindowParams.LOAD_FROM_SOURCE_06 == param.loadFromWhere);
                SgiLogger.log("handleSearch isNormalSearch = " + isNormalSearch, false);
                if (isNormalSearch) {
                    refUrl = app.search.url.SearchUrlBuilder.getInstance().getRefUrl();
                }
                // Priority: a non-empty reference URL gets its q set; otherwise an empty referUrl
                // falls back to the engine's search URL; otherwise the template matched to
                // referUrl has its %s filled with the encoded query.
                if (!TextUtils.isEmpty(refUrl)) {
                    sUrl = URLUtil.setParam(refUrl, "q", enQuery, true);
                } else if (TextUtils.isEmpty(param.referUrl)) {
                    sUrl = SearchEngineManager.INSTANCE.getSearchUrl(enQuery);
                } else {
                    sUrl = SearchEngineManager.INSTANCE.getSearchUrlTemplate(param.referUrl).replace("%s", enQuery);
                }

                int from = param.loadFromWhere;

                sUrl = SearchPageHelper.appendSearchFrom(sUrl, param.sourceType);

                // Voice sources 07 and 06 clear the shared from value and set from to the ASR tag
                // or the plain voice tag, depending on whether the default ASR model is active;
                // source 19 is tagged by=sug_rec instead.
                boolean isVoice = (WebWindowParams.LOAD_FROM_SOURCE_07 == from
                        || WebWindowParams.LOAD_FROM_SOURCE_06 == from);
                if (isVoice) {
                    app.search.url.SearchUrlBuilder.getInstance().setFrom(null);
                    sUrl = URLUtil.setParam(sUrl, "from", EvoVoiceSearchConfigHelper.INSTANCE.isDefaultAsrModel() ? "kkframenew_quark_asr" : "kkframenew_voice", true);
                } else if (WebWindowParams.LOAD_FROM_SOURCE_19 == from) {
                    sUrl = URLUtil.setParam(sUrl, "by", "sug_rec", true);
                }

                sUrl = appendExtras(param, sUrl);

                if (!TextUtils.isEmpty(sUrl)) {
                    // The preset-word start param sets by and from after every earlier tag,
                    // whatever the source.
                    if ("kkframenew_preset_wd".equals(param.startParam)) {
                        sUrl = URLUtil.setParam(sUrl, "by", "preset", true);
                        sUrl = URLUtil.setParam(sUrl, "from", "kkframenew_preset_wd", true);
                    }
                }

                // Update mode "1" skips processing here and mode "0" skips the block below, so any
                // other mode may process the URL both here and again below.
                if (!TextUtils.equals(app.search.url.SearchUrlBuilder.getInstance().getUpdateMode(), "1")) {
                    sUrl = processSearchUrl(param, isPreQuery, sUrl);
                }

                sUrl = appendRecommendParams(param, sUrl);
            } catch (Exception e) {
                // ignore
            }
        } else if (WebWindowParams.LOAD_FROM_SOURCE_09 == param.loadFromWhere) {
            // Source 09 fills %s in tabId, or in the current engine's template when tabId is
            // empty; on an exception sUrl keeps tabId.
            try {
                String enQuery = UrlValidator.encode(param.scene);
                String tmpUrl = param.tabId;
                if (TextUtils.isEmpty(tmpUrl)) {
                    tmpUrl = SearchEngineManager.INSTANCE.getCurrentEngine().getUrlTemplate();
                }
                sUrl = tmpUrl.replace("%s", enQuery);
            } catch (Exception e) {
                // ignore
            }
        }
        // Conversion applies to every source, including the plain tabId fallback.
        if (SearchUrlConverter.needConvert(sUrl)) {
            sUrl = SearchUrlConverter.convert(sUrl);
        }

        // Outside update mode "0", recognised search URLs are processed again. The
        // cms_search_url_from_key_replace flag decides whether the shared from value is captured
        // before processing (flag off) or after it (flag on), so with the flag on any from added
        // by appendParams is the one stored.
        if (!TextUtils.equals(app.search.url.SearchUrlBuilder.getInstance().getUpdateMode(), "0")) {
            boolean isSearchWebUrl = SearchWebHelper.isSearchUrl(sUrl);
            if (isSearchWebUrl) {
                if (!KeyValueStore.getBoolean("cms_search_url_from_key_replace", true)) {
                    String commonFrom = UrlValidator.getParam(sUrl, "from");
                    if (!TextUtils.isEmpty(commonFrom)) {
                        app.search.url.SearchUrlBuilder.getInstance().setFrom(commonFrom);
                    }
                }
                sUrl = processSearchUrl(param, isPreQuery, sUrl);
                if (KeyValueStore.getBoolean("cms_search_url_from_key_replace", true)) {
                    String commonFrom = UrlValidator.getParam(sUrl, "from");
                    if (!TextUtils.isEmpty(commonFrom)) {
                        app.search.url.SearchUrlBuilder.getInstance().setFrom(commonFrom);
                    }
                }
            }
        }
        String finalUrl = app.search.url.SearchUrlBuilder.getInstance().appendUploadParams(sUrl, param.tabInfo);
        // Prefetch is considered only for sources 03 and 12 with sourceType 0, 1, 2 or 4. If the
        // result is classified as a URL, prefetch stays on only for a search URL; other input
        // types keep it on unless the turbo manager skips this query. The flag is joined with '&',
        // which relies on finalUrl already having a query part.
        if (WebWindowParams.LOAD_FROM_SOURCE_03 == param.loadFromWhere
                || WebWindowParams.LOAD_FROM_SOURCE_12 == param.loadFromWhere) {
            if (param.sourceType == 0
                    || param.sourceType == 1
                    || param.sourceType == 2
                    || param.sourceType == 4) {
                URLUtil.InputType iType = UrlUtil.getInputType(finalUrl);
                if (URLUtil.InputType.URL.equals(iType)) {
                    supportPrefetch = SearchWebHelper.isSearchUrl(finalUrl);
                }
                if (supportPrefetch && !TurboManager.getInstance().shouldSkipPrefetch(param.scene)) {
                    finalUrl += "&prefetch=search";
                }
            }
        }
        if (finalUrl != null && !finalUrl.contains("sanxia_token")) {
            finalUrl.contains("prefetch=search");
        }
        if (needProcessCompassUrl) {
            finalUrl = CompassUrlRewriter.appendSgiParams(finalUrl);
        }
        return finalUrl;
    }

    /**
     * Empty input comes back unchanged. Otherwise the shared builder appends its params, and the
     * query is taken from scene, or else from the q param of the processed URL. It is stored as
     * the pre-query only when non-empty and isPreQuery is false.
     */
    private static String processSearchUrl(final WebWindowParams param, boolean isPreQuery, String sUrl) {
        if (TextUtils.isEmpty(sUrl)) {
            return sUrl;
        }
        String curUrl = sUrl;
        sUrl = app.search.url.SearchUrlBuilder.getInstance().appendParams(param, curUrl);
        String query;
        if (TextUtils.isEmpty(param.scene)) {
            query = UrlValidator.getParam(sUrl, "q");
        } else {
            query = param.scene;
        }
        if (!TextUtils.isEmpty(query) && !isPreQuery) {
            app.search.url.SearchUrlBuilder.getInstance().setPreQuery(query);
        }
        return sUrl;
    }

    /**
     * 添加传入的额外参数
     *
     * @param param 窗口参数
     */
    private static String appendExtras(WebWindowParams param, String oldUrl) {
        // Only extra-scene windows contribute extras. Entries with a non-empty key and a String
        // value are written, so modality and frame_scene themselves are added when they hold
        // strings; numbers, nulls and other objects are skipped.
        if (!isSearchExtraScene(param)) {
            return oldUrl;
        }
        HashMap<String, Object> params = param.getParams();
        if (params == null) {
            return oldUrl;
        }
        SgiLogger.log("add extras param = " + params, false);
        String url = oldUrl;
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e == null || TextUtils.isEmpty(e.getKey())) {
                continue;
            }
            Object value = e.getValue();
            if (!(value instanceof String)) {
                continue;
            }
            url = URLUtil.setParam(url, e.getKey(), String.valueOf(value), true);
        }
        return url;
    }

    private static String appendRecommendParams(final WebWindowParams param, String url) {
        // For source 19, from becomes kkframenew_discovery only while
        // cms_search_recommond_from_fix_enable is off. A String by2 object replaces any existing
        // by2 param: the old one is removed first, then the new one is added.
        if (WebWindowParams.LOAD_FROM_SOURCE_19 == param.loadFromWhere) {
            if (!CmsConfig.getBoolean("cms_search_recommond_from_fix_enable", true)) {
                url = URLUtil.replaceParam(url, "from", "kkframenew_discovery");
            }
            Object by2 = param.getObject("by2");
            if (by2 instanceof String) {
                url = URLUtil.removeParam(url, "by2");
                url = URLUtil.addParam(url, "by2", (String) by2, true);
            }
        }

        // ignore_inputhis=1 is added for sources 03 and 19 only while the input-history opt switch is off.
        if (!InputHistoryManager.getInstance().isOptEnabled()) {
            if (WebWindowParams.LOAD_FROM_SOURCE_03 == param.loadFromWhere
                    || WebWindowParams.LOAD_FROM_SOURCE_19 == param.loadFromWhere) {
                url = URLUtil.addParam(url, "ignore_inputhis", "1", true);
            }
        }

        return url;
    }

}
