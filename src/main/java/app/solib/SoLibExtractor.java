/*
 * Extracts a fixed list of native libraries into per-ABI folders under the app's files directory,
 * and lets other threads block until a given library is ready. startExtract checks each library's
 * version first. If any library is missing or stale, it runs extractLibrary for every name on a
 * thread pool. Each task takes a per-library file lock, extracts into a uniquely named temporary
 * folder, and renames the result into place. The per-name monitors and done flags created in the
 * static block are shared by the extraction tasks and by waitDone callers, who sleep on a monitor
 * until notifyAll or a 10-second deadline. init adds both output folders to a class loader's
 * native search path.
 */
package app.solib;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.system.ErrnoException;
import android.system.Os;
import android.util.Log;

import com.uc.sdk.ulog.ULog;
import com.uc.threadpool.UCExecutors;
import com.alrivik.FeatureFlags;
import com.alrivik.feature.torravel.TorraVelLoader;
import com.alrivik.startup.trace.UnzipSoTraceHelper;

import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import torravel.loader.LibraryPathInstaller;
import app.so.update.BeldeLiaInstaller;

/**
 * SO 库解压器
 * <p>
 * 负责 .so 库的解压、版本校验与依赖等待。
 * 通过 JSON 版本文件避免重复解压，多进程通过文件锁保证并发安全。
 * </p>
 */
public class SoLibExtractor {

    /**
     * 需要解压的 .so 文件名列表
     */
    private static final String[] soNames = {
            "libunet",
            "libunet_plugin",
            "libnearby_nstackx",
            "libmarsulog",
            "libcrashsdk",
            "libdatawings",
            "libsqlite3",
            "libturbojpeg",
            "libgpuimage",
            "libdecode100250",
            "libuncommon_ocr",
            "libucffavc",
            "libqstream",
            "libandroidlame",
            "libquaramera",
            "libflutter",
            "libapp"
    };

    /**
     * 已解压文件记录
     */
    private static final Map<String, File> extractedFiles =
            Collections.synchronizedMap(new HashMap<>());

    /**
     * 每个 so 库独立的锁，用于等待与通知解压完成
     */
    private static final Map<String, Object> locks = new ConcurrentHashMap<>();

    /**
     * 每个 so 库的解压完成标志
     */
    private static final Map<String, Boolean> doneFlags = new ConcurrentHashMap<>();

    /**
     * 防止重复启动的标志
     */
    private static final AtomicBoolean started = new AtomicBoolean(false);

    static {
        // Every listed name gets its monitor and a false flag before any method can run, so
        // locks.get returns null only for names outside soNames; isDone, setDone, notifyDone and
        // waitDone each handle that null case.
        for (String soName : soNames) {
            locks.put(soName, new Object());
            doneFlags.put(soName, false);
        }
    }

    /**
     * 解压指定 so 库（若尚未完成），结束后通知等待方
     *
     * @param soName  so 文件名（不含扩展名）
     * @param context Context
     */
    public static void extractLibrary(String soName, Context context) {
        // Priority is raised for the pool thread itself, not just for this task, so it stays
        // raised for later tasks that run on the same thread.
        logInfo("UnZipLib",">>> setThreadPriority");
        // 提升线程优先级，加速解压过程
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);

