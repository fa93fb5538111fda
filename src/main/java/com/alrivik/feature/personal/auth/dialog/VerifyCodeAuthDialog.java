/*
 * Lays out the same phone-number and code form as a BaseProDialog, routes its send and submit
 * clicks to a MobileVerifyCodeAuthPresenterContract, and logs each display, click and auth result
 * through StatAgent. A passed code auth with non-empty data and no bind_conflict schedules a
 * BindAccountTask on the UI thread after 1000 ms. The task calls presenter.bindMobile and then
 * dismisses. The bind prompt's handleDialogClick runs the same task at once. A failed auth toasts
 * and re-enables the send button that onSmsCodeSent disabled, and clicks do nothing until
 * setPresenter has run.
 */
package com.alrivik.feature.personal.auth.dialog;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.personal.auth.IdentityStatDefine;
import com.alrivik.feature.personal.auth.MobileVerifyCodeAuthPresenterContract;
import com.alrivik.feature.personal.auth.MobileVerifyCodeAuthView;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

import mvp.Presenter;
import util.DimenUtil;

/**
 * Phone check by SMS code only: number, code, and on a passed code auth the number is bound with
 * the security token the auth handed back (one second later, as the code's result shows first).
 * The presenter reports the binding result itself; the dialog closes when the bind starts.
 */
public class VerifyCodeAuthDialog extends BaseProDialog implements MobileVerifyCodeAuthView, View.OnClickListener {

    /**
     * May be null; the stats then carry an empty login entry.
     */
    private final AccountDefine accountDefine;
    private final EditText phoneEdit;
    private final EditText codeEdit;
    private final TextView sendButton;
    private final TextView submitButton;
    /**
     * Null until setPresenter runs; both onClick and BindAccountTask.run check it before use.
     */
    private MobileVerifyCodeAuthPresenterContract presenter;

    public VerifyCodeAuthDialog(AccountDefine accountDefine, Context context) {
        super(context);
        this.accountDefine = accountDefine;
        addTitle(ResourceUtil.getString(R.string.mobile_auth_bind_agreement_title_text));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        phoneEdit = new EditText(context);
        phoneEdit.setHint(ResourceUtil.getString(R.string.cloud_sync_phone_number));
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        content.addView(phoneEdit);
        codeEdit = new EditText(context);
        codeEdit.setHint(ResourceUtil.getString(R.string.cloud_sync_verif_code));
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        content.addView(codeEdit);
        // Labelled with the resend-code text; it stays disabled from onSmsCodeSent until an auth
        // fails.
        sendButton = newButton(content, ResourceUtil.getString(R.string.cloud_sync_again_verif_code));
        submitButton = newButton(content, ResourceUtil.getString(R.string.mobile_binding));
        addNewRow().addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Display stat logged at construction with empty result and button fields.
        StatAgent.logClick(IdentityStatDefine.popupVerificationDisplayStat, buildStatArgs(null, null));
    }

    /**
     * Registers this dialog as the listener, so onClick compares the clicked view against the two
     * button fields.
     */
    private TextView newButton(LinearLayout parent, String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(ResourceUtil.getColor("default_purpleblue"));
        button.setPadding(0, DimenUtil.dp(12), 0, DimenUtil.dp(12));
        button.setOnClickListener(this);
        parent.addView(button);
        return button;
    }

    /** A press in the bind prompt: yes binds the number with the token. */
    static void handleDialogClick(VerifyCodeAuthDialog dialog, String securityToken, ProDialog3 proDialog, int whichButton, Object extra) {
        // Only BUTTON_POSITIVE binds; every other button value is logged as a cancel.
        if (whichButton == ProDialog3.BUTTON_POSITIVE) {
            StatAgent.logClick(IdentityStatDefine.popupBindingClickStat, dialog.buildStatArgs(null, "confirm"));
            // Runs synchronously on the caller's thread, without the one-second delay used after a
            // code auth.
            new BindAccountTask(dialog, securityToken).run();
        } else {
            StatAgent.logClick(IdentityStatDefine.popupBindingClickStat, dialog.buildStatArgs(null, "cancel"));
        }
    }

