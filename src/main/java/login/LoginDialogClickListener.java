/*
 * Maps the agreement dialog's yes and no buttons to Boolean.TRUE and Boolean.FALSE. Unlike
 * ConfirmDialogListener, it calls the callback without a null check, so a null callback throws on
 * yes or no.
 */
package login;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class LoginDialogClickListener implements ProDialogClickListener {
    public final ValueCallback callback;

    public LoginDialogClickListener(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override // com.alrivik.ui.prodialog.ProDialogClickListener
    public final boolean onDialogClick(ProDialog3 proDialog3, int which, Object obj) {
        if (which == ProDialog3.BUTTON_YES) {
            this.callback.onReceiveValue(Boolean.TRUE);
        } else if (which == ProDialog3.BUTTON_NO) {
            this.callback.onReceiveValue(Boolean.FALSE);
        }
        return false;
    }
}
