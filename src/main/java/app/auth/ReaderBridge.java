/*
 * Links the novel module to a reader: opening a book with a callback, loading a chapter list for a
 * book, reading chapter titles, and getting or setting brightness, night mode and fonts. It also
 * signals reader readiness and tests whether a given window can be handled.
 */
package app.auth;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.uc.application.novel.model.domain.QuavaNex;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import bookopen.BookOpenCallback;
import chapter.Chapter;
import chapter.ChapterBook;
import chapter.ChapterCallback;

import java.util.List;

public interface ReaderBridge {
    float getBrightness();

    String getChapterTitle(ChapterBook chapterBook);

    String getFontName();

    boolean isFontSupported(String name);

    boolean isNightMode();

    void loadChapters(ChapterBook chapterBook, List<Chapter> chapters, ChapterCallback callback);

    void onReaderReady();

    void openBook(ReadBookInfo readBookInfo, QuavaNex quavaNex, BookOpenCallback callback);

    void setBrightness(float brightness);

    boolean canHandleWindow(AbsWindow window);
}
