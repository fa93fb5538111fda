/*
 * Keeps the watched-video records in an in-memory list, newest first. The list is read lazily from
 * one JSON string in the app's preferences and written back whole after each change. The record
 * methods are synchronized and call ensureLoaded first, so no add, delete, clear or read sees the
 * list before it is loaded. A video is identified by its video URL, or by its page URL when that
 * is empty. Adding drops any stored record with the same key and inserts the new one at index 0.
 */
package com.alrivik.feature.bookmarkhis.history.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import appcontext.AppContextHolder;
import videohistory.VideoHistoryRecord;

/**
 * The store of watched videos: one record per video (a new play moves it to the top with its
 * latest position), newest first, saved as JSON in the app's preferences.
 */
public class VideoHistoryManager {
    private static final String PREFS = "video_history_store";
    private static final String KEY_RECORDS = "records";
    /**
     * addRecord trims the tail until at most this many remain; a longer list read by ensureLoaded
     * is not cut until the next add.
     */
    private static final int MAX_RECORDS = 1000;

    private static final VideoHistoryManager INSTANCE = new VideoHistoryManager();

    private final List<VideoHistoryRecord> records = new ArrayList<>();
    /**
     * Set only once preferences could be opened; while the app context is null, each call retries
     * loading and the list stays empty.
     */
    private boolean loaded;

    public static VideoHistoryManager getInstance() {
        return INSTANCE;
    }

    /**
     * The identity used by add and delete: a record with an empty video URL and page URL "p" keys
     * on "p". A record with both URLs empty has an empty key, so addRecord rejects it and loading
     * skips it.
     */
    private static String keyOf(VideoHistoryRecord r) {
        return !TextUtils.isEmpty(r.getVideoUrl()) ? r.getVideoUrl() : r.getPageUrl();
    }

    /**
     * Null until the app context is set; loading and saving are then skipped, and changes live
     * only in memory.
     */
    private SharedPreferences prefs() {
        Context context = AppContextHolder.context;
        return context != null ? context.getSharedPreferences(PREFS, Context.MODE_PRIVATE) : null;
    }

    private synchronized void ensureLoaded() {
        if (loaded) {
            return;
        }
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        // Marked before parsing, so a missing or unreadable value is not read again on every call.
        loaded = true;
        String json = sp.getString(KEY_RECORDS, null);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o == null) {
                    continue;
                }
                VideoHistoryRecord r = new VideoHistoryRecord();
                r.setType(o.optInt("type"));
                r.setPageUrl(o.optString("pageUrl", ""));
                r.setVideoUrl(o.optString("videoUrl", ""));
                r.setTitle(o.optString("title", ""));
                r.setPosition(o.optInt("position"));
                r.setIndex(o.optInt("index"));
                r.setTime(o.optLong("time"));
                if (!TextUtils.isEmpty(keyOf(r))) {
                    records.add(r);
                }
            }
        } catch (JSONException e) {
            // Only the array parse can throw here, so no record is kept; the next save writes the
            // current list over the stored string.
            records.clear();
        }
    }

    /**
     * Writes the whole list each time; apply() commits the edit asynchronously.
     */
    private synchronized void save() {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            for (VideoHistoryRecord r : records) {
                JSONObject o = new JSONObject();
                o.put("type", r.getType());
                o.put("pageUrl", r.getPageUrl());
                o.put("videoUrl", r.getVideoUrl());
                o.put("title", r.getTitle());
                o.put("position", r.getPosition());
                o.put("index", r.getIndex());
                o.put("time", r.getTime());
                array.put(o);
            }
        } catch (JSONException e) {
            return;
        }
        sp.edit().putString(KEY_RECORDS, array.toString()).apply();
    }

    /** Adds a play; the same video already stored is replaced and moved to the top. */
    public synchronized void addRecord(VideoHistoryRecord record) {
        if (record == null || TextUtils.isEmpty(keyOf(record))) {
            return;
        }
        // Loading first makes removeKey see a stored copy of the same video, so it is replaced
        // rather than duplicated.
        ensureLoaded();
        removeKey(keyOf(record));
        // A missing time becomes now, which places the play under today's group in
        // VideoHistoryLoader.
        if (record.getTime() <= 0) {
            record.setTime(System.currentTimeMillis());
        }
        records.add(0, record);
        while (records.size() > MAX_RECORDS) {
            records.remove(records.size() - 1);
        }
        save();
    }

    /**
     * Removes every record with the key, not only the first, and reports whether any went.
     */
    private boolean removeKey(String key) {
        boolean removed = false;
        Iterator<VideoHistoryRecord> it = records.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(keyOf(it.next()), key)) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    /**
     * Matches by key, not by object, so a record taken from an older copy still removes the stored
     * entry; nothing is written when nothing matched.
     */
    public synchronized void deleteRecords(List<VideoHistoryRecord> toDelete) {
        ensureLoaded();
        boolean changed = false;
        if (toDelete != null) {
            for (VideoHistoryRecord r : toDelete) {
                if (r != null && removeKey(keyOf(r))) {
                    changed = true;
                }
            }
        }
        if (changed) {
            save();
        }
    }

    public synchronized void clear() {
        ensureLoaded();
        records.clear();
        save();
    }

    /** A copy of the records, newest first. */
    public synchronized List<VideoHistoryRecord> getRecords() {
        // A copy, so callers can iterate while another thread adds or deletes.
        ensureLoaded();
        return new ArrayList<>(records);
    }
}
