/*
 * Tracks novel reading sessions and turns them into stats reports and stored reading-time totals.
 * onEnterPage stamps start times, in seconds, into timeRecords. flushReadTime clears the session
 * timers and calls reportReadTime, which hands off to a posted background task. That task takes
 * the "rdtime" stamp out of the map, sends a duration and a record report through the class-wide
 * stats listener, and adds the elapsed seconds to three preference counters: an overall total,
 * today's total and the current book's total. A lazily built singleton holds the state, and code
 * that touches timeRecords locks the instance.
 */
package com.uc.application.novel.wa;

import android.text.TextUtils;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.service.TelvoViaService;
import com.uc.util.base.thread.ThreadManager;

import java.util.Calendar;
import java.util.HashMap;

import quark.novel.util.DateUtils2;

import gv2.PreferenceManager2;

import auth.sms.NovelStatListener;

/**
 * 小说WA上报业务层
 *
 */
public class NovelWaBussiness {

    public static final int DEFAULT_FLAG = 0;
    /**
     * Fetched once when the class initialises and shared by every report the singleton sends.
     */
    private static final NovelStatListener statsService;

    static {
        statsService = NovelSDKEngine.getInstance().getPageService();
    }

    //不是翻页行为不需要内部保存记录变量，直接获取进行处理
    //时间记录类的需要使用临时变量，进行记录
    private HashMap<String, Long> timeRecords;

    private String source;
    private int readState;
    private TelvoViaService catalogService;
    private QuavaNex currentBook;
    //阅读时长上报完成后执行，重置当前阅读状态
    private Runnable pendingTask;

    private static NovelWaBussiness instance;

    /**
     * Builds the singleton on first use and sets its start state, with readState at 1. Later calls
     * return the same instance unchanged.
     */
    public static NovelWaBussiness getInstance() {
        if (instance == null) {
            instance = new NovelWaBussiness();
            instance.timeRecords = new HashMap<>();
            instance.source = null;
            instance.readState = 1;
            instance.catalogService = null;
            instance.pendingTask = new Runnable() {
                @Override
                public void run() {
                    instance.currentBook = null;
                    instance.source = null;
                    instance.readState = 1;
                    instance.catalogService = null;
                    //每次阅读结束后，需要及时清理阅读当前书的阅读总时长
                    PreferenceManager2.getInstance("novel").putLong("flag_user_novel_reading_curr_book_time", 0L);
                }
            };
        }
        return instance;
    }

    /**
     * Returns today's stored seconds, kept as today's date, one separator character, then the
     * count. It returns 0 when nothing is stored, when the stored text does not contain today's
     * date, or when the part after the separator does not parse. A total saved on an earlier day
     * therefore reads as 0, which is how each new day starts from zero.
     */
    public static long getSavedReadTime() {
        String val = PreferenceManager2.getInstance("novel").getString("BFA11E702FBDDCE501499FA6F3D2C6A7", "");
        String date = DateUtils2.getTodayDate();
        if(TextUtils.isEmpty(val) || !val.contains(date)) {
            return 0;
        }
        else {
            String ret = val.substring(date.length() + 1);//跳过一个_这个分隔符
            try {
                return Long.parseLong(ret);
            }
            catch (Exception ex) {
                ex.getStackTrace();
            }
            return 0;
        }
    }

