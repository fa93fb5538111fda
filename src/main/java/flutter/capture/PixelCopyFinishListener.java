/*
 * Receives the PixelCopy result for a Flutter view capture and delivers it to the BitmapCallback.
 * On success the callback gets the bitmap given at construction, which PixelCopy has filled. On
 * failure it posts a FlutterCaptureRunnable through the Flutter view to capture again when
 * fallbackEnabled is true, and otherwise reports null.
 */
package flutter.capture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.PixelCopy;

import com.bririlin.clouddrive.homepage.main.body.component.ui.CoverImage;
import com.alrivik.feature.flutter.NewFlutterViewWrapper;

import callback.BitmapCallback;

public final class PixelCopyFinishListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final Activity activity;
    public final Bitmap bitmap;
    public final BitmapCallback callback;
    public final boolean fallbackEnabled;
    public final NewFlutterViewWrapper flutterView;
    public final CoverImage coverImage;
    public final String name;

    public PixelCopyFinishListener(Activity activity, Bitmap bitmap, BitmapCallback callback,
                                   boolean fallbackEnabled, NewFlutterViewWrapper flutterView,
                                   CoverImage coverImage, String name) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.callback = callback;
        this.fallbackEnabled = fallbackEnabled;
        this.flutterView = flutterView;
        this.coverImage = coverImage;
        this.name = name;
    }

    @Override
    public final void onPixelCopyFinished(int result) {
        // The fields are copied to locals first, and the posted runnable receives these same
        // values.
        Activity activity = this.activity;
        Bitmap bitmap = this.bitmap;
        BitmapCallback callback = this.callback;
        boolean fallbackEnabled = this.fallbackEnabled;
        NewFlutterViewWrapper flutterView = this.flutterView;
        CoverImage coverImage = this.coverImage;
        String name = this.name;
        // Only PixelCopy.SUCCESS counts; any other code, such as a timeout or a source error, goes
        // to the fallback or null branch.
        if (result == PixelCopy.SUCCESS) {
            callback.invoke(bitmap);
        } else {
            if (fallbackEnabled) {
                flutterView.post(new FlutterCaptureRunnable(activity, coverImage, name, flutterView, callback));
            } else {
                callback.invoke(null);
            }
        }
    }
}
