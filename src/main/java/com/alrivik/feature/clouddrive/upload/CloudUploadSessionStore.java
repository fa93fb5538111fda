package com.alrivik.feature.clouddrive.upload;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * The progress of the records being uploaded, by session and record id: how far each got, by how
 * much it moved since it was last reported, and its speed. Progress reports are thinned out: an
 * update is reported (a non-null result of {@link #updateProgress}) at most once per
 * {@link #REPORT_INTERVAL_MS} for each record.
 */
public final class CloudUploadSessionStore {
    public static final CloudUploadSessionStore INSTANCE = new CloudUploadSessionStore();
    public static final CloudUploadSessionStore instance = INSTANCE;

    static final long REPORT_INTERVAL_MS = 1000L;
    /** A record that has not moved for this long no longer counts toward the speed. */
    static final long SPEED_STALE_MS = 3000L;

    /** One record's progress as last reported. */
    public static final class UploadProgressInfo {
        private long uploadedSize;
        private long updateTime;
        private long delta;
        private long speed;

        public long getUploadedSize() {
            return uploadedSize;
        }

        /** The bytes uploaded since the report before. */
        public long getDelta() {
            return delta;
        }

        /** Bytes per second between the last two reports. */
        public long getSpeed() {
            return speed;
        }
    }

    private final Map<String, Map<String, UploadProgressInfo>> mSessions = new HashMap<>();

    private CloudUploadSessionStore() {
    }

    /**
     * Takes the record's new uploaded size. Returns the progress to report, or null while the
     * last report is too recent.
     */
    public synchronized UploadProgressInfo updateProgress(String sessionId, String recordId, long uploadedSize) {
        long now = SystemClock.elapsedRealtime();
        Map<String, UploadProgressInfo> records = mSessions.get(sessionId);
        if (records == null) {
            records = new HashMap<>();
            mSessions.put(sessionId, records);
        }
        UploadProgressInfo info = records.get(recordId);
        if (info == null) {
            info = new UploadProgressInfo();
            info.uploadedSize = uploadedSize;
            info.updateTime = now;
            info.delta = uploadedSize;
            info.speed = 0L;
            records.put(recordId, info);
            return info;
        }
        long elapsed = now - info.updateTime;
        if (elapsed < REPORT_INTERVAL_MS) {
            return null;
        }
        info.delta = uploadedSize - info.uploadedSize;
        info.speed = info.delta > 0 ? info.delta * 1000L / elapsed : 0L;
        info.uploadedSize = uploadedSize;
        info.updateTime = now;
        return info;
    }

    public synchronized UploadProgressInfo getProgressInfo(String sessionId, String recordId) {
        Map<String, UploadProgressInfo> records = mSessions.get(sessionId);
        return records == null ? null : records.get(recordId);
    }

    public synchronized boolean hasRecord(String sessionId, String recordId) {
        return getProgressInfo(sessionId, recordId) != null;
    }

    /** Forgets the record's progress (it finished, failed or stopped). */
    public synchronized void removeRecord(String sessionId, String recordId) {
        Map<String, UploadProgressInfo> records = mSessions.get(sessionId);
        if (records == null) {
            return;
        }
        records.remove(recordId);
        if (records.isEmpty()) {
            mSessions.remove(sessionId);
        }
    }

    /** Same as {@link #removeRecord}. */
    public void clearProgress(String sessionId, String recordId) {
        removeRecord(sessionId, recordId);
    }

    /** The speed of the session: the sum over its records that moved lately (bytes per second). */
    public synchronized long getSpeed(String sessionId) {
        Map<String, UploadProgressInfo> records = mSessions.get(sessionId);
        if (records == null) {
            return 0L;
        }
        long now = SystemClock.elapsedRealtime();
        long total = 0L;
        for (UploadProgressInfo info : records.values()) {
            if (now - info.updateTime <= SPEED_STALE_MS) {
                total += info.speed;
            }
        }
        return total;
    }

    /** Same as {@link #getSpeed}. */
    public long getUploadSpeed(String sessionId) {
        return getSpeed(sessionId);
    }
}
