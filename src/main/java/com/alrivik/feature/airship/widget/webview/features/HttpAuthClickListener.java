/*
 * Handles button clicks on the HTTP authentication dialog. On YES it passes the typed username and
 * password to the auth handler. On NO it logs and cancels the request. Both buttons dismiss the
 * dialog and return true, while any other button id leaves the dialog open and returns false.
 */
package com.alrivik.feature.airship.widget.webview.features;

import android.util.Log;

import com.uc.webview.export.HttpAuthHandler;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

public final class HttpAuthClickListener implements DialogClickHandler {
    public final HttpAuthHandler handler;

    public HttpAuthClickListener(HttpAuthHandler handler) {
        this.handler = handler;
    }

    @Override
    public final boolean onDialogClick(DialogCommandTarget dialog, int buttonId, Object extra) {
        // Both fields are read before the button is checked, so the casts run on every click,
        // including NO.
        String username = ((AbsProDialog.DialogEditext) dialog.findViewById(DialogCommandTarget.USERNAME_INPUT_ID)).getText().toString();
        String password = ((AbsProDialog.DialogEditext) dialog.findViewById(DialogCommandTarget.PASSWORD_INPUT_ID)).getText().toString();
        boolean handled = false;
        if (DialogCommandTarget.YES_BUTTON_ID == buttonId) {
            // A null handler still lets the dialog close, so the user is not left stuck on it.
            if (handler != null) {
                handler.proceed(username, password);
            }
            handled = true;
            dialog.dismiss();
        } else if (DialogCommandTarget.NO_BUTTON_ID == buttonId) {
            Log.e("showHttpAuthDialog", "user cancel http auth by NO!");
            if (handler != null) {
                handler.cancel();
            }
            handled = true;
            dialog.dismiss();
        }
        return handled;
    }
}
