package com.uc.application.novel.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import appcontext.AppContextHolder;

/**
 * The novel reading history: one {@link NovelReadHistoryInfo} per book and read type (id
 * "bookId_readType", see {@link NovelReadHistoryInfo#generateId}) or per topic, kept on the device
 * and handed out newest first. It is read from storage on first use and on load/refresh, and
 * written back after each change.
 */
public final class QKNovelReadHistoryModel {

    private static final String PREFS = "novel_read_history";
    private static final String KEY_RECORDS = "records";

    private static final QKNovelReadHistoryModel INSTANCE = new QKNovelReadHistoryModel();

    private final Map<String, NovelReadHistoryInfo> records = new LinkedHashMap<>();
    private final Gson gson = new Gson();
    private boolean loaded;

    private QKNovelReadHistoryModel() {
    }

    public static QKNovelReadHistoryModel getInstance() {
        return INSTANCE;
    }

    // ---- loading ----

    /** Reads the history from storage again. */
    public synchronized void load() {
        records.clear();
        SharedPreferences prefs = prefs();
        String json = prefs != null ? prefs.getString(KEY_RECORDS, null) : null;
        if (!TextUtils.isEmpty(json)) {
            try {
                List<NovelReadHistoryInfo> list = gson.fromJson(json,
                        new TypeToken<List<NovelReadHistoryInfo>>() { }.getType());
                if (list != null) {
                    for (NovelReadHistoryInfo info : list) {
                        String id = NovelReadHistoryInfo.generateId(info);
                        if (!TextUtils.isEmpty(id)) {
                            records.put(id, info);
                        }
                    }
                }
            } catch (RuntimeException ignored) {
                // An unreadable record set is treated as empty history.
            }
        }
        loaded = true;
    }

    public void loadHistory() {
        load();
    }

    public void refresh() {
        load();
    }

    // ---- reading ----

    /** The history of the book read as readType, or null. */
    @Nullable
    public synchronized NovelReadHistoryInfo getHistory(String bookId, int readType) {
        ensureLoaded();
        String id = NovelReadHistoryInfo.generateIdOfBook(bookId, readType);
        return TextUtils.isEmpty(id) ? null : records.get(id);
    }

    @Nullable
    public NovelReadHistoryInfo queryHistory(String bookId, int readType) {
        return getHistory(bookId, readType);
    }

    /** Every record, the most recently read first. */
    public synchronized Collection<NovelReadHistoryInfo> getHistoryList() {
        ensureLoaded();
        List<NovelReadHistoryInfo> list = new ArrayList<>(records.values());
        Collections.sort(list, (a, b) -> Long.compare(b.date, a.date));
        return list;
    }

    public Collection<NovelReadHistoryInfo> getAllHistory() {
        return getHistoryList();
    }

    public Collection<NovelReadHistoryInfo> getAll() {
        return getHistoryList();
    }

    // ---- writing ----

    /** Keeps the record under its id, replacing an earlier one. */
    public synchronized void saveHistory(String id, NovelReadHistoryInfo info) {
        if (TextUtils.isEmpty(id) || info == null) {
            return;
        }
        ensureLoaded();
        records.remove(id);
        records.put(id, info);
        persist();
    }

    /** Moves the record kept under oldId to newId (a book whose id changed). */
    public synchronized void updateHistory(String oldId, String newId) {
        if (TextUtils.isEmpty(oldId) || TextUtils.isEmpty(newId) || oldId.equals(newId)) {
            return;
        }
        ensureLoaded();
        NovelReadHistoryInfo info = records.remove(oldId);
        if (info != null) {
            records.put(newId, info);
            persist();
        }
    }

    /** Sets the cover url of the record kept under id (a web book whose cover was found). */
    public synchronized void updateHistoryCover(String id, String coverUrl) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        ensureLoaded();
        NovelReadHistoryInfo info = records.get(id);
        if (info != null) {
            info.setCoverUrl(coverUrl);
            persist();
        }
    }

    /**
     * Drops the record of the book from memory; {@link #save()} writes the history back, so a
     * batch of removals is stored once.
     */
    public synchronized void remove(NovelReadHistoryInfo info) {
        if (info == null) {
            return;
        }
        ensureLoaded();
        String id = NovelReadHistoryInfo.generateId(info);
        if (!TextUtils.isEmpty(id)) {
            records.remove(id);
        }
    }

    /** Writes the history as it is in memory back to storage. */
    public synchronized void save() {
        ensureLoaded();
        persist();
    }

    public synchronized void clearHistory() {
        records.clear();
        loaded = true;
        persist();
    }

    public void clearAll() {
        clearHistory();
    }

    private void ensureLoaded() {
        if (!loaded) {
            load();
        }
    }

    private void persist() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_RECORDS, gson.toJson(new ArrayList<>(records.values()))).apply();
        }
    }

    @Nullable
    private static SharedPreferences prefs() {
        Context context = AppContextHolder.getContext();
        return context != null ? context.getSharedPreferences(PREFS, Context.MODE_PRIVATE) : null;
    }
}
