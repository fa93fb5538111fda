/*
 * Builds a login window in code as one vertical column: title, number field, code field, a send
 * tip hidden until a code goes out, the get-code, retry and login buttons, the agreement box and a
 * row of five third-party buttons. One click handler maps each of these views to one presenter
 * call and passes the field text as typed. When a code has been sent, onVerifyCodeSent swaps the
 * get-code button for a disabled retry button and starts a 60-second countdown that is given this
 * window. Package-level static accessors hand the retry button and its label to other classes of
 * the package.
 */
package com.alrivik.feature.personal.login;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

import mvp.Presenter;
import util.DimenUtil;

/**
 * The login sheet as a full window (the login dialog's window form, pushed by the personal
 * controller): number and SMS code entry, the agreement box and the third-party login buttons.
 * Every click goes to the presenter, and is ignored until setPresenter has run.
 */
public class PersonalLoginWindow extends AbsWindow implements ThirdPartyLoginView, View.OnClickListener {

    /**
     * Root column, assigned before any button is made because newButton adds each button to it.
     */
    private final LinearLayout contentView;
    private final EditText phoneEdit;
    private final EditText idcodeEdit;
    private final TextView getIdcodeBtn;
    private final TextView retrieveIdcodeBtn;
    private final TextView loginBtn;
    private final TextView sendTipText;
    private final CheckBox agreementCheckBox;
    private final TextView weixinBtn;
    private final TextView qqBtn;
    private final TextView weiboBtn;
    private final TextView taobaoBtn;
    private final TextView alipayBtn;
    /**
     * Shared label of both code buttons, kept so it can be read back through getCodeButtonText.
     */
    private final String codeButtonText;
    private final CodeCountDownTimer countDownTimer;
    /**
     * Null until setPresenter runs; onClick checks it before any dispatch.
     */
    private LoginViewCallback presenter;
    private AccountDefine accountDefine;

    public PersonalLoginWindow(Context context) {
        super(context);
        setWindowNickName("PersonalLoginWindow");
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setPadding(DimenUtil.dp(24), DimenUtil.dp(48), DimenUtil.dp(24), DimenUtil.dp(24));
        contentView.setBackgroundColor(ResourceUtil.getColor("default_background_white"));

        TextView title = new TextView(context);
        title.setText(ResourceUtil.getString(R.string.personal_login_page_title));
        title.setTextSize(20);
        title.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        contentView.addView(title);

        phoneEdit = new EditText(context);
        phoneEdit.setHint(ResourceUtil.getString(R.string.cloud_sync_phone_number));
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        contentView.addView(phoneEdit);

        idcodeEdit = new EditText(context);
        idcodeEdit.setHint(ResourceUtil.getString(R.string.cloud_sync_verif_code));
        idcodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        contentView.addView(idcodeEdit);

        // Hidden until a code has been sent; onVerifyCodeSent then fills it with the tip prefix
        // followed by the number.
        sendTipText = new TextView(context);
        sendTipText.setVisibility(View.GONE);
        contentView.addView(sendTipText);

        codeButtonText = ResourceUtil.getString(R.string.cloud_sync_again_verif_code);
        // Both code buttons start with the same label, and only one is visible at a time: the
        // retry button replaces the first one after a code is sent.
        getIdcodeBtn = newButton(context, codeButtonText);
        retrieveIdcodeBtn = newButton(context, codeButtonText);
        retrieveIdcodeBtn.setVisibility(View.GONE);
        // The login button reuses the page title string as its label.
        loginBtn = newButton(context, ResourceUtil.getString(R.string.personal_login_page_title));

        agreementCheckBox = new CheckBox(context);
        agreementCheckBox.setText(ResourceUtil.getString(R.string.personal_login_agreement_bottom));
        // The box gets two listeners: the checked-change listener is handed this window, and the
        // click listener sends the checked state to the presenter from onClick.
        agreementCheckBox.setOnCheckedChangeListener(new AgreementCheckListener(this));
        agreementCheckBox.setOnClickListener(this);
        contentView.addView(agreementCheckBox);

        LinearLayout thirdParty = new LinearLayout(context);
        thirdParty.setOrientation(LinearLayout.HORIZONTAL);
        thirdParty.setGravity(Gravity.CENTER);
        contentView.addView(thirdParty);
        // Each third-party button shows its plain name and joins the row in this order.
        weixinBtn = newThirdPartyButton(thirdParty, "wechat");
        qqBtn = newThirdPartyButton(thirdParty, "qq");
        weiboBtn = newThirdPartyButton(thirdParty, "weibo");
        taobaoBtn = newThirdPartyButton(thirdParty, "taobao");
        alipayBtn = newThirdPartyButton(thirdParty, "alipay");

        // Counts down 60 000 ms in 1 000 ms ticks, started once the code went out.
        countDownTimer = new CodeCountDownTimer(this, 60 * 1000, 1000);
        // The column becomes the window's layer only after every child is built.
        addLayer(contentView);
    }

