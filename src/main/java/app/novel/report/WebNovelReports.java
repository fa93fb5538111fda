/*
 * Builds telemetry for web novel reading: the worker opening the reader, an unusable catalog
 * address sent by the server, and the outcome of each catalog or chapter request. Every event is a
 * flat string map that goes through reportEvent to the CoverAnimationEnd service found at runtime.
 * Request results may also send a second record, keyed by dim_ numbers, to the QC upload service.
 * Failures with code 2 or 5 are sent to that service once per book and URL, tracked in
 * catalogCache, and the two evict methods clear a book's entry.
 */
package app.novel.report;

import android.text.TextUtils;

import novelqc.QcWebServiceLazyImpl;

import com.norveza.android.reader.bean.NovelScInfo;
import com.norveza.platform.reader.dataprovider.webnovel.model.WebNovelDataResponse;
import com.uc.application.novel.webnovel.BackgroundValueLazy;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import stats.CoverAnimationEnd;

import locator.ServiceLocator;

import org.json.JSONObject;

import reader.ReaderHost;

/**
 * 小说阅读内容请求相关的上报
 */

public class WebNovelReports {

    // 按书记录已上报过的失败链接（code 2/5），避免重复上报
    private static final Map<String, Set<String>> catalogCache = new ConcurrentHashMap<>();

    /**
     * Drops every URL recorded for the book, so the next code 2 or 5 failure for any of its URLs
     * is uploaded again; an empty key is ignored.
     */
    public static void evictCatalog(String bookKey) {
        if (catalogCache == null || TextUtils.isEmpty(bookKey)) return;
        catalogCache.remove(bookKey);
    }

    /**
     * Removes the book's whole URL set from catalogCache, catalog and chapter URLs alike, so
     * repeated code 2 or 5 failures for that book upload again.
     */
    public static void evictChapter(String bookKey) {
        if (catalogCache == null || TextUtils.isEmpty(bookKey)) return;
        catalogCache.remove(bookKey);
    }

    /**
     * Adds ev_sub=web_novel to the caller's own map and sends it under the page_virtual_debug
     * page; when no CoverAnimationEnd service is registered, the event is silently dropped.
     */
    private static void reportEvent(String eventId, Map<String, String> data) {
        CoverAnimationEnd service = ServiceLocator.get(CoverAnimationEnd.class);
        if (service != null) {
            data.put("ev_sub", "web_novel");
            service.trackEvent("page_virtual_debug", "page_virtual_debug", eventId, data);
        }
    }

    /**
     * 服务端下发了无效目录地址
     */
    public static void reportEmptyCatalogUrl(JSONObject data) {
        // A null payload sends nothing; without a pageUrl the event still goes out carrying only
        // ev_sub. Any exception is swallowed, so reporting cannot disturb the caller.
        if (data == null) return;
        try {
            Map<String, String> dataMap = new HashMap<>();
            String pageUrl = data.optString("pageUrl");
            if (!TextUtils.isEmpty(pageUrl)) {
                dataMap.put("url", pageUrl);
                dataMap.put("host", URLUtil.getHost(pageUrl));
            }
            dataMap.toString();
            reportEvent("web_catalog_url_empty", dataMap);
        } catch (Exception e) {
        }
    }

    /**
     * worker打开阅读页
     */
    public static void reportWorkerOpen(JSONObject data, boolean success, int code, boolean directOpen) {
        if (data == null) return;
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("direct_open", directOpen ? "1" : "0");
        dataMap.put("result", success ? "1" : "0");
        dataMap.put("code", String.valueOf(code));
        // open_code is the payload's own code, or -1000 when it cannot be read as an int, and is
        // kept apart from the code argument recorded above.
        dataMap.put("open_code", String.valueOf(data.optInt("code", -1000)));

        String pageUrl = data.optString("pageUrl");
        if (!TextUtils.isEmpty(pageUrl)) {
            dataMap.put("url", pageUrl);
            dataMap.put("host", URLUtil.getHost(pageUrl));
        }

        // page_from and page_open_source are added only when the whole data.extraInfo.extendsInfo
        // path exists; inside it each defaults to an empty string.
        JSONObject niShuBookInfo = data.optJSONObject("data");
        if (niShuBookInfo != null) {
            JSONObject extraInfo = niShuBookInfo.optJSONObject("extraInfo");
            if (extraInfo != null) {
                JSONObject extendsInfo = extraInfo.optJSONObject("extendsInfo");
                if (extendsInfo != null) {
                    String pageFrom = extendsInfo.optString("page_from", "");
                    String openSource = extendsInfo.optString("page_open_source", "");
                    dataMap.put("page_from", pageFrom);
                    dataMap.put("page_open_source", openSource);
                }
            }
        }
        dataMap.put("worker_ver", BackgroundValueLazy.get().workerVersion());
        dataMap.toString();
        reportEvent("worker_open_reader", dataMap);
    }

