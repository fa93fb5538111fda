/*
 * Entry point for chapter-end book recommendations in the reader. It combines a local service,
 * holding the downloaded model and per-chapter cache, with a network service that reloads the
 * model. Reads go through cache.loadRecommend. Whenever its LocalResult is valid, a
 * RefreshCacheTask is posted to reload and replace the local model. Change-books, feedback and
 * refresh work runs in tasks handed to LegacyRunnableService; when that service is absent, the
 * work is simply not done. The ids used for network loads come from updateBookIdAndUserId and are
 * cleared by release.
 */
package reader.recommend;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.service.api.LegacyRunnableService;
import locator.ServiceLocator;

import com.bravadex.android.templates.data.Books;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.platform.reader.business.recommend.data.ChapterEndBookRecommend;

import java.util.List;

import recommend.books.RecommendBooksLog;
import reader.provider.DefaultProviderHolder;
import reader.recommend2.BaseRecommendBooksService;
import reader.recommend2.RecommendBooksLocalService;
import reader.recommend2.RecommendContext;

public class RecommendBooksRepository {

    /** 推荐书籍的扩展参数。 */
    protected RecommendContext context;

    /** 推荐书籍的本地服务。 */
    @NonNull
    protected final RecommendBooksLocalService cache;

    /** 推荐书籍的网络服务。 */
    @NonNull
    protected final BaseRecommendBooksService service;

    /** 书籍id。 */
    protected String bookId;

    /** 用户id。 */
    protected String userId;

    public RecommendBooksRepository(
            String bookId,
            @NonNull RecommendBooksLocalService cache,
            @NonNull BaseRecommendBooksService service,
            @NonNull RecommendContext context) {

        this.cache = cache;
        this.service = service;
        this.context = context;
    }

    /**
     * 换一换当前章节的书籍，要到接口获取新的书籍。
     *
     * @param chapterIndex 当前章节索引。
     * @param chapterCount 章节总数。
     * @param callback     回调。
     */
    public void changeBooks(int chapterIndex, int chapterCount, ValueCallback<ChapterEndBookRecommend> callback) {
        RecommendBooksLog.logDebug("RecommendBooksRepository",
                "changeBooks: chapterIndex=" + chapterIndex + ", chapterCount=" + chapterCount);
        // Returns before touching the cache, so a null callback leaves the chapter's current books
        // in place.
        if (callback == null) {
            return;
        }
        // 清除当前章节缓存的章节推荐书籍。
        ChapterEndBookRecommend fallbackRecommend = cache.removeCacheAtChapterIndex(chapterIndex);
        // 从本地数据中获取推荐数据，获取不到时走网络请求换一批书籍。
        Pair<RecommendBooksLocalService.LocalResult, ChapterEndBookRecommend> result = cache.loadRecommend(chapterIndex, chapterCount, false);
        // Local model still had books: they are delivered synchronously and no network reload for
        // this chapter happens.
        if (result.second != null) {
            callback.onReceiveValue(result.second);
            // 本地数据需要刷新时更新缓存。
            if (result.first != null && result.first.valid) {
                // The refresh only replaces the local model and does not change the result already
                // delivered.
                BookRequestKey requestKey = new BookRequestKey();
                requestKey.setBookId(bookId);
                requestKey.setUserId(userId);
                RefreshCacheTask refreshCacheTask = new RefreshCacheTask(this, requestKey);
                LegacyRunnableService runnableService = ServiceLocator.get(LegacyRunnableService.class);
                if (runnableService != null) {
                    runnableService.postDelayed(refreshCacheTask);
                }
            }
            return;
        }
        // Local data gave nothing, so the reload and the callback both happen later in
        // ChangeBooksTask, carrying the removed entry as fallback.
        ChangeBooksTask task = new ChangeBooksTask(this, chapterIndex, chapterCount, fallbackRecommend, callback);
        LegacyRunnableService runnableService = ServiceLocator.get(LegacyRunnableService.class);
        if (runnableService != null) {
            runnableService.postDelayed(task);
        }
    }

    /**
     * 处理书籍反馈处理流程。
     *
     * @param feedback  反馈类型。
     * @param showBooks 显示的书籍列表。
     */
    public void feedback(ChapterEndBookRecommend.Feedback feedback, List<Books> showBooks) {
        RecommendBooksLog.logDebug("RecommendBooksRepository",
                "feedback: feedback=" + feedback + ", showBooks=" + showBooks);

        // 保存当前用户不推荐推荐书籍的时间戳。
        if (feedback != null) {
            SharedPrefsUtil.putLong("reader_business", "recommend_book_feedback_timestamp", System.currentTimeMillis());
            // A duration of zero or below is stored as 1 day.
            final int feedbackDays = feedback.getDuration() > 0 ? feedback.getDuration() : 1;
            SharedPrefsUtil.putInt("reader_business", "recommend_book_feedback_days", feedbackDays);
        }

        RecommendBooksLocalService cache = this.cache;
        // Passing -1 keeps no real chapter, since loadRecommend never caches a negative index, so
        // every chapter entry is cleared.
        int chapterIndex = -1;
        RecommendBooksLog.logDebug("RecommendBooksRepository", "clearDataNonIncludeChapter: chapterIndex=" + chapterIndex);
        cache.clearDataNonIncludeChapter(chapterIndex);
        // With the model gone, the next load for any chapter returns no data with index 1 and so
        // posts a refresh.
        cache.setLocalModel(null);
        // The report is sent after the local state is cleared, so failures in the report cannot
        // bring old books back.
        FeedbackTask2 task2 = new FeedbackTask2(this, feedback, showBooks);
        LegacyRunnableService runnableService = ServiceLocator.get(LegacyRunnableService.class);
        if (runnableService != null) {
            runnableService.postDelayed(task2);
        }
    }

