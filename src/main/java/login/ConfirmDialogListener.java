/*
 * Turns a yes or no click on a ProDialog3 confirmation into Boolean.TRUE or Boolean.FALSE for an
 * optional ValueCallback. Any other button value sends nothing.
 */
package login;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class ConfirmDialogListener implements ProDialogClickListener {
    public final ValueCallback callback;

    public ConfirmDialogListener(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override // com.alrivik.ui.prodialog.ProDialogClickListener
    public final boolean onDialogClick(ProDialog3 proDialog3, int which, Object obj) {
        if (which == ProDialog3.BUTTON_YES) {
            ValueCallback valueCallback = this.callback;
            // A null callback is allowed here: the click is then ignored instead of throwing.
            if (valueCallback != null) {
                valueCallback.onReceiveValue(Boolean.TRUE);
            }
        } else if (which == ProDialog3.BUTTON_NO) {
            ValueCallback valueCallback2 = this.callback;
            if (valueCallback2 != null) {
                valueCallback2.onReceiveValue(Boolean.FALSE);
            }
        }
        // Returns false for every button, including unhandled ones.
        return false;
    }
}
