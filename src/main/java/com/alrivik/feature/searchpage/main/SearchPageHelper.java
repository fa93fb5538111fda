/*
 * Static helpers that shape search requests. They store a scene or modality in WebWindowParams and
 * may switch the engine to ai_cn, tag matching search URLs with a by parameter naming how the
 * query was entered, strip a translation prefix from a query, and answer flag and engine checks.
 * The only state they share is the cached entry switch value and the dispatcher field, and no
 * method needs another to run first.
 */
package com.alrivik.feature.searchpage.main;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.searchpage.cms.AiTranslateConfigManager;
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineManager;
import com.alrivik.feature.searchpage.data.searchengine.SearchUrlMatcher;
import com.alrivik.feature.searchweb.window.sgi.AiSearchSwitch;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.network.URLUtil;

import aitool2.AiToolRouter;
import cms.CmsConfig;
import urlutil.StringCrypto;
import util.StringUtils2;

public class SearchPageHelper {
    /**
     * Every method checks this dispatcher under its own string key and runs its local body only
     * while InstrumentAPI reports no support for that key.
     */
    private static transient ISurgeon $surgeonFlag;

    public static void applyFrameScene(WebWindowParams params, String frameScene) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{params, frameScene});
            return;
        }
        if (params == null || TextUtils.isEmpty(frameScene)) {
            return;
        }
        // The scene goes under modality when the AI search switch is on and under frame_scene
        // otherwise, never under both.
        if (AiSearchSwitch.isEnabled()) {
            params.putObject("modality", frameScene);
        } else {
            params.putObject("frame_scene", frameScene);
        }
        // The engine becomes ai_cn only for a deep-think scene whose deep-think option is visible
        // for a third engine, whichever key the scene was stored under.
        if (AiToolRouter.isDeepThinkModality(frameScene) && AiToolRouter.isDeepThinkVisibleForThirdEngine()) {
            params.searchEngine = "ai_cn";
        }
    }

    public static void applyModality(WebWindowParams params, String modality) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{params, modality});
            return;
        }
        if (params == null || TextUtils.isEmpty(modality)) {
            return;
        }
        params.putObject("modality", modality);
        // Unlike applyFrameScene, any non-empty modality always switches the engine to ai_cn.
        params.searchEngine = "ai_cn";
    }

    public static String appendSearchFrom(String url, int type) {
        String searchBy;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{url, type});
        }
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        ISurgeon switchSurgeon = $surgeonFlag;
        // The switch is read from CD params under search_append_by_param with default 1, so it
        // stays on unless that value is set to something other than 1.
        boolean appendEnabled = InstrumentAPI.support(switchSurgeon, "3")
                ? ((Boolean) switchSurgeon.surgeon$dispatch("3", new Object[0])).booleanValue()
                : CDParamsService.getInstance().getIntValue("search_append_by_param", 1) == 1;
        if (!appendEnabled) {
            return url;
        }
        try {
            // Matching uses the lower-cased URL, but the URL that is returned keeps its original
            // casing.
            if (!SearchUrlMatcher.isSearchUrl(url.toLowerCase())) {
                return url;
            }
            ISurgeon searchBySurgeon = $surgeonFlag;
            if (InstrumentAPI.support(searchBySurgeon, "4")) {
                searchBy = (String) searchBySurgeon.surgeon$dispatch("4", new Object[]{type});
            } else if (type != 0) {
                if (type == 1) {
                    searchBy = "suggest";
                } else if (type == 2) {
                    searchBy = "history";
                } else if (type != 4) {
                    if (type == 7) {
                        searchBy = "voice";
                    } else if (type != 10) {
                        searchBy = "null";
                    } else {
                        searchBy = "return_paa";
                    }
                } else {
                    searchBy = "suggest";
                }
            } else {
                searchBy = "submit";
            }
            return URLUtil.putQueryParam(url, "by", searchBy, true);
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * Cached entry switch; it is re-read from CMS only while empty, so once a non-empty value is
     * loaded, later CMS changes go unseen for the life of the process.
     */
    private static String lastEntryParam;

    public static boolean isEntryParamEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Boolean) surgeon.surgeon$dispatch("5", new Object[0]);
        }
        if (StringUtils2.isEmpty(lastEntryParam)) {
            lastEntryParam = CmsConfig.getParam("cms_search_page_entry_param_switch", "0");
        }
        // Only the exact string 1 turns the switch on; the default 0 or any other value turns it
        // off.
        return "1".equals(lastEntryParam);
    }

    public static String stripTranslationPrefix(String query) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (String) surgeon.surgeon$dispatch("11", new Object[]{query});
        }
        try {
            // The marker is three characters long, hence idx + 3 for the text after it; a null
            // query throws here, and the catch returns it as it came.
            int idx = query.indexOf("翻译成");
            if (idx >= 0) {
                String lang1 = query.substring(0, idx);
                String lang2 = query.substring(idx + 3);
                if (AiTranslateConfigManager.getInstance().isSupportedLanguage(lang1) && StringUtils2.isNotEmpty(lang2)) {
                    String targetLang = AiTranslateConfigManager.getInstance().getLanguageNameFromText(lang2);
                    if (StringUtils2.isNotEmpty(targetLang)) {
                        // When lang1 is supported and the remainder maps to a language name T,
                        // every occurrence of lang1, the marker, T and a colon is removed; in all
                        // other cases the query comes back unchanged.
                        return query.replace(lang1 + "翻译成" + targetLang + ":", "");
                    }
                }
            }
        } catch (Exception e) {
            // Ignore
        }
        return query;
    }

    public static boolean isAiEngine() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        String engineKey = SearchEngineManager.INSTANCE.getCurrentEngineKey();
        // True for ai_cn and for the one other listed key, judged by the engine key current at
        // call time.
        return "ai_cn".equals(engineKey) || "shenma_cn".equals(engineKey);
    }

    public static boolean isBatchUrl(String url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Boolean) surgeon.surgeon$dispatch("6", new Object[]{url});
        }
        // A URL counts only when StringCrypto accepts it and its batchId parameter is non-empty.
        if (StringCrypto.isValidUrl(url)) {
            return StringUtils2.isNotEmpty(StringCrypto.getParam(url, "batchId"));
        }
        return false;
    }
}
