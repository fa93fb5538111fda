package com.alrivik.feature.study.main.detector;

import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResult;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResultItem;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.Map;

import app.camera.viewmodel.ChatContext2;
import messaging.MessageCenter;

/**
 * Realtime QR code reading of a camera tab: while enabled, it listens to the window's realtime
 * detector and hands each frame's "qr_result" on. A single code goes to
 * {@link #openSingleQRCodeUrl(QRDetectResult, QRDetectResultItem)} (here shown as the QR toast),
 * several codes are shown for the user to choose, and a frame without codes clears the toast.
 */
public class QSRealtimeQRCodeHelper implements ClassifyResultCallback, DefaultLifecycleObserver {

    /** Where the frames come from: the QStream engine or the system camera stream. */
    public enum StreamMode {
        QStream,
        System
    }

    public static final String KEY_QR_RESULT = "qr_result";

    /** The detector the QR binder reported ready last; stop() stops it. */
    private static WeakReference<ICameraRTDetector> sAttachedDetector;

    protected final StreamMode streamMode;
    protected final TabToastVModel toastVModel;
    @Nullable
    protected final RealTimeDetectManager detectManager;
    @Nullable
    protected ChatContext2 cameraViewModel;
    @Nullable
    private WeakReference<DetectorFrame> frameCallback;
    @Nullable
    private ICameraRTDetector detector;
    @Nullable
    private MutableLiveData<Boolean> previewState;
    @Nullable
    private Observer<Boolean> previewObserver;
    private boolean enabled;

    public QSRealtimeQRCodeHelper(@NonNull StreamMode streamMode, @NonNull TabToastVModel toastVModel,
                                  @Nullable LifecycleOwner lifecycleOwner, @Nullable RealTimeDetectManager detectManager) {
        this.streamMode = streamMode;
        this.toastVModel = toastVModel;
        this.detectManager = detectManager;
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    /** Keeps the detector that is ready for QR codes, for {@link #stop()}. */
    public static void attachDetector(ICameraRTDetector detector) {
        sAttachedDetector = detector == null ? null : new WeakReference<>(detector);
    }

    /** Stops the attached QR detector, if it is still there. */
    public static void stop() {
        WeakReference<ICameraRTDetector> ref = sAttachedDetector;
        ICameraRTDetector detector = ref == null ? null : ref.get();
        if (detector != null) {
            detector.stop();
        }
    }

    /**
     * Opens the text of a code: a web address loads in the browser. The callback (may be null)
     * gets whether it was opened.
     */
    public static void openSingleQRCodeUrl(@Nullable QRDetectResultItem item, @Nullable ValueCallback<Boolean> callback) {
        String content = item == null ? null : item.getContent();
        boolean opened = false;
        if (!TextUtils.isEmpty(content)) {
            String url = content.trim();
            if (Patterns.WEB_URL.matcher(url).matches()) {
                if (!url.contains("://")) {
                    url = "http://" + url;
                }
                // The web window takes a plain address as the load request.
                MessageCenter.getInstance().post(MessageDef.LOAD_URL, 0, 0, url);
                opened = true;
            }
        }
        if (callback != null) {
            callback.onReceiveValue(opened);
        }
    }

    public void setCameraViewModel(@Nullable ChatContext2 cameraViewModel) {
        this.cameraViewModel = cameraViewModel;
    }

    /** Also hands every detected frame to the callback (held weakly). */
    public void bindFrameCallback(@Nullable WeakReference<DetectorFrame> frameCallback) {
        this.frameCallback = frameCallback;
    }

    public StreamMode getStreamMode() {
        return streamMode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Starts listening to the realtime detector. */
    public void enable() {
        if (enabled) {
            return;
        }
        enabled = true;
        detector = findDetector();
        if (detector != null) {
            detector.addListener(this);
            detector.start();
        }
    }

    /** QR detection pauses while the state is true (a page in view) and runs again after. */
    public void bindPreviewState(@Nullable MutableLiveData<Boolean> state) {
        if (state == null) {
            return;
        }
        Observer<Boolean> observer = paused -> {
            if (paused == Boolean.TRUE) {
                disable();
            } else {
                enable();
            }
        };
        previewState = state;
        previewObserver = observer;
        state.observeForever(observer);
    }

    /** Stops listening and clears the QR toast. */
    public void disable() {
        if (!enabled) {
            return;
        }
        enabled = false;
        if (detector != null) {
            detector.removeListener(this);
            detector = null;
        }
        toastVModel.updateQrResult(null);
    }

    @Nullable
    private ICameraRTDetector findDetector() {
        if (detectManager != null) {
            ICameraRTDetector found = detectManager.getDetector(detectManager.getDetectorType());
            if (found != null) {
                return found;
            }
        }
        WeakReference<ICameraRTDetector> ref = sAttachedDetector;
        return ref == null ? null : ref.get();
    }

    @Override
    public void onResult(Map<String, Object> result) {
        if (!enabled) {
            return;
        }
        WeakReference<DetectorFrame> ref = frameCallback;
        DetectorFrame frame = ref == null ? null : ref.get();
        if (frame != null && result != null) {
            frame.onFrame(result);
        }
        Object value = result == null ? null : result.get(KEY_QR_RESULT);
        final QRDetectResult qrResult = value instanceof QRDetectResult ? (QRDetectResult) value : null;
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                if (!enabled) {
                    return;
                }
                if (qrResult == null || !qrResult.hasResult()) {
                    toastVModel.updateQrResult(null);
                } else if (qrResult.isSingle()) {
                    openSingleQRCodeUrl(qrResult, qrResult.getFirstItem());
                } else {
                    toastVModel.updateQrResult(qrResult);
                }
            }
        });
    }

    /** A frame with one code: shown as the QR toast, which opens it when tapped. */
    protected void openSingleQRCodeUrl(QRDetectResult result, QRDetectResultItem item) {
        toastVModel.updateQrResult(result);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        if (previewState != null && previewObserver != null) {
            previewState.removeObserver(previewObserver);
        }
        previewState = null;
        previewObserver = null;
        disable();
        owner.getLifecycle().removeObserver(this);
    }
}
