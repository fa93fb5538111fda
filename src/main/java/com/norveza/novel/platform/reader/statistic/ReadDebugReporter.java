/*
 * Static helpers that build string maps describing reader failures and send them through the
 * EventService from the ServiceLocator, all under the page_virtual_debug page. The render-image
 * and retry reports are throttled by static timestamps. A one-second window for all calls is
 * checked first, then a five-second window, and each is updated as soon as a call passes it. These
 * timestamps are plain static fields, shared by every book and thread. checkChapterState runs its
 * checks but sends nothing.
 */
package com.norveza.novel.platform.reader.statistic;

import android.text.TextUtils;

import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.controller.ReadController;
import com.norveza.android.reader.bean.CatalogInfo;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.settings.ReadSettingsBean;
import com.norveza.novel.platform.reader.BookStatParams;
import com.norveza.platform.framework.util.NetworkUtil;
import app.service.api.EventService;
import app.reader.BookInfoFactory;

import locator.ServiceLocator;

import java.util.HashMap;
import java.util.List;

/**
 * 阅读器调试信息上报工具
 * 用于上报渲染错误、虚拟化错误、加载失败、重试等调试信息
 */
public class ReadDebugReporter {

    /**
     * Set whenever a call passes the one-second window, even if a later book-id or five-second
     * check then drops it, so a rejected call still restarts the window.
     */
    private static long lastRenderErrorTime = 0;
    /**
     * Set only by calls that pass every check, so it marks the last render-error report that was
     * sent.
     */
    private static long lastRenderErrorChapterTime = 0;

    /**
     * 上报渲染图片失败
     *
     * @param controller 阅读控制器
     */
    public static void reportRenderImageError(
            ReadBookInfo readBookInfo,
            ReadController controller,
            boolean hasExpandablePage,
            int fingerprintType) {
        // Without an expandable page, controller or book info, the call returns before any
        // timestamp is touched.
        if (!hasExpandablePage || controller == null || readBookInfo == null) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // 整体上报，每秒内1次
        if (currentTime - lastRenderErrorTime < 1000) {
            return;
        }
        lastRenderErrorTime = currentTime;
        if (TextUtils.isEmpty(readBookInfo.getBookId())) {
            return;
        }
        // 5秒内只上报1次
        if (TextUtils.equals("", "") && currentTime - lastRenderErrorChapterTime < 5000) {
            return;
        }
        lastRenderErrorChapterTime = currentTime;

        int chapterIndex = controller.getChapterIndex();
        ChapterInfo chapterInfo = readBookInfo.getChapterInfo(chapterIndex);
        // When the index has no chapter info, the report is still sent with an empty chapter id.
        String chapterId = chapterInfo != null ? chapterInfo.getCid() : "";

        HashMap<String, String> args = new HashMap<>();
        args.put("error_code", String.valueOf(fingerprintType));
        args.put("network_available", String.valueOf(NetworkUtil.isNetworkAvailable()));
        args.put("chapter_id", chapterId);
        // Placeholder pages report page index 0, whatever index the controller holds.
        args.put("page_index", String.valueOf(controller.isPlaceholderPage() ? 0 : controller.getPageIndex()));
        // The base book parameters are merged last, so any key they share with the fields above
        // overwrites those fields.
        args.putAll(BookStatParams.buildBaseStatParams(readBookInfo));

        ServiceLocator.getService(EventService.class).trackEvent("page_virtual_debug", "", "page_read_render_image_error", args);
    }

    /**
     * 检查章节首页的状态，目前只做条件检查，不产生上报
     *
     * @param readBookInfo       书籍信息
     * @param controller         阅读控制器
     * @param readPageInfo       页面信息
     * @param settings           阅读设置
     */
    public static void checkChapterState(
            ReadBookInfo readBookInfo,
            ReadController controller,
            ReadPageInfo readPageInfo,
            ReadSettingsBean settings,
            int fingerprintType) {
        if (readPageInfo == null || controller == null) {
            return;
        }

        if(!controller.isPlaceholderPage()) {
            return;
        }

        // Only a placeholder page at index 0 or below goes on to the book checks.
        if(controller.getPageIndex() > 0) {
            return;
        }

        HashMap<String, String> args = new HashMap<>();
        if (readBookInfo != null) {
            if (readBookInfo.getType() != 2) {
                return;
            }
            TextUtils.equals(BookInfoFactory.create(readBookInfo).getDisType(), "5");
            if (TextUtils.isEmpty(readBookInfo.getBookId())) {
                return;
            }
            ChapterInfo chapterInfo = readBookInfo.getChapterInfo(controller.getChapterIndex());
            TextUtils.isEmpty(chapterInfo != null ? chapterInfo.getCid() : " ");
        }
    }

