/*
 * Turns a dialog cancel into a false result on the held callback, which must be non-null because
 * onCancel calls it without a check.
 */
package app.novel.bridge;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

public final class CancelCallback implements DialogInterface.OnCancelListener {
    public final ValueCallback callback;

    public CancelCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.callback.onReceiveValue(false);
    }
}
