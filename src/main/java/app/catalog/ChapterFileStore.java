/*
 * Finds, tests, reads, writes and deletes chapter text stored as .sqc files under the directory
 * trees named in ChapterPaths: main with a backup, segment, cached with a backup, and downloaded.
 * Each public has/read method resolves a File through a private locate method and then either
 * checks that it exists or passes it to readDecryptedFile. On disk the content is its UTF-8 bytes
 * XORed with the last character of the book id. saveChapterFile applies this and readDecryptedFile
 * reverses it, so both must be given the same bookId. setBasePath adds a last flat directory that
 * only locateChapterFile searches.
 */
package app.catalog;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.norveza.platform.framework.api.LogApi;
import com.norveza.platform.framework.util.FileUtils;
import com.norveza.platform.framework.util.StoragePaths;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import appcontext.AppContextHolder;
import locator.ServiceLocator;
import storage.ChapterPaths;

public class ChapterFileStore {

    /**
     * An empty string means no fallback directory; it is tested with TextUtils.isEmpty, so null
     * also disables it.
     */
    private String basePath = "";

    public ChapterFileStore() {
        StoragePaths.init(AppContextHolder.getContext());
    }

    private File locateChapterFile(String bookId, String sourceId, String chapterId) {
        // The directory prefix is joined to bookId with no separator added, giving
        // <dir>bookId/sourceId/chapterId.sqc.
        File file = new File(ChapterPaths.chapterDir + bookId + File.separator + sourceId + File.separator + chapterId + ".sqc");
        if (!file.exists()) {
            file = new File(ChapterPaths.chapterBackupDir + bookId + File.separator + sourceId + File.separator + chapterId + ".sqc");
        }
        // Setting the result to null when the file is in neither tree is what lets the base-path
        // fallback below run.
        if (file == null || !file.exists()) {
            file = null;
        }
        if ((file == null || !file.exists()) && !TextUtils.isEmpty(basePath)) {
            // This fallback is returned without checking that it exists. Example: basePath "/x/b"
            // or "/x/b/" with chapterId "42" both give "/x/b/42.sqc".
            file = new File(basePath + (basePath.endsWith(File.separator) ? "" : File.separator) + chapterId + ".sqc");
        }

        return file;
    }

    private File locateSegmentChapterFile(String bookId, String sourceId,
                                          String chapterId, String cid) {
        // Segment files sit one level deeper, under a chapterId directory, are named by cid, and
        // have no backup tree.
        File file = new File(ChapterPaths.segmentChapterDir + bookId + File.separator + sourceId + File.separator + chapterId + File.separator + cid + ".sqc");
        if (!file.exists()) {
            return null;
        }
        return file;
    }

    private File locateCachedChapterFile(String bookId, String sourceId, String chapterId) {
        File file = new File(ChapterPaths.cachedChapterDir + bookId + File.separator + sourceId + File.separator + chapterId + ".sqc");
        if (!file.exists()) {
            file = new File(ChapterPaths.cachedChapterBackupDir + bookId + File.separator + sourceId + File.separator + chapterId + ".sqc");
        }
        if (!file.exists()) {
            return null;
        }
        return file;
    }

    private File locateDownloadedChapterFile(String bookId, String sourceId, String chapterId) {
        File file = new File(ChapterPaths.downloadedChapterDir + bookId + File.separator + sourceId + File.separator + chapterId + ".sqc");
        if (!file.exists()) {
            return null;
        }
        return file;
    }

    /**
     * Only the downloaded tree is touched; the result is false when no file is there or when
     * File.delete fails.
     */
    public boolean deleteDownloadedChapter(String bookId, String sourceId, String chapterId) {
        File file = locateDownloadedChapterFile(bookId, sourceId, chapterId);
        if (file != null && file.exists()) {
            return file.delete();
        }
        return false;
    }

    public boolean hasChapterFile(String bookId, String sourceId, String chapterId) {
        File file = locateChapterFile(bookId, sourceId, chapterId);
        // The exists() check is still needed because locateChapterFile can return a base-path file
        // that does not exist.
        return file != null && file.exists();
    }

    public boolean hasSegmentChapterFile(String bookId, String sourceId, String chapterId, String cid) {
        File file = locateSegmentChapterFile(bookId, sourceId, chapterId, cid);
        return file != null && file.exists();
    }

    public boolean hasCachedChapterFile(String bookId, String sourceId, String chapterId) {
        File file = locateCachedChapterFile(bookId, sourceId, chapterId);
        return file != null && file.exists();
    }

    public boolean hasDownloadedChapterFile(String bookId, String sourceId, String chapterId) {
        File file = locateDownloadedChapterFile(bookId, sourceId, chapterId);
        return file != null && file.exists();
    }

    /**
     * Returns "" when no file was located and null when the file is missing or cannot be read; see
     * readDecryptedFile.
     */
    @WorkerThread
    public String readChapterContent(String bookId, String sourceId, String chapterId) {
        return readDecryptedFile(locateChapterFile(bookId, sourceId, chapterId), bookId);
    }

    @WorkerThread
    public String readSegmentChapterContent(String bookId, String sourceId, String chapterId, String cid) {
        return readDecryptedFile(locateSegmentChapterFile(bookId, sourceId, chapterId, cid), bookId);
    }

    public String readCachedChapterContent(String bookId, String sourceId, String chapterId) {
        return readDecryptedFile(locateCachedChapterFile(bookId, sourceId, chapterId), bookId);
    }

