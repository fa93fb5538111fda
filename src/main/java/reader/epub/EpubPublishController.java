/*
 * Opens an EPUB book in the reader SDK and mirrors its chapters and catalog into the shared book
 * info. loadChapter first settles the starting chapter index, optionally registering a title head
 * chapter at index -1. It then queues three tasks on one TaskManager: a UI-thread step that
 * enables the model and calls onRetry, a work-thread openBook that finds the book file and opens
 * it, and a UI-thread step that reports success or error and calls finishLoad. openBook rebuilds
 * the chapter list and calls buildCatalog, which sets each catalog entry's pay mode and download
 * state from the pay info and from the files on disk.
 */
package reader.epub;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.reader.catalog3.CatalogCallbacks;
import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.bean.Bookmark;
import com.bravadex.android.readsdk.bean.ReadCatalogInfo;
import com.bravadex.android.readsdk.bean.ReadOpenOptions;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.controller.ChapterCache;
import com.bravadex.android.readsdk.exception.ReadSdkException;
import com.norveza.android.reader.bean.BookProgressData;
import com.norveza.android.reader.bean.CatalogInfo;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ChapterPlaceholder;
import com.norveza.android.reader.bean.EpubPayInfo;
import com.norveza.android.reader.bean.ReaderChapterInfo;
import com.norveza.platform.framework.util.ProxyUtils;
import com.norveza.platform.framework.util.task.Task;
import com.norveza.platform.framework.util.task.TaskManager;
import com.norveza.platform.framework.util.task.TaskResult;
import app.reader.callback.CatalogLoadListener;
import app.reader.BaseReadDataModel;
import app.reader.ReadLoadCallback;
import app.reader4.LeadingPageReader;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * bookInfo, reader, enabled, bookLoaded and catalogCallback are inherited from BaseReadDataModel;
 * this class adds only the lazily created task manager and the leading page reader.
 */
public class EpubPublishController extends BaseReadDataModel {

    /**
     * Created by the first loadChapter and reused by later ones; onDestroy destroys it.
     */
    private TaskManager taskManager;
    /**
     * Set by the factory; when it is present and the title head page is enabled, loadChapter sets
     * one leading page on it.
     */
    private LeadingPageReader leadingPageReader;

    public EpubPublishController(Reader reader) {
        super(reader);
    }

    @Override
    public void setListener(CatalogCallbacks listener) {
        super.setListener(listener);
        final var weakCallback = ProxyUtils.weakProxy(new EmptyTaskCallback());
    }

    public void setLeadingPageReader(LeadingPageReader reader) {
        this.leadingPageReader = reader;
    }

