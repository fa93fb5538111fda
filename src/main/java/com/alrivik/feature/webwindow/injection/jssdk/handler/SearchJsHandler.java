/*
 * Dispatches five 'search.*' web APIs off the main thread, and none of them replies through the JS
 * callback. 'search.input' builds a SearchActionParam from the page's arguments and posts a
 * SearchInputTask. 'search.query' either sends a search message or loads a URL, depending on how
 * the query is classified. 'search.setImmersive' sends a window request carrying status bar
 * settings, and 'search.setAiWriteConfig' stores the raw arguments per web view id.
 * 'search.applyImageGenerationTemplate' submits a template and posts a delayed follow-up task.
 * Stats are recorded for input and query.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef.Priority;
import com.alrivik.feature.searchpage.mellazo.MellaZoManager;
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig;
import com.alrivik.feature.searchpage.cms.MellaZoTemplateData;
import com.alrivik.feature.searchpage.main.SearchPageController;
import com.alrivik.feature.searchpage.main.SearchPageHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.util.UrlUtil;
import com.alrivik.util.UrlValidator;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import aitool2.AiToolRouter;
import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import jsapi.JsApiCallback;
import jsapi.JsApiHandler;
import urlparams.ReaderUrlParams;
import aiwrite.AiWriteConfigManager;
import privacy.ConfigManager2;
import messaging.MessageBus;
import tasks.TaskDispatcher;
import util.StringUtils2;

import java.util.HashMap;

import org.json.JSONObject;

public class SearchJsHandler implements JsApiHandler {
    @Override
    public boolean checkAuth(String s, String s1, String s2) {
        return true;
    }

    @Override
    public String execute(final String s, final JSONObject jsonObject, final int i, final String origin, final JsApiCallback jsApiCallback) {
        if ("search.input".equals(s)) {
            String pageId = "";
            SearchPageController.SearchActionParam searchActionParam = new SearchPageController.SearchActionParam();
            // The web view id is recorded even when the argument object is null, so the posted
            // task still carries the requesting view.
            searchActionParam.putSourceParam("web_view_id", String.valueOf(i));
            if (jsonObject != null) {
                // The page's 'placeholder' becomes the query text. It is URL-decoded only when
                // 'decode' is true, and a translation prefix is stripped when the caller's origin
                // is a translate supplement URL.
                String query = jsonObject.optString("placeholder", "");
                String target = jsonObject.optString("target", "_self");
                boolean decodeQuery = jsonObject.optBoolean("decode", false);
                if (decodeQuery) {
                    query = UrlValidator.decodeUrl(query);
                }
                if (AiToolRouter.isTranslateSupplementUrl(origin)) {
                    query = SearchPageHelper.stripTranslationPrefix(query);
                }
                searchActionParam.setQuery(query);
                // Only target '_blank' switches to window mode 1 with the toolbar and back-button
                // params. The default '_self' leaves the mode unset.
                if (TextUtils.equals(target, "_blank")) {
                    searchActionParam.setWindowMode(1)
                            .putParam("TOOLBAR_STYLE", "1")
                            .putParam("BACK_BTN_STYLE", "0");
                }
                String recommendFrom = jsonObject.optString("recommend_from", "default");
                String search_qi = jsonObject.optString("search_qi", "");
                String search_from = jsonObject.optString("search_from", "");
                // An empty search_from becomes 'kkframenew_resultsearch' only when entry params
                // are enabled; otherwise it stays empty.
                if (SearchPageHelper.isEntryParamEnabled() && TextUtils.isEmpty(search_from)) {
                    search_from = "kkframenew_resultsearch";
                }
                searchActionParam
                        .putSourceParam("recommend_from", recommendFrom)
                        .putSourceParam("search_qi", search_qi)
                        .putSourceParam("call_biz", "jsapi_input")
                        .putSourceParam("search_from", search_from);
                // 'ai_write' wins over 'ai_tool'. When both are present only ai_write is read,
                // with tool_id set to the AI_WRITE key. Alone, ai_tool supplies its own tool_id,
                // which defaults to '0'.
                final JSONObject aiWrite = jsonObject.optJSONObject("ai_write");
                if (aiWrite != null) {
                    searchActionParam.putSourceParam("tool_id", QkEvoSearchAiConfig.AI_WRITE.getKey())
                            .putSourceParam("default_show", aiWrite.optString("default_show", "0"))
                            .putSourceParam("category", aiWrite.optString("category", ""))
                            .putSourceParam("text_count", aiWrite.optString("text_count", ""))
                            .putSourceParam("last_input_text", aiWrite.optString("last_input_text", ""));
                } else {
                    final JSONObject aiTool = jsonObject.optJSONObject("ai_tool");
                    if (aiTool != null) {
                        searchActionParam.putSourceParam("tool_id", aiTool.optString("tool_id", "0"))
                                .putSourceParam("default_show", aiTool.optString("default_show", "0"))
                                .putSourceParam("ext_info", aiTool.optString("ext_info", ""))
                                .putSourceParam("last_input_text", aiTool.optString("last_input_text", ""));
                    }
                }
                pageId = jsonObject.optString("page_id", "");
                String bizId = jsonObject.optString("biz_id", "");
                searchActionParam.putSourceParam("page_id", pageId);
                searchActionParam.putSourceParam("biz_id", bizId);

                String isVoiceMode = jsonObject.optString("is_voice_mode", "0");
                String isSelectFileState = jsonObject.optString("is_select_file_state", "0");
                String pageStyle = jsonObject.optString("page_style", "0");
                searchActionParam.putSourceParam("is_voice_mode", isVoiceMode);
                searchActionParam.putSourceParam("is_select_file_state", isSelectFileState);
                searchActionParam.putSourceParam("page_style", pageStyle);
                String scene = jsonObject.optString("scene", "");
                searchActionParam.putSourceParam("scene", scene);
            }
            // 'entry' is always 'jsapi' and is added after the page-supplied source params. pageId
            // stays empty when no arguments were given.
            searchActionParam.putSourceParam("entry", "jsapi");
            TaskDispatcher.post(new SearchInputTask(SearchJsHandler.this, i, pageId, searchActionParam));

            // The stat is recorded with the caller origin after the task is posted, not after it
            // runs.
            HashMap<String, String> stringHashMap = StatAgent.buildParams("caller", origin);
            StatAgent.stat(StatDef.Priority.IMPORTANT, "jsapi", "search_input", stringHashMap);
        } else if ("search.query".equals(s)) {
            // Without arguments, search.query does nothing, not even a stat.
            if (jsonObject != null) {
                String query = jsonObject.optString("query", "");
                String engine = jsonObject.optString("engine", "default");
                boolean decodeQuery = jsonObject.optBoolean("decode", false);
                String source = jsonObject.optString("source", "");
                if (decodeQuery) {
                    query = UrlValidator.decodeUrl(query);
                }
                // The encoded default is passed to the CMS lookup for
                // 'cms_jsapi_search_query_bizparam'. The resulting string is used as parsed extra
                // params for a search, or as the 'uc_biz_str' parameter added to a URL.
                String defaultParam = "OPT%3Aqk_enable_gesture%40false%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_ENTER_ANI%400%7COPT%3ATOOLBAR_STYLE%401";
                String paramConfig = CMSService.getInstance().getParamConfig("cms_jsapi_search_query_bizparam", defaultParam);
                // The query's input type picks the path. NOT_URL sends a search message with
                // WebWindowParams. URL appends the biz string and sends a load-URL message. Any
                // other type sends nothing and leaves event null.
                URLUtil.InputType type = UrlUtil.getInputType(query);
                String event = null;
                String statQuery = query;
                if (type == URLUtil.InputType.NOT_URL) {
                    WebWindowParams params = new WebWindowParams();
                    params.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_03;
                    params.scene = query;
                    params.action = 0;
                    params.extraParams = ReaderUrlParams.parseParams(paramConfig);
                    params.showBack = 1;
                    // Engine 'ai' only changes the referrer to 'ai_cn'; other engines keep the
                    // default.
                    if ("ai".equals(engine)) {
                        params.referrer = "ai_cn";
                    }
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_CLICK_SEARCH, 0, 0, params);
                    event = "search";
                } else if (type == URLUtil.InputType.URL) {
                    String url = URLUtil.addParam(query, "uc_biz_str", paramConfig, false);
                    // For loads, the stat 'query' is the URL with the added parameter, while
                    // 'content' and 'url' keep the original query.
                    statQuery = url;
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_LOAD_URL, 0, WebWindowParams.LOAD_FROM_URL_A, url);
                    event = "load";
                }
                // Exceptions while building or sending the stat are swallowed, so the navigation
                // message already sent is unaffected.
                try {
                    HashMap<String, String> stat = new HashMap<>();
                    stat.put("ev_lb", event);
                    if ("load".equals(event)) {
                        stat.put("url", query);
                        stat.put("hostname", StringUtils2.isEmpty(query) ? "" : URLUtil.getHost(query));
                    }
                    stat.put("is_incognito", String.valueOf(ConfigManager2.getInstance().isIncognitoMode()));
                    stat.put("source", source);
                    stat.put("content", query);
                    stat.put("query", statQuery);
                    StatAgent.statWithId(19999, StatEvent.ofWithArg("", "common_quick_search", StrUtil.concat3("0", "0", "0"), "search"), stat);
                } catch (Exception e) {
                    // ignore
                }
            }
        } else if ("search.setImmersive".equals(s)) {
            if (jsonObject != null) {
                // Defaults are enable true and statusBarStyle 2, and a missing statusBarBgColor
                // becomes empty. The settings travel in an ImmersiveWindowCallback sent with
                // MSG_GET_CURRENT_WINDOW.
                boolean enable = jsonObject.optBoolean("enable", true);
                String bgColor = jsonObject.optString("statusBarBgColor");
                int style = jsonObject.optInt("statusBarStyle", 2);
                MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_WINDOW, 0, 0, new ImmersiveWindowCallback(enable, style, bgColor));
            }
        } else if ("search.setAiWriteConfig".equals(s)) {
            // The arguments, which may be null, are passed straight through, keyed by the web view
            // id.
            AiWriteConfigManager.getInstance().setConfig(i, jsonObject);
        } else if ("search.applyImageGenerationTemplate".equals(s)) {
            if (null != jsonObject) {
                // Each template field defaults to empty, and 'imageUrl' is stored as image.
                MellaZoTemplateData data = new MellaZoTemplateData();
                data.templateId = jsonObject.optString("templateId", "");
                data.featureId = jsonObject.optString("featureId", "");
                data.sizeId = jsonObject.optString("sizeId", "");
                data.clarityId = jsonObject.optString("clarityId", "");
                data.polishId = jsonObject.optString("polishId", "");
                data.prompt = jsonObject.optString("prompt", "");
                data.image = jsonObject.optString("imageUrl", "");
                MellaZoManager.INSTANCE.submit(data);
                // The template is submitted first, and a MellaZoTemplateTask with the same data is
                // posted 100 ms later.
                ThreadManager.postDelayed(2, new MellaZoTemplateTask(data), 100L);
            }
        }
        return "";
    }

    @Override
    public boolean shouldInvokeInMainThread(String s) {
        return false;
    }
}
