package textureload;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileInputStream;
import java.util.Map;

/**
 * Loads the images that texture views draw (from a url, a file, a stream or a task's parameters)
 * and hands each decoded bitmap to the caller's callback. TextureImageManager holds the one in
 * use.
 */
public interface TextureImageHandler {

    void loadUrl(String url, int width, int height, Callback callback, Context context,
            Map<String, String> headers, int position);

    void loadWithParams(int pauseFlag, int debugFlag, String accountToken, int taskId, int remotePosition,
            Callback callback, Context context, int retryCount, int traceFlag);

    void loadStream(FileInputStream stream, int width, int height, Callback callback, Context context,
            int position);

    void loadFile(String url, int width, int height, Callback callback, Context context, int position);

    void release(int id);

    void destroy();

    /**
     * Receives a loaded bitmap.
     */
    interface Callback {
        void onLoaded(Bitmap bitmap);
    }
}
