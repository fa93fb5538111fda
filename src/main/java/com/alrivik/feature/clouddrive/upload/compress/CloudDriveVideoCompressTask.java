/*
 * Compresses one video file through LLVOMediaTranscoder into a 720P, standard-quality copy of at
 * most 30 fps, but only after checking remote config values, whether the library is loaded, and
 * the source's metadata. The constructor reads duration, width and height once. transcode() runs
 * checkTranscodePrecondition, configures and starts the transcoder, then blocks the calling
 * thread, polling every 100 ms until the state is STOPPED, SUCCESS or FAIL. Cancellation through
 * the HashCallback and a config-driven timeout both stop the transcoder from inside that loop.
 * SUCCESS and FAIL arrive only through the package-level static setState accessor.
 */
package com.alrivik.feature.clouddrive.upload.compress;

import android.media.MediaMetadataRetriever;

import com.llvo.media.constant.LLVOBusinessType;
import com.llvo.media.transcode.LLVOMediaTranscoder;
import com.llvo.media.transcode.LLVOTranscoderSetting;
import com.uc.sdk.cms.CMSService;

import java.util.Objects;

import java.io.File;

import appcontext.AppContextHolder;
import hash.HashCallback;
import textutil.MediaMetadataParser;

/**
 * <p> Description ： 视频压缩任务类
 */
public class CloudDriveVideoCompressTask {

    /**
     * Source path; it is read for metadata in the constructor, used for the file-size check, and
     * passed as the transcoder input.
     */
    private final String sourcePath;
    private final String outputPath;
    /**
     * Duration, width and height are read once by the constructor and stay 0 when reading metadata
     * throws. A 0 width or height then fails the minimum-resolution check with code 101 whenever
     * the configured minimum is 0 or more.
     */
    private long durationMs;
    private int videoWidth;
    private int videoHeight;

    /**
     * May be null. When set, its checkCancelled is polled on each loop pass in transcode, and any
     * throw from it cancels the compression.
     */
    private final HashCallback progressListener;

    /**
     * Created on the first transcode call and reused by later calls on the same task.
     */
    private LLVOMediaTranscoder transcoder;

    /**
     * progress and endTime are written only through the static accessors below; this class never
     * sets them itself.
     */
    private int progress;
    private long startTime;
    private long endTime;

    public int getProgress() {
        return progress;
    }

    public long getElapsedMillis() {
        // Clamped at 0 so the result never goes negative, for example while endTime is still 0
        // after start: startTime 1000 and endTime 0 give max(-1000, 0) = 0.
        return Math.max(endTime - startTime, 0);
    }

    /**
     * 错误码
     * 0 没有错误（默认值）
     * 2 压缩过程中进度回调抛出异常（取消）
     * 3 压缩超时
     * 100 视频压缩开关关闭
     * 101 分辨率未超过下限
     * 102 分辨率超过上限
     * 103 时长超过上限
     * 104 文件大小超过上限
     * 105 压缩依赖库未加载
     */
    private int errorCode = 0;

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Read and written under the instance lock by getState and updateState, so a change made
     * through setState on another thread is seen by the polling loop in transcode.
     */
    private TaskState state = TaskState.INIT;

    public synchronized TaskState getState() {
        return state;
    }

    private synchronized void updateState(TaskState state) {
        this.state = state;
        Objects.toString(state);
    }

