/*
 * Runs a QSDetector as a real-time camera detector on top of an app-environment prepare step and
 * an MNN task preload from WamaEngine. start() asks AppEnvironment to prepare and then, on the
 * worker executor, preloads one task named after the detector; PrepareCallback then calls
 * startDetector(), which initializes the stream runtime and binds, prepares and starts the
 * detector. The volatile started flag and the state field let stop() and release() cancel a start
 * still in flight, since each later step rechecks them and then destroys the executor or reports a
 * failed start. Outcomes and timings go to WalleStatReporter.
 */
package com.alrivik.feature.study.main.detector;

import android.util.Log;

import androidx.annotation.NonNull;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.main.detector.qsdetector.QSDetector;
import com.alrivik.feature.study.main.detector.render.PreviewRenderTarget;
import com.alrivik.feature.study.main.duguang.WalleStatReporter;
import com.alrivik.feature.wama.WamaEngine;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;

import appenv.AppEnvironment;
import config.DetectorConfig;
import deviceinfo.CpuCoreCounter;
import io.reactivex.disposables.Disposable;
import rxscheduler.ExecutorSchedulers;
import executor.ExecutorHolder;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public abstract class WalleRealTimeDetector implements ICameraRTDetector {

    private final DetectorConfig runtimeHost;
    private Disposable prepareSubscription;
    protected QSDetector qsDetector;
    /**
     * Written by start(), stop(), release() and callbacks on other threads; volatile so each
     * thread reads the latest value.
     */
    private volatile boolean started;
    /**
     * 0 at first and when start() runs after a stop; stop() sets 4, release() sets 5, and a
     * nonzero start code sets 3.
     */
    private int state = 0;

    public WalleRealTimeDetector(@NonNull DetectorConfig runtimeHost) {
        this.runtimeHost = runtimeHost;
    }

    @Deprecated
    public WalleRealTimeDetector(@NonNull DetectorConfig runtimeHost, QSDetector qsDetector) {
        this.runtimeHost = runtimeHost;
    }

    /**
     * Example: a supported device with 2 cores fails and one with 4 passes; an unsupported device
     * fails whatever its core count.
     */
    private static boolean isCapableDevice() {
        if (SystemUtil.isDeviceSupported()) {
            return CpuCoreCounter.getCoreCount() > 2;
        }
        return false;
    }

    public static boolean isAvailable() {
        if (!isCapableDevice()) return false;
        return true;
    }

    @Override
    public void addListener(ClassifyResultCallback listener) {
        ensureDetector();
        qsDetector.addListener(listener);
    }

    protected abstract void ensureDetector();

    @Override
    public void setPreviewTarget(WeakReference<PreviewRenderTarget> target) {
        ensureDetector();
        if (qsDetector != null) {
            qsDetector.setPreviewTarget(target);
        }
    }

    @Override
    public void pushFrame(DetectorFrame frame) {
        ensureDetector();
        qsDetector.pushFrame(frame);
    }

    @Override
    public void removeListener(ClassifyResultCallback listener) {
        if (qsDetector != null) {
            qsDetector.removeListener(listener);
        }
    }

    public static void reportState(final WalleRealTimeDetector detector) {
        // Reads qsDetector directly, so it must run after ensureDetector(); start() posts it only
        // after that call.
        final boolean walleAvailable = detector.canRun();
        final boolean runtimeAvailable = isCapableDevice();
        WalleStatReporter.reportSupportStat(detector.qsDetector.getDetectorName(), walleAvailable,
                runtimeAvailable, true);
    }

    public boolean canRun() {
        return true;
    }

    @DetectorState
    public int getState() {
        return state;
    }

    @Override
    public void pause() {
        // Without a created qsDetector, pause and resume do nothing, and neither of them creates
        // one.
        if (canRun() && qsDetector != null) {
            qsDetector.pause();
        }
    }

    @Override
    public void release() {
        // State and started are set first, so a prepare or preload callback still pending sees the
        // release and stops.
        state = 5;
        started = false;
        if (prepareSubscription != null) {
            prepareSubscription.dispose();
        }
        if (qsDetector != null) {
            // The executor task is queued on the worker executor before destroy() runs on the
            // calling thread; the report task receives destroy()'s result.
            ThreadManager.getWorkerExecutor().execute(new DestroyMnnExecutorTask(this));
            boolean flag = qsDetector.destroy();
            ThreadManager.getWorkerExecutor().execute(new CloseReportTask(this,flag));
        }
    }

    @Override
    public void resume() {
        if (canRun() && qsDetector != null) {
            qsDetector.resume();
        }
    }

    @Override
    public void start() {
        // The started guard makes a second start() a no-op while a start is in flight.
        if (!canRun()) return;
        if (started) return;
        ensureDetector();
        ThreadManager.post(() -> reportState(this));
        // Only a stopped detector resets to 0; a released one keeps 5, so the later checks still
        // see the release.
        if (state == 4) state = 0;
        started = true;
        final List<String> tasks = new LinkedList<>();
        tasks.add(qsDetector.getDetectorName());
        final long startTime = System.currentTimeMillis();
        ULog.i("QSWalle", "start prepare walle and runtime " + qsDetector.getDetectorName());
        // The prepare result arrives on the worker executor; the subscription is kept so that
        // stop() and release() can dispose it and stop its delivery.
        prepareSubscription = AppEnvironment.prepare(true)
                .observeOn(ExecutorSchedulers.from(ThreadManager.getWorkerExecutor()))
                .subscribe((isSuccess) -> {
                    // Started being false here means stop() or release() ran during prepare, so
                    // this reports a failed start with the elapsed milliseconds and preloads
                    // nothing.
                    if (!started) {
                        WalleStatReporter.reportActionStat(qsDetector.getDetectorName(), "start", false,
                                () -> String.valueOf(System.currentTimeMillis() - startTime));
                        return;
                    }
                    // Reached when start() runs after release(): state stays 5, so the executor is
                    // destroyed instead of preloading.
                    if (this.state == 5) {
                        ULog.e("QSWalle", qsDetector.getDetectorName() + " wama prepare too long has release before");
                        WamaEngine wama1 = WamaEngine.getInstance();
                        wama1.destroyMNNCVExecutor(qsDetector.getDetectorName());
                    } else {
                        WamaEngine.getInstance().preLoadMNNCVTask(tasks, new PrepareCallback(this, startTime));
                    }
                });
    }



    @Override
    public synchronized void stop() {
        if (!canRun()) return;
        // Setting 4 and clearing started before closing lets in-flight callbacks see the stop.
        state = 4;
        if (prepareSubscription != null) {
            prepareSubscription.dispose();
        }
        started = false;
        if (qsDetector != null) {
            ThreadManager.getWorkerExecutor().execute(new DestroyMnnExecutorTask2(this));
            // close() runs on the calling thread between the two queued tasks, and its int result
            // goes to the report task.
            int flag = qsDetector.close();
            ThreadManager.getWorkerExecutor().execute(new CloseReportFlagTask(this,flag));
        }
    }

    /**
     * Static helper so that PrepareCallback can clear the private flag, as it does on preload
     * timeout.
     */
    static void setStarted(WalleRealTimeDetector detector,boolean value){
        detector.started = value;
    }

    static void startDetector(WalleRealTimeDetector detector,final long startTime){
        // Reached when stop() or release() ran during the preload; the executor is destroyed here,
        // but the method still goes on to the started check below.
        if (detector.state == 5 || detector.state == 4) {
            //检测器start -> wama 预加载启动 -> stop/release -> 预加载完成
            WamaEngine wama = WamaEngine.getInstance();
            wama.destroyMNNCVExecutor(detector.qsDetector.getDetectorName());
            Log.e("QSWalle", detector.qsDetector.getDetectorName() + " prepare too long has release/close before");
        }
        // Reports a failure with the total time since start() and returns before touching the
        // stream runtime.
        if (!detector.started) {
            WalleStatReporter.reportActionStat(detector.qsDetector.getDetectorName(), "start", false,
                    () -> String.valueOf(System.currentTimeMillis() - startTime));
            return;
        }
        final long executorTaskStartTime = System.currentTimeMillis();
        // doInit() completes asynchronously; the listener runs on ExecutorHolder's executor and
        // rechecks started, since stop() or release() may have come in between.
        detector.runtimeHost.getStreamRuntime().doInit()
                .addListener(() -> {
                    if (!detector.started) return;
                    // Started is cleared before binding, so a later start() call is not stopped by
                    // its guard.
                    detector.started = false;
                    int code = detector.qsDetector.bindStream(detector.runtimeHost.getStreamRuntime().getHandler());
                    int startCode = 0;
                    final long costTime = System.currentTimeMillis() - executorTaskStartTime;
                    // A nonzero bindStream result is the only path to prepare() and start(); when
                    // it returns 0, startCode stays 0 and the start is reported as failed.
                    if (code != 0) {
                        detector.qsDetector.prepare();
                        startCode = detector.qsDetector.start();
                        if (startCode != 0) {
                            detector.state = 3;
                        }
                    }
                    int finalStartCode = startCode;
                    // Success is reported when the start code is nonzero. The detail reads
                    // total,cost,code: with start() at 1000 ms, doInit called at 1200 and this
                    // listener at 1500, costTime is 300, and a supplier run at 1510 gives
                    // "510,300,1" for start code 1.
                    WalleStatReporter.reportActionStat(detector.qsDetector.getDetectorName(), "start",
                            finalStartCode != 0,
                            () ->
                                    System.currentTimeMillis() - startTime
                                            + "," + costTime
                                            + "," + finalStartCode);
                }, ExecutorHolder.getInstance());
    }
}
