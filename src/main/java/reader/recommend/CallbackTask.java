/*
 * Final step of a change-books request: it delivers either the newly computed recommendation or
 * the one shown before the change. When no new data came back, it first puts the earlier
 * recommendation back into the local service's chapter cache. That way the chapter keeps showing
 * it on later loads.
 */
package reader.recommend;

import android.webkit.ValueCallback;

import com.norveza.platform.reader.business.recommend.data.ChapterEndBookRecommend;

import reader.recommend2.RecommendBooksLocalService;

final class CallbackTask implements Runnable {

    /** 仓库。 */
    private final RecommendBooksRepository repository;

    /** 章节索引。 */
    private final int chapterIndex;

    /** 新的推荐数据。 */
    private final ChapterEndBookRecommend recommend;

    /** 原先的推荐数据，新数据为空时重新放回当前章节。 */
    private final ChapterEndBookRecommend fallbackRecommend;

    /** 回调。 */
    private final ValueCallback<ChapterEndBookRecommend> callback;

    CallbackTask(RecommendBooksRepository repository,
                 ChapterEndBookRecommend recommend,
                 ChapterEndBookRecommend fallbackRecommend,
                 int chapterIndex, ValueCallback<ChapterEndBookRecommend> callback) {
        this.repository = repository;
        this.recommend = recommend;
        this.fallbackRecommend = fallbackRecommend;
        this.chapterIndex = chapterIndex;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Calling getClass on a null repository throws NullPointerException here, before the
        // callback is touched.
        repository.getClass();

        ChapterEndBookRecommend result = recommend;
        // Fallback only applies when the new result is null; a non-null result is delivered as is.
        // When both are null the callback receives null.
        if (result == null) {
            ChapterEndBookRecommend interval = fallbackRecommend;
            if (interval != null) {
                RecommendBooksLocalService cache = repository.cache;
                // Re-inserting restores the cache entry that changeBooks removed before the
                // reload, so later loads of this chapter hit the cache again.
                cache.insertCacheAtChapterIndex(chapterIndex, interval);
                result = interval;
            }
        }
        // The callback is called exactly once per run, with whichever value was chosen above.
        callback.onReceiveValue(result);
    }
}
