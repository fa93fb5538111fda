package a8;

import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.api.Reader;

/**
 * Page cache bookkeeping of one reader: ReaderPageController tells it the page it moved to after
 * each layout, and releases it when the page cache is cleared or the reader goes away.
 */
public class CacheManager {

    @Nullable
    private Reader reader;
    private int currentPageIndex = -1;

    public CacheManager(@Nullable Reader reader) {
        this.reader = reader;
    }

    /** The paged content changed; the page now shown is pageIndex. */
    public synchronized void onPageChanged(int pageIndex) {
        if (reader == null) {
            return;
        }
        currentPageIndex = pageIndex;
    }

    public synchronized int getCurrentPageIndex() {
        return currentPageIndex;
    }

    @Nullable
    public synchronized Reader getReader() {
        return reader;
    }

    /** Forgets the page position; the reader's pages are laid out anew on the next load. */
    public synchronized void release() {
        currentPageIndex = -1;
    }
}
