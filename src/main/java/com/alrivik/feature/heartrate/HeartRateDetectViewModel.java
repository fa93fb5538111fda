package com.alrivik.feature.heartrate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.result.ResultLifecycleOwner;

import app.heartrate.DetectorManager;
import app.heartrate.FingerDetectInfo;
import heartratedata.HeartRateData;
import liveevent.ClickCallback;

/**
 * State of one heart-rate measurement window: the record being measured, the detection status,
 * the finger info of the last frame, the loading text and the events of the window (preview
 * ready, a message to pop up, measurement finished).
 */
public class HeartRateDetectViewModel {

    /** IDEA: nothing runs; DETECTING: the finger is measured; DETECT_ERROR: the run failed. */
    public enum State {
        IDEA,
        DETECTING,
        DETECT_ERROR,
    }

    public enum DetectErrorCode {
        /** The detection module could not be made ready. */
        ERROR,
        /** No finger was seen on the camera for 3 seconds. */
        ERROR_FINGER_LEFT,
    }

    public static class DetectStatus {
        private final State state;
        @Nullable
        private final DetectErrorCode errorCode;

        public DetectStatus(@NonNull State state) {
            this(state, null);
        }

        public DetectStatus(@NonNull State state, @Nullable DetectErrorCode errorCode) {
            this.state = state;
            this.errorCode = errorCode;
        }

        @NonNull
        public State getState() {
            return state;
        }

        @Nullable
        public DetectErrorCode getErrorCode() {
            return errorCode;
        }
    }

    @NonNull
    private final HeartRateData heartRateData;
    private final MutableLiveData<DetectStatus> detectStatus = new MutableLiveData<>(new DetectStatus(State.IDEA));
    private final MutableLiveData<FingerDetectInfo> fingerData = new MutableLiveData<>();
    /** The text shown while something loads; null hides the loading view. */
    private final MutableLiveData<String> loadingData = new MutableLiveData<>();
    private final ClickCallback<Boolean> previewReadyEvent = new ClickCallback<>();
    private final ClickCallback<String> popupEvent = new ClickCallback<>();
    private final ClickCallback<Boolean> finishEvent = new ClickCallback<>();
    private final ResultLifecycleOwner lifecycleOwner = new ResultLifecycleOwner();
    @Nullable
    private DetectorManager moduleManager;
    /** When the current run started (uptime), 0 while none runs. */
    private long detectStartTime;

    /** Runs on the main thread (the lifecycle moves at once); observers bound to getLifecycleOwner
     * hear the state from the start of the measurement on. */
    public HeartRateDetectViewModel(@NonNull HeartRateData heartRateData) {
        this.heartRateData = heartRateData;
        lifecycleOwner.onStart();
    }

    @NonNull
    public HeartRateData getHeartRateData() {
        return heartRateData;
    }

    /** Where the window goes back to on exit: the entry the measurement was opened from. */
    public int getExitTarget() {
        return heartRateData.getEntry();
    }

    public MutableLiveData<DetectStatus> getDetectStatusLiveData() {
        return detectStatus;
    }

    public MutableLiveData<FingerDetectInfo> getFingerLiveData() {
        return fingerData;
    }

    public MutableLiveData<String> getLoadingLiveData() {
        return loadingData;
    }

    public ClickCallback<Boolean> getPreviewReadyEvent() {
        return previewReadyEvent;
    }

    public ClickCallback<String> getPopupEvent() {
        return popupEvent;
    }

    public ClickCallback<Boolean> getFinishEvent() {
        return finishEvent;
    }

    @NonNull
    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void setModuleManager(@Nullable DetectorManager moduleManager) {
        this.moduleManager = moduleManager;
    }

    /** A new run starts: the last finger info is dropped. */
    public void resetDetection() {
        detectStartTime = android.os.SystemClock.uptimeMillis();
        fingerData.setValue(null);
    }

    public void stopDetection() {
        detectStartTime = 0;
    }

    /** Whether the blood oxygen value goes to the result beside the heart rate; the detector
     * measures both on every frame. */
    public boolean isBloodOxygenEnabled() {
        return true;
    }
}
