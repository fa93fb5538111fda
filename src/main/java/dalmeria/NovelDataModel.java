package dalmeria;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.exception.ReadSdkException;

import app.reader.ReadLoadCallback;
import app.reader.catalog.ChapterCatalogManager;

/**
 * Data model of the books stored on the device (book type 3: a .txt, .umd or .epub file that the
 * book info names): the reader opens the file itself at the saved bookmark, as the epub model does
 * with its downloaded file; the presenter marks the pages as content once the book is loaded.
 */
public class NovelDataModel extends ChapterCatalogManager {

    public NovelDataModel(Reader reader) {
        super(reader);
    }

    @Override
    public void loadChapter(ReadController readController, ReadLoadCallback callback) {
        if (bookInfo == null) {
            return;
        }
        try {
            reader.openBook((Object) bookInfo.getFilePath(), bookInfo.toBookmark());
            callback.onLoadFinish();
        } catch (ReadSdkException e) {
            callback.onReadError(e);
        }
    }
}
