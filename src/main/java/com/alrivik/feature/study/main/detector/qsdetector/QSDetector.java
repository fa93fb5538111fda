package com.alrivik.feature.study.main.detector.qsdetector;

import android.os.Handler;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.detector.ClassifyResultCallback;
import com.alrivik.feature.study.main.detector.DetectorFrame;
import com.alrivik.feature.study.main.detector.render.PreviewRenderTarget;
import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.feature.wama.callback.WamaResultCallback;
import com.bririlin.qstream.jni.QSFrameProcessCallback;
import com.bririlin.qstream.jni.QSStrategy;
import com.bririlin.qstream.jni.QStreamFrame;
import com.bririlin.qstream.jni.QStreamInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A detector fed by the camera frame stream: it registers the stream it wants (size, padding,
 * strategy), is bound to the stream's handler, and then gets each frame in
 * {@link #onStreamFrame}; results go to its listeners as maps (and to the frame callbacks). Frames
 * arriving while it is not started, paused or closed are handed back at once.
 */
public abstract class QSDetector {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 1;
    public static final int STATE_STARTED = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_CLOSED = 4;
    public static final int STATE_DESTROYED = 5;

    /** Answer of start()/close() when all went well. */
    public static final int CODE_OK = 0;
    public static final int CODE_NOT_BOUND = -2;
    public static final int CODE_DESTROYED = -3;

    protected final String name;
    @Nullable
    protected Handler handler;
    private final CopyOnWriteArrayList<ClassifyResultCallback> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<DetectorFrame> frameCallbacks = new CopyOnWriteArrayList<>();
    @Nullable
    private WeakReference<PreviewRenderTarget> previewTarget;
    @Nullable
    private QStreamInfo streamInfo;
    @Nullable
    private QSStrategy strategy;
    @Nullable
    private Handler streamHandler;
    private volatile int state = STATE_IDLE;

    protected QSDetector(@NonNull String name) {
        this(name, null);
    }

    protected QSDetector(@NonNull String name, @Nullable Handler handler) {
        this.name = name;
        this.handler = handler;
    }

    public String getDetectorName() {
        return name;
    }

    public int getState() {
        return state;
    }

    /** The stream this detector wants from the camera. */
    protected void registerStream(QStreamInfo streamInfo, QSStrategy strategy) {
        this.streamInfo = streamInfo;
        this.strategy = strategy;
    }

    @Nullable
    public QStreamInfo getStreamInfo() {
        return streamInfo;
    }

    @Nullable
    public QSStrategy getStrategy() {
        return strategy;
    }

    public void addListener(ClassifyResultCallback listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(ClassifyResultCallback listener) {
        listeners.remove(listener);
    }

    public void registerCallback(ClassifyResultCallback listener) {
        addListener(listener);
    }

    public void unregisterCallback(ClassifyResultCallback listener) {
        removeListener(listener);
    }

    /** A callback that gets every result map, like a listener. */
    public void pushFrame(DetectorFrame frame) {
        if (frame != null) {
            frameCallbacks.addIfAbsent(frame);
        }
    }

    public void setPreviewTarget(WeakReference<PreviewRenderTarget> target) {
        this.previewTarget = target;
    }

    @Nullable
    protected PreviewRenderTarget getPreviewTarget() {
        WeakReference<PreviewRenderTarget> ref = previewTarget;
        return ref == null ? null : ref.get();
    }

    /**
     * Binds the detector to the stream whose frames arrive on the handler. Answers 1 when bound,
     * 0 when it cannot be (no stream registered, or destroyed).
     */
    public int bindStream(@Nullable Handler streamHandler) {
        if (state == STATE_DESTROYED || streamInfo == null) {
            return 0;
        }
        this.streamHandler = streamHandler;
        if (handler == null) {
            handler = streamHandler;
        }
        return 1;
    }

    public void prepare() {
        if (state == STATE_IDLE || state == STATE_CLOSED) {
            state = STATE_PREPARED;
        }
    }

    /** Whether the algorithm behind the detector can run now. */
    public boolean isReady() {
        return true;
    }

    public int start() {
        if (state == STATE_DESTROYED) {
            return CODE_DESTROYED;
        }
        if (streamHandler == null && handler == null) {
            return CODE_NOT_BOUND;
        }
        state = STATE_STARTED;
        return CODE_OK;
    }

    public void pause() {
        if (state == STATE_STARTED) {
            state = STATE_PAUSED;
        }
    }

    public void resume() {
        if (state == STATE_PAUSED) {
            state = STATE_STARTED;
        }
    }

    public boolean isStarted() {
        return state == STATE_STARTED;
    }

    /** Stops taking frames and resets; the detector can be prepared and started again. */
    public int close() {
        if (state == STATE_DESTROYED) {
            return CODE_DESTROYED;
        }
        state = STATE_CLOSED;
        streamHandler = null;
        onReset();
        return CODE_OK;
    }

    /** Closes for good and forgets all listeners; answers whether it was still alive. */
    public boolean destroy() {
        if (state == STATE_DESTROYED) {
            return false;
        }
        close();
        state = STATE_DESTROYED;
        listeners.clear();
        frameCallbacks.clear();
        onDestroy();
        return true;
    }

    /** Clears what the detector learned from earlier frames. */
    public void onReset() {
    }

    protected void onDestroy() {
    }

    /**
     * Gives a frame of the stream to the detector (on its handler when it has one). A frame the
     * detector does not take is finished at once.
     */
    public void processFrame(final QStreamFrame frame, final QSFrameProcessCallback callback) {
        if (state != STATE_STARTED || !isReady()) {
            callback.finish(frame);
            return;
        }
        Handler h = handler;
        if (h != null) {
            h.post(() -> onStreamFrame(frame, callback));
        } else {
            onStreamFrame(frame, callback);
        }
    }

    /** Works on one frame; must call callback.finish(frame) exactly once. */
    public abstract void onStreamFrame(QStreamFrame frame, QSFrameProcessCallback callback);

    /** Hands a result to the listeners and frame callbacks. */
    protected void notifyResult(Map<String, Object> result) {
        if (state == STATE_DESTROYED) {
            return;
        }
        for (ClassifyResultCallback listener : listeners) {
            listener.onResult(result);
        }
        for (DetectorFrame frame : frameCallbacks) {
            frame.onFrame(result);
        }
    }

    /** The bytes of a frame's buffer, from its start; null for an empty frame. */
    @Nullable
    protected static byte[] copyFrame(QStreamFrame frame) {
        if (frame == null || frame.byteBuffer == null || frame.byteBuffer.capacity() == 0) {
            return null;
        }
        frame.byteBuffer.position(0);
        byte[] bytes = new byte[frame.byteBuffer.remaining()];
        frame.byteBuffer.get(bytes);
        return bytes;
    }

    /**
     * Runs the engine module of this detector (named like the detector) on an RGBA frame with the
     * extra inputs, and hands the answer to {@link #onAlgoResult}; the frame is finished either way.
     */
    protected void runAlgo(final QStreamFrame frame, final QSFrameProcessCallback callback,
                           @Nullable Map<String, Object> extraInputs) {
        WamaEngine engine = WamaEngine.getInstance();
        if (!engine.moduleReady(name)) {
            callback.finish(frame);
            return;
        }
        byte[] bytes;
        try {
            bytes = copyFrame(frame);
        } finally {
            frame.release();
        }
        if (bytes == null) {
            callback.finish(frame);
            return;
        }
        final long timestamp = frame.timestamp;
        HashMap<String, Object> inputs = new HashMap<>();
        inputs.put("_image", engine.wrapByteToMNNCVImage(bytes, frame.width, frame.height, 4, frame.widthStep));
        inputs.put("_format", 0);
        if (extraInputs != null) {
            inputs.putAll(extraInputs);
        }
        engine.runImageAlgo(name, inputs, new WamaResultCallback() {
            @Override
            public void onResult(String module, Map<String, Object> result, Map<String, String> extra) {
                HashMap<String, Object> out = new HashMap<>();
                if (result != null) {
                    out.putAll(result);
                }
                out.put("frame_timestamp", timestamp);
                onAlgoResult(out);
                callback.finish(frame);
            }

            @Override
            public void onError(String module, int code, String message) throws RemoteException {
                callback.finish(frame);
            }
        });
    }

    /** The engine's answer for a frame; passed on as it is unless a detector reads it. */
    protected void onAlgoResult(Map<String, Object> result) {
        notifyResult(result);
    }
}
