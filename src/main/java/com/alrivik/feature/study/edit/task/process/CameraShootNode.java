package com.alrivik.feature.study.edit.task.process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.CameraSession;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.tab.CropOverlay;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The first node of a shot: takes a picture with the tab's camera session and outputs the cached
 * picture (with its bitmap). It keeps for the nodes after it whether the shot is to be corrected
 * ("should_crop") and the crop overlay the preview showed ("crop_overlay"), and files the shot
 * under the preview path and the given extra params.
 */
public class CameraShootNode<Input, Output, Global> extends IProcessNode<Input, Output, Global> {

    /** The key under which the node keeps whether the shot is to be corrected. */
    public static final String KEY_SHOULD_CROP = "should_crop";
    /** The key under which the node keeps the preview's crop overlay. */
    public static final String KEY_CROP_OVERLAY = "crop_overlay";

    @Nullable
    private CameraSession session;
    @Nullable
    private CameraControlVModel controlVModel;
    @Nullable
    private WeakReference<CropOverlay> viewRef;
    @Nullable
    private String previewPath;
    private boolean shouldCrop;
    @Nullable
    private Map<String, String> extras;

    public CameraShootNode() {
        this("camera_shoot");
    }

    public CameraShootNode(String name) {
        super(name);
    }

    /** The session that takes the picture, and the camera's controls (may be null). */
    public CameraShootNode<Input, Output, Global> setCamera(@Nullable CameraSession session,
                                                            @Nullable CameraControlVModel controlVModel) {
        this.session = session;
        this.controlVModel = controlVModel;
        return this;
    }

    public CameraShootNode<Input, Output, Global> setViewRef(@Nullable WeakReference<CropOverlay> viewRef) {
        this.viewRef = viewRef;
        return this;
    }

    /** The path the preview keeps its frames under; the shot is filed as coming from there. */
    public CameraShootNode<Input, Output, Global> setPreviewPath(@Nullable String previewPath) {
        this.previewPath = previewPath;
        return this;
    }

    public CameraShootNode<Input, Output, Global> setShouldCrop(boolean shouldCrop) {
        this.shouldCrop = shouldCrop;
        return this;
    }

    public CameraShootNode<Input, Output, Global> setExtras(@Nullable Map<String, String> extras) {
        this.extras = extras;
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void processInner(@NonNull NodeContext<Global> context, Input input,
                                @NonNull ResultCallback<Output, Global> callback) {
        CameraSession cameraSession = session;
        if (cameraSession == null) {
            setErrorMessage("no_camera", "no camera session");
            callback.onResult(false, context, null);
            return;
        }
        if (controlVModel != null) {
            CAPTURE_MODE mode = controlVModel.getCaptureMode();
            if (mode != null) {
                mStatInfo.put("capture_mode", mode.name());
            }
        }
        context.cacheData.put(KEY_SHOULD_CROP, shouldCrop);
        CropOverlay overlay = viewRef != null ? viewRef.get() : null;
        if (overlay != null) {
            context.cacheData.put(KEY_CROP_OVERLAY, overlay);
        }
        cameraSession.takePicture(null, true, item -> {
            if (isCancel()) {
                return;
            }
            if (item == null) {
                setErrorMessage("shoot_fail", "the camera took no picture");
                callback.onResult(false, context, null);
                return;
            }
            if (previewPath != null) {
                item.setOriginPath(previewPath);
            }
            if (extras != null && !extras.isEmpty()) {
                Map<String, String> params = new HashMap<>();
                if (item.getExtraParams() != null) {
                    params.putAll(item.getExtraParams());
                }
                params.putAll(extras);
                item.setExtraParams(params);
            }
            callback.onResult(true, context, (Output) item);
        });
    }
}
