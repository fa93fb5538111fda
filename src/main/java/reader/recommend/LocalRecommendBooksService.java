/*
 * Decides which three books, if any, a chapter shows, from the current local model and a
 * per-chapter cache. A cached chapter result is returned unchanged. Otherwise the model's position
 * and interval rules are checked for the chapter, and the next three unused books are sliced out.
 * The slice is cached under the chapter key and the model's used counter is advanced. The
 * LocalResult's valid flag tells the repository whether to start a cache refresh, with index
 * recording which branch asked for it.
 */
package reader.recommend;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.data.Books;
import com.norveza.platform.reader.business.recommend.data.ChapterEndBookRecommend;

import java.util.ArrayList;
import java.util.List;

import recommend.books.RecommendBooksLog;
import reader.recommend2.RecommendBooksLocalService;

/**
 * 本地的章节推荐书籍的实现。
 */
public class LocalRecommendBooksService extends RecommendBooksLocalService {

    /**
     * @param chapterIndex      当前章节索引。
     * @param chapterCount      章节总数。
     * @param isOnlyReadFromCache 是否只从缓存读取数据。
     */
    @NonNull
    @Override
    public Pair<LocalResult, ChapterEndBookRecommend> loadRecommend(
            int chapterIndex, int chapterCount,
            boolean isOnlyReadFromCache) {

        // The same chapter index always maps to the same key, so a chapter once filled keeps its
        // books until its entry is removed or cleared.
        String chapterId = buildCacheKey(chapterIndex);
        ChapterEndBookRecommend recommendBooks;

        // 从缓存中获取数据。
        if ((recommendBooks = cache.get(chapterId)) != null) {
            // 如果命中了缓存，则不做处理。
            List<Books> showBooks = recommendBooks.getShowBooks();
            // Book ids are collected only for the debug log line below.
            StringBuilder bookIds = new StringBuilder();
            for (int i = 0; i < showBooks.size(); i++) {
                bookIds.append(showBooks.get(i).getBookId()).append(", ");
            }
            RecommendBooksLog.logDebug("RecommendBooksLocalServ",
                    "getRecommendBooksByChapterIndex: [chapterIndex, chapterCount]=[" + chapterIndex + ", " + chapterCount + "], hit cache=" + bookIds.toString());
            // A cache hit never asks for a refresh, even if the model is running low.
            LocalResult result = new LocalResult();
            result.valid = false;
            return new Pair<>(result, recommendBooks);
        }

        ChapterEndBookRecommend model = localModel;
        // Without a model there is nothing to slice, so a refresh is requested with index 1.
        if (model == null) {
            RecommendBooksLog.logDebug("RecommendBooksLocalServ",
                    "getRecommendBooksByChapterIndex: [chapterIndex, chapterCount]=[" + chapterIndex + ", " + chapterCount + "], no data.");
            LocalResult result = new LocalResult();
            result.index = 1;
            result.valid = true;
            return new Pair<>(result, null);
        }

        // Checked after the cache lookup but before any put, so a negative index is never written
        // to the cache by this method.
        if (chapterIndex < 0) {
            RecommendBooksLog.logDebug("RecommendBooksLocalServ",
                    "getRecommendBooksByChapterIndex: [chapterIndex, chapterCount]=[" + chapterIndex + ", " + chapterCount + "], 被规则过滤掉了.");
            LocalResult result = new LocalResult();
            result.valid = false;
            return new Pair<>(result, null);
        }

        boolean usedPosition = false;
        // Position chooses the rule below, and chapter num is its threshold: head chapters, tail
        // chapters, or the starting chapter. The interval then thins out the matching chapters.
        int bookRecommendPosition = model.getBookRecommendPosition();
        int bookRecommendChapterNum = model.getBookRecommendChapterNum();
        int bookRecommendInterval = model.getBookRecommendInterval();
        // An interval of zero or below is treated as 1, which also keeps the modulo below from
        // dividing by zero.
        if (bookRecommendInterval < 1) {
            bookRecommendInterval = 1;
        }
        // Rules count chapters from 1, so chapterIndex 0 is chapter 1.
        int chapterNumber = chapterIndex + 1;
        // Example: position 2, chapterCount 100, chapter num 10 matches chapterNumber 91 to 100;
        // any position other than 1, 2 or 3 matches nothing.
        if (bookRecommendPosition == 1) {
            // 头部
            if (chapterNumber <= bookRecommendChapterNum) {
                usedPosition = true;
            }
        } else if (bookRecommendPosition == 2) {
            // 尾部
            if (chapterNumber > chapterCount - bookRecommendChapterNum) {
                usedPosition = true;
            }
        } else if (bookRecommendPosition == 3) {
            // 从指定章节起
            if (chapterNumber >= bookRecommendChapterNum) {
                // Example: position 3 with chapter num 5 matches chapter 5 and every later
                // chapter; with interval 3 only chapters 6, 9, 12 and so on pass the next check.
                usedPosition = true;
            }
        }
        // 满足了位置规则之后，还要满足间隔规则
        if (usedPosition && (bookRecommendInterval == 1 || chapterNumber % bookRecommendInterval == 0)) {
            // 每次取 3 本
            final int recommendBooksCount = 3;
            List<Books> books = model.getBooks();
            int usedSize = model.getUsedSize();
            // Needs three unused books starting at usedSize. Example: 10 books with usedSize 6
            // passes (6 + 3 = 9), while usedSize 8 fails.
            if (books != null && !books.isEmpty() && usedSize + recommendBooksCount <= books.size()) {
                // 从 usedSize 起取出 3 本放入缓存中。
                List<Books> showBooks = new ArrayList<>(recommendBooksCount);
                StringBuilder bookIds = new StringBuilder();
                for (int i = usedSize; i < usedSize + recommendBooksCount; i++) {
                    showBooks.add(books.get(i));
                    bookIds.append(books.get(i).getBookId()).append(", ");
                }
                // Advancing the counter on the shared model means the next chapter gets the
                // following three books rather than the same ones.
                model.setUsedSize(usedSize + recommendBooksCount);
                // The cached entry copies every model setting plus the advanced used size, and
                // differs from the model only in its own showBooks slice.
                ChapterEndBookRecommend tempRecommendBooks = new ChapterEndBookRecommend();
                tempRecommendBooks.setModuleId(model.getModuleId());
                tempRecommendBooks.setModuleName(model.getModuleName());
                tempRecommendBooks.setBookRecommendChapterNum(model.getBookRecommendChapterNum());
                tempRecommendBooks.setBookRecommendInterval(model.getBookRecommendInterval());
                tempRecommendBooks.setBookRecommendPosition(model.getBookRecommendPosition());
                tempRecommendBooks.setBookRecommendTitle(model.getBookRecommendTitle());
                tempRecommendBooks.setChangeSwitch(model.isChangeSwitch());
                tempRecommendBooks.setSearchSwitch(model.isSearchSwitch());
                tempRecommendBooks.setFeedBackSwitch(model.isFeedBackSwitch());
                tempRecommendBooks.setBooks(model.getBooks());
                tempRecommendBooks.setFeedBacks(model.getFeedBacks());
                tempRecommendBooks.setUsedSize(model.getUsedSize());
                tempRecommendBooks.setRecommendPositions(model.getRecommendPositions());
                tempRecommendBooks.setCloseAging(model.getCloseAging());
                tempRecommendBooks.setShowType(model.getShowType());
                tempRecommendBooks.setTitlebar(model.getTitlebar());
                tempRecommendBooks.setShowBooks(showBooks);
                cache.put(chapterId, tempRecommendBooks);
                RecommendBooksLog.logDebug("RecommendBooksLocalServ",
                        "getRecommendBooksByChapterIndex: [chapterIndex, chapterCount]=[" + chapterIndex + ", " + chapterCount + "], 返回数据 showBooks=" + bookIds.toString());

                // Asks for a refresh once fewer than three books would remain for the next
                // chapter. Example: 10 books, usedSize 6 gives 6 + 6 = 12 > 10, so index 2 and
                // valid; usedSize 3 gives 9, so no refresh.
                if (usedSize + recommendBooksCount * 2 > books.size()) {
                    LocalResult result = new LocalResult();
                    result.index = 2;
                    result.valid = true;
                    return new Pair<>(result, tempRecommendBooks);
                } else {
                    LocalResult result = new LocalResult();
                    result.valid = false;
                    return new Pair<>(result, tempRecommendBooks);
                }
            } else {
                RecommendBooksLog.logDebug("RecommendBooksLocalServ",
                        "getRecommendBooksByChapterIndex: [chapterIndex, chapterCount, booksSize, usedSize]=[" + chapterIndex + ", " + chapterCount + "," + ((books != null) ? books.size() : 0) + ", " + usedSize + "]"
                                + ", 当前可用书籍数量不足，此次无数据.");
                // Too few books left, so nothing is shown and a refresh is requested with the same
                // index 2 as the running-low case.
                LocalResult result = new LocalResult();
                result.index = 2;
                result.valid = true;
                return new Pair<>(result, null);
            }
        } else {
            RecommendBooksLog.logDebug("RecommendBooksLocalServ",
                    "getRecommendBooksByChapterIndex: [chapterIndex, chapterCount]=[" + chapterIndex + ", " + chapterCount + "], 被规则过滤掉了.");
            // The chapter fails the position or interval rule; no refresh is requested since more
            // data would not change the outcome.
            LocalResult result = new LocalResult();
            result.valid = false;
            return new Pair<>(result, null);
        }
    }
}
