/*
 * Callbacks that ReaderViewDispatcher delivers for reader readiness, chapter and book changes,
 * visibility, loading, night mode, progress, settings and page rendering. Calls follow the order
 * of the registry's list. Because the two page callbacks carry @WorkerThread, implementations
 * should post any view work back to the main thread.
 */
package app.reader2;

import androidx.annotation.WorkerThread;

import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;

import jx.ReadListener;

/**
 * 阅读器视图事件回调。
 */
public interface ReaderViewListener extends Prioritized {

    void onReaderReady();

    void onChapterChanged(String bookId);

    void onContentRefreshed();

    void onBookChanged(ReadBookInfo readBookInfo);

    void onBookInfoUpdated(ReadBookInfo readBookInfo);

    void onVisibilityChanged(boolean visible);

    void onChapterLoaded(ReadBookInfo readBookInfo, String chapterId);

    void onNightModeChanged(boolean night);

    void onProgressChanged(ChapterInfo chapterInfo);

    void onState(ReadListener readListener);

    /** 可能在子线程调 */
    @WorkerThread
    void onPageLoaded(ReadPageInfo readPageInfo);

    /** 可能在子线程调 */
    @WorkerThread
    void onPageDrawn(ReadPageInfo readPageInfo);

    void onLoadingStateChanged(boolean start);

    void onStateReset();
}
