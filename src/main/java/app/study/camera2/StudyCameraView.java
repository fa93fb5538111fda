/*
 * A study camera page that exposes its window and camera preview view and accepts window
 * callbacks, on top of ExtendedPageInfo.
 */
package app.study.camera2;

import com.bririlin.skcamera.core.preview.SKCameraPreviewView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;

import app.camera.contract.ExtendedPageInfo;

public interface StudyCameraView extends ExtendedPageInfo {

    AbsWindow getAbsWindow();

    SKCameraPreviewView getPreviewView();

    void setWindowCallBacks(WindowCallbacks callbacks);
}
