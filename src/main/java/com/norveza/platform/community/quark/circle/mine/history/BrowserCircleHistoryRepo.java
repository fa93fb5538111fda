/*
 * Keeps each user's circle browsing history in memory, capped at 50 entries in insertion order,
 * and persists it through a static HistoryStore. getForCurrentUser hands out one repo per account
 * and creates a new one when the user id changes. Until the first load finishes, addHistory and
 * clearHistory call loadHistory with their save task as the callback. When the store answers,
 * mergeLoadedHistory rebuilds the map with stored records first and in-memory ones after, marks
 * the repo loaded, and runs the delivery that passes callers a newest-first list of clones.
 * setHistoryStore must run before anything here touches the store, because each use casts it to
 * NovelCircleHistoryRepo.
 */
package com.norveza.platform.community.quark.circle.mine.history;

import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.disposable.DisposableRunnable;
import com.uc.application.novel.history.NovelCircleHistoryRepo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import app.disposable.Cancelable;
import locator.ServiceLocator;

/**
 * 圈子浏览历史 Repo：封装历史记录的读写，并在内存中缓存。
 */
public class BrowserCircleHistoryRepo {

    /**
     * Serves two roles: it receives the store's raw list in the merge step, and it receives the
     * newest-first copy delivered to callers.
     */
    public interface HistoryCallback {
        /**
         * <b>Note:</b> Call on the main thread.
         */
        @MainThread
        void onLoaded(@NonNull List<CircleHistoryInfo> historyInfos);
    }

    /**
     * 历史记录的存储，由 {@link NovelCircleHistoryRepo} 实现。
     */
    public interface HistoryStore {
        /**
         * The repo passes its userId as moduleId to every method here, so each account has its own
         * stored history.
         */
        boolean hasHistory(String moduleId);

        void saveHistory(String moduleId, List<CircleHistoryInfo> historyInfos);

        void refreshCircleInfo(String moduleId, HistoryCallback callback);
    }

    /**
     * Pairs a repo with the user id it was created for, so getForCurrentUser can detect an account
     * switch.
     */
    public static class CurrentRepoHolder {
        public final BrowserCircleHistoryRepo repo;
        public final String userId;

        public CurrentRepoHolder(@NonNull BrowserCircleHistoryRepo repo, String userId) {
            this.repo = repo;
            this.userId = userId;
        }
    }

    /**
     * Only getForCurrentUser writes this, and it replaces it whenever the account's user id
     * differs.
     */
    private static CurrentRepoHolder currentRepo;
    /**
     * Shared by every repo instance and null until setHistoryStore is called.
     */
    private static HistoryStore historyStore;

    private final String userId;

    /**
     * 按插入顺序保存历史记录，超过最大数量时移除最早的记录。
     */
    public static class BrowserCircleHistoryMap extends LinkedHashMap<CircleHistoryInfo, CircleHistoryInfo> {
        /**
         * Example: with 50 entries, a put of a new circle makes the size 51, removeEldestEntry
         * returns true and the oldest record is dropped.
         */
        public static final int MAX_COUNT = 50;

        public BrowserCircleHistoryMap() {
            // Access order is false, so lookups never reorder entries; a record becomes newest
            // only when it is removed and put again.
            super(MAX_COUNT, 0.75f, false);
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<CircleHistoryInfo, CircleHistoryInfo> eldest) {
            return size() > MAX_COUNT;
        }
    }

    /**
     * 存储操作是否已加载。
     */
    private boolean loaded = false;
    /**
     * Keys are the records; values are the record itself after addHistory or null after a merge,
     * and only the keys are ever read. mergeLoadedHistory replaces the whole map.
     */
    private BrowserCircleHistoryMap history = new BrowserCircleHistoryMap();

    /**
     * Read and reset by mergeLoadedHistory, which then discards the stored records so history
     * cleared before loading does not come back.
     */
    private boolean clearPending;

    public BrowserCircleHistoryRepo(String userId) {
        this.userId = userId;
    }

    /**
     * 清除浏览历史记录。
     */
    public void clearHistory() {
        // 如果还未加载的话，标记清除，在加载结束后执行清除。
        if (!loaded) {
            clearPending = true;
        }

        // 立刻清空内存缓存。
        history.clear();

        // 执行保存的 task，它清空存储。
        HistorySaveTask saveTask = new HistorySaveTask(this);
        // Before loading, the save waits for the merge; with clearPending set, the merge yields an
        // empty map, so an empty list is saved.
        if (loaded) {
            saveTask.run();
        } else {
            loadHistory(new AccountSwitchAction(saveTask));
        }
    }

