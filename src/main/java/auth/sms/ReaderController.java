/*
 * Host-side contract for the novel reader. It covers opening a book and checking which book is
 * open, loading chapter resources and reading their content, font size and night mode, back
 * handling, window identification and release.
 */
package auth.sms;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.uc.application.novel.model.domain.QuavaNex;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.List;

import bookload.BookLoadCallback;
import resource.ResourceConfig;
import resource.ResourceDownloadListener;
import resource.ResourceItem;

public interface ReaderController {

    void release();

    boolean handleBack(AbsWindow window);

    float getFontSize();

    boolean isNightMode();

    void setFontSize(float size);

    void loadChapters(ResourceConfig config, List<ResourceItem> items, ResourceDownloadListener listener);

    String getChapterContent(ResourceConfig config);

    String getCurrentBookId();

    /**
     * The callback hears how loading went for the book described by the ReadBookInfo and the
     * QuavaNex.
     */
    void openBook(ReadBookInfo bookInfo, QuavaNex book, BookLoadCallback callback);

    boolean isBookOpened(String bookId);

    /** Whether the window is the novel reader's window. */
    boolean isReaderWindow(AbsWindow window);
}