    @WorkerThread
    public String readDownloadedChapterContent(String bookId, String sourceId, String chapterId) {
        return readDecryptedFile(locateDownloadedChapterFile(bookId, sourceId, chapterId), bookId);
    }

    /**
     * Writes <dir>/<chapterId>.sqc and creates dir if needed. It returns false for empty content,
     * a null dir, a failed mkdirs, a failed file creation or a write error, and true once the
     * bytes are flushed.
     */
    public boolean saveChapterFile(File dir, String bookId, String chapterId, String content) {
        boolean contentEmpty = TextUtils.isEmpty(content);
        if (contentEmpty) {
            ServiceLocator.get(LogApi.class).i("BookChapterContentLocalService",
                    "saveChapterFile---> null == dir, cid =  " + chapterId + " contentNull = true");
            return false;
        }

        if (null == dir) {
            ServiceLocator.get(LogApi.class).i("BookChapterContentLocalService",
                    "saveChapterFile---> null == dir, cid =  " + chapterId + " contentNull = " + contentEmpty);
            return false;
        }

        if (!dir.exists()) {
            boolean mkdirsRes = dir.mkdirs();
            if (!mkdirsRes) {
                ServiceLocator.get(LogApi.class).i("BookChapterContentLocalService",
                        "saveChapterFile---> dir not exist and mk dir failed , dir path = " + dir.getAbsolutePath() + " cid = " + chapterId + " contentNull = " + contentEmpty);
                return false;
            }
        }

        File saveFile = new File(dir, chapterId + ".sqc");
        byte[] systemEncode = null;
        try {
            // XOR with the char keeps only the low 8 bits after the byte cast. Example: bookId
            // "1007" gives key '7' (0x37), and 'A' (0x41) is stored as 0x76; XOR again restores
            // 0x41.
            systemEncode = content.getBytes("UTF-8");
            char last = bookId.charAt(bookId.length() - 1);
            for (int i = 0, len = systemEncode.length; i < len; i++) {
                systemEncode[i] = (byte) (systemEncode[i] ^ last);
            }
        } catch (Exception e) {
            // An exception such as an empty bookId leaves no bytes, and the later write then fails
            // into the catch that returns false.
            systemEncode = null;
        }

        // An existing file is not recreated; opening the FileOutputStream below truncates and
        // overwrites it.
        if (!saveFile.exists()) {
            try {
                boolean createRes = saveFile.createNewFile();
                if (!createRes) {
                    ServiceLocator.get(LogApi.class).i("BookChapterContentLocalService",
                            "saveChapterFile saveFile---> file not exist and create file failed ");
                    return false;
                }
            } catch (Exception e) {
                ServiceLocator.get(LogApi.class).e("BookChapterContentLocalService",
                        "writeChapterFile createNewFile err:" + saveFile.getAbsolutePath() + " error:" + e.getMessage());
                return false;
            }
        }

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            fos = new FileOutputStream(saveFile);
            bos = new BufferedOutputStream(fos);
            bos.write(systemEncode);
            bos.flush();
        } catch (Exception e) {
            ServiceLocator.get(LogApi.class).e("BookChapterContentLocalService",
                    "writeChapterFile write stream err:" + saveFile.getAbsolutePath() + " error:" + e.getMessage());
            return false;
        } catch (OutOfMemoryError e) {
            ServiceLocator.get(LogApi.class).e("BookChapterContentLocalService",
                    "writeChapterFile write stream err:" + saveFile.getAbsolutePath() + " error:" + e.getMessage());
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e2) {
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e2) {
                }
            }
        }

        return true;
    }

    /**
     * 读取以 bookId 末位字符异或编码的章节文件
     */
    public static String readDecryptedFile(File file, String bookId) {
        // A null file gives "", while a file that does not exist or a read failure gives null;
        // callers can tell "not located" from "located but unreadable".
        if (null == file) {
            ServiceLocator.get(LogApi.class).i("BookChapterContentLocalService",
                    "getChapterFile---> file is null");
            return "";
        }
        ServiceLocator.get(LogApi.class).i("BookChapterContentLocalService",
                "getChapterFile--->getAbsolutePath=" + file.getAbsolutePath() + ",file.exists()=" + file.exists());
        if (!file.exists()) {
            return null;
        }
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try {
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            byte[] encode = FileUtils.readBytes(bis, 2 * 1024);
            // Must use the same key as saveChapterFile; an empty bookId throws here, which is
            // logged and leads to null.
            char last = bookId.charAt(bookId.length() - 1);
            for (int i = 0, len = encode.length; i < len; i++) {
                encode[i] = (byte) (encode[i] ^ last);
            }
            final String content = new String(encode, "UTF-8");
            // Empty content is only logged; the empty string is still returned.
            if (TextUtils.isEmpty(content)) {
                ServiceLocator.get(LogApi.class).i("BookChapterContentLocalService",
                        "getChapterFile--->  content is null ");
            }
            return content;
        } catch (Exception e) {
            ServiceLocator.get(LogApi.class).i("BookChapterContentLocalService",
                    "getChapterFile--->  error:" + e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e2) {
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e2) {
                }
            }
        }
        // Reached only after an exception was caught above.
        return null;
    }

    /**
     * Affects only locateChapterFile, where it is used as a flat directory of <chapterId>.sqc
     * files.
     */
    public void setBasePath(String path) {
        this.basePath = path;
    }
}
