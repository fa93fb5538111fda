/*
 * Drives one reading session. It joins the reader engine (reader and its ReadController), the host
 * view (readerView, cast to DalmeRiaView for view work), the facade readerDataManager taken from
 * the DalmeRia, and the settings, progress and statistics helpers. The constructor builds the
 * listeners and the update callback. initBook then sets the book, picks its data provider and page
 * handler. initReader, which reads that book, registers the page, header and footer creators and
 * opens the statistics. Engine callbacks such as onCurrentPageChanged, onChapterShow and
 * onPageRead rebuild the shared readingReport, feed the time tracker and post lifecycle events
 * through TaskRunner, while slow book and catalog work is posted through TrackerService.
 */
package com.norveza.novel.platform.reader.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.bean.Bookmark;
import com.bravadex.android.readsdk.bean.ChapterData;
import com.bravadex.android.readsdk.bean.ContentBlock;
import com.bravadex.android.readsdk.bean.DefaultBookmark;
import com.bravadex.android.readsdk.bean.InsertPageRule;
import com.bravadex.android.readsdk.bean.ReaderElement;
import com.bravadex.android.readsdk.bean.TextPosition;
import com.bravadex.android.readsdk.controller.MarkInfo;
import com.bravadex.android.readsdk.controller.PagePosition;
import com.bravadex.android.readsdk.controller.ReadPosition;
import app.reader.core.ReaderController;
import com.bravadex.android.readsdk.exception.BookEmptyException;
import com.bravadex.android.readsdk.exception.InitEngineException;
import com.bravadex.android.readsdk.exception.LocalFileNotFoundException;
import com.bravadex.android.readsdk.exception.NotSupportedFormatException;
import com.bravadex.android.readsdk.exception.ReadParserException;
import com.bravadex.android.readsdk.exception.ReadSdkException;
import com.bravadex.android.readsdk.extension.anim.PageAnimation;
import com.bravadex.android.readsdk.extension.appendelement.InsertContentBlockView;
import com.bravadex.android.readsdk.page.PageIndexResolver;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;
import com.bravadex.android.readsdk.view.reader.page.ReadPageView;
import com.bririlin.browser.R;
import com.norveza.android.reader.WxReaderPresenter;
import com.norveza.android.reader.bean.BookProgressData;
import com.norveza.android.reader.bean.CatalogInfo;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.NovelPayInfo;
import com.norveza.android.reader.bean.PayInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.bean.TextChapterInfo;
import com.norveza.android.reader.bean.WebNovelRecommendInfo;
import com.norveza.android.reader.contants.PageTurningMode;
import com.norveza.android.reader.listener.OnReadViewEventListener;
import com.norveza.android.reader.listener.OnReadViewEventListener.ClickAction;
import com.norveza.android.reader.page.PageDrawTypeEnum;
import com.norveza.android.reader.performance.ReaderPerformanceStat;
import com.norveza.android.reader.settings.ReadSettingsBean;
import com.norveza.novel.platform.reader.BookTypeHelper;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.novel.platform.reader.DalmeRia;
import com.norveza.novel.platform.reader.DalmeRiaView;
import com.norveza.novel.platform.reader.ReaderEventListener;
import com.norveza.novel.platform.reader.ReaderStatConstants;
import com.norveza.novel.platform.reader.ReaderStateNotifier;
import com.norveza.novel.platform.reader.TraditionalSimplifiedTip;
import com.norveza.novel.platform.reader.TraditionalToSimplified;
import com.norveza.novel.platform.reader.business.chapter.ChapterExtraInfoPresenter;
import com.norveza.novel.platform.reader.business.paragraph.bean.ParagraphInfo;
import com.norveza.novel.platform.reader.business.paragraph.presenter.BookParagraphInfoPresenter;
import com.norveza.novel.platform.reader.constant.BookErrorType;
import com.norveza.novel.platform.reader.footerheader.ReaderViewHolder;
import com.norveza.novel.platform.reader.page.AbstractPageInfoBuilder;
import com.norveza.novel.platform.reader.preloader.DalmeRiaDataPreLoader;
import com.norveza.novel.platform.reader.progress.NovelReadDataListenerImpl;
import com.norveza.novel.platform.reader.progress.ReaderProgressHandler;
import com.bravadex.android.readsdk.select.LongPressSelectComponent;
import com.norveza.novel.platform.reader.setting.DalmeRiaSettings;
import com.norveza.novel.platform.reader.setting.IGarreMexView;
import com.norveza.novel.platform.reader.statistic.OpenBookErrorStat;
import com.norveza.novel.platform.reader.statistic.ReadChapterTracker;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.novel.platform.reader.statistic.ReadSessionInfo;
import com.norveza.novel.platform.reader.statistic.ReadStatisticsListener;
import com.norveza.novel.platform.reader.statistic.ReadStatisticsListenerImpl;
import com.norveza.novel.platform.reader.statistic.ReadingBookReportUtils;
import com.norveza.novel.platform.reader.view.NovelPageViewCreator;
import com.norveza.novel.platform.reader.view.ReaderViewHost;
import com.norveza.novel.platform.reader.view.SelectionPopupHelper;
import com.norveza.novel.platform.reader.webnovel.recommend.WebNovelRecommendTailView;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.platform.reader.dataprovider.bookinfo.data.model.BookInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.domain.BookInfoFacade;
import com.norveza.platform.reader.dataprovider.chapter.domain.BookChapterFacade;

import contentblock.ContentBlockViewCreator;

import messaging.EventCenter;

import filebook.FileBookDataProvider;
import reader.epub.EpubPublishController;

import freebook.FreeBookDataProvider;

import handler.MainHandler;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.reader3.ReaderComicVideoInfo;

import localbook.LocalBookDataProvider;

import locator.ServiceLocator;
import app.comment.ParagraphCommentService;

import log.LogUtil;

import novel.QuavaNexDataProvider;
import novel.NovelPageHandler;

import app.reader.catalog.ChapterCatalogManager;

import org.jetbrains.annotations.NotNull;

import reader.select.LongPressSelectController;

import extension.PageInfoSource;

import chapterparagraph.ChapterParagraphPresenter;

import app.reader.core.MarkInfoProvider;
import com.bravadex.android.readsdk.controller.ReadController;

import loader.ChapterInfoProvider;

import app.novel2.Chapter;

import readerconfig.ReaderConfig;
import reader.config.ReaderSettings;

import readerengine.ReaderEngine;

import readerevent.BookClosedEvent;
import readerevent.ChapterShownEvent;
import readerevent.LayoutResetEvent;
import readerevent.PageAnimationCreatedEvent;
import readerevent.PageReadEvent;
import readerevent.ReaderCreatedEvent;
import app.reader2.ReaderFacade;
import readerevent.ReaderLifecycleNotifier;
import app.reader2.UserInfo2;
import readerevent.ScreenChangedEvent;

import app.reader.BaseReadDataModel;
import readermodel.BookDataProvider;
import app.reader.BookInfo2;
import app.reader.ReaderDataModel;

import readerswitch.ReaderConfigSwitch;

import readeruser.ReaderUserManager;

import readreport.BookStatInfo;
import readreport.ChapterStatInfo;
import readreport.ReadingReport;
import readreport.UserStatInfo;

import readtime.stat.ReadTimeTracker;

import app.reader.update.BookUpdateResult;
import app.reader.update.ReadUpdateManager;

import remoteconfig.RemoteConfig;

import service.PromptService;
import app.service.api.EventService;
import app.service.api.TrackerService;

import settingdata.ReaderSettingData;

import settingevent.ReaderSettingChangedEvent;

import systembar.SystemBarUtils;

import webnovel.RecommendBlockData;

import task.TaskRunner;

import util.ViewUtils;

import webnovel.WebNovelDataProvider;

/**
 * Registered as a preload listener in the constructor and removed in onDestroy. For type-two
 * books, initReader also registers it as the ParagraphCommentService, and onDestroy undoes that.
 */
public class NovelReadPresenter extends WxReaderPresenter implements DalmeRiaDataPreLoader.PreLoadListener, ChapterInfoProvider, ParagraphCommentService {
    /**
     * Bridge to the setting menu. Most callers check it for null before calling through it.
     */
    protected DalmeRiaSettingBridge settingBridge;
    /**
     * Statistics of the chapter last shown. onChapterShow replaces it only when the chapter id
     * changes.
     */
    private ChapterStatInfo chapterStatInfo;
    /**
     * Report reused by buildReadingReport while the chapter id stays the same; every field is
     * refilled on each build.
     */
    private ReadingReport readingReport;
    /**
     * The page view that last got onPageSelected. changePageSelection sends onPageUnSelected to it
     * when another page takes over, and saveSelectionBookmark clears it.
     */
    private AbstractPageView lastPageView;
    private BookParagraphInfoPresenter paragraphInfoPresenter;
    /**
     * Taken from the "open_from" extra in initBook and passed to onEnterBook.
     */
    private String openFrom;
    protected ChapterExtraInfoPresenter chapterExtraInfoPresenter;
    private ReaderComicVideoInfo readerListener;
    private SelectionPopupHelper operatePopup;
    /**
     * A saveProgress runnable stored by onBookClosed; onDestroy posts it to the main handler.
     */
    private Runnable saveProgressRunnable;
    protected NovelPageViewCreator pageViewCreator;
    protected ReaderViewHolder footerHeaderPresenter;
    /**
     * While true, onPageRead adds no page read time. onStop and setForeground(false) set it;
     * onResume clears it.
     */
    private boolean isStopped = false;
    /**
     * Set once onCurrentPageChanged first sees a position that matches the stored progress. After
     * that, the open-success report is not sent again.
     */
    private boolean contentRendered = false;
    /**
     * Integer.MIN_VALUE means no pending chapter. onCurrentPageChanged resets it to that after
     * acting on a match.
     */
    private int pendingChapterIndex = Integer.MIN_VALUE;
    /**
     * Makes onEnterBook fire once per presenter. onResume refreshes the start time only after it
     * is set.
     */
    protected boolean enterBookReported = false;
    /**
     * One of the conditions isLandscapeSupported needs.
     */
    private boolean landscapeEnabled = true;
    /**
     * Time of the last volume-key turn. onVolumeDown and onVolumeUp share it, so the 500 ms
     * spacing covers both keys.
     */
    private long lastTurnPageTime = 0L;
    /**
     * Integer.MIN_VALUE means unset. It takes the index of the first chapter seen with words or
     * stored content and then stays fixed.
     */
    private int firstChapterIndex = Integer.MIN_VALUE;
    /**
     * Set together with firstChapterIndex. It becomes that chapter's index when its page type is
     * not 0, otherwise -1, and then stays fixed.
     */
    private int firstPaidChapterIndex = Integer.MIN_VALUE;
    /**
     * transformText only checks it for null; the character mapping itself comes from
     * TraditionalToSimplified.
     */
    private TraditionalSimplifiedTip charMapper = new TraditionalSimplifiedTip();
    /**
     * Time of the last catalog request made by syncProgress(true), which spaces such requests at
     * least 3000 ms apart.
     */
    private long lastRefreshTime = 0L;
    /**
     * Set by the task that checkChapterUpdate posts. onMenuShow or onMenuHide reads and clears it,
     * then reloads the catalog once.
     */
    private final AtomicBoolean chapterUpdated = new AtomicBoolean(false);
    /**
     * 是否跳过自动购买逻辑
     */
    private boolean skipAutoBuy = false;
    /**
     * Chapter index to book id for chapters near the end whose catalog update was already
     * requested, so each chapter asks only once per book. onFirstLoad clears it.
     */
    protected final HashMap<Integer, String> chapterBookIdMap = new HashMap<>();
    /**
     * May be null; every view step checks it first. Most view work casts it to DalmeRiaView.
     */
    protected ReaderViewHost readerView;
    /**
     * The DalmeRia given to the constructor. readerDataManager is its callback handler.
     */
    final DalmeRia reader2;
    final ReaderFacade readerDataManager;
    protected ReaderEventListener dataListener;
    /**
     * Gets NovelReadPresenter$1 as its result callback. initBook binds the book to it, and
     * requestChapterExtraInfo asks it to refresh.
     */
    private final ReadUpdateManager screenHelper;
    protected ReaderStateNotifier stateNotifier;
    /** The data provider of the open book's type, chosen in initBook. */
    private BookDataProvider bookDataProvider;
    /**
     * Unregistered from EventCenter in onDestroy; onResume flushes what it holds pending.
     */
    private final ReadEventDispatcher readEventDispatcher;
    /**
     * The user as read from the facade at construction; onAccountChanged replaces it.
     */
    private UserInfo2 userInfo;
    protected ReaderProgressHandler progressPresenter;
    private LongPressSelectComponent longPressSelectComponent;
    /**
     * Created only when the constructor gets a view host, so callers check it for null.
     */
    protected ReadTimeTracker reportManager;
    /**
     * Created only with a view host. onPause relies on this to use readerView without a check.
     */
    private ReadStatisticsListener statisticsListener;
    protected ReadChapterTracker statisticsPresenter;

    /**
     * The callback handler is read from the reader first, because the data listener, the event
     * dispatcher, the user info and the progress callback all use it.
     */
    public NovelReadPresenter(Context context, DalmeRia reader, ReaderViewHost viewHost) {
        super(context, viewHost);
        readerView = viewHost;
        reader2 = reader;
        readerDataManager = reader.getCallbackHandler();
        // The data listener is kept in dataListener and also installed through
        // setReadDataListener.
        NovelReadDataListenerImpl impl = (NovelReadDataListenerImpl) (dataListener = new NovelReadDataListenerImpl(this));
        // Without a view host the update manager gets a null activity.
        screenHelper = new ReadUpdateManager(viewHost != null ? viewHost.getActivity() : null);
        screenHelper.setResultCallback(new NovelReadPresenter$1(this));
        setReadDataListener(impl);
        stateNotifier = new ReaderStateNotifier();
        readEventDispatcher = new ReadEventDispatcher(this, readerDataManager);
        userInfo = readerDataManager.getUserInfo();
        (progressPresenter = new ReaderProgressHandler(this)).setProgressCallback(readerDataManager);
        if (viewHost != null) {
            reportManager = new ReadTimeTracker();
            statisticsListener = new ReadStatisticsListenerImpl(this);
            statisticsPresenter = new ReadChapterTracker(this);
        }
        // Paired with removeListener in onDestroy.
        DalmeRiaDataPreLoader.addListener(this);
    }