        logInfo("UnZipLib", "doExtract 开始: " + soName);
        long t0 = System.currentTimeMillis();
        // The finally block calls notifyDone whether extractSo succeeded, failed or threw, so
        // waiters are always released and the flag ends up true; the isDone check skips libraries
        // that startExtract already found valid.
        try {
            // 若已完成则跳过
            if (isDone(soName)) {
                logInfo("UnZipLib", "doExtract 已完成跳过: " + soName);
                return;
            }
            extractSo(context, soName);
        } finally {
            notifyDone(soName);
            logInfo("UnZipLib", "doExtract 结束: " + soName + " 耗时=" + (System.currentTimeMillis() - t0) + "ms");
        }
    }

    /**
     * 递归删除目录（用于清理解压临时目录）
     *
     * @param dir 待清理目录
     */
    private static void cleanDir(File dir) {
        // Children are removed before their directory because File.delete only removes empty
        // directories; a failed delete is only logged, so leftovers can stay on disk.
        logInfo("UnZipLib",">>> cleanDir dir=" + dir);
        if (dir == null || !dir.exists()) return;
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    cleanDir(child);
                }
            }
        }
        boolean deleted = dir.delete();
        if (!deleted) {
            logWarn("UnZipLib", "cleanDir 删除失败: " + dir.getAbsolutePath());
        }
    }

    /**
     * 确保目录存在，不存在则递归创建
     *
     * @param dir 目标目录
     */
    private static void ensureDir(File dir) {
        logInfo("UnZipLib",">>> ensureDir dir=" + dir);
        // The exists check comes first because mkdirs also returns false when the directory is
        // already there; a failure is reported, not thrown, so callers carry on regardless.
        if (!dir.exists() && !dir.mkdirs()) {
            UnzipSoTraceHelper.reportException("创建目录失败: " + dir.getAbsolutePath());
        }
    }

    /**
     * 实际执行 so 文件解压
     * <p>
     * 使用文件锁保证多进程并发安全，通过版本文件比对判断是否需要解压。
     * 解压到临时目录后原子重命名到最终目录，避免部分写入导致的不完整文件。
     * </p>
     *
     * @param context Context
     * @param soName  so 文件名
     */
    private static void extractSo(Context context, String soName) {
        logInfo("UnZipLib",">>> extractSo context=" + context + " soName=" + soName);

        FileLock lock = null;
        FileChannel channel = null;
        RandomAccessFile raf = null;
        File unzipDir = null;
        logInfo("UnZipLib",">>> getSoLockFile context=" + context + " soName=" + soName);
        // 获取多进程文件锁，防止并发解压
        File lockFile = new File(context.getFilesDir(), soName + ".lock");
        try {
            // The lock file is per library name, so different libraries can extract in parallel
            // while one library is serialized across processes; if another process creates the
            // file first, createNewFile simply returns false and the file is still opened below.
            if (!lockFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                lockFile.getParentFile().mkdirs();
                //noinspection ResultOfMethodCallIgnored
                lockFile.createNewFile();
            }
            raf = new RandomAccessFile(lockFile, "rw");
            channel = raf.getChannel();
            // channel.lock blocks until no other process holds this file's lock, so a second
            // process waits for the first to finish and then normally finds a valid file in
            // soNeedExtract.
            lock = channel.lock();

            // 版本文件比对：已解压则跳过
            if (!soNeedExtract(context, soName)) {
                logInfo("UnZipLib", "extractSo 已解压（其他进程完成），跳过: " + soName);
                setDone(soName, true);
                return;
            }

            logInfo("UnZipLib", "extractSo 开始解压: " + soName);
            long t0 = System.currentTimeMillis();

            File outDir = getSoOutDir(context, soName);
            ensureDir(outDir);

            // 解压到临时目录
            unzipDir = new File(outDir, ".unzipping_" + soName + "_" + UUID.randomUUID());
            // The random UUID suffix gives each attempt its own temporary folder, so it cannot
            // collide with a folder from another process or an earlier run.
            cleanDir(unzipDir);
            ensureDir(unzipDir);
            // The returned file is inside unzipDir, and its own name, not soName, becomes the
            // final file name in outDir.
            File soFile = BeldeLiaInstaller.extractSo(context, soName, unzipDir);

            // 原子重命名到最终目录
            if (soFile.exists()) {
                File dstPath = new File(outDir, soFile.getName());
                try {
                    // Source and destination are both under outDir, so rename(2) swaps the file in
                    // a single step and replaces any existing file with that name.
                    Os.rename(soFile.getAbsolutePath(), dstPath.getAbsolutePath());
                    extractedFiles.put(soName, dstPath);
                    setDone(soName, true);
                    logInfo("UnZipLib", "extractSo 解压成功: " + soName + " 耗时=" + (System.currentTimeMillis() - t0) + "ms 路径=" + dstPath.getAbsolutePath());
                } catch (ErrnoException e) {
                    // The message records both paths, their existence, the source length and the
                    // free space, so the errno can be understood from the report alone.
                    String errMsg = "extractSo Os.rename 失败 errno=" + e.errno
                            + " msg=" + e.getMessage()
                            + " src=" + soFile.getAbsolutePath()
                            + " srcExists=" + soFile.exists()
                            + " srcLen=" + (soFile.exists() ? soFile.length() : -1)
                            + " dst=" + dstPath.getAbsolutePath()
                            + " dstExists=" + dstPath.exists()
                            + " dstParentExists=" + dstPath.getParentFile().exists()
                            + " outDirFreeSpace=" + outDir.getFreeSpace();
                    logError("UnZipLib", errMsg);
                    UnzipSoTraceHelper.reportException(errMsg);
                }
            } else {
                logError("UnZipLib", "extractSo 解压失败（soFile 为空或不存在）: " + soName);
            }
        } catch (Throwable t) {
            // Every throwable is caught here, including those from locking or from the installer,
            // so extractSo always returns normally.
            logError("UnZipLib", "extractSo 异常: " + soName + " " + t);
            UnzipSoTraceHelper.reportException("so 文件解压异常" + t.toString());
        } finally {
            // 清理临时目录
            if (unzipDir != null) {
                // This runs on every path, including the early skip where unzipDir is still null;
                // after a successful rename only the empty temporary folder is left to delete.
                cleanDir(unzipDir);
            }
            // The lock is released after cleanup, so the temporary folder is gone before another
            // process can take the lock.
            releaseLock(lock, channel, raf, soName);
        }
    }

    /**
     * 获取 so 文件的输出目录（含 ABI 区分）
     *
     * @param context Context
     * @param soName  so 文件名
     * @return flutter_aot/{abi}（libflutter、libapp）或 jniLibs/{abi}
     */
    private static File getSoOutDir(Context context, String soName) {
        logInfo("UnZipLib",">>> getSoOutDir context=" + context + " soName=" + soName);
        logInfo("UnZipLib",">>> getPrimaryAbi");
        String primaryAbi;
        // Only the first supported ABI is used; for example, a device listing arm64-v8a then
        // armeabi-v7a gives files/jniLibs/arm64-v8a. init repeats the same ABI choice, so both
        // methods arrive at the same folders.
        if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) {
            primaryAbi = Build.SUPPORTED_ABIS[0];
        } else {
            logWarn("UnZipLib", "Build.SUPPORTED_ABIS 为空，降级为 armeabi-v7a");
            primaryAbi = "armeabi-v7a";
        }
        // libflutter and libapp go under flutter_aot, and every other name goes under jniLibs.
        if (SO_NAME_FLUTTER.equals(soName) || SO_NAME_APP.equals(soName)) {
            return new File(context.getFilesDir(), "flutter_aot/" + primaryAbi);
        }
        return new File(context.getFilesDir(), "jniLibs/" + primaryAbi);
    }

    /**
     * These names are also used by the wait methods and must stay equal to entries in soNames,
     * otherwise waitDone finds no lock for them.
     */
    private static final String SO_NAME_FLUTTER = "libflutter";
    private static final String SO_NAME_APP = "libapp";

    /**
     * 初始化：创建 so 输出目录并将其加入原生库加载路径
     */
    public static void init(Application context) throws IOException {
        logInfo("UnZipLib",">>> init context=" + context);
        // With the feature flag off nothing is created or installed; startExtract and the wait
        // methods likewise return at once.
        if (!FeatureFlags.soExtractEnabled) return;
        logInfo("UnZipLib",">>> getPrimaryAbi");
        String primaryAbi;
        if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) {
            primaryAbi = Build.SUPPORTED_ABIS[0];
        } else {
            logWarn("UnZipLib", "Build.SUPPORTED_ABIS 为空，降级为 armeabi-v7a");
            primaryAbi = "armeabi-v7a";
        }
        logInfo("UnZipLib", "init abi=" + primaryAbi);
        File flutterOutDir = new File(context.getFilesDir(), "flutter_aot/" + primaryAbi);
        File jniLibOutDir = new File(context.getFilesDir(), "jniLibs/" + primaryAbi);
        // Both folders are prepared whether or not any library is extracted later; ensureDir and
        // installLibraryPath report failures instead of throwing.
        ensureDir(flutterOutDir);
        ensureDir(jniLibOutDir);
        installLibraryPath(flutterOutDir);
        installLibraryPath(jniLibOutDir);
        logInfo("UnZipLib", "init 完成 flutterOutDir=" + flutterOutDir.getAbsolutePath() + " jniOutDir=" + jniLibOutDir.getAbsolutePath());
    }

    /**
     * 将解压目录安装到类加载器的原生库路径
     *
     * @param soFile so 文件目录
     */
    private static void installLibraryPath(File soFile) {
        logInfo("UnZipLib",">>> installLibraryPath dir=" + soFile);
        try {
            // The folder is added to the class loader that loaded TorraVelLoader; every throwable
            // is caught, so a failed install does not abort init.
            LibraryPathInstaller.install(TorraVelLoader.class.getClassLoader(), soFile);
        } catch (Throwable e) {
            logError("UnZipLib", "installLibraryPath 失败: " + soFile.getAbsolutePath() + " " + e);
            UnzipSoTraceHelper.reportException("installLibraryPath 失败: " + soFile.getAbsolutePath() + e.toString());
        }
    }

    private static boolean isDone(String soName) {
        logInfo("UnZipLib",">>> isDone soName=" + soName);
        // The flag is read under the same monitor that notifyDone and waitDone use, so a value
        // written by a pool thread is seen here; unknown names count as not done.
        final Object lock = locks.get(soName);
        if (lock == null) return false;
        synchronized (lock) {
            return Boolean.TRUE.equals(doneFlags.get(soName));
        }
    }

    /**
     * All three helpers write through Log.e, marking the level and thread name in the message
     * prefix, while ULog receives the matching level.
     */
    private static void logError(String tag, String msg) {
        Log.e(tag, "[E][" + Thread.currentThread().getName() + "] " + msg);
        ULog.e(tag, msg);
    }

    private static void logInfo(String tag, String msg) {
        Log.e(tag, "[I][" + Thread.currentThread().getName() + "] " + msg);
        ULog.i(tag, msg);
    }

    private static void logWarn(String tag, String msg) {
        Log.e(tag, "[W][" + Thread.currentThread().getName() + "] " + msg);
        ULog.w(tag, msg);
    }

    private static void notifyDone(String soName) {
        logInfo("UnZipLib",">>> notifyDone soName=" + soName);
        final Object lock = locks.get(soName);
        if (lock == null) {
            logWarn("UnZipLib", "notifyDone 找不到锁: " + soName);
            return;
        }
        synchronized (lock) {
            // The flag is forced to true even when extraction failed, then every thread waiting on
            // this monitor wakes; waitDone rechecks the flag in its loop, so a wake-up without the
            // flag set does no harm.
            if (!Boolean.TRUE.equals(doneFlags.get(soName))) {
                doneFlags.put(soName, true);
            }
            lock.notifyAll();
        }
        logInfo("UnZipLib", "notifyDone: " + soName);
    }

    private static void releaseLock(FileLock lock, FileChannel channel, RandomAccessFile raf, String soName) {
        logInfo("UnZipLib",">>> releaseLock lock=" + lock + " channel=" + channel + " raf=" + raf + " soName=" + soName);
        // Each step has its own catch, so a failure releasing the lock still lets the channel and
        // the file be closed; closing the channel also releases any lock still held on it.
        if (lock != null) {
            try {
                if (lock.isValid()) {
                    lock.release();
                }
            } catch (Throwable t) {
                logError("UnZipLib", "releaseLock 释放 FileLock 失败: " + soName + " " + t);
            }
        }
        try {
            if (channel != null && channel.isOpen()) {
                channel.close();
            }
        } catch (Throwable t) {
            logError("UnZipLib", "releaseLock 关闭 FileChannel 失败: " + soName + " " + t);
        }
        if (raf != null) {
            try {
                raf.close();
            } catch (Throwable t) {
                logError("UnZipLib", "releaseLock 关闭 RandomAccessFile 失败: " + soName + " " + t);
            }
        }
    }

    /**
     * Unlike notifyDone, this does not wake waiters; extractLibrary's finally does that after
     * extractSo returns.
     */
    private static void setDone(String soName, boolean done) {
        logInfo("UnZipLib",">>> setDone soName=" + soName + " done=" + done);
        final Object lock = locks.get(soName);
        if (lock == null) return;
        synchronized (lock) {
            doneFlags.put(soName, done);
        }
    }

    private static boolean soNeedExtract(Context context, String soName) {
        logInfo("UnZipLib",">>> soNeedExtract context=" + context + " soName=" + soName);
        // The file name here must match the name BeldeLiaInstaller gives the extracted file.
        // Otherwise this check never finds it and every start extracts again.
        File soFile = new File(getSoOutDir(context, soName), soName + ".so");
        // A missing file always means extraction is needed; an existing file is extracted again
        // only when verifySo rejects it against the record named soName plus .json, for example
        // libunet.so against libunet.json.
        if (!soFile.exists()) {
            logInfo("UnZipLib", "soNeedExtract " + soName + " so 文件不存在");
            return true;
        }
        String soPath = soFile.getAbsolutePath();
        boolean verified = BeldeLiaInstaller.verifySo(context, soFile, soName + ".json");
        if (!verified) {
            logWarn("UnZipLib", "soNeedExtract " + soName + " 版本校验失败（可能已更新），重新解压 soPath=" + soPath);
        }
        return !verified;
    }

    /**
     * 在后台线程池中解压所有 so 库（防止重复执行）
     * <p>
     * 线程池大小为 CPU 核心数与 so 数量中的较小值。
     * </p>
     */
    public static void startExtract(Context context) {
        logInfo("UnZipLib",">>> startExtract context=" + context);
        if (!FeatureFlags.soExtractEnabled) return;
        // compareAndSet lets only the first caller through, even when several threads call at
        // once; later calls return immediately without waiting, so code that needs a library must
        // use the wait methods.
        if (!started.compareAndSet(false, true)) {
            logWarn("UnZipLib", "startExtract 已调用过，跳过重复执行");
            return;
        }
        for (String soName : soNames) {
            final Object lock = locks.get(soName);
            synchronized (lock) {
                // Flags are seeded from a check done without the file lock; a library found valid
                // here is still submitted below but returns at extractLibrary's isDone check.
                doneFlags.put(soName, !soNeedExtract(context, soName));
            }
        }
        logInfo("UnZipLib",">>> logExtractStatus");
        logInfo("UnZipLib",">>> isAllDone");
        boolean allDone = true;
        for (String soName : soNames) {
            if (!isDone(soName)) {
                allDone = false;
                break;
            }
        }
        // When everything is already valid, notifyDone still wakes any thread that entered a wait
        // method earlier.
        if (allDone) {
            logInfo("UnZipLib", "startExtract 所有 so 已解压过，跳过");
            for (String soName : soNames) {
                notifyDone(soName);
            }
            return;
        }

        logInfo("UnZipLib", "startExtract 开始后台解压...");

        logInfo("UnZipLib",">>> doExtract context=" + context);
        int cpuCores = Runtime.getRuntime().availableProcessors();
        // The pool size is the smaller of the two values: 8 cores and 17 names give 8 threads,
        // while 4 cores give 4.
        int threadCount = Math.min(cpuCores, soNames.length);

        AtomicInteger threadIndex = new AtomicInteger(0);
        ExecutorService pool = UCExecutors.newFixedThreadPool(
                threadCount,
                new NamedThreadFactory(threadIndex)
        );

        logInfo("UnZipLib", "doExtract 线程池大小: " + threadCount + " (CPU核心数: " + cpuCores + ")");

        // 将每个 so 库的解压任务提交到线程池
        for (final String soName : soNames) {
            // Every name is submitted, valid or not; shutdown below stops new submissions without
            // waiting, so startExtract returns while tasks are still running.
            pool.execute(() -> extractLibrary(soName, context));
        }

        // 提交完成后关闭线程池（不再接受新任务）
        pool.shutdown();
    }

    /**
     * 阻塞等待 libapp 和 libflutter 解压完成
     *
     * @return 始终返回 true
     */
    public static boolean waitLibApp() {
        logInfo("UnZipLib",">>> waitLibApp");
        if (!FeatureFlags.soExtractEnabled) return true;
        logInfo("UnZipLib", "waitLibApp 开始等待");
        long t0 = System.currentTimeMillis();
        // libapp is awaited before libflutter, each with its own 10-second budget, so the total
        // wait can reach about 20 seconds; true is returned even after a timeout.
        waitDone(SO_NAME_APP);
        waitDone(SO_NAME_FLUTTER);
        logInfo("UnZipLib", "waitLibApp 完成 耗时=" + (System.currentTimeMillis() - t0) + "ms");
        return true;
    }

    /**
     * 阻塞等待 libflutter 解压完成
     */
    public static boolean waitLibFlutter() {
        logInfo("UnZipLib", ">>> waitLibFlutter");
        if (!FeatureFlags.soExtractEnabled) return true;
        logInfo("UnZipLib", "waitLibFlutter 开始等待");
        long t0 = System.currentTimeMillis();
        // The result is true in every case, timeout and interrupt included.
        waitDone(SO_NAME_FLUTTER);
        logInfo("UnZipLib", "waitLibFlutter 完成 耗时=" + (System.currentTimeMillis() - t0) + "ms");
        return true;
    }

    /**
     * 等待全部 so 解压完成（libapp 和 libflutter 除外）
     */
    public static boolean waitAllSoExceptLibAppAndLibFlutter() {
        logInfo("UnZipLib",">>> waitAllSoExceptLibAppAndLibFlutter");
        if (!FeatureFlags.soExtractEnabled) return true;
        logInfo("UnZipLib", "waitAllSoExceptLibAppAndLibFlutter 开始等待（除 libapp / libflutter 外所有 so）");
        long t0 = System.currentTimeMillis();
        for (String soName : soNames) {
            // Libraries are awaited one at a time in list order, and each gets a fresh 10-second
            // budget, so with the 15 remaining names the worst case is about 150 seconds.
            if (SO_NAME_APP.equals(soName) || SO_NAME_FLUTTER.equals(soName)) continue;
            waitDone(soName);
        }
        logInfo("UnZipLib", "waitAllSoExceptLibAppAndLibFlutter 完成 耗时=" + (System.currentTimeMillis() - t0) + "ms");
        return true;
    }

    /**
     * 阻塞等待指定 so 库解压完成（最多 10 秒）
     * <p>
     * 收到后台解压线程的 notifyAll 后唤醒。
     * </p>
     */
    private static boolean waitDone(String soName) {
        logInfo("UnZipLib",">>> waitDone soName=" + soName);
        final Object lock = locks.get(soName);
        if (lock == null) {
            logError("UnZipLib", "waitDone 找不到锁: " + soName);
            UnzipSoTraceHelper.reportException("waitDone 找不到锁: " + soName);
            return false;
        }
        synchronized (lock) {
            final long timeoutMs = 10000;
            // The deadline is fixed once, so after a spurious or unrelated wake-up the next wait
            // uses only the time left; for example, woken after 3000 ms without the flag, it waits
            // at most 7000 ms more.
            final long deadline = System.currentTimeMillis() + timeoutMs;
            while (!Boolean.TRUE.equals(doneFlags.get(soName))) {
                long remaining = deadline - System.currentTimeMillis();
                if (remaining <= 0) {
                    logError("UnZipLib", "waitDone 超时（" + timeoutMs + "ms）: " + soName);
                    UnzipSoTraceHelper.reportException("等待解压 so 超时(" + timeoutMs + "ms): " + soName);
                    return false;
                }
                try {
                    lock.wait(remaining);
                } catch (InterruptedException e) {
                    // The interrupt status is restored, so the caller's thread still sees it after
                    // false is returned.
                    Thread.currentThread().interrupt();
                    logError("UnZipLib", "waitDone 被中断: " + soName + " " + e);
                    UnzipSoTraceHelper.reportException("等待解压 so 被中断: " + soName + e.toString());
                    return false;
                }
            }
            return true;
        }
    }
}
