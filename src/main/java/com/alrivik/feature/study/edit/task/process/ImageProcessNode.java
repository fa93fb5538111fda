package com.alrivik.feature.study.edit.task.process;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageCache;
import com.alrivik.brivanix.utils.BitmapLoader;
import com.alrivik.brivanix.alinnkit.image.ImageJsApiHandler;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import app.scan.model.CropQuad;

/**
 * Cuts the image of a (quad, cached image) pair to the quad and turns it by the mode, a rotation
 * in degrees. The quad's corners are fractions of the image size. The result is written to the
 * cache directory and put into the image cache as a new entry, which goes on paired with the
 * quad. An image that can't be loaded or written fails the node.
 */
public class ImageProcessNode<Global> extends IProcessNode<Pair<CropQuad, ImageCache.ImageCacheEntry>, Pair<CropQuad, ImageCache.ImageCacheEntry>, Global> {
    private int mode;

    public ImageProcessNode() {
        super("ImageProcess");
    }

    public ImageProcessNode<Global> setMode(int mode) {
        this.mode = mode;
        return this;
    }

    @Override
    protected void processInner(@NonNull NodeContext<Global> context, Pair<CropQuad, ImageCache.ImageCacheEntry> input,
                                @NonNull ResultCallback<Pair<CropQuad, ImageCache.ImageCacheEntry>, Global> callback) {
        ImageCache.ImageCacheEntry source = input.second;
        Bitmap bitmap = source.getBitmap();
        if (bitmap == null) {
            bitmap = BitmapLoader.load(source.getPath(), -1L);
        }
        if (bitmap == null) {
            callback.onResult(false, context, null);
            return;
        }
        float[] corners = input.first.getCorners();
        PointF[] points = new PointF[corners.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointF(corners[i * 2] * bitmap.getWidth(), corners[i * 2 + 1] * bitmap.getHeight());
        }
        ImageJsApiHandler.correctPerspective(points, bitmap, false, 0.0F, context.tag, new HashMap<>())
                .firstOrError()
                .subscribe(corrected -> onCorrected(context, input.first, corrected, callback),
                        error -> callback.onResult(false, context, null));
    }

    private void onCorrected(NodeContext<Global> context, CropQuad quad, Bitmap corrected,
                             ResultCallback<Pair<CropQuad, ImageCache.ImageCacheEntry>, Global> callback) {
        Bitmap result = corrected;
        if (mode % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(mode);
            result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
        }
        String path = BitmapLoader.saveBitmap(result,
                new File(CacheManager.getInstance().getCacheDir(), UUID.randomUUID().toString().replace("-", "") + ".jpg").getAbsolutePath());
        if (path == null) {
            callback.onResult(false, context, null);
            return;
        }
        ImageCache.ImageCacheEntry entry = new ImageCache.ImageCacheEntry();
        entry.setPath(path);
        CacheManager.getInstance().getImageCache().put(entry);
        callback.onResult(true, context, new Pair<>(quad, entry));
    }
}
