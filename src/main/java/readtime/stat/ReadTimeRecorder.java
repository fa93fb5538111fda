/*
 * Records reading time as sessions, each tied to one chapter and holding a list of page records,
 * and uploads them through ReadTimeUploader. startSession opens a session, or switches it when the
 * chapter id changes, and makes sure a page is open; finishPage closes the open page into the
 * session and, once enough pages have piled up, uploads and reopens a session for the same
 * chapter; endSession closes the open page, uploads copies of every queued session and resets all
 * state. The methods share currentSession, currentPage, sessions and pageCount, so finishPage
 * records a page only after startSession has opened one.
 */
package readtime.stat;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config3.ConfigReader;

import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.platform.statistic.read.ReadTimeUploader;

import java.util.Objects;

import servertime.ServerTime;
import readreport.BookStatInfo;
import readreport.ChapterStatInfo;
import readmodel.ReadPageRecord;
import readreport.ReadingReport;
import readmodel.ReadTimeEntry;

import java.util.ArrayList;
import java.util.List;

public class ReadTimeRecorder {
    protected ReadTimeRecorder() {
    }

    /**
     * Book info handed to the uploader with each batch; set by attachListener and may be null.
     */
    private BookStatInfo listener;
    /**
     * Session being recorded; null until startSession and again after endSession.
     */
    private ReadTimeEntry currentSession;
    /**
     * Page being timed; finishPage clears it, and the next startSession opens a new one with a
     * fresh start time.
     */
    private ReadPageRecord currentPage;
    /**
     * Pages closed by finishPage since the last upload; only endSession resets it.
     */
    private int pageCount = 0;
    /**
     * Sessions closed but not yet uploaded; endSession copies and then clears them.
     */
    private ArrayList<ReadTimeEntry> sessions = new ArrayList<>();
    /**
     * Batch passed to the uploader, rebuilt on each endSession from copies of sessions that hold
     * at least one page; the same list object is reused for every upload.
     */
    private ArrayList<ReadTimeEntry> pendingSessions = new ArrayList<>();
    private final ReadTimeUploader uploader = new ReadTimeUploader();


    /**
     * Copies the report's page and reader settings onto the page record and zeroes its pause count
     * and duration on every call. Start and end time, start and end type and extra info are left
     * alone, so calling it at page start and again at page end keeps the timing while the later
     * report's values win.
     */
    private void fillPageRecord(@NonNull ReadPageRecord target, @NonNull ReadingReport merge) {
        target.setReadMode(merge.getReadMode());
        target.setOffset(merge.getPageOffset());
        target.setChapterIndex(merge.getChapterIndex());
        target.setChapterWordCount(merge.getChapterWordCount());
        target.setTotalWordCount(merge.getTotalWordCount());
        target.setPageIndex(merge.getPageIndex());
        target.setPageCount(merge.getPageCount());
        target.setPayMode(merge.getPayMode());
        target.setPauseCount(0);
        target.setPauseDuration(0);
        target.setBookType(merge.getBookType());
        target.setFontSize(merge.getFontSize());
        target.setLineSpacing(merge.getLineSpacing());
        target.setSourceType(merge.getSourceType());
        target.setTurnPageMode(merge.getTurnPageMode());
        target.setBookFormat(merge.getBookFormat());
        target.setScreenMode(merge.getScreenMode());
        target.setTheme(merge.getTheme());
        target.setAppVersion(merge.getAppVersion());
        target.setListenSpeed(merge.getListenSpeed());
        target.setListenVoice(merge.getListenVoice());
        target.setListenMode(merge.getListenMode());
        target.setListenMode(merge.getListenMode());
        target.setWordCount(merge.getWordCount());
        target.setPageType(merge.getPageType());
        target.setTurnType(merge.getTurnType());
        target.setScrollTurnMode(merge.isScrollMode());
        target.setBid(merge.getBookId());
        target.setReadSessionId(merge.getSessionId());
        target.setTurnOperateX(merge.getOperateX());
        target.setTurnOperateY(merge.getOperateY());
    }

    /**
     * The scene string is stored on the book info through setReadUserId; a null book info is kept
     * as is.
     */
    public void attachListener(BookStatInfo bookInfo, String scene) {
        this.listener = bookInfo;
        if (bookInfo != null) {
            bookInfo.setReadUserId(scene);
        }
    }