    @Override
    public void loadChapter(ReadController currentReadController, final ReadLoadCallback callback) {
        if (bookInfo == null) {
            return;
        }

        Objects.toString(currentReadController);
        BookProgressData progressData = bookInfo.getBookProgressData();
        var readChapterIndex = Integer.MIN_VALUE;
        Objects.toString(progressData);
        if (progressData == null) {
            progressData = new BookProgressData();
            bookInfo.setBookProgressData(progressData);
        }
        if (currentReadController != null) {
            readChapterIndex = currentReadController.getChapterIndex();
            progressData.setChapterIndex(readChapterIndex);
        }

        final Integer readChapter;
        if (readChapterIndex == Integer.MIN_VALUE) {
            readChapter = progressData.getChapterIndex();
        } else {
            readChapter = readChapterIndex;
        }

        final boolean isTitleOpen = isTitleHeadPageOpen();
        final boolean needRealTimeProgress = progressData.getNeedRealtimeProgress() == 0;
        // The title head case needs both a resolved index of -1 and a real-time progress flag of
        // 0. readChapter is an Integer, so this comparison unboxes it.
        final boolean isOpenTitleHead = (readChapter == -1 && needRealTimeProgress);
        final ReaderChapterInfo chapterInfo = new ReaderChapterInfo();
        if (isOpenTitleHead) {
            // With the title head page enabled, a chapter at index -1 is stored in both the
            // chapter list and the SDK chapter list, each created with capacity 1 if absent.
            // Otherwise the book opens at chapter 0 instead of -1.
            if (isTitleOpen) {
                if (bookInfo != null) {
                    var chapterIndex = -1;
                    chapterInfo.setChapterIndex(chapterIndex);
                    var chapterList = bookInfo.getChapterList();
                    if (chapterList == null) {
                        chapterList = new ConcurrentHashMap<>(1);
                        bookInfo.setChapterList(chapterList);
                    }
                    chapterList.put(chapterIndex, chapterInfo);

                    final var sdkChapterInfo = new ReadPageInfo();
                    sdkChapterInfo.setChapterName(chapterInfo.getChapterName());
                    sdkChapterInfo.setChapterIndex(chapterInfo.getChapterIndex());
                    chapterInfo.setSdkChapter(sdkChapterInfo);

                    var sdkChapterList = bookInfo.getSdkChapterList();
                    if (sdkChapterList == null) {
                        sdkChapterList = new ConcurrentHashMap<>(1);
                        bookInfo.setSdkChapterList(sdkChapterList);
                    }
                    sdkChapterList.put(chapterInfo.getChapterIndex(), sdkChapterInfo);
                }
            } else {
                chapterInfo.setChapterIndex(0);
            }
        } else {
            chapterInfo.setChapterIndex(readChapter);
        }

        // Each call appends a catalog entry with index -1 and id "-1" while the title head page is
        // enabled, whichever index was chosen above. buildCatalog later replaces the whole list,
        // so this entry lasts only until the catalog is built.
        if (isTitleOpen && bookInfo != null) {
            var catalogInfoList = bookInfo.getCatalogInfoList();
            if (catalogInfoList == null) {
                bookInfo.setCatalogInfoList(new ArrayList<>());
                catalogInfoList = bookInfo.getCatalogInfoList();
            }

            final var catalogInfo = new CatalogInfo();
            catalogInfo.setChapterIndex(-1);
            catalogInfo.setChapterId(String.valueOf(-1));
            catalogInfo.setShelfStatus(1);
            catalogInfoList.add(catalogInfo);

            final LeadingPageReader mSdkCallback = this.leadingPageReader;
            if (mSdkCallback != null) {
                int leadingPageCount = 1;
                mSdkCallback.setLeadingPages(leadingPageCount);
            }
        }

        // A title head without the title page enabled stores 0 here, both as the current chapter
        // and in the progress data.
        bookInfo.setCurrentChapterIndex(chapterInfo.getChapterIndex());

        progressData = bookInfo.getBookProgressData();
        if (progressData != null) {
            progressData.setChapterIndex(chapterInfo.getChapterIndex());
        }

        Objects.toString(progressData);

        if (taskManager == null) {
            taskManager = new TaskManager("initPublishEpubBook", false);
        }

        final TaskManager taskManager = this.taskManager;
        taskManager.addTask(new Task(Task.RunningStatus.UI_THREAD) {
            @Override
            public TaskResult run(TaskResult previous) {
                // Re-enables the model before opening; openBook clears enabled when no file is
                // found and buildCatalog clears it after success.
                EpubPublishController.this.enabled = true;
                if (callback != null) {
                    callback.onRetry();
                }
                return null;
            }
        });
        taskManager.addTask(new Task(Task.RunningStatus.WORK_THREAD) {
            @Override
            public TaskResult run(TaskResult previous) {
                final var taskResult = new TaskResult();
                try {
                    // openBook runs off the UI thread. Only ReadSdkException is captured into the
                    // result, so other exceptions never become onReadError.
                    final var success = openBook(EpubPublishController.this, callback);
                    taskResult.setResult(success);
                } catch (ReadSdkException e) {
                    taskResult.setResult(e);
                }
                return taskResult;
            }
        });
        // Interprets the result built by the work-thread task, which is either a ReadSdkException
        // or the Boolean from openBook.
        taskManager.addTask(new Task(Task.RunningStatus.UI_THREAD) {
            @Override
            public TaskResult run(TaskResult taskResult) {
                // With no callback or no result, nothing is reported and finishLoad is skipped.
                if (callback == null || taskResult == null) {
                    return null;
                }

                if (taskResult.getResult() instanceof final ReadSdkException exception) {
                    callback.onReadError(exception);
                } else if (taskResult.getResult() instanceof Boolean) {
                    final boolean success = (Boolean) taskResult.getResult();
                    if (success) {
                        callback.onLoadFinish();
                    } else {
                        // A false result, which openBook returns only when no book file is found,
                        // is reported as onReadError with a null exception.
                        callback.onReadError(null);
                    }
                }

                // finishLoad also runs when the result is neither an exception nor a Boolean.
                EpubPublishController.this.finishLoad(callback);
                return null;
            }
        });
        taskManager.start();
    }

