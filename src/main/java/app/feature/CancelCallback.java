/*
 * Turns a dialog cancel into a ValueCallback result: cancelling reports Boolean.FALSE, the same
 * value a no click sends in DialogClickCallback.
 */
package app.feature;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

public final class CancelCallback implements DialogInterface.OnCancelListener {

    public final ValueCallback callback;

    public CancelCallback(final ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCancel(DialogInterface sender) {
        this.callback.onReceiveValue(Boolean.FALSE);
    }
}
