/*
 * Builds a phone-number and SMS-code form inside a BaseProDialog and forwards its two buttons to a
 * MobileAuthPresenterContract, which is attached through setPresenter. A send-code click asks the
 * presenter for an SMS. Once the code goes out, onSmsCodeSent disables that button and starts a
 * 60-second CountdownTimer. A submit click runs the code auth. A passed result whose data holds a
 * non-empty security_token and no bind_conflict goes to bindMobile, which dismisses the dialog
 * only when the presenter answers TRUE. Each display, click and auth result is logged through
 * StatAgent with the array from buildStatArgs, and clicks do nothing until a presenter is set.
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
import com.alrivik.feature.personal.auth.MobileAuthPresenterContract;
import com.alrivik.feature.personal.auth.MobileAuthView;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import mvp.Presenter;
import util.DimenUtil;

/**
 * Real-name check by phone number: the user types the number, gets an SMS code, and the code auth
 * hands back a security token with which the number is bound to the account. The presenter does
 * the requests; the dialog dismisses itself once the binding went through.
 */
public class MobileAuthDialog extends BaseProDialog implements MobileAuthView, View.OnClickListener {

    /**
     * May be null; the stats then carry an empty login entry.
     */
    private final AccountDefine accountDefine;
    private final EditText phoneEdit;
    private final EditText codeEdit;
    private final TextView confirmButton;
    private final TextView submitButton;
    /**
     * The send button's resend-code label, kept so same-package code can read it back through
     * getButtonText.
     */
    private final String buttonText;
    private final CountdownTimer countdownTimer;
    /**
     * Null until setPresenter runs; onClick and bindMobile return early while it is null.
     */
    private MobileAuthPresenterContract presenter;

    public MobileAuthDialog(AccountDefine accountDefine, Context context) {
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

        buttonText = ResourceUtil.getString(R.string.cloud_sync_again_verif_code);
        // confirmButton is the send-code button, labelled with the resend-code text, while
        // submitButton runs the code auth.
        confirmButton = newButton(content, buttonText);
        submitButton = newButton(content, ResourceUtil.getString(R.string.mobile_binding));
        // The whole vertical form goes into one row that fills the dialog's width.
        addNewRow().addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Counts down 60 000 ms in 1 000 ms ticks once the code went out.
        countdownTimer = new CountdownTimer(this, 60 * 1000, 1000);
        // Logged at construction with empty result and button, e.g. {"loginentry", entry,
        // "result_type", "", "button", ""}.
        StatAgent.logClick(IdentityStatDefine.popupVerificationDisplayStat, buildStatArgs(null, null));
    }

    /**
     * Each button gets this dialog as its click listener, so onClick tells them apart by identity.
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

    /**
     * Static accessors let same-package code reach the send button and its label without making
     * the fields visible.
     */
    static TextView getConfirmButton(MobileAuthDialog dialog) {
        return dialog.confirmButton;
    }

    static String getButtonText(MobileAuthDialog dialog) {
        return dialog.buttonText;
    }

    /** The login entry the check was started from, as the stats carry it. */
    static String getStatContext(MobileAuthDialog dialog) {
        AccountDefine define = dialog.accountDefine;
        // A null AccountDefine or a null extra both yield "".
        return define != null && define.getExtra() != null ? define.getExtra().value : "";
    }

    /** A press in the bind agreement prompt: yes binds the number with the token, no only reports. */
    static void handleDialogClick(MobileAuthDialog dialog, String securityToken, ProDialog3 proDialog, int whichButton, Object extra) {
        // Only BUTTON_POSITIVE binds; any other button value is reported as a cancel.
        if (whichButton == ProDialog3.BUTTON_POSITIVE) {
            StatAgent.logClick(IdentityStatDefine.popupBindingClickStat, dialog.buildStatArgs(null, "confirm"));
            dialog.bindMobile(securityToken);
        } else {
            StatAgent.logClick(IdentityStatDefine.popupBindingClickStat, dialog.buildStatArgs(null, "cancel"));
        }
    }

    /** The stat key-values: the login entry, then the result and the button when given. */
    String[] buildStatArgs(String result, String button) {
        // Six entries alternating key and value; e.g. buildStatArgs("succeed", null) with entry
        // "x" gives {"loginentry","x","result_type","succeed","button",""}.
        return new String[]{"loginentry", getStatContext(this),
                "result_type", result != null ? result : "",
                "button", button != null ? button : ""};
    }

    /**
     * Holds only the login entry, with no result or button key.
     */
    Map<String, String> getStatParams() {
        Map<String, String> params = new HashMap<>();
        params.put("loginentry", getStatContext(this));
        return params;
    }

    private void bindMobile(String securityToken) {
        if (presenter == null) {
            return;
        }
        // Only Boolean.TRUE dismisses; FALSE or null keeps the dialog open so the user can try
        // again.
        presenter.bindMobile(securityToken, success -> {
            if (Boolean.TRUE.equals(success)) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (presenter == null) {
            return;
        }
        // Read once before the branch, as typed and untrimmed; no local check is made, and
        // validation is left to the presenter.
        String phone = phoneEdit.getText().toString();
        if (v == confirmButton) {
            StatAgent.logClick(IdentityStatDefine.popupVerificationClickStat, buildStatArgs(null, "get_code"));
            presenter.sendSmsCode(phone);
        } else if (v == submitButton) {
            StatAgent.logClick(IdentityStatDefine.popupVerificationClickStat, buildStatArgs(null, "confirm"));
            presenter.authBySmsCode(phone, codeEdit.getText().toString(), result -> {
                // The result map must hold a JSONObject or null under "data".
                JSONObject data = (JSONObject) result.get("data");
                // The auth counts as passed only when auth_result is Boolean.TRUE and data is
                // present; the success stat is logged even when binding is then skipped.
                if (Boolean.TRUE.equals(result.get("auth_result")) && data != null) {
                    ULog.i("MobileAuthDialog", "onSmsCodeComplete result: authSucceed");
                    StatAgent.logClick(IdentityStatDefine.verificationResultStat, buildStatArgs("succeed", null));
                    String securityToken = data.optString("security_token");
                    // An empty token or a true bind_conflict skips binding and leaves the dialog
                    // open; a missing bind_conflict reads as false.
                    if (!TextUtils.isEmpty(securityToken) && !data.optBoolean("bind_conflict")) {
                        bindMobile(securityToken);
                    }
                } else {
                    // Every failed or data-less auth shows the failure toast, then logs the fail
                    // stat.
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_fail), 1);
                    StatAgent.logClick(IdentityStatDefine.verificationResultStat, buildStatArgs("fail", null));
                }
            });
        }
    }

    /** The code went out: the send button waits out the countdown before it can send again. */
    @Override
    public void onSmsCodeSent(String phoneNumber) {
        // Disabled before the countdown starts, so a second send cannot be requested meanwhile.
        confirmButton.setEnabled(false);
        codeEdit.requestFocus();
        countdownTimer.start();
    }

    /**
     * The presenter must implement MobileAuthPresenterContract.
     */
    @Override
    public void setPresenter(Presenter presenter) {
        // A presenter of any other type fails here with a ClassCastException.
        this.presenter = (MobileAuthPresenterContract) presenter;
    }
}
