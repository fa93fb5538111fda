/*
 * The node framework runs processInner, which notes every stat param and the multi-combine flag
 * under the node name, signals onStart, asks the camera session for a picture and ends through
 * finish. Configuration comes from the chained setters before a run. finish is the single way out:
 * the ProcessCallback's onFinish and the node result both get the same success value, true exactly
 * when an ImageSource was built. A missing camera, a null capture item or an empty file path all
 * end as failure with a null image.
 */
package pipeline;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.CameraSession;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.tab.CropOverlay;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.scan.model.ImageSource;

/**
 * The capture step of a shooting chain: it takes a picture with the camera session and hands the
 * cached picture on as an ImageSource. The callback hears the start and the end of the capture;
 * the stat params are noted in the node's extras.
 */
public class ProcessChainBuilder<Global> extends IProcessNode<Object, ImageSource, Global> {

    /** Told when the capture starts and when it is over. */
    public interface ProcessCallback {
        void onStart();

        void onFinish(boolean success);
    }

    @Nullable
    protected CameraSession camera;
    @Nullable
    protected CameraControlVModel controlVModel;
    @Nullable
    protected ProcessCallback callback;
    /**
     * In this class it is only recorded, as the "force_origin" extra, and only on runs that have a
     * camera session.
     */
    protected boolean forceOrigin;
    /**
     * Recorded on every run as "multi_combine", "1" or "0".
     */
    protected boolean multiCombine;
    @Nullable
    protected WeakReference<CropOverlay> cropOverlayRef;
    /**
     * setStatParams merges into this map and nothing clears it, so each run records every pair set
     * so far; a key given again keeps its latest value.
     */
    @NonNull
    protected final Map<String, String> statParams = new HashMap<>();

    public ProcessChainBuilder() {
        super("take_pic");
    }

    public ProcessChainBuilder<Global> setCamera(@Nullable CameraSession camera, @Nullable CameraControlVModel controlVModel) {
        this.camera = camera;
        this.controlVModel = controlVModel;
        return this;
    }

    public ProcessChainBuilder<Global> setCallback(@Nullable ProcessCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Whether the shot is kept as the page's original picture. */
    public ProcessChainBuilder<Global> setForceOrigin(boolean forceOrigin) {
        this.forceOrigin = forceOrigin;
        return this;
    }

    public ProcessChainBuilder<Global> setCropOverlayRef(@Nullable WeakReference<CropOverlay> cropOverlayRef) {
        this.cropOverlayRef = cropOverlayRef;
        return this;
    }

    /**
     * A null map leaves the earlier params as they are.
     */
    public ProcessChainBuilder<Global> setStatParams(@Nullable Map<String, String> params) {
        if (params != null) {
            statParams.putAll(params);
        }
        return this;
    }

    public ProcessChainBuilder<Global> setMultiCombine(boolean multiCombine) {
        this.multiCombine = multiCombine;
        return this;
    }

    @Override
    protected void processInner(@NonNull NodeContext<Global> context, Object input, @NonNull ResultCallback<ImageSource, Global> result) {
        // These extras are noted before the camera check, so a run that fails for lack of a camera
        // still carries them.
        for (Map.Entry<String, String> entry : statParams.entrySet()) {
            context.extras.record(getNodeName(), entry.getKey(), entry.getValue());
        }
        context.extras.record(getNodeName(), "multi_combine", multiCombine ? "1" : "0");
        if (callback != null) {
            callback.onStart();
        }
        CameraSession session = camera;
        // Going through finish keeps onStart and onFinish(false) paired even when no capture can
        // happen.
        if (session == null) {
            finish(context, result, null);
            return;
        }
        // Written after the null check, so a run without a camera has no force_origin extra.
        context.extras.record(getNodeName(), "force_origin", forceOrigin ? "1" : "0");
        // The result arrives in the lambda; an item without a file path is turned into failure
        // rather than an ImageSource with an empty path.
        session.takePicture(null, false, item -> {
            String path = item != null ? item.getFilePath() : null;
            finish(context, result, TextUtils.isEmpty(path) ? null : new ImageSource(path));
        });
    }

    /**
     * Success is derived from image alone, so the callback and the node result can never disagree.
     */
    private void finish(@NonNull NodeContext<Global> context, @NonNull ResultCallback<ImageSource, Global> result, @Nullable ImageSource image) {
        if (callback != null) {
            callback.onFinish(image != null);
        }
        result.onResult(image != null, context, image);
    }
}
