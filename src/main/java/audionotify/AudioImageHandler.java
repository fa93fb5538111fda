package audionotify;

import android.graphics.Bitmap;

import audiosdk.ResultCallback;

/** What the audio notification asks of the app: cover images, play events and toasts. */
public interface AudioImageHandler {

    void loadBitmap(String url, ResultCallback<Bitmap> callback);

    void onPlay();

    void showToast(String toast);
}
