/*
 * Serves title-page cover data from one shared CoverInfoRepository, either as a direct cached read
 * or as an asynchronous load. For the load, a Runnable on a worker thread fetches the data, passes
 * it to BookChapterFacade so book information stays in step, then posts a second Runnable that
 * hands the result to the listener on the UI thread. The UI-thread read returns only what an
 * earlier load has left in the cache.
 */
package com.norveza.platform.reader.dataprovider.titlepage.domain;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.norveza.platform.framework.util.LazyValue;
import com.norveza.platform.reader.dataprovider.chapter.domain.BookChapterFacade;
import com.norveza.platform.reader.dataprovider.titlepage.model.CoverInfoData;

import cover.CoverInfoListener;

import cover2.CoverInfoRepository;

import executor.TaskExecutor;

import locator.ServiceLocator;

public class TitlePageInfoFacade {

    /**
     * Creates the single instance on the first getInstance call; the constructor is private, so
     * this provider is the only way to obtain the facade.
     */
    private final static LazyValue<TitlePageInfoFacade> instanceProvider = new LazyValue<TitlePageInfoFacade>() {
        @Override
        protected TitlePageInfoFacade create(Object... args) {
            return new TitlePageInfoFacade();
        }
    };

    private final CoverInfoRepository coverInfoLoader;

    private TitlePageInfoFacade() {
        coverInfoLoader = new CoverInfoRepository();
    }

    public static TitlePageInfoFacade getInstance() {
        return instanceProvider.get();
    }

    /**
     * 已数据预加载为前提, 可主线程读取
     */
    @UiThread
    public CoverInfoData getCoverInfo(String bookId, String chapterId) {
        // This read passes an empty string as the third argument, while the asynchronous load
        // passes null.
        return coverInfoLoader.readCachedCoverInfo(bookId, chapterId, "");
    }

    /**
     * 获取封面加载信息, 异步
     */
    @AnyThread
    public void loadCoverInfo(String bookId, String chapterId, @NonNull CoverInfoListener listener) {
        ServiceLocator.get(TaskExecutor.class).runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                // This runs off the main thread, so a slow repository load does not block the UI;
                // data may be null and is forwarded unchanged.
                CoverInfoData data = coverInfoLoader.loadCoverInfo(bookId, chapterId, null);
                // 顺手维护一下书籍信息的缓存
                BookChapterFacade.getInstance().notifyCoverInfo(bookId, chapterId, "", data);
                ServiceLocator.get(TaskExecutor.class).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is always called on the UI thread, after the chapter cache
                        // has been updated, and it receives the same object that was passed to the
                        // cache.
                        listener.onCoverInfoLoaded(data);
                    }
                });
            }
        });

    }

}
