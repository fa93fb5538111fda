/*
 * Fetches and caches, per host key, the list of host suffixes that the content report presenter
 * uses to skip chapters. requestReportedUrls answers from memory when an entry is under one day
 * old. Otherwise it posts a bookinfo request whose response callback stores the list with a
 * timestamp and dispatches the result on the UI thread.
 */
package com.uc.application.novel.webnovel.contentreport;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.ConcurrentHashMap;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.service.api.NetworkService;

import locator.ServiceLocator;

public class ReportedUrlsManager {
    /**
     * Fetch time per host key in milliseconds, read to decide whether a cached list is still
     * fresh.
     */
    private Map<String, Long> reportTimes = new ConcurrentHashMap<>();

    // Access-ordered cache that keeps the 50 most recently used host keys
    private LinkedHashMap<String, List<String>> reportedUrlCache = new LinkedHashMap<String, List<String>>(50, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, List<String>> entry) {
            // Once a put brings the size to 51, the least recently accessed entry is dropped; its
            // timestamp stays in reportTimes, but the cache check then fails and a new fetch runs.
            return size() > 50;
        }
    };

    static class ReportedUrlsManagerHolder {
        static ReportedUrlsManager instance = new ReportedUrlsManager();
    }

    public interface ReportCallback {
    }

    private ReportedUrlsManager() {}

    /**
     * Posts the outcome to the UI thread through ReportResultTask, so network threads do not call
     * the callback directly.
     */
    static void dispatchResult(ReportedUrlsManager manager, ReportCallback callback, boolean success, List<String> urls) {
        ThreadManager.runOnUiThread(new ReportResultTask(callback, success, urls));
    }

    /**
     * An empty host key caches nothing. Otherwise the list and the current time are stored
     * together, and the freshness check in requestReportedUrls needs both.
     */
    static void cacheReportedUrls(ReportedUrlsManager manager, String hostKey, List<String> reportedUrls) {
        if (!TextUtils.isEmpty(hostKey)) {
            manager.reportedUrlCache.put(hostKey, reportedUrls);
            Map<String, Long> reportTimes = manager.reportTimes;
            Long now = System.currentTimeMillis();
            reportTimes.put(hostKey, now);
        }
    }

    public void requestReportedUrls(String hostKey, ReportCallback callback) {
        // With a null callback nobody can receive the result, so no request is made.
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(hostKey)) {
            // Precondition: callback must be a PresenterReportCallback, since it is cast to reach
            // its presenter directly.
            WebNovelContentReportPresenter.onReportedUrlsLoaded(((PresenterReportCallback) callback).presenter, false, null);
            return;
        }
        // Cached results are reused for one day
        if (this.reportedUrlCache.containsKey(hostKey) && this.reportTimes.containsKey(hostKey)) {
            Long lastTime = this.reportTimes.get(hostKey);
            // 86400000 ms is 24 hours; an entry stored 3 hours ago gives 10800000, below the
            // limit, so the cached list is returned synchronously without a network call.
            if (System.currentTimeMillis() - lastTime.longValue() < 86400000L) {
                List<String> reportedUrls = this.reportedUrlCache.get(hostKey);
                WebNovelContentReportPresenter.onReportedUrlsLoaded(((PresenterReportCallback) callback).presenter, true, reportedUrls);
                return;
            }
        }
        // The body asks for the chapterProcess feature for this host key and is posted to the
        // bookinfo path.
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("hostKey", hostKey);
        JSONArray fetchArray = new JSONArray();
        fetchArray.add("chapterProcess");
        jSONObject.put("featch", fetchArray);
        String postData = jSONObject.toJSONString();
        String path = "/quark/novel/api/v1/client/webbook/bookinfo";
        ServiceLocator.getService(NetworkService.class).post(postData, path, new ReportedUrlsResponseCallback(this, hostKey, callback));
    }
}
