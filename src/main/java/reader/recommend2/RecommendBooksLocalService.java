/*
 * Keeps chapter-end recommendations in memory for one user: a concurrent cache keyed by user id
 * and chapter index, plus one local model. Subclasses implement loadRecommend, and the base class
 * inserts, removes and prunes the cache entries. Keys built before setUserId start with "null_".
 * Switching to a different user clears both the cache and the local model.
 */
package reader.recommend2;

import android.text.TextUtils;
import android.util.Pair;

import com.norveza.platform.reader.business.recommend.data.ChapterEndBookRecommend;

import recommend.books.RecommendBooksLog;

import java.util.concurrent.ConcurrentHashMap;

import java.util.concurrent.ConcurrentMap;

public abstract class RecommendBooksLocalService {
    protected final ConcurrentMap<String, ChapterEndBookRecommend> cache = new ConcurrentHashMap(8);
    protected ChapterEndBookRecommend localModel;
    private String userId;

    public abstract Pair<LocalResult, ChapterEndBookRecommend> loadRecommend(int chapterIndex, int mode, boolean force);

    public void clearDataNonIncludeChapter(int chapterIndex) {
        RecommendBooksLog.logDebug("RecommendBooksLocalServ", "clearDataNonIncludeChapter: chapterIndex=" + chapterIndex);
        ConcurrentMap<String, ChapterEndBookRecommend> concurrentMap = this.cache;
        String key = null;
        ChapterEndBookRecommend kept = null;
        // A negative index keeps nothing, so the whole cache is cleared. Otherwise the entry for
        // that chapter, if present, is saved, the map is cleared and the entry is put back.
        // Example: with keys u_2 and u_5, chapterIndex 5 leaves only u_5.
        if (chapterIndex >= 0) {
            String cacheKey = buildCacheKey(chapterIndex);
            ChapterEndBookRecommend cached = concurrentMap.get(cacheKey);
            key = cacheKey;
            kept = cached;
        }
        concurrentMap.clear();
        if (!TextUtils.isEmpty(key) && kept != null) {
            concurrentMap.put(key, kept);
        }
    }

    public void insertCacheAtChapterIndex(int chapterIndex, ChapterEndBookRecommend data) {
        // Only -1 is ignored; other negative indexes are still stored.
        if (chapterIndex == -1 || data == null) {
            return;
        }
        RecommendBooksLog.logDebug("RecommendBooksLocalServ", "insertCacheAtChapterIndex: chapterIndex=" + chapterIndex);
        this.cache.put(buildCacheKey(chapterIndex), data);
    }

    public void release() {
        RecommendBooksLog.logDebug("RecommendBooksLocalServ", "release");
        this.cache.clear();
        this.localModel = null;
        this.userId = null;
    }

    public ChapterEndBookRecommend removeCacheAtChapterIndex(int chapterIndex) {
        RecommendBooksLog.logDebug("RecommendBooksLocalServ", "removeCacheAtChapterIndex: chapterIndex=" + chapterIndex);
        return this.cache.remove(buildCacheKey(chapterIndex));
    }

    public void setLocalModel(ChapterEndBookRecommend model) {
        // This is an identity check: only the shared EMPTY_MODEL instance is rejected, and any
        // other instance, even an empty one, is stored.
        if (model == BaseRecommendBooksService.EMPTY_MODEL) {
            return;
        }
        this.localModel = model;
        RecommendBooksLog.logDebug("RecommendBooksLocalServ", "setLocalModel: localModel=" + this.localModel);
    }

    public void setUserId(String userId) {
        // An unset current id always resets the state, even when the new id is empty too. A
        // matching id leaves the cache and the model untouched.
        if (TextUtils.isEmpty(this.userId) || !TextUtils.equals(this.userId, userId)) {
            this.userId = userId;
            this.localModel = null;
            this.cache.clear();
            RecommendBooksLog.logDebug("RecommendBooksLocalServ", "setUserId: userId=" + this.userId);
        }
    }

    protected String buildCacheKey(int cursor) {
        // Example: user "u1" and chapter 4 give the key "u1_4".
        return this.userId + "_" + cursor;
    }

    public static class LocalResult {
        public int index;
        public boolean valid;
    }
}
