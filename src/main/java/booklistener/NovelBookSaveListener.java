package booklistener;

import com.uc.application.novel.model.domain.QuavaNex;

/**
 * Told after a book's record was written to the local novel database.
 */
public interface NovelBookSaveListener {

    void onBookSaved(QuavaNex book);
}
