package imageprocess;

import android.graphics.Rect;

import androidx.annotation.NonNull;

/**
 * Rect helpers for image regions.
 */
public final class RectUtils {

    private RectUtils() {
    }

    /**
     * A new rect with the edges of {@code rect} in order (left &lt;= right, top &lt;= bottom) and
     * held inside a {@code width} x {@code height} image.
     */
    @NonNull
    public static Rect normalize(@NonNull Rect rect, int width, int height) {
        int left = Math.min(rect.left, rect.right);
        int right = Math.max(rect.left, rect.right);
        int top = Math.min(rect.top, rect.bottom);
        int bottom = Math.max(rect.top, rect.bottom);
        return new Rect(clamp(left, width), clamp(top, height), clamp(right, width), clamp(bottom, height));
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, Math.max(max, 0)));
    }
}
