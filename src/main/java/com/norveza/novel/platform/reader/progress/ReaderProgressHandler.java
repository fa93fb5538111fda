/*
 * Tracks the reading position of the book open in the presenter's Reader and hands it off to be
 * saved. Page changes enter through onChapterChanged, which copies the reader's bookmark into the
 * book's progress data. It then either saves at once on every fifth call or starts a one-second
 * countdown timer. saveProgress accepts at most one save per 500 ms, keeps only the newest
 * position in pendingSave, and posts flushPending on its own HandlerThread, which passes the
 * position to the ReaderFacade callback. The object lock guards the timer, the countdown and
 * lastSaveTime; release stops both the timer and the save thread.
 */
package com.norveza.novel.platform.reader.progress;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.bean.Bookmark;
import com.bravadex.android.readsdk.bean.DefaultBookmark;
import com.bravadex.android.readsdk.controller.Page;
import com.bravadex.android.readsdk.controller.PageController;
import com.norveza.android.reader.WxReaderPresenter;
import com.norveza.android.reader.bean.BookProgressData;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.ReaderStatConstants;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;
import com.norveza.platform.framework.util.NetworkUtil;
import com.norveza.platform.reader.dataprovider.chapter.domain.BookChapterFacade;

import app.reader2.ReaderFacade;

import app.config3.ConfigReader;

import app.service.api.EventService;

import java.util.Objects;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import reader.notify.ReadBookPosition;

import locator.ServiceLocator;

import logging.Logger2;

/**
 * 阅读器进度处理管理器。
 * 负责阅读进度的保存、定时保存与上报。
 * 所有进度操作始终围绕 WxReaderPresenter/Reader 的实时状态进行。
 */
public class ReaderProgressHandler {


    /** 定时保存进度的倒计时秒数 */
    private static final int CONFIG_SAVE_PROGRESS_DELAY_SECONDS_DEFAULT = 30;

    /** 保存间隔最小时间（毫秒），用于防止频繁调用保存接口 */
    private static final long MIN_SAVE_INTERVAL_MS = 500L;


    /**
     * Every query goes through this presenter, which is used as a WxReaderPresenter to reach the
     * Reader and the book info; when it is null, the getters return null and the save and check
     * methods return early.
     */
    private NovelReadPresenter presenter;
    private HandlerThread saveThread;
    private Handler saveHandler;
    /**
     * True from the moment a countdown is scheduled until cancelTimer runs, so onChapterChanged
     * starts a new timer only when none is pending.
     */
    final AtomicBoolean timerRunning = new AtomicBoolean(false);
    Timer timer;
    /**
     * Seconds left in the current countdown, reset to 30 by each new timer and lowered once per
     * timer tick while holding the object lock.
     */
    int remainingSeconds;

    // 保存时间：防止频繁调用保存接口
    private long lastSaveTime;
    // 保存时标记：保证只有一个保存操作
    private final AtomicBoolean saving = new AtomicBoolean(false);

    // 调用次数计数，达到 5 次时立即保存进度
    private int tickCounter = 0;
    // 回调接口，用于保存进度等操作
    private ReaderFacade progressCallback;

    /** 进入阅读时的进度快照 */
    protected BookProgressData lastProgressData;

    /** 当前最新待保存的进度数据 */
    private final AtomicReference<ReadBookPosition> pendingSave = new AtomicReference<>();

