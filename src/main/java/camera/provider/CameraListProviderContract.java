package camera.provider;

import java.util.List;

import camera.state.CameraDeviceInfo;

/** Lists the device's cameras. */
public interface CameraListProviderContract {

    /** The cameras whose lens faces the way the config asks. */
    List<CameraDeviceInfo> getCamerasFiltered(CameraSelectorConfig config);

    /** Every camera, in the provider's order. */
    List<CameraDeviceInfo> getAllCameras();
}
