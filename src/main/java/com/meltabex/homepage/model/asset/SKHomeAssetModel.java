/*
 * Keeps the home screen's asset list in memory and drives how it loads. A four-value state machine
 * lets only one refresh, load-more or initial recovery query run at a time. Each query's callback
 * writes the list, page and hasMore under the lock and then returns the state to IDEAL. Asset
 * notifications and login changes come in through onNotify and the login observer; a load request
 * that arrives while the model is busy is parked until dispatchPendingState releases it. Nested
 * query classes fetch data through ThreadManager or futures and report through
 * AssetResultCallback, and RecoveryQuery joins the cached, remote and recovery results.
 */
package com.meltabex.homepage.model.asset;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSONObject;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.AssetNotifyCodes;
import com.bririlin.scank.feature.asset.handler.QuerySourceCountApi;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.model.AssetResponse;
import com.bririlin.scank.feature.asset.model.SourceCountBean;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager;
import com.bririlin.scank.request.Response;
import com.meltabex.homepage.view.main.asset.AssetFlagHolder;
import com.meltabex.homepage.view.main.asset.AssetStateProvider;
import com.meltabex.homepage.view.main.asset.AssetUiItem;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.account.CameraAccountManager;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import bridge.AssetBridge;
import bridge.BridgeRegistry;
import bridge.RecoverBridge;

import camerarecord.CameraRecord;

import app.notification.NotificationIds;

import lu.AssetBatchRunnable;
import lu.IAccountPresenter;

import logging.Logger2;

import notification.AccountChangeRegistry;
import notification.NotificationReceiver;

import recovery.RecoveryInfo;

