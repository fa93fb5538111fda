/*
 * Builds file paths for locally stored whole-book files and per-chapter ec files from a user id, a
 * book id, and a type or chapter index, under the primary and backup directories of ChapterPaths.
 */
package reader.epub;

import java.io.File;

import storage.ChapterPaths;

public class EpubFilePaths {

    /**
     * Returns the primary-directory path if that file exists, else the backup path if that exists,
     * else null. For example, user u, book b and type "2" give u_b_2.tepub inside u/b; an
     * unrecognised type gets no suffix.
     */
    public static String findBookFile(String userId, String bookId, String type) {
        String suffix;
        switch (type) {
            case "1" -> suffix = ".sepub";
            case "2" -> suffix = ".tepub";
            default -> suffix = "";
        }
        final var bookName = userId + "_" + bookId + "_" + type + suffix;
        String file = ChapterPaths.chapterDir + "/" + userId + "/" + bookId + "/" + bookName;
        File checkFile = new File(file);
        if (checkFile.exists()) {
            return file;
        }
        file = ChapterPaths.chapterBackupDir + "/" + userId + "/" + bookId + "/" + bookName;
        checkFile = new File(file);
        return !checkFile.exists() ? null : file;

    }

    /**
     * 获取章节 ec 文件(epub)
     */
    public static String getChapterEcFile(String userId, String bookId, int index) {
        // Index 3 of book b for user u yields u_b_3.ec below the user and book folders; unlike
        // findBookFile, this does not check whether the file exists.
        final var key = userId + "_" + bookId + "_" + index;
        final var ecFile = key + ".ec";
        return ChapterPaths.chapterDir + userId + File.separator + bookId + File.separator + ecFile;
    }

    /**
     * 获取备用目录下的章节 ec 文件(epub)
     */
    public static String getChapterEcBackupFile(String userId, String bookId, int index) {
        final var key = userId + "_" + bookId + "_" + index;
        final var ecFile = key + ".ec";
        return ChapterPaths.chapterBackupDir + userId + File.separator + bookId + File.separator + ecFile;
    }

}
