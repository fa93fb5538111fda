/*
 * Connects a page-rendering Reader from the read SDK to one book and keeps the reader, its
 * settings, the book's data model and a per-chapter page type cache in step. setReadBookInfo picks
 * a factory by book type; initReader then builds the reader, its insert rules, image loader, page
 * loader and data model from that factory, and openBook, loadBookmarkPage or loadBookData start
 * loading. The model reports back through a ReadLoadCallback wrapped by ProxyUtils.weakProxy,
 * whose events end in onBookLoadResult and the chapter-turn handlers. drawPage and drawChapterPage
 * store a draw type per chapter index in the page manager, and notifyChapterInfoRefresh and
 * updatePageDrawState read it to set the status bar and report changes. Host lifecycle calls are
 * forwarded to the reader, settings and lifecycle helper.
 */
package com.norveza.android.reader;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import catalogreader.CatalogReaderFactory;
import app.reader.catalog.ChapterCatalogManager;

import chapterreader.ChapterReaderFactory;

import com.bravadex.android.readsdk.api.ClickActionStrategy;
import com.bravadex.android.readsdk.api.InitParam;
import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderCallback;
import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.api.ReaderParamsHolder;
import com.bravadex.android.readsdk.api.ReaderPresenter;
import com.bravadex.android.readsdk.api.SdkConfig;
import com.bravadex.android.readsdk.bean.Bookmark;
import com.bravadex.android.readsdk.bean.InsertPageRule;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.bean.TouchResult;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.exception.InitEngineException;
import com.bravadex.android.readsdk.exception.ReadSdkException;
import com.bravadex.android.readsdk.extension.anim.AutoTurnAnimation;
import com.bravadex.android.readsdk.extension.anim.PageAnimation;
import com.norveza.android.reader.bean.AuthorChapterInfo;
import com.norveza.android.reader.bean.BookProgressData;
import com.norveza.android.reader.bean.CatalogInfo;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.PayInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.contants.PageTurningMode;
import com.norveza.android.reader.listener.OnReadViewEventListener;
import com.norveza.android.reader.listener.OnReadViewEventListener.ClickAction;
import com.norveza.android.reader.model.webnovel.WebBookDataModel;
import com.norveza.android.reader.model.webnovel.WebNovelFontHandler;
import com.norveza.android.reader.page.PageDrawTypeEnum;
import com.norveza.android.reader.performance.ReaderPerformanceStat;
import com.norveza.android.reader.settings.ReadSettingsBean;
import com.norveza.novel.platform.reader.DalmeRiaView;
import com.norveza.novel.platform.reader.page.AbstractPageInfoBuilder;
import com.norveza.novel.platform.reader.progress.NovelReadDataListenerImpl;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.Md5Utils;
import com.norveza.platform.framework.util.ProxyUtils;
import com.norveza.platform.reader.dataprovider.chapter.domain.BookChapterFacade;

import reader.epub.EpubReaderFactory;

import reader.image.BookImageLoader;
import reader.image.LocalImageLoader;
import reader.image.NetworkImageLoader;

import java.util.Objects;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import locator.ServiceLocator;

import dalmeria.NovelDataModel;
import dalmeria.DalmeRiaFactory;

import pagecheck.PageChecker;

import pageload.ChapterLoader;
import pageload.PageLoader;

import pagesetting.PageHelper;

import app.reader.core.ReaderController;

import app.reader.catalog3.CatalogCallbacks;

import app.reader4.InsertRuleChecker;
import com.bravadex.android.readsdk.api.PageInsertConfig;
import app.reader4.ReaderPageController;

import app.reader2.ChapterEndTask;
import readerevent.ReaderLifecycleNotifier;

import app.reader.callback.ChapterLoadResult;
import loader.FileDirs;
import readhost.FontResourceListener;
import com.norveza.novel.platform.reader.view.ReaderViewHost;

import imageloader.ImageLoader;

import readlifecycle.LifecycleHelper;
import g8.ReaderStateListener;

import app.reader.BaseReadDataModel;
import app.reader.BookInfo2;
import app.reader.BookInfoFactory;
import app.reader.ReadLoadCallback;
import app.reader.ReaderBookFactory;
import app.reader.ReaderDataModel;

import extension.ExtensionStyle;
import extension.PageInfoSource;

import reader.config.ReaderSettings;

import readtask.TaskCleaner;
import l8.TaskRunner2;

import readview.IReaderView;

import app.service.api.TrackerService;

import novel.ContentResult;
import novel.NovelSummary;

import app.webreader.WebReaderFactory;

