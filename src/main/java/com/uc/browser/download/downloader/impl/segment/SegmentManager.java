package com.uc.browser.download.downloader.impl.segment;

import com.uc.browser.download.downloader.DownloadLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits a download into segments and tracks them. Segment types: 0 unknown, 1 partial (the
 * server serves ranges, so several workers share the file and a stopped task resumes), 3 full
 * (one worker from the start). A new worker gets a segment that is not running, or the second
 * half of the largest remaining range; the running segment is cut short once the new one
 * receives data. The segment state is kept in the task's config file while the task is stopped.
 */
public class SegmentManager {
    public static final int SEGMENT_TYPE_UNKNOWN = 0;
    public static final int SEGMENT_TYPE_PARTIAL = 1;
    public static final int SEGMENT_TYPE_FULL = 3;

    /** The smallest range worth splitting off for another worker. */
    static final long MIN_SPLIT_SIZE = 512 * 1024;

    private final List<Segment> segments = new ArrayList<>();
    private int strategy;
    private int segmentType = SEGMENT_TYPE_UNKNOWN;
    private long totalSize = -1;
    private long recvLen;
    private long wroteLen;
    private boolean stopped;
    private File configFile;

    public synchronized void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    public synchronized int getStrategyType() {
        return strategy;
    }

    public synchronized int getSegmentType() {
        return segmentType;
    }

    public synchronized void setSegmentType(int type) {
        segmentType = type;
    }

    public synchronized long getTotalSize() {
        return totalSize;
    }

    public synchronized void setTotalSize(long size) {
        totalSize = size;
        if (size > 0) {
            for (Segment s : segments) {
                if (s.getRangeEnd() < 0 || s.getRangeEnd() >= size) {
                    s.setRangeEnd(size - 1);
                }
            }
        }
    }

    public synchronized long getRecvLen() {
        return recvLen;
    }

    public synchronized void addRecvLen(long len) {
        recvLen += len;
    }

    public synchronized long getWroteLen() {
        return wroteLen;
    }

    public synchronized void addWroteLen(long len) {
        wroteLen += len;
    }

