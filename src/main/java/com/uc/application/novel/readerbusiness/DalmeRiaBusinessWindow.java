package com.uc.application.novel.readerbusiness;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.controller.ReadController;
import com.norveza.android.reader.bean.CatalogInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.DalmeRia;
import com.uc.application.novel.framework.AbsNovelWindow;
import com.uc.application.novel.model.domain.NovelReadingProgress;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.offlinedownload.repository.DownloadRepositoryApi;
import com.uc.application.novel.offlinedownload.repository.DownloadStateObserver;
import com.uc.application.novel.readerbusiness.ad.extend.AdHotClickExtendView;
import com.uc.application.novel.readerbusiness.entry.OpenReaderConfig;
import com.uc.application.novel.readerbusiness.vm.DalmeRiaViewModel;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import agent.role.AgentRole;
import app.reader.bridge.ReaderActions;
import app.reader.bridge.ReaderWindowNotifier;
import novel.download.AudioBookLauncher;
import novel.download.OfflineDownloadPresenter;
import lifecycle.DataMap;
import reader.book.ReadBookRequest;
import reader.business.ReaderBusinessController;
import reader.business.ReaderWindowHost;
import videolist.VideoCardContainer;

/**
 * The reader window of a book: it owns the reader ({@link DalmeRia}), the business controller that
 * the reader's bridges talk to, and the view model of the reading business, and it is the host
 * those parts report back to. The book to open comes from the route params under "config".
 */
public class DalmeRiaBusinessWindow extends AbsNovelWindow implements ReaderWindowHost {
    /** The title of the reader window on top, as the reader reports it. */
    private static volatile String sTitle;

    private final OpenReaderConfig config;
    private final DalmeRia reader;
    private final ReaderBusinessController readerApp;
    private final DalmeRiaViewModel viewModel;
    private final FrameLayout readerContainer;
    private final AdHotClickExtendView adHotClickExtendView;
    private final AttachStateHandler attachStateHandler = new AttachStateHandler();

    private ReadBookInfo bookInfo;
    private View readerBusinessView;
    private ReadController readController;
    private ReadPageInfo pageInfo;
    private List<CatalogInfo> catalogList = Collections.emptyList();
    private AgentRole agentRole;
    private VideoCardContainer videoCards;
    private int chapterIndex = -1;
    private int chapterOffset;
    private boolean remoteChapter;
    private boolean actionInProgress;
    private boolean loading;
    private boolean nightMode;
    private boolean readerVisible = true;
    private boolean toolbarShown;
    private boolean adsEnabled = true;
    private boolean toolLayerShown = true;
    private boolean readerReady;
    private boolean exited;

