package com.alrivik.feature.bookmarkhis.history.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.webvideo.NovelInfo;
import appcontext.AppContextHolder;
import history.task.HistoryDates;

/**
 * The store of web history: one record per URL (a new visit moves the URL to the top and updates
 * its title and time), kept newest first and saved as JSON in the app's preferences.
 */
public class HistoryDataManager {
    private static final String PREFS = "web_history_store";
    private static final String KEY_RECORDS = "records";
    /** The store keeps at most this many URLs; the oldest fall out first. */
    private static final int MAX_RECORDS = 5000;

    private static volatile HistoryDataManager sInstance;

    private final List<HistoryRecord> records = new ArrayList<>();
    private boolean loaded;

    public static HistoryDataManager getInstance() {
        if (sInstance == null) {
            synchronized (HistoryDataManager.class) {
                if (sInstance == null) {
                    sInstance = new HistoryDataManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * History grouped by local day, newest day first, for the list view.
     */
    public static class HistoryListData extends HistoryDates {
        private final List<List<HistoryItem>> groups = new ArrayList<>();

        public HistoryListData(List<HistoryItem> items) {
            Map<Integer, List<HistoryItem>> byDay = new LinkedHashMap<>();
            for (HistoryItem item : items) {
                // The history list's group headers read mDates as days back from today (0 today).
                int day = daysAgo(item.getTime());
                List<HistoryItem> group = byDay.get(day);
                if (group == null) {
                    group = new ArrayList<>();
                    byDay.put(day, group);
                }
                group.add(item);
            }
            for (Map.Entry<Integer, List<HistoryItem>> e : byDay.entrySet()) {
                mDates.add(e.getKey());
                groups.add(e.getValue());
            }
        }

        /** The day of a group, as days back from today (0 for today). */
        @Override
        public int getDate(int index) {
            return index >= 0 && index < mDates.size() ? mDates.get(index) : 0;
        }

        public int getGroupCount() {
            return groups.size();
        }

        public List<HistoryItem> getHistoryByGroup(int group) {
            return group >= 0 && group < groups.size() ? groups.get(group) : new ArrayList<>();
        }

        public void removeHistoryByGroup(int group) {
            if (group >= 0 && group < groups.size()) {
                groups.remove(group);
                mDates.remove(group);
            }
        }

        /** The item at a position of the flat list, counting items across the groups in order. */
        public HistoryItem getItem(int position) {
            if (position < 0) {
                return null;
            }
            int index = position;
            for (List<HistoryItem> group : groups) {
                if (index < group.size()) {
                    return group.get(index);
                }
                index -= group.size();
            }
            return null;
        }

        public int getItemCount() {
            int count = 0;
            for (List<HistoryItem> group : groups) {
                count += group.size();
            }
            return count;
        }
    }

    /** Whole local days between the day of the time and today; 0 for today. */
    static int daysAgo(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        int days = 0;
        if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            days = today.get(Calendar.DAY_OF_YEAR) - day.get(Calendar.DAY_OF_YEAR);
        } else {
            // Counts to the end of each earlier year in turn (Calendar knows the leap years).
            while (day.get(Calendar.YEAR) < today.get(Calendar.YEAR)) {
                days += day.getActualMaximum(Calendar.DAY_OF_YEAR) - day.get(Calendar.DAY_OF_YEAR) + 1;
                day.set(Calendar.DAY_OF_YEAR, 1);
                day.add(Calendar.YEAR, 1);
            }
            days += today.get(Calendar.DAY_OF_YEAR) - day.get(Calendar.DAY_OF_YEAR);
        }
        return Math.max(days, 0);
    }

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
        loaded = true;
        String json = sp.getString(KEY_RECORDS, null);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o == null || TextUtils.isEmpty(o.optString("url"))) {
                    continue;
                }
                HistoryRecord r = new HistoryRecord();
                r.setUrl(o.optString("url"));
                r.setTitle(o.optString("title", ""));
                r.setRecordKey(o.optString("recordKey", ""));
                r.setVisitTime(o.optLong("time"));
                r.setIncognitoFlag(o.optString("incognito", "0"));
                r.setSyncId(o.optLong("syncId"));
                if (o.has("novelId")) {
                    NovelInfo novel = new NovelInfo();
                    novel.setNovelId(o.optString("novelId"));
                    novel.setTitle(o.optString("novelName"));
                    novel.setAuthor(o.optString("novelAuthor"));
                    r.setNovelInfo(novel);
                }
                records.add(r);
            }
        } catch (JSONException ignored) {
            records.clear();
        }
    }

    private synchronized void save() {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            for (HistoryRecord r : records) {
                JSONObject o = new JSONObject();
                o.put("url", r.getUrl());
                o.put("title", r.getTitle() != null ? r.getTitle() : "");
                o.put("recordKey", r.getRecordKey() != null ? r.getRecordKey() : "");
                o.put("time", r.getVisitTime());
                o.put("incognito", r.getIncognitoFlag());
                o.put("syncId", r.getSyncId());
                NovelInfo novel = r.getNovelInfo();
                if (novel != null) {
                    o.put("novelId", novel.getNovelId() != null ? novel.getNovelId() : "");
                    o.put("novelName", novel.getNovelName() != null ? novel.getNovelName() : "");
                    o.put("novelAuthor", novel.getNovelAuthor() != null ? novel.getNovelAuthor() : "");
                }
                array.put(o);
            }
        } catch (JSONException ignored) {
            return;
        }
        sp.edit().putString(KEY_RECORDS, array.toString()).apply();
    }

    /**
     * Adds a visit. A URL already stored is moved to the top with the new title and time.
     */
    public synchronized void addRecord(HistoryRecord record) {
        if (record == null || TextUtils.isEmpty(record.getUrl())) {
            return;
        }
        ensureLoaded();
        removeUrl(record.getUrl());
        if (record.getVisitTime() <= 0) {
            record.setVisitTime(System.currentTimeMillis());
        }
        records.add(0, record);
        while (records.size() > MAX_RECORDS) {
            records.remove(records.size() - 1);
        }
        save();
    }

    /** Adds a visit of the URL with its title at the current time. */
    public void addHistory(String url, String title) {
        HistoryRecord record = new HistoryRecord();
        record.setUrl(url);
        record.setTitle(title);
        addRecord(record);
    }

    private boolean removeUrl(String url) {
        boolean removed = false;
        Iterator<HistoryRecord> it = records.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next().getUrl(), url)) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    public synchronized void deleteByUrl(String url) {
        ensureLoaded();
        if (removeUrl(url)) {
            save();
        }
    }

    public void deleteHistory(String url) {
        deleteByUrl(url);
    }

    public synchronized void deleteItems(List<HistoryItem> items) {
        ensureLoaded();
        boolean changed = false;
        if (items != null) {
            for (HistoryItem item : items) {
                if (item != null && removeUrl(item.getUrl())) {
                    changed = true;
                }
            }
        }
        if (changed) {
            save();
        }
    }

    public synchronized void deleteAll() {
        ensureLoaded();
        records.clear();
        save();
    }

    public synchronized boolean isEmpty() {
        ensureLoaded();
        return records.isEmpty();
    }

    public synchronized int getCount() {
        ensureLoaded();
        return records.size();
    }

    /** The stored record of the URL, or null when the URL is not in the history. */
    public synchronized HistoryRecord findByUrl(String url) {
        ensureLoaded();
        for (HistoryRecord r : records) {
            if (TextUtils.equals(r.getUrl(), url)) {
                return r;
            }
        }
        return null;
    }

    /** A copy of the stored records, newest first. */
    public synchronized List<HistoryRecord> getRecords() {
        ensureLoaded();
        return new ArrayList<>(records);
    }

    private static HistoryItem toItem(HistoryRecord r) {
        HistoryItem item = new HistoryItem(r.getUrl(), r.getTitle(), r.getVisitTime());
        item.setIncognitoFlag(r.getIncognitoFlag());
        return item;
    }

    private synchronized List<HistoryItem> items(String keyword) {
        ensureLoaded();
        String key = keyword == null ? null : keyword.toLowerCase(Locale.ROOT);
        List<HistoryItem> list = new ArrayList<>();
        for (HistoryRecord r : records) {
            if (TextUtils.isEmpty(key)
                    || (r.getTitle() != null && r.getTitle().toLowerCase(Locale.ROOT).contains(key))
                    || r.getUrl().toLowerCase(Locale.ROOT).contains(key)) {
                list.add(toItem(r));
            }
        }
        return list;
    }

    public HistoryQueryResult getAllHistory() {
        return new HistoryQueryResult(items(null));
    }

    public HistoryQueryResult getHistoryData() {
        return getAllHistory();
    }

    public HistoryListData getHistoryList() {
        return new HistoryListData(items(null));
    }

    /** History whose title or URL contains the keyword (case-insensitive), grouped by day. */
    public HistoryListData searchHistory(String keyword) {
        return new HistoryListData(items(keyword));
    }

    /** Loads the whole history off the main thread and answers with a {@link HistoryQueryResult}. */
    public void loadHistory(resultcallback.ResultCallback callback) {
        ThreadManager.execute(() -> {
            HistoryQueryResult result = getAllHistory();
            if (callback != null) {
                callback.result(result);
            }
        });
    }

    /** Loads the history items off the main thread and answers with the list of them. */
    public void queryHistory(ValueCallback<List<HistoryItem>> callback) {
        ThreadManager.execute(() -> {
            List<HistoryItem> list = items(null);
            if (callback != null) {
                callback.onReceiveValue(list);
            }
        });
    }

    /** Answers with the records that take part in sync; a sync id of 0 marks one not yet synced. */
    public void loadSyncItems(resultcallback.ResultCallback callback) {
        ThreadManager.execute(() -> {
            List<HistoryRecord> list = getRecords();
            if (callback != null) {
                callback.result(list);
            }
        });
    }
}
