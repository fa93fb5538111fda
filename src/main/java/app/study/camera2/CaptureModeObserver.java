/*
 * Reacts to a capture mode change by casting the session to CameraPresenter and telling it to
 * switch to its own current capture mode; the emitted value is not used.
 */
package app.study.camera2;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.camera.IStudyCameraSession;
import com.alrivik.feature.study.main.camera.base.CameraPresenter;

public final class CaptureModeObserver implements Observer {

    public final IStudyCameraSession session;

    public CaptureModeObserver(IStudyCameraSession session) {
        this.session = session;
    }

    @Override
    public final void onChanged(Object captureMode) {
        final CameraPresenter presenter = (CameraPresenter) session;
        presenter.switchCaptureMode(presenter.getCaptureMode());
    }
}
