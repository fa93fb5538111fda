/*
 * Loads a paper image's original from the bitmap cache and passes it on with its crop corners. The
 * node's global data is the image's PaperImageInfo: its origin cache id gives a JPEG request whose
 * bytes are decoded into the bitmap, and its crop rect floats become PointF corners. Without a
 * bitmap the node fails with an error message and no output.
 */
package paperprocess;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.brivanix.alinnkit.image.ImageJsApiHandler;
import com.alrivik.brivanix.cache.BitmapCachePaths;
import com.alrivik.brivanix.cache.CacheEntry;
import com.alrivik.brivanix.cache.CacheRequest;

import util.ScreenUtil;

/**
 * First node of a paper image's chain: reads the original image of the chain's PaperImageInfo
 * from the image cache (its origin cache id) and hands it on with the image's crop corners, for
 * the node that corrects it.
 */
public class CacheCropNode<Global> extends IProcessNode<Object, Pair<Bitmap, PointF[]>, Global> {

    public CacheCropNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext<Global> context, Object input,
                                @NonNull ResultCallback<Pair<Bitmap, PointF[]>, Global> callback) {
        // The chain must carry a PaperImageInfo as global data, or this cast throws.
        PaperImageInfo imageInfo = (PaperImageInfo) context.globalData;
        String cacheId = imageInfo.getOriginImageCacheId();
        Bitmap bitmap = null;
        // An empty cache id skips the lookup and leads to the failure below.
        if (!TextUtils.isEmpty(cacheId)) {
            CacheRequest request = CacheRequest.create(cacheId, CacheRequest.OutputType.JPEG_DATA, ScreenUtil.DEFAULT_SCALE);
            if (request != null) {
                CacheEntry cacheEntry = BitmapCachePaths.get(request);
                if (cacheEntry.isValid()) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // Decodes into ARGB_8888, four bytes a pixel, whatever the stored JPEG held.
                    opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bitmap = BitmapFactory.decodeByteArray(cacheEntry.data, 0, cacheEntry.data.length, opts);
                }
            }
        }
        // Reached when the id is empty, the request could not be made, the entry is invalid or the
        // decode returned null; the error message is set before the callback.
        if (bitmap == null) {
            setErrorMessage("no_image", "origin image not in cache");
            callback.onResult(false, context, null);
            return;
        }
        callback.onResult(true, context, new Pair<>(bitmap, ImageJsApiHandler.floatsToPointFs(imageInfo.getCropRectF())));
    }
}
