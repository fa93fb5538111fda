/*
 * Whatever closes the password dialog, this listener reads the typed text and hands it to the
 * verifier, which compares it and calls the caller's success or failure callback.
 */
package com.alrivik.feature.setting.developer.controller;

import android.content.DialogInterface;

import com.alrivik.ui.widget.EditText;

class PasswordDismissListener implements DialogInterface.OnDismissListener
{
    final PasswordVerifier verifier;
    final EditText input;
    
    PasswordDismissListener(final PasswordVerifier verifier, final EditText input) {
        this.verifier = verifier;
        this.input = input;
    }
    
    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        final EditText input = this.input;
        String s;
        // A null Editable becomes a null string, which never equals the stored password, so it
        // counts as a failure.
        if (input.getText() != null) {
            s = input.getText().toString();
        }
        else {
            s = null;
        }
        PasswordVerifier.onPasswordEntered(this.verifier, s);
    }
}
