/*
 * Singleton that records novel reader boot timestamps and the book being opened.
 * NovelTraceReporter reads these to compute durations. markStart, markRender and markReady stamp
 * wall-clock milliseconds. markRender also hands the URL to NovelTraceReporter, which begins the
 * trace. setBookFromParams builds the book from reader entry params, and prefetchSourceBook uses
 * its source book id to load cover info on a background thread.
 */
package novel.trace;

import android.text.TextUtils;

import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.readerbusiness.entry.ReaderEntryFactory;
import com.ucweb.common.util.thread.ThreadManager;
import cover2.CoverInfoRepository;

import java.util.Map;

public class NovelBootTracker {
    /**
     * Created lazily on the first prefetch that has a usable source book id.
     */
    private CoverInfoRepository uploader;
    private long startTime;
    private QuavaNex book;

    public static NovelBootTracker getInstance() {
        return NovelBootTracker.Holder.get();
    }

    public long getStartTime() {
        return this.startTime;
    }

    public QuavaNex getBook() {
        return this.book;
    }

    static class Holder {

        private static final NovelBootTracker instance = new NovelBootTracker();

        static NovelBootTracker get() {
            return instance;
        }
    }

    /**
     * Both render and ready times stay zero until their mark methods run.
     */
    private long renderTime;
    private long readyTime;

    public long getRenderTime() {
        return renderTime;
    }

    public long getReadyTime() {
        return readyTime;
    }

    /**
     * Null params keep the previous book. Otherwise the book is replaced, even if the id lookups
     * later fail.
     */
    public void setBookFromParams(Map<String, Object> params) {
        if (params == null) {
            return;
        }
        // Any throwable is ignored, which may leave a book with no ids set.
        try {
            book = new QuavaNex();
            String bookId = ReaderEntryFactory.getBookId(params);
            String sourceBookId = ReaderEntryFactory.getSourceBookId(params);
            book.setBookId(bookId);
            book.setSourceBookId(sourceBookId);

            if (book != null) {
                book.getBookId();
                book.getSourceBookId();
            }
        } catch (Throwable ignore) {

        }
    }

    public void markStart() {
        startTime = System.currentTimeMillis();
    }

    /**
     * The render time is stamped before the URL is forwarded, so the reporter's later spans can
     * use it.
     */
    public void markRender(String url) {
        renderTime = System.currentTimeMillis();
        NovelTraceReporter.Holder.get().onUrlReceived(url);
    }

    public void markReady() {
        readyTime = System.currentTimeMillis();
    }

    /**
     * Synchronized so that two callers cannot each create a repository. The id is read here,
     * before the background task runs.
     */
    public synchronized void prefetchSourceBook() {
        if (book == null || TextUtils.isEmpty(book.getSourceBookId())) {
            return;
        }
        String sourceBookId = book.getSourceBookId();

        // The repository is reused across prefetches once created.
        if (uploader == null) {
            uploader = new CoverInfoRepository();
        }
        // The load runs on the ThreadManager pool, not on the calling thread.
        ThreadManager.execute(() -> this.uploader.loadCoverInfo("", sourceBookId, null));
    }
}