    /**
     * Returns the retry button, not the first get-code button.
     */
    static TextView getCodeButton(PersonalLoginWindow window) {
        return window.retrieveIdcodeBtn;
    }

    static String getCodeButtonText(PersonalLoginWindow window) {
        return window.codeButtonText;
    }

    /**
     * Appends the button to the column as it is made, so buttons sit in creation order after
     * whatever was added before them.
     */
    private TextView newButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(ResourceUtil.getColor("default_purpleblue"));
        button.setPadding(0, DimenUtil.dp(12), 0, DimenUtil.dp(12));
        button.setOnClickListener(this);
        contentView.addView(button);
        return button;
    }

    private TextView newThirdPartyButton(LinearLayout row, String name) {
        TextView button = new TextView(getContext());
        button.setText(name);
        button.setPadding(DimenUtil.dp(8), DimenUtil.dp(8), DimenUtil.dp(8), DimenUtil.dp(8));
        button.setOnClickListener(this);
        row.addView(button);
        return button;
    }

    public void setAccountDefine(AccountDefine accountDefine) {
        this.accountDefine = accountDefine;
    }

    @Override
    public void onClick(View v) {
        // Clicks that come before setPresenter are dropped, not queued.
        if (presenter == null) {
            return;
        }
        // Views are matched by identity against the fields; a view not listed here does nothing.
        if (v == agreementCheckBox) {
            // Reads the box's checked state at click time and passes it on.
            presenter.setAgreementChecked(agreementCheckBox.isChecked());
        } else if (v == getIdcodeBtn || v == retrieveIdcodeBtn) {
            // Both code buttons ask for a code with the number field's text, which is neither
            // trimmed nor checked here.
            presenter.requestVerifyCode(phoneEdit.getText().toString());
        } else if (v == loginBtn) {
            presenter.loginWithVerifyCode(phoneEdit.getText().toString(), idcodeEdit.getText().toString());
        } else if (v == weixinBtn) {
            presenter.loginWithWechat();
        } else if (v == qqBtn) {
            presenter.loginWithQQ();
        } else if (v == weiboBtn) {
            presenter.loginWithWeibo();
        } else if (v == taobaoBtn) {
            presenter.loginWithTaobao();
        } else if (v == alipayBtn) {
            presenter.loginWithAlipay();
        }
    }

    /**
     * Shows the code step; the retry button stays disabled while the countdown runs.
     */
    @Override
    public void onVerifyCodeSent(String phoneNumber) {
        // Order: hide the first button, show the retry button disabled, show the tip, focus the
        // code field, then start the countdown.
        getIdcodeBtn.setVisibility(View.GONE);
        retrieveIdcodeBtn.setVisibility(View.VISIBLE);
        retrieveIdcodeBtn.setEnabled(false);
        sendTipText.setVisibility(View.VISIBLE);
        // The number is appended directly to the prefix string; no separator is added here.
        sendTipText.setText(ResourceUtil.getString(R.string.personal_login_send_tip_pre) + phoneNumber);
        idcodeEdit.requestFocus();
        countDownTimer.start();
    }

    @Override
    public Activity getActivity() {
        // Null when the window's context is not itself an Activity, such as a wrapped context.
        return getContext() instanceof Activity ? (Activity) getContext() : null;
    }

    @Override
    public View getAliPayBtn() {
        return alipayBtn;
    }

    @Override
    public View getGetIdcodeBtn() {
        return getIdcodeBtn;
    }

    @Override
    public View getQQBtn() {
        return qqBtn;
    }

    @Override
    public View getRetrieveIdcodeBtn() {
        return retrieveIdcodeBtn;
    }

    @Override
    public View getTaoBaoBtn() {
        return taobaoBtn;
    }

    @Override
    public View getWeiboBtn() {
        return weiboBtn;
    }

    @Override
    public View getWeixinBtn() {
        return weixinBtn;
    }

    /**
     * The presenter must implement LoginViewCallback, as the login dialog's.
     */
    @Override
    public void setPresenter(Presenter presenter) {
        // A presenter that does not implement LoginViewCallback throws ClassCastException here,
        // and the previous presenter stays set.
        this.presenter = (LoginViewCallback) presenter;
    }
}
