/*
 * Sends listening-time reports for books and podcasts, and keeps them in a file cache when they
 * cannot be sent. uploadListenTime merges all parameters into one event map, tracks it through
 * EventService, then hands off to reportListenTime, whose task runs on the inherited executor.
 * That task builds a one-segment ListenTimeReport, serializes it and sends it with
 * uploadAndSyncTime. When there is no network or the upload fails, the report is rebuilt and saved
 * through cacheListenTime. After a success, uploadCachedListenTime sends earlier cached reports in
 * segment batches and writes back every batch from the first failure on.
 */
package com.norveza.platform.statistic.listen;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.norveza.platform.framework.util.Logger;

import appcontext.AppContextHolder;
import network.NetworkUtils;

import app.config3.ConfigReader;
import app.service.api.EventService;
import app.service.api.TrackerService;
import locator.ServiceLocator;

import listenmodel.ListenTimeExtras;
import listenmodel.ListenTimeReport;
import listenmodel.ListenTimeSegment;

import listen.stat.ListenStatJson;
import listen.stat.ListenTimeCacheFiles;

import readtime.ReadTimeParams;
import readtime.ReadTimeSyncUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 听书时长上报
 */
public class ListenTimeUploader extends ReadTimeSyncUploader {

    /**
     * Fields are copied in the mapping shown: the start time goes into the book type, the end time
     * into the rid, and the page count into the cache key. The exposure params and extras land in
     * a single segment, so a freshly built report holds exactly one segment.
     */
    private ListenTimeReport buildListenReport(ReadTimeParams params, Map<String, String> exposureParams, Map<String, String> extras) {
        ListenTimeReport report = new ListenTimeReport();
        report.setBookId(params.getBookId());
        report.setBookName(params.getBookName());
        report.setBookType(params.getStartTime());
        report.setRid(params.getEndTime());
        report.setCacheKey(params.getPageCount());
        report.setListenTime(params.getListenTime());
        report.setType(params.getType());

        ListenTimeSegment segment = new ListenTimeSegment();
        segment.setParams(exposureParams);
        List<ListenTimeSegment> segments = new ArrayList<>();
        segments.add(segment);
        report.setSegments(segments);

        ListenTimeExtras listenTimeExtras = new ListenTimeExtras();
        listenTimeExtras.setValues(extras);
        // The extras are attached after the segment is already in the list. The list holds the
        // same object, so the report still sees them.
        segment.setExtras(listenTimeExtras);
        return report;
    }

    /**
     * The task runs on the executor, not on the caller's thread. The maps are captured as
     * references, so if a caller changes them before the task runs, the changed contents are what
     * gets built.
     */
    private void reportListenTime(ReadTimeParams params, Map<String, String> exposureParams, Map<String, String> extras, boolean adjustTime) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // The network check happens when the task runs, not when it is queued. When
                // offline, the report is cached without an upload attempt.
                if (!NetworkUtils.isConnected(AppContextHolder.get())) {
                    Logger.e("listen_time", "upload listen time, no network and save");
                    cacheListenTime(ListenTimeUploader.this, params, exposureParams, extras);
                    return;
                }

                ListenTimeReport report = buildListenReport(params, exposureParams, extras);
                String json = ListenStatJson.toUploadJson(report, adjustTime);
                // An empty JSON string drops the report: it is neither sent nor cached.
                if (TextUtils.isEmpty(json)) {
                    return;
                }

