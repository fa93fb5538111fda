/*
 * Drives the novel bookshelf screen. It loads shelf items through a BookShelfLoader and publishes
 * them, along with the recommended feed pages and account-merge progress, through ValueNotifiers
 * that the screen installs with setters. The first onResume does a full background load, and later
 * resumes reload only when refreshAllowed has been set again. Each resume also requests config,
 * and the callback of that request starts the network load only once. Callbacks set on the event
 * handler, which is registered with ServiceLocator between onCreate and onDestroy, react to
 * new-book reports, account changes, clears and sync requests. Account detection feeds
 * onMergeResult, which merges a guest shelf into the current user and may start cloud sync.
 */
package com.uc.application.novel.bookshelf.home.vm;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import login.LoginManager;
import appconfig.ConfigCallback;
import cms.CmsConfig;
import com.norveza.platform.config.ConfigManager2;
import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.framework.util.NetworkUtil;
import com.norveza.platform.operation.core.Request;
import com.norveza.platform.operation.core.StateResult;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.bookshelf.base.BaseBookShelfViewModel;
import com.uc.application.novel.bookshelf.base.BookKey;
import com.uc.application.novel.bookshelf.base.BookShelfEvent;
import com.uc.application.novel.bookshelf.base.AccountExitAction;
import com.uc.application.novel.bookshelf.base.BookShelfResource;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.base.NamedValue;
import com.uc.application.novel.bookshelf.base.ValueNotifier;
import com.uc.application.novel.bookshelf.detector.data.AccountDetectorState;
import com.uc.application.novel.bookshelf.home.BookShelfMonitor;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfRecommendData;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfSlotBean;
import com.uc.application.novel.bookshelf.home.data.repository.SyqStyleHelper;
import com.uc.application.novel.bookshelf.home.domain.TimeoutNetService;
import com.uc.application.novel.cloudsync.SyncBookmarkManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import messaging.MessageBus;
import operation2.OperationRegistry;
import fv2.KeyValueStore;
import fv2.PreferenceStore;
import locator.ServiceLocator;
import novel.bookshelf.BookShelfCallback;
import novel.bookshelf.BookShelfUpdateRunnable;
import app.bookshelf3.BookCircleFeedRepository;
import app.bookshelf3.BookShelfRepository;
import app.bookshelf3.LoginTipManager;
import app.bookshelf3.RecommListKeys;
import app.bookshelf3.SlotKeys;
import app.bookshelf2.BookshelfEntry;
import feed.BookCircleFeed;
import novel.bookshelf.sync.ShelfDiffBuilder;
import novel.bookshelf.sync.ShelfDiffResult;
import app.datalist.IndexedListHolder;
import app.datalist.ItemListState;
import app.datalist.PairedListHolder;
import bookshelf.stat.BookShelfStatHelper;
import bookshelf.BookShelfTraceLauncher;
import app.bookshelf4.BookShelfEventHandler;
import app.bookshelf4.BookShelfLoader;
import app.bookshelf4.BookShelfUpdateUseCase;
import app.bookshelf4.ShelfConnectDetector;
import app.config3.ConfigReader;

import org.jetbrains.annotations.NotNull;

/**
 * Also acts as the AccountExitAction: onCancel reruns the update check, sends a cloud-sync message
 * and refreshes the first feed page.
 */
public class BookShelfViewModel extends BaseBookShelfViewModel implements AccountExitAction {

