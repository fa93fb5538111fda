package filter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;

import app.scan.model.BitmapHolder;

/**
 * Turns the image of a test paper chain into the cache entry its filter step works on: a bitmap
 * the chain made is written to the image cache, a cache entry goes on as it is, and with no image
 * (the paper has no cached original) the paper's origin url stands for it. Nothing of these fails
 * the chain with "no_image".
 */
public class ConvertFilterNode extends IProcessNode<Object, CacheEntry2, Object> {

    public ConvertFilterNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext<Object> context, Object input,
                                @NonNull ResultCallback<CacheEntry2, Object> callback) {
        Bitmap bitmap = input instanceof BitmapHolder ? ((BitmapHolder) input).getBitmap()
                : input instanceof Bitmap ? (Bitmap) input : null;
        CacheEntry2 entry = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            entry = CacheEntry2.create(bitmap, false);
        } else if (input instanceof CacheEntry2) {
            entry = (CacheEntry2) input;
        } else if (context.globalData instanceof PaperImageInfo) {
            String url = ((PaperImageInfo) context.globalData).getOriginImageUrl();
            entry = TextUtils.isEmpty(url) ? null : CacheEntry2.get(CacheEntry2.cacheKeyOf(url));
        }
        if (entry == null) {
            setErrorMessage("no_image", "no image to filter");
            callback.onResult(false, context, null);
            return;
        }
        callback.onResult(true, context, entry);
    }
}
