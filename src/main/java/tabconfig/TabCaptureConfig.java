package tabconfig;

/**
 * The capture side of a camera tab's config: whether the preview of the taken picture is shown,
 * whether several pictures are taken in a row, and whether the picture is cropped on its own. It is
 * a TabCameraConfig, so a tab may hand it where its camera config is asked for. What a tab does not
 * set keeps the default: preview shown, single capture, no auto crop.
 */
public class TabCaptureConfig extends TabCameraConfig {

    private boolean showPreview = true;
    private boolean multiCapture;
    private boolean autoCrop;

    public TabCaptureConfig setShowPreview(boolean showPreview) {
        this.showPreview = showPreview;
        return this;
    }

    public TabCaptureConfig setMultiCapture(boolean multiCapture) {
        this.multiCapture = multiCapture;
        return this;
    }

    public TabCaptureConfig setAutoCrop(boolean autoCrop) {
        this.autoCrop = autoCrop;
        return this;
    }

    public boolean isShowPreview() {
        return showPreview;
    }

    public boolean isMultiCapture() {
        return multiCapture;
    }

    public boolean isAutoCrop() {
        return autoCrop;
    }
}