    private boolean isWebNovel() {
        ReadBookInfo info = bookInfo;
        // True only when book info exists and its type is 5; the menu clicks and initReader branch
        // on it.
        return info != null && info.getType() == 5;
    }

    /**
     * With a view host, puts the book's type, name, path, id and the error ordinal on the activity
     * result (RESULT_OK, -1) and closes the reader. The stat is reported with code 8 even without
     * a host.
     */
    private void finishWithError(BookInfo2 openInfo, BookErrorType type) {
        ReaderViewHost container = readerView;
        if (container != null) {
            Activity activity = container.getActivity();
            Intent intent = new Intent();
            intent.putExtra("booktype", openInfo.getBookTypeCode());
            intent.putExtra("bookname", openInfo.getBookName());
            intent.putExtra("filepath", openInfo.getFilePath());
            intent.putExtra("bookid", openInfo.getBookId());
            intent.putExtra("bookErrorType", type.ordinal());
            activity.setResult(-1, intent);
        }
        OpenBookErrorStat.report(8, String.valueOf(type.ordinal()), bookInfo, getCurrentChapterId());
        if (container != null) {
            ServiceLocator.get(TrackerService.class).closeReader();
        }
    }

    /**
     * Finds the current page view, either directly or through the mark provider of the current
     * position, then moves the selection. The first view is only selected. The same view or an
     * equal mark is selected again without unselecting. Any other page first unselects the
     * previous one.
     */
    private void changePageSelection(String from) {
        Reader reader = this.reader;
        AbstractPageView view = null;
        if (reader != null) {
            AbstractPageView currentPageView = reader.getCurrentPageView();
            if (currentPageView != null) {
                view = currentPageView;
            } else {
                PagePosition position = currentPosition(this.reader.getReadController());
                if (position != null) {
                    MarkInfoProvider holder = this.reader.getReadController().getMarkProvider(position.getMarkInfo());
                    if (holder != null) {
                        view = holder.getReadPageView();
                    }
                }
            }
        }
        if (view == null) {
            // Without a page view, lastPageView stays as it was, so the next call compares against
            // the older page.
            Logger.d("NovelReadPresenter", "changePageSelection(" + from + "): currentPageView is null", true);
            return;
        }
        Logger.d("NovelReadPresenter",
                "changePageSelection(" + from + "): currentPageView= " + view + ", lastPageView= " + lastPageView, true);
        AbstractPageView previousView = lastPageView;
        if (previousView == null) {
            view.onPageSelected();
            lastPageView = view;
            return;
        }
        MarkInfo lastMarkInfo = previousView.getMarkInfo();
        MarkInfo currentMarkInfo = view.getMarkInfo();
        // The pages count as equal when they are the same object, or when both marks are non-null
        // and equal; a null mark never matches.
        if (lastPageView == view ? true : lastMarkInfo != null && currentMarkInfo != null ? lastMarkInfo.equals(currentMarkInfo) : false) {
            Logger.d("NovelReadPresenter", "changePageSelection(" + from + "): arePageEquals = true", true);
            view.onPageSelected();
            lastPageView = view;
            return;
        }
        lastPageView.onPageUnSelected();
        view.onPageSelected();
        lastPageView = view;
    }

    /**
     * Called from the update callback for type 4 books. Changed progress with data shows a 5000 ms
     * action toast whose ProgressClickListener carries the data. Changed progress without data
     * jumps to the stored progress. Re-paging clears the cache and returns to the current mark.
     * Otherwise it jumps only when the reader's chapter differs from the mark's.
     */
    static void jumpToProgress(NovelReadPresenter presenter, BookUpdateResult result) {
        ReaderViewHost container = presenter.readerView;
        if (container != null && !container.getActivity().isFinishing()) {
            Reader reader = presenter.reader;
            if (reader != null && reader.isBookOpen()) {
                if (result.isProgressChanged()) {
                    BookProgressData data = result.getProgressData();
                    if (data != null) {
                        ServiceLocator.get(PromptService.class)
                                .showActionToast("\u6b64\u4e66\u5728\u5176\u5b83\u8bbe\u5907\u6709\u6700\u65b0\u9605\u8bfb\u8fdb\u5ea6",
                                "\u7acb\u5373\u8df3\u8f6c", 5000, false, new ProgressClickListener(presenter, data));
                    } else {
                        Reader currentReader = presenter.reader;
                        // The stored progress is turned into a bookmark, then into a MarkInfo for
                        // the current controller.
                        currentReader.jumpMarkInfo(MarkInfo.fromBookmark(currentReader.getReadController(),
                                presenter.bookInfo.getBookProgressData().toBookmark()));
                        presenter.bookInfo.getBookProgressData().getChapterIndex();
                        presenter.bookInfo.getBookProgressData().getOffset();
                    }
                } else if (result.isNeedRePaging()) {
                    // The mark is read before clearCache, so the jump lands back at the same place
                    // after the layout is redone.
                    MarkInfo markInfo = currentPosition(presenter.reader.getReadController()).getMarkInfo();
                    presenter.reader.getReadController().clearCache();
                    if (markInfo != null) {
                        presenter.reader.jumpMarkInfo(markInfo);
                    }
                } else {
                    MarkInfo markInfo = currentPosition(presenter.reader.getReadController()).getMarkInfo();
                    if (markInfo != null && presenter.reader.getCurrentChapterIndex() != markInfo.getChapterIndex()) {
                        presenter.reader.jumpMarkInfo(markInfo);
                    }
                }
            }
        }
    }

    /**
     * Starts or stops the eye-protection view from the "protect_eyes_mode" flag in the
     * "booksettings" preferences, which defaults to off. It does nothing before settings and
     * reader settings exist. setupReader and onResume call it.
     */
    private void updateEyeProtectMode() {
        ReadSettingsBean settingsManager = settings;
        if (settingsManager == null) {
            return;
        }
        if (settingsManager.getReaderSettings() == null) {
            return;
        }
        ReaderViewHost viewHost = readerView;
        if (viewHost != null) {
            int configVersion = ReaderConfig.sConfigVersion;
            if (SharedPrefsUtil.getBoolean("booksettings", "protect_eyes_mode", false)) {
                ((DalmeRiaView) viewHost).startProtectEyesView();
            } else {
                ((DalmeRiaView) viewHost).stopProtectEyesView();
            }
        }
    }

    private void onOpenBookErrorMessage(String message) {
        if (bookInfo.getType() == 3) {
            bookInfo.getFilePath();
        } else {
            bookInfo.getBookId();
        }
    }

    /**
     * Builds the preference key for the manual auto-buy flag. For example, user "u1" with book
     * "b2" gives "manually_changed_novel_auto_buy_u1_b2". With neither an id nor a book it is just
     * "manually_changed_novel_auto_buy".
     */
    private String getAutoBuyManualKey() {
        String userId = ServiceLocator.get(AccountManagerApi.class).getUserId();
        String prefix;
        if (!TextUtils.isEmpty(userId)) {
            prefix = "manually_changed_novel_auto_buy_" + userId;
        } else {
            prefix = "manually_changed_novel_auto_buy";
        }
        ReadBookInfo info = bookInfo;
        String bookId;
        if (info == null) {
            bookId = "";
        } else {
            bookId = info.getBookId();
        }
        return !TextUtils.isEmpty(bookId) ? prefix + "_" + bookId : prefix;
    }

    /**
     * Lets the update callback push book info to the facade.
     */
    static void updateBookInfo(NovelReadPresenter presenter, ReadBookInfo info) {
        presenter.readerDataManager.updateBookInfo(info);
    }

    /**
     * Fills readingReport for a page and returns it. The chapter id comes from the model's chapter
     * key, falling back to the index as text. Page count and scroll ratio are 0 without a reader
     * or chapter data. The page index and offset come from the current position.
     */
    private ReadingReport buildReadingReport(int chapterIndex, int pageType, int wordCount, boolean isFinal) {
        ReaderDataModel model = bookModel;
        String chapterId;
        if (model != null) {
            chapterId = ((BaseReadDataModel) model).getChapterKey(chapterIndex);
        } else {
            chapterId = null;
        }
        if (TextUtils.isEmpty(chapterId)) {
            // For example, chapter index 7 with no chapter key is reported as chapter id "7".
            chapterId = String.valueOf(chapterIndex);
        }
        Reader reader = this.reader;
        boolean scrollTurnMode;
        int pageCount;
        if (reader != null) {
            scrollTurnMode = reader.isScrollTurnMode();
            if (this.reader.getReadController() != null) {
                ChapterData chapterData = this.reader.getReadController().getChapterData(chapterIndex);
                if (chapterData != null) {
                    pageCount = chapterData.getPageCount();
                } else {
                    pageCount = 0;
                }
            } else {
                pageCount = 0;
            }
        } else {
            scrollTurnMode = false;
            pageCount = 0;
        }
        Reader currentReader = this.reader;
        float percent = currentReader != null && currentReader.getReadController() != null
                ? this.reader.getReadController().getScrollRatio(chapterIndex, pageType) : 0.0F;
        // Page type 1 is reported as a pay page; onPageRead also sends its page_read event only
        // for that type.
        boolean payPage = pageType == 1;
        long readingTime = ReadingBookReportUtils.getBookReadingTime();
        ReadingReport report = readingReport;
        // A new report is made only when the chapter id changes. Within one chapter the same
        // object is refilled.
        if (report == null || !TextUtils.equals(report.getChapterId(), chapterId)) {
            readingReport = new ReadingReport();
        }
        ReadBookInfo info = bookInfo;
        String bookId;
        if (info != null) {
            bookId = info.getBookId();
            ReadingReport current = readingReport;
            ReadBookInfo currentInfo = bookInfo;
            // Type 3 books are reported as "local" and all others as "novel". Without book info
            // the book id is empty and a reused report keeps its old type.
            current.setBookType((currentInfo != null ? Boolean.valueOf(currentInfo.getType() == 3) : Boolean.FALSE).booleanValue() ? "local"
                    : "novel");
        } else {
            bookId = "";
        }
        readingReport.setBookId(bookId);
        readingReport.setChapterId(chapterId);
        readingReport.setChapterIndex(chapterIndex);
        readingReport.setPageType(pageType);
        readingReport.setWordCount(wordCount);
        readingReport.setFinalReport(isFinal);
        readingReport.setMenuShowing(isMenuShowing());
        readingReport.setBookReadingTime(readingTime);
        readingReport.setPercent(percent);
        readingReport.setScrollMode(scrollTurnMode);
        readingReport.setPayPage(payPage);
        readingReport.setSessionId(ReadingBookReportUtils.getSessionId());
        readingReport.setSessionStartTime(ReadingBookReportUtils.getSessionStartTime());
        readingReport.setResetSession(ReadingBookReportUtils.isSessionStarted());
        readingReport.setPageCount(pageCount);
        readingReport.setReadSource(readerDataManager.getCurrentTitle());
        readingReport.setSessionPageCount(ReadingBookReportUtils.getSessionPageCount());
        readingReport.setTouchCount(ReadingBookReportUtils.getTouchCount());
        readingReport.setTurnCount(ReadingBookReportUtils.getTurnCount());
        readingReport.setIdleTime(ReadingBookReportUtils.getIdleTime());
        readingReport.setAdShowTime(0);
        readingReport.setAdLimited(false);
        readingReport.setPauseTime(ReadingBookReportUtils.getPauseTime());
        readingReport.setListenTime(ReadingBookReportUtils.getListenTime());
        Reader positionReader = this.reader;
        // The page offset comes from the mark whenever a position exists; the page index is set
        // only when the controller has a resolver.
        if (positionReader != null && positionReader.getReadController() != null
                && currentPosition(this.reader.getReadController()) != null) {
            MarkInfo markInfo = currentPosition(this.reader.getReadController()).getMarkInfo();
            PageIndexResolver resolver = this.reader.getReadController().getPageIndexResolver();
            if (resolver != null) {
                readingReport.setPageIndex(resolver.getPageIndex(markInfo));
            }
            readingReport.setPageOffset(markInfo.getOffset());
        }
        readingReport.setTurnType(1);
        return readingReport;
    }

