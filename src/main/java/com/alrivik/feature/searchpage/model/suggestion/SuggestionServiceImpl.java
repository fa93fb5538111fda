/*
 * requestSuggestions records the query as current, creates a Request for it and starts the local
 * and cloud fetches. Each answer is posted to the UI thread, stored in that Request, and merged
 * again, so the callback first hears a partial list and then the full one. Two pieces of state are
 * shared across requests: currentQuery, which makes older Requests drop their answers, and the
 * bound session, which receives local results and lends its id to cloud calls.
 */
package com.alrivik.feature.searchpage.model.suggestion;

import android.text.TextUtils;

import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2;
import com.alrivik.feature.bookmarkhis.history.model.HistoryRecord;
import com.alrivik.feature.searchpage.data.cloudassociate.CloseLocalSugResult;
import com.alrivik.feature.searchpage.data.cloudassociate.CloudAssociateFetcher;
import com.alrivik.feature.searchpage.data.cloudassociate.CloudAssociateItem;
import com.alrivik.feature.searchpage.data.cloudassociate.CloudAssociateService;
import com.alrivik.feature.searchpage.data.cloudassociate.SuggestCallback;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import fv2.KeyValueStore;

/**
 * Merges a query's local suggestions ({@link LocalDataProviderImpl}: input history, browsing
 * history, bookmarks) with the cloud's ({@link CloudAssociateService}). The callback hears the
 * merged list each time one side answers, with finished set once both have; answers for a query
 * that a newer request replaced are dropped. The cloud's statInfo can close the local suggestions
 * (close_local_sug "1"). The tree names no remote switch for the v2 cloud address, so
 * {@link #isV2Enabled()} reads a local value that stays off until set.
 */
public class SuggestionServiceImpl implements SuggestionService {

    /** Hears the merged suggestions for query; finished once the local and cloud sides answered. */
    public interface ResultCallback {
        void onResult(String query, List<SuggestionItem> items, boolean finished);
    }

    private static final String PREF_V2_ENABLED = "suggestion_service_v2_enabled";

    /**
     * Each service instance creates and owns its own pair of providers.
     */
    private final SuggestionDataProvider localProvider = new LocalDataProviderImpl();
    private final CloudAssociateService cloudService = new CloudAssociateFetcher();
    private SuggestionSource source;
    private SuggestionResult session;
    /**
     * This is written on the caller's thread and read in deliver on the UI thread; it is the only
     * link between a Request and newer ones.
     */
    private String currentQuery;

    public static boolean isV2Enabled() {
        return KeyValueStore.getBoolean(PREF_V2_ENABLED, false);
    }

    @Override
    public void bindSession(SuggestionResult session) {
        this.session = session;
    }

    @Override
    public void setSource(SuggestionSource source) {
        this.source = source;
        // The cloud fetcher is reconfigured at once, so every later cloud request uses this scene.
        cloudService.setConfig(source);
    }

    public SuggestionSource getSource() {
        return source;
    }

    /** Asks both sides for query's suggestions; callback hears on the main thread. */
    public void requestSuggestions(final String query, final ResultCallback callback) {
        // The query is set before either fetch starts, so any answer for this query compares as
        // current.
        currentQuery = query;
        final Request request = new Request(query, callback);
        localProvider.fetchSuggestions(query, result -> ThreadManager.runOnUiThread(() -> {
            SuggestionResult bound = session;
            // A disabled or unbound session is left alone, but the Request still receives the
            // result. A null result yields an empty local list that still counts as done.
            if (bound != null && bound.isEnabled() && result != null) {
                bound.query = result.query;
                bound.inputHistory = result.inputHistory;
                bound.historySource = result.historySource;
                bound.bookmarks = result.bookmarks;
            }
            request.onLocal(result);
        }));
        // The session is read once per request; with no session bound, the cloud call gets a null
        // id.
        SuggestionResult bound = session;
        String sessionId = bound != null ? bound.getSessionId() : null;
        cloudService.fetchSuggestions(query, new SuggestCallback() {
            @Override
            public void onResult(String q, ArrayList<CloudAssociateItem> items) {
                ThreadManager.runOnUiThread(() -> request.onCloud(items, false));
            }

            @Override
            public void onResultWithStatInfo(String q, ArrayList<CloudAssociateItem> items, CloseLocalSugResult statInfo) {
                // Only the stat-info path can hide local items; plain onResult always passes
                // false.
                boolean closeLocal = statInfo != null && "1".equals(statInfo.getCloseLocalSug());
                ThreadManager.runOnUiThread(() -> request.onCloud(items, closeLocal));
            }
        }, sessionId);
    }

