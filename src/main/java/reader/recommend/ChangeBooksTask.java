/*
 * Background half of a change-books request, used when the local model had no fresh books for the
 * chapter. It reloads the model from RecommendBooksService and stores it as the local model. It
 * then recomputes the chapter's recommendation through the repository and hands the result to a
 * CallbackTask. The CallbackTask falls back to the earlier recommendation if the new result is
 * null.
 */
package reader.recommend;

import android.webkit.ValueCallback;

import app.service.api.LegacyRunnableService;
import locator.ServiceLocator;

import com.norveza.platform.reader.business.recommend.data.ChapterEndBookRecommend;

final class ChangeBooksTask implements Runnable {

    /** 仓库。 */
    private final RecommendBooksRepository repository;

    /** 章节索引。 */
    private final int chapterIndex;

    /** 总章节数。 */
    private final int chapterCount;

    /** 换一换前的推荐数据。 */
    private final ChapterEndBookRecommend recommend;

    /** 回调。 */
    private final ValueCallback<ChapterEndBookRecommend> callback;

    ChangeBooksTask(RecommendBooksRepository repository,
                    int chapterIndex,
                    int chapterCount,
                    ChapterEndBookRecommend recommend,
                    ValueCallback<ChapterEndBookRecommend> callback) {
        this.repository = repository;
        this.chapterIndex = chapterIndex;
        this.chapterCount = chapterCount;
        this.recommend = recommend;
        this.callback = callback;
    }

    @Override
    public void run() {
        // 重新加载推荐数据并更新本地数据。
        BookRequestKey key = new BookRequestKey();
        key.setBookId(repository.bookId);
        key.setUserId(repository.userId);
        // The local variable shadows the field of the same name: it holds the freshly loaded
        // model, while this.recommend stays the pre-change fallback. loadData returns null for
        // empty ids or during the silence time.
        ChapterEndBookRecommend recommend = ((RecommendBooksService) repository.service).loadData(key.getUserId(), key.getBookId());
        // Stored even when null, which replaces the previous local model.
        repository.cache.setLocalModel(recommend);
        // The chapter's cache entry was already removed by changeBooks, so this computes from the
        // new model instead of returning the old cached books.
        ChapterEndBookRecommend result = repository.getShowRecommendBooks(chapterIndex, chapterCount, false);
        // 当前章节没有新的推荐书籍时，回退到换一换前的推荐数据。
        CallbackTask task = new CallbackTask(repository, result, this.recommend, chapterIndex, callback);
        // Uses post rather than postDelayed for the callback step; if no LegacyRunnableService is
        // registered, the callback is never invoked.
        LegacyRunnableService runnableService = ServiceLocator.get(LegacyRunnableService.class);
        if (runnableService != null) {
            runnableService.post(task);
        }
    }
}