    /**
     * Quits early when there is no "rdtime" stamp, and drops a null or non-positive stamp without
     * reporting it. Otherwise it posts the real work and hands afterService to ThreadManager
     * together with the task.
     */
    private void reportReadTime(final QuavaNex quavaNex, final TelvoViaService catalogService, final int readType,
            final Runnable afterService, final int curPage)
    {
        if (!timeRecords.containsKey("rdtime")) {
            return;
        }

        //没有有效的开始时间，直接清除记录
        if (timeRecords.get("rdtime") == null ||
                timeRecords.get("rdtime") <= 0) {
            timeRecords.remove("rdtime");
            return;
        }

        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                // Checked again under the lock because the stamp may have been removed between
                // posting the task and running it.
                synchronized (NovelWaBussiness.this) {
                    if (!timeRecords.containsKey("rdtime")) {
                        return;
                    }
                }

                // When the book or catalog service is null, nothing is reported and the "rdtime"
                // stamp stays in the map.
                if (quavaNex != null && catalogService != null) {
                    String bookName = quavaNex.getTitle();
                    String author = quavaNex.getAuthor();
                    long now = System.currentTimeMillis() / 1000;

                    //计算本次阅读时长
                    long totalSec = 0;
                    Long startSec;
                    synchronized (NovelWaBussiness.this) {
                        // Removing the stamp under the lock lets only one posted task use a given
                        // start time.
                        startSec = timeRecords.remove("rdtime");
                    }
                    if (startSec == null) {
                        return;
                    }
                    long previousSec = startSec;
                    if (previousSec != 0) {
                        // For example, a start of 1000 and a now of 1600 give 600 seconds.
                        totalSec = now - previousSec;
                    }

                    //阅读时长上报
                    statsService.reportReadDuration(bookName, author, totalSec, quavaNex, readType, source);
                    statsService.reportReadRecord(quavaNex, previousSec, totalSec, readType, source);
                    readState = 1;

                    //累计阅读时长，超过一天的时长不做收集
                    if (totalSec > 0 && totalSec < 24 * 60 * 60) {
                        long userReadTm = PreferenceManager2.getInstance("novel").getLong("B85EAA94A6BE90E508911537520C960E", 0);
                        userReadTm += totalSec;
                        PreferenceManager2.getInstance("novel").putLong("B85EAA94A6BE90E508911537520C960E", userReadTm);
                    }

                    long nowms = now * 1000;
                    long preTimems = preTimems = previousSec * 1000;
                    // When the session crossed midnight, only the part since local midnight of the
                    // current day counts toward today. A start at 23:50 and an end at 00:10 give
                    // 600 daily seconds.
                    if (!DateUtils2.isSameDay(preTimems, nowms)) {
                        //跨天时，当天的时长从0:00开始计算
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(nowms);
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                        previousSec = cal.getTimeInMillis() / 1000;
                    }

                    long DailySec = now - previousSec;

                    //单日阅读时长
                    if (DailySec > 0 && DailySec < 24 * 60 * 60) {
                        // Adds to today's saved value and writes it back under the current date.
                        long dailySaved = NovelWaBussiness.getSavedReadTime();
                        dailySaved += DailySec;
                        String datestr = DateUtils2.getTodayDate();
                        PreferenceManager2.getInstance("novel").putString("BFA11E702FBDDCE501499FA6F3D2C6A7", datestr + "_" + dailySaved);
                    }

                    //当前书累计时长
                    if (totalSec > 0 && totalSec < 24 * 60 * 60) {
                        long currBookReadTm = PreferenceManager2.getInstance("novel").getLong("flag_user_novel_reading_curr_book_time", 0);
                        currBookReadTm += totalSec;
                        PreferenceManager2.getInstance("novel").putLong("flag_user_novel_reading_curr_book_time", currBookReadTm);
                    }
                }
            }
        }, afterService);
    }

    /**
     * 开始记录阅读时间
     *
     * @param pageId
     */
    public synchronized void onEnterPage(int pageId) {
        // "novel_tm" is set only once until a flush removes it. "rdtime" is reset on every entry
        // with page id 257, and only that id starts it.
        readState = 1;
        long now = System.currentTimeMillis() / 1000;

        //开始阅读时间记录
        if (!timeRecords.containsKey("novel_tm")) {
            timeRecords.put("novel_tm", now);
        }

        if (pageId == 257) {
            timeRecords.put("rdtime", now);
        }
    }

    /**
     * 刷新阅读时长
     */
    public synchronized void flushReadTime(boolean forced) {
        //清理小说及书城的计时记录
        if (timeRecords.containsKey("novel_tm")) {
            if (timeRecords.get("novel_tm") > 0) {
                long now = System.currentTimeMillis() / 1000;
                long totalSec = now - timeRecords.get("novel_tm");
            }
            // Both session timers are removed so the next onEnterPage starts them fresh.
            timeRecords.remove("novel_tm");
        }
        if (timeRecords.containsKey("bookstore_tm")) {
            if (timeRecords.get("bookstore_tm") > 0) {
                long now = System.currentTimeMillis() / 1000;
                long totalSec = now - timeRecords.get("bookstore_tm");
            }

            timeRecords.remove("bookstore_tm");
        }

        //forced时清零当前书的阅读时长，上报后重置当前阅读状态
        if (forced) {
            // This zeroing runs on the calling thread, before the posted report work. pendingTask,
            // passed as the after callback, clears the counter again.
            PreferenceManager2.getInstance("novel").putLong("flag_user_novel_reading_curr_book_time", 0L);
            reportReadTime(currentBook, catalogService, readState, pendingTask, 0);
        }
        else {
            reportReadTime(currentBook, catalogService, readState, null, 0);
        }
    }
}
