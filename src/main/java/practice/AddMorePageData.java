package practice;

import com.alrivik.feature.study.main.camera.CameraConfig;

/**
 * What a question practice session shares across its pages: how many questions it may hold, the
 * scene and sub tab it was opened from (for stats), the camera settings of the last capture, and
 * whether handwriting is removed from new pages.
 */
public class AddMorePageData {

    private final int maxCount;
    private String scene;
    private String subTab;
    private CameraConfig cameraConfig;
    private boolean removeHandwrite;

    public AddMorePageData(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getSubTab() {
        return subTab;
    }

    public void setSubTab(String subTab) {
        this.subTab = subTab;
    }

    public CameraConfig getCameraConfig() {
        return cameraConfig;
    }

    public void setCameraConfig(CameraConfig cameraConfig) {
        this.cameraConfig = cameraConfig;
    }

    public boolean getRemoveHandwrite() {
        return removeHandwrite;
    }

    public void setRemoveHandwrite(boolean removeHandwrite) {
        this.removeHandwrite = removeHandwrite;
    }
}