    private final com.uc.application.novel.bookshelf.detector.data.AccountDetector accountDetector;
    private final BookShelfLoader loader;
    private final TimeoutNetService netService;
    private final SlotKeys slotKeys;
    private final RecommListKeys recommListKeys;
    private final BookCircleFeedRepository feedRepository;
    private final BookShelfUpdateUseCase updateUseCase;
    private final ShelfConnectDetector connectDetector;
    /**
     * The output notifiers below are null until the matching setter installs one, and each post
     * goes to the notifier installed at that moment.
     */
    private ValueNotifier<BookShelfResource<PairedListHolder>> shelfData;
    private ValueNotifier<ItemListState> itemListData;
    private ValueNotifier<BookShelfResource<IndexedListHolder>> firstPageData;
    private ValueNotifier<BookShelfResource<IndexedListHolder>> morePageData;
    private ValueNotifier<ShelfDiffBuilder> mergeData;
    private ValueNotifier<Void> clearData;
    private LoginTipManager loginTipManager;
    /**
     * Gates refreshOnResume. initialLoad and refreshOnResume clear it after loading, and the
     * loading callback sets it again when no new books are reported or the screen is not resumed.
     * Example: a false report while paused sets it to true, so the next onResume publishes once
     * and clears it.
     */
    private boolean refreshAllowed = true;
    /**
     * True until runMonitor first runs; that run clears it, so the config-triggered reporting and
     * network load happen once per view model.
     */
    private boolean monitorPending = true;
    /**
     * Makes only the first onResume do initialLoad; every later resume goes through
     * refreshOnResume.
     */
    private boolean firstResume = true;
    /**
     * When true, checkMonitor returns without doing anything.
     */
    private boolean skipMonitor;
    /**
     * Set when a sync request arrives while the screen is not resumed; onResume then triggers the
     * cloud sync and clears it.
     */
    private boolean pendingCloudSync = false;
    private final BookShelfEventHandler eventHandler;

    /**
     * Builds the loader, network service, update use case and connect detector from the given keys
     * and repositories; skipMonitor turns checkMonitor off.
     */
    public BookShelfViewModel(
            LifecycleDispatcher dispatcher,
            @NonNull LoginTipManager loginTipManager,
            @NonNull SlotKeys slotKeys,
            @NonNull RecommListKeys recommListKeys,
            @NonNull BookShelfRepository repository,
            @NonNull BookCircleFeedRepository feedRepository,
            @NonNull com.uc.application.novel.bookshelf.detector.data.AccountDetector accountDetector, boolean skipMonitor) {
        super(dispatcher);
        this.loginTipManager = loginTipManager;
        this.slotKeys = slotKeys;
        this.recommListKeys = recommListKeys;
        this.feedRepository = feedRepository;
        this.accountDetector = accountDetector;
        this.updateUseCase = new BookShelfUpdateUseCase();
        this.connectDetector = new ShelfConnectDetector(repository);
        // Update-check results come back through a BookShelfCallback that holds this view model.
        this.updateUseCase.setListener(new BookShelfCallback(this));
        this.eventHandler = new BookShelfEventHandler();
        this.loader = new BookShelfLoader(loginTipManager, slotKeys, recommListKeys, repository, accountDetector);
        this.netService = new TimeoutNetService(slotKeys, recommListKeys, feedRepository);
        this.skipMonitor = skipMonitor;
        // A null or false value, or true while not resumed, sets refreshAllowed again instead of
        // publishing, so the shelf reloads on the next resume.
        this.eventHandler.setLoadingCallback(new ValueNotifier<Boolean>() {
            @Override
            protected void onValueChanged(Boolean haveNewBooks) {
                if (haveNewBooks != null && haveNewBooks && isResumed2()) {
                    publishShelf();
                } else {
                    refreshAllowed = true;
                }
            }
        });
        // Reloads and publishes the shelf inside the notification itself. It then requests config
        // with the same 300L argument as onResume; that ConfigLoadCallback starts a network load
        // without runMonitor's once-only guard. Last, it reruns the stale update check.
        this.eventHandler.setRefreshCallback(new ValueNotifier<Void>() {
            @Override
            protected void onValueChanged(Void unused) {
                com.norveza.platform.framework.util.Logger.info("BookShelfTracer", "onAccountChange isResumed()= " + isResumed2());
                PairedListHolder value = loader.loadShelfItems(false);
                postValue(shelfData, BookShelfResource.success(value, true));
                ConfigManager2.getInstance().requestConfig(300L, new ConfigLoadCallback(BookShelfViewModel.this));
                updateUseCase.refreshIfStale();
            }
        });
        // Acts only while login_success_try_auto_detect is stored as true. A leftover detector
        // state is cleared and the shelf republished, and then detection runs again through
        // AutoDetectTask on ThreadManager.execute.
        this.eventHandler.setClearCallback(new ValueNotifier<Void>() {
            @Override
            protected void onValueChanged(Void unused) {
                if (!KeyValueStore.getBoolean("login_success_try_auto_detect", false)) {
                    return;
                }
                com.norveza.platform.framework.util.Logger.info("BookShelfDetector", "登录成功之后，或重启后第一次云同步成功后，尝试一次自动检测");
                if (accountDetector.getLastState() != null) {
                    accountDetector.clearLastState();
                    PairedListHolder value = loader.loadShelfItems(false);
                    postValue(shelfData, BookShelfResource.success(value, true));
                }
                ThreadManager.execute(new AutoDetectTask(BookShelfViewModel.this));
            }
        });
        // Defers the cloud sync to the next onResume when the screen is not resumed.
        this.eventHandler.setSyncCallback(new ValueNotifier<Void>() {
            @Override
            protected void onValueChanged(Void aVoid) {
                if (isResumed2()) {
                    NovelSDKEngine.getInstance().getEventService().triggerCloudSync();
                } else {
                    pendingCloudSync = true;
                }
            }
        });
    }

