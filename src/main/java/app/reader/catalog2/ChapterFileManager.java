/*
 * Maps a user's book and chapter ids to folders under the BookPathUtil roots, and reads, writes
 * and deletes chapter text files there. Most file checks and reads are passed to a
 * ChapterFileStore. Each write method targets a different root: chapter, head, download cache or a
 * per-chapter segment folder. getChapterInfo is the one member that goes to a
 * ChapterContentRemoteService instead of local files.
 */
package app.reader.catalog2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.platform.framework.api.LogApi;
import com.norveza.platform.framework.util.FileUtils;

import java.io.File;

import app.catalog.ChapterFileStore;
import locator.ServiceLocator;
import app.home.model.PageInfo;
import reader.chapter2.ChapterContentRemoteService;
import app.reader.storage.BookPathUtil;

public class ChapterFileManager {
    
    private final ChapterFileStore fileDelegate = new ChapterFileStore();
    private final ChapterContentRemoteService dirHelper = new ChapterContentRemoteService();
    
    public void createBookDir(@NonNull String userId, @NonNull String bookId) {
        // Deletes the user's book folder under the download-cache root, the same folder
        // writeChapterFileWithDebugLog writes into; nothing is created here.
        File dir = new File(
            BookPathUtil.DOWNLOAD_CHAPTER_CACHE_DIR + userId + File.separator + bookId + File.separator);
        FileUtils.deleteFile(dir);
    }
    // ─────────────────────── Path / Existence ───────────────────────────────
    
    /** 书籍目录绝对路径 */
    @Nullable
    public String getBookDirPath(@NonNull String userId, @NonNull String bookId) {
        // Unlike getChapterDirPath, the folder comes from BookPathUtil.getBookChapterCacheDir, the
        // same folder deleteBookDir removes.
        return BookPathUtil.getBookChapterCacheDir(userId, bookId).getAbsolutePath();
    }
    
    /** 章节文件目录绝对路径 */
    @Nullable
    public String getChapterDirPath(@NonNull String userId, @NonNull String bookId) {
        // File.getAbsolutePath drops the trailing separator added here, so the returned path has
        // no slash at the end.
        String path = BookPathUtil.CHAPTER_CACHE_DIR + userId + File.separator + bookId + File.separator;
        return new File(path).getAbsolutePath();
    }
    
    /** 章节文件绝对路径 */
    @Nullable
    public String getChapterFilePath(@NonNull String userId, @NonNull String bookId, @NonNull String chapterId) {
        return BookPathUtil.getChapterFile(userId, bookId, chapterId).getAbsolutePath();
    }
    
    /** Parent folder of the cloud books' docId folders, below which segmented chapters are read. */
    @Nullable
    public String getCloudBookParentPath(@NonNull String userId, @NonNull String bookId) {
        return new File(BookPathUtil.buildBookDir(userId, bookId)).getAbsolutePath();
    }

    /** The docId folder of a cloud book, read by isChapterValid / readChapterText with that docId. */
    @Nullable
    public String getCloudBookDirPath(@NonNull String userId, @NonNull String bookId, @NonNull String docId) {
        return new File(BookPathUtil.buildChapterDir(userId, bookId, docId)).getAbsolutePath();
    }

    /** 判断章节文件是否存在 */
    public boolean isChapterCached(@NonNull String userId, @NonNull String bookId, @NonNull String chapterId) {
        return fileDelegate.hasChapterFile(userId, bookId, chapterId);
    }
    
    public boolean hasChapterContent(@Nullable String userId, @Nullable String bookId, @Nullable String chapterId) {
        // Unlike isChapterCached, this takes nullable ids and leaves null handling to the store.
        return fileDelegate.hasDownloadedChapterFile(userId, bookId, chapterId);
    }
    
    public boolean isChapterValid(@Nullable String userId, @Nullable String bookId, @Nullable String chapterId,
                                  @Nullable String segmentId) {
        return fileDelegate.hasSegmentChapterFile(userId, bookId, chapterId, segmentId);
    }
    
    public boolean hasBookCacheChapter(String userId, String bookId, String chapterId) {
        return fileDelegate.hasCachedChapterFile(userId, bookId, chapterId);
    }
    
    /**
     * Calls the same store check as hasBookCacheChapter, so both give the same answer for the same
     * ids.
     */
    public boolean hasBookCacheDownChapter(String userId, String bookId, String chapterId) {
        return fileDelegate.hasCachedChapterFile(userId, bookId, chapterId);
    }
    
    // ─────────────────────── Read ────────────────────────────────────────────
    
    @Nullable
    public String readChapterContent(String userId, String bookId, String chapterId) {
        return fileDelegate.readChapterContent(userId, bookId, chapterId);
    }
    
