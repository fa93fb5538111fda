/*
 * Shows a phone-binding dialog. The user enters a phone number, asks the presenter to send a
 * verification code, and then enters a 4-digit code; the number and code go to the presenter. Text
 * changes on the phone field enable the get-code button only for a valid number. Clicks on the two
 * code buttons first pass through checkAgreement, which either goes ahead at once or shows an
 * agreement prompt and waits for its answer. After the presenter calls showSmsError, the phone
 * field gives way to the code field and a 60-second countdown locks the retrieve button. Clicks
 * and text changes do nothing until setPresenter has been called.
 */
package com.alrivik.feature.personal.login.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personal.login.LoginPageCallback;
import com.alrivik.feature.personal.login.LoginStatistics;
import com.alrivik.feature.personal.login.PersonalLoginStatConstants;
import com.alrivik.feature.personal.login.SmsErrorCallback;
import com.alrivik.feature.personal.login.ThirdPartyLoginHelper;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.materialedittext.MaterialEditText;

import appcontext.AppContextHolder;
import countdown.BaseCountDownTimer;
import util.DimenUtil;
import mvp.Presenter;
import app.camera.contract.PageInfo;
import app.camera.contract.StrUtil;
import util.StringUtils2;

/**
 * The dialog is its own click listener, the text watcher for both fields, and the view side of a
 * LoginPageCallback presenter.
 */
public class LoginDialog2 extends BaseProDialog implements SmsErrorCallback, TextWatcher, PageInfo {
    private View phoneContainer;
    private MaterialEditText phoneEdit;
    private TextView getCodeButton;
    private View idCodeContainer;
    private MaterialEditText idCodeEdit;
    private TextView retrieveCodeButton;
    private TextView sendTipView;
    private TextView noRetrieveButton;
    private CheckBox agreementCheckbox;
    private TextView agreementTextView;
    private String agreementBottomText;
    /**
     * Built once in the constructor with the keyword spans; checkAgreement copies it into the
     * agreement prompt so the links work there too.
     */
    private SpannableString agreementSpannable;
    private View verifyCodeView;
    /**
     * Set only through setPresenter; while it is null, onClick, afterTextChanged and the agreement
     * links return early.
     */
    private LoginPageCallback presenter;
    /**
     * Holds the timer that showSmsError starts; the constructor's last assignment decides which
     * timer class runs.
     */
    private BaseCountDownTimer countDownTimer;
    private String againVerifyText;//再次获取验证码
    /**
     * Both keywords are highlighted as links in the agreement text, and AgreementClickSpan
     * compares against them to choose the action for a tap.
     */
    private String softwareKeyword = ResourceUtil.getString(R.string.license_keyword_software_agreement);
    private String privacyKeyword = ResourceUtil.getString(R.string.license_keyword_privacy_agreement);

