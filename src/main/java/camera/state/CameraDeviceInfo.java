package camera.state;

import android.hardware.camera2.CameraCharacteristics;

import androidx.lifecycle.LiveData;

import com.bririlin.skcamera.core.SKCameraState;

/**
 * One camera of the device as the camera module sees it (CameraInfoWrapper adapts CameraX's
 * CameraInfo to it): its id, lens facing, camera2 characteristics, flash, and the live state and
 * zoom state. The default methods are the other names the camera presenter and reporter use, and
 * the ZSL check read from the characteristics.
 */
public interface CameraDeviceInfo {

    LiveData<SKCameraState> getState();

    LiveData<ZoomState> getZoomState();

    /** The camera2 id, "-1" when unknown. */
    String getCameraId();

    /** 0 front, 1 back, -1 other. */
    int getLensFacing();

    /** 2 front, 1 otherwise. */
    int getLensFacingType();

    CameraCharacteristics getCharacteristics();

    boolean isFlashSupported();

    default LiveData<SKCameraState> getStateLiveData() {
        return getState();
    }

    default CameraCharacteristics getCameraCharacteristics() {
        return getCharacteristics();
    }

    default int getLensType() {
        return getLensFacingType();
    }

    /** Whether the camera offers the HDR scene mode. */
    default boolean supportsHdr() {
        CameraCharacteristics characteristics = getCharacteristics();
        if (characteristics == null) {
            return false;
        }
        int[] sceneModes = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES);
        if (sceneModes == null) {
            return false;
        }
        for (int mode : sceneModes) {
            if (mode == CameraCharacteristics.CONTROL_SCENE_MODE_HDR) {
                return true;
            }
        }
        return false;
    }

    /** Whether the camera can reprocess private-format frames, which zero-shutter-lag needs. */
    default boolean isZslSupported() {
        CameraCharacteristics characteristics = getCharacteristics();
        if (characteristics == null) {
            return false;
        }
        int[] capabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        if (capabilities == null) {
            return false;
        }
        for (int capability : capabilities) {
            if (capability == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_PRIVATE_REPROCESSING) {
                return true;
            }
        }
        return false;
    }
}
