/*
 * Glide bitmap transformation that picks a source region with the target's aspect ratio, scales it
 * to the target size through a shader matrix and paints it as a rounded rectangle into a pooled or
 * new ARGB_8888 bitmap. The disk cache key is a fixed string, so every instance shares cached
 * results.
 */
package app.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 圆角裁切：原宽/高 > 2 时按目标宽高比居中裁切两端；
 * 其余图片从左上角按目标宽高比取一段，再按 8dp 圆角绘制。
 */
public class RoundedAspectCrop extends BitmapTransformation {

    /**
     * Returns null for a null source; otherwise a bitmap of exactly targetWidth by targetHeight.
     */
    @Override
    protected Bitmap transform(BitmapPool pool,
                               Bitmap source,
                               int targetWidth,
                               int targetHeight) {
        if (source == null) return null;

        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        float targetAspect = (float) targetWidth / (float) targetHeight;
        float sourceAspect = (float) sourceWidth / (float) sourceHeight;

        Rect sourceRect;

        // Example: a 1000x400 source (2.5) into a 300x200 target (1.5) gives a crop 600 wide
        // starting at 200, so columns 200 to 800 are kept.
        if (sourceAspect > 2.0f) {
            // 超过标准比例：保持目标窗口比例，居中裁切两端。
            int sourceCropWidth = (int) (sourceHeight * targetAspect);
            int sourceCropLeft = (sourceWidth - sourceCropWidth) / 2;
            sourceRect = new Rect(sourceCropLeft, 0, sourceCropLeft + sourceCropWidth, sourceHeight);
        } else if (sourceAspect > targetAspect) {
            // 比目标窗口更宽：按目标宽高比从左侧取一段，右侧舍弃
            int sourceCropWidth = (int) (sourceHeight * targetAspect);
            // Example: an 800x400 source, exactly 2.0 and so not the first branch, into a square
            // target keeps the left 400x400.
            sourceRect = new Rect(0, 0, sourceCropWidth, sourceHeight);
        } else {
            // 比目标窗口更高：按目标宽高比从顶部取一段，底部舍弃
            int sourceCropHeight = (int) (sourceWidth / targetAspect);
            // Also taken when the aspects are equal, where the crop is the full height apart from
            // float rounding. Example: a 400x800 source into a square target keeps the top
            // 400x400.
            sourceRect = new Rect(0, 0, sourceWidth, sourceCropHeight);
        }

        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        // Falls back to a newly created bitmap when the pool returns null.
        Bitmap result = pool.get(targetWidth, targetHeight, config);
        if (result == null) {
            result = Bitmap.createBitmap(targetWidth, targetHeight, config);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        BitmapShader shader = new BitmapShader(
                source,
                Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);

        RectF sourceRectF = new RectF(sourceRect);
        RectF targetRectF = new RectF(0, 0, targetWidth, targetHeight);

        Matrix matrix = new Matrix();
        // FILL maps the crop exactly onto the target, scaling x and y separately; since the crop
        // already has the target's aspect up to int truncation, the two scales are nearly equal,
        // and source pixels outside the crop land outside the drawn bounds.
        matrix.setRectToRect(sourceRectF, targetRectF, Matrix.ScaleToFit.FILL);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);

        RectF bounds = new RectF(0, 0, targetWidth, targetHeight);
        // Radius is 8 scaled by the source bitmap's density over 160, e.g. 24 px at density 480; a
        // bitmap with density 0 gets square corners.
        float dp8 = 8 * (source.getDensity() / 160f);
        canvas.drawRoundRect(bounds, dp8, dp8, paint);

        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // This string is the whole cache key, so it must change whenever the drawing changes, or
        // Glide's disk cache may return images drawn the earlier way.
        messageDigest.update("EightCornersFitStartCrop".getBytes());
    }
}
