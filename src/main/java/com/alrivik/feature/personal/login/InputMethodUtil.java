package com.alrivik.feature.personal.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.alrivik.feature.personal.login.dialog.NoVerifyCodeDialog;
import com.ucweb.login.LoginListener;

import appcontext.AppContextHolder;

/**
 * Keyboard and entry helpers of the login dialogs: starting a third-party login, hiding the
 * keyboard, and the "no code received" help.
 */
public final class InputMethodUtil {

    private InputMethodUtil() {
    }

    /** Starts the login with a third-party account (WeChat, QQ, Weibo, Taobao, Alipay). */
    public static void startLogin(Activity activity, ILoginWays.LoginType loginType, @Nullable LoginListener callback) {
        ThirdPartyLoginHelper.loginWithThirdParty(activity, loginType, callback);
    }

    /** Hides the keyboard of the dialog's input field. */
    public static void hideSoftInput(@Nullable Dialog dialog, @Nullable EditText editText) {
        View target = editText;
        if (target == null && dialog != null && dialog.getWindow() != null) {
            target = dialog.getWindow().getDecorView();
        }
        hide(target);
    }

    /** Hides the keyboard of the window in front. */
    public static void hideSoftInput() {
        Activity activity = AppContextHolder.getCurrentActivity();
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        hide(focus != null ? focus : activity.getWindow().getDecorView());
    }

    /**
     * The user got no verification code: the keyboard goes away and the help dialog for it opens
     * over the login dialog, for the number typed.
     */
    public static void onNoCodeReceived(Dialog dialog, @Nullable EditText phoneEdit) {
        hideSoftInput(dialog, phoneEdit);
        Editable text = phoneEdit != null ? phoneEdit.getText() : null;
        String phone = text != null ? text.toString() : "";
        new NoVerifyCodeDialog(dialog.getContext(), dialog, phone).show();
    }

    private static void hide(@Nullable View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
