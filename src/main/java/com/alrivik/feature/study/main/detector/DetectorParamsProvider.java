/*
 * Builds the parameter map a detector receives on each call: preview size from a weakly held
 * camera, the latest zoom ratio and a timestamp. The zoom ratio comes from the camera's ZoomState
 * LiveData, which is observed lazily once the first build call finds a camera.
 */
package com.alrivik.feature.study.main.detector;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.alrivik.feature.study.main.camera.CameraController;
import com.ucweb.common.util.thread.ThreadManager;

import camera.state.ZoomState;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DetectorParamsProvider {

    private final WeakReference<CameraController> cameraRef;
    private LiveData<ZoomState> previewLiveData;
    /**
     * Stays 1.0 until the zoom observer first fires, so maps built before then report the default.
     */
    private float zoomRatio = 1.0f;

    public DetectorParamsProvider(CameraController cameraController) {
        this.cameraRef = new WeakReference<>(cameraController);
    }

    public Map<String, Object> buildParams(LifecycleOwner lifecycleOwner) {
        Map<String, Object> map = new HashMap<>();
        // The subscription is posted, so it happens after this call returns; the inner null check
        // stops a second queued post from observing twice.
        if (previewLiveData == null && cameraRef.get() != null) {
            ThreadManager.post(2, () -> {
                if (previewLiveData == null) {
                    if (cameraRef.get() != null && cameraRef.get().getZoomState() != null) {
                        previewLiveData = cameraRef.get().getZoomState();
                        previewLiveData.observe(lifecycleOwner, zoomState -> {
                            if (zoomState != null) {
                                zoomRatio = zoomState.getZoomRatio();
                            }
                        });
                    }
                }
            });
        }
        // If the camera was collected or has no preview size, both size keys are left out. For
        // example a 1280x720 preview at zoom 2.0 gives _preview_width 1280, _preview_height 720,
        // _current_zoom_ratio 2.0 and the current time.
        if (cameraRef.get() != null && cameraRef.get().getPreviewSize() != null) {
            map.put("_preview_width", cameraRef.get().getPreviewSize().getWidth());
            map.put("_preview_height", cameraRef.get().getPreviewSize().getHeight());
        }
        map.put("_current_zoom_ratio", zoomRatio);
        map.put("_timestamp", System.currentTimeMillis());
        return map;
    }
}