    @Override
    public boolean needsDownload(final ChapterInfo chapterInfo) {
        final boolean isPayBook = ((EpubPayInfo) bookInfo.getPayInfo()).isPaid();
        if (isPayBook) {
            return false;
        }

        return chapterInfo != null && chapterInfo.isNeedBuy();
    }

    @Override
    public boolean isPageReady(final int chapterIndex) {
        final ChapterInfo chapterInfoInner = bookInfo.getChapterInfo(chapterIndex);
        return chapterInfoInner != null && chapterInfoInner.isOnShelf();
    }

    @Override
    public boolean isChapterDownloaded(final int chapterIndex) {
        boolean isDownloaded = ((EpubPayInfo) bookInfo.getPayInfo()).isPaid();
        if (!isDownloaded) {
            final ChapterInfo tmpChapterInfo = bookInfo.getChapterInfo(chapterIndex);
            if (tmpChapterInfo != null && !tmpChapterInfo.isNeedBuy()) {
                isDownloaded = true;
            }
        }
        return isDownloaded;
    }

    @Override
    public void onDestroy() {
        if (taskManager != null) {
            taskManager.destroy();
        }
    }

    /**
     * Looks for the type "2" book file first and falls back to type "1"; with neither found, it
     * disables the model and returns false. Otherwise it reopens the SDK, rebuilds the chapter
     * list from the SDK's chapters, builds the catalog and returns true. SDK failures propagate as
     * ReadSdkException.
     */
    static boolean openBook(final EpubPublishController host, final ReadLoadCallback callback) throws ReadSdkException {
        String path = EpubFilePaths.findBookFile(host.bookInfo.getUserId(), host.bookInfo.getBookId(), "2");
        if (TextUtils.isEmpty(path)) {
            path = EpubFilePaths.findBookFile(host.bookInfo.getUserId(), host.bookInfo.getBookId(), "1");
        }

        host.bookInfo.setFilePath(path);
        if (TextUtils.isEmpty(host.bookInfo.getFilePath())) {
            host.bookInfo.setFilePath(EpubFilePaths.findBookFile(host.bookInfo.getUserId(), host.bookInfo.getBookId(), "1"));
        }

        final String filePath = host.bookInfo.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            host.enabled = false;
        } else {
            final Reader reader = host.reader;
            final ChapterCache readStateHelper = reader.getReadController().getReaderConfig();
            // If the SDK already holds a bookmark, the open book is closed and that bookmark's
            // offset, offset type and chapter index replace the stored progress. This happens
            // before toBookmark is called on the book info.
            if (readStateHelper.hasBookmark()) {
                final Bookmark bookmark = readStateHelper.getBookmark();
                reader.closeBook();
                BookProgressData bookProgressData = host.bookInfo.getBookProgressData();
                if (bookProgressData == null) {
                    bookProgressData = new BookProgressData();
                    host.bookInfo.setBookProgressData(bookProgressData);
                }
                bookProgressData.setOffset(bookmark.getOffset());
                bookProgressData.setOffsetType(bookmark.getType());
                bookProgressData.setChapterIndex(bookmark.getChapterIndex());
            }

            final var bookmark = host.bookInfo.toBookmark();

            reader.openBook((Object) filePath, bookmark, (ReadOpenOptions) null);

            // The pay info's AES key is cleared once the SDK has opened the file.
            host.bookInfo.getPayInfo().setAesKey(null);

            final int chapterCount = reader.getReadController().getChapterCount();
            // The chapter list is replaced by a new map sized for chapterCount + 1 entries, so
            // chapters stored earlier, including a title head at -1, are dropped.
            final var chapterList = new ConcurrentHashMap<Integer, ChapterInfo>(chapterCount + 1);
            host.bookInfo.setChapterList(chapterList);

            final ChapterPlaceholder[] arr = new ChapterPlaceholder[chapterCount + 1];

            for (var it : reader.getChapterInfoList().entrySet()) {
                final var chapterIndex = it.getKey();
                final ReadPageInfo pageInfo = it.getValue();
                final var chapterInfo = new ReaderChapterInfo();
                chapterInfo.setChapterIndex(chapterIndex);
                chapterInfo.setChapterName(pageInfo.getChapterName());

                final EpubPayInfo payInfo = (EpubPayInfo) host.bookInfo.getPayInfo();
                // Pay mode is 0 for any chapter of a paid book or an unlocked chapter, and 1 for a
                // locked chapter of an unpaid book.
                boolean isPaid = payInfo.isPaid() || !pageInfo.isLocked();
                if (isPaid) {
                    chapterInfo.setPayMode(0);
                } else {
                    chapterInfo.setPayMode(1);
                }
                // The SDK's ReadPageInfo becomes the chapter's SDK page, which loadChapterPage
                // later checks for lock and local-file state.
                chapterInfo.setSdkChapter(pageInfo);
                chapterList.put(chapterIndex, chapterInfo);

                // Only indexes from 0 to chapterCount fit the placeholder array; other indexes are
                // still stored in the chapter list above.
                if (chapterIndex >= 0 && chapterIndex < arr.length) {
                    final var temp = new ChapterPlaceholder();
                    final var p = EpubFilePaths.findBookFile(
                            host.bookInfo.getUserId(), host.bookInfo.getBookId(), "2");
                    if (TextUtils.isEmpty(p)) {
                        File file = new File(EpubFilePaths.getChapterEcFile(
                                host.bookInfo.getUserId(), host.bookInfo.getBookId(), chapterIndex));
                        if (!file.exists()) {
                            file = new File(EpubFilePaths.getChapterEcBackupFile(
                                    host.bookInfo.getUserId(), host.bookInfo.getBookId(),
                                    chapterIndex));
                            file.exists();
                        }
                    }
                    arr[chapterIndex] = temp;
                }
            }

            // Because this runs inside the work-thread task, onCatalogReady is called from the
            // work thread.
            host.buildCatalog(callback);
            return true;
        }