    /**
     * 加载历史浏览记录，通过回调返回结果。
     *
     * @param callback 加载结果回调。
     * @return {@link Cancelable}
     */
    @MainThread
    public Cancelable loadHistory(HistoryCallback callback) {
        // Returned as the Cancelable; the merge step runs it once the store has answered.
        final DisposableRunnable copyResult = new DisposableRunnable(() -> deliverHistoryCopy(BrowserCircleHistoryRepo.this, callback));
        HistoryStore historyStore= BrowserCircleHistoryRepo.historyStore;
        HistoryCallback mergeCallback = loadedList -> mergeLoadedHistory(BrowserCircleHistoryRepo.this, copyResult, loadedList);
        ((NovelCircleHistoryRepo)historyStore).refreshCircleInfo(userId, mergeCallback);

        return copyResult;
    }

    /**
     * 检查是否存在历史记录，未加载时同步查询存储。
     *
     * @return <code>true</code> 如果存在历史记录。
     */
    @WorkerThread
    public boolean hasHistory() {
        // Once loaded, memory is authoritative and the store is not queried.
        if (loaded) {
            return !history.isEmpty();
        }

        // Not loaded yet, so this asks the store synchronously, which is why the method is marked
        // for worker threads.
        return ((NovelCircleHistoryRepo)historyStore).hasHistory(userId);
    }

    /**
     * 将传入的圈子信息作为最新的记录添加到存储。
     *
     * @param circleInfo 浏览的圈子信息.
     */
    public void addHistory(CircleInfo circleInfo) {
        // A null circle is ignored and nothing is saved.
        if (circleInfo == null) {
            return;
        }

        // 避免外部的修改内部的数据结构。
        CircleInfo circleInfoCopy = circleInfo.clone();
        // Records compare by circle only, so a fresh record with a new timestamp matches the
        // existing entry for the same circle.
        CircleHistoryInfo historyInfo = new CircleHistoryInfo();
        historyInfo.setCircleInfo(circleInfoCopy);
        historyInfo.setTimeStamp(System.currentTimeMillis());

        // 先移除已有的记录，重新插入后排在最后（最新）。
        if (history.containsKey(historyInfo)) {
            // Putting an existing key would keep its old position, so it is removed first; for
            // example [A,B,C] plus A becomes [B,C,A].
            history.remove(historyInfo);
        }

        // This may evict the oldest record if the map now holds more than 50 entries.
        history.put(historyInfo, historyInfo);

        // 执行保存的 task。
        HistorySaveTask saveTask = new HistorySaveTask(this);
        if (loaded) {
            saveTask.run();
        } else {
            loadHistory(new AccountSwitchAction(saveTask));
        }
    }

    /**
     * 设置存储，由小说实现。
     *
     * @param historyStore 存储类。
     */
    public static void setHistoryStore(@NonNull HistoryStore historyStore) {
        BrowserCircleHistoryRepo.historyStore = historyStore;
    }

    /**
     * 获取当前用户的 Repo，用户切换时重新创建。
     *
     * <p><b>Note:</b> 该函数必须在 UI 线程调用，不能在后台线程调用。
     */
    @MainThread
    @NonNull
    public static BrowserCircleHistoryRepo getForCurrentUser() {
        // 当前用户的账户信息
        AccountManagerApi accountApi = ServiceLocator.get(AccountManagerApi.class);
        // TextUtils.equals treats two nulls as equal, so a null user id keeps reusing the same
        // repo.
        String currentUserId = accountApi.getUserId();

        // 用户已经发生切换
        if (currentRepo == null || !TextUtils.equals(currentRepo.userId, currentUserId)) {
            // The new repo starts unloaded with empty memory; the previous user's in-memory
            // history is no longer referenced here.
            BrowserCircleHistoryRepo repo = new BrowserCircleHistoryRepo(currentUserId);
            currentRepo = new CurrentRepoHolder(repo, currentUserId);
        }

        return currentRepo.repo;
    }

