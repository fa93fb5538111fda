package tabconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The camera a study tab asks for while it is active: the preview's aspect ratio, the flash mode,
 * the camera mode, and which camera controls and features are on. A tab builds it with chained
 * setters; the camera window applies it when the tab becomes active (StudyTabStateBinder). What a
 * tab does not set keeps the camera's default: 4:3 preview, flash off, controls shown.
 */
public class TabCameraConfig {

    /** CameraControlVModel's FLASH_MODE_OFF. */
    private static final int FLASH_MODE_OFF = 3;

    private static final String FLASH = "flash";
    private static final String ZOOM = "zoom";
    private static final String ALBUM = "album";
    private static final String GRID = "grid";
    private static final String PREVIEW = "preview";
    private static final String DETECT = "detect";

    private final Map<String, Boolean> flags = new HashMap<>();
    private float aspectRatio = 4f / 3f;
    private int flashMode = FLASH_MODE_OFF;
    private int cameraMode;

    private TabCameraConfig set(String key, boolean value) {
        flags.put(key, value);
        return this;
    }

    private boolean get(String key, boolean defaultValue) {
        Boolean value = flags.get(key);
        return value == null ? defaultValue : value;
    }

    public TabCameraConfig setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    public TabCameraConfig setFlashMode(int flashMode) {
        this.flashMode = flashMode;
        return this;
    }

    public TabCameraConfig setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
        return this;
    }

    // ------------------------------------------------------------------ controls

    public TabCameraConfig setFlashEnabled(boolean enabled) {
        return set(FLASH, enabled);
    }

    public TabCameraConfig setFlashVisible(boolean visible) {
        return set(FLASH, visible);
    }

    public TabCameraConfig setShowFlash(boolean show) {
        return set(FLASH, show);
    }

    public TabCameraConfig setZoomEnabled(boolean enabled) {
        return set(ZOOM, enabled);
    }

    public TabCameraConfig setZoomVisible(boolean visible) {
        return set(ZOOM, visible);
    }

    public TabCameraConfig setShowZoom(boolean show) {
        return set(ZOOM, show);
    }

    public TabCameraConfig setShowAlbum(boolean show) {
        return set(ALBUM, show);
    }

    public TabCameraConfig setAlbumVisible(boolean visible) {
        return set(ALBUM, visible);
    }

    public TabCameraConfig setShowGrid(boolean show) {
        return set(GRID, show);
    }

    public TabCameraConfig setGridVisible(boolean visible) {
        return set(GRID, visible);
    }

    public TabCameraConfig setShowShutter(boolean show) {
        return set("shutter", show);
    }

    public TabCameraConfig setShowCamera(boolean show) {
        return set("camera", show);
    }

    public TabCameraConfig setShowTabs(boolean show) {
        return set("tabs", show);
    }

    /** Whether the file picker entry is shown beside the album; hidden unless set. */
    public TabCameraConfig setShowFilePicker(boolean show) {
        return set("file_picker", show);
    }

    public TabCameraConfig setShowGuide(boolean show) {
        return set("guide", show);
    }

    public TabCameraConfig enableBack(boolean enabled) {
        return set("back", enabled);
    }

    public TabCameraConfig enableTitle(boolean enabled) {
        return set("title", enabled);
    }

    // ------------------------------------------------------------------ features

    /** Whether the camera runs for the tab at all. */
    public TabCameraConfig setEnabled(boolean enabled) {
        return set("enabled", enabled);
    }

    public TabCameraConfig setFocusEnabled(boolean enabled) {
        return set("focus", enabled);
    }

    public TabCameraConfig setAutoFocus(boolean enabled) {
        return set("focus", enabled);
    }

    public TabCameraConfig setCaptureEnabled(boolean enabled) {
        return set("capture", enabled);
    }

    public TabCameraConfig setFrameCallbackEnabled(boolean enabled) {
        return set("frame_callback", enabled);
    }

    public TabCameraConfig setFrameDetectEnabled(boolean enabled) {
        return set(DETECT, enabled);
    }

    public TabCameraConfig setDetectEnabled(boolean enabled) {
        return set(DETECT, enabled);
    }

    public TabCameraConfig setPreviewEnabled(boolean enabled) {
        return set(PREVIEW, enabled);
    }

    // ------------------------------------------------------------------ read by the camera window

    /** The preview's width to height, 4:3 unless set. */
    public float getAspectRatio() {
        return aspectRatio;
    }

    public int getFlashMode() {
        return flashMode;
    }

    public int getCameraMode() {
        return cameraMode;
    }

    /** The flash button can be used. */
    public boolean getFlashAvailable() {
        return get(FLASH, true);
    }

    public boolean getZoomEnabled() {
        return get(ZOOM, true);
    }
}
