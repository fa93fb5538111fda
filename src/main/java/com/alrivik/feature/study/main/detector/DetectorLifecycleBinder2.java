/*
 * Binds one detector, fetched from a DetectorHost by class, to an Android lifecycle: resume
 * schedules a start, pause stops it and destroy releases it. Callers chain the setters;
 * setLifecycle must come before setPauseSource, and the listeners, render view and ready callback
 * must be set before a start runs to take effect. Results and frames pass through fixed wrapper
 * listeners that forward to weakly held callers, so the same object is always added and removed.
 * An optional LiveData pauses or resumes the detector, and a nonzero interval delays each start
 * through ThreadManager.
 */
package com.alrivik.feature.study.main.detector;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.alrivik.feature.study.main.detector.render.PreviewRenderTarget;
import com.ucweb.common.util.thread.ThreadManager;

import logging.Logger2;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;

public class DetectorLifecycleBinder2 implements LifecycleObserver {
    private final Class<? extends ICameraRTDetector> detectorClass;
    private final DetectorHost host;
    private boolean enabled = true;
    private Lifecycle lifecycle;
    private long intervalMs;
    /**
     * Caller callbacks are held weakly, so this binder never keeps them alive; once one is
     * collected its results are simply dropped.
     */
    private WeakReference<ClassifyResultCallback> resultListenerRef;
    private WeakReference<DetectorFrame> errorListenerRef;
    private WeakReference<PreviewRenderTarget> renderViewRef;
    private WeakReference<ReadyCallback> readyCallbackRef;
    private MutableLiveData<Boolean> pauseLiveData;

    /**
     * One fixed Runnable, so removeRunnable can cancel exactly the task that scheduleStart posted.
     */
    private final Runnable startTask = this::startDetection;

    /**
     * Stable wrapper registered with the detector; it forwards each result to the caller's
     * callback while that is still reachable.
     */
    private final ClassifyResultCallback resultListener = new ClassifyResultCallback() {
        @Override
        public void onResult(Map<String, Object> result) {
            ClassifyResultCallback listener = resultListenerRef != null ? resultListenerRef.get() : null;
            Objects.toString(result);
            Objects.toString(listener);
            if (listener != null) {
                listener.onResult(result);
            }
        }
    };

    private final DetectorFrame errorListener = new DetectorFrame() {
        @Override
        public void onFrame(Map<String, Object> resultMap) {
            DetectorFrame listener = errorListenerRef != null ? errorListenerRef.get() : null;
            Objects.toString(resultMap);
            Objects.toString(listener);
            if (listener != null) {
                listener.onFrame(resultMap);
            }
        }
    };

    public DetectorLifecycleBinder2(DetectorHost host,
                                    Class<? extends ICameraRTDetector> detectorClass) {
        this.host = host;
        this.detectorClass = detectorClass;
    }

    /**
     * Both wrappers are attached only when a result listener reference was set, while the preview
     * target is set on every start, possibly to null. The ready callback runs before start(), so
     * it can configure the detector first.
     */
    private void startDetection() {
        if (resultListenerRef != null) {
            host.getDetector(detectorClass).addListener(resultListener);
            host.getDetector(detectorClass).pushFrame(errorListener);
        }
        host.getDetector(detectorClass).setPreviewTarget(renderViewRef);
        ReadyCallback readyCallback = (readyCallbackRef != null) ? readyCallbackRef.get() : null;
        if (readyCallback != null) {
            readyCallback.onDetectorReady(host.getDetector(detectorClass));
        }
        host.getDetector(detectorClass).start();
    }

    public DetectorLifecycleBinder2 setResultListener(WeakReference<ClassifyResultCallback> callbackRef) {
        this.resultListenerRef = callbackRef;
        return this;
    }

    public DetectorLifecycleBinder2 setErrorListener(WeakReference<DetectorFrame> listenerRef) {
        errorListenerRef = listenerRef;
        return this;
    }

    public DetectorLifecycleBinder2 setLifecycle(Lifecycle lifecycle) {
        // LifecycleRegistry replays events already passed to a new observer, so binding to an
        // owner that is already resumed schedules a start straight away.
        lifecycle.addObserver(this);
        this.lifecycle = lifecycle;
        return this;
    }

    public DetectorLifecycleBinder2 setPauseSource(MutableLiveData<Boolean> pauseSource) {
        // Requires setLifecycle to have been called first.
        Logger2.assertTrue(lifecycle!=null);
        if(pauseSource != null){
            this.pauseLiveData = pauseSource;
            // Removing first keeps a repeated call on the same LiveData from registering the
            // observer twice; observeForever is not tied to any lifecycle, so release has to
            // remove it.
            pauseLiveData.removeObserver(pauseObserver);
            pauseLiveData.observeForever(pauseObserver);
        }
        return this;
    }

    private final Observer<Boolean> pauseObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isPause) {
            // Only Boolean.TRUE pauses; false and null both resume.
            if (isPause == Boolean.TRUE) {
                host.getDetector(detectorClass).pause();
            } else {
                host.getDetector(detectorClass).resume();
            }
        }
    };

    public DetectorLifecycleBinder2 setRenderView(WeakReference<PreviewRenderTarget> renderViewRef) {
        this.renderViewRef = renderViewRef;
        return this;
    }

    public DetectorLifecycleBinder2 setReadyCallback(WeakReference<ReadyCallback> readyCallbackRef) {
        this.readyCallbackRef = readyCallbackRef;
        return this;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void lifeCycleDoInit() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void lifeCycleDoRelease() {
        // Cancel any pending delayed start first so it cannot run against a released detector.
        ThreadManager.removeRunnable(startTask);
        host.getDetector(detectorClass).release();
        if (pauseLiveData != null) {
            pauseLiveData.removeObserver(pauseObserver);
        }
        host.getDetector(detectorClass).removeListener(resultListener);
        host.getDetector(detectorClass).pushFrame(null);
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void lifeCycleDoStart() {
        scheduleStart();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void lifeCycleDoStop() {
        stopDetection();
    }

    public DetectorLifecycleBinder2 setIntervalMs(long intervalMs) {
        this.intervalMs = intervalMs;
        return this;
    }

    public void setEnabled(boolean enabled) {
        // A repeated call with the same value does nothing, so enabling twice never schedules two
        // starts.
        if (enabled == this.enabled) {
            return;
        }
        this.enabled = enabled;
        if (enabled) {
            scheduleStart();
        } else {
            stopDetection();
        }
    }

    /**
     * With intervalMs 0 the start runs synchronously on the caller's thread; otherwise a pending
     * start is cancelled and replaced, so with intervalMs 500 two resumes 100 ms apart give one
     * start, 500 ms after the second.
     */
    public void scheduleStart() {
        if (!enabled) {
            return;
        }
        if (intervalMs == 0) {
            startDetection();
        } else {
            ThreadManager.removeRunnable(startTask);
            ThreadManager.postDelayed(2, startTask, intervalMs);
        }
    }

    /**
     * Does not check enabled, so it also runs on a pause while disabled; it cancels a pending
     * start and detaches everything startDetection attached.
     */
    public void stopDetection() {
        ThreadManager.removeRunnable(startTask);
        host.getDetector(detectorClass).stop();
        host.getDetector(detectorClass).removeListener(resultListener);
        host.getDetector(detectorClass).pushFrame(null);
        host.getDetector(detectorClass).setPreviewTarget(null);
    }

    public interface ReadyCallback {
        void onDetectorReady(ICameraRTDetector detector);
    }
}
