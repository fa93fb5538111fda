package texturerender;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

import io.flutter.view.TextureRegistry;

/**
 * Draws decoded bitmaps into Flutter textures, one surface per key (an image's event channel
 * name): the texture takes the target size, or the bitmap's own when no target is given, and the
 * bitmap is scaled to fill it.
 */
public class AudioBinderInterface {

    /** Hears that the bitmap stands in the texture. */
    public interface Listener {
        void onReady(int code);
    }

    private final Map<String, Surface> surfaces = new HashMap<>();

    public synchronized void update(String key, Bitmap bitmap, TextureRegistry.SurfaceTextureEntry entry,
            Listener listener, int targetWidth, int targetHeight) {
        int width = targetWidth > 0 ? targetWidth : bitmap.getWidth();
        int height = targetHeight > 0 ? targetHeight : bitmap.getHeight();
        Surface surface = surfaces.get(key);
        if (surface == null) {
            SurfaceTexture texture = entry.surfaceTexture();
            texture.setDefaultBufferSize(width, height);
            surface = new Surface(texture);
            surfaces.put(key, surface);
        } else {
            entry.surfaceTexture().setDefaultBufferSize(width, height);
        }
        Canvas canvas = surface.lockCanvas(null);
        try {
            canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), null);
        } finally {
            surface.unlockCanvasAndPost(canvas);
        }
        if (listener != null) {
            listener.onReady(0);
        }
    }

    /** Lets go of the key's surface. */
    public synchronized void remove(String key) {
        Surface surface = surfaces.remove(key);
        if (surface != null) {
            surface.release();
        }
    }
}
