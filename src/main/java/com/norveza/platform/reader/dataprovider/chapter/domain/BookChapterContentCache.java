/*
 * Pre-downloads chapter content in the background so later reads can use it. cacheBook signals the
 * previous task to stop through its running flag and queues a new CacheChapterThread on a
 * single-thread executor, so tasks run one at a time in submission order. Books with source type 8
 * get all listed chapters in one range request; other books are fetched one chapter at a time,
 * choosing the full or head URL by whether the chapter is free. Both paths check external storage
 * space before saving, and when it runs short they show a toast and drop the remaining queue.
 */
package com.norveza.platform.reader.dataprovider.chapter.domain;

import android.os.Environment;
import android.text.TextUtils;

import com.norveza.platform.framework.api.LogApi;
import com.norveza.platform.framework.util.FileUtils;
import com.norveza.platform.framework.util.ExecutorFactory;
import com.norveza.platform.reader.dataprovider.bookinfo.data.model.BookInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.domain.BookInfoFacade;
import com.norveza.platform.reader.dataprovider.chapter.data.model.BookCataLogBean;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import app.service.api.AdService;

import app.home.model.PageInfo;

import locator.ServiceLocator;

public class BookChapterContentCache {

    private final ExecutorService executor = ExecutorFactory.createSingle("Reader Chapter Cache");
    private CacheChapterThread cacheThread;

    /**
     * The chapterId argument is passed into the task's sourceIds slot. Stopping the old task only
     * sets its flag; the per-chapter loop checks it between chapters, and the range path never
     * checks it.
     */
    public void cacheBook(String userId, String bookId, String bizUserId, String chapterId, List<String> list) {
        if (this.cacheThread != null) {
            this.cacheThread.setRunning(false);
        }
        ServiceLocator.get(LogApi.class).i("notifyCacheBook ", "[notifyCacheBook] 开始缓存预读内容 bookId " + bookId + " userId " + userId + " cidList " + list);
        this.cacheThread = new CacheChapterThread(userId, bookId, bizUserId, chapterId, list);
        try {
            // Errors while queueing, such as a rejected submission, are swallowed, so the request
            // is silently dropped.
            this.executor.execute(this.cacheThread);
        } catch (Throwable th) {
        }
    }

    /**
     * Holds a queue of chapter ids and consumes it in run; the running flag is written from the
     * caller's thread and read by the worker, hence the atomic type.
     */
    private static class CacheChapterThread implements Runnable {

        private final Vector<String> chapterIds = new Vector<>();
        private final String bizUserId;
        private final String bookId;
        private final String userId;
        private final String sourceIds;
        private final AtomicBoolean running;

        public CacheChapterThread(String userId, String bookId, String bizUserId, String sourceIds, List<String> list) {
            chapterIds.clear();
            chapterIds.addAll(list);
            this.bizUserId = bizUserId;
            this.bookId = bookId;
            this.userId = userId;
            this.sourceIds = sourceIds;
            running = new AtomicBoolean(true);
        }

        public void setRunning(boolean running) {
            this.running.set(running);
        }

