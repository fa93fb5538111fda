package pipeline;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.CameraSession;

import app.scan.model.BitmapHolder;

/**
 * First step of the shot preview chain: the camera session's last picture as a bitmap, cut to the
 * crop ratio when one is given (left, top, width, height as parts of the picture). Without a
 * picture the chain fails.
 */
public class PreviewChainBuilder<Global> extends IProcessNode<Object, BitmapHolder, Global> {
    @Nullable
    private final CameraSession session;
    @Nullable
    private float[] cropRatio;

    public PreviewChainBuilder(@Nullable CameraSession session) {
        super("preview");
        this.session = session;
    }

    public PreviewChainBuilder<Global> setCropRatio(@Nullable float[] cropRatio) {
        this.cropRatio = cropRatio;
        return this;
    }

    @Override
    protected void processInner(@NonNull NodeContext<Global> context, Object input, @NonNull ResultCallback<BitmapHolder, Global> callback) {
        CacheEntry2.BitmapCacheItem item = session != null ? session.getCaptureResult().getValue() : null;
        Bitmap bitmap = item != null ? item.getBitmap() : null;
        if (bitmap == null || bitmap.isRecycled()) {
            callback.onResult(false, context, null);
            return;
        }
        float[] ratio = cropRatio;
        if (ratio != null && ratio.length >= 4) {
            int left = (int) (ratio[0] * bitmap.getWidth());
            int top = (int) (ratio[1] * bitmap.getHeight());
            int width = Math.min((int) (ratio[2] * bitmap.getWidth()), bitmap.getWidth() - left);
            int height = Math.min((int) (ratio[3] * bitmap.getHeight()), bitmap.getHeight() - top);
            if (width > 0 && height > 0) {
                bitmap = Bitmap.createBitmap(bitmap, left, top, width, height);
            }
        }
        callback.onResult(true, context, new BitmapHolder(bitmap));
    }
}
