/*
 * Gathers camera hardware characteristics into flat string maps and hands each finished map to
 * ThreadManager.post, wrapped in AssetBatchRunnable or BackupActionIconClickListener.
 * reportCameras sends one map for every camera in a list, built by fillCameraList.
 * reportCaptureConfig sends one map for a single camera plus its capture-mode configs. Both build
 * their per-camera keys with fillCharacteristics, which only adds to the map it is given. Any
 * exception during gathering is caught and logged, and then nothing is posted.
 */
package com.alrivik.feature.study.main.camera;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.text.TextUtils;
import android.util.Size;
import android.util.SizeF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.camera.base.CaptureModeConfig;
import com.ucweb.common.util.thread.ThreadManager;

import camera.state.CameraDeviceInfo;
import camera.state.ZoomState;
import logging.Logger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CameraInfoReporter {

    /**
     * Builds one map for all cameras, tags it with ev_ct "visual" and posts it; failures go only
     * to Logger.d.
     */
    public static void reportCameras(List<CameraDeviceInfo> list) {
        try {
            HashMap<String, String> params = new HashMap<>();
            // A null list adds no camera keys, so the posted map then holds only ev_ct.
            fillCameraList(list, params);
            params.put("ev_ct", "visual");
            ThreadManager.post(new AssetBatchRunnable(params));
        } catch (Exception e) {
            Logger.d();
        }
    }

    /**
     * Writes each value followed by ";", so {4.2f, 6.0f} gives "4.2;6.0;"; a null or empty array
     * gives null, which is stored as a null map value.
     */
    private static String joinFloats(float[] floats) {
        if (floats == null || floats.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (float f : floats) {
            sb.append(f).append(";");
        }
        return sb.toString();
    }

    /**
     * Gives the element count as text, or "0" for null or empty; it is also used for the aperture
     * count.
     */
    private static String focalCountString(float[] floats) {
        if (floats == null || floats.length == 0) {
            return "0";
        }
        return String.valueOf(floats.length);
    }

    /**
     * Scans from index to the end. The start sentinel Float.MIN_VALUE is the smallest positive
     * float, so zero or negative entries never replace it. An empty range, or one with only such
     * values, returns defaultValue. For example, {4.7, 6.9} from 0 gives 6.9, and {0} gives
     * defaultValue.
     */
    public static float maxFocalLength(float[] focalLength, int index, float defaultValue) {
        if (focalLength == null) {
            return defaultValue;
        }
        float max = Float.MIN_VALUE;
        for (int i = index; i < focalLength.length; i++) {
            if (focalLength[i] > max) {
                max = focalLength[i];
            }
        }
        if (max == Float.MIN_VALUE) {
            return defaultValue;
        }
        return max;
    }

    /**
     * Mirrors maxFocalLength with a Float.MAX_VALUE sentinel: {4.7, 2.2} from 0 gives 2.2, and an
     * empty range or index past the end gives defaultValue.
     */
    public static float minFocalLength(float[] focalLength, int index, float defaultValue) {
        if (focalLength == null) {
            return defaultValue;
        }
        float min = Float.MAX_VALUE;
        for (int i = index; i < focalLength.length; i++) {
            if (focalLength[i] < min) {
                min = focalLength[i];
            }
        }
        if (min == Float.MAX_VALUE) {
            return defaultValue;
        }
        return min;
    }

    /**
     * Walks the cameras in list order and prefixes each camera's characteristic keys so that
     * cameras cannot overwrite each other when all are merged into params.
     */
    @SuppressLint("RestrictedApi")
    private static void fillCameraList(List<CameraDeviceInfo> list, HashMap<String, String> params) {
        if (list == null) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        int count = 0;
        String mainBackCameraId = null;
        String mainFrontCameraId = null;
        boolean multiBack = false;
        // -1 means no main back camera has been seen yet; the tele comparison below relies on this
        // value to skip cameras listed before it.
        float mainBackCameraMaxFocalLength = -1;
        float mainBackCameraMinFocalLength = -1;
        for (CameraDeviceInfo cameraInfo : list) {
            count++;
            ids.append(cameraInfo.getCameraId()).append("|");
            CameraCharacteristics cameraCharacteristics = cameraInfo.getCameraCharacteristics();
            Map<String, String> info = new HashMap<>();
            int facing = cameraInfo.getLensFacing();
            info.put("facing", String.valueOf(facing));
            fillCharacteristics(cameraCharacteristics, info);
            float[] focalLenList = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
            // Runs before the current camera is classified, so it fires only from the camera after
            // both main cameras are known. For list back 0, front 1, back 2, it turns true on the
            // third pass.
            if (!TextUtils.isEmpty(mainBackCameraId) && !TextUtils.isEmpty(mainFrontCameraId)) {
                multiBack = true;
            }
            HashMap<String, String> newInfo = new HashMap<>();
            // The first camera with facing 1 becomes the main back camera: its keys get the "mb_"
            // prefix and its focal range is kept for comparing later cameras.
            if (TextUtils.isEmpty(mainBackCameraId) && facing == 1) {
                mainBackCameraId = cameraInfo.getCameraId();
                for (Map.Entry<String, String> entry : info.entrySet()) {
                    newInfo.put("mb_" + entry.getKey(), entry.getValue());
                }
                mainBackCameraMaxFocalLength = maxFocalLength(focalLenList, 0, -1);
                mainBackCameraMinFocalLength = minFocalLength(focalLenList, 0, -1);
            } else if (TextUtils.isEmpty(mainFrontCameraId) && facing == 0) {
                mainFrontCameraId = cameraInfo.getCameraId();
                for (Map.Entry<String, String> entry : info.entrySet()) {
                    newInfo.put("mf_" + entry.getKey(), entry.getValue());
                }
            } else {
                // Every other camera is keyed by its id, for example "m2_focal_lens" for camera
                // "2".
                for (Map.Entry<String, String> entry : info.entrySet()) {
                    newInfo.put("m" + cameraInfo.getCameraId() + "_" + entry.getKey(), entry.getValue());
                }
                float max = maxFocalLength(focalLenList, 0, -1);
                float min = minFocalLength(focalLenList, 0, -1);
                // Main back max 5.0 and this camera's max 7.2 give t_ex_tele "7.2". Each later
                // camera that qualifies overwrites the key, so the last one wins.
                if (max > mainBackCameraMaxFocalLength && mainBackCameraMaxFocalLength != -1) {
                    params.put("t_ex_tele", String.valueOf(max));
                }
                // Main back min 4.7 and this camera's min 2.2 give t_ex_wide "2.2". Before a main
                // back is found its min is -1, so positive minimums cannot pass.
                if (min < mainBackCameraMinFocalLength && min != -1) {
                    params.put("t_ex_wide", String.valueOf(min));
                }
            }
            params.putAll(newInfo);
        }
        // c_ids ends with a separator, for example "0|1|2|" for three cameras.
        params.put("c_count", "" + count);
        params.put("c_ids", ids.toString());
        // Stays null when no camera of that facing exists; HashMap accepts the null value.
        params.put("b_main", mainBackCameraId);
        params.put("f_main", mainFrontCameraId);
        params.put("c_more", multiBack ? "1" : "0");
    }

    /**
     * Reports one camera's zoom range, zsl flag and characteristics plus every capture mode's
     * support and target size; any exception while gathering values skips the post.
     */
    public static void reportCaptureConfig(@Nullable CameraDeviceInfo cameraInfo, LinkedHashMap<CAPTURE_MODE, CaptureModeConfig> map, String cameraType, boolean resolution_select) {
        try {
            CameraCharacteristics cameraCharacteristics = cameraInfo.getCameraCharacteristics();
            HashMap<String, String> params = new HashMap<>();
            params.put("camera_type", cameraType);
            params.put("lens_type", String.valueOf(cameraInfo.getLensType()));
            params.put("resolution_select", resolution_select ? "1" : "0");
            params.put("zsl",  cameraInfo.isZslSupported()? "1": "0");
            // Zoom keys are added only when the zoom state already holds a value.
            ZoomState zoomState = cameraInfo.getZoomState().getValue();
            if (zoomState != null) {
                params.put("min_zoom", String.valueOf(zoomState.getMinZoomRatio()));
                params.put("max_zoom", String.valueOf(zoomState.getMaxZoomRatio()));
            }
            if (cameraCharacteristics != null) {
                fillCharacteristics(cameraCharacteristics, params);
            }
            // support_size joins the names of supported modes in the map's insertion order, for
            // example "photo;video;". A size_<name> key is added for every mode with a target
            // size, supported or not, using Size.toString, such as "4000x3000".
            if (map != null) {
                StringBuilder sup_size = new StringBuilder();
                for (Map.Entry<CAPTURE_MODE, CaptureModeConfig> entry : map.entrySet()) {
                    CaptureModeConfig config = entry.getValue();
                    if (config.isSupported()) {
                        sup_size.append(entry.getKey().getName()).append(";");
                    }
                    if (config.getTargetSize() != null) {
                        params.put("size_" + entry.getKey().getName(), config.getTargetSize().toString());
                    }
                }
                params.put("support_size", sup_size.toString());
            }
            ThreadManager.post(new BackupActionIconClickListener(params));
        } catch (Exception e) {
            Logger.e("");
        }
    }


    /**
     * Adds one camera's stream sizes, focal lengths, apertures, scene modes and sensor geometry to
     * info. Missing characteristics become null or -1 values, or leave the key out.
     */
    @SuppressLint("RestrictedApi")
    public static void fillCharacteristics(@NonNull CameraCharacteristics cameraCharacteristics, @NonNull Map<String, String> info) {
        StreamConfigurationMap streamConfigurationMap = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (streamConfigurationMap != null) {
            // preview sizes
            Size[] sizes = streamConfigurationMap.getOutputSizes(SurfaceTexture.class);
            if (sizes != null) {
                for (int ii = 0; ii < sizes.length; ii++) {
                    Size previewSize = sizes[ii];
                    if (ii == 20) {
                        break;
                    }
                    previewSize.toString();
                }
            }
            // capture sizes
            Size[] sizeCaptures = streamConfigurationMap.getOutputSizes(ImageFormat.JPEG);
            if (sizeCaptures != null) {
                StringBuilder captureSizes = new StringBuilder();
                // The loop breaks at index 20, so at most the first 20 JPEG sizes are listed, each
                // followed by ";".
                int maxSize = 20;
                for (int ii = 0; ii < sizeCaptures.length; ii++) {
                    Size size = sizeCaptures[ii];
                    if (ii == maxSize) {
                        break;
                    }
                    captureSizes.append(size.toString()).append(";");
                }
                info.put("captures", captureSizes.toString());
            }
        }
        // 焦距相关
        float[] focalLenList = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        // focal_lens and focal_size are always written, as null and "0" when the characteristic is
        // absent.
        info.put("focal_lens", joinFloats(focalLenList));
        info.put("focal_size", focalCountString(focalLenList));
        // Compares every other entry with entry 0: ex_wide gets the largest value above it and
        // ex_tele the smallest value below it. For {4.7, 2.2, 6.9} these are "6.9" and "2.2", and
        // "-1" when nothing qualifies; with fewer than two entries neither key is written.
        if (focalLenList != null && focalLenList.length > 1) {
            float maxExWide = Float.MIN_VALUE;
            float maxExTele = Float.MAX_VALUE;
            for (int i = 1; i < focalLenList.length; i++) {
                if (focalLenList[i] > maxExWide && focalLenList[i] > focalLenList[0]) {
                    maxExWide = focalLenList[i];
                }
                if (focalLenList[i] < maxExTele && focalLenList[i] < focalLenList[0]) {
                    maxExTele = focalLenList[i];
                }
            }
            info.put("ex_wide", maxExWide != Float.MIN_VALUE ? String.valueOf(maxExWide) : "-1");
            info.put("ex_tele", maxExTele != Float.MAX_VALUE ? String.valueOf(maxExTele) : "-1");
        }

        // 光圈相关
        float[] apertures = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES);
        // Apertures reuse the focal helpers, so the same null and "0" rules apply.
        info.put("apertures_lens", joinFloats(apertures));
        info.put("apertures_size", focalCountString(apertures));
        int[] sceneModes = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES);
        String sceneModesString = null;
        // Scene mode ints are joined like floats; an empty array leaves scene_modes null while
        // scene_size becomes "0".
        if (sceneModes != null && sceneModes.length != 0) {
            StringBuilder sceneModesBuilder = new StringBuilder();
            for (int sceneMode : sceneModes) {
                sceneModesBuilder.append(sceneMode).append(";");
            }
            sceneModesString = sceneModesBuilder.toString();
        }
        info.put("scene_modes", sceneModesString);
        info.put("scene_size", sceneModes == null ? "0" : String.valueOf(sceneModes.length));

        SizeF sizeF = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
        info.put("sensor_size", sizeF == null ? null : sizeF.toString());

        Size size = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
        info.put("pixel_size", size == null ? null : size.toString());

        Integer sensorOri = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        // A missing sensor orientation is reported as "-1".
        info.put("s_orientation", sensorOri == null ? "-1" : String.valueOf(sensorOri));

        Integer hl = cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (hl != null) {
            info.put("s_l", String.valueOf(hl));
        }
        SizeF ss = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
        if (ss != null) {
            // The fixed Locale.CHINA keeps "." as the decimal separator whatever the device
            // locale, for example "6.40*4.80 " with a trailing space.
            info.put("s_p_s", String.format(Locale.CHINA, "%.2f*%.2f ", ss.getWidth(), ss.getHeight()));
        }
        Size pixU = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
        if (pixU != null) {
            info.put("s_p_a_s", String.format(Locale.CHINA, "%d*%d ", pixU.getWidth(), pixU.getHeight()));
        }
        Rect rect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (rect != null) {
            // The active array is written as left;top;right;bottom of the Rect, also with a
            // trailing space.
            info.put("s_a_a_s", String.format(Locale.CHINA, "%d;%d;%d;%d ", rect.left, rect.top, rect.right, rect.bottom));
        }
    }


}
