/*
 * Blocking network loader for a book's recommendation model, annotated for worker threads and used
 * by RefreshCacheTask and ChangeBooksTask. It refuses to load when either id is empty or the
 * provider reports silence time, returning null in both cases. Otherwise it runs a network-only
 * operation workflow and returns its result.
 */
package reader.recommend;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.operation.Action2;

import com.norveza.platform.operation.core.Request;
import com.norveza.platform.reader.business.recommend.data.ChapterEndBookRecommend;

import operation2.OperationRegistry;
import recommend.books.RecommendBooksLog;
import reader.provider.DefaultProviderHolder;
import reader.recommend2.BaseRecommendBooksService;
import reader.recommend2.RecommendContext;

/**
 * 从网络上获取推荐书籍数据的服务。
 */
public class RecommendBooksService extends BaseRecommendBooksService {

    public RecommendBooksService(RecommendContext context) {
        super(context);
    }

    @Nullable
    @WorkerThread
    public ChapterEndBookRecommend loadData(String userId, String bookId) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(bookId)) {
            RecommendBooksLog.logDebug("RecommendBooksService", "loadData: 参数错误.");
            return null;
        }
        // Checked after the id check, so silence time also yields null without any request.
        if (((DefaultProviderHolder) context.getProvider()).isInSilenceTime()) {
            RecommendBooksLog.logInfo("RecommendBooksService", "loadData: isInSilenceTime.");
            return null;
        }
        // The request key joins bookId and userId, so the same book read by two users gives two
        // different keys.
        LoadRecommendRequest recommendRequest = new LoadRecommendRequest(
                "ChapterEndBookRecommend",
                bookId + userId);
        Request request = new Request<>(recommendRequest, true);
        request.putParam("bookId", bookId);
        // Network-only means the operation does not answer from any stored copy, so every call
        // yields current data or whatever the workflow returns on failure.
        request.setNetworkOnly(true);
        // Runs synchronously on the calling thread; the result is cast to the model type and may
        // be null.
        ChapterEndBookRecommend recommend = (ChapterEndBookRecommend) OperationRegistry.INSTANCE.createWorkFlow(request).execute();
        RecommendBooksLog.logInfo("RecommendBooksService", "loadData: recommend=" + recommend);
        return recommend;
    }

    /**
     * Adds nothing to Action2 beyond fixing its result type to ChapterEndBookRecommend.
     */
    static class LoadRecommendRequest extends Action2<ChapterEndBookRecommend> {

        public LoadRecommendRequest(String actionCode, String key) {
            super(actionCode, key);
        }
    }
}
