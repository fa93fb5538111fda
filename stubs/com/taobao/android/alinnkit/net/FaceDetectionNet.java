/*
 * Stand-in for the on-device neural-network kit's face detection net, which no public registry
 * serves. The stand-in has no face model: preparing a net always fails through the listener, so
 * no net is ever handed out and the face features stay off.
 */
package com.taobao.android.alinnkit.net;

import android.content.Context;

import com.taobao.android.alinnkit.core.AliNNFlipType;
import com.taobao.android.alinnkit.entity.FaceDetectionReport;
import com.taobao.android.alinnkit.intf.NetPreparedListener;

public class FaceDetectionNet extends AliNNKitBaseNet {

    public enum FacePixelFormat {
        FACE_PIXEL_FORMAT_RGBA,
        FACE_PIXEL_FORMAT_NV21,
        FACE_PIXEL_FORMAT_Y
    }

    public enum FaceDetectMode {
        MOBILE_DETECT_MODE_IMAGE,
        MOBILE_DETECT_MODE_VIDEO
    }

    public enum DetectParamType {
        FACE_PARAM_DETECT_INTERVAL,
        FACE_PARAM_DETECT_THRESHOLD
    }

    public static class FaceCreateConfig {
        public FaceDetectMode mode = FaceDetectMode.MOBILE_DETECT_MODE_IMAGE;
    }

    private FaceDetectionNet() {
    }

    public static void prepareFaceNet(Context context, FaceCreateConfig config, String bizName,
                                      NetPreparedListener listener) {
        if (listener != null) {
            listener.onFailed(new UnsupportedOperationException("face detection model not available"));
        }
    }

    public FaceDetectionReport[] inference(byte[] data, FacePixelFormat format, int width, int height,
                                           int rotation, long detectConfig, int outAngle,
                                           AliNNFlipType flipType, boolean isVideo, Object extra) {
        return null;
    }

    public void setParamThreshold(DetectParamType type, float value) {
    }
}