    /**
     * Only writes a debug log; scheduleConnectDetect posts it one second after scheduling.
     */
    public static void disableConnectDetect(BookShelfViewModel bookShelfViewModel) {
        Logger.debug("ConnectDetectUseCase", "detectWebNovelUrlConnection -> disable detect", true);
    }

    /**
     * Loads shelf items with the initial flag false on the calling thread and posts them as
     * success, then starts the trace launcher.
     */
    private void publishShelf() {
        PairedListHolder value = loader.loadShelfItems(false);
        postValue(shelfData, BookShelfResource.success(value, true));
        BookShelfTraceLauncher.start();
    }

    /**
     * The finally clears the gate even when publishing throws, so a failing load is not retried on
     * every resume.
     */
    private void refreshOnResume() {
        runOnBackground(new Runnable() {
            @Override
            public void run() {
                if (refreshAllowed) {
                    try {
                        publishShelf();
                    } finally {
                        refreshAllowed = false;
                    }
                }
            }
        });
    }

    /**
     * Status 0 returns. Status 1 merges the diff through onMergeResult's auto path. Status 2
     * republishes only when manually is true. Status 3 and any other status republish when
     * manually is true and otherwise dispatch showMultiAccountDetectDialog with the state on the
     * UI thread. AutoDetectTask and initialLoad pass true and the manuallyDetectMultiAccount event
     * passes false, so only that event can raise the dialog.
     */
    @WorkerThread
    private void detectAccounts(boolean manually) {
        final AccountDetectorState state = accountDetector.detect(manually);

        if (state.getStatus() == 0) {
            return;
        }
        if (state.getStatus() == 1) {
            ShelfDiffResult result = state.getStatusInfo();
            onMergeResult(result, true, manually);
        } else if (state.getStatus() == 2) {
            if (manually) {
                publishShelf();
            }
        } else if (state.getStatus() == 3) {
            if (manually) {
                publishShelf();
            } else {
                runOnUiThread(() -> dispatcher.dispatchEvent(new NamedValue<>("showMultiAccountDetectDialog", state)));
            }
        } else {
            if (manually) {
                publishShelf();
            } else {
                runOnUiThread(() -> dispatcher.dispatchEvent(new NamedValue<>("showMultiAccountDetectDialog", state)));
            }
        }
    }

    /**
     * Runs on the first resume only. It does a load with the initial flag true, publishes it and
     * makes the once-per-process connect-detect check. The finally clears refreshAllowed so the
     * following resume does not reload again.
     */
    private void initialLoad() {
        runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    PairedListHolder sync = loader.loadShelfItems(true);
                    postValue(shelfData, BookShelfResource.success(sync, true));
                    scheduleConnectDetect(BookShelfViewModel.this);
                } finally {
                    refreshAllowed = false;
                }

