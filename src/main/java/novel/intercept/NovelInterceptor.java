/*
 * Singleton that turns intercept results into follow-up actions; each method first defers to
 * surgeon$dispatch when InstrumentAPI.support accepts its key. Building the instance registers it
 * with InterceptNotifier, so results posted there reach onResult on THREAD_UI. onResult looks up
 * the PendingRequest by request id. A matching request is removed, may open the web novel reader
 * directly for search pages, and has its extras cached under its URL when not intercepted.
 * onResult then completes its ResultCallback, tells the JS worker and reports stats. A result with
 * no match is only logged as a timeout, and takeCachedResult drains cachedResults.
 */
package novel.intercept;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.application.novel.webnovel.WebNovelManager;
import com.uc.base.jssdk.DispatchType;
import com.uc.base.jssdk.JsSdkBridge;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

import logging.AppLog;

import org.json.JSONObject;

/**
 * 加速模块处理拦截&跳转的业务类
 */
public class NovelInterceptor implements InterceptNotifier.InterceptListener {

    /**
     * Subscribing here means the first getInstance call starts delivery; results dispatched before
     * then are not seen by this class.
     */
    private NovelInterceptor() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this});
        } else {
            InterceptNotifier.getInstance().addListener(this);
        }
    }

    /**
     * 使用IBH(Initialization on Demand Holder)方式实现单例
     */
    private static class InstanceHolder {
        /**
         * Holder initialisation runs the constructor, and so the listener registration, once and
         * only on first access.
         */
        private static NovelInterceptor INSTANCE = new NovelInterceptor();

        static NovelInterceptor getInstance() {
            return INSTANCE;
        }
    }

    private transient static ISurgeon $surgeonFlag;
    /**
     * Requests awaiting a result, keyed by request id; onResult removes an entry once its result
     * arrives.
     */
    private Map<String, PendingRequest> pendingRequests = new ConcurrentHashMap<>();
    /**
     * Callbacks keyed by request id; each one is removed and called at most once, with the final
     * intercept decision.
     */
    private Map<String, ResultCallback> pendingCallbacks = new ConcurrentHashMap<>();
    /**
     * Request extras keyed by page URL, stored only for results that end up not intercepted;
     * takeCachedResult hands each entry out once.
     */
    private Map<String, JSONObject> cachedResults = new ConcurrentHashMap<>();

    public static NovelInterceptor getInstance() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (NovelInterceptor) iSurgeon.surgeon$dispatch("1", new Object[0]);
        }
        return InstanceHolder.getInstance();
    }

    /**
     * 处理最终的结果，包括交给worker处理超时、超时后端返回的结果等多种情况
     */
    @Override
    public void onResult(InterceptResult interceptResult) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "8")) {
            iSurgeon.surgeon$dispatch("8", new Object[]{this, interceptResult});
            return;
        }
        // A null result is ignored; a null request id would make ConcurrentHashMap.get throw
        // NullPointerException.
        if (interceptResult == null) {
            return;
        }
        if (pendingRequests.get(interceptResult.getReqId()) != null) {
            PendingRequest request = pendingRequests.get(interceptResult.getReqId());
            long timeNow = System.currentTimeMillis();
            long interval = timeNow - 0;
            // Removing the request before the work below means a second result with the same id
            // takes the timeout branch.
            pendingRequests.remove(interceptResult.getReqId());
            boolean intercept = interceptResult.isIntercept();
            // A direct open is tried only for an intercepted result whose request has page type
            // "search" and direct open enabled, and its return value replaces intercept. For
            // example, with an intercepted search request whose reader params cannot be built,
            // intercept becomes false and the extras are cached.
            if (intercept) {
                System.currentTimeMillis();
                boolean isSearch = TextUtils.equals(request.getPageType(), "search");
                if (request.isDirectOpenEnabled() && isSearch) {
                    intercept = directOpenWebDalmeRiaFromSc(interceptResult, request);
                }
            }
            // cachedResults.put throws on a null key, so getUrl must be non-null whenever extras
            // are present.
            if (!intercept && request.getExtras() != null) {
                cachedResults.put(request.getUrl(), request.getExtras());
            }
            int detailCode;
            // The callback gets the local intercept value, which reflects a failed direct open; JS
            // and stats below still use interceptResult.isIntercept().
            if (pendingCallbacks.get(interceptResult.getReqId()) != null) {
                ResultCallback callback = pendingCallbacks.remove(interceptResult.getReqId());
                if (callback != null) {
                    callback.onComplete(intercept);
                }
            }

            // detailCode follows the original result, so an intercepted result whose direct open
            // failed still sends 2.
            if (interceptResult.isIntercept()) {
                detailCode = 2;
            } else {
                detailCode = 3;
            }
            sendInterceptResultToJs(interceptResult.getReqId(), interceptResult.getPageUrl(), interceptResult.isIntercept(),
                    detailCode);
            InterceptStats.reportIntercept(interceptResult.getPageUrl(), interceptResult.getPageOpenSource(),
                    interceptResult.isIntercept(), detailCode,
                    interceptResult.getCode(), interval);

            NovelLogger.log("NovelInterceptor", "worker response in time, result=" + interceptResult + " cost : " + interval + " ms");

        } else {
            // Late results for already-removed requests, or results for unknown ids, end here and
            // change no state.
            NovelLogger.log("NovelInterceptor", "worker response timeout, result=" + interceptResult
                    + " at: " + System.currentTimeMillis() + " ms");
        }
    }

    /**
     * Returns the extras cached for pageUrl and removes them, so a second call for the same URL
     * returns null. pageUrl must be non-null because ConcurrentHashMap rejects null keys.
     */
    public JSONObject takeCachedResult(@NonNull String pageUrl) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "11")) {
            return (JSONObject) iSurgeon.surgeon$dispatch("11", new Object[]{this, pageUrl});
        }
        return cachedResults != null ? cachedResults.remove(pageUrl) : null;
    }

    /**
     * 尝试从搜索结果直接打开网文阅读器，打开成功时返回true
     */
    private boolean directOpenWebDalmeRiaFromSc(InterceptResult interceptResult, PendingRequest interceptRequestParams) {
        WebNovelManager webNovelManager = WebNovelManager.getInstance();
        String pageUrl = interceptRequestParams.getUrl();
        JSONObject extras = interceptRequestParams.getExtras();
        String referrer = interceptResult.getReferrer();
        JSONObject readerParams;
        // Reader params are built only when the URL is non-empty and the extras have page_type
        // "content" in any letter case; otherwise readerParams stays null and false is returned.
        if (!TextUtils.isEmpty(pageUrl) && extras != null
                && "content".equalsIgnoreCase(extras.optString("page_type"))) {
            // optString returns an empty string for a missing key, so absent fields are sent as
            // empty strings rather than left out.
            String novelId = extras.optString("novelid");
            String bindSource = extras.optString("bind_source");
            String hid = extras.optString("hid");
            String pos = extras.optString("pos");
            String smFrm = extras.optString("sm_frm");
            String scName = extras.optString("sc_name");
            String episodesTitle = extras.optString("episodes_title");
            String latestEpisodesUrl = extras.optString("latest_episodes_url");
            long ts = extras.optLong("ts");
            String[] parts;
            String authorName;
            String bookName;
            // novelid 的格式为 "作者/书名"
            if (!TextUtils.isEmpty(novelId) && (parts = novelId.split("/")) != null && parts.length == 2) {
                authorName = parts[0];
                bookName = parts[1];
            } else {
                authorName = null;
                bookName = null;
            }
            // Any Throwable while building discards the whole object, so a partly built payload is
            // not opened.
            try {
                readerParams = new JSONObject();
                readerParams.put("action", "openReader");
                readerParams.put("code", 0);
                readerParams.put("pageUrl", pageUrl);
                readerParams.put("sc_direct_open", true);
                readerParams.put("contextId", referrer);
                JSONObject data = new JSONObject();
                JSONObject bookInfo = new JSONObject();
                bookInfo.put("bookName", bookName);
                bookInfo.put("authorName", authorName);
                JSONObject chapterInfo = new JSONObject();
                chapterInfo.put("url", pageUrl);
                JSONObject extraInfo = new JSONObject();
                JSONObject extendsInfo = new JSONObject();
                extendsInfo.put("page_from", "search");
                extendsInfo.put("page_open_source", "search");
                extendsInfo.put("novel_id", novelId);
                extendsInfo.put("bind_source", bindSource);
                extendsInfo.put("hid", hid);
                extendsInfo.put("pos", pos);
                extendsInfo.put("sm_frm", smFrm);
                extendsInfo.put("sc_name", scName);
                extendsInfo.put("episodes_title", episodesTitle);
                extendsInfo.put("latest_episodes_url", latestEpisodesUrl);
                extraInfo.put("extendsInfo", extendsInfo);
                data.put("bookInfo", bookInfo);
                data.put("chapterInfo", chapterInfo);
                data.put("extraInfo", extraInfo);
                data.put("pageType", "content");
                readerParams.put("data", data);
                readerParams.put("ts", ts);
            } catch (Throwable th) {
                readerParams = null;
            }
        } else {
            readerParams = null;
        }
        JSONObject readerConfig;
        boolean autoOpenCatalog;
        // autoOpenCatalog is true only when extras.novel_reader_config.autoOpenCatalog is 1; a
        // missing object or value gives false.
        if (extras != null && (readerConfig = extras.optJSONObject("novel_reader_config")) != null
                && readerConfig.optInt("autoOpenCatalog") == 1) {
            autoOpenCatalog = true;
        } else {
            autoOpenCatalog = false;
        }
        boolean opened = readerParams != null;
        if (opened) {
            // A Throwable from directOpenWebNovel counts as not opened, so onResult passes false
            // to the callback and caches the extras.
            try {
                webNovelManager.directOpenWebNovel(readerParams, null, autoOpenCatalog);
            } catch (Throwable th) {
                opened = false;
            }
        }
        if (!opened) {
            AppLog.log("WebNovelManager", "interceptDirectOpenWebDalmeRiaFromSc -> disable direct open web novel reader");
        }
        return opened;
    }

    /**
     * 主动下发真实地址和拦截
     */
    private void sendInterceptResultToJs(String reqId, String toUrl, boolean intercept, int detailCode) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "9")) {
            iSurgeon.surgeon$dispatch("9", new Object[]{this, reqId, toUrl, intercept, detailCode});
            return;
        }
        // isIntercept is sent as a boolean and detailCode as a string such as "2". An Exception
        // from put or dispatch is dropped, so onResult still goes on to report stats.
        JSONObject param = new JSONObject();
        try {
            param.put("pageUrl", toUrl);
            param.put("reqID", reqId);
            param.put("isIntercept", intercept);
            param.put("detailCode", String.valueOf(detailCode));
            JsSdkBridge.getInstance().dispatch(DispatchType.APP_WORKER, "EVT_Global_On_WebView_InterceptLoadUrlResult", param);
        } catch (Exception e) {
        }
    }

    /**
     * Receives the final intercept decision for one request, after any direct-open attempt.
     */
    public interface ResultCallback {
        void onComplete(boolean intercept);
    }

    /**
     * Data for one outstanding request. Each getter returns the value from surgeon$dispatch when
     * its key is supported, and otherwise null, or false for isDirectOpenEnabled. In that case
     * onResult skips both the direct open and the caching.
     */
    public static class PendingRequest {
        private transient static ISurgeon $surgeonFlag;

        public JSONObject getExtras() {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "4")) {
                return (JSONObject) iSurgeon.surgeon$dispatch("4", new Object[]{this});
            }
            return null;
        }

        public String getPageType() {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "7")) {
                return (String) iSurgeon.surgeon$dispatch("7", new Object[]{this});
            }
            return null;
        }

        public String getUrl() {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "9")) {
                return (String) iSurgeon.surgeon$dispatch("9", new Object[]{this});
            }
            return null;
        }

        public boolean isDirectOpenEnabled() {
            ISurgeon iSurgeon = $surgeonFlag;
            return InstrumentAPI.support(iSurgeon, "5")
                    ? ((Boolean) iSurgeon.surgeon$dispatch("5", new Object[]{this})).booleanValue() : false;
        }
    }
}
