/*
 * Controller for the reading hub: it sets up novel services once, then routes bus messages and
 * notifications to hub pages, bookshelf adds, cloud bookmark sync, deep links and local-file
 * reading. Work that arrives before setup is queued by runAfterInit and drained in order when
 * initController finishes, which can happen later on the UI thread when the SDK loads
 * asynchronously. Hub pages are tracked through weak references to their presenters, and most UI
 * commands reach the current page through findPresenterByView. Account changes reset the novel
 * user id and start delayed syncs through CloudSyncTask.
 */
package com.alrivik.feature.readingcenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.RectF;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.utils.SelfInfoProviderKt;
import com.norveza.platform.config.ConfigManager2;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.operation.core.Request;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.support.audio.facade.AudioManager2;
import com.uc.application.novel.Import.CloudDriveBookImportManager;
import com.uc.application.novel.base.NovelProvider;
import com.uc.application.novel.bookshelf.accs.BookShelfDataUploadHelper;
import com.uc.application.novel.bookshelf.group.ShelfGroupManagerWindow;
import com.uc.application.novel.bookshelf.similarbook.QuavaNexShelfSimilarBookWindow;
import com.uc.application.novel.cloudsync.OldBookmarkHelper;
import com.uc.application.novel.cloudsync.SyncBookmarkManager;
import com.uc.application.novel.cloudsync.WebBookCoverSync;
import com.uc.application.novel.controllers.NovelDispatchManager;
import com.uc.application.novel.framework.AbsNovelWindow;
import com.uc.application.novel.framework.router.NovelRouter;
import com.uc.application.novel.framework.router.RouterAction;
import com.uc.application.novel.history.QKNovelReadHistoryModel;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.model.usecase.AddShelfUseCase;
import com.uc.application.novel.readerbusiness.audio.TtsSpeakerHelper;
import com.uc.application.novel.readerbusiness.entry.OpenReaderConfig;
import com.uc.application.novel.readerbusiness.entry.ReaderEntryFactory;
import com.uc.application.novel.service.NovelAccountBussiness;
import com.uc.application.novel.service.NovelUpdateService;
import com.uc.application.novel.user.NovelUserIdRepository;
import com.uc.application.novel.util.NovelUtils;
import com.alrivik.business.channel.QuarkLinkMonitorHelper;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.airship.AirShipWindow;
import com.alrivik.feature.novel.net.qktemplate.QkTemplateDataRequestModel;
import com.alrivik.feature.novel.novelmode.cms.NovelContainerType;
import com.alrivik.feature.novel.sdk.NovelSdkLoader;
import com.alrivik.feature.readingcenter.bookshelf.clouddrive.CloudDriveBookShelfWindow;
import com.alrivik.feature.readingcenter.choice.ComicPageWindow;
import com.alrivik.feature.readingcenter.choice.comic.window.ComicsWebWindow;
import com.alrivik.feature.readingcenter.home.HomeTabs;
import com.alrivik.feature.readingcenter.home.TabItem;
import com.alrivik.feature.readingcenter.novel.bookstore.BookStoreRefresher;
import com.alrivik.feature.readingcenter.novel.bookstore.BookStoreState;
import com.alrivik.feature.readingcenter.operate.OperationManager;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.startup.StartupPerfStat;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;
import com.ucweb.common.util.thread.ThreadManager;

import notification.AccountChangeRegistry;
import notification.NotificationReceiver;

import account.AccountInfo;

import callback.AirShipResult;

import app.callback7.BoolCallback;
import app.callback7.VoidCallback;

import app.bookshelf4.BookShelfEventHandler;

import com.norveza.platform.community.quark.circle.detail.CircleDetailListener;

import app.clipboard.ClipboardHelper;

import bookimport.ImportBookItem;

import taskmanager.CoinTaskManager;

import comic.ComicProtocolHelper;

import app.sync2.CloudSyncSwitch;

import app.request.AdRequestParams;
import app.request.DeeplinkRouter;
import app.request.QkLinkHelper;

import app.dialog2.DialogShowingCounter;

import hashutil.HashUtil;

import homepage.HomepageRenderState;
import homepage.HomepageVisibilityTracker;

import teldetro.ViewInflater;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import jsonutil.JsonMapParser;

import fv2.KeyValueStore;

import listener.ListenerRegistry;

import dispatch.EventDispatcher;

import messaging.MessageBus;
import messaging.NotificationCenter;

import mode.ModeSwitcher;

import account.listener.FlagListener;
import account.listener.SqAccountListener;

import quaredex.QuavaNexCallback;

import app.bridge.js.NovelFrameworkInit;

import app.novel.controller.NovelWindowFactory;

import app.operation.Action2;
import app.operation.ResponseParser;

import operation2.OperationRegistry;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import platformservice.PlatformServiceLocator;

import novel.bookshelf.privacyspace.PrivacySpaceHelper;
import novel.bookshelf.privacyspace.PrivateSpaceManager;

import novel.publishguide.ReadingNotesGuide;

import app.config3.ConfigReader;

import app.novel.shelf.ShelfReaderOpener;

import lifecycle.DataMap;

import locator.ServiceLocator;

import app.shelf.identifier.ShelfBookIdentifier;

import app.bookshelf.DelegatingBookShelfFacade;

import app.bookshelf.facade.BookShelfFacadeManager;

import novel.bookshelf.sync.ShelfSyncListener;

import app.route.ShortStoryHelper;

import util.StringUtils2;

import braroza.ThemeAwareService;
import android.view.KeyEvent;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;

/**
 * Besides account and circle-detail callbacks it implements WindowCallBacks, so it handles back
 * keys and exits for the comic page window it pushes in openDorriTia.
 */
@SuppressLint("WrongConstant")
public class DorriTiaController extends BaseController implements SqAccountListener, CircleDetailListener, WindowCallBacks {

    private static final String TAG = "NovelSdk.DorriTiaC";

    static {
        // Runs once when the class loads, so the cloud-drive shelf name is routable before any
        // controller instance exists.
        NovelRouter.register("clouddrive_book_shelf", new RouterAction(CloudDriveBookShelfWindow.class));
    }

    /**
     * Presenters of hub pages, held weakly so a closed page's presenter can be collected; every
     * loop over the list skips cleared references, and deletePresenter prunes them.
     */
    private ArrayList<WeakReference<DorriTiaPresenter>> mPresenterList = new ArrayList<>();
    /**
     * Becomes true only at the end of initController; it decides whether runAfterInit runs work
     * now or queues it, and guards the lifecycle callbacks below.
     */
    private final AtomicBoolean mIsInitialized = new AtomicBoolean(false);
    /**
     * Work queued before setup; copy-on-write so another thread can add entries while
     * initController iterates without a concurrent modification error.
     */
    private final List<Runnable> mInitCompleteRunnableList = new CopyOnWriteArrayList<>();
    /**
     * Latched the first time the rendered homepage is reported shown, so
     * HomepageVisibilityTracker.onFirstShow fires once per controller.
     */
    private boolean mIsFirstShowHome;
    /**
     * Created in initController; onMessage calls bootstrap on it before each message, and
     * onDestroy releases it.
     */
    private ReadingCenterBootstrap mNovelLauncher;

    /**
     * Registered in ServiceLocator during setup and unregistered in onDestroy.
     */
    private OldBookmarkHelper mOldBookmarkHelper;
    private ComicsWebWindow mComicsWebWindow;
    /**
     * Registered in ServiceLocator during setup and unregistered in onDestroy; its callback posts
     * the widget-refresh message.
     */
    private BookShelfEventHandler bookShelfPassivelyChangeWatchUseCase;

    /**
     * Delays in milliseconds before a CloudSyncTask runs: 300 for ordinary syncs, 1000 when login
     * is required.
     */
    private static final long DEFAULT_DELAY = 300L;
    private static final long DEFAULT_DELAY_LONG = 1000L;
    /**
     * Bundle key whose value openDorriTia casts to a string map of deep-link extras and passes to
     * the presenter.
     */
    public static final String KEY_DEEPLINK_EXTRA_PARAM = "deepLinkExtraParams";
    public static final String WEB_RECOVER_TIP = "crash_cover_web";

    private NotificationReceiver accountUpdateListener;

    /**
     * Prunes cleared and tab-bar-visible presenters first, so after the add the list holds the new
     * presenter plus live older ones whose tab bar is hidden.
     */
    private void addPresenter(DorriTiaPresenter presenter) {
        deletePresenter();
        mPresenterList.add(new WeakReference<>(presenter));
    }

