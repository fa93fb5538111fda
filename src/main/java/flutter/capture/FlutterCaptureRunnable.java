/*
 * Runnable that repeats a Flutter view capture by calling FlutterCapturer.captureWithPixelCopy
 * with the stored activity, cover image, name, view and callback, with the boolean argument fixed
 * to false. PixelCopyFinishListener posts it through the Flutter view when a PixelCopy attempt
 * fails and its fallback is enabled.
 */
package flutter.capture;

import android.app.Activity;

import com.bririlin.clouddrive.homepage.main.body.component.ui.CoverImage;
import com.alrivik.feature.flutter.NewFlutterViewWrapper;

import callback.BitmapCallback;

public final class FlutterCaptureRunnable implements Runnable {
    public final Activity activity;
    public final CoverImage coverImage;
    public final String name;
    public final NewFlutterViewWrapper flutterView;
    public final BitmapCallback callback;

    public FlutterCaptureRunnable(Activity activity, CoverImage coverImage, String name,
                                  NewFlutterViewWrapper flutterView, BitmapCallback callback) {
        this.activity = activity;
        this.coverImage = coverImage;
        this.name = name;
        this.flutterView = flutterView;
        this.callback = callback;
    }

    @Override
    public final void run() {
        FlutterCapturer.instance.captureWithPixelCopy(activity, coverImage, name, flutterView, false, callback);
    }
}
