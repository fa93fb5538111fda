/*
 * Builds a string map of book, chapter and reader-setting values and sends it as either a
 * page-enter or a page-exit statistic event. A caller marks the start of reading with
 * recordPageStart or with an enter report, both of which set pageStartTime; a later exit report
 * (style 2) turns the time since then into read_time seconds. Book id and category come from the
 * book type code, and online paid books are also recorded with the presenter on exit. Enter events
 * go to the presenter and the EventService tracker; exit events go to the presenter and
 * ReadReportHelper.
 */
package com.norveza.novel.platform.reader.statistic;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.reader.BookInfo2;

import com.norveza.android.reader.contants.PageTurningMode;
import com.norveza.android.reader.settings.ReadSettingsBean;
import com.norveza.novel.platform.reader.ReaderStatConstants;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;
import com.norveza.platform.framework.util.SharedPrefsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import locator.ServiceLocator;
import reader.config.ReaderSettings;
import app.service.api.EventService;

public class PageReadReporter {

    /**
     * May be null; every use below checks it first, and without it only the tracker or the helper
     * receives the event.
     */
    private NovelReadPresenter presenter;
    /**
     * Wall-clock millis of the last page start, set by recordPageStart and by each enter report;
     * exit reports only read it.
     */
    private long pageStartTime;