    private final class Request {
        final String query;
        final ResultCallback callback;
        List<SuggestionItem> localItems;
        List<SuggestionItem> cloudItems;
        boolean localDone;
        boolean cloudDone;
        boolean closeLocal;

        Request(String query, ResultCallback callback) {
            this.query = query;
            this.callback = callback;
        }

        void onLocal(SuggestionResult result) {
            localItems = toItems(result);
            localDone = true;
            deliver();
        }

        void onCloud(ArrayList<CloudAssociateItem> items, boolean closeLocal) {
            ArrayList<SuggestionItem> list = new ArrayList<>();
            if (items != null) {
                for (CloudAssociateItem item : items) {
                    if (item == null) {
                        continue;
                    }
                    // The sug title falls back to the title, and the url falls back to the search
                    // url. The item's position is its index among the non-null cloud items.
                    String title = !TextUtils.isEmpty(item.getSugTitle()) ? item.getSugTitle() : item.getTitle();
                    String url = !TextUtils.isEmpty(item.getUrl()) ? item.getUrl() : item.getSearchUrl();
                    SuggestionItem v = new SuggestionItem(SuggestionSourceItem.SourceType.SOURCE_TYPE_CLOUD,
                            list.size(), title, url, item.getIcon(), item.getSugMode());
                    v.position = list.size();
                    v.subType = item.getItemType();
                    v.payload = item;
                    v.extra = item;
                    list.add(v);
                }
            }
            cloudItems = list;
            // This flag is applied in deliver, so it hides local items even when they arrived
            // earlier.
            this.closeLocal = closeLocal;
            cloudDone = true;
            deliver();
        }

        private void deliver() {
            // Stale answers are dropped. For example, after "ab" is followed by a request for
            // "abc", both answers for "ab" fail this check and never reach the callback.
            if (callback == null || !TextUtils.equals(query, currentQuery)) {
                return;
            }
            ArrayList<SuggestionItem> merged = new ArrayList<>();
            if (localItems != null && !closeLocal) {
                merged.addAll(localItems);
            }
            if (cloudItems != null) {
                for (SuggestionItem item : cloudItems) {
                    // A cloud item is skipped when a local item already has its url; items with
                    // empty urls are always kept.
                    if (!containsUrl(merged, item.url)) {
                        merged.add(item);
                    }
                }
            }
            // finished is true only once both sides have answered; the first answer delivers
            // whatever that side has.
            callback.onResult(query, merged, localDone && cloudDone);
        }
    }

    /** The local result's entries: input history first, then bookmarks, then browsing history. */
    private static List<SuggestionItem> toItems(SuggestionResult result) {
        ArrayList<SuggestionItem> items = new ArrayList<>();
        if (result == null) {
            return items;
        }
        if (result.inputHistory != null) {
            items.addAll(result.inputHistory);
        }
        if (result.bookmarks != null) {
            for (SuggestionSourceItem source : result.bookmarks) {
                // Only BookmarkItem2 entries are used, and a bookmark is skipped when an
                // input-history entry has the same url; its id is narrowed to int.
                if (source instanceof BookmarkItem2) {
                    BookmarkItem2 bookmark = (BookmarkItem2) source;
                    if (!containsUrl(items, bookmark.url)) {
                        items.add(new SuggestionItem(SuggestionSourceItem.SourceType.SOURCE_TYPE_BOOKMARK,
                                (int) bookmark.id, bookmark.title, bookmark.url, null, null));
                    }
                }
            }
        }
        if (result.historySource != null) {
            for (HistoryRecord record : result.historySource) {
                if (record != null && !containsUrl(items, record.getUrl())) {
                    // History entries are deduplicated against input history and bookmarks already
                    // added, so a url seen earlier keeps its first source.
                    items.add(new SuggestionItem(SuggestionSourceItem.SourceType.SOURCE_TYPE_HISTORY,
                            items.size(), record.getTitle(), record.getUrl(), null, null));
                }
            }
        }
        // After deduplication, positions are renumbered 0..n-1 in display order.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).position = i;
        }
        return items;
    }

    private static boolean containsUrl(List<SuggestionItem> items, String url) {
        // A null or empty url never counts as a duplicate.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (SuggestionItem item : items) {
            if (TextUtils.equals(item.url, url)) {
                return true;
            }
        }
        return false;
    }
}
