/*
 * Keeps one book's chapter and catalog loading state and forwards requests to the
 * NovelReadDataListenerImpl given through setListener. loadChapterInternal files each caller's
 * ChapterLoadResult in pendingCallbacks under the chapter's key, and only the first caller for a
 * key starts a load. When a chapter arrives, ChapterCallback drains that list plus the list under
 * currentKey. setListener must run before any chapter load, because the listener is cast and
 * called without a null check. Catalog results reach the onCatalogLoaded and onCatalogUpdated
 * hooks, and chapter loading itself, page readiness and download checks are left to subclasses.
 */
package app.reader;

import android.text.TextUtils;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.controller.MarkInfo;
import com.bravadex.android.readsdk.controller.ReadController;
import com.norveza.android.reader.bean.BookProgressData;
import com.norveza.android.reader.bean.CatalogInfo;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.progress.NovelReadDataListenerImpl;
import com.norveza.platform.framework.util.ProxyUtils;
import com.norveza.platform.reader.dataprovider.chapter.domain.BookChapterFacade;

import com.norveza.platform.framework.util.Logger;
import app.reader.callback.CatalogLoadListener;
import app.reader.callback.ChapterLoadResult;
import app.reader.catalog3.CatalogCallbacks;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 通用的DataModel子类，可以被继承
 */
public abstract class BaseReadDataModel implements ReaderDataModel {
    protected ReadBookInfo bookInfo;
    protected CatalogLoadListener catalogCallback;
    protected CatalogCallbacks listener;
    protected Reader reader;
    protected boolean enabled;
    protected boolean bookLoaded;
    private String currentKey;
    /**
     * Maps a chapter key (see pendingKey) to the callbacks waiting for that chapter. Every access
     * in this class happens inside synchronized(pendingCallbacks), so checking for a list and
     * adding one act as a single step.
     */
    public final Map<String, List<ChapterLoadResult>> pendingCallbacks;
    /**
     * Created on the first chapter load and reused for every later one; it receives each loaded
     * ChapterInfo.
     */
    public ChapterCallback chapterCallback;

    public BaseReadDataModel(Reader reader) {
        this.chapterCallback = null;
        this.enabled = true;
        // The text "null" can never come from pendingKey, because an empty or "null" cid becomes
        // the index, so no waiting list matches currentKey until setCurrentKey is called.
        this.currentKey = "null";
        this.reader = reader;
        this.pendingCallbacks = new ConcurrentHashMap<>(8);
    }

    @Override
    public void clear() {
        // Drops every waiting list without calling its callbacks, so a later load for the same
        // chapter starts a new request.
        synchronized (this.pendingCallbacks) {
            this.pendingCallbacks.clear();
        }
    }

    /**
     * bookInfo must already be set, because getChapterInfo is called on it before
     * loadChapterInternal's null check; a missing chapter makes the load a no-op.
     */
    public void loadChapterByIndex(int chapterIndex, ChapterLoadResult callback) {
        this.loadChapterInternal(this.bookInfo.getChapterInfo(chapterIndex), null, false, callback);
    }

    protected void loadChapterInternal(ChapterInfo info, BookProgressData progressData, boolean isHead, ChapterLoadResult callback) {
        if (this.bookInfo != null && info != null) {
            // Only calls that pass a callback are deduplicated, so a null callback always starts a
            // load. For example, two calls for cid "c7" before it arrives leave one load running
            // with a list of two callbacks.
            if (callback != null) {
                synchronized (this.pendingCallbacks) {
                    String key = pendingKey(info);
                    List<ChapterLoadResult> callbacks = this.pendingCallbacks.get(key);
                    if (callbacks != null) {
                        callbacks.add(callback);
                        // A load for this key is already in flight, so this callback just waits
                        // for that load's result.
                        return;
                    }

                    callbacks = new CopyOnWriteArrayList<>();
                    this.pendingCallbacks.put(key, callbacks);
                    callbacks.add(callback);
                }
            }

            if (this.chapterCallback == null) {
                this.chapterCallback = new ChapterCallback();
            }
            ReadBookInfo bookInfo = this.bookInfo;
            // Each request builds a fresh adapter over the current bookInfo as the BookInfo2 the
            // listener takes.
            BookInfoAdapter bookInfoAdapter = new BookInfoAdapter(bookInfo);
            // Head loads go through loadChapterAsync without progress data; other loads pass
            // progressData, which is null when called from loadChapterByIndex, to loadChapter.
            if (isHead) {
                Logger.i("listen_book_sync", "getReadHeadChapterInfo " + info.getChapterIndex() + "   " + this);
                ((NovelReadDataListenerImpl) this.listener).loadChapterAsync(bookInfoAdapter, info, ProxyUtils.weakProxy(this.chapterCallback));
            } else {
                Logger.i("listen_book_sync", "getChapterInfo " + info.getChapterIndex() + "   " + this);
                ((NovelReadDataListenerImpl) this.listener).loadChapter(bookInfoAdapter, progressData, info, ProxyUtils.weakProxy(this.chapterCallback), false);
            }

        }
    }

