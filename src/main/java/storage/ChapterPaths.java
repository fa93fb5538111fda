package storage;

import com.norveza.platform.framework.util.StoragePaths;

/**
 * Folders of the reader's chapter files ({bookId}/{sourceId}/{chapterId}.sqc below each). Each
 * path ends with the file separator. StoragePaths must be initialized before this class is first
 * used.
 */
public final class ChapterPaths {

    /** Chapters of books on the shelf, kept in the app's private files. */
    public static final String chapterDir = StoragePaths.getFilesSubDir("chapter");
    /** The same chapters on public storage, read when the private copy is gone. */
    public static final String chapterBackupDir = StoragePaths.getExternalSubDir("chapter");
    /** Chapters that arrive in segments: {chapterId}/{cid}.sqc. */
    public static final String segmentChapterDir = StoragePaths.getFilesSubDir("segment_chapter");
    /** Chapters cached while reading books not on the shelf. */
    public static final String cachedChapterDir = StoragePaths.getFilesSubDir("cached_chapter");
    /** The cached chapters on public storage. */
    public static final String cachedChapterBackupDir = StoragePaths.getExternalSubDir("cached_chapter");
    /** Chapters of the offline download. */
    public static final String downloadedChapterDir = StoragePaths.getExternalSubDir("downloaded_chapter");

    private ChapterPaths() {
    }
}
