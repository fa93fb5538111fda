/*
 * Builds a translation request from constructor-supplied languages, a trace id, an optional mask
 * bitmap and an optional image URL with an effect strength. When a URL and a nonzero strength are
 * given, the image is loaded, the effect is applied and the encoded result becomes the image path.
 * Any mask is downscaled, compressed and attached as base64. The node takes no input and works
 * only from its fields.
 */
package app.study.process2;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.NonNull;

import app.scan.model.CropResult;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.utils.BitmapLoader;

import effect.BitmapEffects;
import util.StringUtils2;
import webcache.BitmapCompressor;

public class OutlineRemovalNode extends IProcessNode<Void, CropResult, Object> {

    private final Bitmap bitmap;
    private final String imageUrl;
    private final String srcLang;
    private final String dstLang;
    private final String traceId;
    private final int strength;

    public OutlineRemovalNode(String srcLang, String dstLang, String traceId, Bitmap bitmap, String imageUrl, int strength) {
        super("outline_rem");
        this.srcLang = srcLang;
        this.dstLang = dstLang;
        this.traceId = traceId;
        this.bitmap = bitmap;
        this.imageUrl = imageUrl;
        this.strength = strength;
    }

    @Override
    protected void processInner(@NonNull NodeContext<Object> context, Void in, @NonNull ResultCallback<CropResult, Object> callback) {
        CropResult cropResult = new CropResult();
        cropResult.setKey(traceId);
        // With no URL, or with strength zero, the trace id stays as the key and no image path is
        // set. Otherwise the processed image path is set and the key is cleared.
        if (!StringUtils2.isEmpty(imageUrl) && strength != 0) {
            // The loader is given a 2000 ms timeout.
            Bitmap source = BitmapLoader.load(CacheEntry2.fromUrl(imageUrl), 2000L);
            source = BitmapEffects.applyEffect(source, strength);
            cropResult.setImagePath(BitmapLoader.process(source, 1.0f).encode());
            cropResult.setKey(null);
        }
        Pair<String, byte[]> bitmapPair = saveBitmapFile(this.bitmap);
        cropResult.addParam("request_tag", "native");
        cropResult.addParam("src_lang", srcLang);
        cropResult.addParam("dst_lang", dstLang);
        // A null mask adds no "mask_base64" param. Only the base64 string of the pair is used
        // here, and the raw bytes are dropped.
        if (bitmapPair != null) {
            cropResult.addParam("mask_base64", bitmapPair.first);
        }
        cropResult.setBizType("sm_trans");
        callback.onResult(true, context, cropResult);
    }

    // Downscales the mask so its shorter side is at most 768px and returns it as base64 plus raw bytes.
    private Pair<String, byte[]> saveBitmapFile(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Scaling keeps the aspect ratio and fits the shorter side. A 1536x2048 mask gives minSize
        // 1536, scale 0.5 and a 768x1024 result. A mask whose shorter side is 768 or less is
        // compressed as is.
        int minSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int maxSize = 768;
        if (minSize > maxSize) {
            float scale = maxSize / ((float) minSize);
            int newWidth = (int) (bitmap.getWidth() * scale);
            int newHeight = (int) (bitmap.getHeight() * scale);
            bitmap = BitmapFactoryUtils.scaleBitmap(bitmap, newWidth, newHeight, true);
        }

        byte[] maskBitmap = BitmapCompressor.compress(bitmap, 0.85f, false);
        String base64 = Base64.encodeToString(maskBitmap, Base64.DEFAULT);

        // Recycles only the scaled copy. When no scaling happened it is the same object as the
        // field, which is recycled below.
        if (bitmap != this.bitmap) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        // The constructor's mask is recycled as well, so this node owns that bitmap and the caller
        // must not use it after processing.
        if (!this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        return new Pair<>(base64, maskBitmap);
    }
}
