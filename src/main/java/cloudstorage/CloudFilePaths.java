package cloudstorage;

import java.io.File;

import app.reader.storage.BookPathUtil;

/**
 * Folders of a cloud-drive book's files, kept in the book's docId folder
 * ({@link BookPathUtil#buildChapterDir}) next to its chapter segments.
 */
public final class CloudFilePaths {

    private CloudFilePaths() {
    }

    /** The folder of the book's chapter images; it ends with the file separator. */
    public static String getImageCacheDir(String bookId, String docId, String userId) {
        return BookPathUtil.buildChapterDir(userId, bookId, docId) + "images" + File.separator;
    }
}