    public ReaderProgressHandler(NovelReadPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 取出最新待保存数据进行保存。
     * 保存期间标记 saving，避免重复投递保存任务。
     */
    public static void flushPending(ReaderProgressHandler handler) {
        // While saving is true, saveProgress only stores its position and posts nothing, so at
        // most one flush is queued by that path at a time.
        handler.saving.set(true);
        // getAndSet takes the newest position and clears the slot in one atomic step, so a
        // position stored after this line is left for the next flush and is not lost.
        ReadBookPosition previous = handler.pendingSave.getAndSet(null);
        // A position without book info is dropped here; it has already been removed from
        // pendingSave.
        if (previous != null && previous.getBookInfo() != null) {

            // Without a callback the position is consumed but not saved anywhere.
            if (handler.progressCallback != null) {
                //触发保存进度逻辑
                handler.progressCallback.jumpToBookmark(previous.getBookInfo(), previous.getBookmark(), previous.getProgress());
            }

            Objects.toString(previous.getBookmark());
        }
        // Clearing the flag before checking pendingSave means a concurrent saveProgress may also
        // post a flush; the extra flush then finds the slot empty and only resets the flag.
        handler.saving.set(false);
        // A position stored while this flush ran was not posted by saveProgress, so post it here.
        if (handler.pendingSave.get() != null && handler.saveHandler != null) {
            handler.saveHandler.post(() -> flushPending(handler));
        }
    }

    /**
     * Must run before checkProgressDataLoss, which only reports once lastProgressData has been set
     * here.
     */
    public void reportEnterBookProgress() {
        ReadBookInfo bookInfo = getReadBookInfo();

        if (bookInfo == null) {
            return;
        }

        Map<String, String> progress = new HashMap<>();

        // With no stored progress, no snapshot is taken, lastProgressData keeps its old value, and
        // the event carries a single progress_info entry.
        BookProgressData enterBookProgressData = bookInfo.getBookProgressData();
        if (enterBookProgressData == null) {
            progress.put("progress_info", "progress is null");
        } else {

            //保存进入书籍时的进度快照
            BookProgressData snapshotBookProgressData = new BookProgressData();
            snapshotBookProgressData.setChapterIndex(enterBookProgressData.getChapterIndex());
            snapshotBookProgressData.setCid(enterBookProgressData.getCid());
            snapshotBookProgressData.setLastProgress(enterBookProgressData.getLastProgress());
            snapshotBookProgressData.setOffset(enterBookProgressData.getOffset());
            snapshotBookProgressData.setLastUpdateTime(enterBookProgressData.getLastUpdateTime());
            snapshotBookProgressData.setOffsetCatalogIndex(enterBookProgressData.getOffsetCatalogIndex());
            snapshotBookProgressData.setOffsetType(enterBookProgressData.getOffsetType());
            snapshotBookProgressData.setNeedRealtimeProgress(enterBookProgressData.getNeedRealtimeProgress());

            progress = buildProgressMap(enterBookProgressData);
            //后续校验进度数据时与此快照比较，不同则上报
            lastProgressData = snapshotBookProgressData;
        }


        // Both the entry event and the data-lost event read this same config key, defaulting to
        // true, so turning it off silences both.
        if (ConfigReader.getBoolean("progress_report_witch", true)) {
            EventService eventService = ServiceLocator.get(EventService.class);
            eventService.trackEvent(
                    "page_read",
                    ReaderStatConstants.PAGE_NAME,
                    "report_progress_enter_book",
                    progress
            );
        }

    }

    /**
     * timerRunning is reset only when a timer exists; the method is synchronized on the same lock
     * the countdown task takes, so a tick cannot run between the cancel and the reset.
     */
    public synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerRunning.set(false);
        }
    }

    /**
     * 构建进度数据Map
     *
     * @param progressData 进度数据
     * @return 组装后的键值对
     */
    public Map<String, String> buildProgressMap(BookProgressData progressData) {
        // Callers that pass null must handle a null map rather than an empty one.
        if (progressData == null) {
            return null;
        }

        Map<String, String> progress = new HashMap<>();

        // 填充基础位置信息（核心进度）
        progress.put("chapter_index", String.valueOf(progressData.getChapterIndex()));
        // The chapter id is stored as is and may be null; every numeric field becomes its decimal
        // text, for example a chapter index of 12 becomes "12".
        progress.put("chapter_id", progressData.getCid());
        progress.put("offset", String.valueOf(progressData.getOffset()));
        progress.put("offset_type", String.valueOf(progressData.getOffsetType()));

        // 填充时间与辅助信息
        progress.put("last_update_time", String.valueOf(progressData.getLastUpdateTime()));
        progress.put("offset_catalog_index", String.valueOf(progressData.getOffsetCatalogIndex()));
        progress.put("last_progress", String.valueOf(progressData.getLastProgress()));

        // 填充实时同步标识
        progress.put("need_real_time_progress", String.valueOf(progressData.getNeedRealtimeProgress()));

        progressData.toString();

        return progress;

    }

    /**
     * 获取当前阅读书籍信息。
     *
     * @return 当前书籍信息，若获取失败返回null。
     */
    public ReadBookInfo getReadBookInfo() {
        if (presenter != null) {
            return presenter.getBookInfo();
        }
        return null;
    }

    /**
     * Builds a fresh BookProgressData from the reader's live bookmark without writing it into the
     * book info, unlike syncProgressFromReader, which updates the stored object.
     */
    public BookProgressData snapshotProgress() {
        if (presenter == null) return null;
        Reader reader = presenter.getReader();
        if (reader == null) return null;

        ReadBookInfo bookInfo = presenter.getBookInfo();
        if (bookInfo == null) return null;

        // While the book is closed, the stored progress object from the book info is returned
        // instead of a new one.
        if (!reader.isBookOpen()) {
            return bookInfo.getBookProgressData();
        }

        // No DefaultBookmark check is made here, so a placeholder bookmark is copied as if it were
        // a real position.
        Bookmark bookmark = reader.getBookmark();
        BookProgressData progress = new BookProgressData();
        progress.setChapterIndex(bookmark.getChapterIndex());
        progress.setOffset(bookmark.getOffset());
        progress.setOffsetType(bookmark.getType());
        // The chapter id comes from the book's current chapter, not from the bookmark's chapter;
        // if there is no current chapter, the id is left unset.
        ChapterInfo chapterInfo = bookInfo.getCurChapter();
        if (chapterInfo != null) {
            // When the chapter has no id, the chapter index is used as its text, for example
            // bookmark chapter 3 gives cid "3".
            if (TextUtils.isEmpty(chapterInfo.getCid())) {
                progress.setCid(String.valueOf(bookmark.getChapterIndex()));
            } else {
                progress.setCid(chapterInfo.getCid());
            }
        }
        return progress;
    }

    /**
     * saveThread is not set to null, so a later saveProgress sees a dead thread and starts a new
     * one.
     */
    public void release() {
        cancelTimer();

        if (saveThread != null) {
            // quitSafely lets messages that are already due run, so a queued flushPending still
            // completes before the looper stops.
            saveThread.quitSafely();
        }
    }

    /**
     * Reports when the chapter id now in the book's progress differs from the one in the entry
     * snapshot, then records the page controller's last chapter index for later reports.
     */
    public void checkProgressDataLoss() {
        ReadBookInfo readBookInfo = getReadBookInfo();
        if (readBookInfo == null) {
            return;
        }

        WxReaderPresenter readerPresenter = presenter;
        Reader reader = readerPresenter != null ? readerPresenter.getReader() : null;
        if (reader == null) {
            return;
        }

        BookProgressData progress = readBookInfo.getBookProgressData();
        if(progress != null) {

            // Fetches the book info a second time through the presenter before comparing; it is
            // the same query as at the top of the method.
            ReadBookInfo enterReaderCurrentBookInfo = getReadBookInfo();

            if (enterReaderCurrentBookInfo != null) {
                BookProgressData currentBookProgressData = enterReaderCurrentBookInfo.getBookProgressData();
                //检测加载的数据是否为空或空字符串
                if (currentBookProgressData != null && !TextUtils.isEmpty(currentBookProgressData.getCid())) {
                    //当前进度的 cid 与进入书籍时的快照不同时上报
                    if (lastProgressData != null && !TextUtils.equals(lastProgressData.getCid(), currentBookProgressData.getCid())) {
                        currentBookProgressData.toString();
                        if (ConfigReader.getBoolean("progress_report_witch", true)) {

                            Map<String, String> progressTrackMap = new HashMap<>();
                            buildProgressMap(lastProgressData);
                            progressTrackMap.put("progressOnEnterBook", lastProgressData.toString());
                            progressTrackMap.put("bookProgressData", currentBookProgressData.toString());

                            ServiceLocator.get(EventService.class).trackEvent(
                                    "page_read",
                                    ReaderStatConstants.PAGE_NAME,
                                    "reader_progress_data_lost",
                                    progressTrackMap
                            );
                        }
                    }
                }
            }
            progress.toString();
        }

        // getReadController is assumed non-null here; only the page controller it returns is
        // checked.
        PageController pageController = reader.getReadController().getPageController();
        if (pageController != null) {
            lastChapterIndex = pageController.getLastChapterIndex();
        }
    }

    /**
     * Holds the value recorded by checkProgressDataLoss, sent as lastChapterIndex in the
     * page_read_readinginfo_error event; it stays 0 until that method runs.
     */
    private int lastChapterIndex = 0;

    /**
     * 页面变化时同步进度，并触发保存进度或启动定时器。
     * 用于控制保存频率，确保不会因频繁翻页导致保存过于频繁。
     *
     * @param readController 当前页信息，用于获取当前章节索引。
     */
    public void onChapterChanged(Page readController) {

        // The progress is synced first, so the book's stored progress already reflects the new
        // page before any save or timer logic runs.
        syncProgressFromReader();

        // A page in a chapter other than the one recorded by recordAdjustChapter clears the
        // adjusted id and records the chapter turned to; turnToChapterId keeps its old value when
        // that chapter has no info.
        if (readController != null && readController.getChapterIndex() != adjustChapterIndex) {
            adjustChapterId = "";
            turnToChapterIndex = readController.getChapterIndex();
            ReadBookInfo readBookInfo = getReadBookInfo();
            ChapterInfo chapterInfo = readBookInfo == null ? null : readBookInfo.getChapterInfo(turnToChapterIndex);
            if (chapterInfo != null) {
                turnToChapterId = chapterInfo.getCid();
            }
        }

        ReadBookInfo readBookInfo = getReadBookInfo();
        if (readBookInfo != null) {
            String bookId = readBookInfo.getBookId();
            if (TextUtils.isEmpty(bookId)) {
                bookId = readBookInfo.getFilePath();
            }
            // The book is identified by its id, or by its file path when it has none.
            if (progressCallback != null) {
                progressCallback.isFontAvailable(bookId);
            }
        }

        // Every 5th call saves at once and, when that save is accepted, stops the countdown.
        // Calls in between only start a
        // countdown when none is running, and later calls do not restart it, so the timed save
        // lands about 30 s after the first of a batch. The counter is not reset by a timed save.
        tickCounter++;
        synchronized (this) {
            // saveProgress writes lastSaveTime only when its 500 ms check passes, so comparing
            // with this copy tells whether the fifth-call save was accepted. For example, a last
            // save at 1000 ms and a call at 1300 ms is rejected, the counter stays at 5 or more,
            // and the next call tries again.
            long previousSaveTime = lastSaveTime;
            if (tickCounter >= 5) {
                saveProgress(false);
            }
            if (tickCounter >= 5 && lastSaveTime != previousSaveTime) {
                tickCounter = 0;
                cancelTimer();
            } else if (!timerRunning.get()) {
                // Drops any leftover timer object before replacing it, so two countdowns cannot
                // run side by side.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                // Each task keeps its own timer so that it can tell whether it is still the
                // current one.
                final Timer currentTimer = timer;
                remainingSeconds = CONFIG_SAVE_PROGRESS_DELAY_SECONDS_DEFAULT;
                timerRunning.set(true);
                // With no initial delay and a one-second period, the first tick runs at once,
                // taking 30 to 29; the count reaches 0 on the tick about 29 seconds after
                // scheduling, which calls saveProgress and ends the countdown.
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (ReaderProgressHandler.this) {
                            // Timer.cancel does not stop a tick that is already waiting for this
                            // lock, so a tick from a cancelled or replaced timer returns here
                            // without touching the countdown.
                            if (timer != currentTimer) {
                                return;
                            }
                            remainingSeconds--;
                            if (remainingSeconds <= 0) {
                                saveProgress(false);
                                cancelTimer();
                            }
                        }
                    }
                }, 0, 1000);
            }
        }
    }

    /**
     * Integer.MIN_VALUE means no chapter has been recorded; the check in saveProgress runs only
     * once at least one of these two indexes is set.
     */
    private int adjustChapterIndex = Integer.MIN_VALUE;
    private int turnToChapterIndex = Integer.MIN_VALUE;

    /**
     * Empty until recordAdjustChapter finds chapter info, and cleared again by onChapterChanged
     * when the page moves to another chapter.
     */
    private String adjustChapterId = "";
    private String turnToChapterId = "";

    public void recordAdjustChapter() {
        WxReaderPresenter readerPresenter = presenter;
        Reader reader = readerPresenter != null ? readerPresenter.getReader() : null;
        if (reader != null) {
            // The index is always stored, but the id is updated only when chapter info exists, so
            // the two can refer to different chapters.
            int curChapterIndex = reader.getCurrentChapterIndex();
            ReadBookInfo readBookInfo = getReadBookInfo();
            ChapterInfo chapterInfo = readBookInfo == null ? null : readBookInfo.getChapterInfo(curChapterIndex);
            if (chapterInfo != null) {
                adjustChapterId = chapterInfo.getCid();
            }
            adjustChapterIndex = curChapterIndex;
        }
    }

    public void setProgressCallback(ReaderFacade callback) {
        this.progressCallback = callback;
    }

    /**
     * Unlike snapshotProgress, this writes the reader's position into the book info's own progress
     * object, creating one if it is missing, and returns that object.
     */
    public BookProgressData syncProgressFromReader() {
        WxReaderPresenter presenter0 = presenter;
        if (presenter0 == null) {
            return null;
        }

        Reader reader = presenter0.getReader();
        if (reader == null) {
            return null;
        }

        ReadBookInfo readBookInfo = presenter0.getBookInfo();
        if (readBookInfo == null) {
            return null;
        }


        // A closed book and a DefaultBookmark both leave the stored progress unchanged and return
        // it as is, which may be null.
        if (!reader.isBookOpen()) {
            return readBookInfo.getBookProgressData();
        }

        //默认书签表示没有拿到有效的阅读定位信息，此时保持当前进度，不做更新
        Bookmark bookmark = reader.getBookmark();

        if (bookmark instanceof DefaultBookmark) {
            return readBookInfo.getBookProgressData();
        }

        BookProgressData progressData = readBookInfo.getBookProgressData();
        if (progressData == null) {
            progressData = new BookProgressData();
            readBookInfo.setBookProgressData(progressData);
        }

        progressData.setChapterIndex(bookmark.getChapterIndex());
        progressData.setOffset(bookmark.getOffset());
        progressData.setOffsetType(bookmark.getType());
        // The chapter id comes from the bookmark's chapter; when that chapter has no id, its index
        // is used as text; when it has no chapter info, the previous cid is kept.
        ChapterInfo chapterInfo = readBookInfo.getChapterInfo(bookmark.getChapterIndex());

        if (chapterInfo != null) {
            if (TextUtils.isEmpty(chapterInfo.getCid())) {
                progressData.setCid(String.valueOf(bookmark.getChapterIndex()));
            } else {
                progressData.setCid(chapterInfo.getCid());
            }
        }
        return progressData;
    }

    /**
     * 保存阅读进度。
     * 1. 获取实时进度。
     * 2. 存储到内存数据 pendingSave 中。
     * 3. 若当前没有进行中的保存任务，则在保存线程中投递保存任务 (使用 pendingSave 数据)。
     */
    public void saveProgress(boolean useCache) {
        ReadBookInfo readBookInfo = getReadBookInfo();
        if (readBookInfo == null) {
            return;
        }
        WxReaderPresenter readerPresenter = presenter;
        Reader reader = readerPresenter != null ? readerPresenter.getReader() : null;
        if (reader == null) {
            return;
        }
        // A closed book can still be saved from its stored progress, but only when that progress
        // has a non-empty chapter id.
        if (!reader.isBookOpen() && (readBookInfo.getBookProgressData() == null || TextUtils.isEmpty(readBookInfo.getBookProgressData().getCid()))) {
            //书籍未打开且没有有效进度数据时，不做保存
            return;
        }

        Bookmark curBookmark ;
        float progress = 0;
        // For a closed book, the bookmark is rebuilt from the book info, and the percentage is
        // parsed from the stored lastProgress text; a null or malformed value throws, is caught,
        // and leaves progress at 0.
        if (!reader.isBookOpen()) {
            String lastProgress = readBookInfo.getBookProgressData().getLastProgress();
            curBookmark = readBookInfo.toBookmark();
            try {
                progress = Float.parseFloat(lastProgress);
            } catch (Exception e) {
                // 解析失败时进度按 0 处理
            }
        } else {
            progress = reader.getProgress();
            curBookmark = reader.getBookmark();
        }


        WxReaderPresenter readerPresenter1 = presenter;
        Reader reader2 = readerPresenter1 != null ? readerPresenter1.getReader() : null;
        PageController readerPageController = null;
        if (reader2 != null) {
            readerPageController = reader2.getReadController().getPageController();
        }

        PageController pageController = readerPageController;
        Page curPage = pageController != null ? pageController.getCurrentPage() : null;
        // Sent only in the error report: -1 means there is no current page, -2 means the current
        // page is invalid, and otherwise it is the page's index.
        int pageIndex = curPage == null ? -1 : curPage.isValid() ? curPage.getPageIndex() : -2;

        if (curBookmark == null) {
            return;
        }
        int chapterIndex = curBookmark.getChapterIndex();
        int offset = curBookmark.getOffset();

// ---------------------- 进度数据丢失 BEGIN-------------------------

        //回调存在且返回未加载时才检测
        if (progressCallback != null && !progressCallback.isLoaded()) {
            ReadBookInfo enterReaderCurrentBookInfo = getReadBookInfo();
            if (enterReaderCurrentBookInfo != null) {
                WxReaderPresenter enterReaderPresenter = presenter;
                Reader enterReaderOriginReader = enterReaderPresenter == null ? null : enterReaderPresenter.getReader();

                if (enterReaderOriginReader != null) {
                    String isBookOpen = String.valueOf(enterReaderOriginReader.isBookOpen());

                    ConfigReader.getInt("enterReaderCheckCount", 5);

                    // Matches a save at chapter 0 or below after the user adjusted or turned to a
                    // different chapter. For example, adjustChapterIndex 7 with a bookmark at
                    // chapter 0 qualifies, while a bookmark at chapter 7 does not.
                    if ((adjustChapterIndex != Integer.MIN_VALUE || turnToChapterIndex != Integer.MIN_VALUE)
                            && chapterIndex != adjustChapterIndex
                            && chapterIndex != turnToChapterIndex
                            && chapterIndex <= 0) {
                        String bookId = enterReaderCurrentBookInfo.getBookId();
                        if (!TextUtils.isEmpty(bookId)) {
                            ChapterInfo chapterInfo = enterReaderCurrentBookInfo.getChapterInfo(chapterIndex);
                            // A chapter without info is reported with a single space as its id,
                            // which also keeps it from matching an empty adjustChapterId.
                            String chapterId = chapterInfo == null ? " " : chapterInfo.getCid();
                            if (!TextUtils.equals(adjustChapterId, chapterId)) {
                                Map<String, String> progressTrackMap = new HashMap<>();
                                progressTrackMap.put("lastChapterIndex", String.valueOf(lastChapterIndex));
                                progressTrackMap.put("network_available", String.valueOf(NetworkUtil.isNetworkAvailable()));
                                progressTrackMap.put("is_book_open", isBookOpen);
                                progressTrackMap.put("book_id", bookId);
                                progressTrackMap.put("saveChapterIndex", String.valueOf(chapterIndex));
                                progressTrackMap.put("chapter_id", chapterId);
                                progressTrackMap.put("page_index", String.valueOf(pageIndex));
                                progressTrackMap.put("offset", String.valueOf(offset));
                                progressTrackMap.put("adjust_chapter_id", adjustChapterId);
                                progressTrackMap.put("adjust_chapter_index", String.valueOf(adjustChapterIndex));
                                progressTrackMap.put("turn_to_chapter_id", turnToChapterId);
                                progressTrackMap.put("turn_to_chapter_index", String.valueOf(turnToChapterIndex));
                                progressTrackMap.toString();
                                EventService eventService = ServiceLocator.get(EventService.class);
                                eventService.trackEvent("page_read", ReaderStatConstants.PAGE_NAME,
                                        "page_read_readinginfo_error", progressTrackMap);
                            }
                        }
                    }
                }
            }

        }
        curBookmark.toString();
// ---------------------- 进度数据丢失 END ---------------------------


        // 存入内存数据，供异步任务使用 (被覆盖时旧数据直接丢弃)
        boolean allowSave = false;
        long nowTime = System.currentTimeMillis();
        synchronized (this) {
            // Calls closer than 500 ms to the last accepted one return without storing anything,
            // so that position is dropped, not queued. For example, with accepted saves at 1000
            // ms, a call at 1400 ms is dropped and one at 1500 ms is accepted.
            allowSave = nowTime - lastSaveTime >= MIN_SAVE_INTERVAL_MS;
            if (allowSave) {
                lastSaveTime = nowTime;
            }
        }
        if (!allowSave) {
            return;
        }
        ReadBookPosition currentPosition = new ReadBookPosition(readBookInfo, curBookmark, progress);
        // Overwrites any position not yet flushed; only the newest one is ever saved.
        pendingSave.set(currentPosition);

        // While a flush is running, nothing is posted here; the running flushPending sees the new
        // value and posts itself again.
        if (!saving.get()) {
            // A thread that was never started or was stopped by release is replaced by a new one,
            // and a new handler is bound to it.
            if (saveThread == null || !saveThread.isAlive()) {
                saveThread = new HandlerThread("save_read_progress");
                saveThread.start();
                // getLooper waits until the new thread has prepared its looper, and returns null
                // only if the thread is not alive.
                Looper looper = saveThread.getLooper();
                if (looper != null) {
                    saveHandler = new Handler(looper);
                }
            }

            // The flush runs on the save thread, so the callback's save work stays off the calling
            // thread.
            saveHandler.post(() -> {
                // 从内存中获取要保存的数据
                flushPending(this);
            });
        }

        // 更新云端书籍的远端进度
        try { // 忽略异常
            // Only book type 4 with its content loaded pushes the position to BookChapterFacade;
            // useCache matters only here, and this step still runs when no flush was posted
            // because one was already in progress.
            if (readBookInfo.getType() == 4 && readBookInfo.isBookLoaded()) {
                final int chapterIndex0 = curBookmark.getChapterIndex();
                final int chapterOffset0 = curBookmark.getOffset();
                BookChapterFacade.getInstance()
                        .setCloudCacheLimit(
                                readBookInfo.getBookId(),
                                chapterIndex0,
                                chapterOffset0,
                                useCache);
            }
        } catch (Throwable e) {
            Logger2.e("ReaderProgressHandler", "updateCloudBookRemoteProgress error", e);
        }

    }
}
