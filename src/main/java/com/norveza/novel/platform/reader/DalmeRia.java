/*
 * Coordinates one reader screen. It owns the reader view, the current presenter and an extension
 * registry of listeners and handlers that it shares with the facade. openReader builds book info
 * from a request, creates the view once, rebuilds the presenter and then opens the book, either at
 * once or through tasks posted to the tracker service. openBookWithCallback, reloadBook,
 * resetPresenter and reopenWithSelection reuse that path on the existing view. Each open runs the
 * presenter's book steps, binds the view and then resets the registry's listeners, in that order.
 * Most other methods forward to the view or presenter and return null, false, 0 or an empty string
 * while that object is absent.
 */
package com.norveza.novel.platform.reader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.bean.Bookmark;
import com.bravadex.android.readsdk.bean.DefaultBookmark;
import com.bravadex.android.readsdk.bean.InsertPageRule;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.exception.ReadSdkException;
import com.norveza.android.reader.bean.BookProgressData;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.performance.ReaderPerformanceStat;
import com.norveza.novel.platform.reader.extension.ExtensionViewConfig;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;
import com.norveza.novel.platform.reader.setting.IGarreMexView;
import com.norveza.novel.platform.reader.view.ReaderViewHost;
import com.norveza.platform.skin.SkinHelper;