                // Auto-detection starts here only when the login flag is still set and bookmark
                // sync has already finished.
                if (!KeyValueStore.getBoolean("login_success_try_auto_detect", false) ||
                        !SyncBookmarkManager.getInstance().isSynced()) {
                    return;
                }
                com.norveza.platform.framework.util.Logger.info("BookShelfDetector", "上次登录成功之后，还未进行自动检测，进入书架时尝试一次");
                runDetect(BookShelfViewModel.this, true);
            }
        });
    }

    /**
     * A static flag guards it, so it schedules at most once per process across view models, and
     * only when the configured interval has passed since the stored last detection time.
     */
    static void scheduleConnectDetect(BookShelfViewModel vm) {
        // 全局只执行一次
        if (connectDetectScheduled) {
            return;
        }

        long current = System.currentTimeMillis();
        // With no stored time the default of 0 makes the elapsed time huge, so the check passes.
        long lastDetectTime = KeyValueStore.getLong("key_last_auto_url_connection_detect_time", 0L);
        int interval = CmsConfig.getInt("cms_novel_auto_detect_connection_interval", 1440);
        // Minutes are converted to ms after widening to long: the default 1440 gives 86,400,000
        // ms, while an int product would overflow above about 35,791 minutes.
        long intervalMs = (long) interval * 60 * 1000;
        // 小于轮询间隔，直接跳出
        if (current - lastDetectTime < intervalMs) {
            return;
        }

        // Set before posting, so a second call in the same process stops at the guard even if the
        // delayed task has not run yet.
        connectDetectScheduled = true;
        // Runs disableConnectDetect, which only logs, 1000 ms later on ThreadManager thread type
        // 2.
        ThreadManager.postDelayed(2, () -> disableConnectDetect(vm), 1000L);
    }
    /**
     * Static, so every view model instance in the process shares it.
     */
    private static boolean connectDetectScheduled;

    /** The loader of the shelf items (BookShelfRefreshTask reloads through it). */
    static BookShelfLoader getDataSource(BookShelfViewModel vm) {
        return vm.loader;
    }

    /** The shelf data observers watch. */
    static ValueNotifier<BookShelfResource<PairedListHolder>> getLiveData(BookShelfViewModel vm) {
        return vm.shelfData;
    }

    /**
     * Posts null as a bare signal to the notifier installed by setClearData.
     */
    public static void notifyClear(BookShelfViewModel vm, int resid) {
        vm.postValue(vm.clearData, null);
    }

    /**
     * Decides what the feed list shows. In the default style it shows nothing; otherwise it shows
     * the repository's cached feed items when there are any, and nothing when there are none.
     * refresh becomes the state's enabled flag and, when cached items are used, also reports a
     * timeout-to-cache event. The config and feed styles are reported before deciding.
     */
    static void applyShelfData(BookShelfViewModel vm, PairedListHolder sync, boolean refresh) {
        BookCircleFeed cached = vm.feedRepository.getCachedFeed(1);
        ItemListState state = new ItemListState();
        int size = sync != null ? sync.getSecond().size() : 0;
        state.setEnabled(refresh);
        int uiStyle = ConfigReader.getInt("bookShelfFeedStyle", -1);
        int mode = SyqStyleHelper.getFeedStyle();
        BookShelfStatHelper.reportConfigMode(uiStyle, mode);
        if (SyqStyleHelper.isDefaultStyle()) {
            state.setItems(null);
            vm.postValue(vm.itemListData, state);
            return;
        }

        if (cached != null && cached.getItems() != null && !cached.getItems().isEmpty()) {
            if (refresh) {
                BookShelfMonitor.reportTimeoutToCache();
            }

            state.setItems(cached.getItems());
            vm.postValue(vm.itemListData, state);
            return;
        }

        state.setItems(null);
        vm.postValue(vm.itemListData, state);
    }

    /**
     * A result counts as ok only when its BookCircleFeed has at least one item; getResult must
     * hold a BookCircleFeed or null, or the cast throws. Top pages post success or FINISH to
     * firstPageData. Later pages post to morePageData: success, ERROR when there is no result or
     * its state is INVALID, or EMPTY otherwise. Example: a later page whose non-INVALID result has
     * an empty list posts EMPTY.
     */
    static void applyRecommendResult(BookShelfViewModel vm, boolean top, StateResult result) {
        IndexedListHolder list = new IndexedListHolder();
        BookCircleFeed feed = result != null ? (BookCircleFeed) result.getResult() : null;
        boolean ok = feed != null && feed.getItems() != null && feed.getItems().size() > 0;
        if (ok) {
            list.setList(feed.getItems());
            list.setIndex(feed.getIndex());
        } else {
            list.setList(null);
            list.setIndex(-1);
        }
        if (top) {
            if (ok) {
                vm.postValue(vm.firstPageData, BookShelfResource.success(list, true));
            } else {
                vm.postValue(vm.firstPageData, new BookShelfResource<>(BookShelfResource.State.FINISH, null, false));
            }
        } else {
            if (ok) {
                vm.postValue(vm.morePageData, BookShelfResource.success(list, true));
            } else {
                if (result == null || result.getState() == StateResult.State.INVALID) {
                    vm.postValue(vm.morePageData, new BookShelfResource<>(BookShelfResource.State.ERROR, null, false));
                } else {
                    vm.postValue(vm.morePageData, new BookShelfResource<>(BookShelfResource.State.EMPTY, null, false));
                }
            }
        }
    }

    /**
     * Acts only on its first call per view model. It reports the config outcome and a non-manual
     * refresh, then starts the network load; onResume calls it on every resume.
     */
    static void runMonitor(BookShelfViewModel vm, boolean success, boolean timeout) {
        boolean pending = vm.monitorPending;
        if (pending) {
            vm.monitorPending = false;
            BookShelfMonitor.reportFeedConfigError(success, timeout);
            BookShelfMonitor.reportManualRefresh(false);
            BookShelfRefreshCallback cb = new BookShelfRefreshCallback(vm);
            vm.netService.load(cb);
        }
    }

    /**
     * The same network load as runMonitor, without the once-only guard or the reporting;
     * ConfigLoadTask calls it.
     */
    static void loadNetService(BookShelfViewModel vm) {
        BookShelfRefreshCallback cb = new BookShelfRefreshCallback(vm);
        vm.netService.load(cb);
    }

    public void onCancel() {
        updateUseCase.checkUpdate();
        MessageBus.getInstance().sendMessage(MessageDef.NOVEL_CLOUDSYNC);
        checkMonitor();
        Logger.debug("ConnectDetectUseCase", "detectWebNovelUrlConnection -> disable detect", true);
    }

    /**
     * 书架登录提示
     */
    public boolean shouldShowLoginTip() {
        // The tip shows only for a logged-out user who has not closed it.
        boolean loggedIn = LoginManager.getInstance().isLoggedIn();
        boolean tipClosed = KeyValueStore.getBoolean("novel_bookshelf_login_tip_close", false);
        return !loggedIn && !tipClosed;
    }

    /**
     * Fetches the next feed page in the background; the outcome lands in morePageData as success,
     * ERROR or EMPTY.
     */
    public void refreshRecommend() {
        runOnBackground(new Runnable() {
            @Override
            public void run() {
                applyRecommendResult(BookShelfViewModel.this, false, feedRepository.loadNextPage());
            }
        });
    }

    /** Reloads the feed from its first page (the refresh checkMonitor makes). */
    public void refreshSyq() {
        runOnBackground(() -> applyRecommendResult(BookShelfViewModel.this, true, feedRepository.refresh()));
    }

    /** The update check found count books with new chapters; the shelf is shown again with their marks. */
    public static void onBooksUpdated(BookShelfViewModel vm, int count) {
        // A count of zero or less leaves the shelf as it is.
        if (count > 0) {
            vm.reloadShelf();
        }
    }

    /**
     * Republishes the shelf from the loader on a background thread.
     */
    public void reloadShelf() {
        runOnBackground(new Runnable() {
            @Override
            public void run() {
                publishShelf();
            }
        });
    }

    /**
     * BookshelfEntry events run a recommend-list workflow in the background and republish when it
     * returns data. BookKey events are handled on the calling thread by key, and a NamedValue
     * event carries the extra value.
     */
    @Override
    public void onEvent(@NonNull @NotNull BookShelfEvent event) {
        if (event instanceof BookshelfEntry) {
            runOnBackground(new Runnable() {
                @Override
                public void run() {
                    String tags = ((BookshelfEntry) event).getKey();
                    // The tags parameter is added only for a non-empty entry key; execute returns
                    // the data on this background thread.
                    Request request = new Request<>(RecommListKeys.recommListKey, false);
                    if (!TextUtils.isEmpty(tags)) {
                        request.putParam("tags", tags);
                    }
                    BookShelfRecommendData data = (BookShelfRecommendData) OperationRegistry.INSTANCE.createWorkFlow(request).execute();
                    if (data != null) {
                        publishShelf();
                    }
                }
            });
        } else if (event instanceof BookKey) {
            String key = ((BookKey) event).getKey();
            Object value = null;
            if (event instanceof NamedValue) {
                value = ((NamedValue) event).getValue();
            }
            // fetchBanner is ignored here.
            if (TextUtils.equals(key, "fetchBanner")) {
                return;
            }
            // Removes the slot from the published first list, republishes and stores its module id
            // under slot_delete_module_id. Nothing happens when no shelf data has been published.
            if (TextUtils.equals("closeShelfSlot", key)) {
                if (value instanceof BookShelfSlotBean) {
                    final BookShelfSlotBean finalModuleId = (BookShelfSlotBean) value;
                    if (finalModuleId != null) {
                        BookShelfResource<PairedListHolder> shelfData1 = shelfData.getValue();
                        if (shelfData1 != null) {
                            PairedListHolder data = shelfData1.getData();
                            if (data != null) {
                                data.getFirst().remove(finalModuleId);
                                publishShelf();
                                PreferenceStore.putInt("slot_delete_module_id", finalModuleId.getModuleId());
                            }
                        }
                    }
                }
            } else if (TextUtils.equals(key, "closeLoginTip")) {
                loader.dismissLoginTip();
            } else if (TextUtils.equals(key, "closeMultiAccountDetectTip")) {
                accountDetector.clearLastState();
                accountDetector.markAutoDetected();
                publishShelf();
                if (value instanceof Boolean) {
                    boolean isThread = (Boolean) value;
                    if (isThread) {
                        dispatcher.dispatchEvent(new BookKey("showDetectorBubblePopView"));
                    }
                }
            } else if (TextUtils.equals(key, "markAlreadyDetected")) {
                accountDetector.markAutoDetected();
            } else if (TextUtils.equals(key, "manuallyMergeGuestAccount")) {
                // The Pair goes, with this view model, to a BookShelfUpdateRunnable run by
                // ThreadManager.execute.
                if (value instanceof Pair) {
                    Pair pair = (Pair) value;
                    ThreadManager.execute(new BookShelfUpdateRunnable(BookShelfViewModel.this, pair));
                }
            } else if (TextUtils.equals(key, "changeAutoMergeGuestAccount")) {
                // Either choice also marks detection done; values that are not Boolean are
                // ignored.
                if (value instanceof Boolean) {
                    if ((Boolean) value) {
                        accountDetector.enableAutoMergeGuestBooks();
                    } else {
                        accountDetector.disableAutoMergeGuestBooks();
                    }
                    accountDetector.markAutoDetected();
                }
            } else if (TextUtils.equals(key, "manuallyDetectMultiAccount")) {
                // Passes false, so status 3 or any unlisted status raises the multi-account dialog
                // instead of republishing.
                ThreadManager.execute(() -> detectAccounts(false));
            } else if (TextUtils.equals(key, "manuallyDetectWebNovelUrlConnection")) {
                // Only logs; no connection detection runs.
                Logger.debug("ConnectDetectUseCase", "detectWebNovelUrlConnection -> disable detect", true);
            }
        }
    }

    /**
     * Bridge used by AutoDetectTask and initialLoad; auto is passed on as detectAccounts' manually
     * flag.
     */
    static void runDetect(BookShelfViewModel vm, boolean auto) {
        vm.detectAccounts(auto);
    }

    /** Merges the diff on the background thread, as onMergeResult. */
    public void mergeBooks(ShelfDiffResult result, boolean auto, boolean addBubble) {
        runOnBackground(() -> onMergeResult(result, auto, addBubble));
    }

    /**
     * There are two paths. With auto true, a non-null diff is merged silently: results -1 and 1
     * count as success and mark detection done, and only 1 sends a cloud-sync message when sync is
     * enabled, while a failure only logs. With auto false, each step is shown through builders
     * posted to mergeData.
     */
    @WorkerThread
    public void onMergeResult(ShelfDiffResult result, boolean auto, boolean addBubble) {
        if (auto) {
            if (result != null) {
                int mergeResult = accountDetector.updateDiffToCurrentUser(result);
                boolean success = mergeResult == -1 || mergeResult == 1;
                BookShelfStatHelper.reportMergeAccountResult(success, result.getDiffShelfItemCount(), "游客账号", accountDetector.isAutoMergeGuestBooks());
                if (!success) {
                    com.norveza.platform.framework.util.Logger.info("BookShelfDetector", "静默合并失败");
                } else {
                    accountDetector.markAutoDetected();
                    if (mergeResult == -1) {
                        com.norveza.platform.framework.util.Logger.info("BookShelfDetector", "静默，兜底逻辑，无需合并，因此也无需云同步等后续操作");
                    } else {
                        if (!NovelSDKEngine.getInstance().getEventService().isCloudSyncEnabled()) {
                            com.norveza.platform.framework.util.Logger.info("BookShelfDetector", "静默合并成功后，未开启云同步");
                        } else {
                            MessageBus.getInstance().sendMessageWithArg(MessageDef.NOVEL_CLOUDSYNC, 1);
                        }
                    }
                }
            }
            return;
        }
        if (result == null) {
            return;
        }
        // A diff over the shelf limit is refused before any merge; for example, exceedCount 3
        // posts an ofCount(1) builder whose text contains 3.
        if (result.getExceedCount() > 0) {
            ShelfDiffBuilder builder = ShelfDiffBuilder.ofCount(1);
            builder.setUserId("超过书架上限" + result.getExceedCount() + "本，无法合并，请清理书架后重试");
            postValue(mergeData, builder);
            com.norveza.platform.framework.util.Logger.info("BookShelfDetector", "合并超过书架上限" + result.getExceedCount() + "本");
            return;
        }
        // Posted before the merge starts, so observers get ofCount(0) ahead of the outcome.
        postValue(mergeData, ShelfDiffBuilder.ofCount(0));
        int mergeResult = accountDetector.updateDiffToCurrentUser(result);
        com.norveza.platform.framework.util.Logger.info("BookShelfDetector", "合并结果：" + mergeResult);
        // -1 posts the success text and returns before clearing state, republishing or syncing. 0
        // posts ofCount(4) with the diff and addBubble and reports a failed merge. Any other value
        // counts as success and continues below.
        if (mergeResult == -1) {
            ShelfDiffBuilder builder = ShelfDiffBuilder.ofCount(1);
            builder.setUserId("合并成功");
            postValue(mergeData, builder);
            return;
        } else if (mergeResult == 0) {
            ShelfDiffBuilder builder = ShelfDiffBuilder.ofCount(4);
            builder.setDiff(result);
            builder.setFlag(addBubble);
            postValue(mergeData, builder);
            BookShelfStatHelper.reportMergeAccountResult(false, result.getDiffShelfItemCount(), "游客账号", accountDetector.isAutoMergeGuestBooks());
            return;
        } else {
            ShelfDiffBuilder builder = ShelfDiffBuilder.ofCount(1);
            builder.setUserId("合并成功");
            postValue(mergeData, builder);
            BookShelfStatHelper.reportMergeAccountResult(true, result.getDiffShelfItemCount(), "游客账号", accountDetector.isAutoMergeGuestBooks());
        }
        // Reached only on success: the state is cleared and the bubble, if asked for, is
        // dispatched on the UI thread before the shelf is republished and detection is marked
        // done.
        accountDetector.clearLastState();
        if (addBubble) {
            runOnUiThread(() -> {
                final BookKey bookKey = new BookKey("showDetectorBubblePopView");
                this.dispatcher.dispatchEvent(bookKey);
            });
        }
        publishShelf();
        accountDetector.markAutoDetected();

        // With cloud sync off, ofCount(2) is posted instead of syncing.
        if (!NovelSDKEngine.getInstance().getEventService().isCloudSyncEnabled()) {
            postValue(mergeData, ShelfDiffBuilder.ofCount(2));
            return;
        }
        syncCloudBookmarks();
    }

    /**
     * Refreshes the first feed page in the background and reports it as a manual refresh; skipped
     * when skipMonitor is set or the feed style is the default one.
     */
    public void checkMonitor() {
        if (skipMonitor || SyqStyleHelper.isDefaultStyle()) {
            return;
        }

        runOnBackground(new Runnable() {
            @Override
            public void run() {
                BookShelfMonitor.reportManualRefresh(true);
                applyRecommendResult(BookShelfViewModel.this, true, feedRepository.refresh());
            }
        });
    }

    /**
     * Without a network it posts the retry text as ofCount(1), then ofCount(3), and does not call
     * the sync manager. Otherwise a failed upload-and-fetch posts ofCount(3), and a successful one
     * republishes only when the callback asks for a UI update.
     */
    public void syncCloudBookmarks() {
        if (!NetworkUtil.isNetworkAvailable()) {
            ShelfDiffBuilder builder = ShelfDiffBuilder.ofCount(1);
            builder.setUserId("网络不给力，请重试");
            postValue(mergeData, builder);
            postValue(mergeData, ShelfDiffBuilder.ofCount(3));
            return;
        }
        SyncBookmarkManager.getInstance().uploadAndFetchBookmarks(
                "",
                true,
                false,
                true,
                false,
                (success, needUpdateUI) -> {
                    if (!success) {
                        postValue(mergeData, ShelfDiffBuilder.ofCount(3));
                        return;
                    }

                    if (needUpdateUI) {
                        publishShelf();
                    }
                }
        );
    }


    public void setLoaderCallback(ValueNotifier<Void> notifier) {
        loader.setUpdateCallback(notifier);
    }

    public void setClearData(ValueNotifier<Void> clearData) {
        this.clearData = clearData;
    }

    public void setItemListData(ValueNotifier<ItemListState> itemListData) {
        this.itemListData = itemListData;
    }

    public void setMergeData(ValueNotifier<ShelfDiffBuilder> mergeData) {
        this.mergeData = mergeData;
    }

    /**
     * The notifier that publishShelf and the load paths post to; getLiveData returns the one
     * installed here.
     */
    public void setShelfData(ValueNotifier<BookShelfResource<PairedListHolder>> shelfData) {
        this.shelfData = shelfData;
    }

    public void setMorePageData(ValueNotifier<BookShelfResource<IndexedListHolder>> morePageData) {
        this.morePageData = morePageData;
    }

    public void setFirstPageData(ValueNotifier<BookShelfResource<IndexedListHolder>> value) {
        this.firstPageData = value;
    }

    @Override
    public void onAccountLogin(String event) {
        loader.notifyCallback(event);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        updateUseCase.registerUpdates();
        Logger.info("BookShelfTracer", "BookShelfPassivelyChangeWatchUseCase onBind");
        ServiceLocator.register(eventHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        updateUseCase.unregisterUpdates();
        Logger.info("BookShelfTracer", "BookShelfPassivelyChangeWatchUseCase onUnbind");
        ServiceLocator.unregister(eventHandler);
        // Also stops any running connect detection, as onStop does.
        connectDetector.cancelDetecting();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reruns the stale update check on every resume before choosing the first full load or the
        // gated reload.
        updateUseCase.refreshIfStale();
        if (firstResume) {
            firstResume = false;
            initialLoad();
        } else {
            refreshOnResume();
        }
        // Requested on every resume, but runMonitor acts only on the first result; the result is
        // posted to ThreadManager thread type 2.
        ConfigManager2.getInstance().requestConfig(300L, new ConfigCallback() {
            @Override
            public void onConfigLoaded(final boolean isSuccess, final boolean isTimeout) {
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        runMonitor(BookShelfViewModel.this, isSuccess, isTimeout);
                    }
                });
            }
        });

        // The finally clears the flag even if triggering throws, so a failing sync is not retried
        // on every resume.
        if (pendingCloudSync) {
            try {
                NovelSDKEngine.getInstance().getEventService().triggerCloudSync();
            } finally {
                pendingCloudSync = false;
            }
        }
    }

    @Override
    public void onStop() {
        // Stops connect detection when the screen stops; onDestroy repeats this.
        connectDetector.cancelDetecting();
    }
}
