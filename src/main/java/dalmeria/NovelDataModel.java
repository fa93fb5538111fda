package dalmeria;

import com.bravadex.android.readsdk.api.Reader;

import app.reader.catalog.ChapterCatalogManager;

/**
 * Data model of the novel store's books: they are read chapter by chapter from the book's online
 * catalog, as the catalog manager does; the presenter marks their pages as content once the book
 * is loaded.
 */
public class NovelDataModel extends ChapterCatalogManager {

    public NovelDataModel(Reader reader) {
        super(reader);
    }
}