import adconfig.AdFeatureFlags;
import com.norveza.platform.framework.util.DensityUtils;
import reader.book.ReadBookInfoFactory;
import reader.book.ReadBookRequest;
import app.reader.bridge.ReaderActions;
import app.reader.bridge.ReaderWindowNotifier;
import app.reader.bridge.SessionIdGenerator;
import app.reader2.ExtensionRegistry;
import app.reader2.PageViewProvider;
import app.reader2.ReaderConfigProvider;
import app.reader2.ReaderEventListener;
import app.reader2.ReaderFacade;
import app.reader2.ReaderMarker;
import app.reader2.ReaderViewListener;
import app.reader2.ScrollEndTask;
import app.reader2.TurnNotifier;
import extension.PageInfoSource;
import app.skin2.SkinUtils;
import app.reader.layout.ReaderLayout;
import app.service.api.TrackerService;
import locator.ServiceLocator;
import util.TaskRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DalmeRia {
    /**
     * Created by openReader on its first successful call and reused by every later open. Until
     * then it is null; most forwarding methods check for that, but getSettingView does not.
     */
    private DalmeRiaView readerView;
    /**
     * Rebuilt on every open path: the previous instance gets onDestroy before a new one is
     * assigned. While it is null, getReader, getBookInfo and the other presenter getters return
     * null, false or 0.
     */
    private NovelReadPresenter presenter;
    /**
     * The last request that openReader accepted; reloadBook rebuilds the book info from it.
     */
    private ReadBookRequest bookRequest;
    /**
     * Assigned only after openReader has built the book info. reopenWithSelection and reloadBook
     * pass it on, so later reopens report to the same window callback.
     */
    private ReaderWindowNotifier windowNotifier;
    /**
     * Passed to the view when openReader creates it.
     */
    private final NovelEventDispatcher eventDispatcher = new NovelEventDispatcher();
    /**
     * Holds the page providers, listeners, interceptor, fallback handler and main handler set
     * through the add methods below. The facade is built on this same instance, so both see the
     * same registrations.
     */
    private final ExtensionRegistry extensionRegistry = new ExtensionRegistry();
    /** Set while the book is reopened for another account (reopenWithSelection); a fresh openReader clears it. */
    private boolean reopening;
    /**
     * Given to the view as its callback handler and returned by getCallbackHandler, so the view
     * and outside callers use one facade.
     */
    private final ReaderFacade facade = new ReaderFacade(extensionRegistry);

    /**
     * Calls onStateReset on each listener the registry returns, in the order it returns them.
     * Every open path calls this after openBook, so listeners reset once per opened book.
     */
    private void notifyListenersOpened(ReadBookInfo bookInfo) {
        ExtensionRegistry registry = this.extensionRegistry;
        List<ReaderViewListener> listeners = registry != null ? registry.getListeners() : null;
        if (listeners != null && !listeners.isEmpty()) {
            for (ReaderViewListener listener : listeners) {
                listener.onStateReset();
            }
        }
    }

    /**
     * Fixed order used by OpenInterceptTask's posted step: open the book with the request's
     * extras, tell the window the book loaded, then reset the listeners.
     */
    public static void openBookThenNotify(DalmeRia reader, ReadBookInfo bookInfo, ReadBookRequest request, ReaderWindowNotifier callback) {
        reader.openBook(bookInfo, request.getExtraParams());
        callback.notifyBookLoaded(bookInfo);
        reader.notifyListenersOpened(bookInfo);
    }

    /**
     * Same order as openBookThenNotify, but takes the extras map directly; OpenWithMapTask posts
     * it.
     */
    public static void openBookWithParamsThenNotify(DalmeRia reader, ReadBookInfo bookInfo, Map map, ReaderWindowNotifier callback) {
        reader.openBook(bookInfo, map);
        callback.notifyBookLoaded(bookInfo);
        reader.notifyListenersOpened(bookInfo);
    }

    /**
     * Creates the presenter on the unwrapped skin context, with this object as owner and host as
     * its view. Callers destroy the previous presenter before calling this.
     */
    private void initPresenter(ReadBookInfo bookInfo, Context context, ReaderViewHost host) {
        Context skinCtx = SkinHelper.unwrapSkinContext(context);
        presenter = new NovelReadPresenter(skinCtx, this, host);
        // An InsertPageRule is attached only when a main handler is registered. The rule carries
        // the current session id, the ad flag, position 2 and count 1. Without a handler, the book
        // info is left as it is.
        if (extensionRegistry.getMainHandler() != null) {
            ArrayList<InsertPageRule> rules = new ArrayList<>();
            InsertPageRule rule = new InsertPageRule();
            rule.setSessionId(SessionIdGenerator.sessionId);
            rule.setAdEnabled(AdFeatureFlags.isEnabled());
            rule.setInsertPosition(2);
            rule.setInsertCount(1);
            rules.add(rule);
            if (!rules.isEmpty()) {
                bookInfo.insertPageInfo(rules);
            }
        }
    }

    public DalmeRiaView getReaderView() {
        return readerView;
    }

    /**
     * Null until a presenter exists and has a reader.
     */
    public ReaderParams getRenderParams() {
        Reader reader = getReader();
        return reader != null ? reader.getRenderParams() : null;
    }

    public ReaderLayout getSettingConfig() {
        return readerView != null ? readerView.getSettingConfig() : null;
    }

    /**
     * Reads readerView without a null check, so callers must wait until openReader has created the
     * view.
     */
    public IGarreMexView getSettingView() {
        return readerView.getSettingView();
    }

    /**
     * True only while a presenter exists and reports that its menu is showing.
     */
    public boolean hasPresenterFlag() {
        return presenter != null ? presenter.isMenuShowing() : false;
    }

    public void resetPresenterFlag() {
        if (presenter != null) {
            presenter.resetSettings();
        }
    }

    /**
     * Loads bookInfo into the current presenter, so a presenter must already exist. openReader,
     * openBookWithCallback and resetPresenter each build one before calling this.
     */
    public void openBook(ReadBookInfo bookInfo, Map<String, String> map) {
        ReaderMarker marker = null;
        // A book with an empty id is rejected unless its type is 5. If a main handler is
        // registered, it is cast to ReaderActions and asked to exit the reader; otherwise the call
        // just returns. Either way, the presenter is not touched.
        if (TextUtils.isEmpty(bookInfo.getBookId()) && bookInfo.getType() != 5) {
            ExtensionRegistry er = extensionRegistry;
            marker = er.getMainHandler() != null
                    ? er.getMainHandler()
                    : null;
            if (marker != null) {
                ((ReaderActions) marker).exitReader();
                return;
            }
            return;
        }
        // Static read kept so the class gets initialized before the task runs
        int state = TurnNotifier.defaultValue;
        TaskRunner.execute(new ScrollEndTask());
        // These three presenter steps run in this order, after the ScrollEndTask has been handed
        // to TaskRunner.
        presenter.initBook(bookInfo, map);
        presenter.initReader();
        presenter.reloadBook();
        // When no view exists yet, for example after resetPresenter before any openReader, the
        // presenter is not bound to a view.
        if (readerView != null) {
            readerView.bindPresenter(presenter);
        }
    }

    /**
     * Delegates to the presenter's isPayChapter check; false when there is no presenter.
     */
    public boolean isChapterSelected(@NonNull ChapterInfo chapter) {
        return presenter == null
                ? false
                : presenter.isPayChapter(chapter);
    }

    /** The host's reader actions (the extension registry's main handler), or null before the host registers. */
    public ReaderMarker getMainHandler() {
        return extensionRegistry.getMainHandler();
    }

    public boolean isReopening() {
        return reopening;
    }

    /**
     * False when no reader is available, which is also the case before any book is opened.
     */
    public boolean isScrollTurnMode() {
        Reader reader = getReader();
        return reader != null ? reader.isScrollTurnMode() : false;
    }

    /**
     * True only when a presenter exists and its cover page is active.
     */
    public boolean isPresenterOpen() {
        return presenter != null ? presenter.isCoverPageActive() : false;
    }

    /**
     * Reopens the loaded book for the account id in str. The presenter gets both the old user id
     * and str, and a new request keeps the book id, name, format, source and reading position. The
     * presenter is then destroyed, and openBookWithCallback runs 200 ms later with the stored
     * window notifier. An empty str, no loaded book, or a null result from the factory returns
     * before anything changes.
     */
    public void reopenWithSelection(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        ReadBookInfo readBookInfo = getBookInfo();
        if (readBookInfo == null) {
            return;
        }
        final String userId = readBookInfo.getUserId();
        if (presenter != null) {
            presenter.onAccountChanged(userId, str);
        }
        ReadBookRequest request = new ReadBookRequest();
        request.setBookId(readBookInfo.getBookId());
        request.setUserId(str);
        request.setBookName(readBookInfo.getBookName());

        // The source code follows the sub type: 1 gives "667", 2 gives "503", 7 gives "9990", 8
        // gives "9991", and any other value keeps "502".
        String source = "502";
        int subType = readBookInfo.getSubType();
        if (subType == 1) {
            source = "667";
        } else if (subType == 2) {
            source = "503";
        } else if (subType == 7) {
            source = "9990";
        } else if (subType == 8) {
            source = "9991";
        }
        request.setSourceCode(source);
        request.setBookFormat(String.valueOf(readBookInfo.getBookFormat()));
        request.setSource(readBookInfo.getSource());
        // Only web novels carry extras into the new request: the two named entries are copied from
        // the old book's extra info. Other books get no extras set.
        if (ReaderStatUtils.isWebNovel(readBookInfo)) {
            Map extraParams = new HashMap<>();
            extraParams.put("webNovelDataInfo", readBookInfo.getExtraInfo().get("webNovelDataInfo"));
            extraParams.put("webDalmeRiaId", readBookInfo.getExtraInfo().get("webDalmeRiaId"));
            request.setExtraParams(extraParams);
        }
        Reader reader = getReader();
        Bookmark bookmark;
        // The bookmark is read only when the reader exists and a book is open. A bookmark that is
        // not a DefaultBookmark supplies the offset, offset type and chapter index, plus the cid
        // when the presenter knows that chapter. Otherwise the presenter's current chapter
        // supplies the cid and chapter index, with no offset.
        if (reader != null && reader.isBookOpen() && !((bookmark = reader.getBookmark()) instanceof DefaultBookmark)) {
            request.setOffset(bookmark.getOffset());
            request.setOffsetType(bookmark.getType());
            request.setChapterIndex(bookmark.getChapterIndex());
            if (presenter != null) {
                ChapterInfo chapterInfo = presenter.getChapterInfo(bookmark.getChapterIndex());
                if (chapterInfo != null) {
                    request.setCid(chapterInfo.getCid());
                }
            }
        } else if (presenter != null) {
            ChapterInfo currentChapter = presenter.getCurrentChapterInfo();
            if (currentChapter != null) {
                request.setCid(currentChapter.getCid());
                request.setChapterIndex(currentChapter.getChapterIndex());
            }
        }
        readBookInfo.getSourceId();
        request.setHasNoChapter(false);
        final ReadBookInfo newInfo = ReadBookInfoFactory.buildReadBookInfo(request);
        if (newInfo == null) {
            return;
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
        reopening = true;
        View view = readerView;
        if (view != null) {
            // Posted on the view's message queue. getContext is read when the task runs, so it
            // uses the view's context at that moment.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DalmeRia.this.openBookWithCallback(DalmeRia.this.getContext(), newInfo, null, windowNotifier);
                }
            }, 200L);
        }
    }

    public void resumeView() {
        if (readerView != null) {
            readerView.releaseResources();
        }
    }

    /**
     * Returns false, meaning the key event was not consumed, when no view exists.
     */
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return readerView != null
                ? readerView.handleKeyEvent(keyEvent)
                : false;
    }

    public void onViewStart() {
        if (readerView != null) {
            readerView.onPauseReader();
        }
    }

    public void onViewResume() {
        if (readerView != null) {
            readerView.onResumeReader();
        }
    }

    public void onViewPause() {
        if (readerView != null) {
            readerView.onStopReader();
        }
    }

    /**
     * Swaps in a new presenter hosted by the current view, then opens bookInfo on this thread and
     * resets the listeners. Unlike initPresenter, it attaches no InsertPageRule, and it sends no
     * window notification.
     */
    public void resetPresenter(Context context, @NonNull ReadBookInfo bookInfo, Map<String, String> map) {
        if (presenter != null) {
            presenter.onDestroy();
        }
        Context skinCtx = SkinHelper.unwrapSkinContext(context);
        presenter = new NovelReadPresenter(skinCtx, this, readerView);
        openBook(bookInfo, map);
        notifyListenersOpened(bookInfo);
    }

    /**
     * Entry point for opening a book from a request. It records the "step_open_reader" performance
     * step first, even when the request turns out to be null.
     */
    public void openReader(Context context, ReadBookRequest bookRequest, ReaderWindowNotifier callback) {
        ReaderPerformanceStat.getInstance().recordStep("step_open_reader");
        // A null request returns before any field changes, so the previous request and reopening
        // flag stay as they were.
        if (bookRequest == null) {
            return;
        }
        this.bookRequest = bookRequest;
        reopening = false;
        ReadBookInfo readBookInfo = ReadBookInfoFactory.buildReadBookInfo(bookRequest);
        ExtensionRegistry er = extensionRegistry;
        // When the factory cannot build book info, the reader is closed through the main handler,
        // if one is registered, and the stored notifier is left unchanged.
        if (readBookInfo == null) {
            ReaderMarker marker = er.getMainHandler() != null
                    ? er.getMainHandler()
                    : null;
            if (marker != null) {
                ((ReaderActions) marker).exitReader();
                return;
            }
            return;
        }
        windowNotifier = callback;
        // The view is built only once, and its event dispatcher, facade and guide flags are set
        // here with the first book's info. Later calls reuse that view as it is.
        if (readerView == null) {
            Activity activity = SkinHelper.findActivity(context);
            if (activity != null) {
                activity.getWindow().getDecorView().getSystemUiVisibility();
            }
            Context skinCtx = SkinUtils.getSkinContext(context);
            readerView = new DalmeRiaView(skinCtx);
            readerView.setNovelEventDispatcher(eventDispatcher);
            readerView.setCallbackHandler(facade);
            readerView.loadGuideFlags(readBookInfo);
        }
        // The callback gets the view before the old presenter is destroyed and the new one is
        // built.
        if (callback != null) {
            callback.onReaderViewReady(readBookInfo, readerView);
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
        initPresenter(readBookInfo, context, readerView);
        // With no callback, the book opens at once on this thread. With a callback and a book id,
        // one task on the tracker service opens the book, reports it loaded and resets the
        // listeners. With a callback and an empty id, OpenInterceptTask first reports a book
        // change; its later openBook then closes the reader unless the type is 5.
        if (callback == null) {
            openBook(readBookInfo, bookRequest.getExtraParams());
            notifyListenersOpened(readBookInfo);
        } else if (!TextUtils.isEmpty(readBookInfo.getBookId())) {
            final DalmeRia dalmeRia = this;
            final ReadBookInfo fReadBookInfo = readBookInfo;
            final ReadBookRequest fBookRequest = bookRequest;
            final ReaderWindowNotifier fCallback = callback;
            ServiceLocator.get(TrackerService.class).post(() -> {
                dalmeRia.openBook(fReadBookInfo, fBookRequest.getExtraParams());
                fCallback.notifyBookLoaded(fReadBookInfo);
                dalmeRia.notifyListenersOpened(fReadBookInfo);
            });
        } else {
            ServiceLocator.get(TrackerService.class).postDelayed(new OpenInterceptTask(this, callback, readBookInfo, bookRequest));
        }
    }

    /**
     * Follows the same three open paths as the end of openReader, but on the existing view. No
     * view is created, the setting views are removed first, and map serves as the book extras.
     */
    public void openBookWithCallback(Context context, @NonNull ReadBookInfo bookInfo, Map<String, String> map, ReaderWindowNotifier callback) {
        if (presenter != null) {
            presenter.onDestroy();
        }
        initPresenter(bookInfo, context, readerView);
        if (readerView != null) {
            readerView.removeSettingViews();
        }
        // Without a callback, the book opens synchronously and nothing is reported to a window.
        if (callback == null) {
            openBook(bookInfo, map);
            notifyListenersOpened(bookInfo);
            return;
        }
        if (!TextUtils.isEmpty(bookInfo.getBookId())) {
            final DalmeRia dalmeRia = this;
            final ReadBookInfo fBookInfo = bookInfo;
            final Map<String, String> fMap = map;
            final ReaderWindowNotifier fCallback = callback;
            ServiceLocator.get(TrackerService.class).post(() -> {
                dalmeRia.openBook(fBookInfo, fMap);
                fCallback.notifyBookLoaded(fBookInfo);
                dalmeRia.notifyListenersOpened(fBookInfo);
            });
            return;
        }
        ServiceLocator.get(TrackerService.class).postDelayed(new OpenWithMapTask(this, callback, bookInfo, map));
    }

    public void onPresenterResume() {
        if (presenter != null) {
            presenter.checkChapterUpdate();
        }
    }

    public void onPresenterText(String arg) {
        if (presenter != null) {
            presenter.updateChapter(arg);
        }
    }

    public void onPresenterList(List<String> list, int arg) {
        if (presenter != null) {
            presenter.updateChapters(list, arg);
        }
    }

    /**
     * These add methods all write to the registry the facade shares. Page providers and page
     * listeners accumulate, the marker becomes the main handler and the config provider becomes
     * the fallback handler. Listeners added here get onStateReset after each open.
     */
    public void addListener(final PageViewProvider pageViewProvider) {
        extensionRegistry.addPageProvider(pageViewProvider);
    }

    public void addPageListener(final ReaderViewListener listener) {
        extensionRegistry.addListener(listener);
    }

    /**
     * The marker stored here is what getMainHandler returns. openBook and openReader cast it to
     * ReaderActions to close the reader, and its presence makes initPresenter attach an
     * InsertPageRule.
     */
    public void addOpenListener(final ReaderMarker marker) {
        extensionRegistry.setMainHandler(marker);
    }

    public void addChapterListener(final ReaderConfigProvider provider) {
        extensionRegistry.setFallbackHandler(provider);
    }

    /**
     * Event listeners are stored as registry interceptors.
     */
    public void addStateListener(final ReaderEventListener listener) {
        extensionRegistry.addInterceptor(listener);
    }

    /**
     * Rebuilds the book info from the request openReader kept and reopens it on the current view,
     * with no extras and the stored notifier. It does nothing before the first accepted openReader
     * or when the factory returns null.
     */
    public void reloadBook(Context context) {
        if (bookRequest == null) {
            return;
        }
        ReadBookInfo readBookInfo = ReadBookInfoFactory.buildReadBookInfo(bookRequest);
        if (readBookInfo == null) {
            return;
        }
        openBookWithCallback(context, readBookInfo, null, windowNotifier);
    }

    /** Opens the reader's setting menu (the header's setting entry calls it). */
    public void showSettingMenu() {
        if (readerView != null) {
            readerView.showSettingPanel();
        }
    }

    public void onViewDestroy() {
        if (readerView != null) {
            readerView.showSettingPanel();
        }
    }

    public void onViewStop() {
        if (readerView != null) {
            readerView.onStopReader();
        }
    }

    /**
     * A null config is ignored. A config given before the view exists is dropped, not kept for
     * later.
     */
    public void addExtensionView(ExtensionViewConfig config) {
        if (config == null) {
            return;
        }
        if (readerView != null) {
            readerView.addExtensionView(config);
        }
    }

    public void onPresenterStart() {
        if (presenter != null) {
            presenter.refreshSettings();
        }
    }

    /**
     * False when there is no presenter. Otherwise the presenter's needsLoading check decides by
     * the chapter's index, so chapterInfo must then be non-null.
     */
    public boolean isChapterValid(ChapterInfo chapterInfo) {
        return presenter == null
                ? false
                : presenter.needsLoading(chapterInfo.getChapterIndex());
    }

    /**
     * Changes the reader's font size, and in scroll mode shifts the top margin by the size change,
     * converted from dp to pixels. It does nothing when there is no reader or no render params.
     */
    public void setRenderFontSize(int newFontSize) {
        Reader reader = getReader();
        if (reader == null) {
            return;
        }
        ReaderParams renderParams = reader.getRenderParams();
        if (renderParams == null) {
            return;
        }
        float fontSize = newFontSize;
        float previousFontSize = renderParams.getFontSize();
        // An unchanged size skips the reader call entirely.
        if (fontSize != previousFontSize) {
            renderParams.setFontSize(fontSize);
            if (isScrollTurnMode()) {
                // Example: going from 16 to 18 in scroll mode gives 2, so a positive top margin
                // shrinks by dpToPx(2). Going from 18 to 16 gives -2, so the margin grows. The
                // float difference is truncated toward zero, so 16.5 to 18 gives 1.
                int margin = (int) (fontSize - previousFontSize);
                if (renderParams.getTopMargin() > 0) {
                    renderParams.setTopMargin(renderParams.getTopMargin()
                            - DensityUtils.dpToPx(margin));
                }
            }
            // A ReadSdkException from the reader is caught and ignored, so callers see no failure.
            try {
                reader.changeRenderParams(renderParams);
            } catch (ReadSdkException ignored) {}
        }
    }

    public void setViewFlag(boolean arg) {
        if (readerView != null) {
            readerView.applyGlobalSkin(arg);
        }
    }

    public void updateProgress(@NonNull BookProgressData progress) {
        if (presenter != null) {
            presenter.updateProgressData(progress);
        }
    }

    public void setViewVisible(boolean arg) {
        if (readerView != null) {
            readerView.applyCurrentSkin(arg);
        }
    }

    /**
     * The presenter uses the attached controller to jump to its mark info; nothing happens without
     * a presenter.
     */
    public void onControllerAttach(ReadController controller) {
        if (presenter != null) {
            presenter.jumpToMarkInfo(controller);
        }
    }

    public void onPresenterStop() {
        if (presenter != null) {
            presenter.reloadCurrentPage();
        }
    }

    public void onViewRefresh() {
        if (readerView != null) {
            readerView.hideAutoTurnMenu();
        }
    }

    /**
     * Returns an empty string rather than null when no book is loaded.
     */
    public String getBookId() {
        ReadBookInfo info = getBookInfo();
        return info != null
                ? info.getBookId()
                : "";
    }

    /**
     * The source id of the loaded book; an empty string, not null, when no book is loaded.
     */
    public String getSourceId() {
        ReadBookInfo info = getBookInfo();
        return info != null
                ? info.getSourceId()
                : "";
    }

    @NonNull
    public ReaderFacade getCallbackHandler() {
        return facade;
    }

    public ChapterInfo getChapterInfo(int chapterIndex) {
        ReadBookInfo info = getBookInfo();
        return info == null
                ? null
                : info.getChapterInfo(chapterIndex);
    }

    /**
     * Null until openReader has created the view.
     */
    public Context getContext() {
        return readerView != null
                ? readerView.getContext()
                : null;
    }

    /**
     * The reader belongs to the presenter, so it is null before the first open and changes
     * whenever the presenter is rebuilt.
     */
    public Reader getReader() {
        return presenter != null
                ? presenter.getReader()
                : null;
    }

    public BookProgressData getProgressData() {
        return presenter != null
                ? presenter.getBookProgressData()
                : null;
    }

    public ChapterInfo getCurrentChapter() {
        return presenter != null
                ? presenter.getCurrentChapterInfo()
                : null;
    }

    /**
     * Returns 0 when no presenter exists.
     */
    public int getPageIndex() {
        return presenter != null
                ? presenter.getCurrentPageIndex()
                : 0;
    }

    /**
     * Returns 0 when there is no reader.
     */
    public int getChapterCount() {
        Reader reader = getReader();
        return reader == null
                ? 0
                : reader.getReadController().getChapterCount();
    }

    public NovelReadPresenter getPresenter() {
        return presenter;
    }

    /**
     * Book info is held by the presenter, so it is replaced on each open and is null before the
     * first one.
     */
    public ReadBookInfo getBookInfo() {
        return presenter != null
                ? presenter.getBookInfo()
                : null;
    }

    /**
     * Returns the same object as getReaderView, typed as the presenter's host.
     */
    public ReaderViewHost getReaderViewImpl() {
        return readerView;
    }

    public PageInfoSource getMenuPresenter() {
        return presenter != null
                ? presenter.getNovelPage()
                : null;
    }
}