    public LoginDialog2(Context context) {
        super(context);
        // Rows stack in order: the title, a 20dp spacer, and then the inflated verify-code layout,
        // which is added near the end of the constructor.
        addNewRow().addTitle(ResourceUtil.getString(R.string.cloud_sync_binding));
        addNewRow().addView(new View(getContext()),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(20)));
        // Inflated against the current row so it gets layout params, but not attached; it is added
        // as its own row later.
        verifyCodeView = getLayoutInflater().inflate(R.layout.personal_verifycode_login_dialog, getCurrentRow(), false);
        phoneContainer = verifyCodeView.findViewById(R.id.personal_login_phone_container);
        phoneEdit = verifyCodeView.findViewById(R.id.personal_login_phone_edit);
        phoneEdit.setHint(ResourceUtil.getString(R.string.cloud_sync_phone_number));
        phoneEdit.setFloatingLabelText(ResourceUtil.getString(R.string.cloud_sync_phone_number));
        phoneEdit.setShowClearButton(false);
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEdit.setHideUnderline(true);
        phoneEdit.setSingleLine();
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);
        getCodeButton = verifyCodeView.findViewById(R.id.personal_login_get_idcode_btn);
        // Stays disabled until afterTextChanged sees a valid phone number.
        getCodeButton.setEnabled(false);
        idCodeContainer = verifyCodeView.findViewById(R.id.personal_login_idcode_container);
        idCodeEdit = verifyCodeView.findViewById(R.id.personal_login_idcode_edit);
        idCodeEdit.setHint(ResourceUtil.getString(R.string.cloud_sync_verif_code));
        idCodeEdit.setFloatingLabelText(ResourceUtil.getString(R.string.cloud_sync_verif_code));
        idCodeEdit.setShowClearButton(false);
        idCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        idCodeEdit.setHideUnderline(true);
        idCodeEdit.setSingleLine();
        idCodeEdit.setFocusable(true);
        idCodeEdit.setFocusableInTouchMode(true);
        retrieveCodeButton = verifyCodeView.findViewById(R.id.personal_login_retrieve_idcode_btn);
        sendTipView = verifyCodeView.findViewById(R.id.personal_login_send_tip);

        noRetrieveButton = verifyCodeView.findViewById(R.id.no_retrieve_btn);
        noRetrieveButton.getPaint().setFakeBoldText(true);
        // Clicks on this button, the get-code button and the retrieve button all go to onClick,
        // which tells them apart by identity.
        noRetrieveButton.setOnClickListener(this);

        agreementCheckbox = verifyCodeView.findViewById(R.id.personal_login_agreement_checkbox);
        // Once onThemeChange clears the button drawable, the background images set by this
        // listener are the checkbox's only visual.
        agreementCheckbox.setOnCheckedChangeListener(new AgreementCheckedListener());

        agreementTextView = verifyCodeView.findViewById(R.id.personal_login_agreement_text);
        // LinkMovementMethod makes the ClickableSpans added by highlightKeyword respond to taps;
        // the transparent highlight colour set below hides the press highlight on them.
        agreementTextView.setMovementMethod(new LinkMovementMethod());
        agreementTextView.setLineSpacing(0, 1.2f);
        agreementTextView.setClickable(true);
        agreementBottomText = ResourceUtil.getString(R.string.personal_login_agreement_bottom);
        agreementSpannable = new SpannableString(agreementBottomText);
        // Every occurrence of each keyword gets a click span, a colour span and a bold span.
        highlightKeyword(agreementBottomText, softwareKeyword, agreementSpannable);
        highlightKeyword(agreementBottomText, privacyKeyword, agreementSpannable);
        agreementTextView.setText(agreementSpannable, TextView.BufferType.SPANNABLE);
        agreementTextView.setHighlightColor(Color.TRANSPARENT);

        getCodeButton.setOnClickListener(this);
        retrieveCodeButton.setOnClickListener(this);

        phoneEdit.addTextChangedListener(this);
        // Both fields share this watcher; afterTextChanged tells them apart by comparing Editable
        // instances.
        idCodeEdit.addTextChangedListener(this);

        againVerifyText = ResourceUtil.getString(R.string.cloud_sync_again_verif_code);
        countDownTimer = new BackgroundCountDownTimer(this, 60 * 1000, 1000);
        addNewRow().addView(verifyCodeView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Both timer assignments run 60 seconds with a tick each second; showSmsError starts
        // whichever timer this field holds.
        countDownTimer = new CodeCountDownTimer(this, 60 * 1000, 1000);
    }

    /**
     * These package-level accessors let the countdown timer classes reach the private retrieve
     * button and retry text.
     */
    static TextView getRetrieveButton(LoginDialog2 dialog) {
        return dialog.retrieveCodeButton;
    }

    static String getAgainVerifyText(LoginDialog2 dialog) {
        return dialog.againVerifyText;
    }

    /**
     * Delivers the agreement answer through callback, either at once or later from the prompt's
     * listeners. A checked box answers true straight away. An unchecked box shows the prompt: its
     * yes and no buttons answer true and false through ConfirmClickListener, and cancelling
     * answers false through DismissResultListener.
     */
    private void checkAgreement(ValueCallback<Boolean> callback) {
        if (!agreementCheckbox.isChecked()) {
            // Without the agreement text there is nothing to show, so the answer is false and no
            // prompt appears.
            if (agreementSpannable == null) {
                callback.onReceiveValue(false);
            } else {
                if (phoneEdit != null) {
                    // Hides the keyboard first so the prompt appears without it open.
                    SystemUtil.hideSoftKeyboard(getContext(), phoneEdit);
                }
                // Copying into a SpannableStringBuilder keeps the keyword spans, so the links stay
                // tappable in the prompt. The suffix is appended to the copy and leaves the
                // dialog's own text unchanged.
                SpannableStringBuilder sb = new SpannableStringBuilder(agreementSpannable);
                sb.append(ResourceUtil.getString(R.string.personal_login_agreement_bottom_suffix));
                AgreementDialog dialog = new AgreementDialog(AppContextHolder.getApplicationContext());
                dialog.setTitleText(ResourceUtil.getString(R.string.menu_mobile_login_agreement_title_text));
                dialog.setContent(sb, TextView.BufferType.SPANNABLE, 0);
                dialog.setButtons(ResourceUtil.getString(R.string.menu_mobile_login_agreement_yes_text),
                        ResourceUtil.getString(R.string.menu_mobile_login_agreement_no_text));
                dialog.setDialogType(6);
                dialog.setOnClickListener(new ConfirmClickListener(callback));
                dialog.setOnCancelListener(new DismissResultListener(callback));
                dialog.show();
            }
        } else {
            callback.onReceiveValue(true);
        }
    }

    /**
     * Finds each non-overlapping occurrence of keyword and restarts the search just past the
     * previous match. For content "ab key cd key" and keyword "key", spans land on [3,6) and
     * [10,13). Positions come from content, so spannable must hold that same text.
     */
    private void highlightKeyword(String content, String keyword, SpannableString spannable) {
        int pos = 0;
        while (content.indexOf(keyword, pos) != -1) {
            int index = content.indexOf(keyword, pos);
            pos = index + keyword.length();
            spannable.setSpan(new AgreementClickSpan(keyword), index, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("Text_Black")),
                    index, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), index, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void show() {
        super.show();
        // Reports the page show after the dialog is displayed.
        StatAgent.onPageShow(PersonalLoginStatConstants.MOBILE_BINDING_STAT);
    }

    @Override
    public void setPresenter(Presenter presenter) {
        // The cast throws ClassCastException if the presenter is not a LoginPageCallback.
        this.presenter = (LoginPageCallback) presenter;
    }

    @Override
    public void onClick(View v) {
        if (presenter == null) {
            return;
        }
        if (v == getCodeButton) {
            // The lambda runs only once an answer arrives. Agreeing through the prompt ticks the
            // checkbox, so later clicks skip the prompt.
            checkAgreement((agree) -> {
                if (agree) {
                    if (agreementCheckbox != null && !agreementCheckbox.isChecked()) {
                        agreementCheckbox.setChecked(true);
                    }
                    Editable editable = phoneEdit.getText();
                    // A missing Editable becomes an empty string, so the presenter never receives
                    // null.
                    String phoneNumber = editable != null ? editable.toString() : "";
                    presenter.showMessage(phoneNumber);
                }
            });
        } else if (v == retrieveCodeButton) {
            // Follows the same steps as the get-code path, including the same presenter call.
            checkAgreement((agree) -> {
                if (agree) {
                    if (agreementCheckbox != null && !agreementCheckbox.isChecked()) {
                        agreementCheckbox.setChecked(true);
                    }
                    Editable editable = phoneEdit.getText();
                    String phoneNumber = editable != null ? editable.toString() : "";
                    presenter.showMessage(phoneNumber);
                }
            });
        } else if (v == noRetrieveButton) {
            // Hands the dialog and the phone field to ThirdPartyLoginHelper with no agreement
            // check.
            ThirdPartyLoginHelper.handleVerifyCodeRequest(this, phoneEdit);
        }
    }

    @Override
    protected int getDialogWidth() {
        // mContext must be an Activity or this cast throws. In portrait the dialog fills the
        // width; in landscape it uses the fixed dialog-width dimension.
        if (DeviceInfo3.ScreenUtilHelper.isScreenPortrait((Activity) mContext)) {
            return LinearLayout.LayoutParams.MATCH_PARENT;
        } else {
            return (int) ResourceUtil.getDimen(R.dimen.landscape_screen_dialog_width);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Returns early without a presenter, so typing before setPresenter neither enables the
     * get-code button nor starts binding.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (presenter == null) {
            return;
        }
        if (s == idCodeEdit.getEditableText()) {
            // Exactly 4 characters starts binding: the keyboard is hidden and the phone number and
            // code go to onBindSuccess. Shorter or longer codes are ignored.
            if (s.length() == 4) {
                SystemUtil.hideSoftKeyboard(idCodeEdit.getContext(), idCodeEdit);
                Editable editablePhone = phoneEdit.getText();
                Editable editableCode = idCodeEdit.getText();
                String phoneNum = editablePhone != null ? editablePhone.toString() : "";
                String idcodeString = editableCode != null ? editableCode.toString() : "";
                presenter.onBindSuccess(phoneNum, idcodeString);
            }
        } else {
            if (s == phoneEdit.getEditableText()) {
                int cornerRadius = (int) ResourceUtil.getDimen(R.dimen.icon_login_third_part_radius);
                Editable phone = phoneEdit.getText();
                String phoneNum = phone != null ? phone.toString() : "";
                // The enabled state and colours follow validity on every change, so deleting a
                // digit from a valid number disables the button again. The disabled look uses
                // half-alpha background and text.
                if (!StringUtils2.isPhoneNumber(phoneNum)) {
                    getCodeButton.setEnabled(false);
                    getCodeButton.setBackground(new RoundRectDrawable(cornerRadius, ResourceUtil.getColorWithAlpha("default_purpleblue", 0.5f)));
                    getCodeButton.setTextColor(ResourceUtil.getColorWithAlpha("White_Constant",0.5f));
                } else {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setBackground(new RoundRectDrawable(cornerRadius, ResourceUtil.getColor("default_purpleblue")));
                    getCodeButton.setTextColor(ResourceUtil.getColor("White_Constant"));
                }
            }
        }
    }

    @Override
    public void showSmsError(String phoneNum) {
        // Replaces the phone step with the code step and moves focus to the code field.
        phoneContainer.setVisibility(View.GONE);
        idCodeContainer.setVisibility(View.VISIBLE);
        idCodeEdit.requestFocus();
        // The tip shows the prefix text followed by the number passed in.
        sendTipView.setText(ResourceUtil.getString(R.string.personal_login_send_tip_pre) + phoneNum);
        int radius = (int) ResourceUtil.getDimen(R.dimen.icon_login_third_part_radius);
        // The retrieve button starts disabled with a 0.3-alpha background until the countdown
        // finishes and re-enables it.
        retrieveCodeButton.setBackground(new RoundRectDrawable(radius, ResourceUtil.getColorWithAlpha("default_purpleblue", 0.3f)));
        retrieveCodeButton.setEnabled(false);
        countDownTimer.start();

        // 标记验证码已经发送
        LoginStatistics.markCodeSent(true);
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();

        // Re-resolves every colour and background from the current theme. getCodeButton keeps its
        // enabled or disabled look, while the retrieve button always gets the half-alpha
        // background here.
        int cornerRadius = (int) ResourceUtil.getDimen(R.dimen.icon_login_third_part_radius);
        int alphaPrimaryColor = ResourceUtil.getColorWithAlpha("default_purpleblue", 0.5f);
        // Applies the half-alpha look while the button is disabled, and full colour once enabled.
        boolean codeEnabled = getCodeButton.isEnabled();
        getCodeButton.setBackground(new RoundRectDrawable(cornerRadius, codeEnabled ? ResourceUtil.getColor("default_purpleblue") : alphaPrimaryColor));
        getCodeButton.setTextColor(codeEnabled ? ResourceUtil.getColor("White_Constant") : ResourceUtil.getColorWithAlpha("White_Constant",0.5f));

        retrieveCodeButton.setBackground(new RoundRectDrawable(cornerRadius, alphaPrimaryColor));
        retrieveCodeButton.setTextColor(ResourceUtil.getColor("White_Constant"));

        // Both edit fields share the same rounded grey background.
        int editBackgroundColor = ResourceUtil.getColor("Panel_Bg_Grey");
        phoneEdit.setMetTextColor(ResourceUtil.getColor("Default_Black100"));
        phoneEdit.setMetHintTextColor(ResourceUtil.getColor("Default_Grey50"));
        phoneEdit.setPrimaryColor(ResourceUtil.getColor("bookmark_edittext_primary_color"));
        phoneEdit.setBaseColor(ResourceUtil.getColor("bookmark_edittext_base_color"));
        phoneEdit.setBackground(new RoundRectDrawable(cornerRadius, editBackgroundColor));

        idCodeEdit.setMetTextColor(ResourceUtil.getColor("default_maintext_gray"));
        idCodeEdit.setMetHintTextColor(ResourceUtil.getColor("bookmark_edittext_text_hint_color"));
        idCodeEdit.setPrimaryColor(ResourceUtil.getColor("bookmark_edittext_primary_color"));
        idCodeEdit.setBaseColor(ResourceUtil.getColor("bookmark_edittext_base_color"));
        idCodeEdit.setBackground(new RoundRectDrawable(cornerRadius, editBackgroundColor));

        int tipCornerRadius = (int) ResourceUtil.getDimen(R.dimen.personal_send_tip_radius);
        int backgroundColor = ResourceUtil.getColor("default_background_white");
        sendTipView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        sendTipView.setBackground(new RoundRectDrawable(tipCornerRadius, backgroundColor));

        noRetrieveButton.setTextColor(ResourceUtil.getColor("Icon_Blue"));

        // With no button drawable, the background image set here and in AgreementCheckedListener
        // is the only checkbox visual. It is reset to the unchecked image here while unchecked.
        agreementCheckbox.setButtonDrawable(null);
        if (!agreementCheckbox.isChecked()) {
            agreementCheckbox.setBackgroundDrawable(ResourceUtil.getDrawable("personal_agreement_checkbox_off.png"));
        }
        agreementTextView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
    }

    /**
     * Page name and spm identify this dialog to the statistics reporting.
     */
    @Override
    public String getPageName() {
        return "Page_quark_mobile_binding";
    }

    @Override
    public String getSpm() {
        return StrUtil.stringOf("qk_mobile_login");
    }

    /**
     * Click span placed on each keyword occurrence; it remembers which keyword it covers.
     */
    private class AgreementClickSpan extends ClickableSpan {
        private String keyword;

        public AgreementClickSpan(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void onClick(View widget) {
            if (presenter == null) {
                return;
            }
            // The software keyword calls hideLoading and the privacy keyword calls showLoading,
            // and either one dismisses the dialog. A keyword matching neither does nothing.
            if (StringUtils2.isSameKeyword(softwareKeyword, keyword)) {
                presenter.hideLoading();
                dismiss();
            } else if (StringUtils2.isSameKeyword(privacyKeyword, keyword)) {
                presenter.showLoading();
                dismiss();
            }
        }

        /**
         * Left empty so the default link colour and underline are not applied; the look comes from
         * the colour and bold spans set in highlightKeyword.
         */
        @Override
        public void updateDrawState(TextPaint ds) {

        }
    }
}
