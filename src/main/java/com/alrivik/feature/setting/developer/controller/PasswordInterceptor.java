/*
 * Guards an action behind a password dialog and remembers a correct entry so later checks skip the
 * prompt. intercept stores the listener and checks a persisted flag whose key is built from the
 * password. If the flag is set, it reports success immediately; otherwise it shows a dialog with a
 * text field and yes/no buttons, and its dismissal is handled by PasswordDismissListener.
 * checkPassword compares the typed text with the password, sets the flag on a match, and reports
 * success or failure to the listener.
 */
package com.alrivik.feature.setting.developer.controller;

import android.content.Context;
import android.text.TextUtils;

import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.EditText;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;

import keyutil.KeyUtil;
import config.NovelConfigReader;

public class PasswordInterceptor {

    private final Context context;
    private PasswordListener listener;
    private String password = "PASSWORD_PLACEHOLDER";

    /**
     * A null or empty argument keeps the field's initial password.
     */
    public PasswordInterceptor(Context context, String password) {
        this.context = context;
        if (!TextUtils.isEmpty(password)) {
            this.password = password;
        }
    }

    /**
     * The comparison is an exact, case-sensitive equals, so a null input counts as a failure.
     * Because the flag key is built from the password itself, changing the password requires
     * entering it again.
     */
    static void checkPassword(PasswordInterceptor interceptor, String input) {
        String password = interceptor.password;
        if (password.equals(input)) {
            NovelConfigReader.setBoolean(KeyUtil.buildKey(password), true);
            PasswordListener listener = interceptor.listener;
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            PasswordListener listener = interceptor.listener;
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    public void intercept(PasswordListener listener) {
        this.listener = listener;
        // A missing listener is allowed; the flag check still runs.
        if (NovelConfigReader.getBoolean(KeyUtil.buildKey(password), false)) {
            if (this.listener != null) {
                this.listener.onSuccess();
            }
        } else {
            final BaseProDialog dialog = new BaseProDialog(context);
            final EditText editText = new EditText(context);
            int padding = (int) ResourceUtil.dpToPx(context, 23.0F);
            editText.setPadding(padding, padding, padding, 0);
            dialog.addNewRow().addView(editText);
            dialog.addNewRow().addYesNoButton();
            dialog.setOnDismissListener(new PasswordDismissListener(this, editText));
            dialog.show();
            // The soft keyboard is requested 500 ms after the dialog is shown, not straight away.
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    SystemUtil.showSoftKeyboard(context);
                }
            }, 500L);
        }
    }

    public interface PasswordListener {
        void onSuccess();

        void onFailure();
    }
}
