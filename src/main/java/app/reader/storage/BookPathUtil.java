package app.reader.storage;

import java.io.File;

import storage.ChapterPaths;

/**
 * Folders of the reader's chapter files as ChapterFileManager names them, laid over the folders
 * of {@link ChapterPaths} that ChapterFileStore reads ({userId}/{bookId}/{chapterId}.sqc below
 * each). Each folder constant ends with the file separator.
 */
public final class BookPathUtil {

    /** Chapters of the book, read by ChapterFileStore.hasChapterFile / readChapterContent. */
    public static final String CHAPTER_DIR = ChapterPaths.chapterDir;
    /** The same chapter folder, as the per-book directory paths use it. */
    public static final String CHAPTER_CACHE_DIR = ChapterPaths.chapterDir;
    /** Head chapters, read by ChapterFileStore.hasDownloadedChapterFile / readDownloadedChapterContent. */
    public static final String HEAD_FILE_PATH = ChapterPaths.downloadedChapterDir;
    /** Cached chapters, read by ChapterFileStore.hasCachedChapterFile / readCachedChapterContent. */
    public static final String DOWNLOAD_CHAPTER_CACHE_DIR = ChapterPaths.cachedChapterDir;

    private BookPathUtil() {
    }

    /** The chapter folder of one book of one user. */
    public static File getBookChapterCacheDir(String userId, String bookId) {
        return new File(CHAPTER_CACHE_DIR + userId + File.separator + bookId);
    }

    /** The file of one chapter in the book's chapter folder. */
    public static File getChapterFile(String userId, String bookId, String chapterId) {
        return new File(getBookChapterCacheDir(userId, bookId), chapterId + ".sqc");
    }

    /** The folder that holds the segmented chapters of one book. */
    public static String buildBookDir(String userId, String bookId) {
        return ChapterPaths.segmentChapterDir + userId + File.separator + bookId + File.separator;
    }

    /** The folder that holds the segments of one chapter ({chapterId}/{segmentId}.sqc). */
    public static String buildChapterDir(String userId, String bookId, String chapterId) {
        return buildBookDir(userId, bookId) + chapterId + File.separator;
    }
}
