/*
 * Sets up the log library once, wires it into FeedbackReporter with an upload observer and an
 * extra-file provider, and gates the other operations on that setup. init builds and registers the
 * log instance, runs configure, sets initialized, then posts PendingTaskRunner to the UI thread.
 * That drains the tasks runWhenReady queued before setup finished. flush, sendLog, uploadNow and
 * updateDeviceId return quietly until init has completed, and flush, sendLog, uploadNow and init
 * log and swallow exceptions. The initialized flag is read and written only under the class lock.
 */
package ulog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.b_2;
import com.alrivik.FeatureFlags;
import com.alrivik.business.stat.StatUtils;
import com.alrivik.config.PathConfig;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.config.SoftInfo;
import com.alrivik.webcore.EfsReporterHolder;
import com.ucweb.common.util.thread.ThreadManager;
import com.rallevo.uploader.client.UploadParams;

import feedback.FeedbackReporter;
import logging.Logger2;
import upload.UploadObserver;
import uploadfile.ExtraFileProvider;
import uploadfile.UploadFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UlogManager {
    private static boolean initialized;
    private static UploadObserver uploader;

    /**
     * Not synchronized. runWhenReady adds either directly when ThreadManager.isMainThread() holds or through
     * ThreadManager.post(ThreadManager.THREAD_UI, ...), the same call init uses to schedule the drain; a task posted so that
     * finds init done runs at once instead.
     */
    private static List<Runnable> pendingTasks = new ArrayList<>();

    /**
     * Runs tasks in insertion order, then clears the list. If a task throws, the clear is skipped.
     * A task that calls runWhenReady from the drain init posts runs at once, because the flag is
     * already set, so the list is not changed during iteration.
     */
    public static void runPendingTasks(){
        for (Runnable task : pendingTasks) {
            task.run();
        }
        pendingTasks.clear();
    }

    public static void flush() {
        try {
            if (!isInitialized()) {
                return;
            }
            b_2.k().b();
        } catch (Exception e) {
            Logger2.logError("", e);
            return;
        }
    }

    /**
     * Class-synchronized, so concurrent callers cannot build two instances. A failure before the
     * flag is set leaves it false, so a later call starts again.
     */
    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        try {
            b_2.b_3 builder = new b_2.b_3(context);
            // The builder receives, in order, the debug-or-dev-release flag, false, 5L * 1024 *
            // 1024 = 5,242,880 (the L keeps this in long arithmetic), true, and the absolute path
            // of a "ulog" directory under the private files path.
            builder.b(FeatureFlags.DEBUG || ReleaseConfig.isDevRelease());
            builder.e(false);
            builder.f(5L * 1024 * 1024);
            builder.c(true);
            String root = PathConfig.getPrivateFilesPath();
            builder.d(new File(root, "ulog").getAbsolutePath());
            b_2 instance = builder.a();
            // The built instance goes to b_2.g before configure, which also hands it to
            // FeedbackReporter as its logger.
            b_2.g(instance);
            configure(context, instance);
            initialized = true;
            // Posted only after initialized is set. Tasks queued before now then run once, and any
            // runWhenReady call from here on runs its task directly.
            ThreadManager.post(ThreadManager.THREAD_UI, new PendingTaskRunner());
        } catch (Exception e) {
            Logger2.logError("", e);
            return;
        }
    }

    /**
     * Builds the FeedbackReporter config from app and device info, with ch and bid as common
     * parameters kept in insertion order by the LinkedHashMap. It then chooses the upload observer
     * and registers an extra-file provider.
     */
    private static void configure(Context context, b_2 logManager) {
        Map<String, String> commonParams = new LinkedHashMap<>();
        commonParams.put("ch", SoftInfo.getCh());
        commonParams.put("bid", SoftInfo.getBid());
        FeedbackReporter.ConfigBuilder config = new FeedbackReporter.ConfigBuilder(context);
        config.setProductName("<APP_ID>");
        config.setVersionName(SoftInfo.getVersionName());
        config.setBuildSeq(SoftInfo.getBuildSeq());
        config.setDeviceId(StatUtils.getDeviceId());
        config.setBizType("feedback");
        config.setAppId("<APP_ID>");
        config.setAppSecret("<APP_SECRET>");
        config.setUploadUrl("http://crash-upload.example/api/v1/crash/upload");
        config.setLogger(logManager);
        config.setSubVersion(SoftInfo.getSubVersion());
        config.setCommonParams(commonParams);
        FeedbackReporter.init(config.build());

        // UlogUploadReporter is chosen only when this switch reads "1" (also the default argument
        // passed) and EfsReporterHolder has a reporter. Otherwise the anonymous observer below is
        // used.
        String sentryEnabled = CMSService.getInstance().getParamConfig("enable_wpk_ulog_sentry", "1");
        if ("1".equals(sentryEnabled) && EfsReporterHolder.getReporter() != null) {
            uploader = new UlogUploadReporter(EfsReporterHolder.getReporter(), false);
        } else {
            // The fallback observer sends nothing to the message bus, unlike UlogUploadReporter.
            uploader = new UploadObserver() {
                @Override
                public void onUploadTriggered(String ulogFilename, String subBizName, String mockSuccessReason) {
                }

                @Override
                public void onUploadStart(String ulogFilename, String subBizName, Map<String, String> map) {
                }

                @Override
                public void onUploadFailed(File zipFile, String ulogFilename, String subBizName, int httpStatusCode, Map<String, String> extraInfo) {
                    String.format(Locale.CHINA, "upload fail (%d) %s ", httpStatusCode, zipFile != null ? zipFile.getAbsolutePath() : null);
                    Log.getStackTraceString(new Throwable());
                }

                @Override
                public void onUploadCanceled(String ulogFilename, String subBizName, String mockSuccessReason, String canceledReason) {
                }

                @Override
                public void onLogNotFound(String ulogFilename, String subBizName, Map<String, String> extraInfo) {
                }

                @Override
                public void onUploadSuccess(File zipFile, String ulogFilename, String subBizName, Map<String, String> extraInfo) {
                    if (zipFile != null) {
                        zipFile.getAbsolutePath();
                    }
                }

                @Override
                public void onUploadEvent(String ulogFilename, String subBizName, Map<String, String> map) {
                }
            };
        }
        // The static uploader field keeps a reference to the same observer that is set here.
        FeedbackReporter.getInstance().setUploadObserver(uploader);
        // Attaches the btrace archive to uploads triggered with "btrace_upload".
        FeedbackReporter.getInstance().addExtraFileProvider(new ExtraFileProvider() {
            @Override
            public List<UploadFile> getExtraFiles(UploadParams uploadParams) {
                // Returns an empty list unless the upload's extras are non-empty and w_triggerid
                // equals "btrace_upload". TextUtils.equals accepts null, so a missing key simply
                // fails the match.
                List<UploadFile> files = new ArrayList<>();
                Map<String, String> extras = uploadParams.extras;
                if (extras != null && extras.size() > 0) {
                    if (TextUtils.equals("btrace_upload", uploadParams.extras.get("w_triggerid"))) {
                        String btraceZip = null;
                        if (TextUtils.isEmpty(btraceZip)) {
                            return files;
                        }
                        File zipFile = new File(btraceZip);
                        if (!zipFile.exists()) {
                            return files;
                        }
                        long ts = System.currentTimeMillis();
                        String newName = "";
                        try {
                            Date date = new Date(ts);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
                            newName = sdf.format(date);
                        } catch (Throwable e) {
                        }
                        newName = "btrace_" + newName + ".zip";
                        String path = zipFile.getAbsolutePath().replace("rhea-atrace-all.zip", newName);
                        zipFile.renameTo(new File(path));
                        zipFile = new File(path);
                        UploadFile.Builder item = new UploadFile.Builder(zipFile);
                        item.deleteAfterUpload();
                        files.add(item.build());
                    }
                }
                return files;
            }
        });
    }

    /**
     * Takes the same class lock that init holds while it writes the flag.
     */
    private static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Package-private entry used by RmbMessageReceiver. The raw message text goes to
     * uploadByConfig after the same b_2.k().b() call that flush makes.
     */
    static void sendLog(String config) {
        try {
            if (!isInitialized()) {
                return;
            }
            b_2.k().b(); // 刷文件
            FeedbackReporter.getInstance().uploadByConfig(config);
        } catch (Exception e) {
            Logger2.logError("", e);
            return;
        }
    }

    /**
     * Copies the flag under the class lock and releases the lock before running the task, so a
     * long task never holds it.
     */
    public static void runWhenReady(Runnable task) {
        boolean initialized;
        synchronized (UlogManager.class) {
            initialized = UlogManager.initialized;
        }
        if (initialized) {
            task.run();
        } else {
            if (ThreadManager.isMainThread()) {
                pendingTasks.add(task);
            } else {
                // The choice is made again inside the posted block because init may finish between
                // the copy and the post. Without this check, a task added after the drain had run
                // would never execute.
                ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                    if (isInitialized()) {
                        task.run();
                    } else {
                        pendingTasks.add(task);
                    }
                });
            }
        }
    }

    /**
     * Reads StatUtils.getDeviceId again and sets it on the reporter, replacing the value configure
     * passed in. Exceptions are not caught here.
     */
    public static void updateDeviceId() {
        if (!isInitialized()) {
            return;
        }
        FeedbackReporter.getInstance().setDeviceId(StatUtils.getDeviceId());
    }

    public static void uploadNow() {
        try {
            if (!isInitialized()) {
                return;
            }

            FeedbackReporter reporter = FeedbackReporter.getInstance();
            int module = com.rallevo.uploader.utils.UploaderUtils.sMode;
            // The upload is stamped with the current time and given an empty parameter map.
            Date startTime = new Date();
            reporter.triggerUpload(startTime, Collections.emptyMap());
        } catch (Exception e) {
            Logger2.logError("", e);
            return;
        }
    }

    /**
     * Public alias of the package-private sendLog, with the same gating and exception handling.
     */
    public static void uploadLog(String config) {
        sendLog(config);
    }
}
