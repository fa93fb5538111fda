package widgethost;

import android.graphics.Bitmap;

/** Hears an image load the widget code asked the host for; the bitmap may be null. */
public interface ImageLoadCallback {

    void onLoaded(String uri, Bitmap bitmap);

    void onLoadFailed(String uri, String message);
}
