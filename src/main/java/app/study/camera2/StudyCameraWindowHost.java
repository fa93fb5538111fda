package app.study.camera2;

import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;

import java.util.Map;

/**
 * Window-side contract for the study camera. It binds the view, toggles scan and switch, and takes
 * lifecycle listeners.
 */
public interface StudyCameraWindowHost extends WindowCallbacks, StudyCameraListenerRegistry {

    void bindView(StudyCameraView view);

    void setScanEnabled(boolean enabled);

    void setCameraListener(StudyCameraWindowConfig config);

    void setSwitchEnabled(boolean enabled);

    Map<String, String> getExtraParams();

    boolean isCapturing();
}
