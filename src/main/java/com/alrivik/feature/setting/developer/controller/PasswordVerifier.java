/*
 * Gates an action behind a password. checkPassword first looks up a stored flag keyed by a hash of
 * the password, and succeeds at once if it is set. Otherwise it shows a dialog with a text field
 * and Yes/No buttons, then opens the keyboard half a second later. Closing the dialog passes the
 * text to onPasswordEntered, which on a match stores the flag so later checks skip the dialog.
 */
package com.alrivik.feature.setting.developer.controller;

import android.content.Context;
import android.text.TextUtils;

import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.EditText;
import com.ucweb.common.util.thread.ThreadManager;

import fv2.PreferenceStore;
import crypto.CryptoUtil;

public class PasswordVerifier {
    private final Context context;
    private String password = "YOUR_DEV_PASSWORD";
    private PasswordCallback callback;

    public PasswordVerifier(Context context, String defaultPassword) {
        this.context = context;
        // A null or empty default keeps the built-in password.
        if (!TextUtils.isEmpty(defaultPassword)) {
            this.password = defaultPassword;
        }
    }

    static Context getContext(PasswordVerifier verifier) {
        return verifier.context;
    }

    public void checkPassword(PasswordCallback passwordCallback) {
        // Kept in a field so onPasswordEntered, called later from the dismiss listener, can report
        // to this caller; a later call replaces it.
        this.callback = passwordCallback;
        boolean pass = PreferenceStore.getBoolean(CryptoUtil.hash(password), false);
        if (pass) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        BaseProDialog dialog = new BaseProDialog(context);
        final EditText input = new EditText(context);
        int padding = (int) ResourceUtil.dpToPx(context, 23);
        input.setPadding(padding, padding, padding, 0);
        dialog.addNewRow().addView(input);
        dialog.addNewRow().addYesNoButton();
        dialog.setOnDismissListener(new PasswordDismissListener(this, input));
        dialog.show();

        ThreadManager.postDelayed(ThreadManager.THREAD_UI, new PasswordInterceptor$2(this), 500);
    }

    static void onPasswordEntered(PasswordVerifier verifier, String enteredPassword) {
        String password = verifier.password;
        // The raw text is compared, so case and surrounding spaces matter.
        if (password.equals(enteredPassword)) {
            // Remember the unlock under a key derived from the password
            PreferenceStore.putBoolean(CryptoUtil.hash(password), true);
            if (verifier.callback != null) {
                verifier.callback.onSuccess();
            }
        } else if (verifier.callback != null) {
            verifier.callback.onFailure();
        }
    }

    public interface PasswordCallback {
        void onSuccess();

        void onFailure();
    }
}
