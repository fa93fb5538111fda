/*
 * Reports a cancelled dialog as Boolean.FALSE, so a cancel reads the same as a "no" answer.
 */
package login;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final ValueCallback callback;

    public DialogCancelListener(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        // The callback is not null-checked, so it must be non-null.
        this.callback.onReceiveValue(Boolean.FALSE);
    }
}
