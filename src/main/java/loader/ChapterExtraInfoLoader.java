package loader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.novel.platform.reader.business.chapter.ChapterExtraInfo;

import java.util.HashSet;
import java.util.Set;

import app.novel.loader.ChapterLoadCallback;
import app.novel.loader.ChapterLoaderHolder;
import app.novel2.Chapter;

/**
 * Loads a chapter's extra info (its paragraphs and their comment counts) through the chapter
 * loader the reader SDK set up ({@link ChapterLoaderHolder}). A chapter already being loaded is
 * not asked for again unless the load is forced.
 */
public class ChapterExtraInfoLoader {

    private final Set<String> loading = new HashSet<>();

    public void load(boolean isForce, Chapter chapter, ChapterLoadCallback callback) {
        if (chapter == null || callback == null) {
            return;
        }
        app.novel.loader.ChapterLoader loader = ChapterLoaderHolder.getLoader();
        if (loader == null) {
            callback.onFailure(-1, "no chapter loader");
            return;
        }
        final String key = chapter.bookId + "/" + chapter.chapterId;
        synchronized (loading) {
            if (!loading.add(key) && !isForce) {
                return;
            }
        }
        loader.loadChapter(chapter.bookId, chapter.chapterId, new ChapterLoadCallback() {
            @Override
            public void onChapterLoaded(@NonNull ChapterExtraInfo info) {
                done(key);
                callback.onChapterLoaded(info);
            }

            @Override
            public void onFailure(int code, @Nullable String msg) {
                done(key);
                callback.onFailure(code, msg);
            }
        });
    }

    private void done(String key) {
        synchronized (loading) {
            loading.remove(key);
        }
    }
}