    /**
     * 添加书籍到本地书架
     */
    private void addToBookShelf(String bookinfo, String from, String statsKey, String fromCode, long shelfPosition, AddShelfUseCase.AddShelfCallback callback) {
        // Empty book info adds nothing, and the callback is never invoked.
        if (StringUtils2.isEmpty(bookinfo)) {
            return;
        }

        AddShelfUseCase.Builder builder = new AddShelfUseCase.Builder();

        builder.setFrom(from);
        builder.setBindSource(fromCode);
        builder.setCallback(callback);
        builder.setShelfPosition(shelfPosition);

        // 这些来源加书架时不弹 Toast
        if (!TextUtils.isEmpty(fromCode) && fromCode.startsWith("SC_")
                || TextUtils.equals("preset_book", from)) {
            // && binds before ||, so a preset_book source suppresses the toast whatever fromCode
            // is, while an SC_ code needs a non-empty fromCode.
            builder.withoutToast();
        }

        // Built before parsing so every branch below shares the same source, callback and shelf
        // position.
        AddShelfUseCase op = new AddShelfUseCase(builder);
        try {
            // Malformed JSON throws here and is swallowed by the final catch, so nothing is added
            // and the callback is not invoked.
            JSONObject jsonObject = new JSONObject(bookinfo);
            int type = jsonObject.optInt("type");

            String bookName = jsonObject.optString("book_name");
            String bookId = jsonObject.optString("book_id");
            int readType = jsonObject.optInt("readType");
            // The JSON "type" selects the add path. Types 3 and 6 count as novel, 66 as net-disk,
            // 81 as scan, 97 as short story, 98 separately, and 115 as comic video. Any other
            // value, including a missing type (0), falls through to the QuavaNex parse branch.
            boolean isNovel = type == 3 || type == 6;
            boolean isNovelNetDisk = type == 66;
            boolean isNovelScan = type == 81;
            boolean isNovelShortStory = type == 97;
            boolean isNovelType98 = type == 98;
            boolean isComicVideo = type == 115;

            if (isNovel || isNovelScan || isNovelType98) {
                // Scan and type-98 books take the same add-if-absent path as plain novels.
                op.addFromJsonIfNotExists(jsonObject);
            } else if (isNovelShortStory) {
                op.addFromProgressJson(jsonObject);
            } else if (isComicVideo) {
                op.addFromChapterJson(jsonObject);
            } else if (isNovelNetDisk) {
                // Net-disk books need a signed-in account; without one the user sees a toast and
                // the callback is never invoked.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    ToastManager.getInstance().showToast("账户未登录，网盘书加书架失败", false, 1);
                    return;
                } else {
                    String userId = PlatformServiceLocator.get(AccountManagerApi.class).getUserId();

                    // One-item import list from the JSON fields; missing fields arrive as "" from
                    // optString and 0 from optInt.
                    ArrayList<ImportBookItem> list = new ArrayList<>();
                    ImportBookItem item = new ImportBookItem();
                    item.setBookId(bookId);
                    item.setBookName(bookName);
                    item.setReadType(readType);
                    list.add(item);

                    CloudDriveBookImportManager.getInstance().importCloudBooks(userId, list, true, new CloudDriveBookImportManager.ImportCallback() {
                        @Override
                        public void onComplete(int ret, String errMsg) {
                            // The import reports 0 for success; -1005 picks the
                            // missing-source-file toast, and any other non-zero code the generic
                            // failure toast.
                            boolean isSuccess = ret == 0;
                            if (callback != null) {
                                callback.onResult(isSuccess);
                            }
                            if (!isSuccess) {
                                if (ret == -1005) {
                                    ToastManager.getInstance().showToast("网盘书源文件不存在，操作失败", false, 1);
                                } else {
                                    ToastManager.getInstance().showToast("网盘书加书架失败", false, 1);
                                }
                            }
                        }
                    });
                }
            } else {
                // Fallback for every other type, including a missing one: parse a full book object
                // and drop the request if parsing yields null.
                QuavaNex book = NovelUtils.parseBookFromJson(bookinfo);

                if (book == null) {
                    return;
                }
                // With a callback the book is saved asynchronously and added to the shelf only
                // once the save completes; without one, saveBook is called directly and the add
                // follows it.
                if (callback != null) {
                    QuavaNexManager.getInstance().saveBookAsync(book, true, () -> op.addFromBook(book));
                } else {
                    QuavaNexManager.getInstance().saveBook(book);
                    op.addFromBook(book);
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Removes cleared references and presenters whose tab bar is visible. Matches are gathered
     * during the backward scan and removed together afterwards, so indices never shift mid-loop;
     * null list entries are left in place.
     */
    private void deletePresenter() {
        List<WeakReference<DorriTiaPresenter>> deletedList = new ArrayList<>();
        WeakReference<DorriTiaPresenter> ref;
        for (int i = mPresenterList.size() - 1; i >= 0; i--) {
            ref = mPresenterList.get(i);
            if (ref != null) {
                DorriTiaPresenter presenter = ref.get();
                if (presenter == null || presenter.isTabBarVisible()) {
                    deletedList.add(ref);
                }
            }
        }
        if (!deletedList.isEmpty()) {
            mPresenterList.removeAll(deletedList);
        }
    }

    /**
     * Runs the task at once when the path is empty or already readable; otherwise it requests
     * manage-all-files access for the novel scene and runs the task only if granted, dropping it
     * on refusal.
     */
    private void doWithStoragePermission(String path, Runnable task) {
        if (TextUtils.isEmpty(path) || new File(path).canRead()) {
            task.run();
        } else {
            PermissionRequest2.PermissionRequestBuilder builder = new PermissionRequest2.PermissionRequestBuilder();
            builder.setForceRequest(true);
            builder.setTitle(null);
            builder.setShowRationale(true);
            builder.setSource("Novel_RendingHub");
            PermissionRequest2 request = new PermissionRequest2(builder);

            PermissionsUtil.requestPermission(granted -> {
                if (granted) {
                    task.run();
                }
            }, request, ManageAllFileScene.NOVEL);
        }
    }

    /**
     * Removes every DorriTiaPage from the current window stack before a new one is created, so
     * the stack holds at most one hub page. Matches are collected first because removing during
     * the indexed loop would shift the remaining indices.
     */
    private void ensureDorriTiaPageSingleTask() {
        WindowManager2 windowManager = NovelDispatchManager.getInstance().getWindowManager();
        if (windowManager != null) {
            // Only the current stack is cleared; hub pages in other stacks remain.
            int rootIndex = windowManager.getCurrentStackIndex();
            List<AbsWindow> removed = new ArrayList<>();
            WindowStack stack = windowManager.getWindowStack(rootIndex);
            if (stack != null) {
                for (int i = stack.getWindowCount() - 1; i >= 0; i--) {
                    AbsWindow w = stack.getWindow(i);
                    if (w instanceof DorriTiaPage) {
                        removed.add(w);
                    }
                }
            }
            for (AbsWindow w : removed) {
                stack.removeWindow(w, false);
            }
        }
    }

    /**
     * Asks the current hub page's presenter to handle exit; nothing happens when another window is
     * on top or no live presenter owns the page.
     */
    private void exitFlutterPage() {
        AbsWindow window = getCurrentWindow();
        if (window instanceof DorriTiaPage) {
            DorriTiaPresenter presenter = findPresenterByView((DorriTiaPage) window);
            if (presenter != null) {
                presenter.handleExit();
            }
        }
    }

    /**
     * Fetches an exit recommendation for the callback's book on a worker thread and hands the raw
     * string to the callback on the UI thread. No book or no network means no request and no
     * callback at all.
     */
    private void fetchRecommBookOnExit(final QuavaNexCallback callback) {
        QuavaNex book = callback != null ? callback.getBook() : null;
        if (book == null || !NetworkUtil.isNetworkConnected()) {
            return;
        }
        final QuavaNex mBook = book;
        ThreadManager.execute(() -> {
            OperationRegistry registry = OperationRegistry.INSTANCE;
            Request<String> request = new Request<>(OperationManager.readQuitRecomKey, false);
            request.putParam("bookId", mBook.getBookId());
            request.putParam("sourceBookId", mBook.getSourceBookId());

            // load returns the result directly, so the request runs synchronously on this worker
            // thread; the cast expects a String.
            String result = (String) registry.createWorkFlow(request).load();
            ThreadManager.post(ThreadManager.THREAD_UI, () -> callback.onResult(result));
        });
    }

    /**
     * Scans newest first and matches by window identity, so the most recently added live presenter
     * for a page wins; null means no live presenter owns it.
     */
    private DorriTiaPresenter findPresenterByView(DorriTiaPage window) {
        for (int i = mPresenterList.size() - 1; i >= 0; i--) {
            WeakReference<DorriTiaPresenter> ref = mPresenterList.get(i);
            if (ref != null) {
                DorriTiaPresenter presenter = ref.get();
                if (presenter != null && presenter.getDorriTiaWindow() == window) {
                    return presenter;
                }
            }
        }
        return null;
    }

    /**
     * Fills result with title, author and shelf state for bookid, first from the user's book
     * record, else from the current shelf facade. A null result does nothing, and any exception is
     * swallowed, which can leave result partly filled.
     */
    private void getBookInfo(final String bookid, String type, JSONObject result) {
        if (result != null) {
            try {
                QuavaNex book = QuavaNexManager.getInstance().getBookForUser(bookid);
                if (book != null) {
                    result.put("name", book.getTitle());
                    result.put("author", book.getAuthor());
                    result.put("offline", book.getOfflineStatus());
                    String userId = book.getUserId();
                    // The facade is chosen by the book's own user id, so the shelf check runs
                    // against that user's shelf.
                    DelegatingBookShelfFacade bookShelfV4Facade = BookShelfFacadeManager.Companion.getFacadeForUser(userId);
                    ShelfBookIdentifier.Builder builder = new ShelfBookIdentifier.Builder();
                    builder.setBookId(book.getBookId());
                    boolean isBookshelf = bookShelfV4Facade.isInBookShelf(builder.build());
                    result.put("isBookshelf", isBookshelf);
                    JSONObject lastProgress = NovelUtils
                            .progressToJson(book.getLastReadingChapter());
                    if (lastProgress != null) {
                        result.put("history", lastProgress);
                    }
                } else {
                    // Peeks without the lock, then again under it before creating and setting a
                    // manager, so two callers racing here do not both create one.
                    BookShelfFacadeManager manager = BookShelfFacadeManager.peekInstance();
                    if (manager == null) {
                        synchronized (BookShelfFacadeManager.getLock()) {
                            manager = BookShelfFacadeManager.peekInstance();
                            if (manager == null) {
                                manager = BookShelfFacadeManager.getInstance();
                                BookShelfFacadeManager.setInstance(manager);
                            }
                        }
                    }
                    DelegatingBookShelfFacade facade = manager.currentFacade();

                    ShelfBookIdentifier.Builder builder = new ShelfBookIdentifier.Builder();
                    builder.setBookId(bookid);

                    // The cast expects a ShelfItem; a mismatch throws and is swallowed by the
                    // catch below.
                    ShelfItem book2 = (ShelfItem) facade.getBook(builder.build());
                    if (book2 != null) {
                        result.put("name", book2.getTitle());
                        result.put("author", book2.getAuthor());
                        result.put("isBookshelf", true);
                        // For type 97, a short story in the add path above, every percent sign is
                        // stripped from the progress, e.g. "45.5%" becomes "45.5"; empty progress
                        // becomes "".
                        if (book2.getType() == 97) {
                            result.put("progress", TextUtils.isEmpty(book2.getReadProgress()) ? "" : book2.getReadProgress().replaceAll("%", ""));
                        }
                    }
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * For net-disk links, whose extra type is 66, copies the fid parameter into the extra JSON as
     * book_id, changing params in place. Nothing changes when fid or extra is empty or extra is
     * not valid JSON.
     */
    private void handleCloudDriveBookProtocolIfNeed(AdRequestParams params) {
        String typeStr = params.getExtraValueOrDefault("type", "");
        boolean isNovelNetDisk = StringUtils2.isEqual(typeStr, String.valueOf(66));
        if (isNovelNetDisk) {
            String ext = params.getParam("ext");
            String book_id = params.getParam("fid");
            String entry = params.getParam("entry");
            String file_source = params.getParam("file_source");

            if (!TextUtils.isEmpty(book_id)) {
                String extra = params.getExtra();
                if (StringUtils2.isNotEmpty(extra)) {
                    try {
                        JSONObject jsonObject = new JSONObject(extra);
                        jsonObject.put("book_id", book_id);
                        String newExtra = jsonObject.toString();
                        params.setExtra(newExtra);
                    } catch (Throwable ignore) {

                    }
                }
            }
        }
    }

    /**
     * For extra type 115 rebuilds the request from the normalized book id and the source book id;
     * if parsing throws or the helper returns null, the original params come back unchanged.
     */
    private AdRequestParams handleComicVideoIfNeed(AdRequestParams params) {
        String typeStr = params.getExtraValueOrDefault("type", "");
        boolean isComicVideo = StringUtils2.isEqual(typeStr, String.valueOf(115));
        if (isComicVideo) {
            String bookId;
            String sourceBookId;
            try {
                String extra = params.getExtra();
                Map<String, Object> extraMap = JsonMapParser.parse(extra);
                bookId = ReaderEntryFactory.getBookId(extraMap);
                bookId = ComicProtocolHelper.normalizeBookId(bookId);
                sourceBookId = ReaderEntryFactory.getSourceBookId(extraMap);
            } catch (Exception e) {
                return params;
            }
            AdRequestParams newParams = ComicProtocolHelper.buildRequest(bookId, sourceBookId);
            if (newParams != null) {
                return newParams;
            }
        }
        return params;
    }

    /**
     * For extra type 97 rebuilds the request through ShortStoryHelper; a parse failure or a null
     * result returns the original params.
     */
    private AdRequestParams handleShorStoryProtocolIfNeed(AdRequestParams params) {
        String typeStr = params.getExtraValueOrDefault("type", "");
        boolean isShortStory = StringUtils2.isEqual(typeStr, String.valueOf(97));
        if (isShortStory) {
            String bookId;
            String sourceBookId;
            try {
                String extra = params.getExtra();
                Map<String, Object> extraMap = JsonMapParser.parse(extra);
                bookId = ReaderEntryFactory.getBookId(extraMap);
                sourceBookId = ReaderEntryFactory.getSourceBookId(extraMap);
            } catch (Exception e) {
                return params;
            }
            AdRequestParams newParams = ShortStoryHelper.buildRequest(bookId, sourceBookId);
            if (newParams != null) {
                return newParams;
            }
        }
        return params;
    }

    /**
     * Returns at once when the flag is already set; otherwise the setup runs under a lock on the
     * flag, and the flag is set only after every registration.
     */
    private void initController() {
        if (mIsInitialized.get()) return;
        synchronized (mIsInitialized) {
            String currentSkin = SkinHelper.getDefaultSkin();
            // Aligns the skin with the system theme: night mode forces the night skin, otherwise
            // the default theme forces the default skin, each only when not already active.
            if (ResourceUtil.isNightMode() && !TextUtils.equals("night", currentSkin)) {
                SkinHelper.changeSkin("night");
            } else if (ResourceUtil.isDefaultTheme() && !TextUtils.equals("default", currentSkin)) {
                SkinHelper.changeSkin("default");
            }

            ConfigReader.setUseSources(true);

            mNovelLauncher = new ReadingCenterBootstrap();

            // The helper is registered before its three migration steps run, and the steps run in
            // this order.
            mOldBookmarkHelper = new OldBookmarkHelper();
            ServiceLocator.register(mOldBookmarkHelper);
            mOldBookmarkHelper.bindUserId();
            mOldBookmarkHelper.removeLocalBookUserId();
            mOldBookmarkHelper.changePrimaryKey();
            ServiceLocator.register(this);
            // 注册书架通知
            bookShelfPassivelyChangeWatchUseCase = new BookShelfEventHandler();
            // The handler gets a BookShelfChangeListener, whose value changes post the
            // widget-refresh message.
            bookShelfPassivelyChangeWatchUseCase.setLoadingCallback(new BookShelfChangeListener());
            Logger.info("BookShelfTracer", "BookShelfPassivelyChangeWatchUseCase onBind");
            ServiceLocator.register(bookShelfPassivelyChangeWatchUseCase);

            // Kept in a field so onDestroy can unregister the same listener instance.
            accountUpdateListener = (event, param) -> handleAccountInfoChanged(event, param);
            AccountChangeRegistry.getInstance().addListener(accountUpdateListener);
            ListenerRegistry.register(this);
            Logger.info("sync_book_mark", "打开夸克小说模块时，记录云同步开关状态");
            SyncBookmarkManager.getInstance().saveCloudSyncEnabled();
            // The flag is set before the queue drains, so a queued task that calls runAfterInit
            // again runs immediately instead of joining the list being drained.
            mIsInitialized.set(true);
            for (Runnable item : mInitCompleteRunnableList) {
                if (item != null) item.run();
            }
            mInitCompleteRunnableList.clear();
        }
    }

    /**
     * Returns its argument unchanged; it is the parse step for shelf recommendation replies.
     */
    static JSONObject passThrough(JSONObject in) {
        return in;
    }

    /**
     * Pushes the cached novel user id, nickname and an avatar URL to the user profile; nothing is
     * sent when neither live nor cached account info exists.
     */
    static void syncAccountInfo() {
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        if (accountInfo == null) {
            accountInfo = AccountManager.getInstance().getCachedAccountInfo();
        }
        Logger.debug(TAG, "accountInfo: " + accountInfo, true);
        if (accountInfo != null) {
            String mUserId = NovelUserIdRepository.getInstance().getCachedUserId();
            String nickName = accountInfo.getNickname();
            String smallHeadImagUrl = accountInfo.getAvatarUrl();
            String largeHeadImageUrl = accountInfo.getOriginalAvatarUrl();

            // A non-empty original avatar is decoded and kept if valid, else "" without trying the
            // small one; only when it is empty is a decoded, valid small avatar used, and
            // otherwise the URL is "".
            if (!TextUtils.isEmpty(largeHeadImageUrl)) {
                largeHeadImageUrl = URLDecoder.decode(largeHeadImageUrl);
                if (!URLUtil.isValidUrl(largeHeadImageUrl)) {
                    largeHeadImageUrl = "";
                }
            } else if (!TextUtils.isEmpty(smallHeadImagUrl)) {
                smallHeadImagUrl = URLDecoder.decode(smallHeadImagUrl);
                if (URLUtil.isValidUrl(smallHeadImagUrl)) {
                    largeHeadImageUrl = smallHeadImagUrl;
                } else {
                    largeHeadImageUrl = "";
                }
            } else {
                largeHeadImageUrl = "";
            }

            SelfInfoProviderKt.updateUserProfile(mUserId, nickName, largeHeadImageUrl);
        }
    }

    /**
     * Every event is logged, but only a successful user-info update triggers syncAccountInfo,
     * which runs off the caller's thread through ThreadManager.execute.
     */
    static void handleAccountInfoChanged(int event, Object param) {
        Logger.debug(TAG, "是否是修改账号信息成功的回调: " + (NotificationDef.ACCOUNT_UPDATE_USER_INFO_SUCCESS == event), true);
        if (NotificationDef.ACCOUNT_UPDATE_USER_INFO_SUCCESS == event) {
            ThreadManager.execute(() -> syncAccountInfo());
        }
    }

    /**
     * Non-Bundle objects are ignored. Each call replaces mComicsWebWindow, which theme changes
     * reach, and the window is pushed only if it has no parent yet.
     */
    private void openComicsReaderWindow(Object obj) {
        if (obj instanceof Bundle) {
            Bundle bundle = (Bundle) obj;
            mComicsWebWindow = new ComicsWebWindow(getContext(), getWindowManager(), bundle);
            if (mComicsWebWindow.getParent() == null) {
                getEnv().getWindowManager().pushWindow(mComicsWebWindow, true);
            }
        }
    }

    /**
     * Opens a local book in the reader, first creating and saving a record when none exists. The
     * id is a digest of the path bytes, so one path always maps to one record; a missing file
     * shows a toast instead.
     */
    private void openLocalFileReader(String path, int type) {
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            final int novelType = type;
            // Files in the temporary decompression folder are copied first, so the id and record
            // below use the copied path.
            if (path.contains("QuarkArchive/.Decompress/tmp/")) {
                path = NovelDispatchManager.getInstance().copyBookToLocal(path);
            }

            final String mBookFilePath = path;
            final String localBookId = HashUtil.digest(path.getBytes());
            File mBookFile = new File(mBookFilePath);
            String bookId = localBookId;
            String book_name = mBookFilePath;

            // Looked up with an empty user id, matching the empty user id given to new local
            // records below.
            QuavaNex mTempBook = QuavaNexManager.getInstance().getBookWithFallback("", localBookId);

            String localUserId = "";
            if (mTempBook == null) {
                mTempBook = new QuavaNex();
                mTempBook.setUserId(localUserId);
                mTempBook.setOfflineFilePath(mBookFilePath);
                mTempBook.setOfflineStatus(3);
                mTempBook.setType(novelType);

                // Title is the file name without its last extension, e.g. "dir/story.txt" gives
                // "story"; no dot, a leading dot only or a trailing dot gives null, and a path
                // without a separator keeps the whole path as title.
                int startIndex = mBookFilePath.lastIndexOf(File.separator);
                if (startIndex >= 0 && startIndex < mBookFilePath.length()) {
                    String bookName = mBookFilePath.substring(startIndex + 1);
                    int endIndex = bookName.lastIndexOf('.');
                    if (endIndex > 0 && endIndex != bookName.length() - 1) {
                        book_name = bookName.substring(0, endIndex);
                    } else {
                        book_name = null;
                    }
                }

                mTempBook.setBookId(bookId);
                mTempBook.setTitle(book_name);
                mTempBook.setOfflineSize(String.valueOf(mBookFile.length()));
                mTempBook.setLatestCatalogUpdateTime(mBookFile.lastModified());

                // The reader opens only after the async save finishes, so it is opened by an id
                // whose record has been saved.
                QuavaNexManager.getInstance().saveBookAsync(mTempBook, true, new Runnable() {
                    @Override
                    public void run() {
                        OpenReaderConfig.Builder builder = OpenReaderConfig.newBuilder();
                        builder.setFrom2("wangpan");
                        builder.setType(novelType);
                        builder.setBookId2(localBookId);
                        OpenReaderConfig config = new OpenReaderConfig(builder);
                        ShelfReaderOpener opener = new ShelfReaderOpener();
                        opener.openReader(config);
                    }
                });
            } else {
                // An existing record is opened directly with the same reader settings.
                OpenReaderConfig.Builder builder = OpenReaderConfig.newBuilder();
                builder.setFrom2("wangpan");
                builder.setType(novelType);
                builder.setBookId2(localBookId);
                OpenReaderConfig config = new OpenReaderConfig(builder);
                ShelfReaderOpener opener = new ShelfReaderOpener();
                opener.openReader(config);
            }
        } else {
            ToastManager.getInstance().showCommonToast("文件不存在", 0);
        }
    }

    /**
     * Reads options from a Map or a Bundle, and other types keep the defaults. index then picks
     * the page: 2 pushes the comic page window, -1 opens the novel hub by tab name, and any other
     * value opens it by tab position. Afterwards it refreshes history, VIP data, bookmark sync,
     * shelf data and covers.
     */
    private void openDorriTia(Object param, boolean hadInitial) {
        StartupPerfStat.mark("Novel");
        int index = -1;
        String tab = null;
        String url = null;
        boolean autoEnter = false;
        boolean fromHomepage = false;
        String entry = "";
        String seriesId = "";
        String episodeId = "";
        String nlFrom = "";
        String selectTag = null;
        Map<String, String> deepLinkExtraParams = null;
        AirShipResult result = null;
        NovelContainerType type = NovelContainerType.WINDOW;
        if (param instanceof Map) {
            Map<String, Object> in = (Map<String, Object>) param;
            // Map values are cast directly, so an index that is not an Integer or a flag that is
            // not a Boolean throws.
            tab = in.containsKey("tab") ? (String) in.get("tab") : null;
            url = in.containsKey("url") ? (String) in.get("url") : null;
            index = in.containsKey("index") ? (int) in.get("index") : -1;
            autoEnter = in.containsKey("auto_enter") ? (boolean) in.get("auto_enter") : false;
            fromHomepage = in.containsKey("from_homepage") ? (boolean) in.get("from_homepage") : false;
            if (NovelContainerType.AIRSHIP.value().equals(in.get("container"))) {
                type = NovelContainerType.AIRSHIP;
            }
            if (in.containsKey("result") && in.get("result") instanceof AirShipResult) {
                result = (AirShipResult) in.get("result");
            }
        } else if (param instanceof Bundle) {
            // Only the Bundle form carries selectTag, entry, series and episode ids, nl_from and
            // the deep-link extras.
            Bundle in = (Bundle) param;
            tab = in.getString("tab");
            url = in.getString("url");
            selectTag = in.getString("selectTag");
            entry = in.getString("entry");
            seriesId = in.getString("seriesId", "");
            episodeId = in.getString("episodeId", "");
            index = in.getInt("index", -1);
            autoEnter = in.getBoolean("auto_enter", false);
            fromHomepage = in.getBoolean("from_homepage", false);
            nlFrom = in.getString("nl_from", "");
            if (NovelContainerType.AIRSHIP.value().equals(in.get("container"))) {
                type = NovelContainerType.AIRSHIP;
            }
            if (in.containsKey(KEY_DEEPLINK_EXTRA_PARAM)) {
                deepLinkExtraParams = (Map<String, String>) in.get(KEY_DEEPLINK_EXTRA_PARAM);
            }
        }

        // Stored even when empty, so each open overwrites the previous series and episode ids.
        BookStoreState.setEntryUrl(seriesId);
        BookStoreState.setSourceUrl(episodeId);

        if (index == 2) {
            ComicPageWindow window = new ComicPageWindow(getContext());
            window.setWindowManager(this.getWindowManager());
            window.setWindowCallBacks(this);
            this.getWindowManager().pushWindow(window, true);
        } else if (index == -1) { // 小说
            if (!TextUtils.isEmpty(selectTag)) {
                BookStoreState.setChannelId(selectTag);
            } else {
                BookStoreState.setChannelId("");
            }
            BookStoreState.resolveSources(entry, selectTag);
            openDorriTia(nlFrom, tab, TextUtils.isEmpty(url), autoEnter, fromHomepage, deepLinkExtraParams, type, result);
            // A non-empty url is loaded after the hub opens, sent as a LOAD_URL message with page
            // type 1.
            if (!TextUtils.isEmpty(url)) {
                WebWindowParams params = new WebWindowParams();
                params.tabId = url;
                params.pageType = 1;
                MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
            }
        } else {
            if (!TextUtils.isEmpty(selectTag)) {
                BookStoreState.setChannelId(selectTag);
            } else {
                BookStoreState.setChannelId("");
            }
            BookStoreState.resolveSources(entry, selectTag);
            openDorriTia(nlFrom, index, autoEnter, fromHomepage, deepLinkExtraParams, type, result);
        }


        // Config and operations reload only when bootstrap reported hadInitial as false.
        if (!hadInitial) {
            ConfigManager2.getInstance().loadConfig();
            ReadingCenterBootstrap.refreshOperations();
        }

        QKNovelReadHistoryModel.getInstance().loadHistory();

        MessageBus.getInstance().sendMessageSync(MessageDef.MSG_UPDATE_VIP_ACCOUNT);
        // Ordinary sync: no login needed, not forced, no callback, so it runs after 300 ms on the
        // work thread.
        novelCloudSync(true, false, false, null, false);
        BookShelfDataUploadHelper.syncBookShelfData();
        WebBookCoverSync coverSync = WebBookCoverSync.getInstance();
        // Covers sync on a worker thread only while the master cloud-sync switch is on.
        if (CloudSyncSwitch.isMasterSwitchOn()) {
            ThreadManager.execute(() -> WebBookCoverSync.syncCovers(coverSync));
        }
    }

    /**
     * Turns rect_list entries from x, y, width, height into left, top, right, bottom, e.g. x 10, y
     * 20, width 30, height 40 becomes (10, 20, 40, 60), and hands them to the hub presenter under
     * the scene name. A missing scene or list does nothing, and a non-object entry aborts the
     * whole update.
     */
    private void setInterceptRectForScene(JSONObject result) {
        String scene = result.optString("scene", "");
        if (scene.isEmpty()) return;

        JSONArray rectList = result.optJSONArray("rect_list");
        if (rectList == null) return;
        try {
            ArrayList<RectF> resList = new ArrayList<>();
            for (int i = 0; i < rectList.length(); i++) {
                JSONObject jsonObject = rectList.getJSONObject(i);
                // Missing numbers come back from optDouble as NaN and pass straight into the
                // rectangle.
                double x = jsonObject.optDouble("x");
                double y = jsonObject.optDouble("y");
                double w = jsonObject.optDouble("width");
                double h = jsonObject.optDouble("height");
                resList.add(new RectF((float) x, (float) y, (float) (x + w), (float) (y + h)));
            }
            // Uses the raw top window rather than getCurrentWindow, so a hub page inside an
            // AirShip container is not matched here.
            AbsWindow currentWindow = getWindowManager().getCurrentWindow();
            if (currentWindow instanceof DorriTiaPage) {
                DorriTiaPresenter presenter = findPresenterByView((DorriTiaPage) currentWindow);
                if (presenter != null) {
                    presenter.setSearchHighlights(scene, resList);
                }
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Only the exact string "1" turns simple mode on; any other value, including null, turns it
     * off.
     */
    private void setModeStatus(String command) {
        final boolean simpleMode = TextUtils.equals("1", command);
        ModeSwitcher.getInstance().setSimpleMode(simpleMode);
    }

    /**
     * Uses getCurrentWindow, so a hub page inside an AirShip container is found too.
     */
    private void setDorriTiaBottomBar(boolean visible) {
        AbsWindow currentWindow = getCurrentWindow();
        if (currentWindow instanceof DorriTiaPage) {
            DorriTiaPresenter presenter = findPresenterByView((DorriTiaPage) currentWindow);
            if (presenter != null) {
                presenter.setBottomBarShow(visible);
            }
        }
    }

    /**
     * While any dialog is showing the guide is skipped and the reader state reset; otherwise it
     * shows over the hub's bookshelf or bookstore tab, or over the shelf group and similar-book
     * windows.
     */
    private void showPostPublishGuideDialog(QuavaNex book) {
        if (DialogShowingCounter.getShowingCount() > 0) {
            ReadingNotesGuide.getInstance().resetReaderState(true);
            return;
        }
        AbsWindow currentWindow = getCurrentWindow();
        if (currentWindow instanceof DorriTiaPage) {
            DorriTiaPresenter presenter = findPresenterByView((DorriTiaPage) currentWindow);
            if (presenter != null) {
                final String currentTag = DorriTiaPresenter.getCurrentTag(presenter);
                if (TextUtils.equals(currentTag, "tag_bookshelf") || TextUtils.equals(currentTag, "tag_bookstore")) {
                    ReadingNotesGuide.getInstance().showGuide(getContext(), book, null, true);
                }
            }
        } else if (currentWindow instanceof ShelfGroupManagerWindow
                || currentWindow instanceof QuavaNexShelfSimilarBookWindow) {
            ReadingNotesGuide.getInstance().showGuide(getContext(), book, null, true);
        }
    }

    /**
     * Releases audio and clears its history only when TTS audio is enabled.
     */
    private void stopNovelAudio() {
        if (TtsSpeakerHelper.isAudioEnabled()) {
            AudioManager2.clearHistoryAndRelease();
        }
    }

    private void switchToTab(DorriTiaPage window, String tabId, Map<String, String> extra) {
        DorriTiaPresenter presenter = findPresenterByView(window);
        if (presenter != null) {
            presenter.updateWindowParams(tabId, extra);
        }
    }

    private void updateVipAccount() {
        NovelProvider.getInstance();
        NovelAccountBussiness.getInstance().getVipData(true);
    }

    /**
     * Returns the top window, replaced by its inner window when the top is an AirShip container
     * holding one, so callers see the hosted hub page.
     */
    AbsWindow getCurrentWindow() {
        AbsWindow currentWindow = getWindowManager().getCurrentWindow();
        if (currentWindow instanceof AirShipWindow) {
            AbsWindow child = ((AirShipWindow) currentWindow).getInnerWindowFormContainer();
            if (child != null) {
                currentWindow = child;
            }
        }
        return currentWindow;
    }

    @Override
    public void onAccountLogin(String uid) {
        // Login passes event type 4 with the new uid.
        onAccountLogUserIdChange(4, uid);
    }

    @Override
    public void onAccountLogout() {
        // Logout passes event type 5 with an empty id, then clears the privacy-space password
        // cache and verification.
        onAccountLogUserIdChange(5, "");
        PrivacySpaceHelper.clearPasswordCache();
        PrivateSpaceManager.INSTANCE.resetVerification();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arriving before setup are dropped; afterwards they reach only the current novel
        // window.
        if (!mIsInitialized.get()) {
            return;
        }
        AbsWindow currentWindow = NovelDispatchManager.getInstance().getCurrentWindow();
        if (currentWindow instanceof AbsNovelWindow) {
            ((AbsNovelWindow) currentWindow).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCircleDetailRequestOperate(int type, String operateEvent, int remainCount) {
        if (!mIsInitialized.get()) {
            return;
        }
        OperationManager.getInstance().sendCircleTopRequest(type, operateEvent, remainCount);
    }

    @Override
    protected void onCreate(WindowEnvironment token) {
        super.onCreate(token);
        // Subscribes to homepage visibility changes, handled in onNotification.
        NotificationCenter.getInstance().registerNotifications(
                new int[]{NotificationDef.N_ON_HOMEPAGE_VISIBILITY_CHANGED}, getClass());
        // The circle detail page asks for its operations through the event dispatcher.
        EventDispatcher.register(this);
        // With async SDK init, setup waits for the SDK and then runs on the UI thread; until then
        // messages and notifications queue through runAfterInit.
        if (NovelSdkLoader.isAsyncInitEnabled()) {
            NovelSdkLoader.runAfterInit(() -> {
                ThreadManager.post(ThreadManager.THREAD_UI, () -> initController());
            });
        } else {
            initController();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered before the init check because onCreate registers before setup runs.
        EventDispatcher.unregister(this);
        // Without setup nothing else was registered and mNovelLauncher is still null, so the rest
        // is skipped.
        if (!mIsInitialized.get()) {
            return;
        }
        ServiceLocator.unregister(this);
        ListenerRegistry.unregister(this);
        if (accountUpdateListener != null) {
            AccountChangeRegistry.getInstance().unregister(accountUpdateListener);
            accountUpdateListener = null;
        }
        NovelDispatchManager.getInstance().reset();
        Logger.info("BookShelfTracer", "BookShelfPassivelyChangeWatchUseCase onUnbind");
        ServiceLocator.unregister(bookShelfPassivelyChangeWatchUseCase);
        if (mOldBookmarkHelper != null) {
            ServiceLocator.unregister(mOldBookmarkHelper);
        }
        if (TtsSpeakerHelper.isAudioEnabled()) {
            AudioManager2.clearHistoryAndRelease();
        }
        mNovelLauncher.release();
        ConfigManager2.getInstance().reset();
        ViewInflater.INSTANCE.clear();
    }

    @Override
    public void onMessage(int msg, final Message message) {
        // Each message is deferred until setup finishes, then bootstrap runs before the message is
        // handled.
        runAfterInit(() -> {
            final boolean initialNovel = MessageDef.OPEN_READING_HUB == msg
                    || MessageDef.MSG_NOVEL_OPEN_PAGE == msg
                    || MessageDef.OPEN_NOVEL_SCAN_PAGE == msg;
            final boolean initialQuavaNex = MessageDef.OPEN_READING_HUB == msg;
            // Hub, open-page and scan messages count as novel opens, and only the hub message as a
            // QuavaNex open; the returned hadInitial is passed on to openDorriTia.
            boolean hadInitial = mNovelLauncher.bootstrap(initialNovel, initialQuavaNex);

            if (MessageDef.OPEN_READING_HUB == msg) {
                openDorriTia(message.obj, hadInitial);
            } else if (MessageDef.OPEN_READING_HUB_WITH_AIRSHIP == msg) {
                // The AirShip variant shares the same path; the container type comes from the
                // param's "container" entry.
                openDorriTia(message.obj, hadInitial);
            } else if (MessageDef.ADD_TO_BOOKSHELF == msg) { //加入书架
                // obj is an array: a Bundle with the book fields, then an optional
                // AddShelfCallback, then an optional Long shelf position that defaults to -1.
                Object[] array = (Object[]) message.obj;
                final int len = array.length;
                if (len > 0) {
                    BaseBundle bundle = (Bundle) array[0];
                    String from = bundle.getString("from", "");
                    String bookinfo = bundle.getString("bookinfo", "");
                    String statsKey = bundle.getString("statskey", "");
                    String fromCode = bundle.getString("bindsource", "");
                    AddShelfUseCase.AddShelfCallback callback = len > 1 ? (AddShelfUseCase.AddShelfCallback) array[1] : null;
                    long shelfPosition = len >= 3 ? (Long) array[2] : -1;

                    addToBookShelf(bookinfo, from, statsKey, fromCode, shelfPosition, callback);
                }
            } else if (MessageDef.GET_BOOK_INFO == msg) { //获取书籍信息
                // obj is a map holding the request bundle under "bundle" and the JSON object under
                // "result", which getBookInfo fills in place.
                Map<String, Object> params = (Map<String, Object>) message.obj;
                BaseBundle bundle = (Bundle) params.get("bundle");
                JSONObject param = (JSONObject) params.get("result");
                String BOOK_ID = bundle.getString("bookid");
                String TYPE = bundle.getString("type");
                getBookInfo(BOOK_ID, TYPE, param);
            } else if (MessageDef.OPEN_NOVEL_SCAN_PAGE == msg) {
                openSdcardImportWindow();
            } else if (MessageDef.NOVEL_CLOUDSYNC == msg) { //夸克小说同步书签
                // obj is either the string "delete", which switches the sync type, or a
                // ValueCallback for the result; arg1 1 requires login and arg2 1 forces the sync.
                final boolean changeSyncType = message.obj instanceof String && TextUtils.equals("delete", (String) message.obj);
                novelCloudSync(true, message.arg1 == 1,
                        message.arg2 == 1, message.obj instanceof ValueCallback ? (ValueCallback) message.obj : null, changeSyncType);
            } else if (MessageDef.NOVEL_FETCH_PREBOOK_DATA == msg) { //获取书架推荐书
                ValueCallback<String> callback = message.obj instanceof ValueCallback ? (ValueCallback<String>) message.obj : null;
                if (callback != null) {
                    // Asks for 4 recommended shelf books with no reference book; the reply JSON
                    // reaches the callback as a string, or null when absent.
                    Action2<String> action = new Action2<>("QkNativeShelfRecomBook", "fetch_only");
                    Request<String> request = new Request<>(action, true);
                    request.withCallback(new ResponseParser<String>() {
                        @Override
                        public String parse(JSONObject resp) {
                            JSONObject json = passThrough(resp);
                            return json != null ? json.toString() : null;
                        }
                    });
                    request.putParam("num", 4);
                    request.putParam("bookId", "");
                    OperationRegistry.INSTANCE.createWorkFlow(request).async(value -> callback.onReceiveValue(value));
                }
            } else if (MessageDef.NOVEL_FETCH_APP_CONFIG == msg) {
                ConfigManager2.getInstance().loadConfig();
            } else if (MessageDef.NOVEL_OPETATE_RECOMM_BOOK_ON_EXIT == msg) {
                QuavaNexCallback callback = message.obj instanceof QuavaNexCallback ? (QuavaNexCallback) message.obj : null;
                fetchRecommBookOnExit(callback);
            } else if (MessageDef.NOVEL_OPEN_NOVEL_BY_DEEPLINK == msg) {
                // Builds a native open_reader deep link from the map and handles it; any failure
                // is silently ignored.
                if (message.obj instanceof HashMap) {
                    try {
                        String deepLink = ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUrl("novel", "open_reader", (HashMap) message.obj);
                        ((DeeplinkRouter) DeeplinkRouter.getInstance()).handle(deepLink);
                    } catch (Exception e) {
                    }
                }
            } else if (MessageDef.NOVEL_HANDLE_DEEPLINK == msg) {
                if (message.obj instanceof String) {
                    try {
                        // Dispatched only when a router handler exists for the parsed request;
                        // parse and dispatch errors are swallowed.
                        AdRequestParams adRequestParams = QkLinkHelper.INSTANCE.parseRequest((String) message.obj);

                        if (((DeeplinkRouter) DeeplinkRouter.getInstance()).hasHandler(adRequestParams)) {
                            ((DeeplinkRouter) DeeplinkRouter.getInstance()).dispatchRequest(adRequestParams);
                        }
                    } catch (Exception e) {
                    }
                }
            } else if (MessageDef.NOVEL_READER_COPY_TEXT == msg) {
                if (message.obj instanceof String) {
                    ClipboardHelper.getInstance().copy((String) message.obj);
                }
            } else if (MessageDef.MSG_UPDATE_NOVEL == msg) {
                // arg1 1 schedules an update; any other value calls manualUpdate(true) on the same
                // service.
                if (message.arg1 == 1) {
                    NovelDispatchManager manager = NovelDispatchManager.getInstance();
                    NovelUpdateService service = (NovelUpdateService) NovelWindowFactory.getInstance().getService(4099, manager);
                    service.scheduleUpdate();
                } else {
                    NovelDispatchManager manager = NovelDispatchManager.getInstance();
                    NovelUpdateService service = (NovelUpdateService) NovelWindowFactory.getInstance().getService(4099, manager);
                    service.manualUpdate(true);
                }
            } else if (MessageDef.MSG_OPEN_LOCAL_FILE_READER == msg) {
                // An empty path is ignored; otherwise the file opens only after storage access is
                // available.
                Bundle bundle = message.obj instanceof Bundle ? (Bundle) message.obj : null;
                if (bundle != null) {
                    final String path = bundle.getString("filePath");
                    final int type = bundle.getInt("novelType");
                    if (StringUtils2.isNotEmpty(path)) {
                        doWithStoragePermission(path, () -> openLocalFileReader(path, type));
                    }
                }
            } else if (MessageDef.MSG_UPDATE_VIP_ACCOUNT == msg) {
                updateVipAccount();
            } else if (MessageDef.CLOSE_NOVEL_WINDOW_BY_WEBPAGE == msg) { //退出网页
                exitFlutterPage();
            } else if (MessageDef.SET_SHELF_BOTTOMBAR_STATUS == msg) { //展示或隐藏 底边栏
                if (message.obj instanceof Boolean) {
                    setDorriTiaBottomBar((boolean) message.obj);
                }
            } else if (MessageDef.SET_SHELF_NOVEL_MODE == msg) { //设置模式
                if (message.obj instanceof String) {
                    setModeStatus((String) message.obj);
                }
            } else if (MessageDef.MSG_SET_INTERCEPT_RECT == msg) {
                // arg1 carries a width passed to the presenter with the rect map; a non-map or
                // empty obj is ignored, and only a raw top hub page is matched.
                Map params = message.obj instanceof Map ? (Map) message.obj : null;
                if (params != null && !params.isEmpty()) {
                    int width = message.arg1;
                    AbsWindow currentWindow = getWindowManager().getCurrentWindow();
                    if (currentWindow instanceof DorriTiaPage) {
                        DorriTiaPresenter presenter = findPresenterByView((DorriTiaPage) currentWindow);
                        if (presenter != null) {
                            presenter.dispatchVisibleRects(width, params);
                        }
                    }
                }
            } else if (MessageDef.MSG_SET_INTERCEPT_RECT_FOR_SCENE == msg) {
                JSONObject result = (message.obj instanceof JSONObject) ? (JSONObject) message.obj : null;
                if (result == null) {
                    // Returning ends only this deferred task, not onMessage.
                    return;
                }
                setInterceptRectForScene(result);
            } else if (MessageDef.MSG_OPEN_COMICS_READER_WINDOW == msg) {
                // The hub is opened first, then the comics window is pushed after the hub page.
                openDorriTia(message.obj, hadInitial);
                openComicsReaderWindow(message.obj);
            } else if (MessageDef.MSG_SWITCH_BOOKSHELF_TAB == msg) {
                AbsWindow currentWindow = getWindowManager().getCurrentWindow();
                if (currentWindow instanceof DorriTiaPage) {
                    DorriTiaPresenter presenter = findPresenterByView((DorriTiaPage) currentWindow);
                    if (presenter != null) {
                        // Passes the bookshelf tab's title resource as the tab id.
                        presenter.updateWindowParams(ResourceUtil.getString(R.string.novel_home_bookshelf), null);
                    }
                }
            } else if (MessageDef.MSG_NOVEL_CHECK_BASE_INIT == msg) {
                // do nothing
            } else if (MessageDef.CLOSE_BOOKSHELF_AD_VIEW == msg) {
                ServiceLocator.get(BoolCallback.class).onStatusChanged(true);
            } else if (MessageDef.MSG_NOVEL_OPEN_PAGE == msg) {
                if (message.obj instanceof AdRequestParams) {
                    AdRequestParams params = (AdRequestParams) message.obj;
                    // Only page url "novel" is routed. Net-disk links patch params in place, then
                    // short-story and comic-video conversion may each swap in a new request, so
                    // the comic check sees the short-story result.
                    if (TextUtils.equals(params.getPageUrl(), "novel")) {
                        // 处理网盘书的 Deeplink 协议
                        handleCloudDriveBookProtocolIfNeed(params);
                        AdRequestParams newParams;
                        // 短故事协议转换
                        newParams = handleShorStoryProtocolIfNeed(params);
                        // 漫剧有一个特殊的协议需要转换
                        newParams = handleComicVideoIfNeed(newParams);
                        NovelRouter.openByName(newParams.getTitle(), getContext(), getWindowManager(), newParams.getExtra(), newParams.getSource());
                        QuarkLinkMonitorHelper.recordOpen("novel");
                    }
                } else if (message.obj instanceof DataMap) {
                    // DataMap requests go straight to the router with no conversion.
                    DataMap dataMap = (DataMap) message.obj;

                    NovelRouter.dispatch(getContext(), getWindowManager(), dataMap);
                }
            } else if (MessageDef.MSG_NOVEL_CHANGE_CLOUD_SYNC_STATE == msg) {
                Logger.info("sync_book_mark", "云同步开关状态变更：" + message.obj);
                SyncBookmarkManager.getInstance().saveCloudSyncEnabled();
            } else if (MessageDef.MSG_SHOW_POST_PUBLISH_GUIDE == msg) {
                if (message.obj instanceof QuavaNex) {
                    showPostPublishGuideDialog((QuavaNex) message.obj);
                }
            } else if (MessageDef.NOVEL_HOME_PAGE_EXIT == msg) {
                // Prunes presenters whose page is gone or whose tab bar is visible.
                deletePresenter();
            } else if (MessageDef.MSG_COIN_REWARD_AWARD == msg) {
                Object taskId = message.obj;
                // Only a String task id completes a coin task; null or other types are ignored.
                if (taskId != null && taskId instanceof String) {
                    CoinTaskManager.getInstance().completeTask((String) taskId);
                }
            } else if (MessageDef.MSG_NOVEL_STOP_AUDIO == msg) {
                stopNovelAudio();
            }
        });
    }

    @Override
    public void onNotification(int msg, Message message) {
        // Theme change, Flutter exit and sync-finish return early; the homepage notifications
        // below track the first time the rendered homepage is visible.
        runAfterInit(() -> {
            if (NotificationDef.N_THEME_CHANGE == msg) {
                // Night mode picks the night skin, any other state the default one; every live
                // presenter and the comics window are told after the switch.
                String newSkin = ResourceUtil.isNightMode() ? "night" : "default";
                SkinHelper.changeSkin(newSkin);
                for (int i = 0; i < mPresenterList.size(); ++i) {
                    WeakReference<DorriTiaPresenter> weak = mPresenterList.get(i);
                    DorriTiaPresenter presenter = weak != null ? weak.get() : null;
                    if (presenter != null) {
                        presenter.onThemeChanged();
                    }
                }
                if (mComicsWebWindow != null) {
                    mComicsWebWindow.onThemeChanged();
                }

                // 更新皮肤。
                ThemeAwareService themeAwareService = ServiceLocator.get(ThemeAwareService.class);
                themeAwareService.onSkinChanged();
                return;
            } else if (NotificationDef.N_EXIT_FLUTTER_PAGE == msg) {
                exitFlutterPage();
                return;
            } else if (NotificationDef.N_CLOUD_SYNC_SETTING_SYNC_FINISH == msg) {
                SyncBookmarkManager.getInstance().saveCloudSyncEnabled();
                // Sync runs only once the launcher is bootstrapped, while the VoidCallback is
                // notified either way.
                if (mNovelLauncher.isBootstrapped()) {
                    novelCloudSync(true, false, false, null, false);
                }
                ServiceLocator.get(VoidCallback.class).onComplete();
                return;
            }

            // Render finish is recorded first. A visibility change with arg1 0 counts as shown and
            // any other arg1 as hidden.
            if (NotificationDef.N_ON_HOMEPAGE_RENDER_FINISH == msg) {
                HomepageRenderState.markRendered();
            }
            if (NotificationDef.N_ON_HOMEPAGE_RENDER_FINISH == msg
                    || (NotificationDef.N_ON_HOMEPAGE_VISIBILITY_CHANGED == msg && message.arg1 == 0)) {
                // First show fires once, and only after rendering; e.g. a visibility event with
                // arg1 0 before render finish does nothing, and the later render-finish
                // notification fires it.
                if (mIsFirstShowHome || !HomepageRenderState.isRendered()) {
                    return;
                }

                HomepageVisibilityTracker.onFirstShow();
                mIsFirstShowHome = true;
            } else if (NotificationDef.N_ON_HOMEPAGE_VISIBILITY_CHANGED == msg) {
                HomepageVisibilityTracker.onHidden();
            }
        });
    }

    @Override
    public void onPause() {
        if (!mIsInitialized.get()) {
            return;
        }
        // Pauses every live presenter, then the current novel window, then marks the reader as
        // backgrounded; onResume mirrors these steps in the same order.
        for (int i = 0; i < mPresenterList.size(); ++i) {
            WeakReference<DorriTiaPresenter> weak = mPresenterList.get(i);
            DorriTiaPresenter presenter = weak != null ? weak.get() : null;

            if (presenter != null) {
                presenter.onPause();
            }
        }
        AbsWindow currentWindow = NovelDispatchManager.getInstance().getCurrentWindow();
        if (currentWindow instanceof AbsNovelWindow) {
            ((AbsNovelWindow) currentWindow).pauseForeground();
        }

        ServiceLocator.get(FlagListener.class).onToggled(false);
        ReadingNotesGuide.getInstance().recordReaderTime(false);
        NovelFrameworkInit.setForeground(false);
    }

    @Override
    public void onResume() {
        if (!mIsInitialized.get()) {
            return;
        }

        for (int i = 0; i < mPresenterList.size(); ++i) {
            WeakReference<DorriTiaPresenter> weak = mPresenterList.get(i);
            DorriTiaPresenter presenter = weak != null ? weak.get() : null;
            if (presenter != null) {
                presenter.onResume();
            }
        }
        AbsWindow currentWindow = NovelDispatchManager.getInstance().getCurrentWindow();
        if (currentWindow instanceof AbsNovelWindow) {
            ((AbsNovelWindow) currentWindow).resumeForeground();
        }

        ServiceLocator.get(FlagListener.class).onToggled(true);
        BookStoreRefresher.setNeedRefresh(false);
        ReadingNotesGuide.getInstance().recordReaderTime(true);
        NovelFrameworkInit.setForeground(true);
    }

    @Override
    public void onSqAccountChanged(String userId, String sign) {
        runAfterInit(() -> {
            if (!TextUtils.isEmpty(userId)) {
                // For a non-empty id that is neither "8000000" nor the device user id, bookmarks
                // are first uploaded and fetched for that id.
                if (!TextUtils.equals("8000000", userId) && !TextUtils.equals(NovelUserIdRepository.getInstance().getUtdidUserId(), userId)) {
                    SyncBookmarkManager.getInstance().uploadAndFetchBookmarksOnLogout(userId);
                }
            }
            // Read before the new sync starts, so it reflects the state before this account
            // change; a login-required sync then runs, and its callback stores a flag and reports
            // detection finished only when a sync had already happened.
            final boolean hasCalledSync = SyncBookmarkManager.getInstance().isSynced();
            novelCloudSync(true, true, false, new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    KeyValueStore.putBoolean("login_success_try_auto_detect", true);
                    if (hasCalledSync) {
                        ShelfSyncListener item = ServiceLocator.get(ShelfSyncListener.class);
                        item.onDetectionFinished();
                    }
                }
            }, false);
        });
    }


    /**
     * 开始同步小说书签
     */
    private void novelCloudSync(final boolean ignoreOpenState, final boolean loginRequired,
                                final boolean forceSync, final ValueCallback callback, boolean changeSyncType) {
        // A login-required sync is dropped when nobody is signed in; a cached user id of "8000000"
        // also skips the sync.
        if (loginRequired && !AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        String utdid = NovelUserIdRepository.getInstance().getCachedUserId();
        if (!"8000000".equals(utdid)) {
            // Login-required syncs wait 1000 ms and others 300 ms before the task runs on the work
            // thread.
            long delayTime = loginRequired ? DEFAULT_DELAY_LONG : DEFAULT_DELAY;
            ThreadManager.postDelayed(ThreadManager.THREAD_WORK,
                    new CloudSyncTask(this, forceSync, loginRequired, changeSyncType, callback),
                    delayTime);
        }
    }

    /**
     * Deferred until setup, then resets the novel user id for the event type and releases TTS
     * audio when enabled.
     */
    private void onAccountLogUserIdChange(int type, String utdid) {
        runAfterInit(() -> {
            NovelUserIdRepository.getInstance().init(type, utdid);

            if (TtsSpeakerHelper.isAudioEnabled()) {
                AudioManager2.clearHistoryAndRelease();
            }
        });
    }

    /**
     * The scan page is opened indirectly, by posting a message to the novel dispatcher instead of
     * pushing a window here.
     */
    public void openSdcardImportWindow() {
        Message message = Message.obtain();
        message.what = 39;
        NovelProvider.getInstance();
        NovelDispatchManager.getInstance().postMessage(81, message);
    }

    /**
     * Runs r now on the caller's thread once setup is done, else queues it for initController; a
     * null r is skipped in both cases.
     */
    public void runAfterInit(Runnable r) {
        if (mIsInitialized.get()) {
            if (r != null) {
                r.run();
            }
        } else {
            mInitCompleteRunnableList.add(r);
        }
    }

    /**
     * Opens the hub on the tab matching tabName. With a hub page already on top it only switches
     * tab and refreshes; otherwise it clears old hub pages from the stack, builds a page and
     * presenter, and opens it.
     */
    private void openDorriTia(final String nl_from, final String tabName, final boolean allowAutoPopupDlg,
                                final boolean autoEnter, final boolean fromHomepage, Map<String, String> mParams,
                                NovelContainerType type, AirShipResult result) {
        // An empty tag, the bookstore and the circle tab refresh the tab list in both branches.
        String tag = HomeTabs.getTabIdByTitle(tabName);
        AbsWindow currentWindow = getCurrentWindow();
        if (currentWindow instanceof DorriTiaPage) {
            DorriTiaPage rwindow = (DorriTiaPage) currentWindow;
            DorriTiaPresenter presenter = findPresenterByView(rwindow);
            if (!TextUtils.isEmpty(tag)) {
                switchToTab(rwindow, tag, mParams);
            }
            if (presenter != null) {
                if (TextUtils.isEmpty(tag) || "tag_bookstore".equalsIgnoreCase(tag) || "tag_circle".equalsIgnoreCase(tag)) {
                    presenter.refreshTabs();
                }
                if ("tag_bookstore".equalsIgnoreCase(tag)) {
                    // The pending channel id is used once: passed to the bookstore tag, then
                    // cleared so the next open starts without it.
                    presenter.updateBookStoreTag(false, BookStoreState.getChannelId());
                    BookStoreState.setChannelId("");
                }
            }
        } else {
            ensureDorriTiaPageSingleTask();
            DorriTiaPage window = new DorriTiaPage(getContext());
            // The presenter joins the list before window.setPresenter, so findPresenterByView can
            // already match the page.
            DorriTiaPresenter presenter = new DorriTiaPresenter(getContext(), getWindowManager(), window, autoEnter, fromHomepage, nl_from, mParams);
            addPresenter(presenter);
            window.setPresenter(presenter);
            if ("tag_bookstore".equalsIgnoreCase(tag)) {
                presenter.updateBookStoreTag(true, BookStoreState.getChannelId());
                BookStoreState.setChannelId("");
                // A trackActive deep-link extra sets both the template request's track value and
                // the store category.
                if (mParams != null) {
                    String trackActive = mParams.get("trackActive");
                    if (!TextUtils.isEmpty(trackActive)) {
                        QkTemplateDataRequestModel.getInstance().setTrackActive(trackActive);
                        BookStoreState.setCategory(trackActive);
                    }
                }
            }
            // An AirShip open with a result uses the callback path; otherwise the flag passed is
            // the inverse of the new-store switch.
            if (type == NovelContainerType.AIRSHIP && result != null) {
                presenter.openDorriTiaWithCallback(result, tag);
            } else {
                presenter.openDorriTia(!BookStoreState.isNewStoreEnabled(), tag);
            }
            if (TextUtils.isEmpty(tag) || "tag_bookstore".equalsIgnoreCase(tag) || "tag_circle".equalsIgnoreCase(tag)) {
                presenter.refreshTabs();
            }
        }
    }

    /**
     * Same flow as the tab-name version but by position: an in-range position selects the tab tag,
     * and an out-of-range one leaves the tag empty.
     */
    private void openDorriTia(final String nl_from, final int position, final boolean isNewWindow, final boolean fromHomepage,
                                Map<String, String> mParams, NovelContainerType type, AirShipResult result) {
        AbsWindow currentWindow = getCurrentWindow();

        DorriTiaPage window = new DorriTiaPage(getContext());
        if (currentWindow instanceof DorriTiaPage) {
            DorriTiaPage currentPage = (DorriTiaPage) currentWindow;
            DorriTiaPresenter presenter = findPresenterByView(currentPage);
            if (presenter != null) {
                String tag = "";
                List<TabItem> listTab = presenter.getDorriTiaItems();
                TabItem tabInfo = null;
                if (listTab != null && position >= 0 && position < listTab.size()) {
                    tabInfo = listTab.get(position);
                    if (tabInfo != null) {
                        tag = tabInfo.getTag();
                        switchToTab(currentPage, tag, mParams);
                    }
                }

                // -1, the bookstore index and the circle index refresh the tab list.
                if (position == -1 || position == HomeTabs.indexOfTab("tag_bookstore") || position == HomeTabs.indexOfTab("tag_circle")) {
                    presenter.refreshTabs();
                }
                if (position == HomeTabs.indexOfTab("tag_bookstore")) {
                    presenter.updateBookStoreTag(false, BookStoreState.getChannelId());
                    BookStoreState.setChannelId("");
                }
            }
        } else {
            ensureDorriTiaPageSingleTask();
            DorriTiaPresenter presenter = new DorriTiaPresenter(getContext(), getWindowManager(), window, isNewWindow, fromHomepage, nl_from, mParams);
            addPresenter(presenter);
            window.setPresenter(presenter);
            String tag = "";
            List<TabItem> listTab = presenter.getDorriTiaItems();
            TabItem tabInfo = null;
            if (listTab != null && position >= 0 && position < listTab.size()) {
                tabInfo = listTab.get(position);
                if (tabInfo != null) {
                    tag = tabInfo.getTag();
                }
            }

            if (position == HomeTabs.indexOfTab("tag_bookstore")) {
                presenter.updateBookStoreTag(true, BookStoreState.getChannelId());
                BookStoreState.setChannelId("");
                if (mParams != null) {
                    String trackActive = mParams.get("trackActive");
                    if (!TextUtils.isEmpty(trackActive)) {
                        QkTemplateDataRequestModel.getInstance().setTrackActive(trackActive);
                        BookStoreState.setCategory(trackActive);
                    }
                }
            }
            if (type == NovelContainerType.AIRSHIP && result != null) {
                presenter.openDorriTiaWithCallback(result, tag);
            } else {
                // Opens from the homepage pass false; others pass the inverse of the new-store
                // switch.
                presenter.openDorriTia(fromHomepage ? false : !BookStoreState.isNewStoreEnabled(), tag);
            }
            if (position == -1 || position == HomeTabs.indexOfTab("tag_bookstore") || position == HomeTabs.indexOfTab("tag_circle")) {
                presenter.refreshTabs();
            }
        }
    }


    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Consumes both the down and up back-key events but removes the window only on up, so one
        // press closes it once; other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                getWindowManager().removeWindow(window, true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        getWindowManager().popWindow(!immediately);
    }
}
