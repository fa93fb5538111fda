/*
 * Reacts to commands sent by the HTTP authentication dialog. On command 9507092 it prepares both
 * input fields, focuses the username, masks the password and toggles the soft keyboard. On command
 * 9507094 it cancels the pending auth request if there is a handler. Any other command is ignored.
 */
package com.alrivik.feature.airship.widget.webview.features;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;

import com.uc.webview.export.HttpAuthHandler;
import com.alrivik.ui.edittext.ClearableEditText;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.CommandListener;
import com.alrivik.ui.prodialog.DialogCommandTarget;

public final class HttpAuthCommandListener implements CommandListener {
    public final HttpAuthHandler handler;

    public HttpAuthCommandListener(HttpAuthHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onCommand(DialogCommandTarget dialog, int type, int command, Object extra) {
        if (command == 9507092) {
            AbsProDialog.DialogEditext userEdit = (AbsProDialog.DialogEditext) dialog.findViewById(DialogCommandTarget.USERNAME_INPUT_ID);
            userEdit.setupInput();
            userEdit.requestFocus();
            ClearableEditText passwordEdit = (AbsProDialog.DialogEditext) dialog.findViewById(DialogCommandTarget.PASSWORD_INPUT_ID);
            passwordEdit.setupInput();
            // The input type alone does not hide what is typed; the transformation method on the
            // next line is what shows the characters as dots.
            passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
            dialog.toggleSoftKeyboard();
        } else if (command == 9507094) {
            HttpAuthHandler handler = this.handler;
            if (handler != null) {
                handler.cancel();
            }
        }
    }
}