    public PageReadReporter(NovelReadPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Only stamps the time and sends nothing, while an enter report both sends an event and resets
     * this stamp.
     */
    public void recordPageStart() {
        pageStartTime = System.currentTimeMillis();
    }

    /**
     * @param style       为 2 时上报退出事件，否则上报进入事件
     * @param bookInfo    {@link BookInfo2}
     * @param chapters    退出时上报的章节列表
     */
    public void reportPageEvent(
            int style, BookInfo2 bookInfo, String referrer, String chapters, String bookMarkRes,
            @Nullable ReadSettingsBean settingsBean,
            @Nullable ReadSessionInfo info) {
        // Without a book nothing is reported, for either style.
        if (bookInfo == null) {
            return;
        }
        HashMap<String, String> dimension = new HashMap<>();
        dimension.put("time", "" + System.currentTimeMillis());
        // Names are percent-encoded as UTF-8, so a space becomes '+' and non-ASCII characters
        // become %XX bytes; a null name or author is stored as an empty string. UTF-8 is a charset
        // every Java runtime must support, so the catch is not reached in practice.
        try {
            dimension.put("bkname", bookInfo.getBookName() == null
                    ? "" : URLEncoder.encode(bookInfo.getBookName(), "UTF-8"));
            dimension.put("author", bookInfo.getAuthor() == null
                    ? "" : URLEncoder.encode(bookInfo.getAuthor(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }

        // The type code picks the id and the category values; codes outside the listed cases leave
        // bookId and both category strings empty but are still reported.
        int bookType = bookInfo.getBookTypeCode();
        String bookId = "";
        String bookIdDimension = "";
        String bookTypeDimension = "";
        String freeString = "";
        NovelReadPresenter p = presenter;
        switch (bookType) {
            case 6:
            case 5:
            case 3:
                // Local files have no server id, so the id is the book name plus a '+local'
                // suffix, e.g. 'Dune' becomes 'Dune+local'.
                bookId = bookInfo.getBookName() + "+local";
                bookTypeDimension = "localBook";
                bookIdDimension = "local";
                if (2 == style) {
                    freeString = "local";
                }
                break;
            case 1:
            case 8:
                // Online books use the file path as their id; an empty path ends the method before
                // any event is sent.
                bookId = bookInfo.getFilePath();
                bookTypeDimension = "payBook";
                bookIdDimension = "online";
                if (TextUtils.isEmpty(bookId)) {
                    return;
                }
                if (2 == style) {
                    // Only exit reports record the read with the presenter, keyed by user id and
                    // book id.
                    String uid = bookInfo.getUserId();
                    if (p != null) {
                        p.recordReadEvent(uid, bookId);
                    }
                    freeString = "online";
                }
                break;
            case 7:
                // 云盘
                bookId = bookInfo.getFilePath();
                // Cloud-drive books and web novels (code 9) leave freeString empty, so their exit
                // readtype is an empty string.
                bookTypeDimension = "clouddrive";
                bookIdDimension = "clouddrive";
                break;
            case 9:
                bookTypeDimension = "webnovel";
                bookIdDimension = "webnovel";
                bookId = bookInfo.getFilePath();
                break;
        }
        String bookPayState = "";
        String monthlyPayState = "";

        dimension.put("type", String.valueOf(bookType));
        dimension.put("booktype", bookTypeDimension);
        dimension.put("book_type", bookIdDimension);

        // The monthly-pay flag is stored as the text 'true' or 'false'; userId and disType are
        // copied unchanged.
        bookPayState = String.valueOf(bookInfo.isMonthlyPay());
        dimension.put("isMonthPayBook", bookPayState);
        dimension.put("userId", bookInfo.getUserId());
        dimension.put("disType", bookInfo.getDisType());
        dimension.put("freeReadActBook", bookInfo.isFreeReadAct() ? "y" : "n");
        dimension.put("freeReadLeftTime", String.valueOf(bookInfo.getFreeReadLeftTime()));

        // bid keeps the id chosen above for the presenter calls, apart from later reads of the
        // map.
        String bid = bookId;
        String sceneId = "";
        int page = 0;
        // Chapter keys exist only when session info is given; an empty chapter id leaves out cid
        // and chapter_id, but chapter_index is still written.
        if (info != null) {
            sceneId = info.getChapterId();
            page = info.getChapterIndex();
            if (!TextUtils.isEmpty(sceneId)) {
                dimension.put("cid", sceneId);
                dimension.put("chapter_id", sceneId);
            }
            dimension.put("chapter_index", String.valueOf(page));
        }
        dimension.put("bid", bookId);
        dimension.put("book_id", bookId);
        // state is always the fixed value 'z'.
        monthlyPayState = "z";
        dimension.put("state", monthlyPayState);
        bookPayState = dimension.get("isMonthPayBook");
        monthlyPayState = dimension.get("MonthlyPayState");
        bookId = dimension.get("bid");
        // Exit branch: adds the chapter list and read type, the page mode and display settings
        // when settings exist, and the elapsed time.
        if (2 == style) {
            // 阅读页退出的event name
            String eventName = "exit";

            dimension.put("chapters", chapters);
            dimension.put("readtype", freeString);

            if (settingsBean != null) {
                ReaderSettings readerSettings = settingsBean.getReaderSettings();
                if (readerSettings != null) {
                    PageTurningMode pageTurningMode =
                            PageTurningMode.getPageTurningMode(readerSettings.getPageTurningMode());
                    String pagemode = "";
                    // Each turning mode maps to a Chinese label: smooth to cover (覆盖), simulation
                    // (仿真), scroll to up-down (上下), no effect to none (无), fade to fade-in (淡入);
                    // any other mode leaves pagemode empty.
                    switch (pageTurningMode) {
                        case MODE_SMOOTH:
                            // 覆盖
                            pagemode = "覆盖";
                            break;
                        case MODE_SIMULATION:
                            pagemode = "仿真";
                            break;
                        case MODE_SCROLL:
                            // 上下
                            pagemode = "上下";
                            break;
                        case MODE_NO_EFFECT:
                            // 无
                            pagemode = "无";
                            break;
                        case MODE_FADE_IN_OUT:
                            // 淡入
                            pagemode = "淡入";
                            break;
                        default:
                            break;
                    }
                    dimension.put("pagemode", pagemode);

                    // The eye-protection flag and the skin name come from the 'booksettings'
                    // shared preferences, not from ReaderSettings, with defaults false and an
                    // empty string.
                    dimension.put("protectmode",
                            String.valueOf(SharedPrefsUtil.getBoolean("booksettings", "protect_eyes_mode", false)));
                    dimension.put("theme",
                            SharedPrefsUtil.getString("booksettings", "current_skin", ""));

                    // Text size is sent both in pixels and in dp.
                    dimension.put("textsize", Integer.toString(readerSettings.getTextSizePx()));
                    dimension.put("textsizedp", String.valueOf(readerSettings.getTextSizeDp()));

                    if (p != null) {
                        // The font is added only when a presenter exists, though its value comes
                        // from a static getter.
                        dimension.put("textfont", app.reader3.ReaderSettings.getTypeface());
                    }
                    dimension.put("linespace", Integer.toString(readerSettings.getLineSpacing()));

                    // isAvailable true is reported as portrait and false as landscape.
                    dimension.put("orientation", readerSettings.isAvailable()
                            ? "portrait" : "landscape");
                }
            }
            dimension.put("ts", String.valueOf(System.currentTimeMillis()));
            // Elapsed seconds use integer division: a start at 10000 ms and an exit at 75500 ms
            // give 65.
            dimension.put("read_time", String.valueOf((System.currentTimeMillis() - pageStartTime) / 1000));
            if (p != null) {
                // The presenter is called before ReadReportHelper, with the same map instance.
                p.reportEvent(eventName, dimension, bid, bookTypeDimension, sceneId, page);
            }
            ReadReportHelper.sendEvent(eventName, dimension);
        } else {
            String eventName = "page_read_enter";
            // An enter report restarts the timer, so the next exit measures from here.
            pageStartTime = System.currentTimeMillis();
            if (p != null) {
                p.reportEvent(eventName, dimension, bid, bookTypeDimension, sceneId, page);
            }
            // The tracker gets fixed page and event identifiers passed through unchanged, plus the
            // same map; EventService is looked up from ServiceLocator on each call.
            ServiceLocator.get(EventService.class).trackFull("page_read",
                    2903, ReaderStatConstants.PAGE_NAME, "page_read", "", "",
                    eventName, dimension);
        }

    }
}
