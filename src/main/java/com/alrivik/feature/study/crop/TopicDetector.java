/*
 * Runs the topic-detection model through one shared processor and answers one request at a time.
 * detectTopics loads the model on demand, fails any still-pending request with -777, records the
 * start time and submits the bitmap. The processor later calls onPaitiResult or onDetectorState,
 * and both end in deliverResult, which hands the timed result to the pending callback and clears
 * it. Every delivery restarts a 15000 ms timer that unloads the model, and each new detectTopics
 * call cancels that timer first. detectRect and detectBitmap wrap a request in a stream mapped to
 * a rectangle paired with the bitmap.
 */
package com.alrivik.feature.study.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.Pair;
import android.webkit.ValueCallback;

import com.bririlin.quarkit.formats.proto.PaitiResultProto;
import com.alrivik.feature.torravel.TorraVelLoader;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchManager;
import com.alrivik.upipe.processor.IProcessor;
import com.alrivik.upipe.processor.UPipeProcessor;
import com.alrivik.brivanix.MNN.download.entry.DownloadData;
import com.alrivik.brivanix.MNN.download.manager.MNNDownloadManager;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.annotations.NonNull;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import appcontext.AppContextHolder;
import reactive.Emitter2;
import io.reactivex.Observable;
import reactive.Single;
import upipebuilder.ProcessorBuilder;
import upipelib.UPipeLibs;

/**
 * 自动框题器
 */
public class TopicDetector {

    /**
     * True once loadModel has built the processor; unloadModel clears it so the next loadModel
     * call builds a new one.
     */
    private static volatile boolean modelLoaded;
    /**
     * Callback of the single request in flight; deliverResult gives it exactly one result and then
     * clears it.
     */
    private static ValueCallback<DetectResult2> pendingCallback;
    /**
     * Uptime in ms when the current request was submitted, used for the timings in deliverResult
     * and reset to -1 after each delivery.
     */
    private static long startTime;
    /**
     * Processor built by loadModel; stays null until a model has been loaded at least once.
     */
    private static IProcessor<Map<String, Object>> detectProcessor;
    /**
     * Unloads the model when it fires; posted after every result and by scheduleTimeout, and
     * removed when a request starts.
     */
    private static final Runnable timeoutTask = TopicDetector::unloadModel;

    /**
     * Outcome given to the pending callback. resultCode starts at -999 and is overwritten: -1 no
     * processor, -10 processor timeout, -11 processor error, -100 null output, -777 replaced by a
     * newer request, otherwise the model's own code.
     */
    static class DetectResult2 {
        public final boolean success;
        public int resultCode = -999;
        public PointF[] points;
        public long elapsedTime;
        public long totalTime;
        public boolean pending;

        public DetectResult2(boolean success) {
            this.success = success;
        }
    }

    /**
     * Output parser for the processor's result message, reading its flat edge-coordinate list as
     * x,y pairs.
     */
    public static void onPaitiResult(PaitiResultProto.PaitiResult result) {
        // A null message is still delivered, marked as success with code -100, so the waiting
        // caller gets an answer.
        if (result == null) {
            DetectResult2 detectResult = new DetectResult2(true);
            detectResult.resultCode = -100;
            deliverResult(detectResult);
            return;
        }
        List<Float> data = result.getEdgePointsList();
        // At least two points and an even count are required; for example [10,20,30,40] becomes
        // (10,20) and (30,40), while a null list or 3 or 5 values fail with the model's code.
        if (data != null && data.size() >= 4 && data.size() % 2 == 0) {
            PointF[] trans = new PointF[data.size() / 2];
            for (int i = 0; i < data.size(); i += 2) {
                PointF pointF = new PointF(data.get(i), data.get(i + 1));
                trans[i / 2] = pointF;
            }
            DetectResult2 detectResult = new DetectResult2(true);
            detectResult.resultCode = result.getResultCode();
            detectResult.points = trans;
            deliverResult(detectResult);
        } else {
            DetectResult2 detectResult = new DetectResult2(false);
            detectResult.resultCode = result.getResultCode();
            deliverResult(detectResult);
        }
    }

    /**
     * Submits one detection. Its result normally arrives later through onPaitiResult or
     * onDetectorState, not from this call.
     */
    public static void detectTopics(int rotation, Bitmap bitmap, Emitter2 emitter2) {
        final ValueCallback<DetectResult2> callback = new DetectResultEmitterAlt(emitter2);
        synchronized (TopicDetector.class) {
            // Cancels a scheduled unload so the model is not destroyed while this request runs.
            ThreadManager.removeRunnable(timeoutTask);
            loadModel();
            // Only one request is tracked, so an earlier unanswered one is failed with -777 before
            // being replaced.
            if (pendingCallback != null) {
                DetectResult2 timeoutResult = new DetectResult2(false);
                timeoutResult.resultCode = -777;
                pendingCallback.onReceiveValue(timeoutResult);
            }
            pendingCallback = callback;
            startTime = SystemClock.uptimeMillis();

            // With no processor built yet, for example while the model is still downloading, the
            // request fails at once with -1; deliverResult also restarts the unload timer.
            if (detectProcessor == null) {
                DetectResult2 failed = new DetectResult2(false);
                failed.resultCode = -1;
                deliverResult(failed);
                return;
            }
            Map<String, Object> param = new HashMap<>();
            param.put("input_video", bitmap);
            // Rotations of -360 or more are normalized into 0..359; for example -90 becomes 270
            // and 450 becomes 90.
            param.put("input_rotate", (360 + rotation) % 360);
            ((UPipeProcessor) detectProcessor).process(param);
        }
    }

