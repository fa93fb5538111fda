package overlay;

import android.content.Context;

import androidx.annotation.NonNull;

import app.camera.viewmodel.CameraMainViewModel;
import app.camera.viewmodel.ChatContext2;
import app.study.camera2.StudyCameraLifecycleListener;

/**
 * The capture-state overlay of the main camera window: it runs while the window captures
 * (started with the window, or at once when the window already captures) and publishes that state
 * on the main view model.
 */
public class StatusOverlayHelper implements StudyCameraLifecycleListener {

    private final ChatContext2 chatContext;
    private boolean started;

    public StatusOverlayHelper(@NonNull Context context, @NonNull ChatContext2 chatContext) {
        this.chatContext = chatContext;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        chatContext.getViewModel(CameraMainViewModel.class).getCaptureStateEvent().postEvent(Boolean.TRUE);
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        chatContext.getViewModel(CameraMainViewModel.class).getCaptureStateEvent().postEvent(Boolean.FALSE);
    }

    @Override
    public void onCreate2() {
    }

    @Override
    public void onResume3() {
        start();
    }

    @Override
    public void onStop4() {
    }

    @Override
    public void onPause() {
        stop();
    }
}