    /**
     * Whenever any chapter arrives, accept also drains the list filed under this key and hands
     * those callbacks the arriving chapter.
     */
    public void setCurrentKey(String currentKey) {
        this.currentKey = currentKey;
    }

    /**
     * Installs a CatalogCallback that routes catalog results into this model's hooks; a listener
     * that is not a NovelReadDataListenerImpl fails at the cast.
     */
    public void setListener(CatalogCallbacks listener) {
        this.listener = listener;
        if (listener != null) {
            CatalogCallbacks.CatalogCallback catalogCallback = new CatalogCallback();
            ((NovelReadDataListenerImpl) listener).setCatalogListener(catalogCallback);
        }

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onChapterChanged(ReadController readController, ChapterInfo chapterInfo) {
    }

    @Override
    public boolean needsDownload(ChapterInfo chapterInfo) {
        return false;
    }

    @Override
    public boolean isInvalidPosition(ReadController readController) {
        // Index -1 marks the title head page (see isCoverPage) rather than a real chapter.
        return readController.getChapterIndex() == -1;
    }

    @Override
    public boolean isInvalidIndex(int chapterIndex) {
        return chapterIndex == -1;
    }

    @Override
    public void onChapterLoaded(int chapterIndex, ChapterLoadResult chapterLoadResult) {
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onDataReset() {
    }

    @Override
    public void requestCatalog(CatalogLoadListener callback) {
        // When the book id is empty, the log line shows the file path instead.
        String bookId = "";
        if (this.bookInfo != null) {
            bookId = this.bookInfo.getBookId();
        }

        Logger.i("QuavaNexDataModel", "start requestCatalogInfoList bid = " + (TextUtils.isEmpty(bookId) && this.bookInfo != null ? this.bookInfo.getFilePath() : bookId));
        // The listener is stored even when bookInfo is null, although no catalog request is made
        // in that case.
        this.catalogCallback = callback;
        ReadBookInfo readBookInfo = this.bookInfo;
        if (readBookInfo != null) {
            if (readBookInfo.getType() == 4) {
                BookChapterFacade.getInstance().loadCatalogAsync(readBookInfo.getUserId(), readBookInfo.getBookId(), readBookInfo.getSourceId());
            } else if (readBookInfo.getType() != 5) {
                // Type 5 books request no catalog
                BookChapterFacade.getInstance().updateCatalogAsync(readBookInfo.getUserId(), readBookInfo.getBookId(), readBookInfo.getSourceId());
            }
        }
    }

    @Override
    public boolean canPreload(int chapterIndex) {
        return false;
    }

    @Override
    public void requestChapter(ReadController readController, ReadLoadCallback callback) {
        // Delegates to loadChapter, which subclasses implement.
        this.loadChapter(readController, callback);
    }

    @Override
    public void onOrientationChanged() {
    }

    @Override
    public BookProgressData adjustProgress(BookProgressData bookProgressData) {
        // Returns the progress unchanged unless a subclass overrides this.
        return bookProgressData;
    }

    /**
     * Returns the chapter's cid when reader is set and the cid is non-empty. With no reader it
     * returns the index as text, and with no chapter or an empty cid it falls back to
     * getFallbackKey.
     */
    public String getChapterKey(int chapterIndex) {
        if (this.reader == null) {
            return String.valueOf(chapterIndex);
        } else {
            if (this.bookInfo.getChapterInfo(chapterIndex) != null && !TextUtils.isEmpty(this.bookInfo.getChapterInfo(chapterIndex).getCid())) {
                ChapterInfo chapterInfo = this.bookInfo.getChapterInfo(chapterIndex);
                return chapterInfo != null ? chapterInfo.getCid() : String.valueOf(chapterIndex);
            } else {
                return this.getFallbackKey(chapterIndex);
            }
        }
    }

    protected String getFallbackKey(int chapterIndex) {
        // When saved progress exists, its chapter index wins over the requested one: asking for
        // index 4 with progress at chapter 12 gives "12".
        BookProgressData progressData = this.bookInfo.getBookProgressData();
        return progressData != null ? String.valueOf(progressData.getChapterIndex()) : String.valueOf(chapterIndex);
    }

    public boolean isBookLoaded() {
        return this.bookLoaded;
    }

    /** Ends a load that set the enabled flag when it started: the model is no longer loading. */
    protected void finishLoad(ReadLoadCallback callback) {
        this.enabled = false;
    }

    public void setBookInfo(ReadBookInfo bookInfo, BookInfo bookInfoAdapter) {
        this.bookInfo = bookInfo;
    }

    /**
     * The chapter's key in pendingCallbacks: its cid, or its index as text when the cid is empty or
     * "null".
     */
    protected static String pendingKey(ChapterInfo chapter) {
        return !TextUtils.isEmpty(chapter.getCid()) && !TextUtils.equals(chapter.getCid(), "null")
                ? chapter.getCid() : String.valueOf(chapter.getChapterIndex());
    }

    public boolean hasCachedChapter(int chapterIndex) {
        // Returns true only while a waiting list exists under the chapter's cid, or under the text
        // "null" when the chapter or its cid is null; bookInfo must be set.
        synchronized (this.pendingCallbacks) {
            ChapterInfo chapterInfo = this.bookInfo.getChapterInfo(chapterIndex);
            String key = chapterInfo == null ? null : chapterInfo.getCid();
            String chapterKey = key == null ? "null" : key;
            return this.pendingCallbacks.get(chapterKey) != null;
        }
    }

    public boolean isTitleHeadPageOpen() {
        // Requires bookInfo and its feature info to be non-null.
        return this.bookInfo.getFeatureInfo().isTitleHeadPageOpen();
    }

    /**
     * The cover page is the title head page (chapter index -1), which exists only while that
     * feature is open.
     */
    public boolean isCoverPage(MarkInfo markInfo) {
        return markInfo != null && markInfo.getChapterIndex() == -1 && isTitleHeadPageOpen();
    }

    /**
     * The answer is passed to every waiting ChapterLoadResult as the second argument of onLoaded.
     */
    protected abstract boolean shouldShowHeader(ChapterInfo chapterInfo);

    /**
     * Called for each non-null delivered chapter, before any waiting callback runs.
     */
    protected abstract void onChapterCached(ChapterInfo chapterInfo);

    /**
     * No-op hooks called by CatalogCallback; subclasses override them to act on catalog results.
     */
    protected void onCatalogLoaded(List<? extends CatalogInfo> catalogInfoList, boolean b) {
    }

    protected void onCatalogUpdated(List<CatalogInfo> catalogInfoList, boolean b) {
    }

    /**
     * Registered by setListener; forwards both catalog results into this model's hooks.
     */
    private class CatalogCallback implements CatalogCallbacks.CatalogCallback {
        private CatalogCallback() {
        }

        @Override
        public void onLoaded(List<? extends CatalogInfo> catalogInfoList, boolean success) {
            onCatalogLoaded(catalogInfoList, success);
        }

        @Override
        public void onUpdated(List<CatalogInfo> catalogInfoList, boolean success) {
            onCatalogUpdated(catalogInfoList, success);
        }
    }

    /**
     * Handed to the listener, wrapped by ProxyUtils.weakProxy, for every chapter load this model
     * starts.
     */
    public class ChapterCallback implements CatalogCallbacks.BeanCallback<ChapterInfo> {
        @Override
        public void accept(ChapterInfo chapterInfo) {
            // A null chapter is ignored, and any waiting callbacks stay in place.
            if (chapterInfo == null) {
                return;
            }
            onChapterCached(chapterInfo);
            String chapterKey = pendingKey(chapterInfo);
            String currentKey = BaseReadDataModel.this.currentKey;
            List<ChapterLoadResult> callbacks = null;
            List<ChapterLoadResult> currentCallbacks = null;
            // Both lists are removed under the lock and run after it is released, so callback code
            // never runs while the lock is held, and a callback that starts a new load files a
            // fresh list. When the chapter key equals currentKey, the second remove returns null,
            // so no callback is told twice.
            synchronized (BaseReadDataModel.this.pendingCallbacks) {
                callbacks = BaseReadDataModel.this.pendingCallbacks.remove(chapterKey);
                currentCallbacks = BaseReadDataModel.this.pendingCallbacks.remove(BaseReadDataModel.this.currentKey);
            }

            if (callbacks != null) {
                for (ChapterLoadResult loadResult : callbacks) {
                    loadResult.onLoaded(chapterInfo, BaseReadDataModel.this.shouldShowHeader(chapterInfo));
                }
            }

            if (currentCallbacks != null) {
                for (ChapterLoadResult chapterLoadResult : currentCallbacks) {
                    chapterLoadResult.onLoaded(chapterInfo, BaseReadDataModel.this.shouldShowHeader(chapterInfo));
                }
            }

            // Last, the chapter is reported to the listener as selected, whether or not any
            // callback was waiting.
            if (BaseReadDataModel.this.listener != null) {
                ((NovelReadDataListenerImpl) BaseReadDataModel.this.listener).onChapterSelected(chapterInfo);
            }

        }
    }
}