    /**
     * 处理章节推荐书籍数据的缓存触发流程。
     *
     * @param chapterIndex         当前章节索引。
     * @param chapterCount         章节总数。
     * @param isOnlyReadFromCache  是否只从缓存读取数据。
     */
    @Nullable
    public ChapterEndBookRecommend getShowRecommendBooks(int chapterIndex, int chapterCount, boolean isOnlyReadFromCache) {
        RecommendBooksLog.logDebug("RecommendBooksRepository",
                "getShowRecommendBooks: chapterIndex=" + chapterIndex + ", chapterCount=" + chapterCount +
                        ", isOnlyReadFromCache: " + isOnlyReadFromCache);

        // Refresh tasks carry the ids current at this call, not those at the time the task runs.
        Pair<RecommendBooksLocalService.LocalResult, ChapterEndBookRecommend> result = cache.loadRecommend(chapterIndex, chapterCount, isOnlyReadFromCache);
        if (result.first != null && result.first.valid) {
            BookRequestKey requestKey = new BookRequestKey();
            requestKey.setBookId(bookId);
            requestKey.setUserId(userId);
            int index = result.first.index;
            RefreshCacheTask refreshCacheTask = new RefreshCacheTask(this, requestKey);
            LegacyRunnableService runnableService = ServiceLocator.get(LegacyRunnableService.class);
            if (runnableService != null) {
                runnableService.postDelayed(refreshCacheTask);
            }
        }
        // May be null when the chapter fails the rules, has no model or has too few books.
        return result.second;
    }

    /**
     * bindView 时获取要显示的推荐书籍，必要时刷新缓存。
     */
    @Nullable
    public ChapterEndBookRecommend getShowRecommendBooksOnBindView(int chapterIndex, int chapterCount) {
        RecommendBooksLog.logDebug("RecommendBooksRepository",
                "getShowRecommendBooksOnBindView: chapterIndex=" + chapterIndex + ", chapterCount=" + chapterCount);

        // Same flow as getShowRecommendBooks with isOnlyReadFromCache fixed to false.
        Pair<RecommendBooksLocalService.LocalResult, ChapterEndBookRecommend> result = cache.loadRecommend(chapterIndex, chapterCount, false);
        if (result.first != null && result.first.valid) {
            BookRequestKey requestKey = new BookRequestKey();
            requestKey.setBookId(bookId);
            requestKey.setUserId(userId);
            int index = result.first.index;
            RefreshCacheTask refreshCacheTask = new RefreshCacheTask(this, requestKey);
            LegacyRunnableService runnableService = ServiceLocator.get(LegacyRunnableService.class);
            if (runnableService != null) {
                runnableService.postDelayed(refreshCacheTask);
            }
        }
        return result.second;
    }

    /**
     * 处理推荐缓存失效流程。
     *
     * @param chapterIndex 当前章节索引。
     */
    public void invalidateCache(int chapterIndex) {
        RecommendBooksLog.logDebug("RecommendBooksRepository", "invalidateCache: chapterIndex=" + chapterIndex);
        // 静默期内清除本地数据及其他章节的缓存。
        if (((DefaultProviderHolder) context.getProvider()).isInSilenceTime()) {
            // Outside the silence time this method changes nothing; inside it, the model and all
            // chapter entries but chapterIndex are dropped, so the visible chapter keeps its
            // books.
            cache.setLocalModel(null);
            RecommendBooksLog.logDebug("RecommendBooksRepository", "clearDataNonIncludeChapter: chapterIndex=" + chapterIndex);
            cache.clearDataNonIncludeChapter(chapterIndex);
        }
    }

    public void saveRecommend(int pageSize, ChapterEndBookRecommend books) {
    }

    /**
     * 释放资源。
     */
    public void release() {
        RecommendBooksLog.logDebug("RecommendBooksRepository", "release");
        cache.release();
        // Clearing both ids makes the next updateBookIdAndUserId call always store the ids and
        // post a refresh.
        userId = null;
        bookId = null;
    }

    /**
     * 更新书籍 id 和用户 id。
     *
     * @param userId 用户 id。
     * @param bookId 书籍 id。
     */
    public void updateBookIdAndUserId(String userId, String bookId) {
        // Skips only when both stored ids are non-empty and equal to the new ones; any change, or
        // an empty stored id, falls through.
        if (!TextUtils.isEmpty(this.bookId) && !TextUtils.isEmpty(this.userId) &&
                TextUtils.equals(this.bookId, bookId) && TextUtils.equals(this.userId, userId)) {
            return;
        }
        RecommendBooksLog.logDebug("RecommendBooksRepository", this + " updateBookIdAndUserId: userId=" + userId + ", bookId=" + bookId);
        this.bookId = bookId;
        this.userId = userId;
        // The local service receives only the user id.
        cache.setUserId(userId);
        BookRequestKey requestKey = new BookRequestKey();
        requestKey.setBookId(bookId);
        requestKey.setUserId(userId);
        // Starts loading the model for the new ids at once, so the first chapter reads may find
        // data.
        RefreshCacheTask refreshCacheTask = new RefreshCacheTask(this, requestKey);
        LegacyRunnableService runnableService = ServiceLocator.get(LegacyRunnableService.class);
        if (runnableService != null) {
            runnableService.postDelayed(refreshCacheTask);
        }
    }
}