    public CloudDriveVideoCompressTask(String sourcePath, String outputPath, HashCallback listener) {
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
        this.progressListener = listener;

        // The retriever is released in finally even when setDataSource or a read throws. The
        // nested try keeps a failing release from escaping the constructor.
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(sourcePath);
            // METADATA_KEY_DURATION is in milliseconds, which matches durationMs and the seconds *
            // 1000 comparison in checkTranscodePrecondition.
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            this.durationMs = MediaMetadataParser.parseLong(duration, 0L);

            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            this.videoWidth = MediaMetadataParser.parseInt(width, 0);
            this.videoHeight = MediaMetadataParser.parseInt(height, 0);
        } catch (Throwable ignore) {
            // 读取元数据失败时保持默认值
        } finally {
            try {
                if (retriever != null) {
                    retriever.release();
                }
            } catch (Throwable ignore) {
                // Ignore.
            }
        }
    }

    // 以下静态方法供转码监听回调访问任务状态
    static String getSourcePath(CloudDriveVideoCompressTask task) {
        return task.sourcePath;
    }

    static long getStartTime(CloudDriveVideoCompressTask task) {
        return task.startTime;
    }

    static void setProgress(CloudDriveVideoCompressTask task, int progress) {
        task.progress = progress;
    }

    static void setEndTime(CloudDriveVideoCompressTask task, long endTime) {
        task.endTime = endTime;
    }

    static void updateProgress(CloudDriveVideoCompressTask task, int progress) {
        task.progress = progress;
    }

    static void setErrorCode(CloudDriveVideoCompressTask task, int errorCode) {
        task.errorCode = errorCode;
    }

    /**
     * Goes through the synchronized updateState so the polling loop in transcode sees the change.
     * This is the only way SUCCESS or FAIL is set in this class.
     */
    static void setState(CloudDriveVideoCompressTask task, TaskState state) {
        task.updateState(state);
    }

    /**
     * @return 是否达到压缩前置条件
     */
    private boolean checkTranscodePrecondition() {
        // Checks run in this order: switch, library, resolution, duration, size. The first check
        // that fails sets errorCode and returns. Only the exact value "1" enables compression.
        boolean compressEnable = "1".equals(CMSService.getInstance().getParamConfig("cloud_alvania_backup_compress_enable", "1"));
        if (!compressEnable) {
            // 压缩开关
            this.errorCode = 100;
            return false;
        }

        // When the library isn't loaded, a load is requested but this call still fails with 105. A
        // later transcode call can pass once the manager's loaded flag has been set.
        LlvoLibManager libManager = LlvoLibManager.InstanceHolder.instance;
        if (!libManager.isLoaded()) {
            // 压缩依赖库未加载
            libManager.loadLibrary();
            this.errorCode = 105;
            return false;
        }

        // The shorter side is compared, so orientation doesn't matter: 1920x1080 and 1080x1920
        // both give 1080, which passes a minimum of 720. 1280x720 gives 720 and fails with 101,
        // because being equal to the minimum also fails.
        int min = Math.min(videoWidth, videoHeight);
        int configStandard = MediaMetadataParser.parseInt(CMSService.getInstance().getParamConfig("cloud_alvania_backup_compress_min_resolution", "720"), 0);
        if (min <= configStandard) {
            // 分辨率小于等于720P不压缩
            this.errorCode = 101;
            return false;
        }

        // The longer side must not exceed the limit. With 4096, a 4096x2160 video passes and a
        // 4097-wide one fails with 102.
        int max = Math.max(videoWidth, videoHeight);
        int MaxResolution = MediaMetadataParser.parseInt(CMSService.getInstance().getParamConfig("cloud_alvania_backup_compress_max_width", "4096"), 0);
        if (max > MaxResolution) {
            // 分辨率大于4K视频不压缩
            this.errorCode = 102;
            return false;
        }

        // The limit is in seconds and durationMs is in milliseconds. With 600 the bound is 600000
        // ms, so a 600500 ms video fails with 103.
        long maxDurationSecond = MediaMetadataParser.parseLong(CMSService.getInstance().getParamConfig("cloud_alvania_backup_compress_max_duration", "600"), 0L);
        if (durationMs > maxDurationSecond * 1000) {
            // 时长大于10分钟不压缩
            this.errorCode = 103;
            return false;
        }

        File file = new File(sourcePath);
        // The limit is in MiB: 500 * 1024 * 1024 = 524288000 bytes. File.length() returns 0 for a
        // missing file, so such a file passes this check.
        long maxSize = MediaMetadataParser.parseLong(CMSService.getInstance().getParamConfig("cloud_alvania_backup_compress_max_filesize", "500"), 0L);
        if (file.length() > maxSize * 1024 * 1024) {
            //视频文件大于 500MB 不压缩
            this.errorCode = 104;
            return false;
        }
        //可以压缩
        this.errorCode = 0;
        return true;
    }

    /**
     * @return 是否转码成功
     * @throws Exception 进度回调抛出的异常
     */
    public boolean transcode() throws Exception {
        // Preconditions run before the stopped check, so a stopped task that passes them has its
        // errorCode reset to 0 before returning false.
        if (!checkTranscodePrecondition()) {
            return false;
        }
        // A task left STOPPED by an earlier cancel or timeout, or set to STOPPED through setState,
        // is not started again.
        if (getState() == TaskState.STOPPED) {
            return false;
        }

        // The listener is given this task, and it is bound only once, together with the
        // transcoder.
        if (transcoder == null) {
            transcoder = new LLVOMediaTranscoder(AppContextHolder.getContext());
            transcoder.setLLVOTranscoderListener(new BackupDeviceStore(this));
        }
        // Input, output and encoding settings are applied on every call, even when the transcoder
        // is reused.
        transcoder.setInputPath(sourcePath);
        transcoder.setOutputPath(outputPath);
        transcoder.setBusinessType(LLVOBusinessType.UC_CLOUDDRIVE);
        transcoder.setOutputSizeLevel(LLVOTranscoderSetting.OutputSizeLevel.VIDEO_720P);
        transcoder.setQualityLevel(LLVOTranscoderSetting.QualityLevel.VIDEO_STANDARD);
        transcoder.setOutputMaxFrameRate(30);

        // startTime is set before the state becomes STARTED and before start() is called, so the
        // timeout below and getElapsedMillis both measure from here.
        startTime = System.currentTimeMillis();
        updateState(TaskState.STARTED);
        transcoder.start();

        // Loop checking status of transcoding task.
        while (getState() != TaskState.STOPPED
                && getState() != TaskState.SUCCESS
                && getState() != TaskState.FAIL) {
            // Cancellation is checked before the timeout on each pass. Any Throwable from
            // checkCancelled sets code 2, marks the task STOPPED, stops the transcoder, and is
            // rethrown to the caller instead of returning false.
            try {
                if (progressListener != null) {
                    progressListener.checkCancelled();
                }
            } catch (Throwable e) {
                this.errorCode = 2;
                updateState(TaskState.STOPPED);
                if (transcoder != null) {
                    transcoder.stop();
                }
                throw e;
            }
            // Read on every pass, about every 100 ms, so a changed config value applies to a task
            // that is already running. A value of 600 means a limit of 600000 ms.
            long timeout = MediaMetadataParser.parseLong(CMSService.getInstance().getParamConfig("cloud_alvania_backup_compress_timeout", "600"), 0L);
            if (System.currentTimeMillis() - startTime > timeout * 1000L) {
                // A timeout marks the task STOPPED with code 3 and leaves the loop, so transcode
                // returns false without throwing.
                this.errorCode = 3;
                updateState(TaskState.STOPPED);
                if (transcoder != null) {
                    transcoder.stop();
                }
                break;
            }
            try {
                // An interrupt only ends this sleep early; the loop keeps polling until the state
                // or the timeout ends it.
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
        }
        // True only when the state was set to SUCCESS. STOPPED from a timeout, or FAIL, returns
        // false.
        return getState() == TaskState.SUCCESS;
    }

    /**
     * INIT until the first transcode and STARTED while polling. This class sets STOPPED on cancel
     * or timeout; SUCCESS and FAIL come only through setState.
     */
    public enum TaskState {
        INIT, STARTED, STOPPED, SUCCESS, FAIL;
    }

}