    /**
     * Distribution types "1", "7" and "9" count as free. null info gives false. initReader uses
     * this for the free type in the book statistics.
     */
    public static boolean isFreeDisType(ReadBookInfo info) {
        if (info != null) {
            String disType = info.getPayInfo().getDisType();
            if ("1".equals(disType) || "7".equals(disType) || "9".equals(disType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A chapter counts as paid when its info says paid or paid by monthly subscription. A missing
     * chapter, missing book info or any exception gives false.
     */
    public boolean isChapterPaid(int chapterIndex) {
        boolean paid = false;
        try {
            ChapterInfo chapterInfo = bookInfo.getChapterInfo(chapterIndex);
            if (chapterInfo == null) {
                return false;
            }
            if (!chapterInfo.isPaid() && !chapterInfo.isPaidByMonthly()) {
                return paid;
            }
            paid = true;
        } catch (Exception e) {}
        return paid;
    }

    @Override
    public void onPageViewChanged(AbstractPageView view, AbstractPageView otherView, boolean flag, int from, int to) {
        ReaderViewHost viewHost = readerView;
        if (viewHost != null) {
            ((DalmeRiaView) viewHost).onPageScrolled(view, otherView, flag, from, to);
        }
    }

    /**
     * Always returns true after handing the mark to the facade.
     */
    public boolean handleMarkInfo(MarkInfo markInfo) {
        readerDataManager.handleMarkInfo(markInfo);
        return true;
    }

    /**
     * Needs all of these: book info, the facade calling the book paid, a type other than 4 or 5,
     * landscapeEnabled, every append supporting landscape, and not a ChapterCatalogManager model
     * with the title head page open. For example, a paid type 2 book with a plain model qualifies.
     */
    public boolean isLandscapeSupported() {
        ReadBookInfo info = bookInfo;
        boolean supported = false;
        if (info == null) {
            return false;
        }
        if (readerDataManager.isBookPaid(info)) {
            int type = bookInfo.getType();
            if (type != 4 && type != 5 && landscapeEnabled && bookInfo.hasAllAppendSupportLandScape()
                    && (!(bookModel instanceof ChapterCatalogManager) || !bookInfo.getFeatureInfo().isTitleHeadPageOpen())) {
                supported = true;
            }
        }
        return supported;
    }

    /**
     * Sends "flyleaf_slide" with book id, type name and stat params, but only when the current
     * position is a flyleaf page (negative chapter index).
     */
    @Override
    public void onFlyleafScroll(boolean flag) {
        isOnFlyleafPage();
        if (isOnFlyleafPage()) {
            ReadBookInfo info = bookInfo;
            if (info != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("book_id", info.getBookId());
                map.put("book_type", ReaderStatUtils.getBookTypeName(info));
                map.putAll(ReaderStatUtils.buildStatParams(info));
                ReadReportHelper.sendEvent("flyleaf_slide", map);
            }
        }
    }

    /**
     * Only ChapterCatalogManager and EpubPublishController models can report a cover page; any
     * other model, or no reader, gives false.
     */
    public boolean isOnCoverPage() {
        Reader reader = this.reader;
        if (reader != null) {
            ReaderDataModel model = bookModel;
            if (model instanceof ChapterCatalogManager) {
                return ((ChapterCatalogManager) model).isCoverPage(currentPosition(reader.getReadController()).getMarkInfo());
            }
        }
        if (reader != null) {
            ReaderDataModel model = bookModel;
            if (model instanceof EpubPublishController) {
                return ((EpubPublishController) model).isCoverPage(currentPosition(reader.getReadController()).getMarkInfo());
            }
        }
        return false;
    }

    @Override
    public PageAnimation createPageAnimation() {
        PageAnimation animation = super.createPageAnimation();
        int state = ReaderLifecycleNotifier.sState;
        // The PageAnimationCreatedEvent is posted after the superclass builds the animation.
        TaskRunner.post(new PageAnimationCreatedEvent());
        return animation;
    }

    public void markAutoBuyManuallyChanged() {
        // Written to the preference file named "manually_changed_novel_auto_buy" under the
        // per-user, per-book key; isAutoBuyManuallyChanged reads it back.
        SharedPrefsUtil.putBoolean("manually_changed_novel_auto_buy", getAutoBuyManualKey(), true);
    }

    public boolean isCoverPageActive() {
        // True on the cover page unless setSkipAutoBuy(true) was called.
        return isOnCoverPage() && !skipAutoBuy;
    }

    /**
     * Needs both a reader and book info; the progress handler saves with true here, while
     * onPageDrawTypeChanged passes false.
     */
    public void saveProgress() {
        Reader reader = this.reader;
        ReadBookInfo info = bookInfo;
        if (reader != null && info != null) {
            ReaderProgressHandler progressPresenter = this.progressPresenter;
            if (progressPresenter != null) {
                progressPresenter.saveProgress(true);
            }
        }
    }

    /**
     * Closes out reading for the old account before switching. It sends a final report for the
     * current page, saves progress, then passes old and new user stats to the tracker. The old
     * stats are read before userInfo is replaced from the facade.
     */
    public void onAccountChanged(String oldUserId, String newUserId) {
        Reader reader = this.reader;
        ReadTimeTracker tracker = reportManager;
        if (reader != null) {
            MarkInfo markInfo = getCurrentMarkInfo();
            if (markInfo != null && markInfo.isValid()) {
                // The page type is taken from the last report (0 if none), the word count from the
                // reader, and the report is marked final.
                ReadingReport report = readingReport = buildReadingReport(markInfo.getChapterIndex(),
                        readingReport != null ? readingReport.getPageType() : 0, this.reader.getWordCount(), true);
                if (tracker != null) {
                    tracker.onPageRead(report, true);
                }
            }
        }
        saveProgress();
        if (tracker != null) {
            UserStatInfo oldUser = new UserStatInfo();
            oldUser.setUserState(userInfo.getUserState());
            userInfo.getClass();
            // The VIP flag is always reported as false, for both the old and the new user.
            oldUser.setVipUser(false);
            userInfo.getUserId();
            UserInfo2 newUserInfo = userInfo = readerDataManager.getUserInfo();
            UserStatInfo newUser = new UserStatInfo();
            newUser.setUserState(newUserInfo.getUserState());
            userInfo.getClass();
            newUser.setVipUser(false);
            userInfo.getUserId();
            tracker.onUserChanged(oldUser, newUser);
        }
    }

    /**
     * True for VIP free reading, for distribution types "5", "6", "7" and "9", and for book types
     * 4 and 5. For example, type "6" on a type 2 book is free, while type "1" is not free here
     * although isFreeDisType counts it.
     */
    @Override
    public boolean isFreeRead() {
        PayInfo payInfo = bookInfo.getPayInfo();
        if (payInfo.isVipFreeRead()) {
            return true;
        }
        String disType = payInfo.getDisType();
        if (!TextUtils.equals(disType, "5") && !TextUtils.equals(disType, "6") && !TextUtils.equals(disType, "7")
                && !TextUtils.equals(disType, "9") && bookInfo.getType() != 4 && bookInfo.getType() != 5) {
            ReaderFacade facade = readerDataManager;
            if (facade != null) {
                facade.isChapterLocked(bookInfo);
            }
            return false;
        }
        return true;
    }

    /**
     * Without a host nothing runs, not even the event. With flag false the root view is laid out
     * again after 300 ms.
     */
    public void onScreenChanged(boolean flag) {
        ReaderViewHost viewHost = readerView;
        if (viewHost == null) {
            return;
        }
        if (!flag) {
            ServiceLocator.get(TrackerService.class).postAfter(new Runnable() {
                @Override
                public void run() {
                    View rootView = NovelReadPresenter.this.readerView.getRootView();
                    if (rootView != null) {
                        rootView.requestLayout();
                    }
                }
            }, 300L);
        }
        Log.e("screen_changed", String.valueOf(viewHost.getView().getTop()));
        int state = ReaderLifecycleNotifier.sState;
        TaskRunner.post(new ScreenChangedEvent());
    }

    /**
     * Each engine exception type is mapped to a BookErrorType and handed to finishWithError; the
     * first matching instanceof wins. Other exceptions report code 8 with their message and close
     * the reader. A null exception with an EPUB model reports code 6 when the file path is empty
     * or the file is gone.
     */
    @Override
    public void onOpenBookError(ReadSdkException e) {
        super.onOpenBookError(e);
        if (e instanceof LocalFileNotFoundException) {
            finishWithError(loadConfig, BookErrorType.TYPE_BOOK_NOTEXISTS);
        } else if (e instanceof NotSupportedFormatException) {
            onOpenBookErrorMessage(e.getMessage());
            finishWithError(loadConfig, BookErrorType.TYPE_BOOKFORMAT_ERROR);
        } else if (e instanceof ReadParserException) {
            onOpenBookErrorMessage(e.getMessage());
            finishWithError(loadConfig, BookErrorType.TYPE_BOOKOPEN_ERROR);
        } else if (e instanceof BookEmptyException) {
            onOpenBookErrorMessage(e.getMessage());
            finishWithError(loadConfig, BookErrorType.TYPE_BOOKCONTENT_EMPTY);
        } else if (e instanceof InitEngineException) {
            onOpenBookErrorMessage(e.getMessage());
            BookErrorType type = BookErrorType.TYPE_SDKINIT_ERROR;
            type.setCode(e.getMessage());
            finishWithError(loadConfig, type);
        } else if (e != null) {
            OpenBookErrorStat.report(8, e.getMessage(), bookInfo, getCurrentChapterId());
            if (readerView != null) {
                ServiceLocator.get(TrackerService.class).closeReader();
            }
        } else if (bookModel instanceof EpubPublishController) {
            ReadBookInfo info = bookInfo;
            if (info != null) {
                String filePath = info.getFilePath();
                if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
                    OpenBookErrorStat.report(6, "", bookInfo, getCurrentChapterId());
                }
            }
        }
    }

    /**
     * The activity is found from the host view, and the system bars of its window are hidden.
     */
    public void hideSystemBar() {
        ReaderViewHost viewHost = readerView;
        if (viewHost != null) {
            DalmeRiaView view = (DalmeRiaView) viewHost;
            view.getClass();
            Activity activity = ViewUtils.getActivity(view);
            if (activity != null) {
                SystemBarUtils.hide(activity.getWindow());
            }
        }
    }

    /**
     * True while the reader's menu (the host's setting view) is shown.
     */
    public boolean isMenuShowing() {
        ReaderViewHost viewHost = readerView;
        IGarreMexView settingView = viewHost != null ? viewHost.getSettingView() : null;
        return settingView != null && settingView.isShown();
    }

    /**
     * Returns true whenever the menu was shown, even with no bridge to hide it.
     */
    public boolean hideMenuIfShowing() {
        if (isMenuShowing()) {
            DalmeRiaSettingBridge holder = settingBridge;
            if (holder != null) {
                ((DalmeRiaSettingBridge) holder).hideMenu();
            }
            return true;
        }
        return false;
    }

    /**
     * Checks for lost progress, then handles the save runnable. A previously stored runnable has
     * its queued copies removed and is posted once. A fresh saveProgress runnable is stored for
     * onDestroy to post. Finally BookClosedEvent goes out.
     */
    @Override
    public void onBookClosed() {
        super.onBookClosed();
        ReadBookInfo info = bookInfo;
        if (info != null) {
            info.getBookProgressData();
        }
        Reader reader = this.reader;
        if (reader != null) {
            PagePosition position = currentPosition(reader.getReadController());
            if (position != null) {
                position.getChapterIndex();
            }
        }
        ReaderProgressHandler progressPresenter = this.progressPresenter;
        if (progressPresenter != null) {
            progressPresenter.checkProgressDataLoss();
        }
        Runnable previousRunnable = this.saveProgressRunnable;
        if (previousRunnable != null) {
            MainHandler.getInstance().getHandler().removeCallbacks(previousRunnable);
        }
        Runnable runnable = this::saveProgress;
        if (previousRunnable != null) {
            MainHandler.getInstance().getHandler().post(previousRunnable);
        }
        this.saveProgressRunnable = runnable;
        int state = ReaderLifecycleNotifier.sState;
        TaskRunner.post(new BookClosedEvent());
    }

    /**
     * Creates the selection popup on first use and shows it with the clicked content, its bounds
     * and the current theme. It returns false only without a host.
     */
    public boolean onContentClick(ReaderElement.ClickData clickData, MotionEvent event) {
        ReaderViewHost container = readerView;
        if (container == null) {
            return false;
        }
        if (operatePopup == null) {
            operatePopup = new SelectionPopupHelper();
        }
        operatePopup.show(reader, container.getActivity(), clickData.getContent(), clickData.getBounds(),
                settings.getSettingData().getTheme());
        return true;
    }

    /**
     * The stored book info is read and written in a task posted through TrackerService. Auto-buy
     * becomes state 1 or 0, and AutoBuySwitchCallback gets the state, the notify flag and the
     * manual flag. Without stored book info nothing changes.
     */
    public void changeAutoBuySwitch(boolean autoBuy, boolean manuallyChange, boolean notify) {
        Logger.d("NovelReadPresenter", "changeAutoBuySwitch: " + autoBuy + ", isManuallyChange: " + manuallyChange + ", notify: " + notify,
                true);
        ServiceLocator.get(TrackerService.class).postDelayed(new Runnable() {
            @Override
            public void run() {
                BookInfoFacade facade = BookInfoFacade.getInstance();
                NovelReadPresenter presenter = NovelReadPresenter.this;
                BookInfo info = facade.getBookInfo(presenter.bookInfo.getUserId(), presenter.bookInfo.getBookId(),
                        presenter.bookInfo.getSourceId(), true);
                if (info != null) {
                    int state = autoBuy ? 1 : 0;
                    info.setBookAutoBuyState(state);
                    BookInfoFacade.getInstance().updateBookInfoAsync(info, new AutoBuySwitchCallback(presenter, state != 0, notify, manuallyChange));
                }
            }
        });
    }

    /**
     * Records one page read. The time counts only when the report is not final and the presenter
     * is not stopped. The first chapter with content is noted, and the report is rebuilt and
     * handed to the tracker. Pay pages also send a page_read event. Page info is then reset and
     * PageReadEvent posted.
     */
    public void onPageRead(int chapterIndex, int pageType, int wordCount, long startTime, long readTime, boolean isFinal) {
        ReaderDataModel model = bookModel;
        if (TextUtils.isEmpty(model != null ? ((BaseReadDataModel) model).getChapterKey(chapterIndex) : null)) {
            String.valueOf(chapterIndex);
        }
        Reader reader = this.reader;
        if (reader != null && reader.getReadController() != null) {
            this.reader.getReadController().getChapterData(chapterIndex);
        }
        if (!isFinal && !isStopped) {
            ReadingBookReportUtils.addPageReadTime(readTime);
        }
        // Fixes firstChapterIndex at the first chapter with words or stored content; later calls
        // leave it alone.
        if ((wordCount > 0 || hasChapterContent(chapterIndex)) && firstChapterIndex == Integer.MIN_VALUE) {
            firstChapterIndex = chapterIndex;
        }
        ReadingReport report = buildReadingReport(chapterIndex, pageType, wordCount, isFinal);
        readingReport = report;
        if (!isFinal && report != null) {
            // Only non-final reports get the operation type and its x and y, taken from the page
            // source info.
            Pair pair = ReadingBookReportUtils.getPageSourceInfo(isMenuShowing(), false);
            report.setOperateType((String) pair.first);
            report.setOperateX(((Point) pair.second).x);
            report.setOperateY(((Point) pair.second).y);
            Log.e("read_time_report",
                    "operateType " + (String) pair.first + " operateX " + ((Point) pair.second).x + " operateY "
                    + ((Point) pair.second).y);
        }
        ReadTimeTracker tracker = reportManager;
        if (tracker != null) {
            tracker.onPageRead(readingReport, isFinal);
        }
        if (pageType == 1) {
            ReadingReport current = readingReport;
            EventService statisticService = ServiceLocator.get(EventService.class);
            HashMap<String, String> map = new HashMap<>();
            map.put("bookId", current.getBookId());
            map.put("chapterId", current.getChapterId());
            // Chapter and page indexes are sent 1-based, so chapter index 0, page 2 goes out as
            // "1" and "3".
            map.put("chapterIndex", String.valueOf(current.getChapterIndex() + 1));
            map.put("pageIndex", String.valueOf(current.getPageIndex() + 1));
            map.put("wordCount", String.valueOf(current.getWordCount()));
            map.put("pageType", String.valueOf(current.getPageType()));
            map.put("turnType", String.valueOf(current.getTurnType()));
            map.put("bookReadingTime", String.valueOf(current.getBookReadingTime()));
            map.put("percent", String.valueOf(current.getPercent()));
            map.put("currentTime", String.valueOf(System.currentTimeMillis()));
            map.put("pageCount", String.valueOf(current.getPageCount()));
            map.put("sessionId", current.getSessionId());
            map.put("session_start_time", String.valueOf(current.getSessionStartTime()));
            map.put("book_type", current.getBookType());
            map.put("is_reset_session", String.valueOf(current.isResetSession()));
            map.put("interstitial_ad_show_time", String.valueOf(0));
            map.put("interstitial_ad_limit", String.valueOf(0));
            map.put("force_ad_limit", String.valueOf(0));
            statisticService.trackEvent("page_read", ReaderStatConstants.PAGE_NAME, "book_reading_info_report", map);
        }
        ReadingBookReportUtils.resetPageInfo();
        int state = ReaderLifecycleNotifier.sState;
        TaskRunner.post(new PageReadEvent());
    }

    /**
     * Applies a skin only while the setting view is showing and both the bridge and the facade
     * exist; it returns whether the skin was applied. applyCurrentStyle passes false as the last
     * argument, this method passes true.
     */
    public boolean applyPageStyle(int index) {
        ReaderViewHost viewHost = readerView;
        if (viewHost != null && ((DalmeRiaView) viewHost).isSettingViewShowed() && settingBridge != null) {
            ReaderFacade facade = readerDataManager;
            if (facade != null) {
                settingBridge.applySkinByIndex(context, index, true);
                return true;
            }
        }
        return false;
    }

    /**
     * Updates chapter statistics for a shown chapter. A chapter with content may set the first and
     * first-paid indexes. A new ChapterStatInfo is made when the chapter id changes. Book id and
     * index are refreshed on every call, then a non-final report is built for the tracker.
     */
    public void onChapterShow(int chapterIndex, int pageType, int wordCount) {
        ReaderDataModel model = bookModel;
        String chapterId;
        if (model != null) {
            chapterId = ((BaseReadDataModel) model).getChapterKey(chapterIndex);
        } else {
            chapterId = null;
        }
        if (TextUtils.isEmpty(chapterId)) {
            chapterId = String.valueOf(chapterIndex);
        }
        if (wordCount > 0 || hasChapterContent(chapterIndex)) {
            if (firstChapterIndex == Integer.MIN_VALUE) {
                firstChapterIndex = chapterIndex;
            }
            if (firstPaidChapterIndex == Integer.MIN_VALUE) {
                // For example, if the first chapter with content is shown with page type 0,
                // firstPaidChapterIndex becomes -1 and no later paid chapter changes it.
                if (pageType != 0) {
                    firstPaidChapterIndex = chapterIndex;
                } else {
                    firstPaidChapterIndex = -1;
                }
            }
        }
        ChapterStatInfo statInfo = chapterStatInfo;
        if (statInfo == null || !TextUtils.equals(statInfo.getChapterId(), chapterId)) {
            (chapterStatInfo = new ChapterStatInfo()).setChapterId(chapterId);
            chapterStatInfo.setChapterIndex(chapterIndex);
            chapterStatInfo.setPaid(isChapterPaid(chapterIndex));
            ChapterStatInfo newStatInfo = chapterStatInfo;
            boolean free;
            // A chapter counts as free when the whole book reads free or the chapter is a trial
            // chapter; any exception counts as not free.
            try {
                if (isFreeRead()) {
                    free = true;
                } else if (bookInfo.getChapterInfo(chapterIndex) != null) {
                    ChapterInfo chapterInfo = bookInfo.getChapterInfo(chapterIndex);
                    if (chapterInfo != null) {
                        free = chapterInfo.isTrialChapter();
                    } else {
                        free = false;
                    }
                } else {
                    free = false;
                }
            } catch (Exception e) {
                free = false;
            }
            newStatInfo.setFree(free);
        }
        ReadBookInfo info = bookInfo;
        if (info != null) {
            chapterStatInfo.setBookId(info.getBookId());
        }
        ChapterStatInfo currentStatInfo = chapterStatInfo;
        if (currentStatInfo != null) {
            currentStatInfo.setChapterIndex(chapterIndex);
        }
        Reader reader = this.reader;
        if (reader != null && reader.getReadController() != null && currentPosition(this.reader.getReadController()) != null) {
            currentPosition(this.reader.getReadController()).getMarkInfo();
        }
        (readingReport = buildReadingReport(chapterIndex, pageType, wordCount, false)).setTurnType(1);
        ReadTimeTracker tracker = reportManager;
        if (tracker != null) {
            tracker.onChapterShow(chapterStatInfo, readingReport);
        }
        int state = ReaderLifecycleNotifier.sState;
        TaskRunner.post(new ChapterShownEvent());
    }

    public void reloadParagraphInfo(boolean force) {
        BookParagraphInfoPresenter presenter = paragraphInfoPresenter;
        if (presenter != null) {
            // The refresh runs later on the presenter captured now, so a later field change does
            // not affect it.
            TaskRunner.post(() -> BookParagraphInfoPresenter.refreshAllViews(presenter));
        }
    }

    public void resetSettings() {
        ReadSettingsBean settingsManager = settings;
        if (settingsManager != null) {
            // The layout is reset before the layout-changed event is sent, so listeners see the
            // new values.
            settingsManager.resetLayout();
        }
        ReaderSettingChangedEvent event = new ReaderSettingChangedEvent();
        event.markLayoutChanged();
        ReadEventDispatcher.dispatch(event);
    }

    public void setAutoBuy(boolean autoBuy) {
        ReaderFacade facade = readerDataManager;
        if (facade != null) {
            facade.setAutoBuy(autoBuy);
        }
    }

    public void changeTextSize(int textSize) {
        String content;
        boolean hasImage;
        // 含图片的章节需要清空缓存并重新排版
        if (getCurrentChapterInfo() instanceof TextChapterInfo
                && !TextUtils.isEmpty(content = ((TextChapterInfo) getCurrentChapterInfo()).getContent())
                && (content.contains("<img") || content.contains("</IMG"))) {
            // For example, content holding "<img src=...>" sets hasImage, and applyTextSize then
            // gets keepLayout false.
            hasImage = true;
        } else {
            hasImage = false;
        }
        boolean keepLayout = !hasImage;
        settings.applyTextSize(textSize, keepLayout);
        if (hasImage) {
            // The bookmark is read before the caches are cleared and the controller recycled, so
            // the jump can return to the same place.
            Bookmark bookmark = getReader().getBookmark();
            getReader().getReadController().clearCache();
            getReader().getReadController().clearDrawnMarkInfo();
            getReader().getReadController().recycle();
            getReader().getReadController().jumpToBookmark(bookmark);
        }
        ReaderViewHost viewHost = readerView;
        if (viewHost != null) {
            ((DalmeRiaView) viewHost).getView().invalidate();
        }
        // The layout-changed event goes out after the new size is applied and the view
        // invalidated.
        ReaderSettingChangedEvent event = new ReaderSettingChangedEvent();
        event.markLayoutChanged();
        ReadEventDispatcher.dispatch(event);
    }

    /**
     * Records the render step, sets the open result to success or failure, and passes the result
     * to the facade.
     */
    public void onContentRendered(boolean success) {
        ReaderPerformanceStat.getInstance().recordStep("step_content_render");
        ReaderPerformanceStat.getInstance()
                .setOpenBookResult(success ? ReaderPerformanceStat.OpenBookResult.SUCCESS : ReaderPerformanceStat.OpenBookResult.FAIL);
        ReaderFacade facade = readerDataManager;
        if (facade != null) {
            facade.onContentRenderResult(success);
        }
    }

    @Override
    protected void setupReader(Context context) {
        // The bridge is told first, then the facade prepares its settings. Without a facade,
        // setting is treated as enabled and as not prepared.
        DalmeRiaSettingBridge holder = settingBridge;
        if (holder != null) {
            ((DalmeRiaSettingBridge) holder).onSettingsInit();
        }
        ReaderFacade facade = readerDataManager;
        boolean settingEnabled = facade != null ? facade.isSettingEnabled() : true;
        boolean prepared;
        if (facade != null) {
            facade.prepareSettings();
            prepared = true;
        } else {
            prepared = false;
        }
        settings = new DalmeRiaSettings(context, bookEngine, this.reader, readerDataManager, settingEnabled, prepared);
        updateEyeProtectMode();
        // Groups as (NovelPayInfo with the title head page open) or type 4. Those books get the
        // header turned on, passing false as the second argument, but only if it is off.
        if (bookInfo.getPayInfo() instanceof NovelPayInfo && bookInfo.getFeatureInfo().isTitleHeadPageOpen() || bookInfo.getType() == 4) {
            ReaderSettingData settingData = settings.getSettingData();
            if (settingData != null && !settingData.isHeaderShown()) {
                settingData.setHeaderShown(true, false);
            }
        }
        // The facade gets the finished settings after the eye mode and header are set.
        facade.applySettings(settings);
    }

    @Override
    protected void onPageDrawTypeChanged(int chapterIndex, PageDrawTypeEnum drawType) {
        ReaderProgressHandler progressPresenter = this.progressPresenter;
        if (progressPresenter != null) {
            // Progress is synced from the reader before saving, so the saved data matches the new
            // page.
            progressPresenter.syncProgressFromReader();
            progressPresenter.saveProgress(false);
        }
    }

    /**
     * In facade scroll mode, with the configured mode MODE_SCROLL, the facade gets the book id, or
     * the file path when the id is empty. The bridge always gets the mode.
     */
    public void onPageTurningModeChanged() {
        PageTurningMode pageTurningMode = PageTurningMode.getPageTurningMode(ReaderConfig.getPageTurningMode());
        ReaderFacade facade = readerDataManager;
        if (facade.isScrollMode()) {
            String bookId = bookInfo.getBookId();
            if (TextUtils.isEmpty(bookId)) {
                bookId = bookInfo.getFilePath();
            }
            if (pageTurningMode == PageTurningMode.MODE_SCROLL) {
                facade.setChapterId(bookId);
            }
        }
        ((DalmeRiaSettingBridge) settingBridge).setPageTurningMode(pageTurningMode);
    }

    /**
     * Consumes the key whenever auto flipping is off, the menu is hidden and volume turning is
     * enabled, even when no page turns. For example, presses at 1000 ms and 1300 ms both return
     * true, but only the first turns. Math.abs also spaces turns when the clock goes back.
     */
    public boolean onVolumeDown() {
        ReaderFacade facade = readerDataManager;
        boolean blocked = facade.isAutoFlipping();
        int canTurn = 0;
        if (!blocked && !isMenuShowing() && getSettings().getReaderSettings().isVolumeEnabled()) {
            long currentTimeMillis = System.currentTimeMillis();
            // 两次翻页间隔至少 500ms
            if (Math.abs(currentTimeMillis - lastTurnPageTime) >= 500L) {
                lastTurnPageTime = currentTimeMillis;
                canTurn = 1;
            }
            if (canTurn != 0) {
                facade.onVolumeTurnStart(true);
                this.reader.turnNextPage();
                facade.onVolumeTurnEnd(true);
            }
            return true;
        }
        return false;
    }

    /**
     * Only in page mode (not scroll mode) can a page be an exclusive banner page, and only when
     * its "exclusiveBanner" extra is Boolean true. onCurrentPageChanged hides the bottom views for
     * such pages.
     */
    public boolean isExclusiveBannerPage(AbstractPageView view) {
        Reader reader = this.reader;
        boolean exclusive = false;
        if (reader != null && !reader.isScrollTurnMode()) {
            if (view == null) {
                return false;
            }
            Object extraConfigInfo = view.getExtraConfigInfo("exclusiveBanner");
            if (extraConfigInfo instanceof Boolean && (Boolean) extraConfigInfo) {
                exclusive = true;
            }
        }
        return exclusive;
    }

    /**
     * Works like onVolumeDown with the previous page, and shares lastTurnPageTime with it.
     */
    public boolean onVolumeUp() {
        ReaderFacade facade = readerDataManager;
        if (!facade.isAutoFlipping() && !isMenuShowing() && getSettings().getReaderSettings().isVolumeEnabled()) {
            long currentTimeMillis = System.currentTimeMillis();
            if (Math.abs(currentTimeMillis - lastTurnPageTime) >= 500L) {
                lastTurnPageTime = currentTimeMillis;
                facade.onVolumeTurnStart(false);
                reader.turnPrevPage();
                facade.onVolumeTurnEnd(false);
            }
            return true;
        }
        return false;
    }

    /**
     * If paragraph comments are off, adding a comment turns them on in the "booksettings"
     * preferences and reloads all paragraph info at the end. The comment is then added to its
     * chapter's paragraph data and that chapter's comment views are updated.
     */
    public void onParagraphCommentAdded(String chapterId, String paragraphId) {
        DalmeRiaSettingBridge holder = settingBridge;
        boolean enabledNow;
        if (holder != null && ((DalmeRiaSettingBridge) holder).getReadSettings() != null) {
            boolean commentEnabled = ((DalmeRiaSettingBridge) settingBridge).isParagraphCommentEnabled();
            // True only when comments were off before this call.
            enabledNow = !commentEnabled;
            if (!commentEnabled) {
                ((DalmeRiaSettingBridge) settingBridge).getReadSettings().getClass();
                int configVersion = ReaderConfig.sConfigVersion;
                SharedPrefsUtil.putBoolean("booksettings", "enableParagraphComment", true);
            }
        } else {
            enabledNow = false;
        }
        BookParagraphInfoPresenter presenter = paragraphInfoPresenter;
        if (presenter != null) {
            ChapterParagraphPresenter paragraphData = presenter.getChapterPresenter(chapterId);
            if (paragraphData != null) {
                paragraphData.addParagraphComment(paragraphId);
                if (paragraphData.getChapter() != null) {
                    presenter.updateCommentViews(paragraphData.getChapter().chapterIndex);
                }
            }
        }
        if (enabledNow) {
            reloadParagraphInfo(true);
        }
    }

    /** A comment published on a paragraph of this book is counted in at once. */
    @Override
    public void onCommentPublished(String bookId, String chapterId, String paragraphId) {
        if (bookInfo != null && TextUtils.equals(bookInfo.getBookId(), bookId)) {
            onParagraphCommentAdded(chapterId, paragraphId);
        }
    }

    public void reloadCurrentPage() {
        if (reader == null) {
            return;
        }
        // The mark is read before the cache is cleared, so the jump redraws the same place.
        MarkInfo markInfo = getCurrentMarkInfo();
        reader.getReadController().clearCache();
        reader.jumpMarkInfo(markInfo);
    }

    public void reportEvent(String event, HashMap<String, String> params, String page, String spm, String scene, int type) {
        readerDataManager.reportEvent(event, params, page, spm, scene, type);
    }

    /**
     * Ends the open-book timing and clears chapterBookIdMap, so the end-of-book catalog checks can
     * fire again. Only failure is reported to the facade here, and not while reopening; success is
     * reported from onCurrentPageChanged.
     */
    @Override
    protected void onFirstLoad(boolean success) {
        ReaderPerformanceStat.getInstance()
                .setOpenBookResult(success ? ReaderPerformanceStat.OpenBookResult.SUCCESS : ReaderPerformanceStat.OpenBookResult.FAIL);
        ReaderPerformanceStat.getInstance().endEntry("s_open_book");
        chapterBookIdMap.clear();
        ReaderViewHolder footerHeaderPresenter = this.footerHeaderPresenter;
        if (footerHeaderPresenter != null) {
            footerHeaderPresenter.onShow();
        }
        if (!success) {
            ReaderFacade facade = readerDataManager;
            if (facade != null && !reader2.isReopening()) {
                facade.onBookOpenResult(false);
            }
        }
        int state = ReaderLifecycleNotifier.sState;
        TaskRunner.post(() -> ReaderLifecycleNotifier.notifyBookOpened(success));
    }

    public void jumpToMarkInfo(MarkInfo markInfo) {
        if (reader != null && markInfo != null) {
            // A mark without an anchor is swapped for the reader's own bookmark, unless that
            // bookmark is missing or a DefaultBookmark. getCurrentMarkInfo uses the same rule.
            if (markInfo.getAnchor() == null) {
                Bookmark bookmark = reader.getBookmark();
                if (bookmark != null && !(bookmark instanceof DefaultBookmark)) {
                    markInfo = MarkInfo.fromBookmark(reader.getReadController(), bookmark);
                }
            }
            reader.getReadController().clearCache();
            reader.jumpMarkInfo(markInfo);
        }
    }

    /**
     * Books of type 4 and 5 are never checked. A found update only sets chapterUpdated, and the
     * catalog reloads on the next menu show or hide.
     */
    public void checkChapterUpdate() {
        ServiceLocator.get(TrackerService.class).postDelayed(new Runnable() {
            @Override
            public void run() {
                NovelReadPresenter presenter = NovelReadPresenter.this;
                if (presenter.bookInfo == null) {
                    return;
                }
                if (presenter.bookInfo.getType() != 4 && presenter.bookInfo.getType() != 5 && BookChapterFacade.getInstance()
                        .hasChapterUpdate(presenter.bookInfo.getUserId(), presenter.bookInfo.getBookId(), presenter.bookInfo.getSourceId())) {
                    presenter.chapterUpdated.set(true);
                }
            }
        });
    }

    public void reloadCatalog() {
        Reader reader = this.reader;
        if (reader != null) {
            ReaderController readController = reader.getReadController();
            // The current bookmark is turned into a mark before resetReadState, so the jump
            // returns to where the reader was.
            MarkInfo markInfo = MarkInfo.fromBookmark(readController,
                    reader.getBookmark());
            resetReadState();
            jumpToMarkInfo(markInfo);
        }
    }

    /**
     * The catalog is refreshed for one chapter in a posted task, and reloadCatalog is then posted
     * back through TrackerService. Without book info nothing happens.
     */
    public void updateChapter(String chapterId) {
        ServiceLocator.get(TrackerService.class).postDelayed(new Runnable() {
            @Override
            public void run() {
                NovelReadPresenter presenter = NovelReadPresenter.this;
                if (presenter.bookInfo == null) {
                    return;
                }
                BookChapterFacade.getInstance().refreshCatalog(presenter.bookInfo.getUserId(), presenter.bookInfo.getBookId(),
                        presenter.bookInfo.getSourceId(), chapterId);
                ServiceLocator.get(TrackerService.class).post(new Runnable() {
                    @Override
                    public void run() {
                        NovelReadPresenter.this.reloadCatalog();
                    }
                });
            }
        });
    }

    public void onReaderInitFailed() {
        readerDataManager.onReaderInitFailed();
    }

    /**
     * Pays for the given chapters with the given type in a posted task, then posts reloadCatalog.
     */
    public void updateChapters(List<String> chapterIds, int type) {
        ServiceLocator.get(TrackerService.class).postDelayed(new Runnable() {
            @Override
            public void run() {
                NovelReadPresenter presenter = NovelReadPresenter.this;
                if (presenter.bookInfo == null) {
                    return;
                }
                BookChapterFacade.getInstance()
                        .payChapters(presenter.bookInfo.getUserId(), presenter.bookInfo.getBookId(),
                                presenter.bookInfo.getSourceId(), chapterIds, type);
                ServiceLocator.get(TrackerService.class).post(new Runnable() {
                    @Override
                    public void run() {
                        NovelReadPresenter.this.reloadCatalog();
                    }
                });
            }
        });
    }

    /**
     * The facade's action wins when it gives one; otherwise the width is split in thirds. For
     * width 900: x from 1 to 299 is PREV_PAGE, 300 to 599 is MENU, and 600 and up, as well as x =
     * 0, is NEXT_PAGE.
     */
    @Override
    protected OnReadViewEventListener.ClickAction getClickAction(int x, int y, int width, int height) {
        ReaderFacade facade = readerDataManager;
        OnReadViewEventListener.ClickAction action;
        if (facade != null) {
            action = facade.getHorizontalClickAction(x, y, width, height);
        } else {
            action = null;
        }
        if (action != null) {
            return action;
        }
        // 左中右三等分：上一页、菜单、下一页
        int third = width / 3;
        return x > 0 && x < third ? OnReadViewEventListener.ClickAction.PREV_PAGE
                : x >= third && x < third * 2 ? OnReadViewEventListener.ClickAction.MENU
                : OnReadViewEventListener.ClickAction.NEXT_PAGE;
    }

    public void onBookmarkMenuClick() {
        ReaderDataModel model = bookModel;
        // The toast appears when the model is disabled, except for web novels. onCatalogMenuClick
        // tests isBookLoaded instead.
        if (model != null && !model.isEnabled() && !isWebNovel()) {
            ServiceLocator.get(PromptService.class).showToast(context.getString(R.string.bookContentMenuOptionDisable));
        }
    }

    /**
     * Never returns null. Without book info or chapter info it returns an empty Chapter.
     */
    @NonNull
    public Chapter getChapterIdentity(int chapterIndex) {
        // Chapter.create gets the user, book name, book id, chapter name, chapter id, index and
        // author id.
        ReadBookInfo info = bookInfo;
        if (info == null) {
            return new Chapter();
        }
        ChapterInfo chapterInfo = info.getChapterInfo(chapterIndex);
        if (chapterInfo == null) {
            return new Chapter();
        }
        return Chapter.create(info.getUserId(), info.getBookName(), info.getBookId(), chapterInfo.getChapterName(),
                chapterInfo.getChapterId(), chapterIndex, info.getAuthorId());
    }

    public void onCatalogMenuClick() {
        ReaderDataModel model = bookModel;
        if (model != null && !((BaseReadDataModel) model).isBookLoaded() && !isWebNovel()) {
            ServiceLocator.get(PromptService.class).showToast(context.getString(R.string.bookContentMenuOptionDisable));
        }
    }

    public ChapterInfo getChapterInfo(int chapterIndex) {
        ReadBookInfo info = bookInfo;
        if (info == null) {
            return null;
        }
        return info.getChapterInfo(chapterIndex);
    }

    /**
     * setReadBookInfo runs first because the steps below read bookInfo. Book types 1 to 5 pick a data
     * provider, and any other type leaves it null.
     */
    public void initBook(@NonNull ReadBookInfo info, Map<String, String> extra) {
        setReadBookInfo(info);
        AbstractPageInfoBuilder handler = null;
        Context context = this.context;
        BookDataProvider provider;
        if (info != null) {
            int type = info.getType();
            if (type == 1) {
                provider = new FileBookDataProvider(context, info);
            } else if (type == 2) {
                provider = new QuavaNexDataProvider(context, info);
            } else if (type == 3) {
                provider = new LocalBookDataProvider(context, info);
            } else if (type == 4) {
                provider = new FreeBookDataProvider(context, info);
            } else if (type == 5) {
                provider = new WebNovelDataProvider(context, info);
            } else {
                provider = null;
            }
        } else {
            provider = null;
        }
        // Kept for the open book. Book types 1 to 5 each get their own provider class.
        bookDataProvider = provider;
        if (extra != null && !extra.isEmpty()) {
            String autoAddMark = extra.get("auto_add_mark");
            if (!TextUtils.isEmpty(autoAddMark)) {
                Boolean.parseBoolean(autoAddMark);
            }
        }
        ReaderProgressHandler progressPresenter = this.progressPresenter;
        if (progressPresenter != null) {
            // The enter-book progress is reported before the listeners are bound to the book.
            progressPresenter.reportEnterBookProgress();
        }
        ReaderUserManager.getInstance().setUserId(info.getUserId());
        ReaderEventListener listener;
        ReaderEventListener listenerRef = listener = dataListener;
        ((NovelReadDataListenerImpl) listener).bindBook(context, info);
        screenHelper.bindBook(info);
        listenerRef.getClass();
        ReadBookInfo currentInfo = bookInfo;
        if (currentInfo != null) {
            handler = new NovelPageHandler(context, currentInfo);
        }
        handler.setPresenter(this);
        // onReaderCreated later hands this page handler the reader.
        pageManager = handler;
        if (extra != null && !extra.isEmpty()) {
            // openFrom is read only when extras are given; otherwise it keeps its earlier value.
            openFrom = extra.get("open_from");
            String tempJump = extra.get("is_temp_jump");
            boolean parseBoolean;
            if (!TextUtils.isEmpty(tempJump)) {
                try {
                    parseBoolean = Boolean.parseBoolean(tempJump);
                } catch (Exception e) {
                    parseBoolean = false;
                }
            } else {
                parseBoolean = false;
            }
            if (parseBoolean) {
                String tempJumpChapterId = extra.get("temp_jump_chapter_id");
            }
        }
        ReadBookInfo openedInfo = bookInfo;
        // The facade gets the book info last, after everything above is bound.
        readerDataManager.setBookInfo(openedInfo);
    }

    public void onCommentMenuClick() {
        if (!isWebNovel()) {
            ReaderDataModel model = bookModel;
            if (model != null && !model.isEnabled()) {
                ServiceLocator.get(PromptService.class).showToast(context.getString(R.string.bookContentMenuOptionDisable));
            }
        }
    }

    public BookProgressData getBookProgressData() {
        ReaderProgressHandler progressPresenter = this.progressPresenter;
        if (progressPresenter != null) {
            // A snapshot from the progress handler; null without one.
            return progressPresenter.snapshotProgress();
        }
        return null;
    }

    /**
     * Records that the user read the open book: it is marked as read when the user is the book's.
     */
    public void recordReadEvent(String userId, String bookId) {
        ReadBookInfo info = bookInfo;
        if (info != null && TextUtils.equals(info.getUserId(), userId)) {
            info.setHasRead(true);
        }
    }

    /**
     * Whether the chapter's content is stored for the open book (false without a book or chapter).
     */
    private boolean hasChapterContent(int chapterIndex) {
        ReadBookInfo info = bookInfo;
        ChapterInfo chapterInfo = info != null ? info.getChapterInfo(chapterIndex) : null;
        return chapterInfo != null && BookChapterFacade.getInstance().hasChapterContent(info.getUserId(), info.getBookId(),
                info.getSourceId(), chapterInfo.getChapterId());
    }

    /**
     * Asks for the open book's catalog to be brought up to date in the background; the result
     * reaches the reader through the chapter facade's listeners. Nothing happens without a book.
     */
    public void requestCatalogUpdate() {
        ReadBookInfo info = bookInfo;
        if (info != null) {
            BookChapterFacade.getInstance().updateCatalogAsync(info.getUserId(), info.getBookId(), info.getSourceId());
        }
    }

    /**
     * false cancels the progress timer. true asks for a catalog update at most once per 3000 ms.
     * For example, calls at 0, 2000 and 3500 ms request at 0 and 3500.
     */
    public void syncProgress(boolean refresh) {
        if (!refresh) {
            ReaderProgressHandler progressPresenter = this.progressPresenter;
            if (progressPresenter != null) {
                progressPresenter.cancelTimer();
            }
        } else if (System.currentTimeMillis() - lastRefreshTime >= 3000L) {
            lastRefreshTime = System.currentTimeMillis();
            requestCatalogUpdate();
        }
    }

    public void onShareMenuClick() {
        if (!isWebNovel()) {
            ReaderDataModel model = bookModel;
            if (model != null && !model.isEnabled()) {
                ServiceLocator.get(PromptService.class).showToast(context.getString(R.string.bookContentMenuOptionDisable));
            }
        }
    }

    /**
     * The chapter id of the current chapter, or its index as text when no chapter info exists.
     * Without a reader or book it is "0".
     */
    public String getCurrentChapterId() {
        Reader reader = this.reader;
        if (reader != null && bookInfo != null) {
            int chapterIndex = currentPosition(reader.getReadController()).getChapterIndex();
            ChapterInfo chapterInfo = bookInfo.getChapterInfo(chapterIndex);
            if (chapterInfo != null) {
                return chapterInfo.getChapterId();
            }
            return String.valueOf(chapterIndex);
        }
        return "0";
    }

    public void setReaderListener(ReaderComicVideoInfo listener) {
        readerListener = listener;
    }

    @Override
    public void onPageCountChange(int count) {
        // Listeners hear the new count before PageReadEvent is posted.
        stateNotifier.notifyChanged(count);
        int state = ReaderLifecycleNotifier.sState;
        TaskRunner.post(new PageReadEvent());
    }

    /**
     * Returns 0 without a reader or book, the same as chapter 0.
     */
    public int getCurrentChapterIndex() {
        Reader reader = this.reader;
        if (reader != null && bookInfo != null) {
            return currentPosition(reader.getReadController()).getChapterIndex();
        }
        return 0;
    }

    public void setSkipAutoBuy(boolean skip) {
        skipAutoBuy = skip;
    }

    /**
     * Runs after each page change. In order it updates the chapter tracker, acts on a pending
     * chapter jump, notifies about the open menu, reports entering the book once, checks the first
     * content render, asks for catalog updates near the end, and shows or hides the bottom views.
     */
    @Override
    public void onCurrentPageChanged() {
        super.onCurrentPageChanged();
        Reader currentReader = reader;
        if (currentReader != null) {
            ReadChapterTracker tracker = statisticsPresenter;
            if (tracker != null) {
                tracker.onReadStateChanged(currentPosition(currentReader.getReadController()).getMarkInfo());
            }
        }
        Reader pendingReader = reader;
        if (pendingReader != null) {
            ReaderController readController = pendingReader.getReadController();
            PagePosition position = currentPosition(readController);
            MarkInfo markInfo = position.getMarkInfo();
            // The pending jump runs only once a valid mark reaches the pending chapter; the
            // pending index is then reset so it runs once.
            if (markInfo.isValid() && pendingChapterIndex == markInfo.getChapterIndex() && pendingChapterIndex != Integer.MIN_VALUE) {
                pendingChapterIndex = Integer.MIN_VALUE;
                Bookmark bookmark = position.getBookmark();
                int chapterIndex = markInfo.getChapterIndex();
                MarkInfo target;
                // Page 0 jumps to the chapter start; any other page keeps the exact bookmark.
                if (markInfo.getPageIndex() == 0) {
                    target = MarkInfo.fromChapterIndex(readController, chapterIndex);
                } else {
                    target = MarkInfo.fromBookmark(readController, bookmark);
                }
                jumpToChapterIndex(target.getChapterIndex());
                reader.jumpMarkInfo(target);
            }
        }
        if (isMenuShowing()) {
            ReaderLifecycleNotifier.notifyMenuShowing();
        }
        boolean reported = enterBookReported;
        ReaderViewHost viewHost = readerView;
        // The enter-book report waits until the position leaves the cover page and needs a view
        // host; it then fires once.
        if (!reported && bookInfo != null && !isOnCoverPage() && viewHost != null && !enterBookReported && bookInfo != null) {
            ReadSessionInfo sessionInfo = new ReadSessionInfo();
            sessionInfo.setChapterId(getCurrentChapterId());
            sessionInfo.setChapterIndex(getCurrentChapterIndex());
            ReadStatisticsListener listener = statisticsListener;
            if (listener != null) {
                listener.onEnterBook(null, loadConfig, "NovelReadPresenter", openFrom, "", sessionInfo);
            }
            enterBookReported = true;
        }
        // Open success is reported when the shown chapter equals the stored progress chapter, or
        // when the stored chapter's id matches the stored cid. For example, shown chapter 3
        // against stored chapter 5 with a different id stays unreported until a later change.
        // Without stored progress nothing is reported.
        checkProgress: {
            if (!contentRendered) {
                Reader progressReader = reader;
                if (progressReader != null && bookInfo != null) {
                    MarkInfo markInfo = currentPosition(progressReader.getReadController()).getMarkInfo();
                    if (markInfo.isValid()) {
                        int chapterIndex = markInfo.getChapterIndex();
                        BookProgressData bookProgressData = bookInfo.getBookProgressData();
                        if (bookProgressData != null) {
                            int progressChapterIndex = bookProgressData.getChapterIndex();
                            if (chapterIndex != progressChapterIndex) {
                                ChapterInfo chapterInfo = bookInfo.getChapterInfo(progressChapterIndex);
                                if (chapterInfo == null || !TextUtils.equals(chapterInfo.getChapterId(), bookProgressData.getCid())) {
                                    break checkProgress;
                                }
                            }
                            contentRendered = true;
                            // A reopen skips the timing and the facade success report, but still
                            // posts notifyContentRendered.
                            if (!reader2.isReopening()) {
                                ReaderPerformanceStat.getInstance().recordStep("step_content_render");
                                ReaderPerformanceStat.getInstance().setOpenBookResult(ReaderPerformanceStat.OpenBookResult.SUCCESS);
                                ReaderFacade facade = readerDataManager;
                                if (facade != null) {
                                    facade.onBookOpenResult(true);
                                }
                            }
                            int state = ReaderLifecycleNotifier.sState;
                            TaskRunner.post(() -> ReaderLifecycleNotifier.notifyContentRendered(true));
                        }
                    }
                }
            }
        }
        Reader indexReader = reader;
        int chapterIndex;
        PagePosition position;
        if (indexReader != null && (position = currentPosition(indexReader.getReadController())) != null) {
            chapterIndex = position.getChapterIndex();
        } else {
            chapterIndex = 0;
        }
        // Switch value 0 (the default) enables the check. For example, with 100 catalog entries,
        // chapters 97, 98 and 99 each request an update once for this book.
        if (ReaderConfigSwitch.getInt("chapterUpdateSwitch", 0) == 0) {
            ReadBookInfo info = bookInfo;
            if (info != null) {
                String bookId = info.getBookId();
                HashMap<Integer, String> chapterBookIdMap = this.chapterBookIdMap;
                if (!TextUtils.equals(chapterBookIdMap.get(Integer.valueOf(chapterIndex)), bookId)) {
                    List<CatalogInfo> catalogInfoList = bookInfo.getCatalogInfoList();
                    // 读到最后三章时检查目录更新
                    if (catalogInfoList != null && catalogInfoList.size() > 0 && chapterIndex >= catalogInfoList.size() - 3) {
                        chapterBookIdMap.put(chapterIndex, bookId);
                        requestCatalogUpdate();
                    }
                }
            }
        }
        if (viewHost != null) {
            Reader bannerReader = reader;
            // Bottom views change only in page mode and only when a current page view exists.
            if (bannerReader != null && !bannerReader.isScrollTurnMode()) {
                AbstractPageView currentPageView = reader.getCurrentPageView();
                if (currentPageView != null) {
                    if (isExclusiveBannerPage(currentPageView)) {
                        ((DalmeRiaView) viewHost).hideBottomViews();
                    } else {
                        ((DalmeRiaView) viewHost).showBottomViews();
                    }
                }
            }
        }
        Reader lastReader = reader;
        if (lastReader == null) {
            return;
        }
        currentPosition(lastReader.getReadController()).getMarkInfo();
        isOnFlyleafPage();
    }

    public ChapterInfo getCurrentChapterInfo() {
        ReadBookInfo info = bookInfo;
        if (info == null) {
            return null;
        }
        Reader reader = this.reader;
        if (reader != null) {
            // Uses the reader's current chapter index, not the position, and returns null without
            // a reader.
            return info.getChapterInfo(reader.getCurrentChapterIndex());
        }
        return null;
    }

    public void updateBookInfoView() {
        ReaderViewHost viewHost = readerView;
        if (viewHost != null) {
            ReadBookInfo info = bookInfo;
            ((DalmeRiaView) viewHost).loadGuideFlags(info);
        }
    }

    /**
     * The facade's action wins when it gives one; otherwise the height is split in thirds. For
     * height 1200: y from 400 to 800 inclusive is MENU, 1 to 399 is PREV_PAGE, and 0 or above 800
     * is NEXT_PAGE.
     */
    @Override
    protected OnReadViewEventListener.ClickAction getScrollClickAction(int x, int y, int width, int height) {
        ReaderFacade facade = readerDataManager;
        OnReadViewEventListener.ClickAction action;
        if (facade != null) {
            action = facade.getVerticalClickAction(x, y, width, height);
        } else {
            action = null;
        }
        if (action != null) {
            return action;
        }
        // 上中下三等分：上一页、菜单、下一页
        int third = height / 3;
        return y <= third * 2 && y >= third ? OnReadViewEventListener.ClickAction.MENU
                : y > 0 && y < third ? OnReadViewEventListener.ClickAction.PREV_PAGE
                : OnReadViewEventListener.ClickAction.NEXT_PAGE;
    }

    public void onMenuShow(boolean flag) {
        AtomicBoolean updated = chapterUpdated;
        // A flagged chapter update reloads the catalog once; the flag is cleared first.
        if (updated.get()) {
            updated.set(false);
            reloadCatalog();
        }
        int state = ReaderLifecycleNotifier.sState;
        TaskRunner.post(() -> ReaderLifecycleNotifier.notifyMenuShow(flag));
    }

    /**
     * The current position's mark, swapped for the reader's bookmark when the mark has no anchor
     * and the bookmark is a real one. null without a reader.
     */
    public MarkInfo getCurrentMarkInfo() {
        Reader reader = this.reader;
        if (reader == null) {
            return null;
        }
        MarkInfo markInfo = currentPosition(reader.getReadController()).getMarkInfo();
        if (markInfo.getAnchor() == null) {
            Bookmark bookmark = this.reader.getBookmark();
            if (bookmark != null && !(bookmark instanceof DefaultBookmark)) {
                markInfo = MarkInfo.fromBookmark(this.reader.getReadController(), bookmark);
            }
        }
        return markInfo;
    }

    public void refreshSettings() {
        ReadSettingsBean settingsManager = settings;
        if (settingsManager != null) {
            settingsManager.refreshRender();
        }
    }

    @Override
    public void onChapterCreated(ChapterData chapterData) {
        readerDataManager.onChapterCreated(chapterData);
    }

    /**
     * The page index of the current position; 0 without a reader or position.
     */
    public int getCurrentPageIndex() {
        Reader reader = this.reader;
        if (reader == null) {
            return 0;
        }
        PagePosition position = currentPosition(reader.getReadController());
        return position != null ? position.getPageIndex() : 0;
    }

    /** Whether the chapter at this index is the title head page (see isTitleHead). */
    public boolean isTitleHeadPage(int chapterIndex) {
        return isTitleHead(new com.bravadex.android.readsdk.controller.Page(null, chapterIndex, 0));
    }

    /** A chapter can be read unless it is a pay chapter; an unknown chapter is not held back. */
    public boolean isChapterReadable(int chapterIndex) {
        ChapterInfo info = bookInfo != null ? bookInfo.getChapterInfo(chapterIndex) : null;
        return info == null || !isPayChapter(info);
    }

    public int getCurrentPageOffset() {
        Reader reader = this.reader;
        if (reader == null) {
            return 0;
        }
        ReaderController readController = reader.getReadController();
        PagePosition position = currentPosition(readController);
        if (position != null) {
            // The offset uses the reader's current chapter index with the position's page index.
            return readController.getPageOffset(this.reader.getCurrentChapterIndex(), position.getPageIndex());
        }
        return 0;
    }

    /**
     * Clears lastPageView, so the next selection change treats its page as the first. In scroll
     * mode only, the reader's bookmark moves to the first selected text on screen (its chapter
     * index and offset, type 1) and is saved.
     */
    public void saveSelectionBookmark() {
        lastPageView = null;
        Reader reader = this.reader;
        if (reader != null && reader.isScrollTurnMode()) {
            Pair firstSelectingTextInScreen = this.reader.getFirstSelectingTextInScreen();
            if (firstSelectingTextInScreen != null) {
                Object first = firstSelectingTextInScreen.first;
                if (first != null) {
                    Object second = firstSelectingTextInScreen.second;
                    if (second != null) {
                        MarkInfo markInfo = (MarkInfo) first;
                        TextPosition textPosition = (TextPosition) second;
                        Bookmark bookmark = this.reader.getBookmark();
                        bookmark.setChapterIndex(markInfo.getChapterIndex());
                        bookmark.setOffset(textPosition.getOffset());
                        bookmark.setType(1);
                        this.reader.updateBookMark(bookmark);
                    }
                }
            }
        }
    }

    @Override
    public void onChapterDestroyed(ChapterData chapterData) {
        readerDataManager.onChapterDestroyed(chapterData);
    }

    @Override
    public void onLayoutReset() {
        // The superclass resets the layout before the event. After 100 ms the host is told the
        // content is shown, and the page turn mode is applied again from the config.
        super.onLayoutReset();
        int state = ReaderLifecycleNotifier.sState;
        TaskRunner.post(new LayoutResetEvent());
        ServiceLocator.get(TrackerService.class).postAfter(new Runnable() {
            @Override
            public void run() {
                NovelReadPresenter presenter = NovelReadPresenter.this;
                ReaderViewHost viewHost = presenter.readerView;
                if (viewHost != null) {
                    ((DalmeRiaView) viewHost).notifyContentShown();
                }
                if (presenter.settings != null) {
                    presenter.settings.setPageTurnMode(PageTurningMode.getPageTurningMode(ReaderConfig.getPageTurningMode()));
                }
            }
        }, 100L);
    }

    public View getExtensionViewAlignHeader() {
        ReaderViewHost viewHost = readerView;
        if (viewHost != null) {
            return viewHost.getExtensionViewAlignHeader();
        }
        return null;
    }

    /**
     * Copies chapter index, cid, offset and offset type into the book's existing progress object
     * in place.
     */
    public void updateProgressData(@NonNull BookProgressData data) {
        ReadBookInfo info = bookInfo;
        if (info == null) {
            return;
        }
        BookProgressData bookProgressData = info.getBookProgressData();
        bookProgressData.setChapterIndex(data.getChapterIndex());
        bookProgressData.setCid(data.getCid());
        bookProgressData.setOffset(data.getOffset());
        bookProgressData.setOffsetType(data.getOffsetType());
    }

    @Override
    public void onPageContentChange() {
        // The superclass, then the facade, then the selection change, in that order.
        super.onPageContentChange();
        readerDataManager.onPageContentChange();
        changePageSelection("onPageContentChange");
    }

    public void onMenuHide(boolean flag) {
        AtomicBoolean updated = chapterUpdated;
        // Same as onMenuShow: a flagged update reloads the catalog once.
        if (updated.get()) {
            updated.set(false);
            reloadCatalog();
        }
        int state = ReaderLifecycleNotifier.sState;
        TaskRunner.post(() -> ReaderLifecycleNotifier.notifyMenuHide(flag));
    }

    public void onParagraphCommentChanged(String chapterId, String paragraphId, int count) {
        BookParagraphInfoPresenter presenter = paragraphInfoPresenter;
        if (presenter != null) {
            ChapterParagraphPresenter paragraphData = presenter.getChapterPresenter(chapterId);
            // The views are updated only when updateParagraphComment reports a change and the
            // chapter is known.
            if (paragraphData != null && paragraphData.updateParagraphComment(paragraphId, count) && paragraphData.getChapter() != null) {
                presenter.updateCommentViews(paragraphData.getChapter().chapterIndex);
            }
        }
    }

    /**
     * Replaces each char with the first char of its mapped string, one char at a time. Chars not
     * in the map are kept, and null mapper or empty text returns the text as given. For example,
     * if the map holds "A" to "B", "xAy" becomes "xBy".
     */
    @Override
    public String transformText(String text) {
        TraditionalSimplifiedTip mapper = charMapper;
        if (mapper == null) {
            return text;
        }
        mapper.getClass();
        if (!TextUtils.isEmpty(text)) {
            Map<String, String> map = TraditionalToSimplified.getCharMap();
            char[] chars = text.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                String source = String.valueOf(chars[i]);
                String target = (String) ((HashMap) map).get(source);
                if (target != null) {
                    chars[i] = target.charAt(0);
                }
            }
            text = new String(chars);
        }
        return text;
    }

    public ParagraphInfo getParagraphInfo(int chapterIndex, int paragraphIndex) {
        BookParagraphInfoPresenter presenter = paragraphInfoPresenter;
        ParagraphInfo info = null;
        if (presenter != null) {
            // Paragraph data is found by chapter index here, while the comment methods look it up
            // by chapter id.
            ChapterParagraphPresenter paragraphData = presenter.chapterPresenters.get(chapterIndex);
            if (paragraphData != null) {
                info = paragraphData.getParagraph(paragraphIndex);
            }
        }
        return info;
    }

    public BookParagraphInfoPresenter getParagraphInfoPresenter() {
        return paragraphInfoPresenter;
    }

    @Override
    public void onReaderCreated() {
        super.onReaderCreated();
        PageInfoSource handler = pageManager;
        if (handler != null) {
            Reader reader = this.reader;
            ((AbstractPageInfoBuilder) handler).setReader(reader);
        }
        int state = ReaderLifecycleNotifier.sState;
        TaskRunner.post(new ReaderCreatedEvent());
        // Preloading runs in a posted task only when this book's preload key is not marked
        // preloaded. A second post then clears that mark.
        ServiceLocator.get(TrackerService.class).postDelayed(new Runnable() {
            @Override
            public void run() {
                ReadBookInfo info = NovelReadPresenter.this.bookInfo;
                if (info != null && !DalmeRiaDataPreLoader.isPreloaded(DalmeRiaDataPreLoader.getPreloadKey(info))) {
                    DalmeRiaDataPreLoader.preload(info);
                }
                ServiceLocator.get(TrackerService.class).post(new Runnable() {
                    @Override
                    public void run() {
                        DalmeRiaDataPreLoader.resetPreloaded(DalmeRiaDataPreLoader.getPreloadKey(NovelReadPresenter.this.bookInfo));
                    }
                });
            }
        });
    }

    public ReaderFacade getReaderFacade() {
        return readerDataManager;
    }

    public DalmeRia getDalmeRia() {
        return reader2;
    }

    public ReaderComicVideoInfo getReaderListener() {
        return readerListener;
    }

    /**
     * The superclass builds the reader first; the rest runs only if it exists. It registers
     * content-block, header, footer and page view creators, long-press selection with a host, and
     * the book open statistics. A native link error or any other Throwable ends in
     * onReaderInitFailed.
     */
    @Override
    public void initReader() {
        ReaderFacade facade = readerDataManager;
        try {
            super.initReader();
            ReaderEngine.getInstance().getClass();
            if (this.reader != null) {
                if (bookInfo.getType() == 5) {
                    this.reader.configContentBlockView(new ContentBlockViewCreator() {
                        @Override
                        public InsertContentBlockView create(int type, Reader reader) {
                            // Block type 1 gets the recommendation tail view; onChapterLoaded
                            // inserts blocks of that type for web novels.
                            if (type == 1) {
                                NovelReadPresenter presenter;
                                return new WebNovelRecommendTailView((presenter = NovelReadPresenter.this).context,
                                        presenter.reader, presenter.bookInfo);
                            }
                            return null;
                        }
                    });
                }
                if (ReaderStatUtils.isTypeTwo(bookInfo)) {
                    paragraphInfoPresenter = new BookParagraphInfoPresenter(this, this.reader, bookInfo.getBookId());
                    (chapterExtraInfoPresenter = new ChapterExtraInfoPresenter(this.reader, bookInfo.getBookId(), paragraphInfoPresenter)).setReadPresenter(this);
                    // onDestroy removes this registration only while the service is still this
                    // presenter.
                    ServiceLocator.register(ParagraphCommentService.class, this);
                }
                ReaderViewHolder holder = footerHeaderPresenter = new ReaderViewHolder(this);
                this.reader.registerHeaderAndFooterCreator(holder.getProvider());
                NovelPageViewCreator creator = pageViewCreator = new NovelPageViewCreator(reader2);
                this.reader.registerPageViewCreator(creator);
                this.reader.registerCallback(this);
                if (readerView != null) {
                    new LongPressSelectController(this, (ViewGroup) readerView.getView());
                }
                BookStatInfo statInfo = new BookStatInfo();
                String bookId;
                if (ReaderStatUtils.isLocal(bookInfo)) {
                    // Local books are reported under a fixed id instead of their own, and marked
                    // local.
                    bookId = "bendishu";
                    statInfo.setLocal(true);
                } else {
                    if (BookTypeHelper.isPublishBook(bookInfo)) {
                        statInfo.setPublish(true);
                    } else if (ReaderStatUtils.isWebNovel(bookInfo)) {
                        statInfo.setWebNovel(true);
                    }
                    bookId = bookInfo.getBookId();
                }
                statInfo.setBookId(bookId);
                statInfo.setUserId(bookInfo.getUserId());
                String userId = bookInfo.getUserId();
                statInfo.setExtraInfo(facade != null ? facade.resolveText(userId, bookId) : "");
                facade.onReaderInitialized(bookInfo);
                statInfo.setSource(0);
                // Free distribution types count as 1, distribution type "5" is flagged separately,
                // and monthly pay counts as 1.
                statInfo.setFreeType(isFreeDisType(bookInfo) ? 1 : 0);
                statInfo.setDisTypeFive(TextUtils.equals(bookInfo.getPayInfo().getDisType(), "5") ? 1 : 0);
                statInfo.setMonthly(bookInfo.getPayInfo().isMonthlyPay() ? 1 : 0);
                statInfo.setWordCount(bookInfo.getFeatureInfo().getBookWordCount());
                statInfo.setExtraParams(ReaderStatUtils.buildStatParams(bookInfo));
                statInfo.setReadBookInfo(bookInfo);
                UserStatInfo userStatInfo = new UserStatInfo();
                userStatInfo.setUserState(userInfo.getUserState());
                userInfo.getClass();
                userStatInfo.setVipUser(false);
                userInfo.getUserId();
                if (reportManager != null) {
                    reportManager.onBookOpen(statInfo, userStatInfo);
                }
            }
        } catch (UnsatisfiedLinkError e) {
            LogUtil.e("NovelReadPresenter", "\u3010Reader\u3011initReader UnsatisfiedLinkError", e);
            onReaderInitFailed();
        } catch (Throwable e) {
            LogUtil.e("NovelReadPresenter", "\u3010Reader\u3011initReader throw exception=", e);
            if (e instanceof InitEngineException) {
                ((InitEngineException) e).getErrorCode();
            }
            onReaderInitFailed();
        }
    }

    /**
     * The reader's long-press selection component, made on first use; null before the reader
     * exists.
     */
    public LongPressSelectComponent getProgressPresenter() {
        if (longPressSelectComponent == null && this.reader != null) {
            longPressSelectComponent = new LongPressSelectComponent(this.reader);
        }
        return longPressSelectComponent;
    }

    public AbstractPageInfoBuilder getNovelPage() {
        return (AbstractPageInfoBuilder) pageManager;
    }

    public ReaderViewHost getReaderViewHost() {
        return readerView;
    }

    /**
     * The update manager refresh always runs first. Extra info is asked only for type-two books,
     * with a negative chapter index treated as 0. The chapter id must be non-empty and not "null"
     * or "-1".
     */
    public void requestChapterExtraInfo() {
        screenHelper.refreshUpdate();
        if (chapterExtraInfoPresenter != null && reader != null) {
            ReadBookInfo info = bookInfo;
            if (info != null && ReaderStatUtils.isTypeTwo(info)) {
                int currentChapterIndex = reader.getCurrentChapterIndex();
                if (currentChapterIndex < 0) {
                    currentChapterIndex = 0;
                }
                ChapterInfo chapterInfo = bookInfo.getChapterInfo(currentChapterIndex);
                if (chapterInfo != null && !TextUtils.isEmpty(chapterInfo.getChapterId())
                        && !TextUtils.equals(chapterInfo.getChapterId(), "null") && !TextUtils.equals(chapterInfo.getChapterId(), "-1")) {
                    chapterExtraInfoPresenter.requestExtraInfo(currentChapterIndex);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases listeners and helpers, then posts the stored save-progress runnable. Settings
        // apply portrait mode when the bridge is missing or its settings are not ready. The
        // superclass is destroyed before the page view creator lets go of the reader.
        ReadEventDispatcher dispatcher = readEventDispatcher;
        if (dispatcher != null) {
            EventCenter.unregister(dispatcher);
        }
        BookParagraphInfoPresenter presenter = paragraphInfoPresenter;
        if (presenter != null) {
            presenter.destroy();
        }
        // Another presenter may have registered since, and its registration is kept.
        if (ServiceLocator.get(ParagraphCommentService.class) == this) {
            ServiceLocator.register(ParagraphCommentService.class, null);
        }
        ChapterExtraInfoPresenter extraInfoPresenter = chapterExtraInfoPresenter;
        if (extraInfoPresenter != null) {
            extraInfoPresenter.destroy();
        }
        DalmeRiaDataPreLoader.removeListener(this);
        Runnable saveProgressRunnable = this.saveProgressRunnable;
        if (saveProgressRunnable != null) {
            MainHandler.getInstance().getHandler().post(saveProgressRunnable);
        }
        ReaderProgressHandler progressPresenter = this.progressPresenter;
        if (progressPresenter != null) {
            progressPresenter.release();
        }
        ReaderViewHolder footerHeaderPresenter = this.footerHeaderPresenter;
        if (footerHeaderPresenter != null) {
            footerHeaderPresenter.onRelease();
        }
        DalmeRiaSettingBridge holder = settingBridge;
        if (holder == null || !((DalmeRiaSettingBridge) holder).isReadSettingsReady()) {
            ReadSettingsBean settingsManager = settings;
            if (settingsManager != null) {
                settingsManager.applyPortraitMode(getBookModel());
            }
        }
        super.onDestroy();
        NovelPageViewCreator pageViewCreator = this.pageViewCreator;
        if (pageViewCreator != null) {
            pageViewCreator.releaseReader();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Progress is saved first, then the footer and header are hidden.
        saveProgress();
        ReaderViewHolder footerHeaderPresenter = this.footerHeaderPresenter;
        if (footerHeaderPresenter != null) {
            footerHeaderPresenter.onHide();
        }
        ReadSessionInfo sessionInfo = new ReadSessionInfo();
        sessionInfo.setChapterId(getCurrentChapterId());
        sessionInfo.setChapterIndex(getCurrentChapterIndex());
        ReadStatisticsListener listener = statisticsListener;
        if (listener != null) {
            ReadChapterTracker tracker = statisticsPresenter;
            if (tracker != null) {
                // readerView is not checked here; statisticsListener only exists when the
                // constructor got a view host.
                listener.onPause(ViewUtils.getActivity(readerView.getView()), loadConfig, "NovelReadPresenter", tracker.getJoinedChapters(), settings, sessionInfo);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page read time counts again from here.
        isStopped = false;
        ReaderViewHolder footerHeaderPresenter = this.footerHeaderPresenter;
        if (footerHeaderPresenter != null) {
            footerHeaderPresenter.onShow();
        }
        ReadEventDispatcher dispatcher = readEventDispatcher;
        if (dispatcher != null) {
            // Events held while paused are delivered once the presenter is back.
            dispatcher.flushPending();
        }
        updateEyeProtectMode();
        DalmeRiaSettingBridge holder = settingBridge;
        if (holder != null && ((DalmeRiaSettingBridge) holder).isPortraitLocked()) {
            ReadSettingsBean settingsManager = settings;
            if (settingsManager != null) {
                settingsManager.onOrientationChanged(getBookModel());
            }
        }
        // The start time is refreshed only after onEnterBook was sent.
        if (enterBookReported) {
            ReadStatisticsListener listener = statisticsListener;
            if (listener != null) {
                listener.updateStartTime();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // onPageRead stops adding page read time until onResume or setForeground(true).
        isStopped = true;
    }

    /** In the background page read time stops counting, as after onStop. */
    public void setForeground(boolean isForeground) {
        isStopped = !isForeground;
    }

    /** A reading page is one that shows the book's text, not an inserted or status page. */
    public boolean isReadPage(AbstractPageView view) {
        return view instanceof ReadPageView;
    }

    /**
     * Applies the keep-screen mode picked in the setting view: 4 ("forever") keeps the screen on,
     * 1, 2 and 3 leave it to the system timeout. Returns false while no activity window exists.
     */
    public boolean applyKeepScreenTime(int mode) {
        ReaderViewHost viewHost = readerView;
        Activity activity = viewHost != null ? viewHost.getActivity() : null;
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        if (mode == 4) {
            activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        return true;
    }

    /**
     * Called before the menu opens. The tips of background work this presenter shows (the cloud
     * progress toast, the traditional-character tip) are timed toasts the prompt services close by
     * themselves, so nothing is left to hide.
     */
    public void hideBackgroundTaskTips() {
    }

    /** The facade tells its extensions the content changed, so their views refresh (error and cover pages without data). */
    public void refreshExtensionView() {
        ReaderFacade facade = readerDataManager;
        if (facade != null) {
            facade.onPageContentChange();
        }
    }

    /** A retry needs the book opened again when no book is open or the position is no valid chapter. */
    public boolean isNeedReopenBook(ReadController readController) {
        Reader reader = this.reader;
        return reader == null || !reader.isBookOpen() || getBookModel() == null || getBookModel().isInvalidPosition(readController);
    }

    /** The header's back: the host's reader actions leave the reader. */
    public void releaseReaderData() {
        // Only a main handler that is a ReaderActions can leave the reader; otherwise nothing
        // happens.
        app.reader2.ReaderMarker marker = reader2 != null ? reader2.getMainHandler() : null;
        if (marker instanceof app.reader.bridge.ReaderActions) {
            ((app.reader.bridge.ReaderActions) marker).exitReader();
        }
    }

    /** A free web novel's page names the url of one of its chapters: the chapter keeps it. */
    public void saveChapterInfo(String chapterId, String chapterUrl) {
        ReadBookInfo info = bookInfo;
        // The chapter is looked up by id; an unknown id changes nothing.
        ChapterInfo chapter = info != null ? info.getChapterInfo(chapterId) : null;
        if (chapter != null) {
            chapter.setChapterUrl(chapterUrl);
        }
    }

    /**
     * A free web novel's page reports where it is read: the chapter keeps the url, the book
     * progress moves to that chapter at the given offset and is saved.
     */
    public void saveReadProgress(String chapterId, String chapterUrl, int progress) {
        ReadBookInfo info = bookInfo;
        if (info == null || info.getBookProgressData() == null) {
            return;
        }
        saveChapterInfo(chapterId, chapterUrl);
        BookProgressData data = info.getBookProgressData();
        // The chapter id and offset are always set; the index moves only when the chapter is
        // known.
        data.setCid(chapterId);
        ChapterInfo chapter = info.getChapterInfo(chapterId);
        if (chapter != null) {
            data.setChapterIndex(chapter.getChapterIndex());
        }
        data.setOffset(progress);
        ReaderProgressHandler progressPresenter = this.progressPresenter;
        if (progressPresenter != null) {
            progressPresenter.saveProgress(true);
        }
    }

    /** The page-turn tips show once; the shown flag is kept with the book settings. */
    public boolean needShowTurnTips() {
        return !SharedPrefsUtil.getBoolean("booksettings", "turnTipsShown", false);
    }

    public void setTurnTipsShown(boolean shown) {
        // Writes the same "booksettings" key that needShowTurnTips reads.
        SharedPrefsUtil.putBoolean("booksettings", "turnTipsShown", shown);
    }

    public View createExtraView(Context context) {
        // null without a facade; otherwise the facade builds the header view.
        ReaderFacade facade = readerDataManager;
        if (facade == null) {
            return null;
        }
        return facade.createHeaderView(context);
    }

    public TraditionalSimplifiedTip getCharMapper() {
        return charMapper;
    }

    @Override
    public void onChapterChange(int oldIndex, int newIndex, boolean flag) {
        changePageSelection("onChapterChange");
    }

    /**
     * The page being read as a position (its mark and bookmark), from the controller's current
     * page info; null without a controller.
     */
    static PagePosition currentPosition(ReaderController controller) {
        if (controller == null) {
            return null;
        }
        // A controller without current page info gives null.
        ReadPosition pageInfo = controller.getCurrentPageInfo();
        return pageInfo == null ? null : new PagePosition(MarkInfo.of(pageInfo));
    }

    public ReaderFacade getReaderDataManager() {
        return readerDataManager;
    }

    public UserInfo2 getUserInfo() {
        return userInfo;
    }

    @Override
    public boolean shouldInsertPage(MarkInfo markInfo, @NonNull @NotNull InsertPageRule rule) {
        // The facade decides whether a page is inserted at this mark.
        return readerDataManager.insertPage(markInfo, rule);
    }

    public boolean handleLink(String url, String extra) {
        // Always returns false after the facade handles the link.
        readerDataManager.handleLink(url, extra);
        return false;
    }

    @Override
    public void onPageLayoutChanged() {
        Reader reader = this.reader;
        if (reader == null) {
            return;
        }
        currentPosition(reader.getReadController()).getMarkInfo();
    }

    public boolean isOperable() {
        // True only when the model is loaded; no model gives false.
        ReaderDataModel model = bookModel;
        return model != null && ((BaseReadDataModel) model).isBookLoaded();
    }

    public void applyCurrentStyle() {
        DalmeRiaSettingBridge holder = settingBridge;
        if (holder != null) {
            // Applies the bridge's stored style index again, passing false where applyPageStyle
            // passes true.
            int index = ((DalmeRiaSettingBridge) holder).getStyleIndex();
            if (settingBridge != null) {
                ReaderFacade facade = readerDataManager;
                if (facade != null) {
                    settingBridge.applySkinByIndex(context, index, false);
                }
            }
        }
    }

    public void updateSettings() {
        ReadSettingsBean settingsManager = settings;
        if (settingsManager != null) {
            settingsManager.reloadRenderParams();
        }
    }

    /**
     * Enabled only when the stored book info has auto-buy state 1. Without book info or stored
     * info the result is false, and the facade branch also returns false.
     */
    public boolean isAutoBuyEnable() {
        Logger.d("NovelReadPresenter", "isAutoBuyEnable: " + bookInfo, true);
        if (bookInfo == null) {
            return false;
        }
        BookInfo info = BookInfoFacade.getInstance().getBookInfo(bookInfo.getUserId(), bookInfo.getBookId(), bookInfo.getSourceId(), true);
        boolean enabled;
        if (info == null || info.getBookAutoBuyState() != 1) {
            enabled = false;
        } else {
            enabled = true;
        }
        if (!enabled) {
            ReaderFacade facade = readerDataManager;
            if (facade != null) {
                facade.isAutoBuyEnabled();
                Logger.d("NovelReadPresenter", "isAutoBuyEnable: from Handler :false", true);
                facade.isAutoBuyEnabled();
                return false;
            }
        }
        Logger.d("NovelReadPresenter", "isAutoBuyEnable: " + enabled, true);
        return enabled;
    }

    @Override
    public void onCurrentPageTurnEnd(MarkInfo markInfo) {
        super.onCurrentPageTurnEnd(markInfo);
        ReaderProgressHandler progressPresenter = this.progressPresenter;
        if (progressPresenter != null) {
            // The progress handler gets the page of the finished turn before the selection moves.
            progressPresenter.onChapterChanged(com.bravadex.android.readsdk.controller.Page.of(markInfo));
        }
        changePageSelection("onCurrentPageTurnEnd");
    }

    public boolean isCopyrightPage(MarkInfo markInfo) {
        ChapterData chapterData = reader.getReadController().getChapterData(markInfo.getChapterIndex());
        // Needs chapter data for the mark's chapter and compares its title with a fixed title
        // string; null data gives false.
        return chapterData != null && TextUtils.equals("\u7248\u6743\u4fe1\u606f", chapterData.getTitle());
    }

    /**
     * The flyleaf pages are the placeholder chapters put before chapter 0, which have negative
     * chapter indices.
     */
    public boolean isFlyleafPage(MarkInfo markInfo) {
        return markInfo != null && markInfo.getChapterIndex() < 0;
    }

    protected boolean isOnFlyleafPage() {
        Reader reader = this.reader;
        if (reader == null) {
            return false;
        }
        // Checks the current position's mark; without a reader it is false.
        return isFlyleafPage(currentPosition(reader.getReadController()).getMarkInfo());
    }

    @Override
    public void onChapterLoaded(ChapterData chapterData) {
        // Web novels only, and only with the remote switch on. A non-positive interval from config
        // falls back to 10. A block goes in when the index modulo (interval + 1) equals interval,
        // so with 10 that is chapters 10, 21 and 32. The chapter's first recommendation must hold
        // items, and any Throwable is swallowed.
        if (ReaderStatUtils.isWebNovel(bookInfo)) {
            try {
                if (chapterData.getChapterIndex() != 0 && RemoteConfig.getBoolean("cms_reader_webnovel_recommend_switch", false)) {
                    int interval = 10;
                    int configInterval = RemoteConfig.getInt("cms_webnovel_chapter_recommend_show_Interval", 10);
                    if (configInterval > 0) {
                        interval = configInterval;
                    }
                    // 每隔 interval 章在章末插入一次推荐
                    if (chapterData.getChapterIndex() % (interval + 1) == interval) {
                        ChapterInfo chapterInfo = bookInfo.getChapterInfo(chapterData.getChapterIndex());
                        if (chapterInfo != null && chapterInfo.getRecommendations() != null && !chapterInfo.getRecommendations().isEmpty()
                                && ((WebNovelRecommendInfo) chapterInfo.getRecommendations().get(0)).getItems() != null
                                && !((WebNovelRecommendInfo) chapterInfo.getRecommendations().get(0)).getItems().isEmpty()) {
                            WebNovelRecommendInfo info = (WebNovelRecommendInfo) chapterInfo.getRecommendations().get(0);
                            ContentBlock block = new ContentBlock();
                            block.setType(1);
                            block.setPosition(1);
                            // The id carries the chapter index, for example
                            // "web_novel_chapter_tail_21".
                            block.setId("web_novel_chapter_tail_" + chapterData.getChapterIndex());
                            float[] spaceRatios = ReaderSettings.FONT_SIZES;
                            getSettings().getReaderSettings().getClass();
                            int configVersion = ReaderConfig.sConfigVersion;
                            // The spacing comes from the FONT_SIZES space table, the one the
                            // settings bean reads for the same index, at the stored style index,
                            // which defaults to 3.
                            float space = spaceRatios[SharedPrefsUtil.getInt("booksettings",
                                    "page_space_style_index", 3)];
                            block.setBlockView(new RecommendBlockData(chapterData.getChapterIndex(), (int) space, info));
                            this.reader.insertContentBlock(chapterData, block);
                        }
                    }
                }
            } catch (Throwable e) {}
        }
    }

    public boolean isAutoBuyManuallyChanged() {
        // Reads the flag markAutoBuyManuallyChanged writes, under the same per-user, per-book key;
        // it defaults to false.
        return SharedPrefsUtil.getBoolean("manually_changed_novel_auto_buy", getAutoBuyManualKey(), false);
    }
}
