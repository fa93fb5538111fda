package app.exchange;

import com.uc.application.novel.history.NovelReadHistoryInfo;
import com.uc.application.novel.model.domain.NovelReadingProgress;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.mechanism.Threads;
import com.uc.application.novel.netservice.model.BookChapterMatchResponse;
import com.uc.application.novel.netservice.model.CopyrightBookInfo;
import com.uc.application.novel.netservice.model.CopyrightChapterInfo;
import com.uc.application.novel.netservice.services.QuavaNexService;
import com.ucweb.common.util.thread.ThreadManager;

import app.netcore.proxy.ServiceProxyFactory;

/**
 * Finds the chapter of a copyright book that matches where the user is in the shelf book: the
 * reading history first, else the book's last reading chapter. The book service answers on a
 * worker thread; the callback runs on the main thread.
 */
public final class BookInfoTask {

    /** The matched chapter of the copyright book and its last chapter; either may be null. */
    public interface ChapterInfoCallback {
        void onChapterInfo(CopyrightChapterInfo chapterInfo, CopyrightChapterInfo lastChapterInfo);
    }

    private BookInfoTask() {
    }

    /** Does nothing without a book or a callback; a failed request calls nothing back. */
    public static void requestReadProgress(ShelfItem item, CopyrightBookInfo book, NovelReadHistoryInfo history,
                                           QuavaNex quavaNex, ChapterInfoCallback callback) {
        if (item == null || book == null || callback == null) {
            return;
        }
        String chapterId = null;
        String chapterName = null;
        if (history != null) {
            chapterId = history.getCurrentChapterId();
            chapterName = history.getCurrentChapter();
        } else if (quavaNex != null && quavaNex.getLastReadingChapter() != null) {
            NovelReadingProgress progress = quavaNex.getLastReadingChapter();
            chapterId = progress.getChapterId();
            chapterName = progress.getChapterName();
        }
        final String readChapterId = chapterId;
        final String readChapterName = chapterName;
        Threads.runInSingleThread(new Runnable() {
            @Override
            public void run() {
                QuavaNexService service = ServiceProxyFactory.createService(QuavaNexService.class);
                final BookChapterMatchResponse response = service.requestChapterMatch(book.bookId, item.getBookId(),
                        readChapterId, readChapterName);
                if (response == null) {
                    return;
                }
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        callback.onChapterInfo(response.getChapterInfo(), response.getLastChapterInfo());
                    }
                });
            }
        });
    }
}