    /**
     * 上报虚拟化加载错误
     *
     * @param reasonCode 错误原因码
     * @param reasonMsg  错误原因描述
     * @param readBookInfo 书籍信息
     * @param chapterId  章节ID
     */
    public static void reportVirtualLoadError(int reasonCode, String reasonMsg,
                                              ReadBookInfo readBookInfo, String chapterId) {
        if(readBookInfo == null){
            return;
        }

        // A book without an id falls back to its file path, so book_id is filled with the path
        // instead.
        String bookId = readBookInfo.getBookId();
        if (TextUtils.isEmpty(bookId)) {
            bookId = readBookInfo.getFilePath();
        }
        String bookType = BookStatParams.getBookTypeName(readBookInfo);

        HashMap<String, String> args = new HashMap<>();
        args.put("reason_code", String.valueOf(reasonCode));
        // reasonMsg and chapterId are put in unchecked, so a null argument becomes a null map
        // value.
        args.put("reason_msg", reasonMsg);
        args.put("book_id", bookId);
        args.put("book_type", bookType);
        args.put("chapter_id", chapterId);

        ServiceLocator.getService(EventService.class).trackEvent("page_virtual_debug",
                "", "page_virtual_load_error", args);
    }

    /**
     * Retry throttling state: the last time any call passed the one-second window, plus the
     * chapter id and time of the last sent retry report.
     */
    private static long lastRetryTime = 0;
    private static String lastRetryChapterId = "";
    private static long lastRetryChapterTime = 0;

    /**
     * 上报重试视图显示
     *
     * @param readBookInfo  书籍信息
     * @param controller    阅读控制器
     * @param isDownloaded  是否已下载
     * @param fingerprintType 错误类型
     */
    public static void reportRetryView(ReadBookInfo readBookInfo,
                                       ReadController controller,
                                       boolean isDownloaded,
                                       int fingerprintType) {
        // The one-second window is checked and restarted before the null check on readBookInfo, so
        // a call without book info still blocks retry reports for the next second.
        long currentTime = System.currentTimeMillis();
        // 整体上报，每秒内1次
        if (currentTime - lastRetryTime < 1000) {
            return;
        }
        lastRetryTime = currentTime;
        HashMap<String, String> args = new HashMap<>();

        if (readBookInfo != null) {
            if (TextUtils.isEmpty(readBookInfo.getBookId())) {
                return;
            }
            String bookFormat = String.valueOf(readBookInfo.getBookFormat());
            // controller is dereferenced without a null check whenever readBookInfo is present, so
            // callers must pass one.
            int chapterIndex = controller.getChapterIndex();
            ChapterInfo chapterInfo = readBookInfo.getChapterInfo(chapterIndex);
            String chapterId = chapterInfo != null ? chapterInfo.getCid() : "";
            // 同一章节5秒内只上报1次
            if (TextUtils.equals(chapterId, lastRetryChapterId) && currentTime - lastRetryChapterTime < 5000) {
                return;
            }
            lastRetryChapterTime = currentTime;
            // An empty chapter id still restarts the time window but keeps the previous id. So if
            // A is sent at 0 and an empty id at 2000, a call for A at 4000 is dropped.
            if (!TextUtils.isEmpty(chapterId)) {
                lastRetryChapterId = chapterId;
            }
            List<CatalogInfo> catalogInfoList = readBookInfo.getCatalogInfoList();
            args.put("catalog_size", catalogInfoList != null ? String.valueOf(catalogInfoList.size()) : String.valueOf(0));
            args.put("book_id", readBookInfo.getBookId());
            args.put("book_type", BookStatParams.getBookTypeName(readBookInfo));
            if (chapterInfo != null) {
                // Without chapter info, the URL and host keys are left out entirely.
                args.put("chapter_url", chapterInfo.getChapterUrl());
                args.put("host", BookStatParams.getHostFromUrl(chapterInfo.getChapterUrl()));
            }
            args.put("error_type", String.valueOf(fingerprintType));
            args.put("format", bookFormat);
            args.put("is_downloaded", String.valueOf(isDownloaded));
            args.put("network_available", String.valueOf(NetworkUtil.isNetworkAvailable()));
            args.put("chapter_index", String.valueOf(controller.getChapterIndex()));
            args.put("page_index", String.valueOf(controller.isPlaceholderPage() ? 0 : controller.getPageIndex()));
            args.put("chapter_id", chapterId);
            ServiceLocator.getService(EventService.class).trackEvent("page_virtual_debug", "", "page_read_show_retry_view", args);
        }
    }
}
