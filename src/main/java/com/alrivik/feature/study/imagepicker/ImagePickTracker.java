package com.alrivik.feature.study.imagepicker;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.camera.contract.StatEvent;

/**
 * Measures the image picker while {@link #tracking} is on: how long its folders take to load, how
 * long thumbnails take, and how many pictures the user selects; {@link #commit()} reports what was
 * measured and starts over.
 */
public final class ImagePickTracker {

    private static final ImagePickTracker INSTANCE = new ImagePickTracker();

    /** Whether the picker is being measured (e.g. for the first picker opened after start). */
    public volatile boolean tracking = true;

    private long trackingStart;
    private final Map<Integer, Long> loadStarts = new HashMap<>();
    private long thumbnailTotalMs;
    private int thumbnailCount;
    private final Set<Integer> selected = new HashSet<>();
    private int selectionChanges;

    private ImagePickTracker() {
    }

    @NonNull
    public static ImagePickTracker getInstance() {
        return INSTANCE;
    }

    /** The picker starts loading its pictures now. */
    public synchronized void startTracking() {
        trackingStart = SystemClock.elapsedRealtime();
    }

    public synchronized void markLoadStart(int id) {
        loadStarts.put(id, SystemClock.elapsedRealtime());
    }

    public synchronized void markLoadEnd(int id) {
        Long start = loadStarts.remove(id);
        if (start != null) {
            thumbnailTotalMs += SystemClock.elapsedRealtime() - start;
            thumbnailCount++;
        }
    }

    public synchronized void trackSelect(int id) {
        selected.add(id);
    }

    public synchronized void trackDeselect(int id) {
        selected.remove(id);
    }

    public synchronized void reportSelectionChanged() {
        selectionChanges++;
    }

    /** Reports what was measured while tracking, then starts over; nothing when not tracking. */
    public void commit() {
        HashMap<String, String> params;
        synchronized (this) {
            if (!tracking) {
                return;
            }
            params = new HashMap<>();
            if (trackingStart > 0) {
                params.put("load_cost", String.valueOf(SystemClock.elapsedRealtime() - trackingStart));
            }
            params.put("thumb_count", String.valueOf(thumbnailCount));
            params.put("thumb_avg_cost", String.valueOf(thumbnailCount == 0 ? 0 : thumbnailTotalMs / thumbnailCount));
            params.put("select_count", String.valueOf(selected.size()));
            params.put("select_changes", String.valueOf(selectionChanges));
            trackingStart = 0;
            loadStarts.clear();
            thumbnailTotalMs = 0;
            thumbnailCount = 0;
            selectionChanges = 0;
        }
        StatAgent.commitEvent(StatEvent.ofWithArg("page_visual_camera", "image_pick_perf",
                "visual.camera.image_pick.perf", "visual"), params);
    }
}
