/*
 * Receives loaded history, filters it, sorts it newest first, groups it by calendar day, and posts
 * the Flutter reply through ThreadManager. Filtering drops null items and items with empty URLs,
 * as well as incognito-flagged items while incognito mode is on. It also drops hidden URLs, URLs
 * with webCompass=true, and search result pages unless the engine settings show them. Each record
 * carries its URL as recordId, which deleteWebHistoryItems later receives back as a deletion key.
 * totalCount is the number of records kept after filtering.
 */
package app.flutter;

import android.text.TextUtils;

import resultcallback.ResultCallback;

import com.alrivik.feature.bookmarkhis.history.HistoryController2;
import com.alrivik.feature.bookmarkhis.history.model.HistoryItem;
import com.alrivik.feature.bookmarkhis.history.model.HistoryQueryResult;
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineManager;
import com.alrivik.feature.searchpage.data.searchengine.SearchUrlMatcher;
import com.alrivik.util.UrlParamUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import urlcheck.UrlCheckUtil;

public final class WebHistoryListCallback implements ResultCallback {
    public final SearchChannelHandler owner;
    public final MethodChannel.Result result;

    public WebHistoryListCallback(SearchChannelHandler owner, MethodChannel.Result result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void result(Object data) {
        // A null result or a null item list leaves merged empty, so the reply is still success
        // with zero records.
        HistoryQueryResult historyResult = (HistoryQueryResult) data;
        ArrayList merged = new ArrayList();
        if (historyResult != null && historyResult.getItems() != null) {
            boolean isIncognito = HistoryController2.getInstance().isIncognito();
            ArrayList snapshot = null;
            try {
                // Copies the list before iterating. If the copy throws
                // ConcurrentModificationException, the snapshot is treated as empty and the reply
                // lists no records.
                ArrayList holder = new ArrayList(historyResult.getItems());
                snapshot = holder;
            } catch (ConcurrentModificationException cme) {
                snapshot = new ArrayList();
            }

            Iterator it = snapshot.iterator();
            // The outer loop runs only once; it breaks as soon as the inner iteration is
            // exhausted.
            while (true) {
                while (it.hasNext()) {
                    HistoryItem item = (HistoryItem) it.next();
                    if (item != null && !TextUtils.isEmpty(item.getUrl())) {
                        // While incognito mode is on, entries whose incognito flag is "1" are
                        // omitted.
                        if (isIncognito && "1".equals(item.getIncognitoFlag())) {
                            continue;
                        }

                        String url = item.getUrl();
                        boolean skip = false;
                        if (!TextUtils.isEmpty(url)) {
                            // Hidden URLs and URLs whose webCompass query parameter is exactly
                            // "true" are excluded.
                            if (UrlCheckUtil.isHiddenUrl(url)) {
                                skip = true;
                            } else {
                                String compass = URLUtil.getQueryParameter(url, "webCompass");
                                if ("true".equals(compass)) {
                                    skip = true;
                                }
                            }
                        }

                        if (!skip) {
                            String url2 = item.getUrl();
                            skip = false;
                            if (!TextUtils.isEmpty(url2)) {
                                // A URL counts as a search page only when the matcher accepts it
                                // and its q parameter is non-empty.
                                boolean isSearch = SearchUrlMatcher.isSearchUrl(url2);
                                if (isSearch) {
                                    String q = UrlParamUtil.getParam(url2, "q");
                                    if (!TextUtils.isEmpty(q)) {
                                        isSearch = true;
                                    } else {
                                        isSearch = false;
                                    }
                                }

                                // Search result pages are hidden unless the engine settings allow them
                                if (isSearch) {
                                    SearchEngineManager man = SearchEngineManager.INSTANCE;
                                    if (!man.isOpenSearchUrlDirectly()) {
                                        // true ^ x equals !x. With direct opening off, search
                                        // pages are kept only when search records are visible;
                                        // with it on, they are always kept.
                                        skip = true ^ man.isSearchRecordVisible();
                                    } else {
                                        skip = false;
                                    }
                                } else {
                                    skip = false;
                                }
                            }

                            if (!skip) {
                                merged.add(item);
                            }
                            continue;
                        }
                    }
                }
                break;
            }
        }

        // Sorting before grouping makes each day's records newest first and the days themselves
        // newest first.
        Collections.sort(merged, new RecordTimeComparator());
        LinkedHashMap dayGroups = new LinkedHashMap();
        LinkedHashMap dayTimestamps = new LinkedHashMap();

        for (Object obj : merged) {
            HistoryItem item = (HistoryItem) obj;
            long time = item.getTime();
            // Clearing hour of day, minute, second and millisecond (Calendar fields 11 to 14)
            // gives local midnight, the key that groups records from the same day.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            cal.set(11, 0);
            cal.set(12, 0);
            cal.set(13, 0);
            cal.set(14, 0);
            long dayStart = cal.getTimeInMillis();

            // LinkedHashMap keeps days in first-seen order, which after the descending sort means
            // newest day first.
            ArrayList records = (ArrayList)dayGroups.get(dayStart);
            if (records == null) {
                records = new ArrayList();
                dayGroups.put(dayStart, records);
                // A day's date is the time, in seconds, of its first and so newest record, not of
                // midnight. For example, 1700000000500 ms gives 1700000000.5.
                dayTimestamps.put(dayStart, time / 1000.0d);
            }

            HashMap map = new HashMap();
            String title = item.getTitle();
            if (title == null) {
                title = "";
            }

            map.put("title", title);
            map.put("url", item.getUrl());
            // Times are sent as fractional seconds, not milliseconds.
            map.put("timeStamp", time / 1000.0d);
            // The URL doubles as the record id that the deletion call matches against stored URLs.
            map.put("recordId", item.getUrl());
            records.add(map);
        }

        ArrayList items = new ArrayList();
        Iterator entries = dayGroups.entrySet().iterator();

        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry)entries.next();
            HashMap dayEntry = new HashMap();
            dayEntry.put("records", entry.getValue());
            dayEntry.put("date", dayTimestamps.get(entry.getKey()));
            items.add(dayEntry);
        }

        HashMap response = new HashMap();
        response.put("success", Boolean.TRUE);
        response.put("totalCount", merged.size());
        response.put("items", items);

        MethodChannel.Result r = this.result;
        ThreadManager.post(2, () -> {
            r.success(response);
        });
    }
}