    @Nullable
    public String readChapterText(@NonNull String userId, @NonNull String bookId, @NonNull String chapterId, String segmentId) {
        return fileDelegate.readSegmentChapterContent(userId, bookId, chapterId, segmentId);
    }
    
    @Nullable
    public String readHeadChapterContent(String userId, String bookId, String chapterId) {
        return fileDelegate.readDownloadedChapterContent(userId, bookId, chapterId);
    }
    
    @Nullable
    public String readChapterPath(@NonNull String userId, @NonNull String bookId, @NonNull String chapterId) {
        return fileDelegate.readCachedChapterContent(userId, bookId, chapterId);
    }
    
    // ─────────────────────── Write ───────────────────────────────────────────
    
    public void writeChapterFile(@NonNull String userId, @NonNull String bookId, @NonNull String chapterId,
                                 @NonNull String content) {
        // The folder passed to the store already contains the user id and book id; the user id is
        // also passed as its own argument.
        File dir = new File(BookPathUtil.CHAPTER_DIR + userId + File.separator + bookId);
        // A false save result is only logged, not returned to the caller.
        String saveRet = fileDelegate.saveChapterFile(dir, userId, chapterId, content) ? "true" : "false";
        ServiceLocator.get(LogApi.class).i(
            "BookChapterContentLocalService", "writeChapterFile bookId " + bookId + " cid = " + chapterId
                + " save result=" + saveRet);
    }
    
    /** 写入章节内容（head 目录） */
    public void writeHeadChapterFile(@NonNull String userId, @NonNull String bookId, @NonNull String chapterId,
                                     @NonNull String content) {
        String path = BookPathUtil.HEAD_FILE_PATH + userId + File.separator + bookId + File.separator;
        File dir = new File(path);
        String saveRet = fileDelegate.saveChapterFile(dir, userId, chapterId, content) ? "true" : "false";
        ServiceLocator.get(LogApi.class).i(
            "BookChapterContentLocalService", "writeHeadChapterFile bookId " + bookId + " chapterId = " + chapterId
                + " save result=" + saveRet);
    }
    
    /** 写入章节目录下的分段文件 */
    public void writeChapterFileAt(@NonNull String userId, @NonNull String bookId, @NonNull String chapterId,
                                   @NonNull String segmentId, @NonNull String content) {
        // Passes segmentId where the other writes pass the chapter id, inside the chapter's own
        // folder. Unlike the other writes, the save result is neither logged nor returned.
        fileDelegate.saveChapterFile(new File(BookPathUtil.buildChapterDir(userId, bookId, chapterId)), userId,
            segmentId, content);
    }
    
    public void writeChapterFileWithDebugLog(@NonNull String userId, @NonNull String bookId, @NonNull String chapterId,
                                             @NonNull String content) {
        // Same save as writeChapterFile, but into the download-cache root that createBookDir
        // clears, and logged at debug level instead of info.
        String path = BookPathUtil.DOWNLOAD_CHAPTER_CACHE_DIR + userId + File.separator + bookId + File.separator;
        File dir = new File(path);
        String saveRet = fileDelegate.saveChapterFile(dir,userId,chapterId,content) ? "true" : "false";
        ServiceLocator.get(LogApi.class).d(
            "BookChapterContentLocalService", "writeChapterFile bookId " + bookId + " cid = " + chapterId
                + " save result=" + saveRet);
    }
    
    // ─────────────────────── Delete / Setup ──────────────────────────────────
    
    /** 删除书籍章节目录（缓存目录 + head 目录） */
    public void deleteBookDir(@NonNull String userId, @NonNull String bookId) {
        // Removes both the chapter cache folder and the head folder written by
        // writeHeadChapterFile. The chapter root used by writeChapterFile and the download-cache
        // root are not touched here.
        File fullDir = BookPathUtil.getBookChapterCacheDir(userId, bookId);
        FileUtils.deleteFile(fullDir);
        
        File headDir = new File(BookPathUtil.HEAD_FILE_PATH + userId + File.separator + bookId);
        FileUtils.deleteFile(headDir);
    }
    
    /** 删除单个章节文件 */
    public void deleteChapterFile(@NonNull String userId, @NonNull String bookId, @NonNull String chapterId) {
        FileUtils.deleteFile(BookPathUtil.getChapterFile(userId, bookId, chapterId));
    }
    
    public void clearBookData(String userId) {
        // Only sets the store's base path from the user id; no files are deleted in this method.
        fileDelegate.setBasePath(userId);
    }
    
    // ─────────────────────── CacheService ────────────────────────────────────
    
    @Nullable
    public PageInfo getChapterInfo(@NonNull String userId, @NonNull String newBid, @NonNull String cid, String fsiz) {
        // Fetches through the remote service rather than local files, passing fsiz through and
        // false as the last argument.
        return dirHelper.requestChapterContent(userId, newBid, cid, fsiz, false);
    }
}
