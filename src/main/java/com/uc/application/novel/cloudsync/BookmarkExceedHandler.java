/*
 * Static support for the shelf-full flow. getMaxShelfCount reads a configurable limit, and
 * countFreeShelfSlots subtracts the account's cloud-drive books from that limit. showExceedDialog
 * posts an ExceedDialogTask to the UI thread. The task uses the static dialogShowing flag so that
 * only one dialog is open at a time, and DismissListener clears the flag when the dialog closes.
 * buildStatEvent packs tracking data into a NovelShareInfo, which the dialog uses for its expose,
 * confirm and cancel events.
 */
package com.uc.application.novel.cloudsync;

import androidx.annotation.NonNull;

import com.bririlin.kmp.base.cms.CMSServiceUtil;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.mechanism.Threads;
import com.uc.application.novel.model.usecase.AddShelfUseCase;

import app.bookshelf.BookShelfItemsKt;
import app.bookshelf.facade.BookShelfFacadeManager;
import auth.sms.NovelShareInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 书架数量超限处理：超限时弹窗询问是否移除最早的书并加入新书。
 */
public class BookmarkExceedHandler {

    /** 防重入标记：同一时刻只允许一个超限弹窗 */
    private static boolean dialogShowing = false;

    // ------------------------------------------------------------------ //
    // 防重入
    // ------------------------------------------------------------------ //

    static boolean isDialogShowing() {
        return dialogShowing;
    }

    static void setDialogShowing(boolean value) {
        // ExceedDialogTask sets this to true before showing the dialog, and DismissListener sets
        // it back to false on dismiss.
        dialogShowing = value;
    }

    // ------------------------------------------------------------------ //
    // 统计
    // ------------------------------------------------------------------ //

    /**
     * 构造书架超限弹窗统计用的 {@link NovelShareInfo}。
     *
     * @param eventName 统计事件名
     * @param bookId    书籍 ID
     * @return NovelShareInfo 实例
     */
    static NovelShareInfo buildStatEvent(String eventName, String bookId) {
        // The real book id travels only in extras under "book_id". The event name goes into the
        // book title field, and the other builder fields get fixed strings.
        HashMap<String, String> params = new HashMap<>();
        params.put("book_id", bookId);
        NovelShareInfo.Builder builder = new NovelShareInfo.Builder();
        builder.setBookId("page_virtual");
        builder.setBookTitle(eventName);
        builder.setChapterTitle("page_virtual");
        builder.setChapterId("0");
        builder.setCoverUrl("0");
        builder.setAuthor("kknovel");
        builder.setExtras(params);
        return new NovelShareInfo(builder);
    }

    // ------------------------------------------------------------------ //
    // 计算
    // ------------------------------------------------------------------ //

    public static int getMaxShelfCount() {
        int count = CMSServiceUtil.Companion.getParamInt("bookshelf_max_count", 1000);
        // A missing or non-positive config value falls back to 1000. For example, 0 or -5 gives
        // 1000, while 500 stays 500.
        return count > 0 ? count : 1000;
    }

    /**
     * 计算书架剩余容量：上限减去网盘书数量，不足时为 0。
     */
    public static int countFreeShelfSlots(String accountId) {
        List<ShelfItem> cloudBooks = BookShelfFacadeManager
                .Companion.getFacadeForUser(accountId).getAllBooks();
        // 只统计网盘书
        int cloudCount = 0;
        if (cloudBooks != null) {
            // Runs on the list before counting, so the loop counts only what remains in
            // cloudBooks.
            BookShelfItemsKt.removeBooks(cloudBooks);
            for (ShelfItem item : cloudBooks) {
                // Null entries and books that are not cloud-drive books are skipped.
                if (item != null && item.isCloudDriveBook()) cloudCount ++;
            }
        }
        // Clamps at zero. With a limit of 1000, 1000 or 1200 cloud books give 0, and 940 gives 60.
        // The limit is read from config on each call.
        if (cloudCount >= getMaxShelfCount()) return 0;
        return getMaxShelfCount() - cloudCount;
    }

    // ------------------------------------------------------------------ //
    // Public API
    // ------------------------------------------------------------------ //

    /**
     * 在 UI 线程展示书架超限弹窗。
     *
     * @param callback 结果回调
     */
    public static void showExceedDialog(
            @NonNull ShelfItem allocatedToMerge,
            @NonNull ShelfItem downloadedToInbox,
            AddShelfUseCase.AddShelfCallback callback) {
        // The task constructor takes (callback, newItem, existingItem), so downloadedToInbox
        // becomes newItem and allocatedToMerge becomes existingItem.
        Threads.runOnUiThread(new ExceedDialogTask(callback, downloadedToInbox, allocatedToMerge));
    }
}
