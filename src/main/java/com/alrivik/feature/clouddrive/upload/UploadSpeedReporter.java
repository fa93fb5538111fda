package com.alrivik.feature.clouddrive.upload;

import android.text.TextUtils;

import app.camera.contract.StatEvent;
import app.clouddrive.upload3.DeferredUploadRunnable;
import app.clouddrive.upload3.UploadItemComparator;
import com.alrivik.business.stat.StatAgent;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the uploaded parts (slices) of the cloud-drive uploads and reports the upload speed they
 * add up to: the parts finished within a window are gathered, and once the window ends
 * ({@link #scheduleReport()}, run by {@link DeferredUploadRunnable}) one event gives their count,
 * bytes, the time from the first start to the last end and the bytes per second over it.
 */
public final class UploadSpeedReporter {
    static final long REPORT_DELAY_MS = 10_000L;
    static final int MAX_ITEMS = 500;

    /** One uploaded part. */
    public static final class UploadItem {
        private final String recordId;
        private final int partIndex;
        private final long beginTime;
        private final long endTime;
        private final long durationMs;
        private final long size;
        private final String host;
        private final String race;

        UploadItem(String recordId, int partIndex, long beginTime, long endTime, long durationMs, long size,
                   String host, String race) {
            this.recordId = recordId;
            this.partIndex = partIndex;
            this.beginTime = beginTime;
            this.endTime = endTime;
            this.durationMs = durationMs;
            this.size = size;
            this.host = host;
            this.race = race;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }

    private static final List<UploadItem> sItems = new ArrayList<>();
    private static boolean sReportPending;

    private UploadSpeedReporter() {
    }

    /** A part of the record finished uploading; it counts toward the next report. */
    public static void onPartUploaded(FileUploadRecord record, int partIndex, long startTime, long finishTime,
                                      long durationMs, String host, String race) {
        if (record == null) {
            return;
        }
        long size = record.isUploadBySinglePart() ? record.getTotalSize() : record.getPartSize();
        UploadItem item = new UploadItem(record.getRecordId(), partIndex, startTime, finishTime, durationMs, size,
                host, race);
        boolean schedule;
        synchronized (sItems) {
            if (sItems.size() < MAX_ITEMS) {
                sItems.add(item);
            }
            schedule = !sReportPending;
            sReportPending = true;
        }
        if (schedule) {
            ThreadManager.postDelayed(ThreadManager.THREAD_BACKGROUND, new DeferredUploadRunnable(), REPORT_DELAY_MS);
        }
    }

    /** Reports the parts gathered since the last report, and starts a new window. */
    @SuppressWarnings("unchecked")
    public static void scheduleReport() {
        List<UploadItem> items;
        synchronized (sItems) {
            items = new ArrayList<>(sItems);
            sItems.clear();
            sReportPending = false;
        }
        if (items.isEmpty()) {
            return;
        }
        Collections.sort(items, new UploadItemComparator<UploadItem>());
        long begin = items.get(0).beginTime;
        long end = begin;
        long bytes = 0L;
        long busyMs = 0L;
        String host = "";
        String race = "";
        for (UploadItem item : items) {
            end = Math.max(end, item.endTime);
            bytes += Math.max(0L, item.size);
            busyMs += Math.max(0L, item.durationMs);
            if (TextUtils.isEmpty(host) && !TextUtils.isEmpty(item.host)) {
                host = item.host;
            }
            if (TextUtils.isEmpty(race) && !TextUtils.isEmpty(item.race)) {
                race = item.race;
            }
        }
        long spanMs = Math.max(1L, end - begin);
        Map<String, String> params = new HashMap<>();
        params.put("part_count", String.valueOf(items.size()));
        params.put("bytes", String.valueOf(bytes));
        params.put("span_ms", String.valueOf(spanMs));
        params.put("busy_ms", String.valueOf(busyMs));
        params.put("speed", String.valueOf(bytes * 1000L / spanMs));
        params.put("host", host);
        params.put("race", race);
        StatAgent.onEvent(19999, StatEvent.ofBasic("", "cloud_upload_speed", "0.0.0"), params);
    }
}