public class WxReaderPresenter extends ReaderCallback
        implements ClickActionStrategy, ReaderPresenter, ReaderParamsHolder, ReaderStateListener, ReadSettingsBean.SettingsChangeListener {

    /**
     * Exposed through getFontHandler; initReader gives it a FontResourceListener bound to this
     * presenter, but only for books of type 5.
     */
    private final WebNovelFontHandler fontHandler = new WebNovelFontHandler();


    protected final Context context;
    /**
     * Chosen by book type in setReadBookInfo and left null for an unknown type; initReader calls
     * it without a check, so setReadBookInfo must first return true.
     */
    protected ReaderBookFactory bookEngine;
    /**
     * Read by initReader, click handling, status bar updates and resume without a null check, so
     * it must be set before any of those run.
     */
    protected ReadSettingsBean settings;
    /**
     * Built from the book in setReadBookInfo and handed to the data model together with bookInfo
     * at the end of initReader.
     */
    protected BookInfo2 loadConfig;
    /**
     * Created by initReader from bookEngine. resetReadState, loadBookData, isBookDataReady,
     * getLastReadProgress and the draw paths use it without a check, so they need initReader to
     * have run.
     */
    protected ReaderDataModel bookModel;
    /**
     * Created around the new reader in initReader; onPageChanged calls it without a check, so page
     * changes must not arrive before initReader.
     */
    protected LifecycleHelper lifecycleHelper;

    public ReadBookInfo bookInfo;
    public Reader reader;

    /**
     * Null when the presenter runs without an on-screen host; UI steps are then skipped and
     * handleClickAction returns false. When present it is cast to DalmeRiaView for catalog and
     * menu calls.
     */
    private ReaderViewHost readView;
    /**
     * Created only when the constructor gets a host view; initReader and setReadBookInfo skip it
     * otherwise.
     */
    protected PageHelper pageHelper;
    /**
     * Cast to AbstractPageInfoBuilder to store and read one draw type per chapter index, and to
     * PageChecker in checkPageDrawable. Several paths cast it without a null check.
     */
    protected PageInfoSource pageManager;

    private CatalogCallbacks readDataListener;
    private ExtensionStyle readViewHelper;

    /**
     * Once getLastReadProgress finds the model disabled while the catalog list is not empty, it
     * clears this flag, and every later call returns -1.
     */
    private boolean useSavedProgress = true;
    /**
     * True until the first load result is handled, so onFirstLoad runs once per open; reloadBook
     * sets it back to true.
     */
    private boolean firstLoad = true;


    /**
     * The chapter index and draw type last passed to onPageDrawTypeChanged. MIN_VALUE and null
     * match no real pair, so the first refresh after prepareBookLoad always reports.
     */
    private int lastChapterIndex = Integer.MIN_VALUE;
    private PageDrawTypeEnum lastDrawType = null;

    /**
     * Kept from the previous reader when initReader rebuilds it, otherwise created from settings.
     * onResume changes the page-turn flag on initParam before passing both back to the reader.
     */
    private InitParam initParam = null;
    private ReaderParams renderParams = null;


    /**
     * Handed to the data model in openBook, loadBookmarkPage and loadBookData, wrapped by
     * ProxyUtils.weakProxy; it routes load and chapter-turn events back into this presenter.
     */
    private ReadLoadCallback listener = new ReadLoadCallback() {

        @Override
        public void onPrevChapterTurn(boolean isTurnSuccess) {
            WxReaderPresenter.this.onPrevChapterTurn(isTurnSuccess);
            if (reader != null && isTurnSuccess) {
                reader.getReadController().recycle();
            }

        }

        @Override
        public void onChapterTurn(boolean isNext, boolean isTurnSuccess) {
            // A forward turn goes through onNextChapterTurn; a backward one only passes the
            // success flag to hideCatalog.
            if (isNext) {
                WxReaderPresenter.this.onNextChapterTurn(isTurnSuccess);
            } else {
                WxReaderPresenter.this.updateReadViewInteractive(isTurnSuccess);
            }
            if (reader != null && isTurnSuccess) {
                reader.getReadController().recycle();
            }
        }

        @Override
        public void onCatalogHidden() {
            if (readView != null) {
                ((DalmeRiaView) readView).hideCatalog(true);
            }
        }

        @Override
        public void onLoadStart() {
            // Each new load starts from empty reader, model and page type caches.
            resetReadState();
        }

        @Override
        public void onLoadResult(boolean isLoadSuccess) {
            if (isLoadSuccess) {
                // A failed result only skips the menu refresh; failure pages are drawn through
                // onReadError.
                onBookReadyRefresh();
            }
        }

        @Override
        public void onLoadFinish() {
            // A finished load is treated as success and takes the positioning path of
            // onBookLoadResult.
            onLoadBookSucceeded();
        }

        @Override
        public void onRetry() {
            // On retry the saved chapter, or chapter 0 when there is no progress, is marked as a
            // loading page so the retry shows a spinner instead of the old failure page.
            BookProgressData progress = bookInfo.getBookProgressData();
            int index = 0;
            if (progress != null) {
                index = progress.getChapterIndex();
                Objects.toString(progress);
            }
            ((AbstractPageInfoBuilder) pageManager).cachePageType(index, PageDrawTypeEnum.DRAW_LOADING_PAGE_TYPE);
        }

        @Override
        public void onReadError(ReadSdkException e) {
            onLoadBookFailed(e);
        }

        @Override
        public void onPageProgress(int chapterIndex) {
            WxReaderPresenter.this.jumpToChapterIndex(chapterIndex);
        }
    };


    /**
     * pageHelper is created only with a host view; every other collaborator is built later by
     * setReadBookInfo and initReader.
     */
    public WxReaderPresenter(@NonNull Context context, @Nullable ReaderViewHost readView) {
        this.context = context;
        this.readViewHelper = new ExtensionStyle(context, this);
        this.readView = readView;
        if (readView != null) {
            this.pageHelper = new PageHelper();
        }
    }

    /**
     * Handles the end of a book load. It first sets the draw type of the saved chapter (0 without
     * progress), repaints, records the loaded state and runs the first-load hook once. Then, on
     * success, it moves to the reading position: an empty Bookmark without progress, the catalog
     * entry when an offset catalog index is given, or otherwise the bookmark of the progress after
     * the model adjusts it.
     */
    private void onBookLoadResult(boolean isLoadSuccess) {
        ReaderPerformanceStat.getInstance().recordStep("step_end_load_book");

        BookProgressData progress = bookInfo.getBookProgressData();
        int index = 0;
        if (progress != null) {
            index = progress.getChapterIndex();
        }

        // Failure marks the chapter as a book-fail page; on success only a NovelDataModel forces
        // the content type, and other models keep the type their own load already cached.
        if (!isLoadSuccess) {
            ((AbstractPageInfoBuilder) pageManager).cachePageType(index, PageDrawTypeEnum.DRAW_BOOK_FAIL_PAGE_TYPE);
        } else if (bookModel instanceof NovelDataModel) {
            ((AbstractPageInfoBuilder) pageManager).cachePageType(index, PageDrawTypeEnum.DRAW_CONTENT_PAGE_TYPE);
        }

        if (reader != null) {
            reader.updatePageContent();
        }
        bookInfo.setBookLoaded(isLoadSuccess);
        // firstLoad is cleared after the hook, so a failed first load still counts as the first
        // and a later success does not call onFirstLoad again.
        if (firstLoad) {
            onFirstLoad(isLoadSuccess);
            firstLoad = false;
        }

        // A failed load, or one without a reader, shows the fail page at the current position and
        // does not jump.
        if (!isLoadSuccess || reader == null) {
            return;
        }
        ReaderController controller = reader.getReadController();


        // No saved progress: a fresh Bookmark is wrapped with the reader's controller, and the
        // reader jumps to it.
        if (progress == null) {
            reader.jumpMarkInfo(ReadController.create(controller, new Bookmark()));
            return;
        }
        int position = progress.getOffsetCatalogIndex();
        // An offset catalog index of 0 or more wins over the stored bookmark. For example, 3 jumps
        // to catalog entry 3, and -1 falls through to the bookmark.
        if (position > -1) {
            reader.jumpSpecifiedCatalog(position);
            return;
        }
        // The model may correct the stored position, for example when the saved chapter no longer
        // exists, before it is turned into a Bookmark.
        BookProgressData progress2 = bookModel.adjustProgress(progress);
        Objects.toString(progress2.toBookmark());
        reader.jumpMarkInfo(ReadController.create(controller, progress2.toBookmark()));
    }

    @Override
    public void onReaderStarted() {
        onReaderStart();
    }

    @Override
    public void onPageChanged() {
        // Each page change refreshes the current chapter and its draw-type report before the
        // lifecycle helper learns of the turn.
        notifyChapterInfoRefresh();
        lifecycleHelper.onPageTurned();
    }

    @Override
    public void onPageDrawn(ReadController readController) {
    }

    @Override
    public void onChapterPageShown(ReadController readController) {
        // Only chapters that still need buying are passed on to the model when their page appears.
        int chapterIndex = readController.getChapterIndex();
        ChapterInfo chapterInfo = bookInfo.getChapterInfo(chapterIndex);
        if (chapterInfo != null && isPayChapter(chapterInfo)) {
            bookModel.onChapterChanged(readController, chapterInfo);
        }
    }

    @Override
    public void onTurnNextEnd(boolean hasNext) {
        // The end of a turn in either direction marks the lifecycle helper as idle and posts a
        // ChapterEndTask through TaskRunner2.playerCallback.
        if (lifecycleHelper != null) {
            lifecycleHelper.setRunning(false);
        }
        int eventState = ReaderLifecycleNotifier.sState;
        TaskRunner2.playerCallback(new ChapterEndTask());
    }

    @Override
    public void onTurnPrevEnd(boolean hasNext) {
        if (lifecycleHelper != null) {
            lifecycleHelper.setRunning(false);
        }
        int eventState = ReaderLifecycleNotifier.sState;
        TaskRunner2.playerCallback(new ChapterEndTask());
    }

    @Override
    public void onPageShown() {
        handlePageShown();
    }

    @Override
    public void onPageHidden() {
        handlePageHidden();
    }

    @Override
    public void onRenderFinished() {
        onRenderReady();
    }

    /**
     * True only when the model says the chapter needs downloading and the book is not free. A
     * chapter that needs downloading in a PAYMODE_FREE book therefore reads as free.
     */
    public boolean isPayChapter(ChapterInfo chapterInfo) {
        return bookModel.needsDownload(chapterInfo) && !isReadingAllowed();
    }

    /**
     * Receives the chapter index and draw type from notifyChapterInfoRefresh each time either
     * differs from the last pair reported; drawType is null when there is no page manager.
     */
    protected void onPageDrawTypeChanged(int chapterIndex, PageDrawTypeEnum drawType) {
        throw null;
    }

    /** Every chapter may be read without buying it only in a free book. */
    protected boolean isReadingAllowed() {
        return bookInfo != null && bookInfo.getPayInfo().getPayMode() == PayInfo.PAYMODE_FREE;
    }

    public void onReaderStart() {
        throw null;
    }

    public void handlePageHidden() {
        throw null;
    }

    public void handlePageShown() {
        throw null;
    }

    public boolean hasChapterData(int chapterIndex) {
        // Requires a model built on BaseReadDataModel; a missing model gives false.
        return bookModel != null && ((BaseReadDataModel) bookModel).hasCachedChapter(chapterIndex);
    }


    /**
     * Sends notifyChapterChanged only when there is no host view, a reader exists, and the
     * controller's chapter is the one the reader currently shows, so type changes for neighbouring
     * chapters that are being preloaded stay silent.
     */
    private void notifyCurrentChapterChanged(@NonNull ReadController readController) {
        if (readView != null) {
            return;
        }
        if (reader == null) {
            return;
        }
        int readControllerChapterIndex = readController.getChapterIndex();
        int currentReadControllerChapterIndex = reader.getReadController().getReaderConfig().getCurrentChapterIndex();
        if (readControllerChapterIndex == currentReadControllerChapterIndex) {
            reader.getCallbackManager().notifyChapterChanged();
        }
    }


    /**
     * With a host view the catalog and settings menu are hidden; without one, only a
     * ChapterCatalogManager model gets the read controller recycled. ReadSettingsBean.setFlag is
     * set in both cases.
     */
    public void onPrevChapterTurn(boolean isLoadSuccess) {
        if (readView != null) {
            ((DalmeRiaView) readView).hideCatalog(true);
        }
        ReadSettingsBean.setFlag();
        if (readView != null) {
            ((DalmeRiaView) readView).hideSettingMenu();
        } else if (bookModel instanceof ChapterCatalogManager) {
            if (reader != null) {
                reader.getReadController().recycle();
            }
        }
    }

    /**
     * Same as onPrevChapterTurn, except that hideCatalog gets the load result instead of always
     * true.
     */
    public void onNextChapterTurn(boolean isLoadSuccess) {
        if (readView != null) {
            ((DalmeRiaView) readView).hideCatalog(isLoadSuccess);
        }
        ReadSettingsBean.setFlag();
        if (readView != null) {
            ((DalmeRiaView) readView).hideSettingMenu();
        } else if (bookModel instanceof ChapterCatalogManager) {
            if (reader != null) {
                reader.getReadController().recycle();
            }
        }
    }

    public void updateReadViewInteractive(boolean interactive) {
        if (readView != null) {
            ((DalmeRiaView) readView).hideCatalog(interactive);
        }
    }


    /**
     * Decides whether a tap is consumed. Without a host view, or when the tap target is missing or
     * already consumed, it returns false. Books of type 5 use taps to turn pages and always return
     * true. Other books take the tap only when it has a URL and a non-empty hit rect that is not
     * too large.
     */
    public boolean handleClickAction(TouchResult.ClickTarget clickInfo, MotionEvent event) {
        if (readView == null) {
            return false;
        }
        if (clickInfo == null || clickInfo.isConsumed()) {
            return false;
        }
        int offset = settings.getReaderSettings().getStatusBarOffset();
        String url = clickInfo.getUrl();

        if (bookInfo.getType() == 5) {
            // During auto-turn any tap on a type 5 book opens the main menu instead of turning.
            if (isAutoTurning()) {
                ((DalmeRiaView) readView).showMainMenu();
            } else {
                int screenWidth = reader.getRenderParams().getPageWidth();
                int screenHeight = reader.getRenderParams().getPageHeight();
                // The first two arguments are the raw touch coordinates, despite their parameter
                // names in resolveClickAction. Results 1 and 2 turn pages; 3 and 4 do nothing
                // here.
                int clickAction = resolveClickAction((int) event.getRawX(), (int) event.getRawY(), screenWidth, screenHeight);
                if (clickAction == 1) {
                    reader.turnNextPage();
                } else if (clickAction == 2) {
                    reader.turnPrevPage();
                }
            }
            return true;
        }
        // A tap without a URL is not consumed, whatever text it carries.
        if (TextUtils.isEmpty(url)) {
            TextUtils.isEmpty(clickInfo.getText());
            if (TextUtils.isEmpty(url)) {
                return false;
            }
        }
        Rect clickRect = clickInfo.getRect();
        if (clickRect != null && !clickRect.isEmpty()) {
            float rectWidth = clickRect.width();
            float rectHeight = clickRect.height();
            ReaderParams params = reader.getRenderParams();
            int topPadding = DensityUtils.dpToPx(reader.getContext(), params.getTopPadding() + params.getTitleHeight());
            int bottomPadding = DensityUtils.dpToPx(reader.getContext(), params.getBottomPadding());
            // The usable height is the page height minus the top padding and title and the bottom
            // padding, each converted from dp to px.
            int visibleScreenHeight = params.getPageHeight() - topPadding - bottomPadding;
            float screenWidth = params.getPageWidth();
            float maxWidth = screenWidth * 0.8f;
            float maxHeight = visibleScreenHeight * 0.8f;
            // A rect wider than 80% of the page and taller than 80% of the usable height is not a
            // link. For example, with a 1080-px page and 1620 px usable height, the limits are 864
            // x 1296, so a 900 x 1300 rect returns false and a 900 x 400 rect passes.
            if (rectWidth > maxWidth && rectHeight > maxHeight) {
                return false;
            }
            // When ClickUtils.isFastClick() is true, the rect is moved down by the status bar
            // offset in place; the tap is consumed either way.
            if (ClickUtils.isFastClick()) {
                clickRect.top += offset;
                clickRect.bottom += offset;
            }
            return true;
        }
        return false;
    }

    public String resolveFontPath(String fileName) {
        throw null;
    }

    @Deprecated
    public boolean applyFontPaths(String primary, String secondary, String tertiary) {
        // Returns the result of settings.replaceFont, or false when no settings are set.
        if (settings != null) {
            return settings.replaceFont(primary, secondary, tertiary);
        }
        return false;
    }

    public void onRenderReady() {
        throw null;
    }

    /**
     * Starts loading the book. With preload, the current chapter first shows a loading page.
     * prepareBookLoad resets the draw-type report, performance steps are recorded, and the model
     * loads with the wrapped listener. The result comes back through listener.onLoadFinish or
     * onReadError.
     */
    public void openBook(boolean preload, ReadController controller) {
        if (controller != null) {
            controller.getPageIndex();
        }
        if (preload) {
            showLoadingPage(bookInfo.getCurrentChapterIndex());
        }
        prepareBookLoad();
        if (controller != null) {
            controller.getPageIndex();
        }

        if (listener != null) {
            ReaderPerformanceStat.getInstance().recordStep("step_load_book");
            ReaderPerformanceStat.getInstance().beginEntry("s_open_book");
        }

        if (bookModel != null) {
            bookModel.loadChapter(controller, ProxyUtils.weakProxy(this.listener));
        }
    }

    /**
     * Answers the insert-rule listener that initReader registers on the insert config.
     */
    public boolean shouldInsertPage(ReadController controller, @NonNull InsertPageRule pageInfoIndex) {
        throw null;
    }

    /** Before a (re)load: the draw type of the chapter shown is reported afresh for the new book. */
    public void prepareBookLoad() {
        // Restores the "nothing reported" pair, so the next notifyChapterInfoRefresh calls
        // onPageDrawTypeChanged even if the chapter and type match the previous book.
        lastChapterIndex = Integer.MIN_VALUE;
        lastDrawType = null;
    }

    protected void setupReader(Context context) {
        throw null;
    }

    public boolean checkPageDrawable(ReadController readController) {
        // Without a page manager nothing is drawable; otherwise the page manager, as a
        // PageChecker, decides.
        if (pageManager == null) {
            return false;
        }
        PageChecker checker = (PageChecker) pageManager;
        return checker.canDraw(readController);
    }

    protected OnReadViewEventListener.ClickAction getScrollClickAction(int x, int y, int width, int height) {
        throw null;
    }

    protected OnReadViewEventListener.ClickAction getClickAction(int x, int y, int width, int height) {
        throw null;
    }

    public void loadBookmarkPage(ReadController readController) {
        if (reader == null) {
            return;
        }
        // An invalid controller is replaced by one built from the reader's current bookmark, so
        // the request always targets a real position.
        if (readController.isInvalid()) {
            readController = ReadController.create(reader.getReadController(), reader.getBookmark());
        }
        // Caches are cleared before the request so stale pages and draw types of the old position
        // are not reused.
        resetReadState();
        readController.getPageIndex();
        bookModel.requestChapter(readController, ProxyUtils.weakProxy(listener));
    }

    public void loadBookData() {
        // Asks the model for the catalog; the result arrives through the same listener as book
        // loads.
        bookModel.requestCatalog(ProxyUtils.weakProxy(listener));
    }

    /**
     * Sets the draw type of a chapter after its content request ends. The first check that holds
     * wins. On failure the order is off-shelf, pay, web last page, then a fail page, followed by a
     * repaint. On success the order is off-shelf, pay, then content, with no repaint.
     */
    public void drawChapterPage(ReadController readController, boolean isSuccess, ChapterInfo chapterInfo) {
        if (reader == null) {
            return;
        }
        reader.getReadController().getReaderConfig().getCurrentChapterIndex();
        int index = readController.getChapterIndex();
        ChapterInfo chapter2 = bookInfo.getChapterInfo(index);
        AbstractPageInfoBuilder pageBuilder = (AbstractPageInfoBuilder) pageManager;
        if (!isSuccess) {
            // Every non-content outcome calls notifyCurrentChapterChanged; the content outcome on
            // success does not.
            if (isChapterOffShelf(chapter2)) {
                pageBuilder.cachePageType(index, PageDrawTypeEnum.DRAW_CONTENT_OFF_SHELF_PAGE_TYPE);
                notifyCurrentChapterChanged(readController);
            } else if (isPayChapter(chapter2)) {
                pageBuilder.cachePageType(index, PageDrawTypeEnum.DRAW_PAY_PAGE_TYPE);
                notifyCurrentChapterChanged(readController);
            } else if (isWebBookLastPage(index)) {
                pageBuilder.cachePageType(index, PageDrawTypeEnum.DRAW_WEBBOOK_LAST_PAGE_TYPE);
                notifyCurrentChapterChanged(readController);
            } else {
                PageDrawTypeEnum drawType = null;
                // A failed chapter in a loaded book shows a content-fail page; before the book has
                // loaded it shows a book-fail page. For example, chapter 3 failing after a
                // successful open gives DRAW_CONTENT_FAIL_PAGE_TYPE.
                if (bookInfo.isBookLoaded()) {
                    drawType = PageDrawTypeEnum.DRAW_CONTENT_FAIL_PAGE_TYPE;
                } else {
                    drawType = PageDrawTypeEnum.DRAW_BOOK_FAIL_PAGE_TYPE;
                }
                pageBuilder.cachePageType(index, drawType);
                notifyCurrentChapterChanged(readController);
                Objects.toString(drawType);
            }
            if (reader != null) {
                reader.updatePageContent(readController);
            }
        } else {
            if (isChapterOffShelf(chapter2)) {
                pageBuilder.cachePageType(index, PageDrawTypeEnum.DRAW_CONTENT_OFF_SHELF_PAGE_TYPE);
                notifyCurrentChapterChanged(readController);
            } else if (isPayChapter(chapter2)) {
                pageBuilder.cachePageType(index, PageDrawTypeEnum.DRAW_PAY_PAGE_TYPE);
                notifyCurrentChapterChanged(readController);
            } else {
                pageBuilder.cachePageType(index, PageDrawTypeEnum.DRAW_CONTENT_PAGE_TYPE);
            }
        }
    }


    public boolean isWebBookLastPage(int chapterIndex) {
        // Uses the model's canPreload answer as the "last web page" test; without a model this is
        // false.
        if (bookModel == null) {
            return false;
        }
        return bookModel.canPreload(chapterIndex);
    }

    public void jumpToChapterIndex(int chapterIndex) {
        // Asks the reader's controller to prepare the given chapter; there is no effect without a
        // reader.
        if (reader == null) {
            return;
        }
        if (readView == null) {
            reader.getReadController().prepareChapter(chapterIndex);
        } else {
            reader.getReadController().prepareChapter(chapterIndex);
        }
    }

    public void jumpToMarkInfo(ReadController readController) {
        if (reader == null) {
            return;
        }
        // Jumps the reader to the given controller's position; there is no effect without a
        // reader.
        reader.jumpMarkInfo(readController);
        readController.getClass();
    }

    /**
     * Always caches a loading type for the chapter, but repaints only when it is the chapter being
     * shown, hiding the status bar and settings menu first. Marking chapter 8 while chapter 7 is
     * shown only updates the cache.
     */
    public void showLoadingPage(int chapterIndex) {
        if (reader == null) {
            return;
        }
        int currentIndex = reader.getReadController().getReaderConfig().getCurrentChapterIndex();
        ((AbstractPageInfoBuilder) pageManager).cachePageType(chapterIndex, PageDrawTypeEnum.DRAW_LOADING_PAGE_TYPE);
        if (currentIndex != chapterIndex) {
            return;
        }
        settings.applyStatusVisibility(false);
        if (readView != null) {
            ((DalmeRiaView) readView).hideSettingMenu();
        }
        reader.updatePageContent();
    }

    public boolean isChapterOffShelf(ChapterInfo chapterInfo) {
        // A null chapter counts as on shelf.
        return chapterInfo != null && !chapterInfo.isOnShelf();
    }

    public boolean isBookDataReady() {
        return bookModel.isEnabled();
    }

    /**
     * Returns the saved reading percentage as a fraction, or -1 when none can be used. For
     * example, "42.5" gives 0.425, while a missing, empty or unparsable value gives -1.
     */
    public float getLastReadProgress() {
        // A disabled model with a non-empty catalog turns saved progress off for good, through
        // useSavedProgress.
        if (!bookModel.isEnabled() && !bookInfo.isEmptyCatalogList()) {
            useSavedProgress = false;
            return -1.0f;
        }
        if (!useSavedProgress) {
            return -1.0f;
        }
        BookProgressData progressData = bookInfo.getBookProgressData();
        if (progressData == null) {
            return -1.0f;
        }
        String progress = progressData.getLastProgress();
        if (TextUtils.isEmpty(progress)) {
            return -1.0f;
        }
        float value;
        try {
            value = Float.parseFloat(progress);
        } catch (NumberFormatException e) {
            return -1.0f;
        }
        return (value / 100.0f);
    }

    /**
     * Returns 1 to turn to the next page and 2 to turn to the previous page.
     */
    @Override
    public int resolveClickAction(int screenWidth, int screenHeight, int screenW, int screenH) {
        OnReadViewEventListener.ClickAction action;
        // 3 is the do-nothing result, returned while the controller reports isPageReady or within
        // 100 ms of its last update. A tap 50 ms after an update therefore gives 3.
        int type = 3;

        if (reader.getReadController().isPageReady()) {
            return type;
        }
        long lastUpdateTime = reader.getReadController().getLastUpdateTime();
        long viewSkewTime = System.currentTimeMillis() - lastUpdateTime;
        if (viewSkewTime < 100) {
            return 3;
        }

        // Page-turn mode 5 uses the scroll layout of tap zones; other modes use the paged one.
        if (reader.getPageTurnMode() == 5) {
            action = getScrollClickAction(screenWidth, screenHeight, screenW, screenH);
        } else {
            action = getClickAction(screenWidth, screenHeight, screenW, screenH);
        }
        // A menu tap gives 3 and opens the main menu for the current page. A previous-page tap
        // gives 2, but 1 in full screen, so every page tap then moves forward. An unrecognised
        // action gives 4.
        if (action == OnReadViewEventListener.ClickAction.MENU) {
            type = 3;
            if (readView != null) {
                ((DalmeRiaView) readView).showMainMenuForCurrentPage();
            }
        } else if (action == OnReadViewEventListener.ClickAction.PREV_PAGE) {
            type = 2;
            if (settings.getReaderSettings().isFullScreen()) {
                type = 1;
            }
        } else if (action == OnReadViewEventListener.ClickAction.NEXT_PAGE) {
            type = 1;
        } else {
            type = 4;
        }
        return type;
    }

    /**
     * Builds a new reader for the book chosen in setReadBookInfo and wires it to this presenter.
     * Insert rules and SDK directories are set before the reader is made. Settings, the page
     * loader and params are in place before reader.init. The data model is created last, from the
     * initialized reader, and gets the book info.
     */
    public void initReader() throws InitEngineException {
        ReaderPerformanceStat.getInstance().beginEntry("s_init_wx_reader");
        ReaderController controller = bookEngine.createSettings();

        // Each insert-rule check the SDK makes is passed to shouldInsertPage.
        bookEngine.getInsertConfig().addInsertListener(new InsertRuleChecker() {
            @Override
            public boolean matches(ReadController readController, InsertPageRule pageInfoIndex) {
                return shouldInsertPage(readController, pageInfoIndex);
            }

        });
        PageInsertConfig insertConfig = bookEngine.getInsertConfig();

        // Rich paragraphs are inserted only in scroll mode. Volume headers follow the volume
        // setting and default to on when settings or their bean are missing.
        boolean richParagraph = false;
        boolean volumeHeader = true;
        if (settings != null) {
            ReaderSettings settingsBean = settings.getReaderSettings();
            if (settingsBean != null) {
                boolean isVolumeMode = settingsBean.isVolumeEnabled();
                boolean isScrollMode = settingsBean.getPageTurningMode() == PageTurningMode.MODE_SCROLL.ordinal();
                richParagraph = isScrollMode;
                volumeHeader = isVolumeMode;
            }
        }
        insertConfig.setInsertItems(bookInfo.getAppendElementInfoList(volumeHeader, richParagraph));
        insertConfig.setInsertRules(bookInfo.getInsertPageInfo(volumeHeader));
        SdkConfig.bookDir = FileDirs.getBookDir();
        SdkConfig.cacheDir = FileDirs.getCacheDir();
        IReaderView readerView = null;

        // When rebuilding, the previous reader's init and render params are kept so the new reader
        // keeps the same layout, and the old book is closed first.
        if (reader != null) {
            renderParams = reader.getRenderParams();
            initParam = reader.getInitParam();
            reader.closeBook();
        }
        if (readView != null) {
            readerView = readView.getReadView();
        }
        reader = new Reader(this.context, readerView, controller);
        reader.registerParamObserver(this);
        // Click strategies are registered only when there is a view to receive taps.
        if (readerView != null) {
            reader.setPageClickStrategy(this);
            reader.setContentClickStrategy(this);
        }
        reader.registerCallback(this);
        lifecycleHelper = new LifecycleHelper(reader, this);
        // setupReader runs after the reader and lifecycle helper exist and before settings are
        // initialized.
        setupReader(this.context);
        settings.registerSettingsListener(this);
        if (pageHelper != null) {
            pageHelper.bindSettings(settings.getReaderSettings());
        }
        settings.initialize();
        settings.setAfterResize(new Runnable() {
            @Override
            public void run() {
                WxReaderPresenter.this.settings.getClass();
            }
        });
        ImageLoader imageLoader = null;
        // Type 4 books use BookImageLoader, type 5 use LocalImageLoader with the context, and
        // every other type uses NetworkImageLoader.
        if (bookInfo.getType() == 4) {
            imageLoader = new BookImageLoader(bookInfo);
        } else if (bookInfo.getType() == 5) {
            imageLoader = new LocalImageLoader(this.context, bookInfo);
        } else {
            imageLoader = new NetworkImageLoader();
        }
        // The animator is attached to the controller before reader.init. Its load callback is set
        // afterwards.
        ChapterLoader animator = new ChapterLoader(reader, imageLoader);
        ((ReaderPageController) controller).setPageLoader(animator);
        // Params carried over from an earlier reader take precedence; settings build them only on
        // the first init.
        if (initParam == null) {
            initParam = settings.createInitParam();
        }
        if (renderParams == null) {
            renderParams = settings.buildRenderParams();
        }
        reader.init(initParam, renderParams);
        // The controller keeps the animator as set, while a page-turning controller shows its
        // pages through a page loader of its own.
        animator.setLoadCallback(new ChapterLoadResultHolder(this));
        if (readerView != null) {
            readerView.setResizeScreenHandler(settings.getResizeListener());
        }
        // Only type 5 books get a font listener on fontHandler.
        if (bookInfo.getType() == 5) {
            FontResourceListener fontListener = new FontResourceListener(this);
            fontHandler.setFontListener(fontListener);
        }
        // The model is created after reader.init so it receives an initialized reader; setBookInfo
        // requires a model built on BaseReadDataModel.
        bookModel = bookEngine.createDataModel(reader, this);
        ReadBookInfo info = bookInfo;
        BookInfo2 config = loadConfig;
        ((BaseReadDataModel) bookModel).setBookInfo(info, config);
        // Page-turn mode is applied from settings only when a view exists.
        if (readerView != null) {
            settings.refreshPageTurnMode();
        }
        ReaderPerformanceStat.getInstance().endEntry("s_init_wx_reader");
    }

    public void applySettings(View view, boolean isFixedFontSize, boolean isVolumeAnim, boolean isChapterAnim) {
        if (settings != null) {
            settings.attachContentView(view, isFixedFontSize, isVolumeAnim, isChapterAnim);
        }
    }

    public ReadSettingsBean getSettings() {
        return settings;
    }

    /**
     * Switches the presenter to a new book and picks its reader factory. A reader left from a
     * previous book is destroyed first. Types 1 to 5 map to EPUB, catalog, DalmeRia, chapter and
     * web factories. Any other type leaves bookEngine null and returns false, for example 3 gives
     * DalmeRiaFactory and 6 gives false.
     */
    public boolean setReadBookInfo(@NonNull ReadBookInfo tbNovel) {
        loadConfig = BookInfoFactory.create(tbNovel);
        if (bookInfo != null && reader != null) {
            reader.onDestroy();
        }
        if (pageHelper != null) {
            pageHelper.bindBook(tbNovel);
        }
        bookInfo = tbNovel;
        ReaderBookFactory factory = null;
        if (bookInfo != null) {
            ReaderBookFactory factory2 = null;
            switch (tbNovel.getType()) {
                case 1:
                    factory2 = new EpubReaderFactory(this.context, bookInfo);
                    break;
                case 2:
                    factory2 = new CatalogReaderFactory(this.context, bookInfo);
                    break;
                case 3:
                    factory2 = new DalmeRiaFactory(this.context, bookInfo);
                    break;
                case 4:
                    factory2 = new ChapterReaderFactory(this.context, bookInfo);
                    break;
                case 5:
                    factory2 = new WebReaderFactory(this.context, bookInfo);
                    break;
            }
            factory = factory2;

        }
        bookEngine = factory;
        return factory != null;
    }

    public ReaderDataModel getBookModel() {
        return bookModel;
    }

    public ReadBookInfo getBookInfo() {
        return bookInfo;
    }

    public void setReadViewInteractive(boolean interactive) {
        if (readView != null) {
            ((DalmeRiaView) readView).hideCatalog(interactive);
        }
    }

    public ExtensionStyle getReadViewHelper() {
        return readViewHelper;
    }

    public void onBookReadyRefresh() {
        // Sets the static settings flag and hides the settings menu on the host view.
        ReadSettingsBean.setFlag();
        if (readView != null) {
            ((DalmeRiaView) readView).hideSettingMenu();
        }
    }

    public CatalogCallbacks getReadDataListener() {
        return readDataListener;
    }

    public void setReadDataListener(CatalogCallbacks listener) {
        readDataListener = listener;
    }

    public Reader getReader() {
        return reader;
    }

    public PageInfoSource getPageManager() {
        return pageManager;
    }

    @Override
    public void updateParams(@NonNull ReaderParams readerParams) {
        // Any change to reader params is forwarded to the extension style helper.
        readViewHelper.onParamsChanged();
    }

    public boolean hasReadView() {
        return readView != null;
    }

    /** Back in front: a page turn the reader blocked for itself (a held link) is allowed again. */
    public void resumeReading() {
        if (reader != null) {
            reader.enablePageTurn();
        }
    }

    /**
     * Runs the success path of onBookLoadResult.
     */
    public void onLoadBookSucceeded() {
        onBookLoadResult(true);
    }

    /**
     * The exception only selects the failure path; its details are not used.
     */
    public void onLoadBookFailed(ReadSdkException readSdkTechException) {
        onBookLoadResult(false);
    }

    /**
     * Clears the read controller's cache, pauses the model and clears the page-type cache.
     * bookModel must already exist.
     */
    public void resetReadState() {
        if (reader != null) {
            reader.getReadController().clearCache();
        }
        bookModel.onPause();
        if (pageManager != null) {
            ((AbstractPageInfoBuilder) pageManager).clearCache();
        }
    }

    /**
     * The second argument passed to setPageTurningMode is true; there is no effect without
     * settings.
     */
    public void setReadMode(int settingValue) {
        if (settings != null) {
            settings.getReaderSettings().setPageTurningMode(settingValue, true);
        }
    }

    public void refreshReadView() {
        if (readView != null) {
            ((DalmeRiaView) readView).hideSettingMenu();
        }
    }

    // Called only for the first load result after the book is opened.
    protected void onFirstLoad(boolean isSuccess) {
        throw null;
    }

    /**
     * Restores the screen timeout saved on resume. The lifecycle helper is told whether the host
     * activity is finishing, which needs a host view.
     */
    public void onPause() {
        if (reader != null) {
            reader.onPause();
        }
        if (settings != null) {
            ReaderSettings appSettings = settings.getReaderSettings();
            if (appSettings != null) {
                appSettings.restoreScreenTimeout();
            }
        }

        if (lifecycleHelper != null) {
            ReaderViewHost readViewHost = readView;
            if (readViewHost != null) {
                lifecycleHelper.onPause(readViewHost.getActivity().isFinishing());
            }
        }
    }

    /**
     * Before resuming the reader, an open book gets its page-turn flag recomputed: 18 in scroll
     * mode for books not of type 3, otherwise 3. The reader then checks whether its render params
     * must change. Any exception from that block is caught so the rest of the resume still runs.
     */
    public void onResume() {
        try {
            if (reader != null) {
                if (reader.isBookOpen()) {
                    int flag = settings.getReaderSettings().getPageTurningMode();
                    if (PageTurningMode.MODE_SCROLL.ordinal() == flag && bookInfo.getType() != 3) {
                        flag = 18;
                    } else {
                        flag = 3;
                    }
                    initParam.setPageTurnFlag(flag);
                    reader.checkNeedChangeRenderParams(renderParams, initParam);
                }
            }
        } catch (Exception e) {
        }
        if (reader != null) {
            reader.onResume();
        }
        onPageSettingsResume();
        // Page turns are re-enabled only when auto-turn is not running.
        if (!isAutoTurning()) {
            resumeReading();
        }
        if (lifecycleHelper != null) {
            lifecycleHelper.onResume();
        }
        if (settings != null) {
            settings.onResume();
        }
    }

    /**
     * Saves the current screen timeout through the reader settings, so onPause can restore it.
     */
    public void onPageSettingsResume() {
        if (settings != null) {
            ReaderSettings appSettings = settings.getReaderSettings();
            if (appSettings != null) {
                appSettings.saveScreenTimeout();
            }
        }
    }

    public WebNovelFontHandler getFontHandler() {
        return fontHandler;
    }

    public boolean isTitleHead(ReadController readController) {
        // A position the model calls invalid is drawn as a title head page.
        if (bookModel == null) {
            return false;
        }
        return bookModel.isInvalidPosition(readController);
    }

    public boolean isChapterOffShelfAt(int chapterIndex) {
        return isChapterOffShelf(bookInfo.getChapterInfo(chapterIndex));
    }

    /**
     * Chooses how a chapter page is drawn before its content is shown. The first test that holds
     * wins: title head, web last page, needs loading, off-shelf, then the ordinary case. In the
     * ordinary case a host view registers a loaded callback, and a pay chapter is switched to the
     * pay page.
     */
    public void drawPage(ReadController readController, PageLoader.LoadCallback loadComplete) {
        int chapterIndex = readController.getChapterIndex();
        AbstractPageInfoBuilder pageBuilder = (AbstractPageInfoBuilder) pageManager;
        if (isTitleHead(readController)) {
            pageBuilder.cachePageType(chapterIndex, PageDrawTypeEnum.DRAW_TITLE_HEAD_PAGE_TYPE);
        } else if (isWebBookLastPage(chapterIndex)) {
            pageBuilder.cachePageType(chapterIndex, PageDrawTypeEnum.DRAW_WEBBOOK_LAST_PAGE_TYPE);
        } else if (needsLoading(chapterIndex)) {
            // The loading page is shown before loading by index, and ChapterLoadCallback carries
            // loadComplete and the controller to the result.
            showLoadingPage(readController.getChapterIndex());
            ((BaseReadDataModel) this.bookModel).loadChapterByIndex(readController.getChapterIndex(),
                    new ChapterLoadCallback(this, loadComplete, readController));
        } else if (isChapterOffShelfAt(chapterIndex)) {
            pageBuilder.cachePageType(chapterIndex, PageDrawTypeEnum.DRAW_CONTENT_OFF_SHELF_PAGE_TYPE);
            notifyCurrentChapterChanged(readController);
        } else {
            if (readView != null && bookModel != null) {
                bookModel.onChapterLoaded(readController.getChapterIndex(), new ChapterLoadResult() {
                    @Override
                    public void onLoaded(ChapterInfo info, boolean success) {
                        if (reader == null) {
                            return;
                        }
                        // loadComplete is called from runAfterTurnEnd rather than directly, and is
                        // skipped when it is null or the reader is gone.
                        reader.runAfterTurnEnd(new Runnable() {
                            @Override
                            public void run() {
                                if (loadComplete != null) {
                                    if (success) {
                                        loadComplete.onSuccess();
                                    } else {
                                        loadComplete.onFail();
                                    }
                                }
                            }
                        });
                    }
                });
            }
            // Checked even after the loaded callback is registered, so a chapter that needs buying
            // shows the pay page.
            if (isPayChapter(bookInfo.getChapterInfo(readController.getChapterIndex()))) {
                pageBuilder.cachePageType(chapterIndex, PageDrawTypeEnum.DRAW_PAY_PAGE_TYPE);
                notifyCurrentChapterChanged(readController);
            }
        }
    }

    /** The chapter shown is paginated in full: the book's chapter info keeps its page count. */
    public void onChapterFullyLoaded(int chapterIndex) {
        ChapterInfo info = bookInfo.getChapterInfo(chapterIndex);
        // Only AuthorChapterInfo chapters keep a page count; others are left unchanged.
        if (info instanceof AuthorChapterInfo && reader != null) {
            ((AuthorChapterInfo) info).setPageCount(reader.getCurrentChapterPageCount());
        }
    }

    public void onStop() {
        if (reader != null) {
            reader.onStop();
        }
    }

    public boolean jumpToPage(String url, MotionEvent event) {
        // Returns true in all cases; the jump happens only when ClickUtils.isFastClick() is true.
        if (ClickUtils.isFastClick()) {
            reader.jumpSpecifiedPage(url);
        }
        return true;
    }

    public boolean isAutoTurning() {
        return reader != null && reader.isAutoTurn();
    }

    public AutoTurnAnimation startAutoTurn() {
        // Requires a reader; unlike exitAutoTurn, it and pauseAutoTurn and resumeAutoTurn do not
        // check for null.
        return reader.startAutoTurn();
    }

    public void pauseAutoTurn() {
        reader.pauseAutoTurn();
    }

    public void exitAutoTurn() {
        if (reader == null) {
            return;
        }
        reader.exitAutoTurn();
    }

    public void resumeAutoTurn() {
        reader.resumeAutoTurn();
    }

    /**
     * Runs on each page change. It records the chapter at the reader's current position, updates
     * the status bar, and reports a chapter as fully paginated when both its head and tail state
     * are 2.
     */
    public void notifyChapterInfoRefresh() {
        if (reader == null) {
            return;
        }
        ReadController current = ReadController.of(reader.getReadController().getReaderConfig().getCurrentReadPosition());
        int chapterIndex = current.getChapterIndex();
        // The book's current chapter index changes only when that chapter is known to the book
        // info.
        if (bookInfo.getChapterInfo(chapterIndex) != null) {
            bookInfo.setCurrentChapterIndex(chapterIndex);
        }
        updatePageDrawState();
        int headState = current.getHeadState();
        int tailState = current.getTailState();
        if (headState == 2 && tailState == 2) {
            onChapterFullyLoaded(chapterIndex);
        }
        // A report goes out when the chapter or its draw type differs from the last one. Staying
        // on chapter 4 content sends nothing; chapter 4 changing from loading to content sends one
        // report. Without a page manager only chapter changes are reported, with a null type.
        if (pageManager != null) {
            PageDrawTypeEnum drawType = ((AbstractPageInfoBuilder) pageManager).getPageDrawType(chapterIndex);
            if (lastChapterIndex != chapterIndex || lastDrawType != drawType) {
                onPageDrawTypeChanged(chapterIndex, drawType);
                lastChapterIndex = chapterIndex;
                lastDrawType = drawType;
            }
        } else if (lastChapterIndex != chapterIndex) {
            onPageDrawTypeChanged(chapterIndex, null);
            lastChapterIndex = chapterIndex;
        }
    }

    /**
     * The status bar is shown only for content and title-head pages and hidden on loading, pay,
     * fail and other pages. With no page info, chapter 0 is used.
     */
    public void updatePageDrawState() {
        if (reader == null) {
            return;
        }
        ReadPageInfo info = reader.getCurrentChapterInfo();
        int chapterIndex = info == null ? 0 : info.getChapterIndex();
        PageDrawTypeEnum type = ((AbstractPageInfoBuilder) pageManager).getPageDrawType(chapterIndex);
        if (type == PageDrawTypeEnum.DRAW_CONTENT_PAGE_TYPE || type == PageDrawTypeEnum.DRAW_TITLE_HEAD_PAGE_TYPE) {
            settings.applyStatusVisibility(true);
        } else {
            settings.applyStatusVisibility(false);
        }
        if (readView != null) {
            ((DalmeRiaView) readView).hideSettingMenu();
        }
    }

    public void clearModel() {
        if (bookModel != null) {
            bookModel.clear();
        }
    }

    /**
     * Releases everything this presenter built. The reader is unregistered from param and callback
     * events before it is destroyed and set to null, so no callback can reach this presenter
     * afterwards. Then the read data listener, settings and model are destroyed and TaskCleaner is
     * released.
     */
    public void onDestroy() {
        if (lifecycleHelper != null) {
            lifecycleHelper.release();
        }
        if (reader != null) {
            reader.unregisterParamObserver(this);
            reader.unregisterCallback(this);
            reader.onDestroy();
            reader = null;
        }
        if (readDataListener != null && bookInfo != null) {
            ((NovelReadDataListenerImpl) readDataListener).destroy(bookInfo);
        }
        if (settings != null) {
            settings.onDestroy();
        }
        if (bookModel != null) {
            bookModel.onDestroy();
        }
        TaskCleaner.release();
    }

    public List<CatalogInfo> getCatalogList() {
        return bookInfo.getCatalogInfoList();
    }

    public boolean isCurrentPageContent() {
        if (reader == null) {
            return false;
        }
        // With no page info, chapter 0 is checked.
        ReadPageInfo info = reader.getCurrentChapterInfo();
        int chapterIndex = info == null ? 0 : info.getChapterIndex();
        return ((AbstractPageInfoBuilder) pageManager).getPageDrawType(chapterIndex) == PageDrawTypeEnum.DRAW_CONTENT_PAGE_TYPE;
    }

    /**
     * True only when the model exists, reports isPageReady for the chapter, and either the book is
     * free or the model can preload that chapter.
     */
    public boolean needsLoading(int chapterIndex) {
        if (bookModel == null) {
            return false;
        }
        if (!bookModel.isPageReady(chapterIndex)) {
            return false;
        }
        isReadingAllowed();
        return isReadingAllowed() || bookModel.canPreload(chapterIndex);
    }

    public boolean isChapterDownloaded(int chapterIndex) {
        if (bookModel == null) {
            return false;
        }
        return bookModel.isChapterDownloaded(chapterIndex);
    }


    /**
     * Applies a web novel content result to its chapter and resets the reader around it. The
     * chapter is looked up by the summary's getAuthor() value, first through getChapterInfo and
     * then by matching source ids in the chapter list. Nothing happens when no chapter matches or
     * the chapter's author-say URL already equals the summary's cover URL.
     */
    public void jumpToChapterTarget(ContentResult loadResult) {
        if (loadResult == null) {
            return;
        }
        if (loadResult.getSummary() == null) {
            return;
        }
        NovelSummary novelSummary = loadResult.getSummary();
        AuthorChapterInfo loadChapter = (AuthorChapterInfo) bookInfo.getChapterInfo(novelSummary.getAuthor());
        loadResult.getSummary().getClass();
        Objects.toString(loadChapter);
        if (loadChapter == null && bookInfo.getChapterList() != null) {
            Collection<ChapterInfo> chapterInfoCollection = bookInfo.getChapterList().values();
            Iterator<ChapterInfo> iterator = chapterInfoCollection.iterator();
            while (iterator.hasNext()) {
                ChapterInfo info = iterator.next();
                if (TextUtils.equals(novelSummary.getAuthor(), info.getSourceId())) {
                    loadChapter = (AuthorChapterInfo) info;
                    loadChapter.toString();
                    break;
                }
            }
        }
        if (loadChapter == null) {
            return;
        }
        if (TextUtils.equals(loadChapter.getAuthorSayUrl(), novelSummary.getCoverUrl())) {
            return;
        }
        BookChapterFacade.getInstance().applyWebNovelData(loadResult, loadChapter, bookInfo, null);

        // The model stores the updated chapter only when its next-chapter URL differs from the
        // summary's status value; this requires a WebBookDataModel.
        if (!TextUtils.equals(loadChapter.getNextChapterUrl(), novelSummary.getStatus())) {
            ((WebBookDataModel) bookModel).putChapter(loadChapter.getChapterIndex(), loadChapter);
        }

        // The current bookmark is read before the caches are cleared, so the same bookmark can be
        // removed from the controller afterwards.
        Bookmark tmpBookmark = reader.getBookmark();
        reader.getReadController().clearCache();
        reader.getReadController().clearDrawnMarkInfo();
        reader.getReadController().recycle();
        reader.getReadController().removeBookmark(tmpBookmark);
        AuthorChapterInfo chapter = loadChapter;
        // The extra data is saved on the tracker service's thread, keyed by the MD5 of the chapter
        // cid and the result id. With a book id it is saved twice, once under an empty id and once
        // under the book id; without one it is saved once under "".
        ServiceLocator.get(TrackerService.class).post(new Runnable() {

            @Override
            public void run() {
                String bookId;
                if (TextUtils.isEmpty(bookInfo.getBookId())) {
                    bookId = "";
                } else {
                    bookId = bookInfo.getBookId();
                    BookChapterFacade.getInstance().saveBookExtra(bookInfo.getUserId(), "", Md5Utils.stringMd5(chapter.getCid(), false), loadResult.getId());
                }
                BookChapterFacade.getInstance().saveBookExtra(bookInfo.getUserId(), bookId, Md5Utils.stringMd5(chapter.getCid(), false), loadResult.getId());
            }
        });
    }



    public void reloadBook() {
        // Resetting firstLoad makes onFirstLoad run again for this reload. openBook then shows a
        // loading page and loads without a controller.
        firstLoad = true;
        if (readView != null) {
            readView.getClass();
        }
        openBook(true, null);
    }
}