    /**
     * Wraps the emitter and hands the bitmap and rotation to a DetectTask run through
     * ThreadManager.execute, instead of submitting on the calling thread.
     */
    public static void detectTopicsAsync(int rotation, Bitmap bitmap, Emitter2 emitter2) {
        final DetectResultEmitter detectResultEmitter = new DetectResultEmitter(emitter2);
        ThreadManager.execute(new DetectTask(bitmap, rotation, detectResultEmitter));
    }

    /**
     * Processor state callback: a timeout becomes -10 and an error -11, both flagged as success;
     * other states are ignored.
     */
    public static void onDetectorState(IProcessor.STATE state) {
        if (state == IProcessor.STATE.TIMEOUT) {
            DetectResult2 timeoutResult = new DetectResult2(true);
            timeoutResult.resultCode = -10;
            deliverResult(timeoutResult);
        } else if (state == IProcessor.STATE.ERROR) {
            DetectResult2 errorResult = new DetectResult2(true);
            errorResult.resultCode = -11;
            deliverResult(errorResult);
        }
    }

    /**
     * Restarts the unload timer with a caller-chosen delay, replacing any earlier schedule.
     */
    public static synchronized void scheduleTimeout(long delayMs) {
        ThreadManager.removeRunnable(timeoutTask);
        ThreadManager.postDelayed(1, timeoutTask, delayMs);
    }

    /**
     * Detection is started from the Single's emitter, and the result is mapped together with the
     * input bitmap.
     */
    public static Observable<Pair<TopicPrefetchManager.DetectRect, Bitmap>> detectRect(@NonNull Bitmap bitmap, int rotation) {
        long start = SystemClock.uptimeMillis();
        return Single.create(emitter -> detectTopics(rotation, bitmap, emitter))
                .map(new DetectRectMapper(bitmap));
    }

    /**
     * Same as detectRect, but the request goes through detectTopicsAsync.
     */
    public static Observable<Pair<TopicPrefetchManager.DetectRect, Bitmap>> detectBitmap(@NonNull Bitmap bitmap, int rotation) {
        long start = SystemClock.uptimeMillis();
        return Single.create(emitter -> detectTopicsAsync(rotation, bitmap, emitter))
                .map(new DetectRectMapper(bitmap));
    }


    /**
     * Does nothing while a model is loaded. If the download manager has no info for
     * "topic_detect", it requests a download and returns with modelLoaded still false, so a later
     * call tries again.
     */
    public static synchronized void loadModel() {
        if (modelLoaded) {
            return;
        }
        long start = SystemClock.uptimeMillis();
        DownloadData.ModelInfo modelInfo = MNNDownloadManager.getInstance().getModelInfo("topic_detect", true);
        if (modelInfo == null) {
            TorraVelLoader.LibLoader loader = UPipeLibs.LOADER;
            // model not available yet, request it
            MNNDownloadManager.getInstance().download("topic_detect", "topic_detect", false, null, false);
            return;
        } else {
            modelInfo.getModelPath();
            new File(modelInfo.getModelPath()).exists();
        }
        Context context = AppContextHolder.getContext();
        String instanceNumber = modelInfo.save_path;
        String instanceName = modelInfo.fileName;
        ProcessorBuilder.OutputParser<PaitiResultProto.PaitiResult> parse = TopicDetector::onPaitiResult;
        ProcessorBuilder.StateCallback callback = TopicDetector::onDetectorState;
        TorraVelLoader.LibLoader libLoader = UPipeLibs.LOADER;
        // The processor uses the downloaded model's save path and file name, and parses
        // "paiti_result" with onPaitiResult. It reports state to onDetectorState and is built with
        // a timeout value of 1000.
        ProcessorBuilder processorBuilder = new ProcessorBuilder(context).setModel(instanceNumber, instanceName);
        processorBuilder.addOutput("paiti_result", parse, PaitiResultProto.PaitiResult.class);
        detectProcessor = processorBuilder.setCallback(callback)
                .setTimeout(1000L)
                .build();
        modelLoaded = true;
        start = SystemClock.uptimeMillis();
    }

    /**
     * Single exit point for every outcome. The unload timer is restarted before the callback
     * check, so it runs even when no request is waiting.
     */
    private static synchronized void deliverResult(DetectResult2 value) {
        ThreadManager.removeRunnable(timeoutTask);
        ThreadManager.postDelayed(1, timeoutTask, 15000);

        // A result that arrives with no pending callback is dropped.
        if (pendingCallback == null) {
            return;
        }
        long endTime = SystemClock.uptimeMillis();
        // Both timings run from startTime. For example, a request submitted at 1000 and answered
        // at 1250 gives elapsedTime 250, and totalTime 250 on success or -1 on failure.
        value.totalTime = value.success ? (endTime - startTime) : -1;
        value.elapsedTime = endTime - startTime;
        pendingCallback.onReceiveValue(value);
        startTime = -1;
        pendingCallback = null;
    }

    /**
     * Run by the timeout task; it clears the loaded flag and destroys the processor if one exists.
     */
    public static synchronized void unloadModel() {
        modelLoaded = false;
        if (detectProcessor != null) {
            ((UPipeProcessor) detectProcessor).destroy();
        }
    }

}
