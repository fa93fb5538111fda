/*
 * Stand-in for the native image-enhance engine the camera's question prefetch runs a frame through
 * before detection, which no public registry serves. The engine is not part of this build, so
 * enhancement is off and a frame passes through unchanged.
 */
package enhance;

import android.graphics.Bitmap;

public final class ImageEnhancer {

    private ImageEnhancer() {
    }

    /** Whether the engine is available and switched on. */
    public static boolean isEnabled() {
        return false;
    }

    /** The enhanced frame, or null when the engine gives none. */
    public static Bitmap enhance(Bitmap bitmap) {
        return null;
    }
}