    /**
     * With no session it opens one for the chapter, opens a page if none is open and marks its
     * start type "1". With a session for a different chapter id it closes the open page with end
     * type "3", queues the session and opens a new session and page. Otherwise it keeps the
     * session and refreshes the page. The chapter must be non-null whenever the open session has a
     * chapter, since its id is compared.
     */
    public void startSession(ChapterStatInfo chapter, @NonNull ReadingReport merge) {
        Objects.toString((Object) merge);
        if (this.currentSession == null) {
            System.currentTimeMillis();
            ReadTimeEntry readTimeEntry = new ReadTimeEntry();
            this.currentSession = readTimeEntry;
            readTimeEntry.setChapter(chapter);

            if (this.currentPage == null) {
                ReadPageRecord readPageRecord = new ReadPageRecord();
                this.currentPage = readPageRecord;
                // Times are epoch seconds shifted by the server offset; for example
                // 1,700,000,000,123 ms with an offset of 5 gives 1,700,000,005.
                readPageRecord.setStartTime((System.currentTimeMillis() / 1000L) + ServerTime.getOffsetSeconds());
            }

            fillPageRecord(this.currentPage, merge);
            ReadPageRecord readPageRecord2 = this.currentPage;
            if (readPageRecord2 != null) {
                readPageRecord2.setStartType("1");
            }
        } else {

            // A different chapter closes the current session and opens a new one.
            if (this.currentSession.getChapter() != null
                    && !TextUtils.equals(chapter.getChapterId(), this.currentSession.getChapter().getChapterId())) {
                Objects.toString((Object) merge);
                if (this.currentSession != null) {
                    // This closes the open page into the old session before that session is
                    // queued, so its time is counted under the old chapter.
                    finishPage("3", merge);
                    this.sessions.add(this.currentSession);
                    this.currentSession = null;
                }

                ReadTimeEntry readTimeEntry2 = new ReadTimeEntry();
                this.currentSession = readTimeEntry2;
                readTimeEntry2.setChapter(chapter);

                if (this.currentPage == null) {
                    ReadPageRecord readPageRecord4 = new ReadPageRecord();
                    this.currentPage = readPageRecord4;
                    readPageRecord4.setStartTime((System.currentTimeMillis() / 1000) + ServerTime.getOffsetSeconds());
                }
                fillPageRecord(this.currentPage, merge);
                return;
            }


            // Same chapter, or a session with no chapter: the session continues and an already
            // open page keeps its original start time.
            if (this.currentPage == null) {
                ReadPageRecord readPageRecord5 = new ReadPageRecord();
                this.currentPage = readPageRecord5;
                readPageRecord5.setStartTime((System.currentTimeMillis() / 1000) + ServerTime.getOffsetSeconds());
            }


            fillPageRecord(this.currentPage, merge);
        }
    }

    /**
     * Closes the open page with the given end type, queues the session, uploads copies of all
     * queued sessions and then resets every field, so the next startSession starts from scratch.
     * With no open session or page it still uploads whatever sessions were already queued.
     */
    public void endSession(String reason, @NonNull ReadingReport merge) {
        Objects.toString((Object) merge);
        if (this.currentSession != null && this.currentPage != null) {
            // Add the currentPage to currentSession.
            this.currentPage.setEndTime((System.currentTimeMillis() / 1000) + ServerTime.getOffsetSeconds());
            this.currentPage.setEndType(reason);
            fillPageRecord(this.currentPage, merge);

            List<ReadPageRecord> currentSessionPageList = this.currentSession.getPageRecords();
            if (currentSessionPageList == null) {
                currentSessionPageList = new ArrayList<>();
                this.currentSession.setPageRecords(currentSessionPageList);
            }
            // The page joins the session here rather than through finishPage, so pageCount is not
            // incremented for it.
            currentSessionPageList.add(this.currentPage);


            // Add currentSession to sessions(pendingList)
            this.sessions.add(this.currentSession);
        }


        // Now make a deepcopy of sessions and add the ones with pages to pendingsessions.
        this.pendingSessions.clear();
        // Each session and page is copied into new objects so the uploaded batch is separate from
        // the records cleared below; the chapter object is shared rather than copied. Sessions
        // whose pages are all null or missing are left out.
        if (!this.sessions.isEmpty()) {
            for (ReadTimeEntry srcSession : this.sessions) {
                if (srcSession != null) {
                    ReadTimeEntry dstSession = new ReadTimeEntry();
                    dstSession.setChapter(srcSession.getChapter());

                    ArrayList<ReadPageRecord> dstPages = new ArrayList<>();
                    if (srcSession.getPageRecords() != null && !srcSession.getPageRecords().isEmpty()) {
                        for (ReadPageRecord srcPage : srcSession.getPageRecords()) {
                            if (srcPage != null) {
                                ReadPageRecord dstPage = new ReadPageRecord();


                                dstPage.setStartTime(srcPage.getStartTime());
                                dstPage.setEndTime(srcPage.getEndTime());
                                dstPage.setEndType(srcPage.getEndType());
                                dstPage.setStartType(srcPage.getStartType());
                                dstPage.setReadMode(srcPage.getReadMode());
                                dstPage.setOffset(srcPage.getOffset());
                                dstPage.setChapterIndex(srcPage.getChapterIndex());
                                dstPage.setChapterWordCount(srcPage.getChapterWordCount());
                                dstPage.setTotalWordCount(srcPage.getTotalWordCount());
                                dstPage.setPageIndex(srcPage.getPageIndex());
                                dstPage.setPageCount(srcPage.getPageCount());
                                dstPage.setPayMode(srcPage.getPayMode());
                                dstPage.setPauseCount(srcPage.getPauseCount());
                                dstPage.setPauseDuration(srcPage.getPauseDuration());
                                dstPage.setBookType(srcPage.getBookType());
                                dstPage.setFontSize(srcPage.getFontSize());
                                dstPage.setLineSpacing(srcPage.getLineSpacing());
                                dstPage.setSourceType(srcPage.getSourceType());
                                dstPage.setTurnPageMode(srcPage.getTurnPageMode());
                                dstPage.setBookFormat(srcPage.getBookFormat());
                                dstPage.setScreenMode(srcPage.getScreenMode());
                                dstPage.setTheme(srcPage.getTheme());
                                dstPage.setAppVersion(srcPage.getAppVersion());
                                dstPage.setListenSpeed(srcPage.getListenSpeed());
                                dstPage.setListenVoice(srcPage.getListenVoice());
                                dstPage.setListenMode(srcPage.getListenMode());
                                dstPage.setExtraInfo(srcPage.getExtraInfo());
                                dstPage.setWordCount(srcPage.getWordCount());
                                dstPage.setPageType(srcPage.getPageType());
                                dstPage.setTurnType(srcPage.getTurnType());
                                dstPage.setScrollTurnMode(srcPage.isScrollTurnMode());
                                dstPage.setBid(srcPage.getBid());
                                dstPage.setReadSessionId(srcPage.getReadSessionId());
                                dstPage.setTurnOperateX(srcPage.getTurnOperateX());
                                dstPage.setTurnOperateY(srcPage.getTurnOperateY());


                                // Add the page to the page list.
                                dstPages.add(dstPage);
                            }
                        }
                    }
                    if (dstPages.isEmpty() == false) {
                        dstSession.setPageRecords(dstPages);

                        // Add the session to the pending sessions list.
                        this.pendingSessions.add(dstSession);
                    }
                }
            }
        }

        // Whether the server time offset has been adjusted is passed along with the batch.
        this.uploader.uploadReadTime(pendingSessions, this.listener, ServerTime.isAdjusted());


        this.sessions.clear();
        this.currentPage = null;
        this.currentSession = null;
        this.pageCount = 0;
    }