    /** Reads the saved state of the task; without one (or without its data file) it starts anew. */
    public synchronized void load(SegmentConfigStore store, String dir, String fileName) {
        segments.clear();
        recvLen = 0;
        wroteLen = 0;
        configFile = store != null ? new File(store.getPath()) : new File(dir, fileName + ".cfg");
        File dataFile = new File(dir, fileName);
        if (!configFile.isFile() || !dataFile.isFile()) {
            return;
        }
        try (RandomAccessFile in = new RandomAccessFile(configFile, "r")) {
            byte[] bytes = new byte[(int) in.length()];
            in.readFully(bytes);
            JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            segmentType = json.optInt("type", SEGMENT_TYPE_UNKNOWN);
            totalSize = json.optLong("total", -1);
            JSONArray list = json.optJSONArray("segments");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                Segment s = new Segment(o.getLong("start"), o.getLong("end"));
                long wrote = o.optLong("wrote", 0);
                s.restore(wrote, wrote);
                s.setState(s.isComplete() ? Segment.State.SUCCESS : Segment.State.IDLE);
                segments.add(s);
                recvLen += wrote;
                wroteLen += wrote;
            }
        } catch (Exception e) {
            DownloadLog.warn("SegmentManager load failed: " + e);
            resetSegments();
        }
    }

    /** Forgets the segments, to download from the start. */
    public synchronized void resetSegments() {
        segments.clear();
        recvLen = 0;
        wroteLen = 0;
    }

    /**
     * The segment for a new worker, or null when no worker should be added. workerCount is the
     * number of running workers, maxCount the limit, speed the current speed (bytes/s).
     */
    public synchronized Segment nextSegment(int workerCount, int maxCount, int speed) {
        if (workerCount >= maxCount) {
            return null;
        }
        if (segments.isEmpty()) {
            Segment first = new Segment(0, totalSize > 0 ? totalSize - 1 : -1);
            first.setState(Segment.State.CONNECTING);
            segments.add(first);
            return first;
        }
        for (Segment s : segments) {
            if ((s.getState() == Segment.State.IDLE || s.getState() == Segment.State.FAILED) && !s.isComplete()) {
                s.setState(Segment.State.CONNECTING);
                return s;
            }
        }
        if (segmentType != SEGMENT_TYPE_PARTIAL || totalSize <= 0) {
            return null;
        }
        Segment largest = null;
        long largestRemain = 0;
        for (Segment s : segments) {
            if (s.getState() != Segment.State.RECEIVING || s.getRangeEnd() < 0) {
                continue;
            }
            long remain = s.getRangeEnd() - s.getRequestRangeStart() + 1;
            if (remain > largestRemain) {
                largest = s;
                largestRemain = remain;
            }
        }
        if (largest == null || largestRemain < 2 * MIN_SPLIT_SIZE) {
            return null;
        }
        long start = largest.getRequestRangeStart() + largestRemain / 2;
        Segment split = new Segment(start, largest.getRangeEnd());
        split.setState(Segment.State.CONNECTING);
        segments.add(split);
        return split;
    }

    /**
     * A split-off segment got its first data: the running segment it came from is cut to end
     * before it (and goes into out). False when that segment has already received past its start,
     * so the new segment is not needed; it is then dropped.
     */
    public synchronized boolean adjustSegment(Segment segment, List<Segment> out) {
        long start = segment.getRangeStart();
        for (Segment other : segments) {
            if (other == segment || other.getRangeStart() >= start) {
                continue;
            }
            boolean covers = other.getRangeEnd() < 0 || other.getRangeEnd() >= start;
            if (!covers) {
                continue;
            }
            if (other.getRequestRangeStart() > start) {
                segments.remove(segment);
                return false;
            }
            other.setRangeEnd(start - 1);
            if (out != null) {
                out.add(other);
            }
        }
        return true;
    }

    /** Whether every byte has arrived: by size when it is known, else all segments succeeded. */
    public synchronized boolean isCompleted() {
        if (segments.isEmpty()) {
            return false;
        }
        if (totalSize > 0) {
            long covered = 0;
            for (Segment s : segments) {
                if (!s.isComplete()) {
                    return false;
                }
                covered += s.rangeLength();
            }
            return covered >= totalSize;
        }
        for (Segment s : segments) {
            if (s.getState() != Segment.State.SUCCESS) {
                return false;
            }
        }
        return true;
    }

    /** Whether all data of a known size is on disk. */
    public synchronized boolean isAllSegmentsWritten() {
        return totalSize > 0 && wroteLen >= totalSize && isCompleted();
    }

    /** Whether a failed task may try again: a full download only while nothing arrived. */
    public synchronized boolean canRetry() {
        return segmentType != SEGMENT_TYPE_FULL || recvLen == 0;
    }

    /**
     * Whether a worker failure counts against the task: not when its segment was split off and
     * another segment has already taken its range.
     */
    public synchronized boolean shouldRecordFailure(Segment segment) {
        return segments.contains(segment);
    }

    /** The task succeeded; its saved state is no longer needed. */
    public synchronized void finish() {
        if (configFile != null && configFile.exists() && !configFile.delete()) {
            DownloadLog.warn("SegmentManager cannot delete " + configFile);
        }
    }

    /** Stopped (paused or failed) keeps the state for a resume; running again clears the flag. */
    public synchronized void setStopped(boolean stopped) {
        boolean wasStopped = this.stopped;
        this.stopped = stopped;
        if (stopped && !wasStopped) {
            save();
        }
    }

    private void save() {
        if (configFile == null || segmentType != SEGMENT_TYPE_PARTIAL) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("type", segmentType);
            json.put("total", totalSize);
            JSONArray list = new JSONArray();
            for (Segment s : segments) {
                JSONObject o = new JSONObject();
                o.put("start", s.getRangeStart());
                o.put("end", s.getRangeEnd());
                o.put("wrote", s.getWroteLen());
                list.put(o);
            }
            json.put("segments", list);
            File parent = configFile.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(configFile)) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            DownloadLog.warn("SegmentManager save failed: " + e);
        }
    }
}
