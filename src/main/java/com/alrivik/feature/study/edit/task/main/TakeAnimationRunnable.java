/*
 * Produces the bitmap for a take-picture animation and delivers it through a
 * CallbackToFutureAdapter completer. It uses the given bitmap or decodes imagePath within the
 * screen decode limit. Perspective correction runs only when corners are present, CameraConfig
 * enables perspective and PerspectiveSupport is available. In that case the work is handed to
 * CorrectObserver, which completes the future instead of this method. In every other case the
 * completer is set directly with the uncorrected bitmap.
 */
package com.alrivik.feature.study.edit.task.main;

import android.graphics.Bitmap;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import perspective.PerspectiveSupport;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.feature.study.main.camera.CameraConfig;
import com.alrivik.brivanix.alinnkit.image.ImageJsApiHandler;
import util.ScreenUtil;

public final class TakeAnimationRunnable implements Runnable {
    public final Bitmap bitmap;
    public final CancelDialogListener computerApp;
    public final String imagePath;
    public final float[] corners;
    public final CallbackToFutureAdapter.Completer completer;

    public TakeAnimationRunnable(CancelDialogListener cancelDialogListener, Bitmap bitmap2, String imagePath, float[] corners, CallbackToFutureAdapter.Completer completer) {
        this.computerApp = cancelDialogListener;
        this.bitmap = bitmap2;
        this.imagePath = imagePath;
        this.corners = corners;
        this.completer = completer;
    }

    @Override
    public final void run() {
        CancelDialogListener listener = this.computerApp;
        Bitmap bitmap2 = this.bitmap;
        // If decoding also fails, bitmap2 stays null and falls through to completer.set(null).
        if (bitmap2 == null) {
            long decodeLimit = ScreenUtil.getDecodeLimit();
            bitmap2 = BitmapFactoryUtils.decodeFile(this.imagePath, decodeLimit);
        }
        boolean isPerspectiveEnabled = CameraConfig.isPerspectiveEnabled();
        CallbackToFutureAdapter.Completer completer = this.completer;
        if (bitmap2 != null) {
            float[] corners = this.corners;
            if (corners != null && corners.length != 0 && isPerspectiveEnabled) {
                // Without platform support, the bitmap is delivered uncorrected even though
                // corners exist.
                if (!PerspectiveSupport.isSupported()) {
                    completer.set(bitmap2);
                    return;
                }
                // CorrectObserver gets the listener, the completer and the original bitmap. The
                // return below keeps the completer from being set a second time.
                ImageJsApiHandler.correctPerspective(ImageJsApiHandler.floatsToPointFs(corners), bitmap2, false, 0.0f,
                        "take_anim", null).subscribe(new CancelDialogListener.CorrectObserver(listener, completer, bitmap2));
                return;
            }
        }
        completer.set(bitmap2);
    }
}
