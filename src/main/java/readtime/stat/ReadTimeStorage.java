/*
 * Keeps read-time data that has not been uploaded in per-user, per-book files under the app's
 * files directory: type 1 holds the encoded book info and type 2 the encoded entry list.
 * saveReadTimeData reads both files with readFileText, restores the saved book info into the given
 * object, appends the new entries after the saved ones and rewrites both files. Saving is
 * synchronized on the class so two saves cannot interleave their read, merge and write steps.
 */
package readtime.stat;

import android.text.TextUtils;

import appcontext.AppContextHolder;

import com.norveza.platform.framework.util.FileUtils;

import readreport.BookStatInfo;
import readmodel.ReadTimeEntry;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class ReadTimeStorage {
    /**
     * Returns null when userId is empty, the files directory is missing, or type is neither 1 nor
     * 2. An empty bookId yields the user directory instead. Example: userId "u1", bookId "b9", type
     * 2 gives <filesDir>/shuqinovel_read/u1/b9/read_time_notuploaded_data_2.
     */
    public static File getReadTimeFile(String userId, String bookId, int type) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        File filesDir = AppContextHolder.getInstance().getFilesDir();
        if (filesDir == null) {
            return null;
        }
        if (TextUtils.isEmpty(bookId)) {
            return new File(filesDir.getAbsolutePath() + File.separator + "shuqinovel_read" + File.separator + userId);
        } else if (type == 1) {
            return new File(filesDir.getAbsolutePath() + File.separator + "shuqinovel_read" + File.separator + userId + File.separator + bookId + File.separator + "read_time_notuploaded_data_1");
        } else if (type != 2) {
            return null;
        } else {
            return new File(filesDir.getAbsolutePath() + File.separator + "shuqinovel_read" + File.separator + userId + File.separator + bookId + File.separator + "read_time_notuploaded_data_2");
        }
    }

    /**
     * Returns "" for a null file, and null for a missing or unreadable file or one that yields no
     * bytes; otherwise the bytes from FileUtils.readBytes decoded as UTF-8.
     */
    public static String readFileText(File file) {
        if (file == null) {
            return "";
        }
        if (!file.exists()) {
            return null;
        }
        FileInputStream fileInputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            byte[] readBytes = FileUtils.readBytes(bufferedInputStream, 2048);
            if (readBytes != null && readBytes.length > 0) {
                return new String(readBytes, "UTF-8");
            }
            return null;
        } catch (Exception unused) {
            return null;
        } finally {
            // Close failures are ignored so they never replace the value already chosen.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception unused) {
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (Exception unused) {
                }
            }
        }
    }

    /**
     * Does nothing for a null or empty list, a null book info, or an empty book or user id.
     */
    public static synchronized void saveReadTimeData(BookStatInfo bookInfo, List<ReadTimeEntry> list) {
        if (list != null) {
            if (!list.isEmpty() && bookInfo != null) {
                String bookId = bookInfo.getBookId();
                String userId = bookInfo.getUserId();
                if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(userId)) {
                    String savedBookText = "";
                    File readTimeFile = getReadTimeFile(userId, bookId, 1);
                    if (readTimeFile != null && readTimeFile.exists()) {
                        savedBookText = readFileText(readTimeFile);
                    }
                    if (!TextUtils.isEmpty(savedBookText)) {
                        // restoreFrom updates the caller's book info with the saved values before
                        // it is encoded again, so what was saved carries over into the rewritten
                        // file.
                        bookInfo.restoreFrom(ReadTimeCodec.decodeBookInfo(savedBookText));
                    }
                    String savedEntriesText = "";
                    File readTimeFile2 = getReadTimeFile(userId, bookId, 2);
                    if (readTimeFile2 != null && readTimeFile2.exists()) {
                        savedEntriesText = readFileText(readTimeFile2);
                    }
                    ArrayList<ReadTimeEntry> arrayList = new ArrayList<>();
                    if (!TextUtils.isEmpty(savedEntriesText)) {
                        List<ReadTimeEntry> savedEntries = ReadTimeCodec.decodeEntries(savedEntriesText);
                        if (savedEntries != null && !savedEntries.isEmpty()) {
                            arrayList.addAll(savedEntries);
                        }
                    }
                    // Saved entries come first and the new ones are appended; for example 2 saved
                    // and 3 new entries write a list of 5.
                    arrayList.addAll(list);
                    String bookText = ReadTimeCodec.encodeBookInfo(bookInfo);
                    // If either encoding is empty nothing is written, so neither file is updated
                    // without the other.
                    if (TextUtils.isEmpty(bookText)) {
                        return;
                    }
                    String entriesText = ReadTimeCodec.encodeEntries(arrayList);
                    if (TextUtils.isEmpty(entriesText)) {
                        return;
                    }
                    // Both ids were checked non-empty above, so getReadTimeFile returns null here
                    // only when the files directory is missing.
                    FileUtils.writeText(getReadTimeFile(userId, bookId, 1), bookText);
                    FileUtils.writeText(getReadTimeFile(userId, bookId, 2), entriesText);
                }
            }
        }
    }
}