    /**
     * Closes the open page with the given end type, appends it to the session and counts it; does
     * nothing unless both a session and a page are open. When the count reaches the report
     * threshold it uploads and reopens a session for the same chapter with a new page.
     */
    public void finishPage(String reason, @NonNull ReadingReport merge) {
        Objects.toString((Object) merge);

        if (this.currentPage != null && this.currentSession != null) {
            this.currentPage.setEndTime((System.currentTimeMillis() / 1000) + ServerTime.getOffsetSeconds());
            fillPageRecord(this.currentPage, merge);
            this.currentPage.setEndType(reason);

            List<ReadPageRecord> pageList = this.currentSession.getPageRecords();
            if (pageList == null) {
                pageList = new ArrayList<>();
                this.currentSession.setPageRecords(pageList);
            }

            pageList.add(this.currentPage);
            // With the page cleared, the next startSession opens a new page with a fresh start
            // time.
            this.currentPage = null;

            // Upload once the cached page count reaches the report threshold.
            int pageCount = ++this.pageCount;

            // Install time is in milliseconds and defaults to 0, in which case the elapsed time is
            // far past the window and the normal threshold applies.
            long newInstallTime = SharedPrefsUtil.getLong2("user_time_stat_config_file_name", "new_install_time", 0L);
            int newInstallHighFrequencyTime = ConfigReader.getInt("newInstallHighFrequencyTime", 1);

            int reportThreshold;
            // Example with the defaults: a window of 1 hour is 3,600,000 ms; 1,800,000 ms after
            // install the threshold is 3, and after the window it is 20.
            if (System.currentTimeMillis() - newInstallTime < newInstallHighFrequencyTime * 3600 * 1000L) {
                // Use high frequency report.
                reportThreshold = ConfigReader.getInt("readTimeHighFrequency", 3);
            } else {
                reportThreshold = ConfigReader.getInt("readTimeReportFrequency", 20);
            }


            // Example: with threshold 3, the third page closed since the last upload triggers the
            // flush.
            if (pageCount >= reportThreshold) {

                // The chapter is taken before the session is queued so the reopened session
                // continues with it.
                ChapterStatInfo chapter = this.currentSession.getChapter();


                Objects.toString((Object) merge);
                if (this.currentSession != null) {
                    // currentPage was cleared above, so this nested call returns without effect
                    // and the block only queues the session.
                    finishPage("3", merge);
                    this.sessions.add(this.currentSession);
                    this.currentSession = null;
                }

                // With no open session, endSession skips its page step, uploads the queued
                // sessions and resets pageCount to 0; the reason is not recorded on any page on
                // this path.
                endSession(reason, merge);

                System.currentTimeMillis();
                // A new session for the same chapter and a new page starting now let reading
                // continue without a gap in recorded time; the page's start type is not set here.
                ReadTimeEntry resumedSession = new ReadTimeEntry();
                this.currentSession = resumedSession;
                resumedSession.setChapter(chapter);

                // create a new page.
                if (this.currentPage == null) {
                    ReadPageRecord next = new ReadPageRecord();
                    this.currentPage = next;
                    next.setStartTime((System.currentTimeMillis() / 1000) + ServerTime.getOffsetSeconds());
                }
                fillPageRecord(this.currentPage, merge);
            }
        }
    }
}
