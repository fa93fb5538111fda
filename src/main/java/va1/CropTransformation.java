package va1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Scales the image to cover the target size and crops it around a center point given as a
 * fraction of the image (0..1 on each axis; 0.5, 0.5 is a plain center crop). The crop window is
 * kept inside the image, so a center near an edge moves the window only as far as the edge.
 */
public class CropTransformation extends BitmapTransformation {

    private static final String ID = "va1.CropTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final float centerX;
    private final float centerY;

    public CropTransformation(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int srcWidth = toTransform.getWidth();
        int srcHeight = toTransform.getHeight();
        if (srcWidth == outWidth && srcHeight == outHeight) {
            return toTransform;
        }
        // Scale so that the image covers the target on both axes.
        float scale = Math.max((float) outWidth / srcWidth, (float) outHeight / srcHeight);
        float scaledWidth = srcWidth * scale;
        float scaledHeight = srcHeight * scale;

        float cx = clamp(centerX, 0f, 1f) * scaledWidth;
        float cy = clamp(centerY, 0f, 1f) * scaledHeight;
        float left = clamp(cx - outWidth / 2f, 0f, scaledWidth - outWidth);
        float top = clamp(cy - outHeight / 2f, 0f, scaledHeight - outHeight);

        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = pool.get(outWidth, outHeight, config);
        result.setHasAlpha(toTransform.hasAlpha());

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(-left, -top);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        canvas.setBitmap(null);
        return result;
    }

    private static float clamp(float value, float min, float max) {
        if (max < min) {
            return min;
        }
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CropTransformation)) {
            return false;
        }
        CropTransformation other = (CropTransformation) o;
        return Float.compare(centerX, other.centerX) == 0 && Float.compare(centerY, other.centerY) == 0;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 * 31 + Float.floatToIntBits(centerX) * 31 + Float.floatToIntBits(centerY);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(ByteBuffer.allocate(8).putFloat(centerX).putFloat(centerY).array());
    }
}
