/*
 * Receives a Bitmap from a WebView-style value callback and hands it, together with the
 * controller, view and label given to the constructor, to LongLorraFenController.composeLongPic as
 * a task posted through ThreadManager.
 */
package app.share3;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

public final class BitmapCallback implements ValueCallback {
    public final LongLorraFenController owner;
    public final View targetView;
    public final String label;

    public BitmapCallback(LongLorraFenController controller, View view, String label) {
        this.owner = controller;
        this.targetView = view;
        this.label = label;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The cast throws ClassCastException for a non-Bitmap value, and a null value passes
        // through to composeLongPic.
        Bitmap bitmap = (Bitmap)value;
        final LongLorraFenController cont = this.owner;
        final View targetView = this.targetView;
        String label = this.label;
        // Composition runs as a posted task and not inside onReceiveValue, so this callback
        // returns before the long picture is built.
        ThreadManager.post(() -> LongLorraFenController.composeLongPic(cont, targetView, bitmap, label));
    }
}