        @Override
        public void run() {
            Vector<String> vector = this.chapterIds;
            if (!vector.isEmpty()) {
                // Only source type 8 takes the batch path; a null BookInfo falls through to the
                // per-chapter loop.
                BookInfo bookInfo = BookInfoFacade.getInstance().getBookInfo(userId, bookId, this.bizUserId, true);
                if (bookInfo != null && bookInfo.getSourceType() == 8) {
                    // 该类书籍按章节区间一次性下载
                    StringBuilder builder = new StringBuilder();
                    // Joins the ids with commas, e.g. ["a","b","c"] becomes "a,b,c", for one range
                    // request.
                    Iterator<String> iterator = this.chapterIds.iterator();
                    while (iterator.hasNext()) {
                        builder.append(iterator.next());
                        if (iterator.hasNext()) {
                            builder.append(",");
                        }
                    }
                    String rangeChapterId = builder.toString();
                    ServiceLocator.get(LogApi.class).i("BookChapterCache", "[downLoadChapter] 开始缓存预读内容 rangeChapterId=" + rangeChapterId);
                    // The result is cast to HashMap, keyed by chapter id, with each value a
                    // PageInfo whose page title carries the chapter text.
                    Map<?, ?> contentMap = (HashMap<?, ?>) BookChapterFacade.getInstance().getCloudChapterContents(this.userId, this.bookId, rangeChapterId, this.bizUserId, this.sourceIds);
                    for (Map.Entry<?, ?> entry : contentMap.entrySet()) {
                        String key = (String) entry.getKey();
                        String content = ((PageInfo) entry.getValue()).getPageTitle();
                        if (!TextUtils.isEmpty(content)) {
                            // 编码失败时仍然保存；存储未挂载或空间不足时停止缓存
                            boolean isStorageEnough;
                            try {
                                // Storage is checked against the UTF-8 byte size of this single
                                // chapter; an unmounted card or insufficient space counts as not
                                // enough.
                                byte[] bytes = content.getBytes("UTF-8");
                                boolean isMounted = false;
                                try {
                                    isMounted = "mounted".equals(Environment.getExternalStorageState());
                                } catch (Exception e) {
                                }
                                isStorageEnough = isMounted && FileUtils.hasFreeSpace(bytes.length);
                            } catch (UnsupportedEncodingException e2) {
                                isStorageEnough = true;
                            }
                            if (!isStorageEnough) {
                                AdService adService = ServiceLocator.get(AdService.class);
                                if (adService != null) {
                                    adService.showToast("手机空间不足，请先清理");
                                }
                                this.chapterIds.removeAllElements();
                                // Stops the whole batch, leaving later entries of the map unsaved.
                                return;
                            }
                            ServiceLocator.get(LogApi.class).i("BookChapterCache", "[downLoadChapter] updateChapterContentToDown chapterId=" + key);
                            BookChapterFacade.getInstance().saveChapterContent(this.userId, this.bookId, this.bizUserId, this.sourceIds, key, content);
                        }
                    }
                } else {
                    // Takes chapters from the head of the queue until it is empty or the task has
                    // been told to stop.
                    while (this.running.get() && this.chapterIds.size() > 0) {
                        String content = null;
                        String chapterId = this.chapterIds.get(0);
                        this.chapterIds.remove(0);
                        // A null id ends the loop and leaves any remaining ids unprocessed.
                        if (chapterId == null) {
                            break;
                        }
                        // Looked up with an empty third argument; books whose format is "2" are
                        // skipped entirely.
                        BookInfo bookInfo2 = BookInfoFacade.getInstance().getBookInfo(userId, bookId, "", true);
                        if (bookInfo2 == null || !TextUtils.equals(bookInfo2.getFormat(), "2")) {
                            ServiceLocator.get(LogApi.class).i("notifyCacheBook ", "[downLoadChapter] 开始缓存预读内容 chapterId=" + chapterId);
                            BookCataLogBean chapterInfo = BookChapterFacade.getInstance().getCatalogItem(userId, bookId, bizUserId, chapterId);
                            boolean canReadFull = false;
                            if (chapterInfo != null) {
                                canReadFull = BookChapterFacade.getInstance().isChapterFree(userId, bookId, bizUserId, chapterInfo);
                                String url;
                                // Free chapters use the full content URL, others only the head
                                // URL.
                                if (canReadFull) {
                                    url = chapterInfo.getChapterContentUrl();
                                } else {
                                    url = chapterInfo.getReadHeadUrl();
                                }
                                PageInfo pageInfo = BookChapterFacade.getInstance().getCachedContent(userId, bookId, chapterInfo.getChapterId(), url);
                                if (pageInfo != null) {
                                    content = pageInfo.getPageTitle();
                                }
                            }
                            if (!TextUtils.isEmpty(content)) {
                                // 编码失败时仍然保存；存储未挂载或空间不足时停止缓存
                                boolean isStorageEnough;
                                try {
                                    byte[] bytes = content.getBytes("UTF-8");
                                    boolean isMounted = false;
                                    try {
                                        isMounted = "mounted".equals(Environment.getExternalStorageState());
                                    } catch (Exception e) {
                                    }
                                    isStorageEnough = isMounted && FileUtils.hasFreeSpace(bytes.length);
                                } catch (UnsupportedEncodingException e2) {
                                    isStorageEnough = true;
                                }
                                if (!isStorageEnough) {
                                    AdService adService = ServiceLocator.get(AdService.class);
                                    if (adService != null) {
                                        adService.showToast("手机空间不足，请先清理");
                                    }
                                    this.chapterIds.removeAllElements();
                                    // The queue has just been cleared, so continue ends the loop
                                    // at the size check.
                                    continue;
                                }
                                // Full content and head content go through different save calls,
                                // matching the URL chosen above.
                                if (canReadFull) {
                                    BookChapterFacade.getInstance().saveContentAndNotify(this.userId, this.bookId, this.bizUserId, chapterId, content);
                                } else {
                                    BookChapterFacade.getInstance().saveWebNovelContent(this.userId, this.bookId, this.bizUserId, chapterId, content);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
