/*
 * Background task that reloads the recommendation model for the ids captured in its key and stores
 * it as the repository's local model. The repository posts it whenever a local read reports that
 * fresh data is needed, and whenever the ids change.
 */
package reader.recommend;

import com.norveza.platform.reader.business.recommend.data.ChapterEndBookRecommend;

import reader.recommend2.BaseRecommendBooksService;

final class RefreshCacheTask implements Runnable {

    /** 仓库。 */
    private final RecommendBooksRepository repository;

    /** 书籍请求标识。 */
    private final BookRequestKey key;

    RefreshCacheTask(RecommendBooksRepository repository, BookRequestKey key) {
        this.repository = repository;
        this.key = key;
    }

    @Override
    public void run() {
        ChapterEndBookRecommend model = ((RecommendBooksService) repository.service).loadData(
                key.getUserId(),
                key.getBookId());
        // Compared by reference, so only the shared EMPTY_MODEL instance counts as a failed load;
        // any other returned object replaces the local model.
        boolean loadSuccess = model != BaseRecommendBooksService.EMPTY_MODEL;
        // 仅在返回的不是空模型时更新本地数据。
        if (loadSuccess) {
            repository.cache.setLocalModel(model);
        }
    }
}
