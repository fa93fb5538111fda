/*
 * Receives named JavaScript API calls from web pages, checks whether each may run, and carries
 * each out, mostly by sending messages to app components or calling singleton managers. checkAuth
 * restricts only web.evaluateJavascript, to hosts listed in a CMS-configured whitelist that is
 * built once and kept in a static field. shouldInvokeInMainThread marks four API names for the
 * main thread. execute picks a branch by API name: some branches set a result that the shared tail
 * of execute delivers, while others answer through the callback themselves, often later from a
 * ValueCallback passed over MessageBus. The pendingCallbacks map links webstruct.getMainText to
 * the later web.responseMainText call through a request id, with a 15-second timeout for answers
 * that never arrive.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.uc.base.jssdk.DispatchType;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkBridge;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.encrypt.EncryptHelper;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatUtils;
import com.alrivik.feature.clouddrive.sniffer.SniffToolboxStat;
import com.alrivik.feature.commonprefetch.bean.CommonPrefetchInfo;
import com.alrivik.feature.commonprefetch.bean.PrefetchConfig;
import com.alrivik.feature.commonprefetch.bean.PrefetchTag;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.toolbox.model.SmartSummarizeToolModel;
import com.alrivik.feature.webwindow.toolbox.model.SmartSummaryData;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.ConcurrentHashMap;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import jsapi.JsApiHandler;
import jsapi.JsApiCallback;
import message.MessageBus;
import preload.VideoPreloadManager;
import app.lanbetra.WebEventTracer;
import video.compass.VideoCompassLogger;
import appcontext.AppContextHolder;
import aisearch.AiSearchManager;
import prefetch.CommonPrefetchManager;
import prefetch.PrefetchLogger;
import prefetch.PrefetchRequest;
import prefetch.PrefetchSource;
import scfilter.ScPrefetchFilter;
import summary.SmartSummaryCache;
import cms.CmsConfig;
import appconfig.AppConfig;
import common.prefetch.CommonPrefetchWhiteList;
import novel.intercept.InterceptNotifier;
import novel.intercept.InterceptResult;
import novel.intercept.NovelLogger;
import intercept.WebViewInterceptRegistry;
import util.StringUtils2;
import weakref.CollectionUtils;

public class JSApiWebHandler implements JsApiHandler {
    /**
     * Callbacks waiting for main-text results, keyed by the id from StatUtils.generateReqId. The
     * getMainText branch adds entries; responseMainText or the delayed UI-thread timeout removes
     * them. Both paths answer only when remove returns non-null, so whichever runs first answers
     * and the other finds nothing.
     */
    private final Map<String, JsApiCallback> pendingCallbacks = new ConcurrentHashMap<>();

    /**
     * Only web.evaluateJavascript with a non-empty url is checked. Every other method, and
     * evaluateJavascript with an empty url, returns true. The whitelist comes from a CMS string
     * split on ';', so "a.com;.b.org" gives the entries "a.com" and ".b.org". String.split drops
     * trailing empty parts, and isHostMatched rejects any empty entry in the middle.
     */
    @Override
    public boolean checkAuth(String method, String url, String extra) {
        if ("web.evaluateJavascript".equals(method)) {
            if (!TextUtils.isEmpty(url)) {
                String host = URLUtil.getHost(url);
                // The set is built only while the static field is null, so CMS changes made after
                // the first check are not picked up.
                if (jsEvaluateWhitelist == null) {
                    String str = CMSService.getInstance().getParamConfig("cms_jsapi_evaluateJavascript_whitelist", "pre-vt.portal.example;");
                    Set<String> whitelist = new HashSet<>();
                    if (!TextUtils.isEmpty(str)) {
                        String[] hostArray = str.split(";");
                        if (hostArray != null) {
                            Collections.addAll(whitelist, hostArray);
                        }
                    }
                    jsEvaluateWhitelist = whitelist;
                }
                // The first matching entry grants access. An empty whitelist means no host passes.
                for (String acceptHost : jsEvaluateWhitelist) {
                    if (isHostMatched(host, acceptHost)) {
                        return true;
                    }
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Both values are trimmed and lowercased before comparing, and a null or empty host never
     * matches. An entry with a leading dot matches subdomains and the bare domain: ".b.org"
     * accepts "x.b.org" and "b.org". An entry without a dot matches the exact host or any
     * subdomain: "a.com" accepts "a.com" and "m.a.com" but not "ba.com", because of the "." that
     * is prepended.
     */
    private static boolean isHostMatched(String host, String acceptHost) {
        if (TextUtils.isEmpty(host) || acceptHost == null) {
            return false;
        }
        String h = host.trim().toLowerCase();
        String a = acceptHost.trim().toLowerCase();
        if (a.isEmpty()) {
            return false;
        }
        if (a.startsWith(".")) {
            return h.endsWith(a) || h.equals(a.substring(1));
        }
        return h.equals(a) || h.endsWith("." + a);
    }

    /**
     * Returns true for exactly four API names, telling the caller to run those on the main thread.
     * The last three are handled by helpers that use sendMessageSync.
     */
    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return "webview.setDocRedirectPattern".equals(apiName)
                || "web.updateDelegateWindowInfo".equals(apiName)
                || "web.onSAPLoadNewUrl".equals(apiName)
                || "web.setMissilePolicy".equals(apiName);
    }

    /**
     * Always returns "". A branch either sets jsApiResult for the tail to deliver, or answers
     * through callback itself and leaves jsApiResult null. An unknown apiName gets no answer at
     * all.
     */
    @Override
    public String execute(String apiName, final JSONObject args, final int tabId, String callbackId, final JsApiCallback callback) {
        JSApiResult jsApiResult = null;
        // The prerender type is built as flags. Bit 1 is set for mode "relay". Bits 0x02
        // ("prefix") and 0x04 ("ignore_query") are added only when mode is non-empty. For example,
        // mode "relay" with match "prefix,ignore_query" gives 1|2|4 = 7, mode "x" with match
        // "prefix" gives 2, and an empty mode gives 0 whatever match says. The delay defaults to
        // 1.
        if ("web.addPrerender".equals(apiName)) {
            JSONObject resultData = new JSONObject();
            try {
                final String sUrl = args.optString("url", "");
                if (TextUtils.isEmpty(sUrl)) {
                    jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "");
                } else {
                    final int duration = args.optInt("delay", 1);
                    final String mode = args.optString("mode", "");
                    int prerenderType = ((!TextUtils.isEmpty(mode) && mode.equals("relay")) ? 1 : 0);
                    final String matchPattern = args.optString("match", "");
                    if (!TextUtils.isEmpty(mode)) {
                        if (matchPattern.contains("prefix")) {
                            prerenderType |= 0x02;
                        }
                        if (matchPattern.contains("ignore_query")) {
                            prerenderType |= 0x04;
                        }
                    }
                    CompassController.getInstance().addPrerender(AppContextHolder.getContext(), sUrl, null, prerenderType, duration, null);
                    jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, resultData);
                }
            } catch (Exception ee) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("web.postAiSearchInfo".equals(apiName)) {
            JSONObject resultData = new JSONObject();
            try {
                String searchId = args.optString("serach_id", "");
                // callbackId, not a field of args, is passed as the first argument. The reply is
                // OK as soon as the call returns.
                AiSearchManager.getInstance().postSearchInfo(callbackId, searchId);
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, resultData);
            } catch (Exception ee) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if (StringUtils2.matches(apiName, "webview.setDocRedirectPattern")) {
            // DocRedirectCallback receives the window found for tabId, along with this handler,
            // args and the callback. Any reply is left to it, so jsApiResult stays null and the
            // tail does not answer.
            final DocRedirectCallback docRedirectCallback = new DocRedirectCallback(this, args, tabId, callback);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_WEBWINDOW_BY_ID, tabId, 0, docRedirectCallback);
            jsApiResult = null;
        } else if ("web.translate".equals(apiName)) {
            try {
                String selection = args.optString("selection", "");
                String url = args.optString("url", "");
                String title = args.optString("title", "");
                // The array order is selection, url, title. Missing keys are sent as empty
                // strings.
                String[] params = {selection, url, title};
                MessageBus.getInstance().sendMessage(MessageDef.MSG_TRANSLATE, 0, 0, params);
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
            } catch (Exception e) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("web.closeAirship".equals(apiName)) {
            // 关闭加速窗口
            try {
                MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_CLOSE_AIRSHIP_WINDOW);
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
            } catch (Exception e) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("web.airshipGotoTop".equals(apiName)) {
            try {
                // Like closeAirship, this sends the message and reports OK at once, without
                // waiting for the window to act.
                MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_GOTOP_AIRSHIP_WINDOW);
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
            } catch (Exception e) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("web.evaluateJavascript".equals(apiName)) {
            // checkAuth has already limited callers to whitelisted hosts. Every outcome here
            // answers through callback directly, possibly later from the window lookup, so
            // jsApiResult is kept null. A positive tabId targets that window through
            // WindowLookupCallback. Zero or a negative value uses the current window.
            try {
                final String js = args.optString("js", "");
                if (TextUtils.isEmpty(js)) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                    jsApiResult = null;
                } else {
                    if (tabId > 0) {
                        MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_WEBWINDOW_BY_ID, tabId, 0, new WindowLookupCallback(this, js, callback));
                    } else {
                        MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_WEBWINDOW, 0, 0, new ValueCallback<WebWindow>() {
                            @Override
                            public void onReceiveValue(WebWindow window) {
                                // A missing window is reported as an error. Otherwise the script's
                                // result is relayed to the page through StringResultCallback2.
                                if (window == null) {
                                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "webview is null"));
                                } else {
                                    window.evaluateJavascript(js, new StringResultCallback2(callback));
                                }
                            }
                        });
                    }
                    jsApiResult = null;
                }
            } catch (Exception e) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "exception"));
                jsApiResult = null;
            }
        } else if ("web.commonPrefetch".equals(apiName)) {
            // 通用的prefetch能力
            try {
                // The raw args are re-parsed with fastjson into the prefetch bean. A null result
                // is reported as INVALID_PARAM.
                CommonPrefetchInfo commonPrefetchInfo = JSON.parseObject(args.toString(), CommonPrefetchInfo.class);
                if (commonPrefetchInfo == null) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                    jsApiResult = null;
                } else {
                    String bizId = commonPrefetchInfo.bizId;
                    boolean enablePrefetch;
                    // cms开关或白名单命中后, 再按ai预加载设置判定: 1 总是开启, 2 仅wifi
                    if (CmsConfig.getBoolean("cms_common_prefetch_switch", true)
                            || CommonPrefetchWhiteList.getInstance().isInWhiteList(bizId)) {
                        int preloadSetting = AppConfig.getInstance().getInt("settting_ai_preload", 1);
                        if (preloadSetting == 1) {
                            enablePrefetch = true;
                        } else if (preloadSetting == 2) {
                            enablePrefetch = NetworkUtil.isWifi();
                        } else {
                            enablePrefetch = false;
                        }
                    } else {
                        enablePrefetch = false;
                    }
                    // A denied request is still reported through PrefetchLogger before ACCESS_DENY
                    // is returned.
                    if (!enablePrefetch) {
                        PrefetchLogger.report(commonPrefetchInfo);
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.ACCESS_DENY, ""));
                        jsApiResult = null;
                    } else {
                        // Only configs with an http(s) url are used, and others are skipped
                        // silently. The reply is still success "1" when the list is empty or every
                        // entry is skipped.
                        if (!CollectionUtils.isEmpty(commonPrefetchInfo.prefetchList)) {
                            // get prefetch parameters
                            for (PrefetchConfig prefetchConfig : commonPrefetchInfo.prefetchList) {
                                if (URLUtil.isHttpUrl(prefetchConfig.url)) {
                                    Map<String, Integer> pickCountResult = null;
                                    Integer count;
                                    // Maps tag names to counts. Tags with an empty name are
                                    // ignored, and a repeated name keeps the last count.
                                    if (prefetchConfig.tags != null) {
                                        pickCountResult = new HashMap<>();
                                        for (PrefetchTag prefetchTag : prefetchConfig.tags) {
                                            if (!TextUtils.isEmpty(prefetchTag.name)) {
                                                pickCountResult.put(prefetchTag.name, prefetchTag.count);
                                            }
                                        }
                                    }
                                    // sourceId is decrypted and parsed as JSON, and its sc_name
                                    // replaces scName. A JSONException here goes to the outer
                                    // catch and ends the whole request with UNKNOWN_ERROR, after
                                    // earlier configs in the list have already been dispatched.
                                    if (!TextUtils.isEmpty(prefetchConfig.sourceId)) {
                                        String sourceId = EncryptHelper.decrypt(prefetchConfig.sourceId);
                                        JSONObject jsonObject = new JSONObject(sourceId);
                                        if (jsonObject.has("sc_name")) {
                                            prefetchConfig.scName = jsonObject.optString("sc_name");
                                        }
                                    }
                                    // Counts default to 0 when there are no tags or a tag is
                                    // missing. For example, tags img=3 and link=1 give imgCount 3,
                                    // scriptCount 0 and linkCount 1.
                                    int imgCount = 0, scriptCount = 0, linkCount = 0;
                                    if (pickCountResult != null) {
                                        count = pickCountResult.get("img");
                                        if (count == null) {
                                            imgCount = 0;
                                        } else {
                                            imgCount = count.intValue();
                                        }
                                        count = pickCountResult.get("script");
                                        if (count == null) {
                                            scriptCount = 0;
                                        } else {
                                            scriptCount = count.intValue();
                                        }
                                        count = pickCountResult.get("link");
                                        if (count == null) {
                                            linkCount = 0;
                                        } else {
                                            linkCount = count.intValue();
                                        }
                                    }

                                    // 低配sc且开关打开时只记录该url, 不发起prefetch请求
                                    boolean isLowLevelSC = ScPrefetchFilter.isAllowed(prefetchConfig.scName);
                                    // When the filter accepts scName, bizId is non-empty and the
                                    // CMS key is on (it defaults to false), the url is only
                                    // recorded and no request is built.
                                    if (isLowLevelSC && StringUtils2.isNotEmpty(commonPrefetchInfo.bizId) && CmsConfig.getBoolean("search_porsche_prefetch_opt_enable", false)) {
                                        CommonPrefetchManager.getInstance().recordPrefetch(prefetchConfig.url, commonPrefetchInfo.bizId);
                                        continue;
                                    }
                                    boolean enableCache;
                                    // A config the filter accepts uses the cache only if
                                    // ScPrefetchFilter.isDefaultAllowed says so. Every other
                                    // config always enables the cache.
                                    if (isLowLevelSC) {
                                        // 低配sc由配置决定是否走cache
                                        enableCache = ScPrefetchFilter.isDefaultAllowed();
                                    } else {
                                        enableCache = true;
                                    }
                                    // Both CMS switches default to false and are read again for
                                    // every config.
                                    boolean enablePrefetchMobileUrl = CmsConfig.getBoolean("cms_common_prefetch_m_switch", false);
                                    boolean enableLocationHref = CmsConfig.getBoolean("cms_common_prefetch_location_href_switch", false);
                                    PrefetchSource prefetchSource = new PrefetchSource();
                                    prefetchSource.setScName(prefetchConfig.scName);
                                    prefetchSource.setHid(prefetchConfig.hid);
                                    prefetchSource.setPos(prefetchConfig.pos);
                                    PrefetchRequest.Builder builder = new PrefetchRequest.Builder();
                                    builder.url(prefetchConfig.url).bizId(commonPrefetchInfo.bizId).imgCount(imgCount).linkCount(linkCount).scriptCount(scriptCount).enableMobileUrl(enablePrefetchMobileUrl).enableLocationHref(enableLocationHref).enableCache(enableCache).source(prefetchSource);
                                    builder.headers(prefetchConfig.headers);
                                    PrefetchRequest prefetchRequest = builder.build();
                                    CommonPrefetchManager prefetchManager = CommonPrefetchManager.getInstance();
                                    // The built url is checked for http again before it is
                                    // recorded. The fetch itself is deferred through callAfterInit
                                    // until the network engine is ready, so the url is recorded
                                    // before any fetch happens.
                                    if (URLUtil.isHttpUrl(prefetchRequest.getUrl())) {
                                        prefetchManager.recordPrefetch(prefetchRequest.getUrl(), prefetchRequest.getBizId());
                                        // 网络引擎初始化完成后再发起prefetch
                                        UnetEngineFactory.getInstance().callAfterInit(engine -> CommonPrefetchManager.doPrefetch(prefetchManager, prefetchRequest, engine));
                                    }
                                    NovelLogger.log("JSApiWebHandler", "handleCommonPrefetch -> bizId: " + commonPrefetchInfo.bizId + " enablePrefetchMobileUrl=" + enablePrefetchMobileUrl + " prefetchConfig=" + prefetchConfig);
                                }
                            }
                        }
                        // The success reply goes out after the loop. Fetches are deferred, so it
                        // means the requests were queued, not that they finished.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("success", "1");
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject));
                        jsApiResult = null;
                    }
                }
            } catch (Exception e) {
                // The exception is logged, and the page gets UNKNOWN_ERROR with the text
                // "exception".
                PrefetchLogger.log(e.toString());
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "exception"));
                jsApiResult = null;
            }
        } else if ("web.shouldInterceptLoadUrlResult".equals(apiName)) {
            try {
                String requestId = args.optString("reqID", "");
                String pageUrl = args.optString("pageUrl", "");
                // Both reqID and pageUrl must be non-empty. Page keys map to result fields as
                // follows: targetUrl to sourceUrl, videoContainerId to pageId, contextId to
                // referrer, and result to intercept (false when absent). code defaults to -100.
                if (!TextUtils.isEmpty(requestId) && !TextUtils.isEmpty(pageUrl)) {
                    String sourceUrl = args.optString("targetUrl", "");
                    String pageId = args.optString("videoContainerId", "");
                    String referrer = args.optString("contextId", "");
                    boolean isIntercept = args.optBoolean("result");
                    int code = args.optInt("code", -100);
                    String pageOpenSource = args.optString("pageOpenSource");
                    InterceptResult interceptResult = new InterceptResult();
                    interceptResult.setReqId(requestId);
                    interceptResult.setIntercept(isIntercept);
                    interceptResult.setPageUrl(pageUrl);
                    interceptResult.setSourceUrl(sourceUrl);
                    interceptResult.setPageId(pageId);
                    interceptResult.setReferrer(referrer);
                    interceptResult.setCode(code);
                    interceptResult.setPageOpenSource(pageOpenSource);
                    // The notifier is told on the calling thread. The registry is told later on
                    // the UI thread, so the OK reply below can arrive before the registry has the
                    // result.
                    InterceptNotifier.getInstance().dispatchResult(interceptResult);
                    ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                        WebViewInterceptRegistry.INSTANCE.dispatchResult(interceptResult);
                    });
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                } else {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                }
                jsApiResult = null;
            } catch (Exception e) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "exception"));
                jsApiResult = null;
            }
        } else if ("web.currentPrefetchInfo".equals(apiName)) {
            // 通用prefetch网页当前通用prefetch能力状态
            try {
                String inputUrl = args.optString("url", "");
                boolean hasPrefetched = CommonPrefetchManager.getInstance().isPrefetched(inputUrl);
                // cms开关判定
                boolean isInWhiteList = CmsConfig.getBoolean("cms_common_prefetch_switch", true);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("enablePrefetch", isInWhiteList);
                jsonObject.put("prefetched", hasPrefetched);
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject));
                jsApiResult = null;
            } catch (Exception e) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "exception"));
                jsApiResult = null;
            }
        } else if ("web.enablePicMenuOnce".equals(apiName)) {
            try {
                // Only the string "0" disables. Any other value, or a missing key, counts as
                // enabled. OK is returned before PicMenuCallback runs on the top window.
                String enable = args.optString("enable", "1");
                boolean disable = "0".equals(enable);
                MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new PicMenuCallback(disable));
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                jsApiResult = null;
            } catch (Exception e) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "exception"));
                jsApiResult = null;
            }
        } else if ("web.enableWebMenu".equals(apiName)) {
            try {
                String enable = args.optString("enable", "1");
                // Same rule as enablePicMenuOnce: only "0" disables the web menu, and OK does not
                // wait for the window.
                boolean disable = "0".equals(enable);
                MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new SetDisableWebMenuCallback(disable));
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                jsApiResult = null;
            } catch (Exception e) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "exception"));
                jsApiResult = null;
            }
        } else if ("web.configLongPressEvent".equals(apiName)) {
            try {
                // Each of the three flags is disabled only by "0". They are passed in the order
                // event, event-once, menu to ScanTabOcrManager, which acts as the callback for the
                // top window.
                String eventEnable = args.optString("enableEvent", "1");
                boolean eventDisable = "0".equals(eventEnable);
                String eventOnceEnable = args.optString("enableEventOnce", "1");
                boolean eventOnceDisable = "0".equals(eventOnceEnable);
                String menuEnable = args.optString("enableMenu", "1");
                boolean menuDisable = "0".equals(menuEnable);
                MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new ScanTabOcrManager(eventDisable, eventOnceDisable, menuDisable));
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                jsApiResult = null;
            } catch (Exception e) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "exception"));
                jsApiResult = null;
            }
        } else if ("web.fetchWebContent".equals(apiName)) {
            try {
                args.optString("url");
                JSONObject jsonObject = new JSONObject();
                // The reply is built from the cached summary data, not from the url argument. With
                // no cache, UNKNOWN_ERROR is returned with a Chinese message.
                SmartSummaryData cacheData = SmartSummaryCache.getInstance().getSummaryData();
                if (cacheData != null) {
                    String maindoc = cacheData.getMainDocument();
                    String errCode = cacheData.getErrCode();
                    if (StringUtils2.isNotEmpty(maindoc)) {
                        // Size is measured in whole KB of UTF-8 bytes, rounded down. For example,
                        // 2,100,000 bytes gives 2050. With a maximum of 2048 that is too large, so
                        // content is left out, error_code becomes "10003" and a stat event is
                        // reported. state stays "1" because maindoc is non-empty.
                        int currentLength = maindoc.getBytes(StandardCharsets.UTF_8).length / 1024;
                        int maxSize = SmartSummarizeToolModel.getInstance().getMainDocMaxSize();
                        if (currentLength > maxSize) {
                            errCode = "10003";
                            SniffToolboxStat.reportEvent(SniffToolboxStat.EVENT_TYPE, 10006);
                        } else {
                            jsonObject.put("content", maindoc);
                        }
                    }
                    jsonObject.put("state", StringUtils2.isNotEmpty(maindoc) ? "1" : "0");
                    jsonObject.put("logo", cacheData.getFavIconUrl());
                    jsonObject.put("url", cacheData.getUrl());
                    jsonObject.put("title", cacheData.getTitle());
                    jsonObject.put("error_code", errCode);
                    jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject);
                } else {
                    jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "没有取到数据");
                }
            } catch (Exception e) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.toString());
            }
        } else if ("webstruct.getMainText".equals(apiName)) {
            // 网页结构化正文脚本
            String url = args.optString("url");
            // An empty url is rejected at once. Otherwise the answer comes only from
            // responseMainText or the timeout, since jsApiResult stays null.
            if (TextUtils.isEmpty(url)) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "url is empty"));
                jsApiResult = null;
            } else {
                String reqId = StatUtils.generateReqId();
                pendingCallbacks.put(reqId, callback);
                try {
                    // JavaScript function source for the app worker. It forwards result.url, code
                    // and data back through web.responseMainText, with this request's id embedded
                    // as a quoted literal so the reply can be matched.
                    String param = " function(result){"
                            + "window.ucapi.invoke('web.responseMainText',{url:result.url,code:result.code,data:result.data,reqID:'" + reqId + "'});"
                            + "}";
                    JSONObject json = new JSONObject();
                    json.put("url", url);
                    json.put("callback", param);
                    JsSdkBridge.getInstance().dispatch(DispatchType.APP_WORKER, "EVT_Global_WebStruct_OnGetMainText", json);
                    //如果十五秒之后还没有返回，直接超时处理
                    ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> {
                        // The timeout answers only if the entry is still present, so a callback
                        // already served by responseMainText is not answered twice.
                        if (pendingCallbacks.get(reqId) != null) {
                            JsApiCallback cb = pendingCallbacks.remove(reqId);
                            if (cb != null) {
                                cb.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "appworker timeout"));
                            }
                        }
                    }, 15 * 1000L);
                } catch (JSONException ignore) {
                }
            }
        } else if ("web.responseMainText".equals(apiName)) {
            // 网页结构化正文脚本回调
            responseMainText(args, callback);
        } else if ("web.transcodeFinished".equals(apiName)) {
            transcodeFinished(args, tabId, callback);
        } else if ("web.getEventChain".equals(apiName)) {
            getEventChain(args, tabId, callback);
        } else if ("web.updateDelegateWindowInfo".equals(apiName)) {
            updateDelegateWindowInfo2(args, tabId, callback);
        } else if ("web.onSAPLoadNewUrl".equals(apiName)) {
            handleSapLoadNewUrl(args, tabId, callback);
        } else if ("web.t1t3detailSupplement".equals(apiName)) {
            handleT1t3DetailSupplement(args, tabId, callback);
        } else if ("web.addVideoPreload".equals(apiName)) {
            addVideoPreload(args, tabId, callback);
        } else if ("web.removeVideoPreload".equals(apiName)) {
            // Null args is rejected. Otherwise the preload for this tab and video_url is removed
            // and OK is sent if a callback exists.
            if (args == null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is empty"));
            } else {
                String videoUrl = args.optString("video_url");
                VideoPreloadManager.getInstance().removePreload(tabId, videoUrl);
                if (callback != null) callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            }
        } else if ("web.setMissilePolicy".equals(apiName)) {
            setMissilePolicy(args, tabId, callback);
        } else if ("webview.getCurrentWebId".equals(apiName)) {
            getCurrentWebId(args, tabId, callback);
        }
        if (null != callback && null != jsApiResult) {
            callback.onResult(jsApiResult);
        }
        return "";
    }

    /**
     * With wifi_only at its default of true, the preload is added only on Wi-Fi. Setting it false
     * adds the preload on any network. OK is returned either way. Headers, if present, are parsed
     * from a JSON string into a string map. videoUrl is passed twice, and "jsapi" is the source
     * tag. Any Throwable becomes UNKNOWN_ERROR carrying its message.
     */
    private void addVideoPreload(JSONObject args, int webId, final JsApiCallback callback) {
        if (args == null) {
            if (callback != null)
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is empty"));
            return;
        }
        try {
            String videoUrl = args.optString("video_url");
            String pageUrl = args.optString("page_url");
            String referer = args.optString("referer");
            String title = args.optString("title");
            boolean isWifiOnly = args.optBoolean("wifi_only", true);
            Map<String, String> headers = null;
            if (args.has("headers")) {
                headers = JSON.parseObject(args.optString("headers"), new TypeReference<Map<String, String>>() {
                });
            }
            boolean isPreload = !isWifiOnly || NetworkUtil.isWifi();
            if (isPreload) {
                VideoPreloadManager.getInstance().addPreload(webId, videoUrl, videoUrl, title, pageUrl, referer, headers, "jsapi");
            }
            if (callback != null)
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, "ok"));
        } catch (Throwable e) {
            if (callback != null)
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "exception:" + e.getMessage()));
        }

    }

    /**
     * args and tabId are ignored. The current window's id is returned under "current_webview_id",
     * and a missing window gives "window no found".
     */
    private void getCurrentWebId(JSONObject args, int tabId, final JsApiCallback callback) {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_WEBWINDOW, 0, 0, new ValueCallback<WebWindow>() {
            @Override
            public void onReceiveValue(WebWindow window) {
                if (window != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("current_webview_id", window.getWebViewId());
                    } catch (JSONException e) {
                    }
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject));
                } else
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "window no found"));
            }
        });
    }

    /**
     * page_url defaults to "". The chain is returned as a JSON string, not an object, and an empty
     * string when the tracer has none.
     */
    private void getEventChain(final JSONObject args, final int tabId, @NonNull final JsApiCallback callback) {
        try {
            String pageUrl = args != null ? args.optString("page_url", "") : "";
            JSONObject json = WebEventTracer.INSTANCE.getChainJson(pageUrl);
            String param = json != null ? json.toString() : "";
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, param));
        } catch (Exception e) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
        }
    }

    /**
     * Called by the app worker script built in the getMainText branch. It wraps code (0 if absent)
     * and data into a result for the pending callback of that reqID. An unknown or already
     * timed-out reqID is dropped, and the caller's own callback is never answered.
     */
    private void responseMainText(final JSONObject args, @NonNull final JsApiCallback callback) {
        String data = args.optString("data");
        int code = args.optInt("code");
        String reqId = args.optString("reqID");
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("data", data);
        } catch (JSONException e) {
        }
        // 将结果交给对应reqID等待中的回调
        if (pendingCallbacks.get(reqId) != null) {
            JsApiCallback pending = pendingCallbacks.remove(reqId);
            if (pending != null) {
                pending.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
            }
        }
    }

    /**
     * Adds window_id = tabId to the caller's args object, then sends it synchronously, so the
     * receiver has processed the policy before OK is returned. Null args gives INVALID_PARAM.
     */
    private void setMissilePolicy(final JSONObject args, final int tabId, final JsApiCallback callback) {
        if (args == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is empty"));
            return;
        }
        try {
            args.put("window_id", tabId);
            VideoCompassLogger.INSTANCE.log("JSAPI handleSetMissilePolicy() called with args: " + args.toString());
            MessageBus.getInstance().sendMessageSync(MessageDef.MSG_UPDATE_WEB_WINDOW_MISSILE_POLICY, 0, 0, args);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } catch (Throwable e) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "exception:" + e.getMessage()));
        }
    }

    /**
     * The message is sent asynchronously with tabId as the first argument and args passed as they
     * are, even when null. OK does not wait for the receiver.
     */
    private void transcodeFinished(final JSONObject args, final int tabId, @NonNull final JsApiCallback callback) {
        try {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_WEB_TRANSCODE_FINISHED, tabId, 0, args);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } catch (Exception e) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
        }
    }

    // 把tabId作为window_id写入参数后转发
    private void updateDelegateWindowInfo2(final JSONObject args, final int tabId, @NonNull final JsApiCallback callback) {
        // Null args is rejected. The message is sent synchronously, so OK follows completion, and
        // an exception's message becomes the error text.
        try {
            if (args == null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is null"));
                return;
            }
            args.put("window_id", tabId);
            VideoCompassLogger.INSTANCE.log("JSAPI updateDelegateWindowInfo() called");
            MessageBus.getInstance().sendMessageSync(MessageDef.MSG_UPDATE_DELEGATE_WINDOW_INFO, 0, 0, args);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } catch (Exception e) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.getMessage()));
        }
    }

    /**
     * Follows the same pattern as updateDelegateWindowInfo2: window_id = tabId is added to args,
     * the message is sent synchronously, and OK or the exception's message is returned.
     */
    private void handleSapLoadNewUrl(final JSONObject args, final int tabId, @NonNull final JsApiCallback callback) {
        try {
            if (args == null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is null"));
                return;
            }
            args.put("window_id", tabId);
            MessageBus.getInstance().sendMessageSync(MessageDef.MSG_WEB_SAP_LOAD_NEW_URL, 0, 0, args);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } catch (Exception e) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.getMessage()));
        }
    }

    /**
     * Null args is rejected. Otherwise the window for tabId is looked up, and
     * DetailSupplementCallback, holding the callback and args, is left to give any reply.
     */
    private void handleT1t3DetailSupplement(final JSONObject args, final int tabId, @NonNull final JsApiCallback callback) {
        try {
            if (args == null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is null"));
                return;
            }
            final DetailSupplementCallback detailSupplementCallback = new DetailSupplementCallback(callback, args);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_WEBWINDOW_BY_ID, tabId, 0, detailSupplementCallback);
        } catch (Exception e) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.getMessage()));
        }
    }

    /**
     * Static, so it is shared by every handler instance. It is filled lazily by checkAuth and
     * never rebuilt.
     */
    private static Set<String> jsEvaluateWhitelist;

}
