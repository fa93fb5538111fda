/*
 * File helpers for copying, deleting, checking, reading and writing local files, and for reading
 * app assets. Most failures come back as false or an empty string, and some of them are logged
 * first. readFileLocked and writeFileLocked share per-path marks under one lock. A write waits for
 * both readers and other writers of the same path, while a read waits only for writers. Each gives
 * up after a few retries spaced 10 ms apart.
 */
package app.cms3;

import android.content.Context;
import android.text.TextUtils;

import com.uc.sdk.cms.utils.Logger;

import java.util.concurrent.ConcurrentHashMap;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

public class FileUtils {
    public static final int DEFAULT_CODE = 0;

    /**
     * Paths in use by writeFileLocked and readFileLocked. Only those two methods consult these
     * maps; readingFiles holds the number of readers of each path.
     */
    private static final ConcurrentHashMap<String, Boolean> writingFiles = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, Integer> readingFiles = new ConcurrentHashMap<>();
    /**
     * Guards each check-and-mark step so that testing one map and updating the other happen
     * together; without it, a reader and a writer could both see a path as free.
     */
    private static final Object lockMarks = new Object();

    public static boolean copyDir(File oldPath, File newPath) {
        if (oldPath == null || newPath == null || !oldPath.exists() || !oldPath.isDirectory()) {
            return false;
        }

        if (!newPath.exists()) {
            boolean mkdirs = newPath.mkdirs();
            if (!mkdirs) {
                return false;
            }
        }

        // Copies children one by one and recurses into subdirectories. The first entry that fails
        // makes the method return false and leaves what was already copied in place.
        try {
            // listFiles gives null on an I/O error; that case is treated as an empty directory,
            // and the method returns true.
            File[] files = oldPath.listFiles();
            if (files != null) {
                for (File file : files) {
                    File newFile = new File(newPath, file.getName());
                    if (file.isDirectory()) {
                        if (!copyDir(file, newFile)) {
                            return false;
                        }
                    } else {
                        if (!copyFile(file, newFile)) {
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("copyDir error", e);
            return false;
        }
        return true;
    }

    public static boolean copyFile(File src, File target) {
        if (src == null || target == null) {
            return false;
        }

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // FileOutputStream truncates an existing target, so a failed copy can leave the target
            // partly written.
            inputStream = new FileInputStream(src);
            outputStream = new FileOutputStream(target);
            byte[] buffer = new byte[4 * 1024];
            int len;
            // With a non-empty buffer, read returns -1 at the end of the stream and never 0, so
            // the loop stops only at the end.
            while ((len = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
        } catch (Exception e) {
            Logger.e("copyFile error", e);
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable ignored) {
                }
            }
            IoUtils.closeSilently(outputStream);
        }
        return true;
    }

    /**
     * 递归删除文件夹和文件。
     *
     * @param file 要删除的文件夹或文件
     * @return 是否删除成功
     */
    public static boolean deleteRecursively(File file) {
        // Children are deleted first because File.delete fails on a non-empty directory. A child
        // that fails stops the walk, returns false and leaves the remaining entries.
        if (file.isDirectory()) {
            String[] children = file.list();
            if (children != null && children.length > 0) {
                for (String child : children) {
                    File childFile = new File(file, child);
                    boolean delete = deleteRecursively(childFile);
                    if (!delete) {
                        return false;
                    }
                }
            }
        }

        try {
            // For a plain file or an emptied directory this is the only delete; a path that does
            // not exist gives false.
            return file.delete();
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        // Gives the same result as deleteRecursively, so a missing path returns false.
        return deleteRecursively(new File(path));
    }

    /**
     * @return 文件是否存在
     */
    public static boolean fileExists(String path) {
        if (StringUtils2.isEmpty(path)) {
            return false;
        }

        // Any exception, such as a security refusal, counts as the file not existing.
        try {
            File file = new File(path);
            return file.exists();
        } catch (Exception throwable) {
            return false;
        }
    }

    /**
     * 创建目录
     *
     * @param path 目录路径
     */
    public static void ensureDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            // mkdirs creates missing parents too. An existing path, even a plain file, is left as
            // it is.
            file.mkdirs();
        }
    }

    /**
     * 读取文本文件
     *
     * @param path 文件路径
     * @return 文件内容，如果读取不成功的话，返回空  -- 请注意，不是null
     */
    public static String readFile(String path) {
        if (!fileExists(path)) {
            return "";
        }

        InputStreamReader inputStreamReader = null;
        try {
            // Without a charset, InputStreamReader decodes with the platform default; text is read
            // 100 chars at a time into the builder.
            inputStreamReader = new InputStreamReader(new FileInputStream(path));
            char[] buffer = new char[100];
            StringBuilder builder = new StringBuilder();
            int len = 0;
            while ((len = inputStreamReader.read(buffer)) != -1) {
                builder.append(buffer, 0, len);
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        } finally {
            IoUtils.closeSilently(inputStreamReader);
        }
    }
    /**
     * 读取文本文件
     *
     * @param path 文件路径
     * @return 文件内容，如果读取不成功的话，返回空  -- 请注意，不是null
     */
    public static String readFileLocked(String path) {
        if (!fileExists(path)) {
            return "";
        }

        // Checks up to three times and sleeps 10 ms after each miss. After the third miss it
        // returns "" without reading, about 30 ms in all.
        int i = 0;
        while (true) {
            // Marks the path as being read so writeFileLocked waits. The finally block clears the
            // mark once the last reader of the path finishes, even when reading fails.
            synchronized (lockMarks) {
                // Only a writer blocks a reader. Concurrent readers of one path each raise the
                // count, so two readers leave it at 2.
                if (!writingFiles.containsKey(path)) {
                    Integer count = readingFiles.get(path);
                    readingFiles.put(path, count == null ? 1 : count + 1);
                    break;
                }
            }
            try {
                Thread.sleep(10);
                i++;
                if (i >= 3) {
                    return "";
                }
            } catch (Exception ignored) {
            }
        }

        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(new FileInputStream(path));
            char[] buffer = new char[100];
            StringBuilder builder = new StringBuilder();
            int len = 0;
            while ((len = inputStreamReader.read(buffer)) != -1) {
                builder.append(buffer, 0, len);
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        } finally {
            IoUtils.closeSilently(inputStreamReader);
            synchronized (lockMarks) {
                Integer count = readingFiles.get(path);
                // A count of one or less removes the key, so readingFiles never keeps a zero count
                // that would block writers of that path for good.
                if (count == null || count <= 1) {
                    readingFiles.remove(path);
                } else {
                    readingFiles.put(path, count - 1);
                }
            }
        }
    }

    /**
     * 从assets资源文件中读取数据
     */
    public static String readAsset(Context context, String url) {
        BufferedReader reader = null;
        try {
            // readLine strips line breaks and the lines are appended with no separator, so an
            // asset holding a, newline, b returns "ab". A missing asset or any other Throwable
            // gives "".
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(url)));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (Throwable e) {
            return "";
        } finally {
            IoUtils.closeSilently(reader);
        }
    }

    /**
     * 写入数据
     *
     * @param path 文件路径
     * @param json 写入文件的内容
     * @return 是否保存成功
     */
    public static boolean writeFile(String path, String json) {
        if (StringUtils2.isEmpty(path)) {
            return false;
        }
        BufferedWriter bufferedWriter = null;
        FileWriter writer = null;
        try {
            // FileWriter replaces any existing content. A null json makes write throw; that is
            // logged and the method returns false.
            writer = new FileWriter(new File(path));
            bufferedWriter = new BufferedWriter(writer);
            bufferedWriter.write(json);
            bufferedWriter.flush();
            return true;
        } catch (Exception e) {
            Logger.e("saveFile", e);
            return false;
        } finally {
            IoUtils.closeSilently(bufferedWriter);
            IoUtils.closeSilently(writer);
        }
    }

    /**
     * 写入数据
     *
     * @param path 文件路径
     * @param json 写入文件的内容
     * @return 是否保存成功
     */
    public static boolean writeFileLocked(String path, String json) {
        if (StringUtils2.isEmpty(path)) {
            return false;
        }
        // Checks up to ten times with 10 ms sleeps and gives up with false after about 100 ms.
        int i = 0;
        while (true) {
            synchronized (lockMarks) {
                // A writer needs the path free of both readers and other writers, so writes to one
                // path exclude each other.
                if (!readingFiles.containsKey(path) && !writingFiles.containsKey(path)) {
                    writingFiles.put(path, true);
                    break;
                }
            }
            try {
                Thread.sleep(10);
                i++;
                if (i >= 10) {
                    return false;
                }
            } catch (Exception ignored) {
            }
        }
        BufferedWriter bufferedWriter = null;
        FileWriter writer = null;
        try {
            writer = new FileWriter(path);
            bufferedWriter = new BufferedWriter(writer);
            bufferedWriter.write(json);
            bufferedWriter.flush();
            return true;
        } catch (Exception e) {
            Logger.e("saveFile", e);
            return false;
        } finally {
            IoUtils.closeSilently(bufferedWriter);
            IoUtils.closeSilently(writer);
            // Cleared in finally, so a failed write still frees the path for later readers and
            // writers.
            writingFiles.remove(path);
        }
    }

}
