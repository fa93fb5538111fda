package preview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alrivik.feature.study.edit.base.BitmapCache;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Decodes an image file off the main thread and hands the bitmap to the callback on the main
 * thread, since callbacks update views. A missing or unreadable file gives a null bitmap.
 */
public class LoadBitmapTask implements Runnable {

    private final String filePath;
    private final BitmapCache.LoadCallback callback;

    public LoadBitmapTask(String filePath, BitmapCache.LoadCallback callback) {
        this.filePath = filePath;
        this.callback = callback;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        if (filePath != null && !filePath.isEmpty()) {
            try {
                bitmap = BitmapFactory.decodeFile(filePath);
            } catch (OutOfMemoryError ignored) {
            }
        }
        final Bitmap result = bitmap;
        ThreadManager.runOnUiThread(() -> callback.onBitmapLoaded(result));
    }
}