import util.ExecutorHolder;
import util.FeatureConfig;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SKHomeAssetModel implements AssetEventListener, NotificationReceiver {
    /**
     * Only IDEAL counts as idle: refresh, loadMore and loadInitial refuse to start in any other
     * state, and requestLoad parks its request instead.
     */
    private enum State {
        REFRESHING, //列表刷新中
        LOADING_MORE, //加载更多中
        INIT_QUERY, //首屏查询
        IDEAL //空闲
    }
    /**
     * Read by isIdle without the lock; after construction it is written only in changeState, under
     * the lock.
     */
    private State state = State.IDEAL;
    //当前页
    private int page = 1;
    /**
     * True only when the last full apply or load-more returned at least 20 items, and reset to
     * true on logout; loadMore refuses to start once it is false.
     */
    private boolean hasMore = true;
    /**
     * Changed only through setRecoveryInfo, which skips an update whose data is the same object.
     */
    private RecoveryInfo recoveryInfo;

    /**
     * applyAssets can replace this list wholesale with the caller's list, so a reference obtained
     * earlier from getAssets may no longer be the model's list.
     */
    private List<AssetUiItem> assets;
    /**
     * Receives the raw first-page list from every loadFromServer call; while it is null, those
     * results are dropped.
     */
    private @Nullable ValueCallback2<List<AssetItem>> listCallback;
    private @Nullable AssetStateProvider stateProvider;
    /**
     * Last answer from querySourceCount; set to null when the host reports UNLOGGED.
     */
    private @Nullable Response<SourceCountBean> sourceCountResponse;
    /**
     * Must also be an AssetBatchRunnable, because the constructor and querySourceCount cast it to
     * read the login state.
     */
    private final IAccountPresenter assetHost;
    private final RecoverBridge recoverBridge;
    /**
     * A plain list; every dispatch iterates a copy, so a listener can register another listener
     * during a callback.
     */
    private final List<AssetModelListener> listeners;
    /**
     * Static, so the retry task is added at most once per loaded class, across all instances.
     */
    private static boolean retryTaskAdded = false;
    private AssetUiItem recentlyAdded;
    /** 挂起的请求（比如在refresh过来) */
    private AssetLoadState pendingLoadState;
    /**
     * Set together with pendingLoadState under the lock while the model is busy;
     * dispatchPendingState clears it, so a parked state is sent at most once.
     */
    private boolean pendingReload = false;

    /**
     * Guards the list, the paging fields, state writes, the parked request, quarkAssetsFound and
     * queries.
     */
    private final Object lock = new Object();
    /** 是否有查询正在进行 */
    private boolean querying = false;
    /**
     * True only after the first recorded refresh of a refreshing target found assets; see
     * updateQuarkFlag.
     */
    private boolean quarkAssetsFound = false;
    /**
     * Holds detail queries that are still running so cancelQueries can reach them; each query
     * removes itself when it reports.
     */
    private final List<AssetQuery> queries = new ArrayList<>();

    /**
     * The loginObserver field initializer runs before this constructor body, so the observer is
     * non-null when observeForever registers it.
     */
    public SKHomeAssetModel(IAccountPresenter assetHost) {
        this.assetHost = assetHost;
        assets = new ArrayList<>();
        listeners = new ArrayList<>();
        AccountChangeRegistry.getInstance().register(this);
        recoverBridge = BridgeRegistry.get(RecoverBridge.class);
        ((AssetBatchRunnable) assetHost).loginStateLiveData().observeForever(loginObserver);
    }

    /**
     * On login it fetches the first page twice, passing true and then false as the flag that
     * loadAssets calls cachedFirst. On logout it only resets paging and empties the list, and
     * listeners are not told.
     */
    private final @NonNull Observer<CameraAccountManager.LoginState> loginObserver = loginState -> {
        if (loginState == CameraAccountManager.LoginState.LOGGED) {
            loadFromServer(true);
            loadFromServer(false);
        } else {
            hasMore = true;
            if (assets != null) assets.clear();
            page = 1;
        }
    };

    /**
     * Iterates a snapshot of the listeners, so a listener that adds another inside onStateChanged
     * does not cause a ConcurrentModificationException.
     */
    private void dispatchState(AssetLoadState state) {
        for (AssetModelListener l : new CopyOnWriteArrayList<>(listeners)) {
            l.onStateChanged(state);
        }
    }

    /**
     * Returns early when the new info is the same object or wraps the same data object, by
     * reference. Listeners get onLoadFinished only for a real change, and only when notify is
     * true. Passing null clears the info unless it is already null.
     */
    private void setRecoveryInfo(RecoveryInfo info, boolean notify) {
        if (recoveryInfo == info) return;
        if (info != null && recoveryInfo != null && info.getData() == recoveryInfo.getData()) return;
        recoveryInfo = info;
        if (notify) {
            for (AssetModelListener l : new CopyOnWriteArrayList<>(listeners)) {
                l.onLoadFinished();
            }
        }
    }

    /**
     * Null in gives null out; otherwise it makes one AssetUiItem per item, in the same order.
     */
    static List<AssetUiItem> toUiItems(List<AssetItem> items) {
        if (items == null) return null;
        final List<AssetUiItem> uiItemList = new ArrayList<>(items.size());
        for (AssetItem item : items) {
            uiItemList.add(new AssetUiItem(item));
        }
        return uiItemList;
    }

    /**
     * The callback gets a Pair of response code and AssetResponse; callers treat code 0 as
     * success.
     */
    public static void loadAssets(int page, int size, boolean cachedFirst, ValueCallback2<Pair<Integer, AssetResponse>> callback) {
        ThreadManager.submit(new BookStatParams(callback, cachedFirst, size, page), null, -2);
    }

    public void setListCallback(ValueCallback2<List<AssetItem>> callback) {
        this.listCallback = callback;
    }

    public void setStateProvider(@Nullable AssetStateProvider stateProvider) {
        this.stateProvider = stateProvider;
    }

    /**
     * An item counts as new only if it is recently updated and is not the last item marked as
     * added. Example with stored "f1;l1": an item with fid f1 gives false; fid f2 with localFid l1
     * gives false; fid f2 with localFid l2 gives true. A stored "f1;" splits into one element, so
     * the method returns true.
     */
    public boolean isNewlyAdded(final AssetUiItem uiItem) {
        if (!uiItem.isRecentlyUpdated()) return false;
        if (recentlyAdded != null) {
            if (!TextUtils.isEmpty(uiItem.getItem().getFid())
                    && TextUtils.equals(recentlyAdded.getItem().getFid(), uiItem.getItem().getFid())) {
                return false;
            }
            // When the fids differ or the item has none, a non-empty localFid decides; an item
            // with neither id is treated as new.
            if (!TextUtils.isEmpty(uiItem.getItem().getLocalFid())) {
                return !TextUtils.equals(recentlyAdded.getItem().getLocalFid(), uiItem.getItem().getLocalFid());
            }
            return true;
        }
        final String ids = FeatureConfig.getInstance().getString("last_asset_recently_add_animation", null);
        if (TextUtils.isEmpty(ids) || !ids.contains(";")) return true;
        String[] split = ids.split(";");
        if (split.length < 2) return true;
        if (!TextUtils.isEmpty(split[0])) {
            if (TextUtils.equals(uiItem.getItem().getFid(), split[0])) return false;
        }
        if (!TextUtils.isEmpty(split[1])) {
            return !TextUtils.equals(uiItem.getItem().getLocalFid(), split[1]);
        }
        return true;
    }

    public void addListener(@NonNull AssetModelListener l) {
        listeners.add(l);
    }

    /**
     * A non-full 20-item request that also asks for a source refresh; it goes through requestLoad,
     * so it is parked while the model is busy.
     */
    private void refreshAssets() {
        requestLoad(false, 20, true);
    }

    /**
     * When the model is busy only the latest request is kept: a new one overwrites any state
     * already parked.
     */
    private void requestLoad(boolean fullReload, int pageSize, boolean refreshSource) {
        AssetLoadState loadState = new AssetLoadState(fullReload, pageSize, refreshSource);
        if (isIdle()) {
            dispatchState(loadState);
        } else {
            // 非空闲时挂起，待状态恢复后再派发
            synchronized (lock) {
                Locale locale = Locale.CHINA;
                Objects.toString(state);
                pendingReload = true;
                pendingLoadState = loadState;
            }
        }
    }

    /**
     * Does nothing while logged out. Always asks for page 1 with 20 items and hands only the list
     * to listCallback; the model's own list and state stay untouched.
     */
    private void loadFromServer(boolean disableCache) {
        if (!AccountManager.getInstance().isLogin()) return;
        loadAssets(1, 20, disableCache, assetPair -> {
            if (listCallback != null && assetPair.second != null) {
                listCallback.onReceiveValue(assetPair.second.getList());
            }
        });
    }

    /**
     * Code 0 counts as success: the data goes out in a ResponseNotifier through
     * ThreadManager.post(2, ...). The first success with disableCache false also adds the retry
     * task, once per class. Any other code posts a BackupSubCardListener that carries only the
     * callback.
     */
    public static void handleAssetResponse(final ValueCallback2<Pair<Integer, AssetResponse>> callback,
                                           boolean disableCache,
                                           Response<AssetResponse> response) {
        if (response.getResponseCode() == 0) {
            final AssetResponse assets = response.getData();
            ThreadManager.post(2, new ResponseNotifier(callback, assets));
            if (!disableCache && !retryTaskAdded) {
                retryTaskAdded = true;
                AssetIncreaseManager.getInstance().addRetryTask(true);
            }
        } else {
            ThreadManager.post(2, new BackupSubCardListener(callback));
        }
    }

    /**
     * On code 0, page advances only if items came back, and hasMore stays true only for a page of
     * at least 20. Example from page 1: 20 items give page 2 and hasMore true; 7 give page 2 and
     * hasMore false; none leaves page 1 and sets hasMore false. The state returns to IDEAL before
     * the callback runs, whatever the code.
     */
    public static void onLoadMoreResult(SKHomeAssetModel model, AssetResultCallback callback, AssetResult result) {
        if (result.getCode() == 0) {
            List<AssetUiItem> list = result.getAssets();
            synchronized (model.lock) {
                if (list != null && list.size() >= 20) {
                    model.hasMore = true;
                } else {
                    model.hasMore = false;
                }
                if (list != null && !list.isEmpty()) {
                    model.page++;
                    if (model.assets == null) {
                        model.assets = new ArrayList<>(list);
                    } else {
                        model.assets.addAll(list);
                    }
                }
            }
        }
        model.changeState(State.IDEAL);
        callback.onResult(result);
    }

    /**
     * Replaces the matching list item in place with the first asset of a detail result, then sends
     * just that item to listeners through onAssetsLoaded. Nothing is sent if the result failed,
     * came back empty or matches nothing in the list.
     */
    public static void onDetailResult(SKHomeAssetModel model, AssetResult result) {
        if (result.getCode() == 0 && result.getAssets() != null && !result.getAssets().isEmpty()) {
            AssetUiItem uiItem = result.getAssets().get(0);
            int index = -1;
            // findItem takes the lock on its own, so indexOf is repeated under the lock in case
            // the list changed in between.
            AssetUiItem old = model.findItem(uiItem.getItem().getFid(), uiItem.getItem().getLocalFid());
            if (old != null) {
                synchronized (model.lock) {
                    index = model.assets.indexOf(old);
                    if (index >= 0) {
                        // 用新查询到的详情替换列表中的旧项
                        model.assets.remove(index);
                        model.assets.add(index, uiItem);
                    }
                }
            }
            String.format(Locale.CHINA, "update index %d asset data %s", index, uiItem);
            if (index >= 0) {
                List<AssetUiItem> list = Collections.singletonList(uiItem);
                for (AssetModelListener l : new CopyOnWriteArrayList<>(model.listeners)) {
                    l.onAssetsLoaded(list);
                }
            }
        }
    }

    /**
     * Clears the flag under the lock but dispatches outside it, so listener code never runs while
     * the lock is held. pendingLoadState itself is kept; the flag alone prevents a second
     * dispatch.
     */
    void dispatchPendingState() {
        boolean dispatch = false;
        synchronized (lock) {
            if (pendingReload) {
                pendingReload = false;
                dispatch = true;
            }
        }
        if (dispatch && pendingLoadState != null) {
            dispatchState(pendingLoadState);
        }
    }

    /**
     * hasMore() takes the same lock here, which works because Java monitors are reentrant.
     */
    private void changeState(@NonNull State s) {
        synchronized (lock) {
            int size = assets == null ? -1 : assets.size();
            String.format(Locale.CHINA, "change state from %s to %s [page:%d size:%d more:%s]", state, s, page, size, hasMore());
            state = s;
        }
    }

    public boolean isIdle() {
        return state == State.IDEAL;
    }

    /**
     * Returns false and does nothing while busy. Otherwise it enters REFRESHING, cancels running
     * detail queries and fetches page 1 with the target's page size. The internal callback is
     * added to the composite before the caller's, so the list, paging and IDEAL state are already
     * updated when the caller is called.
     */
    public boolean refresh(AssetLoadState target, AssetResultCallback callback) {
        if (!isIdle()) {
            Locale locale = Locale.CHINA;
            String state = String.valueOf(this.state);
            return false;
        }
        changeState(State.REFRESHING);
        //更新
        List<AssetUiItem> updatingList = null;
        // For a loading target, items whose upload state is "3" are collected; if there are any,
        // WelleVex2WidgetManager runs through ThreadManager.execute.
        if (target.isLoading()) {
            updatingList = getAssetByState("3");
        }
        if (updatingList != null && !updatingList.isEmpty()) {
            ThreadManager.execute(new WelleVex2WidgetManager());
        }
        cancelQueries();

        // isCached becomes RefreshQuery's refresh flag, which it forwards to loadAssets as
        // cachedFirst.
        RefreshQuery query = new RefreshQuery(target.getPageSize(), target.isCached());

        CompositeCallback composite = new CompositeCallback();
        composite.add(new AssetResultCallback() {
                          @Override
                          public void onResult(AssetResult result) {
                              if (result.getCode() == 0) {
                                  // Every successful refresh also pushes a fresh first page to
                                  // listCallback.
                                  loadFromServer(true);
                                  // isFirstPage selects a full apply, which resets page to 1 and
                                  // recomputes hasMore; otherwise the list is replaced but paging
                                  // is kept.
                                  applyAssets(result.getAssets(), target.isFirstPage());
                                  updateQuarkFlag(target.isRefreshing(), result);
                              }
                              // Runs on failure as well as success, so a failed refresh does not
                              // leave the model in REFRESHING.
                              changeState(State.IDEAL);
                              ThreadManager.post(2, new BaseMetaCache(SKHomeAssetModel.this));
                          }

                          @Override
                          public void onCancel() {
                              changeState(State.IDEAL);
                              ThreadManager.post(2, new CompleteTask(SKHomeAssetModel.this));
                          }
                      }
        );
        composite.add(callback);
        query.setCallback(composite);
        query.start();
        // The source count is fetched alongside only when the target asks for more.
        if (target.hasMore()) {
            querySourceCount();
        }
        return true;
    }

    /**
     * Only sets each query's cancelled flag; queries leave the list when they report back through
     * their callback.
     */
    private void cancelQueries() {
        synchronized (lock) {
            for (AssetQuery q : queries) {
                q.cancel();
            }
        }
    }

    /**
     * The query enters queries before it starts so a refresh can cancel it. It removes itself on
     * both result and cancel, before forwarding to callback.
     */
    private void queryDetail(String fid, String localId, @NonNull AssetResultCallback callback) {
        Locale locale = Locale.CHINA;
        final AssetDetailQuery query = new AssetDetailQuery(fid, localId);
        query.setCallback(new AssetResultCallback() {
            @Override
            public void onCancel() {
                Locale locale1 = Locale.CHINA;
                new StringBuilder("special asset(fid:").append(fid).append(" local_id:").append(localId)
                        .append(") query cancel");
                removeQuery(query);
                callback.onCancel();
            }

            @Override
            public void onResult(AssetResult result) {
                Locale locale1 = Locale.CHINA;
                result.getCode();
                removeQuery(query);
                callback.onResult(result);
            }
        });
        synchronized (lock) {
            queries.add(query);
        }
        query.start();
    }

    private void removeQuery(AssetDetailQuery query) {
        synchronized (lock) {
            queries.remove(query);
        }
    }

    /**
     * A target that is not refreshing clears the flag. A refreshing target sets it only while the
     * stored FeatureConfig check is still unset, to whether that result had assets. Every later
     * refresh sets it to false.
     */
    private void updateQuarkFlag(boolean refresh, AssetResult result) {
        synchronized (lock) {
            if (!refresh) {
                quarkAssetsFound = false;
                return;
            }
            if (!FeatureConfig.getInstance().getBoolean("sk_has_check_quark_asset", false)) {
                quarkAssetsFound = !result.getAssets().isEmpty();
                FeatureConfig.getInstance().putBoolean("sk_has_check_quark_asset", true);
            } else {
                quarkAssetsFound = false;
            }
        }
    }

    /**
     * Also false whenever the list is empty, whatever the flag says.
     */
    public boolean hasQuarkAssets() {
        synchronized (lock) {
            if (assets == null || assets.isEmpty()) return false;
        }
        return quarkAssetsFound;
    }

    /**
     * Requires IDEAL and hasMore, and asks for the page after the current one with 20 items;
     * example: after a full apply page is 1, so page 2 is requested. This method changes neither
     * page nor the list.
     */
    public boolean loadMore(AssetResultCallback callback) {
        if (!isIdle()) {
            Locale locale = Locale.CHINA;
            String state = String.valueOf(this.state);
            return false;
        }
        if (!hasMore()) return false;
        changeState(State.LOADING_MORE);
        final LoadMoreQuery loadMoreQuery = new LoadMoreQuery(page + 1, 20);
        loadMoreQuery.setCallback(new BookInfoTask(this, callback));
        loadMoreQuery.start();
        return true;
    }

    /**
     * Stays in INIT_QUERY until RecoveryQuery calls loadRemote, which happens once both the remote
     * query and the recovery record have finished. A cached page that arrives earlier is applied
     * through setResult but leaves the model busy. Recovery info is stored without notifying
     * listeners.
     */
    public boolean loadInitial(boolean needRecover, final AssetLoader callback) {
        if (!isIdle()) {
            final Locale locale = Locale.CHINA;
            final String state = String.valueOf(this.state);
            return false;
        }
        changeState(State.INIT_QUERY);
        final RecoveryQuery query = new RecoveryQuery(20, recoverBridge);
        if (stateProvider != null) {
            stateProvider.getAssetState();
            query.setFlagHolder(null);
        }
        query.setCallback(new AssetLoader() {
            @Override
            public void loadCache(@Nullable RecoveryInfo info) {
                setRecoveryInfo(info, false);
                callback.loadCache(info);
            }

            @Override
            public void loadRemote(@Nullable RecoveryInfo info, AssetResult result) {
                setRecoveryInfo(info, false);
                applyAssets(result.getAssets(), true);
                changeState(State.IDEAL);
                callback.loadRemote(info, result);
            }

            @Override
            public void onResult(AssetResult result) {
                callback.onResult(result);
            }

            @Override
            public void setResult(AssetResult result) {
                List<AssetUiItem> asset = result.getAssets();
                applyAssets(asset, true);
                callback.setResult(result);
            }

            @Override
            public void onCancel() {

            }
        });
        query.start();
        querySourceCount();
        return true;
    }

    /**
     * A full apply resets page to 1 and sets hasMore from the size; example: 20 items give true,
     * 19 give false. The given list object becomes the model's list without a copy, and null
     * becomes a new empty list.
     */
    private void applyAssets(List<AssetUiItem> assets, boolean full) {
        synchronized (lock) {
            if (full) {
                if (assets != null && assets.size() >= 20) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
                page = 1;
            }
            this.assets = assets;
            if (this.assets == null) {
                this.assets = new ArrayList<>();
            }
        }
    }

    /**
     * Returns early if a query is already in flight. When the host is UNLOGGED it drops the stored
     * response. Otherwise it sends an empty JSON body, stores the response that comes back and
     * then allows the next query.
     */
    private void querySourceCount() {
        if (querying) return;
        if (((AssetBatchRunnable) assetHost).getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            sourceCountResponse = null;
            return;
        }

        querying = true;
        JSONObject json = new JSONObject();
        QuerySourceCountApi.query(json, response -> {
            sourceCountResponse = response;
            Objects.toString(response);
            querying = false;
        });
    }

    /**
     * Listeners are notified only if info was non-null before; then the bridge is asked to clear
     * its record.
     */
    public void clearRecovery() {
        setRecoveryInfo(null, true);
        recoverBridge.clearRecover();
    }

    /**
     * The callback gets the recovery info the model already holds, or null when the bridge reports
     * no images. Afterwards the info is cleared, and listeners are notified if it was set.
     */
    public void recover(final ValueCallback2<RecoveryInfo> callback) {
        ValueCallback<CameraRecord.CameraRecordInfo> obj = holder -> {
            if (holder == null || holder.getAllImages() == null || holder.getAllImages().isEmpty()) {
                setRecoveryInfo(null, true);
            }
            callback.onReceiveValue(recoveryInfo);
            setRecoveryInfo(null, true);
        };
        recoverBridge.recover(obj);
    }

    /**
     * Looks up by fid and local id through AssetFinder while holding the lock.
     */
    @Nullable
    public AssetUiItem findItem(String fid, String localId) {
        synchronized (lock) {
            return AssetFinder.findAsset(fid, localId, assets);
        }
    }

    /**
     * Returns the live list itself, not a copy; the lock covers only reading the reference.
     */
    public List<AssetUiItem> getAssets() {
        synchronized (lock) {
            return assets;
        }
    }

    /**
     * Returns null for an empty list; otherwise a new list, possibly empty, of the items whose
     * upload state equals the given code.
     */
    private List<AssetUiItem> getAssetByState(String uploadingLife) {
        synchronized (lock) {
            if (assets == null || assets.isEmpty()) return null;
            ArrayList<AssetUiItem> tmp = new ArrayList<>();
            for (AssetUiItem item : assets) {
                if (TextUtils.equals(item.getItem().getUploadState(), uploadingLife)) {
                    tmp.add(item);
                }
            }
            return tmp;
        }
    }

    /**
     * From now on isNewlyAdded checks this in-memory mark before the persisted ids;
     * AttachmentComponent then runs through ThreadManager.execute.
     */
    public void markRecentlyAdded(final AssetUiItem item) {
        recentlyAdded = item;
        ThreadManager.execute(new AttachmentComponent(item));
    }

    /**
     * The last page loaded: 1 after a full apply or a logout, raised only by a non-empty load-more
     * result.
     */
    public int getPage() {
        return page;
    }

    public boolean hasMore() {
        synchronized (lock) {
            return hasMore;
        }
    }

    public RecoveryInfo getRecoveryInfo() {
        return recoveryInfo;
    }

    @Nullable
    public Response<SourceCountBean> getSourceCountResponse() {
        return sourceCountResponse;
    }

    /**
     * Maps asset notification codes to reloads; most codes call refreshAssets, which is parked
     * while the model is busy.
     */
    @Override
    public void onNotify(int code, Object data) {
        if (code == AssetNotifyCodes.UPLOAD_STATE) {
            // A null map returns at once, skipping loadFromServer. Failing casts or lookups are
            // swallowed. A matching item's upload state is updated in place, and state "0" also
            // fetches its detail to replace it. loadFromServer runs even if no item matched.
            final Map<String, Object> map = (Map<String, Object>) data;
            if (map == null) return;
            try {
                final String uploadState = (String) map.get("upload_state");
                final String fid = (String) map.get("fid");
                final String localFid = (String) map.get("local_fid");
                final AssetUiItem uiItem = findItem(fid, localFid);
                if (uiItem != null) {
                    uiItem.getItem().setUploadState(uploadState);
                    if (TextUtils.equals(uploadState, "0")) {
                        queryDetail(fid, localFid, new DetailRefreshCallback(this));
                    }
                }
            } catch (Exception ignore) {
            }
            loadFromServer(true);
        } else if (code == NotificationDef.N_NOTIFY_ASSET_LOCAL_ADD || code == AssetNotifyCodes.LOCAL_ADD) {
            refreshAssets();
            querySourceCount();
        } else if (code == NotificationDef.N_NOTIFY_ASSET_ADD || code == AssetNotifyCodes.ADD) {
            refreshAssets();
        } else if (code == NotificationDef.N_NOTIFY_ASSET_STATE_CHANGE || code == AssetNotifyCodes.STATE_CHANGE) {
            refreshAssets();
        } else if (code == NotificationDef.N_NOTIFY_ASSET_DELETED || code == AssetNotifyCodes.DELETED) {
            // When idle, listeners see a full reload followed by a non-full one. When busy, the
            // second request overwrites the first, so only the non-full one stays parked.
            requestLoad(true, 20, true);
            refreshAssets();
        } else if (code == NotificationDef.N_NOTIFY_ASSET_MODIFIED || code == AssetNotifyCodes.MODIFIED) {
            refreshAssets();
        } else if (code == NotificationDef.N_NOTIFY_ASSET_MERGED || code == AssetNotifyCodes.MERGED) {
            refreshAssets();
        } else if (code == NotificationDef.N_NOTIFY_ASSET_MOVED || code == AssetNotifyCodes.MOVED) {
            refreshAssets();
        } else if (code == NotificationDef.N_NOTIFY_JS_ASSET_REFRESH_LIST) {
            refreshAssets();
        } else if (code == NotificationIds.ASSET_RELOAD || code == AssetNotifyCodes.RELOAD) {
            // The page size covers everything loaded so far, with at least 20; example: 45 items
            // reload 45, 5 items reload 20. No source refresh is requested here.
            requestLoad(true, assets != null ? Math.max(assets.size(), 20) : 20, false);
            loadFromServer(true);
        }
    }

    /**
     * Fetches a single asset by fid and local fid; its page size is 0 because it has no paging.
     */
    public static class AssetDetailQuery extends AssetQuery {
        private final String fid;
        private final String localFid;

        public AssetDetailQuery(String fid, String localId) {
            super(0);
            this.fid = fid;
            this.localFid = localId;
        }

        /**
         * Reads the item from AssetBridge on the thread that runs it, then posts an
         * AnimatorSequence with it through ThreadManager.post(2, ...).
         */
        public static void loadItem(AssetDetailQuery query) {
            final AssetItem assetItem = BridgeRegistry.get(AssetBridge.class).getAssetItem(query.fid, query.localFid);
            ThreadManager.post(2, new AnimatorSequence(query, assetItem));
        }

        /**
         * A query cancelled before it starts posts an AssetStatTask instead of loading.
         */
        void start() {
            if (cancelled) {
                ThreadManager.post(2, new AssetStatTask(this));
                return;
            }
            ThreadManager.execute(() -> loadItem(this));
        }
    }

    /**
     * Passes each call to every added callback in insertion order; add callbacks before the query
     * can report, since the list is a plain ArrayList.
     */
    public static class CompositeCallback implements AssetResultCallback {
        private final List<AssetResultCallback> callbacks = new ArrayList<>();

        public void add(AssetResultCallback callback) {
            callbacks.add(callback);
        }
        @Override
        public void onResult(AssetResult result) {
            for (AssetResultCallback c : callbacks) {
                c.onResult(result);
            }
        }

        @Override
        public void onCancel() {
            for (AssetResultCallback c : callbacks) {
                c.onCancel();
            }
        }
    }

    /**
     * Joins three futures: the camera recovery record, a cached asset page and a remote asset
     * page. The callback can get setResult from the cache, onResult when the remote query ends,
     * and loadRemote once both the remote query and the record have finished.
     */
    public static class RecoveryQuery extends AssetQuery {
        private final RecoverBridge recoverBridge;
        /**
         * The two loaded flags mark which futures have completed, and notified lets tryNotify
         * report at most once.
         */
        private boolean recordLoaded = false;
        private boolean queryLoaded = false;
        private boolean notified = false;
        private CameraRecord.CameraRecordInfo recordInfo;
        private Pair<Integer, AssetResponse> queryResult;
        private Pair<Integer, AssetResponse> cachedResult;
        private ListenableFuture<Pair<Integer, AssetResponse>> cachedFuture;
        private ListenableFuture<Pair<Integer, AssetResponse>> queryFuture;
        private ListenableFuture<CameraRecord.CameraRecordInfo> recordFuture;

        public RecoveryQuery(int pageSize, RecoverBridge recoverBridge) {
            super(pageSize);
            this.recoverBridge = recoverBridge;
        }

        /**
         * Completes the future through a ResultForwarder handed to the bridge's recover call. The
         * returned string is the label CallbackToFutureAdapter keeps for debugging.
         */
        public static Object attachRecovery(RecoveryQuery query, CallbackToFutureAdapter.Completer completer) {
            ResultForwarder forwarder = new ResultForwarder(completer);
            query.recoverBridge.recover(forwarder);
            return "recovery";
        }

        public void setFlagHolder(@Nullable AssetFlagHolder flagHolder) {
        }

        // 远程查询与恢复记录都返回后才通知最终结果
        private void tryNotify() {
            // Checks and sets notified under this object's monitor, so the record and remote
            // listeners cannot both report. Remote data wins over cached data, and with neither
            // the result is code -1 with no list. Example: the remote query failed and the cache
            // held 12 items, so loadRemote gets code 0 with 12 items.
            synchronized (this) {
                if (!queryLoaded || !recordLoaded || notified) return;
                notified = true;
            }
            AssetResponse response = null;
            if (queryResult != null && queryResult.second != null) {
                response = queryResult.second;
            } else if (cachedResult != null && cachedResult.second != null) {
                response = cachedResult.second;
            }
            if (callback instanceof AssetLoader) {
                AssetResult result;
                if (response != null) {
                    result = new AssetResult(0, toUiItems(response.getList()));
                } else {
                    result = new AssetResult(-1, null);
                }
                ((AssetLoader) callback).loadRemote(recordInfo == null ? null : new RecoveryInfo(recordInfo), result);
            }
        }

        void start() {
            // Each future is created only on the first start.
            if (recordFuture == null) {
                recordFuture = CallbackToFutureAdapter.getFuture(new RecoveryResolver(this));
            }
            if (cachedFuture == null) {
                cachedFuture = CallbackToFutureAdapter.getFuture(new CacheLoadResolver(this));
            }
            if (queryFuture == null) {
                queryFuture = CallbackToFutureAdapter.getFuture(new RemoteLoadResolver(this));
            }
            // Record listener: marks the record as done and passes it to loadCache, wrapped in
            // RecoveryInfo or as null, then tries the joint report. A failed get leaves recordInfo
            // null.
            recordFuture.addListener(() -> {
                recordLoaded = true;
                try {
                    recordInfo = recordFuture.get();
                } catch (Exception ignore) {
                    Logger2.error("", ignore);
                }
                Locale locale = Locale.CHINA;
                int size = recordInfo != null && recordInfo.getAllImages() != null ? recordInfo.getAllImages().size() : -1;
                String.format(locale, "notify recovery data update (%d)", size);
                if (callback instanceof AssetLoader) {
                    ((AssetLoader) callback).loadCache(recordInfo == null ? null : new RecoveryInfo(recordInfo));
                }
                tryNotify();
            }, ExecutorHolder.getExecutor());

            // Cache listener: setResult shows only a successful cache (first == 0) that arrives
            // before the remote result, so late cache data never replaces remote data.
            cachedFuture.addListener(() -> {
                try {
                    cachedResult = cachedFuture.get();
                } catch (Exception ignore) {
                    Logger2.error("", ignore);
                }
                if (!queryLoaded && cachedResult != null && cachedResult.first == 0) {
                    AssetResponse response = cachedResult.second;
                    if (callback instanceof AssetLoader) {
                        ((AssetLoader) callback).setResult(new AssetResult(0, toUiItems(response.getList())));
                    }
                }
            }, ExecutorHolder.getExecutor());

            // Remote listener: always calls onResult. It falls back to cached data only if the
            // cache has already finished, and otherwise reports code -1.
            queryFuture.addListener(() -> {
                queryLoaded = true;
                try {
                    queryResult = queryFuture.get();
                } catch (Exception ignore) {
                    Logger2.error("", ignore);
                }
                if (queryResult != null && queryResult.second != null) {
                    AssetResponse response = queryResult.second;
                    callback.onResult(new AssetResult(0, toUiItems(response.getList())));
                } else if (cachedResult != null && cachedResult.second != null) {
                    callback.onResult(new AssetResult(0, toUiItems(cachedResult.second.getList())));
                } else {
                    callback.onResult(new AssetResult(-1, null));
                }
                tryNotify();
            }, ExecutorHolder.getExecutor());
        }
    }

    /**
     * Always fetches page 1; the refresh flag goes to loadAssets as cachedFirst, and results come
     * back through RefreshAssetCallback.
     */
    public static class RefreshQuery extends AssetQuery {
        private final boolean refresh;
        public RefreshQuery(int pageSize, boolean refresh) {
            super(pageSize);
            this.refresh = refresh;
        }

        void start() {
            String.format(Locale.CHINA, "start refresh query [page:%d] ", pageSize);
            RefreshAssetCallback callback = new RefreshAssetCallback(this);
            loadAssets(1, pageSize, refresh, callback);
        }

    }

    /**
     * Fetches the given page and turns the pair into an AssetResult: code 0 with converted items,
     * any other code -1 with no list.
     */
    public static class LoadMoreQuery extends AssetQuery {
        private final int page;
        public LoadMoreQuery(int page, int pageSize) {
            super(pageSize);
            this.page = page;
        }

        void start() {
            loadAssets(page, pageSize, false, result -> {
                Locale locale = Locale.CHINA;
                String.format(locale, "load more asset from [page:%d size:%d] finish code:%d size:%d", page, pageSize, result.first, result.second != null && result.second.getList() != null ? result.second.getList().size() : -1);
                if (result.first == 0) {
                    callback.onResult(new AssetResult(0, toUiItems(result.second.getList())));
                } else {
                    callback.onResult(new AssetResult(-1, null));
                }
            });
        }
    }

    public abstract static class AssetQuery {
        protected boolean cancelled;
        protected final int pageSize;
        protected AssetResultCallback callback;

        public AssetQuery(int pageLength) {
            pageSize = pageLength;
        }
        @CallSuper
        public void cancel() {
            cancelled = true;
        }
        public void setCallback(AssetResultCallback callback) {
            this.callback = callback;
        }
    }
}