        return false;
    }

    /**
     * Converts the SDK catalog into CatalogInfo entries and replaces the book's catalog list with
     * them. A null or empty SDK catalog yields an empty list and leaves bookLoaded unchanged.
     * enabled is always cleared, and a non-null callback gets onCatalogReady(true, true).
     */
    private void buildCatalog(final ReadLoadCallback callback) {
        final List<ReadCatalogInfo> catalogInfoList = reader.getCatalogInfoList();
        final List<CatalogInfo> result;
        if (catalogInfoList == null || catalogInfoList.isEmpty()) {
            result = new ArrayList<>();
        } else {
            result = new ArrayList<>(catalogInfoList.size());
            for (ReadCatalogInfo info : catalogInfoList) {
                final var catalogInfo = new CatalogInfo();
                catalogInfo.setChapterName(info.getChapterName());
                catalogInfo.setBookName(info.getChapterName());
                catalogInfo.setChapterUrl(info.getChapterUrl());
                catalogInfo.setChapterIndex(info.getChapterIndex());
                catalogInfo.setBookType(info.getBookType());
                final EpubPayInfo payInfo = (EpubPayInfo) bookInfo.getPayInfo();
                // 标志位 2 表示章节需付费
                boolean isPayChapter = (info.getPayFlags() & 2) == 2;
                // For example, pay flags 3 in an unpaid book include bit 2, so pay mode is 1;
                // flags 1 give pay mode 0.
                if (payInfo.isPaid() || !isPayChapter) {
                    catalogInfo.setPayMode(0);
                } else {
                    catalogInfo.setPayMode(1);
                }
                final var chapterIndex = info.getChapterIndex();
                final var payMode = catalogInfo.getPayMode();
                // A type "2" book file on disk counts every chapter as downloaded. Otherwise the
                // chapter's ec file is looked for in the primary directory and then in the backup
                // directory.
                boolean isDownload = !TextUtils.isEmpty(
                        EpubFilePaths.findBookFile(bookInfo.getUserId(), bookInfo.getBookId(), "2")
                );
                if (!isDownload) {
                    String file = null;
                    File tempFile = new File(EpubFilePaths.getChapterEcFile(
                            bookInfo.getUserId(), bookInfo.getBookId(), chapterIndex));
                    if (tempFile.exists()) {
                        file = tempFile.getAbsolutePath();
                    } else {
                        tempFile = new File(EpubFilePaths.getChapterEcBackupFile(
                                bookInfo.getUserId(), bookInfo.getBookId(), chapterIndex));
                        if (tempFile.exists()) {
                            file = tempFile.getAbsolutePath();
                        }
                    }
                    isDownload = !TextUtils.isEmpty(file);
                }
                // Download state 1 needs both a file on disk and pay mode 0. For example, an ec
                // file for a locked chapter of an unpaid book still gives state 0.
                if (!isDownload || payMode == 1) {
                    catalogInfo.setDownloadState(0);
                } else {
                    catalogInfo.setDownloadState(1);
                }
                catalogInfo.setChapterId(String.valueOf(info.getChapterIndex()));
                catalogInfo.setShelfStatus(1);
                result.add(catalogInfo);
            }
            bookLoaded = true;
        }
        enabled = false;
        bookInfo.setCatalogInfoList(result);
        if (callback != null) {
            callback.onCatalogReady(true, true);
        }
    }

    @Override
    protected boolean shouldShowHeader(@NonNull final ChapterInfo chapterInfo) {
        String file = null;
        final String userId = bookInfo.getUserId();
        final String bookId = bookInfo.getBookId();
        final var chapterIndex = chapterInfo.getChapterIndex();
        File tempFile = new File(EpubFilePaths.getChapterEcFile(userId, bookId, chapterIndex));
        if (tempFile.exists()) {
            file = tempFile.getAbsolutePath();
        } else {
            tempFile = new File(
                    EpubFilePaths.getChapterEcBackupFile(userId, bookId, chapterIndex));
            if (tempFile.exists()) {
                file = tempFile.getAbsolutePath();
            }
        }
        return !TextUtils.isEmpty(file);
    }

    @Override
    protected void onCatalogLoaded(List<? extends CatalogInfo> catalogInfoList, boolean isManual) {
        if (catalogInfoList == null || catalogInfoList.isEmpty()) {
            buildCatalog(null);
            final CatalogLoadListener callback = this.catalogCallback;
            if (callback != null) {
                final var result = false;
                callback.onResult(result, isManual);
            }
        }
    }

    @Override
    protected void onChapterCached(ChapterInfo chapterInfo) {
        if (chapterInfo == null) {
            return;
        }

        final var isPaidChapter = chapterInfo.getChapterType();
        chapterInfo.setChapterType(isPaidChapter);

        if (TextUtils.equals(String.valueOf(1), chapterInfo.getChapterType())) {
            final int index = chapterInfo.getChapterIndex();
            bookInfo.updateCatalogDownload(index);
        }
    }

    /**
     * Marker implementation with no behavior of its own, wrapped in a weak proxy by setListener.
     */
    static class EmptyTaskCallback implements CatalogCallbacks.ReaderMarker {

        EmptyTaskCallback() {
        }
    }
}
