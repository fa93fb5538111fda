/*
 * Keeps one load state per tab index, loads reply pages into it through the task service, and
 * delivers each result to the registered listeners. requestLoad creates or reuses the state for an
 * index and queues a SkeletonLoadRunnable. That runnable calls the subclass's fetchPage and posts
 * deliverResult, which writes the outcome into the same state object. While deferred is true,
 * finished states are parked per index, and turning deferral off replays them. A reply to
 * highlight stays pending until a successful page containing it arrives.
 */
package com.norveza.platform.community.quark.post.skeleton;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.ReplyInfo;

import java.util.ArrayList;
import java.util.List;

import app.service.api.LegacyRunnableService;
import locator.ServiceLocator;

/**
 * 数据加载
 */
public abstract class ReplyLoader {

    /**
     * Each state is reused across loads of the same index, so nextItemIndex and version carry
     * over; clearStates or removeState make the next request start a fresh state.
     */
    private final SparseArray<LoadState2> stateCache = new SparseArray<>();
    private final List<ReplyLoadListener> listeners = new ArrayList<>();
    /**
     * When true, deliverResult parks states in pendingStates and pendingRefreshes instead of
     * calling the listeners.
     */
    private boolean deferred;
    /**
     * Keyed by index, so a second result for the same index before deferral ends replaces the
     * first; only the latest refresh flag is replayed.
     */
    private final SparseArray<LoadState2> pendingStates = new SparseArray<>();
    private final SparseBooleanArray pendingRefreshes = new SparseBooleanArray();
    /**
     * Set by highlightReply when the reply is not yet in index 1's list, and cleared by
     * deliverResult once a successful page contains it.
     */
    private ReplyInfo pendingReply;

    public abstract PostInfo getPost();

    public abstract ReplyInfo getReply();

    public abstract boolean isLoadingMore();

    public abstract boolean isPageEnd();

    public abstract int getReplyCount();

    protected abstract HttpResult<? extends ReplyPageData> fetchPage(int index, String nextItemIndex, boolean forward);

    public void addListener(ReplyLoadListener listener) {
        listeners.add(listener);
    }

    public LoadState2 getState(int index) {
        return stateCache.get(index);
    }

    /**
     * Repeated calls for one index each queue a runnable, and all of those runnables write into
     * the same state object.
     */
    public void requestLoad(int index, boolean refresh) {
        SparseArray<LoadState2> cache = this.stateCache;
        LoadState2 state = cache.get(index);
        if (state == null) {
            state = new LoadState2(index);
            cache.put(index, state);
        }
        LegacyRunnableService taskQueue = ServiceLocator.getService(LegacyRunnableService.class);
        // The runnable reads the state's nextItemIndex when it runs, not when it is queued.
        taskQueue.postDelayed(new SkeletonLoadRunnable(this, state, refresh, taskQueue));
    }

    public void clearStates() {
        stateCache.clear();
    }

    public void removeState(int index) {
        stateCache.remove(index);
    }

    public void setDeferred(boolean deferred) {
        this.deferred = deferred;
        // Replays the parked results in ascending index order. The maps are copied and cleared
        // first, so results a listener causes during the replay are neither lost nor replayed
        // twice.
        if (!deferred && pendingStates.size() > 0) {
            SparseArray<LoadState2> states = pendingStates.clone();
            SparseBooleanArray refreshes = pendingRefreshes.clone();
            pendingStates.clear();
            pendingRefreshes.clear();
            for (int i = 0; i < states.size(); i++) {
                LoadState2 state = states.valueAt(i);
                for (ReplyLoadListener listener : listeners) {
                    // Each parked index has a refresh entry, because both maps are written
                    // together in deliverResult.
                    listener.onStateLoaded(state, refreshes.get(state.index));
                }
            }
        }
    }

    public void highlightReply(ReplyInfo reply) {
        // Only index 1 is checked; containsReply also sets the highlight flag on the matched item.
        LoadState2 state = stateCache.get(1);
        if (state == null || !state.containsReply(reply)) {
            pendingReply = reply;
        }
    }

    public static class LoadState2 {
        public final int index;
        public boolean success;
        public String errorMessage;
        public List<ReplyInfo> replyList;
        public List<PostInfo> recommendPostList;
        public boolean hasMore;
        public String nextItemIndex;
        /**
         * Incremented on each successful write in deliverResult, whether the page is empty or has
         * data; failures leave it unchanged.
         */
        public int version;

        public LoadState2(int index) {
            this.index = index;
        }

        /**
         * Matches by mid using TextUtils.equals, so two null mids match; on the first match it
         * sets that item's highlight flag and returns true.
         */
        public boolean containsReply(ReplyInfo reply) {
            if (reply != null && replyList != null && replyList.size() > 0) {
                for (ReplyInfo item : replyList) {
                    if (TextUtils.equals(item.getMid(), reply.getMid())) {
                        item.setHighLight(true);
                        return true;
                    }
                }
            }
            return false;
        }
    }


    public interface ReplyPageData {
        List<ReplyInfo> getList();

        List<PostInfo> getRecommendPostList();

        boolean hasMore();

        String getNextItemIndex();
    }

    public interface ReplyLoadListener {
        void onStateLoaded(@NonNull LoadState2 state, boolean refresh);
    }

    public static void deliverResult(ReplyLoader loader, HttpResult result, LoadState2 state, boolean refresh) {
        l1:
        {
            // A null result (fetch skipped because there was no network) counts as an empty
            // success when the loader has zero replies; with existing replies it falls through to
            // the failure branch, whose message is null.
            if (result == null) {
                if (loader.getReplyCount() == 0) {
                    state.success = true;
                    state.replyList = null;
                    state.recommendPostList = null;
                    state.hasMore = false;
                    state.nextItemIndex = null;
                    state.version++;
                    break l1;
                }
            } else {
                loader.getClass();
            }
            // A result counts only when both the code and the status are success and data is
            // present. Any other result clears the lists but keeps hasMore and nextItemIndex, so a
            // retry continues from the same point.
            if (result != null && result.isSuccessCode() && result.isSuccessStatus() && result.getData() != null) {
                ReplyPageData data = (ReplyPageData) result.getData();
                state.success = true;
                state.errorMessage = null;
                state.replyList = data.getList();
                state.recommendPostList = data.getRecommendPostList();
                state.hasMore = data.hasMore();
                state.nextItemIndex = data.getNextItemIndex();
                state.version++;
                // A page for any index can clear the pending highlight here, while highlightReply
                // checks only index 1.
                if (state.containsReply(loader.pendingReply)) {
                    loader.pendingReply = null;
                }
            } else {
                state.success = false;
                state.errorMessage = result != null ? result.getMessage() : null;
                state.replyList = null;
                state.recommendPostList = null;
            }
        }
        state.getClass();
        // The same state object is parked, so writes made to it before the replay appear in the
        // replayed value.
        if (loader.deferred) {
            loader.pendingStates.put(state.index, state);
            loader.pendingRefreshes.put(state.index, refresh);
        } else {
            for (ReplyLoadListener listener : (ArrayList<ReplyLoadListener>) loader.listeners) {
                listener.onStateLoaded(state, refresh);
            }
        }
    }

}
