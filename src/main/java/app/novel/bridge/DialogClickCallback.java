/*
 * Maps dialog button clicks to a boolean on the held callback: yes gives true, no gives false, and
 * any other id is ignored.
 */
package app.novel.bridge;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class DialogClickCallback implements ProDialogClickListener {
    public final ValueCallback callback;

    public DialogClickCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public boolean onDialogClick(ProDialog3 proDialog, int i, Object obj) {
        // Every branch returns false, so the return value never depends on which button was
        // pressed.
        if (i == ProDialog3.ID_BUTTON_YES) {
            this.callback.onReceiveValue(true);
            return false;
        } else if (i != ProDialog3.ID_BUTTON_NO) {
            return false;
        } else {
            this.callback.onReceiveValue(false);
            return false;
        }
    }
}
