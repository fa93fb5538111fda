package app.scan.upload;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import java.util.Arrays;

import algorithm.AlgorithmResult2;
import app.scan.model.BitmapHolder;
import app.scan.model.CropQuad;
import crop.jsapi.DetectRequestBuilder;

/**
 * Applies what a JS crop call asks for to the (quad, bitmap) pair of the crop chain: the bitmap
 * is turned by the requested angle (or, with auto rotate, by the task's own rotation), the quad
 * takes the corrected rects the page sent, and its correction flag is set. The angle is left in
 * cacheData under "imageRotate" and changed rects under "changedRect", which CacheIdNode copies
 * onto the task at the end of the chain.
 */
public class AppBarOffsetListener<Global> extends IProcessNode<Pair<CropQuad, BitmapHolder>, Pair<CropQuad, BitmapHolder>, Global> {

    @Nullable
    private float[] cropRects;
    @Nullable
    private Boolean correctionEnabled;
    private int rotate;
    private boolean autoRotate;
    private boolean keepOriginal;
    @Nullable
    private DetectRequestBuilder request;

    public AppBarOffsetListener() {
        super("JsCropParams");
    }

    /** Eight values (four x,y corners); any other length leaves the incoming quad as it is. */
    public AppBarOffsetListener<Global> setCropRects(@Nullable float[] cropRects) {
        this.cropRects = cropRects;
        return this;
    }

    public AppBarOffsetListener<Global> setCorrectionEnabled(boolean enabled) {
        this.correctionEnabled = enabled;
        return this;
    }

    /** Clockwise degrees, a multiple of 90. */
    public AppBarOffsetListener<Global> setRotate(int rotate) {
        this.rotate = rotate;
        return this;
    }

    /** Without an explicit angle, turns the bitmap by the rotation the task already holds. */
    public AppBarOffsetListener<Global> setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
        return this;
    }

    /** Keeps the unturned bitmap alive after turning (its owner still uses it). */
    public AppBarOffsetListener<Global> setKeepOriginal(boolean keepOriginal) {
        this.keepOriginal = keepOriginal;
        return this;
    }

    /** The detect request of the call; set on the task when it has none yet. */
    public AppBarOffsetListener<Global> setRequest(@Nullable DetectRequestBuilder request) {
        this.request = request;
        return this;
    }

    @Override
    protected void processInner(@NonNull NodeContext<Global> nodeContext, Pair<CropQuad, BitmapHolder> input,
                                @NonNull ResultCallback<Pair<CropQuad, BitmapHolder>, Global> callback) {
        if (input == null || input.second == null || input.second.getBitmap() == null) {
            setErrorMessage("no_input", "no image to crop");
            callback.onResult(false, nodeContext, null);
            return;
        }
        AlgorithmResult2 task = nodeContext.globalData instanceof AlgorithmResult2
                ? (AlgorithmResult2) nodeContext.globalData : null;
        if (task != null && request != null && task.getDetectRequest() == null) {
            task.setDetectRequest(request);
        }

        int degrees = rotate;
        if (degrees == 0 && autoRotate && task != null) {
            degrees = task.getRotate();
        }
        degrees = ((degrees % 360) + 360) % 360;
        BitmapHolder bitmap = input.second;
        if (degrees != 0) {
            Bitmap source = bitmap.getBitmap();
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap turned = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            if (!keepOriginal && turned != source) {
                source.recycle();
            }
            bitmap = new BitmapHolder(turned);
            nodeContext.cacheData.put("imageRotate", degrees);
        }

        CropQuad quad = input.first;
        if (cropRects != null && cropRects.length == 8) {
            if (quad == null || !Arrays.equals(quad.getCorners(), cropRects)) {
                nodeContext.cacheData.put("changedRect", cropRects);
            }
            boolean wasEnabled = quad != null && quad.isEnabled();
            quad = new CropQuad(cropRects);
            quad.setEnabled(wasEnabled);
        } else if (quad == null) {
            quad = new CropQuad();
        }
        if (correctionEnabled != null) {
            quad.setEnabled(correctionEnabled);
        }
        callback.onResult(true, nodeContext, new Pair<>(quad, bitmap));
    }
}
