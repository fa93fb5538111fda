package app.study.camera2;

import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;

import java.util.List;
import java.util.Map;

import app.scan.model.PaperPageNode;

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

    /** The pages a capture task holds changed, or one was selected. */
    void updatePages(List<PaperPageNode> pages);

    void select(PaperPageNode page);

    /** The capture task's pages were handed on, or the task ended without them. */
    void submit(List<PaperPageNode> pages, String source);

    void cancel();
}