    /**
     * 从 map 转换成 list，按插入顺序排列（最早的在最前面）。
     *
     * @param map 需要转换的原数据 map。
     * @return 转换后的 list。
     */
    public static List<CircleHistoryInfo> mapToList(@NonNull BrowserCircleHistoryMap map) {
        // The list is oldest first, in the map's insertion order.
        List<CircleHistoryInfo> list = new ArrayList<>();

        // 遍历 map 将 key 按顺序放到 list 中。
        Iterator<Map.Entry<CircleHistoryInfo, CircleHistoryInfo>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            CircleHistoryInfo info = iterator.next().getKey();
            list.add(info);
        }

        return list;
    }

    /**
     * 在回调中提供缓存历史记录的副本，最新的记录在最前面。
     *
     * @param repo           当前使用的 Repo。
     * @param historyCallback 后续的回调。
     */
    public static void deliverHistoryCopy(BrowserCircleHistoryRepo repo, final HistoryCallback historyCallback) {
        if (repo.history == null) {
            return;
        }
        List<CircleHistoryInfo> historyList = mapToList(repo.history);
        if (!historyList.isEmpty()) {
            // Walks backwards so the result is newest first; for map order [A,B,C] the callback
            // gets clones [C,B,A]. The clones are shallow, so they share CircleInfo objects with
            // the cache.
            final ListIterator<CircleHistoryInfo> iterator = historyList.listIterator(historyList.size());
            final ArrayList<CircleHistoryInfo> copyList = new ArrayList<CircleHistoryInfo>();
            while (iterator.hasPrevious()) {
                CircleHistoryInfo info = iterator.previous();
                if (info == null) continue;

                CircleHistoryInfo copyInfo = info.clone();
                copyList.add(copyInfo);
            }
            historyList = copyList;
        }

        // Runs on whichever thread runs copyResult; an empty history is delivered as an empty
        // list.
        historyCallback.onLoaded(historyList);
    }

    /**
     * 将读取的缓存历史记录合并到当前的历史记录中，后面会通知上层。
     *
     * @param repo      需要合并的对象。
     * @param copyResult 合并成功之后调用。
     * @param loadedList 调用成功的历史记录。
     */
    public static void mergeLoadedHistory(BrowserCircleHistoryRepo repo,
                                           final DisposableRunnable copyResult, List loadedList) {
        // 这里便于后面更新数据，先把当前数据转换到 list.
        ArrayList<CircleHistoryInfo> oldList = (ArrayList<CircleHistoryInfo>) mapToList(repo.history);

        // 重建缓存，标记已加载。
        repo.history = new BrowserCircleHistoryMap();
        // Memory is snapshotted into oldList before the map is replaced, so records added before
        // the load survive the merge.
        repo.loaded = true;

        // 加载前已请求清除，丢弃加载到的记录。
        if (repo.clearPending) {
            repo.clearPending = false;
            // This empties the caller's list in place rather than skipping it.
            loadedList.clear();
        }

        // For duplicates in the stored list, the later occurrence wins its position, because the
        // record is removed and put again.
        Iterator iterator = loadedList.iterator();
        while (iterator.hasNext()) {
            CircleHistoryInfo info = (CircleHistoryInfo) iterator.next();
            if (repo.history.containsKey(info)) {
                repo.history.remove(info);
            }

            repo.history.put(info, null);
        }

        // 内存中的记录放在加载的记录之后。
        iterator = oldList.iterator();
        // Memory records go after the stored ones and count as newer; for example stored [A,B]
        // plus memory [B,C] gives [A,B,C]. If the total exceeds 50, the oldest stored records are
        // evicted.
        while (iterator.hasNext()) {
            CircleHistoryInfo info = (CircleHistoryInfo) iterator.next();
            if (repo.history.containsKey(info)) {
                repo.history.remove(info);
            }

            repo.history.put(info, null);
        }

        // 合并完成后回调。
        copyResult.run();
    }

    /**
     * 将当前的历史记录保存到存储。
     *
     * @param repo 需要保存的对象。
     */
    public static void saveHistory(BrowserCircleHistoryRepo repo) {
        // Saved oldest first, the same order mergeLoadedHistory reads back as the stored list.
        List<CircleHistoryInfo> historyList = BrowserCircleHistoryRepo.mapToList(repo.history);

        // 缓存历史记录到存储。
        HistoryStore historyStore= BrowserCircleHistoryRepo.historyStore;
        ((NovelCircleHistoryRepo)historyStore).saveHistory(repo.userId, historyList);
    }
}