    /**
     * 页面信息获取 catalog/chapter结果上报
     */
    public static void reportRequestResult(BackgroundValueLazy.BackupDeviceStore warp, WebNovelDataResponse response, ReaderHost host) {
        // The payload's catalogUrl or chapterUrl is picked by action; any other action leaves url
        // empty, which skips both the dedup and the QC upload further down.
        if (warp == null || response == null) return;
        JSONObject info = warp.payload;
        long ts = info.optLong("ts");
        String action = warp.action;
        String url = "";
        if ("getChapterList".equals(action)) {
            url = info.optString("catalogUrl");
        } else if ("getChapterInfo".equals(action)) {
            url = info.optString("chapterUrl");
        }

        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("action", action);
        if (!TextUtils.isEmpty(url)) {
            dataMap.put("url", url);
            dataMap.put("host", URLUtil.getHost(url));
        }
        dataMap.put("prio", String.valueOf(warp.priority));
        dataMap.put("req_times", String.valueOf(warp.reqTimes));
        long now = System.currentTimeMillis();
        // Both costs are absolute millisecond gaps from now, or 0 when the start stamp is missing;
        // e.g. ts 10000 and now 10350 give w_resp_cost 350. req_cost uses the wrapper's startTime
        // instead of the payload's ts.
        dataMap.put("w_resp_cost", String.valueOf(ts == 0 ? 0 : Math.abs(now - ts)));
        long startTime = warp.startTime;
        dataMap.put("req_cost", String.valueOf(startTime == 0 ? 0 : Math.abs(now - startTime)));

        dataMap.put("result", response.getCode() == 0 ? "1" : "0");
        dataMap.put("code", String.valueOf(response.getCode()));
        dataMap.put("msg", response.getMsg());
        if (response.getWebNovelData() != null) {
            dataMap.put("p_type", response.getWebNovelData().getPageType());
            dataMap.put("cache", response.getWebNovelData().isFromCache() ? "1" : "0");
        }
        dataMap.put("sc_d_first", warp.scDirectFirst ? "1" : "0");

        if (host != null && host.getBookInfo() != null) {
            dataMap.put("book_name", host.getBookInfo().getBookName());
            dataMap.put("author", host.getBookInfo().getAuthor());
            if (host.getBookInfo().getNovelStatInfo() != null) {
                // The stat info map is merged last, so any key it shares with one set above
                // overwrites it.
                Map<String, String> ins = host.getBookInfo().getNovelStatInfo().toMap();
                if (ins != null) {
                    dataMap.putAll(ins);
                }
            }
        }

        // do/while(false) lets break skip the QC upload and jump to the final reportEvent, which
        // runs on every path that reaches this point.
        do {
            // 请求链接上报
            if (!TextUtils.isEmpty(url)) {
                String key = warp.key();
                // Codes 2 and 5 are uploaded once per book and URL: the first such failure records
                // the URL and uploads, and repeats hit the break. Example: chapter A fails with
                // code 2 twice for book K, so only the first uploads until K is evicted. Any other
                // code always uploads.
                boolean needCache = response.getCode() == 2 || response.getCode() == 5;
                Map<String, Set<String>> cache = catalogCache;
                if (needCache && !TextUtils.isEmpty(key)) {
                    String bookKey = warp.key();
                    Set<String> cacheUrls = cache.get(bookKey);
                    if (cacheUrls != null && cacheUrls.contains(url)) {
                        break;
                    }
                }

                // The URL is recorded before the upload is attempted, so an upload that throws
                // still suppresses later duplicates.
                if (needCache && !TextUtils.isEmpty(key)) {
                    String bookKey = warp.key();
                    Set<String> cacheUrls = cache.get(bookKey);
                    if (cacheUrls == null) {
                        cacheUrls = new HashSet<>();
                        cache.put(warp.key(), cacheUrls);
                    }
                    cacheUrls.add(url);
                }

                // 上报请求链接
                try {
                    // The final URL starts as the requested one and becomes the response's pageUrl
                    // when that is set. It is then replaced by the catalog redirect target, or
                    // failing that the chapter redirect target, when the response flags one with a
                    // non-empty URL.
                    String finalUrl = url;
                    if (!TextUtils.isEmpty(response.getPageUrl())) {
                        finalUrl = response.getPageUrl();
                        if (response.getWebNovelData() != null) {
                            if (response.getWebNovelData().isCatalogRedirect() && response.getWebNovelData().getCatalogInfo() != null
                                && !TextUtils.isEmpty(response.getWebNovelData().getCatalogInfo().getUrl())) {
                                finalUrl = response.getWebNovelData().getCatalogInfo().getUrl();
                            } else if (response.getWebNovelData().isChapterRedirect() && response.getWebNovelData().getChapterInfo() != null
                                    && !TextUtils.isEmpty(response.getWebNovelData().getChapterInfo().getUrl())) {
                                finalUrl = response.getWebNovelData().getChapterInfo().getUrl();
                            }
                        }
                    }

                    String pageType = "";
                    if ("getChapterList".equals(action)) {
                        pageType = "list";
                    } else if ("getChapterInfo".equals(action)) {
                        pageType = "content";
                    }

                    String bookName = host.getBookInfo() != null ? host.getBookInfo().getBookName() : "";
                    String author = host.getBookInfo() != null ? host.getBookInfo().getAuthor() : "";
                    Map<String, String> report = new HashMap<>();
                    report.put("dim_0", url);
                    report.put("dim_1", finalUrl);

                    // bookId prefers the sc info's id and falls back to the web novel id when that
                    // is empty or absent; dim_2, dim_3 and dim_5 are set only when sc info exists.
                    String bookId = "";
                    if (host.getBookInfo() != null && host.getBookInfo().getNovelScInfo() != null) {
                        NovelScInfo scInfo = host.getBookInfo().getNovelScInfo();
                        bookId = scInfo.getBookId();
                        report.put("dim_2", scInfo.getAuthorId());
                        report.put("dim_3", scInfo.getCpId());
                        report.put("dim_5", scInfo.getSource());
                    }
                    if (TextUtils.isEmpty(bookId) && host.getBookInfo() != null) {
                        bookId = host.getBookInfo().getWebNovelId();
                    }
                    report.put("dim_4", bookId);
                    report.put("dim_6", pageType);
                    report.put("dim_7", String.valueOf(response.getCode()));
                    report.put("dim_8", String.valueOf(response.getMsg()));
                    report.put("dim_9", bookName);
                    report.put("dim_10", author);
                    report.put("dim_11", host.getBookInfo() != null && host.getBookInfo().getNovelStatInfo() != null ? host.getBookInfo().getNovelStatInfo().getParam("page_open_source") : "");
                    report.put("dim_12", BackgroundValueLazy.get().workerVersion());
                    report.put("dim_13", "native");
                    report.put("dim_14", warp.scDirectFirst ? "1" : "0");
                    QcWebServiceLazyImpl qcService = QcWebServiceLazyImpl.getInstance();
                    // The upload is posted through ThreadManager instead of running inline, and it
                    // uses the service instance fetched just above.
                    ThreadManager.post(0, () -> QcWebServiceLazyImpl.upload(qcService, report));
                } catch (Exception e) {
                }
            }
        } while (false);
        dataMap.toString();
        // The general event is sent whether the QC record was uploaded, skipped as a duplicate, or
        // failed while being built.
        reportEvent("novel_worker_request_result", dataMap);
    }
}
