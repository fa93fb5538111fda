/*
 * Extracts the compressed native libraries listed in soNames from APK assets into per-ABI folders
 * under filesDir, and lets startup threads block until each one is ready. init adds both output
 * folders to a class loader's native search path. startExtract then queues one extractSoTimed task
 * on a fixed pool for each library that is not already current. waitAllOtherSo, waitLibFlutter and
 * waitLibApp block on per-library monitors until notifyDone sets the matching flag. Each
 * extraction holds an in-process ReentrantLock, then a cross-process FileLock on <name>.lock,
 * writes into a temporary folder and renames the result into place; replaceSo takes the same locks
 * without waiting.
 */
package com.alrivik.startup;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.system.ErrnoException;
import android.system.Os;
import android.util.Log;

import com.uc.sdk.ulog.ULog;
import com.uc.threadpool.UCExecutors;
import com.alrivik.feature.torravel.TorraVelLoader;
import com.alrivik.feature.flutter.DeferredFlutterJNI;
import com.alrivik.startup.trace.StartupTraceLog;

import app.beldelia.BeldeLiaHelper;
import app.sollalor.NativeLibPathInstaller;
import appconfig.AppConfig;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.FlutterJNI;

import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * APK 内压缩 so 库的解压管理器。
 * <p>
 * 职责：
 * <ul>
 *   <li>管理 16 个压缩 so（libflutter / libapp 等）的 {@link #extractSoTimed 多线程解压}；</li>
 *   <li>解压目标目录：{@code libflutter / libapp} → {@code filesDir/flutter_aot/<abi>}，
 *       其余 so → {@code filesDir/jniLibs/<abi>}；</li>
 *   <li>跨进程互斥：每个 so 独立的跨进程文件锁（{@code <name>.lock}），多个进程不会同时解压同一个 so；</li>
 *   <li>提供 {@link #replaceSo}，用于重新解压并原子替换本地 so；</li>
 *   <li>注册使用 {@link com.alrivik.feature.flutter.DeferredFlutterJNI} 的 FlutterJNI 工厂。</li>
 * </ul>
 * <p>
 * 调用顺序：
 * <ol>
 *   <li>{@link #init(Application)} — 确保输出目录存在并加入 native 库搜索路径；</li>
 *   <li>{@link #startExtract(Context)} — 启动线程池，后台解压所有压缩 so；</li>
 *   <li>{@link #waitAllOtherSo()} — 等待除 libapp/libflutter 外的 so 就绪；</li>
 *   <li>{@link #waitLibFlutter()} — 等待 libflutter.so 就绪（同步阻塞）。</li>
 * </ol>
 */
public class DialogDismissTask {

    /**
     * Shared log tag for every message written through logInfo, logWarn and logError.
     */
    private static final String TAG = "UnZipLib";


    /**
     * 需要解压的压缩 so 列表。
     */
    private static final String[] soNames = {
        "libunet",
        "libunet_plugin",
        "libnearby_nstackx",
        "libmarsulog",
        "libcrashsdk",
        "libdatawings",
        "libturbojpeg",
        "libgpuimage",
        "libdecode100250",
        "libuncommon_ocr",
        "libucffavc",
        "libqstream",
        "libandroidlame",
        "libquaramera",
        "libflutter",
        "libapp",
    };

    /** 存储已就绪 so 的本地文件。 */
    private static final Map<String, File> soFiles = Collections.synchronizedMap(new HashMap<String, File>());
    /** 每个 so 独立的等待 monitor，用于跨线程通知解压完成。 */
    private static final Map<String, Object> waitMonitors = new ConcurrentHashMap<>();
    /** 每个 so 解压完成标志，配合 waitMonitors 防止漏通知。 */
    private static final Map<String, Boolean> doneFlags = new ConcurrentHashMap<>();

    /** 保证 startExtract 只被调用一次。 */
    private static final AtomicBoolean started = new AtomicBoolean(false);

    /**
     * 每个 so 的进程内解压互斥锁，防止同一 so 被并发重复解压。
     */
    private static final Map<String, ReentrantLock> soLocks = new ConcurrentHashMap<>();

    /** 静态初始化：将每个 so 的 monitor、完成标志和互斥锁都先创建好。 */
    static {
        // Fills all three maps once for the 16 known names, so later lookups by a listed name
        // never return null. A name outside soNames has no monitor, flag or lock.
        for (String soName : soNames) {
            // After this block the maps gain no new keys; only the Boolean values in doneFlags
            // change, from FALSE to TRUE in notifyDone.
            waitMonitors.put(soName, new Object());
            doneFlags.put(soName, Boolean.FALSE);
            soLocks.put(soName, new ReentrantLock());
        }
    }

    /**
     * 解压单个 so 的入口（在后台线程池中执行）。
     * <p>
     * 解压完成后（无论成功失败）都会调用 {@link #notifyDone} 通知等待方。
     * 解压耗时会通过 ULog 记录。
     *
     * @param soName so 文件名（不含扩展名），如 {@code "libflutter"}
     * @param context 用于获取文件输出路径和读取 assets
     */
    public static void extractSoTimed(String soName, Context context) {
        // Wall-clock start time, used only for the cost figure logged in the finally block.
        long t = System.currentTimeMillis();
        try {
            logInfo(TAG, ">>> setThreadPriority");
            // Raises both the Java thread priority and the Android scheduling priority of this
            // pool thread, so extraction competes well with other startup work.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
            logInfo(TAG, "doExtract 开始: " + soName);
            extractSoFiles(context, soName);

        } finally {
            // Runs in finally, so waiters are woken even when extraction failed or reused nothing.
            // "Done" therefore means "attempt finished", not "file present"; waitLibFlutter checks
            // soFiles separately for that reason.
            notifyDone(soName);
            long cost = System.currentTimeMillis() - t;
            logInfo(TAG, "doExtract 结束: " + soName + " 耗时=" + cost + "ms");
        }
    }

    /**
     * 递归删除指定路径的文件或目录。
     */
    private static void deleteRecursively(File file) {
        // Depth-first: children are deleted before their parent, because File.delete fails on a
        // non-empty directory. A failed delete is only logged, and the walk goes on.
        logInfo(TAG, ">>> cleanDir dir=" + file);
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error, so that case just skips the children.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        if (!file.delete()) {
            logWarn(TAG, "cleanDir 删除失败: " + file.getAbsolutePath());
        }
    }

    /**
     * 确保目录存在，不存在则创建。
     */
    private static void ensureDir(File dir) {
        // A failed mkdirs is reported, not thrown. A later write into the missing folder then
        // fails, and that caller reports it.
        logInfo(TAG, ">>> ensureDir dir=" + dir);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                String msg = "创建目录失败: " + dir.getAbsolutePath();
                StartupTraceLog.report(msg);
            }
        }
    }

    /**
     * 解压目标 so：清理并创建临时目录 → 解压到临时目录 → Os.rename 移动到目标目录。
     * 任意步骤异常都不会向上抛出，只记录日志并通过 StartupTraceLog 上报。
     *
     * @param context 用于读取 assets、获取输出路径
     * @param soName so 文件名（不含扩展名），如 {@code "libflutter"}
     */
    private static void extractSoFiles(Context context, String soName) {
        // Two locks are taken in a fixed order: the ReentrantLock for this name, then the
        // FileLock. A java.nio FileLock is held for the whole process, and a second overlapping
        // lock from the same process throws instead of waiting. So threads of this process must be
        // serialised first, and only one of them competes with other processes.
        logInfo(TAG, ">>> extractSo context=" + context + " soName=" + soName);
        File lockFile = getSoLockFile(context, soName);
        ReentrantLock jvmLock = soLocks.get(soName);
        jvmLock.lock();
        RandomAccessFile raf = null;
        FileChannel channel = null;
        FileLock fileLock = null;
        File tmpDir = null;
        try {
            // The lock file's folder and file are created on first use. createNewFile returning
            // false, because another process won the race, is harmless since the file then exists.
            if (!lockFile.exists()) {
                lockFile.getParentFile().mkdirs();
                lockFile.createNewFile();
            }
            raf = new RandomAccessFile(lockFile, "rw");
            channel = raf.getChannel();
            // 阻塞等待跨进程文件锁（其他进程正在解压时会在此等待）
            fileLock = channel.lock();

            // Checked only after the file lock is held, so a process that waited here while
            // another finished the extraction finds the current file and reuses it instead of
            // extracting again.
            if (!soNeedExtract(context, soName)) {
                // On reuse only libflutter is recorded in soFiles, because waitLibFlutter is the
                // one caller that reads it; other reused libraries are signalled through
                // notifyDone alone.
                if ("libflutter".equals(soName)) {
                    File flutterSoDir = getSoOutDir(context, soName);
                    String flutterSoFileName = soName + ".so";
                    soFiles.put(soName, new File(flutterSoDir, flutterSoFileName));
                }
                logInfo(TAG, "extractSo 复用已校验文件: " + soName);
                return;
            }

            logInfo(TAG, "extractSo 开始解压: " + soName);
            long t = System.currentTimeMillis();

            File targetDir = getSoOutDir(context, soName);
            ensureDir(targetDir);

            // The random UUID gives every attempt its own temporary folder, so a leftover folder
            // from an interrupted run is never written into. Placing it inside targetDir keeps
            // source and destination on one filesystem, which rename requires.
            String tmpDirName = ".unzipping_" + soName + "_" + UUID.randomUUID();
            tmpDir = new File(targetDir, tmpDirName);
            deleteRecursively(tmpDir);
            ensureDir(tmpDir);
            // The last argument is false here and true in replaceSo. The returned file is expected
            // to lie inside tmpDir.
            File soFile = BeldeLiaHelper.extractSo(context, soName, tmpDir, false);
            if (soFile.exists()) {
                final String soFileName = soFile.getName();
                File destSo = new File(targetDir, soFileName);
                try {
                    // rename(2) replaces an existing destination in one step, so a loader never
                    // sees a half-written libX.so at the final path.
                    Os.rename(soFile.getAbsolutePath(), destSo.getAbsolutePath());

                } catch (ErrnoException ee) {
                    // Collects errno, both paths, their existence, the source length (-1 when
                    // missing) and free space into one message, because the rename failure has no
                    // other context. The method then returns without touching soFiles.
                    String diag = "extractSo Os.rename 失败"
                            + " errno=" + ee.errno
                            + " msg=" + ee.getMessage()
                            + " src=" + soFile.getAbsolutePath()
                            + " srcExists=" + soFile.exists()
                            + " srcLen=" + (soFile.exists() ? soFile.length() : -1)
                            + " dst=" + destSo.getAbsolutePath()
                            + " dstExists=" + destSo.exists()
                            + " dstParentExists=" + destSo.getParentFile().exists()
                            + " outDirFreeSpace=" + targetDir.getFreeSpace();
                    logError(TAG, diag);
                    StartupTraceLog.report(diag);
                    return;
                }
                // Called after the rename so it sees the final file, and before soFiles is updated
                // so waiters only see a path once that call has finished.
                BeldeLiaHelper.updateRecordLastModified(context, destSo, soName);
                soFiles.put(soName, destSo);
                long cost = System.currentTimeMillis() - t;
                logInfo(TAG, "extractSo 解压成功: " + soName + " 耗时=" + cost + "ms 路径=" + destSo.getAbsolutePath());
            } else {
                logError(TAG, "extractSo 解压失败（soFile 为空或不存在）: " + soName);
            }
        } catch (Throwable e) {
            // Every failure, including runtime errors from the helper, ends here. None is thrown
            // to extractSoTimed, which still calls notifyDone.
            logError(TAG, "extractSo 异常: " + soName + " " + e);
            StartupTraceLog.report("so 文件解压异常" + e.toString());
        } finally {
            // Temporary files are removed first. The nested finally still releases both locks if
            // that removal throws.
            try {
                if (tmpDir != null) {
                    deleteRecursively(tmpDir);
                }
            } finally {
                // The file lock is released before the in-process lock, so the next thread of this
                // process that gets jvmLock can take the file lock straight away.
                releaseLock(fileLock, channel, raf, soName);
                jvmLock.unlock();
            }
        }
    }

    /**
     * 重新从 APK assets 中解压指定 so，并以原子方式覆盖本地文件。
     * <p>
     * 获取跨进程文件锁（{@code tryLock}）写入新文件，替换成功后返回 so 本地路径；
     * 若 so 正在被本进程或其他进程解压，抛出 {@link IOException}。
     *
     * @param context 用于读取 assets 资源
     * @param soName  目标 so 名称
     * @return 重新解压后的目标 so 文件
     */
    public static File replaceSo(Context context, String soName) throws IOException {
        // Also rejects names outside soNames, which keeps the soLocks lookup below non-null.
        if (!hasCompressedSo(context, soName)) {
            throw new IOException("当前安装包没有对应的压缩 SO: " + soName);
        }

        // Unlike extractSoFiles this never waits. tryLock fails at once if a pool thread of this
        // process is extracting the same library.
        ReentrantLock jvmLock = soLocks.get(soName);
        // 已有解压线程在运行时放弃本次恢复
        if (!jvmLock.tryLock()) {
            throw new IOException("SO 正在解压，跳过本次恢复: " + soName);
        }
        File tmpDir = null;
        try {
            File lockFile = getSoLockFile(context, soName);
            // channel.tryLock returns null, without blocking, when another process holds the lock.
            // Try-with-resources skips a null resource and closes the others in reverse order.
            try (RandomAccessFile raf = new RandomAccessFile(lockFile, "rw");
                 FileChannel channel = raf.getChannel();
                 FileLock fileLock = channel.tryLock()) {
                if (fileLock == null) {
                    // 其他进程正在写，不做覆盖
                    throw new IOException("其他进程正在解压 SO，跳过本次恢复: " + soName);
                }
                File targetDir = getSoOutDir(context, soName);
                final String soFileName = soName + ".so";
                final File destSo = new File(targetDir, soFileName);

                // Runs against the current destination before it is overwritten.
                BeldeLiaHelper.diagnoseSo(context, destSo, soName);

                final String tmpDirName = ".unzipping_" + soName + "_" + UUID.randomUUID();
                tmpDir = new File(targetDir, tmpDirName);
                // The result of extractSo is renamed over destSo. Its ErrnoException becomes an
                // IOException with the cause kept; other exceptions from these calls propagate
                // unchanged.
                File newSoFile = BeldeLiaHelper.extractSo(context, soName, tmpDir, true);
                Os.rename(newSoFile.getAbsolutePath(), destSo.getAbsolutePath());
                BeldeLiaHelper.updateRecordLastModified(context, destSo, soName);
                soFiles.put(soName, destSo);
                // Wakes any thread still blocked in waitDone for this name, since the new file is
                // now recorded in soFiles.
                notifyDone(soName);
                return destSo;
            } catch (ErrnoException ee) {
                throw new IOException("替换 SO 失败: " + soName, ee);
            }
        } finally {
            try {
                // tmpDir is null if the exception came before it was set; deleteRecursively
                // returns early on null.
                deleteRecursively(tmpDir);
            } finally {
                jvmLock.unlock();
            }
        }
    }

    /**
     * 获取 so 的跨进程锁文件。所有进程共享同一锁文件，保证解压互斥。
     */
    private static File getSoLockFile(Context context, String soName) {
        logInfo(TAG, ">>> getSoLockFile context=" + context + " soName=" + soName);
        // The lock file sits directly in filesDir, outside the output folders, so deleting or
        // replacing output files never removes the lock every process opens.
        return new File(context.getFilesDir(), soName + ".lock");
    }

    /**
     * 获取 so 输出目录。
     * <p>
     * {@code libflutter/libapp} → {@code filesDir/flutter_aot/<abi>}；
     * 其余 so → {@code filesDir/jniLibs/<abi>}。
     *
     * @param context 用于获取 filesDir 绝对路径
     * @param soName  so 文件名（不含扩展名）
     * @return 对应 ABI 的输出目录
     */
    private static File getSoOutDir(Context context, String soName) {
        logInfo(TAG, ">>> getSoOutDir context=" + context + " soName=" + soName);
        // The folder layout here must match the one built in init, or extracted files would land
        // outside the registered search paths.
        String abi = getPrimaryAbi();
        // For example, on a device whose first ABI is arm64-v8a, libapp maps to
        // filesDir/flutter_aot/arm64-v8a and libunet to filesDir/jniLibs/arm64-v8a.
        if ("libflutter".equals(soName) || "libapp".equals(soName)) {
            return new File(context.getFilesDir(), "flutter_aot/" + abi);
        }
        return new File(context.getFilesDir(), "jniLibs/" + abi);
    }

    /**
     * 获取设备首选 ABI，取不到时降级为 armeabi-v7a。
     */
    private static String getPrimaryAbi() {
        logInfo(TAG, ">>> getPrimaryAbi");
        // SUPPORTED_ABIS is ordered by preference, so element 0 is the ABI the system tries first.
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis != null && abis.length > 0) {
            return abis[0];
        }
        logWarn(TAG, "Build.SUPPORTED_ABIS 为空，降级为 armeabi-v7a");
        return "armeabi-v7a";
    }

    /**
     * 初始化 so 输出目录并加入 native 库搜索路径。
     * <p>
     * 目录创建和路径注册都是幂等的；
     * 解压互斥由 {@link #extractSoFiles} 中 {@code RandomAccessFile + FileLock} 的跨进程文件锁保证。
     *
     * @param context Application Context
     */
    public static void init(final Application context) throws IOException {
        logInfo(TAG, ">>> init context=" + context);
        // When the feature flag is off, no folder is created and no search path is changed; the
        // public methods below also return early on this flag.
        if (!AppConfig.COMPRESSED_SO_ENABLED) {
            return;
        }
        String abi = getPrimaryAbi();
        logInfo(TAG, "init abi=" + abi);
        // Builds the same two paths that getSoOutDir returns for libflutter/libapp and for every
        // other name.
        File flutterSoDir = new File(context.getFilesDir(), "flutter_aot/" + abi);
        File jniLibDir = new File(context.getFilesDir(), "jniLibs/" + abi);
        ensureDir(flutterSoDir);
        ensureDir(jniLibDir);
        // 将输出目录加入 native 库搜索路径
        installLibraryPath(flutterSoDir);
        installLibraryPath(jniLibDir);
        logInfo(TAG, "init 完成 flutterOutDir=" + flutterSoDir.getAbsolutePath()
                + " jniOutDir=" + jniLibDir.getAbsolutePath());
    }

    /**
     * 将 so 输出目录加入 {@link TorraVelLoader} 所在 ClassLoader 的 native 库搜索路径。
     *
     * @param dir so 输出目录
     */
    private static void installLibraryPath(File dir) {
        logInfo(TAG, ">>> installLibraryPath dir=" + dir);
        try {
            // Failures are reported, not thrown, so startup goes on even if the folder could not
            // be added.
            NativeLibPathInstaller.install(TorraVelLoader.class.getClassLoader(), dir);
        } catch (Throwable e) {
            logError(TAG, "installLibraryPath 失败: " + dir.getAbsolutePath() + " " + e);
            StartupTraceLog.report("installLibraryPath 失败: " + dir.getAbsolutePath() + e.toString());
        }
    }

    /**
     * 检测 APK 内指定 so 的压缩包和 json 是否存在。
     * <p>
     * 检查两个文件是否同时可读：
     *     {@code <soName>.zip} - so 压缩包；
     *     {@code <soName>.json} - so 版本校验文件。
     * 两者任一缺失则视为不存在。
     */
    public static boolean hasCompressedSo(Context context, String soName) {
        // soLocks doubles as the set of known names, so only the 16 listed libraries can pass.
        if (!AppConfig.COMPRESSED_SO_ENABLED || !soLocks.containsKey(soName)) {
            return false;
        }
        try {
            // The empty try bodies only test that each asset can be opened, then close it at once.
            // A missing .zip or .json raises IOException, which returns false.
            try (InputStream soIn = context.getAssets().open(soName + ".zip")) {
            }
            try (InputStream jsonIn = context.getAssets().open(soName + ".json")) {
            }
            return true;
        } catch (IOException ignored) {
            return false;
        }
    }

    /**
     * 判断 so 是否需要解压：本地 so 不存在，或与 {@code <soName>.json} 校验不一致时需要解压。
     */
    private static boolean soNeedExtract(Context context, String soName) {
        logInfo(TAG, ">>> soNeedExtract context=" + context + " soName=" + soName);
        // Same location that extractSoFiles renames into: <outDir>/<soName>.so.
        File soFile = new File(getSoOutDir(context, soName), soName + ".so");
        if (!soFile.exists()) {
            logInfo(TAG, "soNeedExtract " + soName + " so 文件不存在");
            return true;
        }
        // Delegates the content check to the helper, using the asset name <soName>.json.
        if (!BeldeLiaHelper.isSoUpToDate(context, soFile, soName + ".json")) {
            logWarn(TAG, "soNeedExtract " + soName + " 版本校验失败（可能已更新），重新解压 soPath=" + soFile.getAbsolutePath());
            return true;
        }
        return false;
    }

    /**
     * 注册 FlutterJNI 工厂，并在后台线程池中多线程解压所有压缩 so。
     * 整个方法只会执行一次，多次调用直接返回。
     *
     * @param context Application Context
     */
    public static void startExtract(Context context) {
        logInfo(TAG, ">>> startExtract context=" + context);
        if (!AppConfig.COMPRESSED_SO_ENABLED) {
            return;
        }
        // compareAndSet lets exactly one caller, on any thread, go past this point; later calls
        // return without starting a second pool.
        if (!started.compareAndSet(false, true)) {
            logWarn(TAG, "startExtract 已调用过，跳过重复执行");
            return;
        }

        // Registration runs before any extraction task is queued. A RuntimeException or
        // LinkageError here is logged and extraction still goes ahead.
        try {
            // 让Flutter引擎创建 FlutterJNI 时使用 DeferredFlutterJNI，而不是默认的 FlutterJNI
            FlutterInjector.setInstance(
                    new FlutterInjector.Builder()
                            .setFlutterJNIFactory(
                                    new FlutterJNI.Factory() {
                                        @Override
                                        public FlutterJNI provideFlutterJNI() {
                                            return new DeferredFlutterJNI();
                                        }
                                    }
                            )
                            .build()
            );
        } catch (RuntimeException | LinkageError e) {
            // CancellationException is a RuntimeException and would otherwise be caught by the
            // multi-catch, so it is rethrown instead of logged.
            if (e instanceof CancellationException) {
                throw (CancellationException) e;
            }
            ULog.e(TAG, "Flutter SO 恢复入口注册失败", e);
        }

        logInfo(TAG, "startExtract 开始后台解压...");
        logInfo(TAG, ">>> doExtract context=" + context);

        // 按 CPU 核心数创建合适大小的线程池
        int cpuCount = Runtime.getRuntime().availableProcessors();
        // 线程数 = min(CPU核心数, 16)
        int poolSize = Math.min(cpuCount, 16);
        // Shared counter handed to the thread factory for this one pool.
        AtomicInteger unzipThreadIndex = new AtomicInteger(0);
        // Pool size is min(cores, 16). With 8 cores, 8 threads serve up to 16 tasks; with 32 cores
        // the limit of 16 applies, one thread per library.
        ExecutorService executor = UCExecutors.newFixedThreadPool(poolSize, new NamedThreadFactory(unzipThreadIndex));
        logInfo(TAG, "doExtract 线程池大小: " + poolSize + " (CPU核心数: " + cpuCount + ")");

        try {
            // libflutter is queued first and without a local check, so it heads the queue and its
            // up-to-date test runs on a pool thread. It is skipped only if already marked done,
            // for example by replaceSo.
            if (!isDone("libflutter")) {
                executor.execute(() -> {
                    DialogDismissTask.extractSoTimed("libflutter", context);
                });
            }

            // First pass, on the calling thread: every library already current is marked done
            // before any task for it exists, so waiters for it return at once.
            for (String lib : soNames) {
                // 跳过已单独提交的 libflutter
                if ("libflutter".equals(lib)) {
                    continue;
                }
                // 本地已是最新版本，直接标记完成，避免重复提交无用任务
                if (!soNeedExtract(context, lib)) {
                    notifyDone(lib);
                }
            }

            logInfo(TAG, ">>> logExtractStatus");
            // Second pass: libapp and every other library not marked done get a task. The
            // enhanced-for variable is effectively final, so each lambda captures its own name.
            for (String lib : soNames) {
                // 排除 libflutter
                if ("libflutter".equals(lib)) {
                    continue;
                }
                // 仅在之前未完成时提交解压任务
                if (!isDone(lib)) {
                    executor.execute(() -> {
                        DialogDismissTask.extractSoTimed(lib, context);
                    });
                }
            }
        } finally {
            // shutdown stops new submissions but lets every queued task run to the end; the pool
            // threads then exit.
            executor.shutdown();
        }
    }

    /**
     * 阻塞等待除 libapp 和 libflutter 之外的所有 so 解压完成（最多 10 秒/个），
     * 超时不会抛出异常。
     *
     * @return {@code true} 表示等待流程执行完毕
     */
    public static boolean waitAllOtherSo() {
        logInfo(TAG, ">>> waitAllSoExceptLibAppAndLibFlutter");
        if (!AppConfig.COMPRESSED_SO_ENABLED) {
            return true;
        }
        logInfo(TAG, "waitAllSoExceptLibAppAndLibFlutter 开始等待（除 libapp / libflutter 外所有 so）");

        long t = System.currentTimeMillis();

        // The 14 libraries are waited on one after another, each with its own 10-second limit
        // counted from that call, so the worst case is about 140 seconds. A library that finished
        // while an earlier one was awaited costs nothing.
        for (String soName : soNames) {
            // 跳过 libapp 和 libflutter
            if ("libapp".equals(soName) || "libflutter".equals(soName)) {
                continue;
            }
            waitDone(soName);
        }

        long cost = System.currentTimeMillis() - t;
        logInfo(TAG, "waitAllSoExceptLibAppAndLibFlutter 完成 耗时=" + cost + "ms");
        // Always true; a timeout or interrupt shows only in the log and the report from waitDone.
        return true;
    }

    /**
     * 等待指定 so 解压完成，最多等待 10 秒；之前已完成时直接返回。
     *
     * @param soName 目标 so 名称
     * @return 完成时返回 {@code null}；找不到锁、超时或被中断时返回错误信息
     */
    private static String waitDone(String soName) {
        logInfo(TAG, ">>> waitDone soName=" + soName);

        // Only names outside soNames have no monitor, so this branch only fires for an unknown
        // name.
        Object monitor = waitMonitors.get(soName);
        if (monitor == null) {
            String msg = "waitDone 找不到锁: " + soName;
            logError(TAG, msg);
            StartupTraceLog.report(msg);
            return msg;
        }

        // The flag is checked and waited on under the same monitor that notifyDone holds while
        // setting it, so a notify between the check and the wait cannot be lost.
        synchronized (monitor) {
            long timeoutMillis = 10_000L;
            // uptimeMillis is used for the deadline because it does not jump when the wall clock
            // is changed.
            long deadline = SystemClock.uptimeMillis() + timeoutMillis;
            // Looping on the flag also handles spurious wakeups. If woken at 4,000 ms with the
            // flag still false, the next wait is for the remaining 6,000 ms, not a fresh 10
            // seconds.
            while (!Boolean.TRUE.equals(doneFlags.get(soName))) {
                long remainMs = deadline - SystemClock.uptimeMillis();
                if (remainMs <= 0) {
                    String msg = "等待解压 so 超时(" + timeoutMillis + "ms): " + soName + ".so";
                    logError(TAG, msg);
                    StartupTraceLog.report(msg);
                    return msg;
                }
                try {
                    monitor.wait(remainMs);
                } catch (InterruptedException e) {
                    // Restores the interrupt status that wait cleared, so the caller can still see
                    // the interruption after the message is returned.
                    Thread.currentThread().interrupt();
                    String msg = "等待解压 so 被中断: " + soName + ".so " + e;
                    logError(TAG, msg);
                    StartupTraceLog.report(msg);
                    return msg;
                }
            }
        }
        return null;
    }

    /**
     * 阻塞等待 libflutter.so 解压完成。
     *
     * @throws IllegalStateException libflutter.so 超时或不可用时抛出
     */
    public static boolean waitLibFlutter() {
        if (!AppConfig.COMPRESSED_SO_ENABLED) {
            return true;
        }
        // Fast path: if libflutter has already been recorded, by reuse or extraction, no waiting
        // happens.
        if (!soFiles.containsKey("libflutter")) {
            logInfo(TAG, "waitLibFlutter 开始等待");
            long t = SystemClock.uptimeMillis();
            String errMsg = waitDone("libflutter");
            if (errMsg != null) {
                throw new IllegalStateException(errMsg);
            }
            // Woken but still not recorded means the attempt ended without a file: a failed
            // rename, a missing result or an exception inside extractSoFiles.
            if (!soFiles.containsKey("libflutter")) {
                logError(TAG, "libflutter.so 校验或重解压失败");
                StartupTraceLog.report("libflutter.so 校验或重解压失败");
                throw new IllegalStateException("libflutter.so 校验或重解压失败");
            }
            long cost = SystemClock.uptimeMillis() - t;
            logInfo(TAG, "waitLibFlutter 完成 耗时=" + cost + "ms");
        }
        return true;
    }

    /**
     * Waits for libapp and then libflutter, each up to 10 seconds. The messages from waitDone are
     * not checked, so this returns true even after a timeout and never reads soFiles.
     */
    public static boolean waitLibApp() {
        logInfo(TAG, ">>> waitLibApp");
        if (!AppConfig.COMPRESSED_SO_ENABLED) {
            return true;
        }

        logInfo(TAG, "waitLibApp 开始等待");
        long t = System.currentTimeMillis();
        // 等待 libapp.so
        waitDone("libapp");
        // 等待 libflutter.so
        waitDone("libflutter");
        long cost = System.currentTimeMillis() - t;
        logInfo(TAG, "waitLibApp 完成 耗时=" + cost + "ms");
        return true;
    }

    /**
     * 标记指定 so 解压完成，唤醒所有阻塞在 {@link #waitDone(String)} 的线程。
     *
     * @param soName 完成解压的 so 名称
     */
    private static void notifyDone(String soName) {
        logInfo(TAG, ">>> notifyDone soName=" + soName);
        // An unknown name is only logged; there is no flag to set.
        Object monitor = waitMonitors.get(soName);
        if (monitor == null) {
            logWarn(TAG, "notifyDone 找不到锁: " + soName);
            return;
        }
        synchronized (monitor) {
            // The flag is written before notifyAll and under the monitor, so every woken waiter
            // reads TRUE when it rechecks. Nothing shown sets it back to FALSE.
            doneFlags.put(soName, Boolean.TRUE);
            monitor.notifyAll();
        }
        logInfo(TAG, "notifyDone: " + soName);
    }

    /** 查询指定 so 是否已解压完成。 */
    private static boolean isDone(String soName) {
        logInfo(TAG, ">>> isDone soName=" + soName);
        // Reads the flag under the monitor, like waitDone; unknown names count as not done.
        Object monitor = waitMonitors.get(soName);
        if (monitor == null) {
            return false;
        }
        synchronized (monitor) {
            return Boolean.TRUE.equals(doneFlags.get(soName));
        }
    }

    /**
     * 释放解压所持有的跨进程文件锁和文件句柄，释放顺序：FileLock → FileChannel → RandomAccessFile。
     */
    private static void releaseLock(FileLock fileLock, FileChannel channel, RandomAccessFile raf,
            String soName) {
        logInfo(TAG, ">>> releaseLock lock=" + fileLock + " channel=" + channel + " raf=" + raf + " soName="
                + soName);
        // Each step has its own try, so a failure to release the lock does not stop the channel
        // and file from being closed. An already invalid lock is not released again.
        if (fileLock != null) {
            try {
                if (fileLock.isValid()) {
                    fileLock.release();
                }
            } catch (Throwable e) {
                logError(TAG, "releaseLock 释放 FileLock 失败: " + soName + " " + e);
            }
        }
        try {
            if (channel != null && channel.isOpen()) {
                channel.close();
            }
        } catch (Throwable e) {
            logError(TAG, "releaseLock 关闭 FileChannel 失败: " + soName + " " + e);
        }
        if (raf != null) {
            try {
                raf.close();
            } catch (Throwable e) {
                logError(TAG, "releaseLock 关闭 RandomAccessFile 失败: " + soName + " " + e);
            }
        }
    }

    /**
     * All three helpers write to the Android log at error priority with a level letter and the
     * thread name, and to ULog at the matching level; pool threads can be told apart by the name
     * their factory assigns.
     */
    private static void logInfo(String tag, String msg) {
        Log.e(tag, "[I][" + Thread.currentThread().getName() + "] " + msg);
        ULog.i(tag, msg);
    }

    private static void logWarn(String tag, String msg) {
        Log.e(tag, "[W][" + Thread.currentThread().getName() + "] " + msg);
        ULog.w(tag, msg);
    }

    private static void logError(String tag, String msg) {
        Log.e(tag, "[E][" + Thread.currentThread().getName() + "] " + msg);
        ULog.e(tag, msg);
    }
}