    /** The stat key-values: the login entry, then the result and the button when given. */
    String[] buildStatArgs(String result, String button) {
        AccountDefine define = accountDefine;
        // A null AccountDefine or extra gives ""; e.g. buildStatArgs(null, "get_code") gives
        // {"loginentry", entry, "result_type", "", "button", "get_code"}.
        return new String[]{"loginentry", define != null && define.getExtra() != null ? define.getExtra().value : "",
                "result_type", result != null ? result : "",
                "button", button != null ? button : ""};
    }

    @Override
    public void onClick(View v) {
        if (presenter == null) {
            return;
        }
        // Read before the branch as typed, with no local validation.
        String phone = phoneEdit.getText().toString();
        if (v == sendButton) {
            StatAgent.logClick(IdentityStatDefine.popupVerificationClickStat, buildStatArgs(null, "get_code"));
            presenter.sendSmsCode(phone);
        } else if (v == submitButton) {
            StatAgent.logClick(IdentityStatDefine.popupVerificationClickStat, buildStatArgs(null, "confirm"));
            presenter.authBySmsCode(phone, codeEdit.getText().toString(), result -> {
                JSONObject data = (JSONObject) result.get("data");
                // Only Boolean.TRUE counts; a missing or non-Boolean auth_result takes the failure
                // branch.
                if (Boolean.TRUE.equals(result.get("auth_result"))) {
                    // A passed auth with null or empty data returns silently: no stat, no toast,
                    // and the dialog stays open.
                    if (data == null || data.length() == 0) {
                        return;
                    }
                    ULog.i("VerifyCodeAuthDialog", "onSmsCodeComplete result: authSucceed");
                    StatAgent.logClick(IdentityStatDefine.verificationResultStat, buildStatArgs("succeed", null));
                    // A missing bind_conflict reads as false, so binding proceeds.
                    if (!data.optBoolean("bind_conflict")) {
                        // The token may be empty here; BindAccountTask then does nothing when it
                        // runs 1000 ms later on the UI thread.
                        ThreadManager.postDelayed(ThreadManager.THREAD_UI, new BindAccountTask(this, data.optString("security_token")), 1000);
                    }
                } else {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_fail), 1);
                    // The result arrives on a worker thread; the button is touched on the UI thread.
                    ThreadManager.post(ThreadManager.THREAD_UI, () -> sendButton.setEnabled(true));
                    // The fail stat is logged after the toast and the re-enable are queued.
                    StatAgent.logClick(IdentityStatDefine.verificationResultStat, buildStatArgs("fail", null));
                }
            });
        }
    }

    /** The code went out: the send button stays off until the code step is done. */
    @Override
    public void onSmsCodeSent(String phoneNumber) {
        // Re-enabled in the shown code only by the failed-auth branch of onClick.
        sendButton.setEnabled(false);
        codeEdit.requestFocus();
    }

    /**
     * The presenter must implement MobileVerifyCodeAuthPresenterContract.
     */
    @Override
    public void setPresenter(Presenter presenter) {
        // A presenter of any other type fails here with a ClassCastException.
        this.presenter = (MobileVerifyCodeAuthPresenterContract) presenter;
    }

    /** Binds the number with the token and closes the dialog; an empty token does nothing. */
    static class BindAccountTask implements Runnable {
        /**
         * Held strongly, so a delayed task keeps the dialog reachable until it has run.
         */
        private final VerifyCodeAuthDialog dialog;
        private final String securityToken;

        BindAccountTask(VerifyCodeAuthDialog dialog, String securityToken) {
            this.dialog = dialog;
            this.securityToken = securityToken;
        }

        @Override
        public void run() {
            // The presenter is checked when the task runs, not when it was posted, so a presenter
            // that is still unset at run time means no bind.
            if (TextUtils.isEmpty(securityToken) || dialog.presenter == null) {
                return;
            }
            dialog.presenter.bindMobile(securityToken);
            // Dismisses right after bindMobile returns, without waiting for any result.
            dialog.dismiss();
        }
    }
}
