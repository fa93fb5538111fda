package com.bririlin.novelsdk.kmp.podcast.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import appbase.AppContext;
import functions.ResultFunction;
import kotlin.Unit;
import podcastmodel.PodcastRecord;

/**
 * The novel side's podcast caches: the podcast history (one record per chapter, kept in a local
 * preferences file so it outlives the process) and the player's current state.
 */
public final class PodcastCaches {

    private static final History HISTORY = new History();
    private static final PlayState PLAY_STATE = new PlayState();

    private PodcastCaches() {
    }

    public static History getHistory() {
        return HISTORY;
    }

    public static PlayState getPlayState() {
        return PLAY_STATE;
    }

    /** The podcast history: records keyed by chapter id. */
    public static final class History {

        private static final String PREFS_NAME = "novel_podcast_history";

        private History() {
        }

        private SharedPreferences prefs() {
            return AppContext.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        /** The record played last (the newest update time), or null when the history is empty. */
        public synchronized PodcastRecord getLastRecord() {
            PodcastRecord last = null;
            for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
                Object value = entry.getValue();
                PodcastRecord record = value instanceof String ? fromJson((String) value) : null;
                if (record != null && (last == null || record.getUpdateTime() > last.getUpdateTime())) {
                    last = record;
                }
            }
            return last;
        }

        /** Hands the chapter's record, or null when it has none, to callback. */
        public void queryProgress(int chapterId, ResultFunction<PodcastRecord, Unit> callback) {
            PodcastRecord record = find(String.valueOf(chapterId));
            if (callback != null) {
                callback.invoke(record);
            }
        }

        /**
         * How far the chapter of the book was played, from its record; 0 when the chapter has no
         * record or its record belongs to another book.
         */
        public synchronized long getPlayOffset(String bookId, String chapterId) {
            if (TextUtils.isEmpty(chapterId)) {
                return 0L;
            }
            PodcastRecord record = find(chapterId);
            if (record == null || (!TextUtils.isEmpty(record.getBookId()) && !TextUtils.equals(record.getBookId(), bookId))) {
                return 0L;
            }
            return record.getProgress();
        }

        /** Stores how far the chapter was played, creating its record when it has none. */
        public synchronized void saveProgress(String bookId, String chapterId, int progress) {
            if (TextUtils.isEmpty(chapterId)) {
                return;
            }
            PodcastRecord record = find(chapterId);
            if (record == null) {
                record = new PodcastRecord();
                record.setChapterId(chapterId);
            }
            if (!TextUtils.isEmpty(bookId)) {
                record.setBookId(bookId);
            }
            record.setProgress(progress);
            record.setUpdateTime(System.currentTimeMillis());
            write(record);
        }

        /**
         * Stores the record in place of the chapter's old one; the progress stored before stays
         * when the record carries none. callback, when given, hears whether it was stored.
         */
        public synchronized void save(PodcastRecord record, ResultFunction<Boolean, Unit> callback) {
            boolean saved = false;
            if (record != null && !TextUtils.isEmpty(record.getChapterId())) {
                PodcastRecord old = find(record.getChapterId());
                if (old != null && record.getProgress() == 0) {
                    record.setProgress(old.getProgress());
                }
                write(record);
                saved = true;
            }
            if (callback != null) {
                callback.invoke(saved);
            }
        }

        private synchronized PodcastRecord find(String chapterId) {
            return fromJson(prefs().getString(chapterId, null));
        }

        private void write(PodcastRecord record) {
            prefs().edit().putString(record.getChapterId(), toJson(record)).apply();
        }

        private static String toJson(PodcastRecord record) {
            JSONObject json = new JSONObject();
            try {
                json.put("bookId", record.getBookId());
                json.put("chapterId", record.getChapterId());
                json.put("coverUrl", record.getCoverUrl());
                json.put("chapterName", record.getChapterName());
                json.put("title", record.getTitle());
                json.put("duration", record.getDuration());
                json.put("updateTime", record.getUpdateTime());
                json.put("progress", record.getProgress());
            } catch (JSONException ignored) {
                // put only throws for non-finite numbers, which a record does not hold.
            }
            return json.toString();
        }

        private static PodcastRecord fromJson(String text) {
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            try {
                JSONObject json = new JSONObject(text);
                PodcastRecord record = new PodcastRecord();
                record.setBookId(json.optString("bookId", null));
                record.setChapterId(json.optString("chapterId", null));
                record.setCoverUrl(json.optString("coverUrl", null));
                record.setChapterName(json.optString("chapterName", null));
                record.setTitle(json.optString("title", null));
                record.setDuration(json.optLong("duration"));
                record.setUpdateTime(json.optLong("updateTime"));
                record.setProgress(json.optInt("progress"));
                return record;
            } catch (JSONException e) {
                return null;
            }
        }
    }

    /** The podcast player's state and the book and chapter it is on. */
    public static final class PlayState {

        private volatile PlayerState state = PlayerState.Idle;
        private volatile String bookId;
        private volatile String chapterId;

        private PlayState() {
        }

        public void setState(PlayerState state) {
            this.state = state != null ? state : PlayerState.Idle;
        }

        public PlayerState getState() {
            return state;
        }

        public synchronized void setCurrent(String bookId, String chapterId) {
            this.bookId = bookId;
            this.chapterId = chapterId;
        }

        public String getBookId() {
            return bookId;
        }

        public String getChapterId() {
            return chapterId;
        }
    }
}