    public DalmeRiaBusinessWindow(Context context, WindowManager2 windowManager, DataMap params) {
        super(context, windowManager, params);
        Object cfg = params != null ? params.getObject("config") : null;
        config = cfg instanceof OpenReaderConfig ? (OpenReaderConfig) cfg : null;
        reader = new DalmeRia();
        readerApp = new ReaderBusinessController(context, reader, config);
        readerApp.setHost(this);
        viewModel = new DalmeRiaViewModel(context, readerApp);
        readerApp.setViewModel(viewModel);

        readerContainer = new FrameLayout(context);
        getLayerContainer().addView(readerContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adHotClickExtendView = new AdHotClickExtendView(context, null);
        readerContainer.addView(adHotClickExtendView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewModel.onEnter();
        // The reader's bridges reach this window through the business controller; then the book
        // opens in the reader, which reports back through the notifier.
        reader.addOpenListener(new ReaderActions(readerApp));
        reader.openReader(context, newBookRequest(), new ReaderWindowNotifier(readerApp));
        createReaderBusinessView(context);
    }

    /**
     * The reader's request for the book of the config (null without one): a local book by its
     * file, any other by its id, at the stored reading progress.
     */
    private ReadBookRequest newBookRequest() {
        QuavaNex book = readerApp.getBook();
        if (book == null) {
            return null;
        }
        ReadBookRequest request = new ReadBookRequest();
        request.setUserId(book.getUserId());
        request.setBookName(book.getTitle());
        request.setImageUrl(book.getCover());
        if (!TextUtils.isEmpty(book.getOfflineFilePath())) {
            request.setSource(3);
            request.setBookId(book.getOfflineFilePath());
        } else {
            request.setSource(2);
            request.setBookId(book.getBookId());
            request.setSourceCode("502");
        }
        NovelReadingProgress progress = book.getLastReadingChapter();
        if (progress != null) {
            request.setCid(progress.getSourceChapterId());
            request.setChapterIndex(progress.getItemIndex());
            request.setOffset(progress.getReadingIndex());
        }
        return request;
    }

    // ------------------------------------------------------------------ static entries

    public static AttachStateHandler getAttachStateHandler(DalmeRiaBusinessWindow window) {
        return window.attachStateHandler;
    }

    /** What the window was opened with (book ids, source, type). */
    public static OpenReaderConfig getBookParams(DalmeRiaBusinessWindow window) {
        return window.config;
    }

    /** The reader refreshed the book's info: the view model re-reads it. */
    public static void handleBookInfoUpdated(DalmeRiaBusinessWindow window) {
        if (window != null && !window.exited) {
            window.viewModel.refreshBookInfo();
        }
    }

    /** The operation tool layer was closed: it stays hidden for this window. */
    public static void onToolLayerClose(DalmeRiaBusinessWindow window) {
        if (window != null) {
            window.toolLayerShown = false;
        }
    }

    /** The video cards of the book arrived (possibly none). */
    public static void onVideoCardsLoaded(DalmeRiaBusinessWindow window, VideoCardContainer result) {
        if (window != null) {
            window.videoCards = result;
        }
    }

    /** Starts listening to the book from the reader's current position. */
    public static void startAudioFromCurrent(DalmeRiaBusinessWindow window) {
        if (window != null && !window.exited) {
            AudioBookLauncher.launchAudioBook(window.readerApp);
        }
    }

    public static void updateTitle(String title) {
        sTitle = title;
    }

    // ------------------------------------------------------------------ ReaderWindowHost

    @Override
    public void setBookInfo(ReadBookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public ReadBookInfo getBookInfo() {
        return bookInfo;
    }

    /** Closes the window the way the user's back does. */
    @Override
    public void closeWindow() {
        exitWindow();
    }

    @Override
    public AdHotClickExtendView getAdHotClickExtendView() {
        return adHotClickExtendView;
    }

    @Override
    public DalmeRiaViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public int getWindowID() {
        return getWindowUniqueId();
    }

    // ------------------------------------------------------------------ reader parts

    public ReaderBusinessController getReaderApp() {
        return readerApp;
    }

    /** The view of the reading business over the reader page, made on first use. */
    public View createReaderBusinessView(Context context) {
        if (readerBusinessView == null) {
            View readerView = reader.getReaderView();
            readerBusinessView = readerView != null ? readerView : new FrameLayout(context);
            if (readerBusinessView.getParent() == null) {
                readerContainer.addView(readerBusinessView, 0, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        return readerBusinessView;
    }

    public void onReadControllerReady(Object controller) {
        if (controller instanceof ReadController) {
            readController = (ReadController) controller;
        }
    }

    public void handleReaderReady() {
        readerReady = true;
        viewModel.onStartRead();
    }

    public void onBookChanged(ReadBookInfo readBookInfo) {
        setBookInfo(readBookInfo);
        onBookInfoChanged(readBookInfo);
    }

    /** The book shown changed; subclasses add their own reactions. */
    public void onBookInfoChanged(ReadBookInfo readBookInfo) {
        chapterIndex = -1;
        chapterOffset = 0;
        pageInfo = null;
    }

    public void onBookInfoUpdated(ReadBookInfo readBookInfo) {
        if (readBookInfo != null) {
            setBookInfo(readBookInfo);
        }
        handleBookInfoUpdated(this);
    }

    public void onChapterPositionChanged(int chapterIndex, int offset, boolean isRemote) {
        int old = this.chapterIndex;
        this.chapterIndex = chapterIndex;
        this.chapterOffset = offset;
        this.remoteChapter = isRemote;
        if (old != chapterIndex) {
            viewModel.onChapterChanged(old, chapterIndex, false);
        }
    }

    public void onPageInfoChanged(Object readPageInfo) {
        if (readPageInfo instanceof ReadPageInfo) {
            pageInfo = (ReadPageInfo) readPageInfo;
            viewModel.checkImgChapter(pageInfo);
        }
        viewModel.onPageTurn();
    }

    public void updateCatalogList(List<CatalogInfo> list) {
        catalogList = list != null ? new ArrayList<>(list) : Collections.emptyList();
        viewModel.onCatalogChanged(catalogList);
    }

    public List<CatalogInfo> getCatalogList() {
        return catalogList;
    }

    /** The web novel's chapter now comes from cdnUrl and is cached at contentPath. */
    public void updateWebChapter(String cdnUrl, String contentPath) {
        if (bookInfo == null || TextUtils.isEmpty(cdnUrl)) {
            return;
        }
        viewModel.updateChapterInfo(bookInfo.getBookId(), null, cdnUrl);
    }

    public void setAgentRole(AgentRole role) {
        agentRole = role;
    }

    public AgentRole getAgentRole() {
        return agentRole;
    }

    // ------------------------------------------------------------------ states of the reader

    public void onReaderActionStart() {
        actionInProgress = true;
    }

    public void onReaderActionEnd() {
        actionInProgress = false;
    }

    public void onLoadingStateChanged(boolean isLoading) {
        loading = isLoading;
    }

    public void onNightModeChanged(boolean isNightMode) {
        nightMode = isNightMode;
        onSkinChanged();
    }

    /** AbsNovelWindow.onSkinChanged calls this (calling it back here looped). */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
    }

    public void onReaderVisibilityChanged(boolean isVisible) {
        readerVisible = isVisible;
    }

    public void setToolbarState(boolean show, boolean viewChanged) {
        toolbarShown = show;
    }

    public boolean isToolbarShown() {
        return toolbarShown;
    }

    /** Stops automatic page turning (by ending the reader's running action). */
    public void stopAutoTurn() {
        actionInProgress = false;
    }

    // ------------------------------------------------------------------ ads

    public void enableAllAd() {
        adsEnabled = true;
        adHotClickExtendView.setVisibility(View.VISIBLE);
    }

    public void disableAllAd() {
        adsEnabled = false;
        adHotClickExtendView.setVisibility(View.GONE);
    }

    /** The same as enableAllAd(). */
    public void enableAds() {
        enableAllAd();
    }

    /** The same as disableAllAd(). */
    public void disableAds() {
        disableAllAd();
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    // ------------------------------------------------------------------ offline download

    /** Tells observer the download state of the book, now and as it changes. */
    public void queryDownloadState(DownloadStateObserver observer) {
        OfflineDownloadPresenter feature = viewModel.getReaderFeature();
        if (feature == null || observer == null || readerApp.getBook() == null) {
            return;
        }
        DownloadRepositoryApi repository = feature.getRepository();
        repository.bindObserver(readerApp.getBook(), observer);
    }

    /** Starts downloading the book; observer hears its progress. */
    public void startDownload(DownloadStateObserver observer) {
        OfflineDownloadPresenter feature = viewModel.getReaderFeature();
        if (feature == null) {
            return;
        }
        if (observer != null) {
            feature.getRepository().addObserver(observer);
        }
        feature.startDownload();
    }

    // ------------------------------------------------------------------ window

    /** Opens the book anew with its latest info. */
    public void refresh() {
        reader.reloadBook(getContext());
        onReset();
    }

    /** Clears per-book state before the book is shown again. */
    protected void onReset() {
        pageInfo = null;
        readController = null;
        readerReady = false;
    }

    /** The window is on screen. */
    protected void onShow() {
        if (reader != null) {
            reader.onViewResume();
        }
    }

    @Override
    protected void onWindowStateChange(byte windowState) {
        super.onWindowStateChange(windowState);
        if (windowState == STATE_ON_SHOW || windowState == STATE_AFTER_PUSH_IN) {
            onShow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (viewModel != null) {
            viewModel.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (viewModel != null) {
            viewModel.onPause();
            reader.onViewPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (viewModel == null) {
            super.onDestroy();
            return;
        }
        if (!exited) {
            exited = true;
            viewModel.onExit();
        }
        viewModel.onReaderDestroy();
        // Releases the reader's view (its presenter and settings); onViewDestroy shows the settings.
        reader.resumeView();
        super.onDestroy();
    }

    @Override
    protected void handleBack() {
        if (viewModel != null) {
            viewModel.handleBackPress();
        } else {
            super.handleBack();
        }
    }

    /** Leaves the reader: the view model saves progress, then the window closes. */
    public void exitWindow() {
        if (exited) {
            return;
        }
        exited = true;
        viewModel.onExit();
        finishWindow(true);
    }

    /** Tells the window's views it was attached to or detached from the window tree. */
    public final class AttachStateHandler {
        private boolean attached;

        public void onWindowAttached() {
            attached = true;
            reader.onViewStart();
        }

        public void onWindowDetached() {
            attached = false;
            reader.onViewStop();
        }

        public boolean isAttached() {
            return attached;
        }
    }
}
