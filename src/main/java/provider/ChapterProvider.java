package provider;

import com.bravadex.android.readsdk.bean.ChapterDrawInfo;
import com.bravadex.android.readsdk.controller.ReadController;

/**
 * Supplies the content of a chapter page to the reader's content manager, for books whose
 * chapters are kept as separate files (the epub chapter files).
 */
public interface ChapterProvider {

    /** The page to draw at the reader's position, or null when the chapter cannot be shown. */
    ChapterDrawInfo loadChapterPage(ReadController readController);
}
