package cameramodule;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.CameraEvents;
import com.alrivik.feature.study.privacy.CameraPrivacyStatus;

import liveevent.ClickCallback;
import observable.ObservableValue;

/**
 * The study camera's settings as its windows share them (made once per window by the camera's
 * service container): the flash, the capture delay, the privacy mode, and the floating answer
 * window — a switch request and whether the window is open.
 */
public class CameraSettingsModule {

    private final ClickCallback<CameraEventHub.StudyMainEvent> closeEvent = new ClickCallback<>();
    /** Whether the flash is on; the top bar's icon follows it. */
    private final MutableLiveData<Boolean> flashState = new MutableLiveData<>(false);
    private final ClickCallback<CameraEvents.FlashModeEvent> flashEvent = new ClickCallback<>();
    /** A request to open (true) or close (false) the floating answer window. */
    private final ClickCallback<Boolean> floatWindowSwitch = new ClickCallback<>();
    /** Whether the floating answer window is open, as its result state reports it. */
    private final MutableLiveData<Boolean> floatWindowOpen = new MutableLiveData<>();
    private final MutableLiveData<CameraPrivacyStatus> privacyStatus = new MutableLiveData<>();
    /** Seconds to wait before a capture; 0 captures at once. */
    private final ObservableValue<Integer> delayCaptureSeconds = new ObservableValue<>(0);

    public ClickCallback<CameraEventHub.StudyMainEvent> getCloseEvent() {
        return closeEvent;
    }

    public MutableLiveData<Boolean> getFlashState() {
        return flashState;
    }

    public ClickCallback<CameraEvents.FlashModeEvent> getFlashEvent() {
        return flashEvent;
    }

    public ClickCallback<Boolean> getFloatWindowSwitch() {
        return floatWindowSwitch;
    }

    /** The same requests as {@link #getFloatWindowSwitch()}, as the window's controller hears them. */
    public ClickCallback<Boolean> getFlowWindowSwitchAction() {
        return floatWindowSwitch;
    }

    public MutableLiveData<Boolean> getFloatWindowOpen() {
        return floatWindowOpen;
    }

    /** The same value as {@link #getFloatWindowOpen()}, set from the window's result state. */
    public MutableLiveData<Boolean> getResultFlag() {
        return floatWindowOpen;
    }

    public MutableLiveData<CameraPrivacyStatus> getPrivacyStatus() {
        return privacyStatus;
    }

    public ObservableValue<Integer> getDelayCaptureSeconds() {
        return delayCaptureSeconds;
    }
}