                // The JSON is sent as written. The cached copy is rebuilt from the
                // params, not from this string.
                if (!uploadAndSyncTime(json)) {
                    Logger.e("listen_time", "upload listen time, report failed and save to cache");
                    cacheListenTime(ListenTimeUploader.this, params, exposureParams, extras);
                } else {
                    // The cache drain runs on this worker thread, which matches its WorkerThread
                    // annotation. It is keyed by the params' page count value.
                    uploadCachedListenTime(params.getPageCount());
                }
            }
        };
        executor.execute(run);
    }

    /**
     * 缓存听书时长，下次上传时在加上
     */
    static void cacheListenTime(ListenTimeUploader uploader, ReadTimeParams params, Map<String, String> exposureParams, Map<String, String> extras) {
        // The report is built on the calling thread. The file write is handed to
        // TrackerService.postDelayed to run later.
        ListenTimeReport report = uploader.buildListenReport(params, exposureParams, extras);
        ServiceLocator.get(TrackerService.class).postDelayed(() -> {
            // 保存到文件中
            ListenTimeCacheFiles.save(report);
        });
    }

    /**
     * 上传缓存的听书时长
     */
    @WorkerThread
    public static void uploadCachedListenTime(String currentBookId) {
        // An empty key or no network returns before any file is touched, so the cache stays for a
        // later attempt.
        if (TextUtils.isEmpty(currentBookId)) {
            return;
        }

        if (!NetworkUtils.isConnected(AppContextHolder.get())) {
            return;
        }

        List<File> dirs = ListenTimeCacheFiles.listDirs(currentBookId);
        if (dirs.isEmpty()) {
            return;
        }

        for (File dir : dirs) {
            // 先读完，在删除，再上报
            if (dir == null || !dir.exists() || !dir.isDirectory()) {
                continue;
            }

            File[] files = dir.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }

                // Each file is deleted right after it is read, before it is parsed or uploaded.
                // Content that fails to parse is not kept. Content that fails to upload survives
                // only because the batches are saved again below.
                String json = ListenTimeCacheFiles.readFile(file);
                file.delete();
                if (TextUtils.isEmpty(json)) {
                    continue;
                }

                ListenTimeReport cacheReport = ListenStatJson.parseBook(json);
                if (cacheReport == null) {
                    continue;
                }

                // The batch size comes from config "listenTimeReportCacheSize" with a default of
                // 1, and zero or negative values are raised to 1. It is read again for each file.
                int cacheSize = ConfigReader.getInt("listenTimeReportCacheSize", 1);
                List<ListenTimeSegment> segments = cacheReport.getSegments();
                if (cacheSize <= 0) {
                    cacheSize = 1;
                }

                // 按配置条数分批
                List<ListenTimeReport> batches = new ArrayList<>();
                // Example: 5 segments with cacheSize 2 give the slices [0,2), [2,4) and [4,5).
                // Each batch comes from cacheReport.copy() and gets its slice in a new list, so it
                // does not depend on the parsed list.
                for (int i = 0; i < segments.size(); i += cacheSize) {
                    int end = Math.min(i + cacheSize, segments.size());
                    ListenTimeReport batchReport = cacheReport.copy();
                    batchReport.setSegments(new ArrayList<>(segments.subList(i, end)));
                    batches.add(batchReport);
                }
                int currentSize = batches.size();

                // 一批上报失败后，其余批次直接写回缓存
                boolean needSave = false;
                // Once a batch fails, needSave stays true, so every later batch in this file is
                // saved back without an upload attempt. Batches sent before the failure are not
                // saved again.
                for (ListenTimeReport report : batches) {
                    if (report == null) {
                        continue;
                    }

                    // Cached batches are always serialized with the adjustment flag false. The
                    // JSON is built even for batches that end up only saved.
                    String uploadJson = ListenStatJson.toUploadJson(report, false);
                    if (needSave) {
                        ListenTimeCacheFiles.save(report);
                        continue;
                    }

                    if (!uploadAndSyncTime(uploadJson)) {
                        needSave = true;
                        ListenTimeCacheFiles.save(report);
                    }
                }

            }

        }
    }

    /**
     * 听书时长上报
     *
     * @param params          上报参数
     * @param exposureParams  曝光参数
     * @param extra           其他参数
     * @param hasListenParams adjustTime 标记
     */
    public void uploadListenTime(ReadTimeParams params, Map<String, String> exposureParams, Map<String, String> extra, boolean hasListenParams) {
        // Nothing is tracked or uploaded when extra is null or empty, even if params and exposure
        // params are present.
        if (extra == null || extra.isEmpty()) {
            return;
        }

        // Later puts win, so on duplicate keys the exposure params override the fixed keys and
        // extra overrides both. Example: a "book_id" in extra replaces the value from params or
        // "bendishu".
        Map<String, String> params1 = new HashMap<>();
        params1.put("adjustTime", hasListenParams ? "y" : "n");
        params1.put("rid", params.getEndTime());
        // An empty book id is sent as the literal "bendishu".
        params1.put("book_id", TextUtils.isEmpty(params.getBookId()) ? "bendishu" : params.getBookId());
        params1.put("book_type", params.getStartTime());
        params1.put("book_name", params.getBookName());
        params1.put("book_author", params.getAuthor());
        // listen_tag is added only when the start-time value equals "podcast".
        if (TextUtils.equals(params.getStartTime(), "podcast")) {
            params1.put("listen_tag", params.getSource());
        }
        if (exposureParams != null && !exposureParams.isEmpty()) {
            params1.putAll(exposureParams);
        }
        if (!extra.isEmpty()) {
            params1.putAll(extra);
        }

        // The event is tracked synchronously, before the upload is queued, whatever the later
        // upload outcome is.
        ServiceLocator.get(EventService.class).trackError(
                "page_tts_listen", "a2oun.page_tts_listen", "listen_time", params1);

        reportListenTime(params, exposureParams, extra, hasListenParams);

        Logger.e("read_time_opt", "uploadListenTime");
    }

}
