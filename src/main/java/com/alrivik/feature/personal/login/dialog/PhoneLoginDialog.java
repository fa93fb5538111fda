/*
 * Builds a verification-code login sheet with a phone field, a code field and an agreement line
 * whose two keywords are clickable links. Typing a valid number enables the get-code button.
 * Pressing it first makes sure the agreement is accepted, through the checkbox or a confirmation
 * dialog, and then asks the presenter to send a code. When the presenter calls showThirdPartyTip,
 * the sheet switches to code entry and starts a 60-second retry countdown, and four typed digits
 * start the login. The click, text and link handlers do nothing until setPresenter supplies a
 * LoginOptionsCallback, and onThemeChange repaints the colours and the background, which depends
 * on the docking side.
 */
package com.alrivik.feature.personal.login.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.text.Editable;
import android.text.InputFilter;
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.base.system.ScreenUtilHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personal.login.LoginOptionsCallback;
import com.alrivik.feature.personal.login.LoginStatReporter;
import com.alrivik.feature.personal.login.LoginStatistics;
import com.alrivik.feature.personal.login.LoginTipCallback;
import com.alrivik.feature.personal.login.ThirdPartyLoginHelper;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.materialedittext.MaterialEditText;

import cms.CmsConfig;
import appcontext.AppContextHolder;
import messaging.MessageBus;
import mvp.Presenter;
import app.camera.contract.PageInfo;
import app.camera.contract.StrUtil;
import util.StringUtils2;
import countdown.CountDownHelper;
import util.DimenUtil;

public class PhoneLoginDialog extends BaseProDialog implements LoginTipCallback, TextWatcher, PageInfo {
    /**
     * Set only by setPresenter; while it is null, clicks, text changes and agreement links are
     * ignored.
     */
    private LoginOptionsCallback presenter;
    /**
     * Docking side: "3" docks the sheet left, "4" docks it right, and anything else docks it at
     * the bottom. Both the constructor and onThemeChange take its hashCode, so it must not be
     * null.
     */
    private String direction;
    /**
     * When true, onThemeChange uses a translucent dark panel and a white title.
     */
    private boolean darkMode;

    private View contentView;
    private MaterialEditText phoneEdit;
    private MaterialEditText idCodeEdit;
    private TextView getIdCodeButton;
    private TextView retrieveIdCodeButton;
    private TextView sendTipView;
    private TextView agreementTextView;
    private TextView noRetrieveButton;
    private CheckBox agreementCheckBox;
    private View idCodeContainer;
    private View phoneContainer;

    /**
     * Retry countdown of 60 s in 1 s steps, started by showThirdPartyTip.
     */
    private CountDownHelper countDownTimer;

    private String agreementBottomText;
    /**
     * Agreement text carrying the keyword spans. It is shown inline and is also copied into the
     * confirmation dialog, so the links stay clickable there too.
     */
    private SpannableString agreementSpannable;

    /**
     * Exact substrings of the agreement text that become links; AgreementSpan compares against
     * them to choose which agreement to open.
     */
    private String softwareAgreementKeyword;
    private String privacyAgreementKeyword;
    private String againVerifyCodeText;

    /**
     * Package-level accessors so helpers outside this class can reach the get-code button and the
     * retry label.
     */
    static TextView getIdCodeButton(PhoneLoginDialog dialog) {
        return dialog.getIdCodeButton;
    }

    static String getAgainVerifCodeText(PhoneLoginDialog dialog) {
        return dialog.againVerifyCodeText;
    }

    public PhoneLoginDialog(Context context, String direction, boolean darkMode) {
        super(context);
        this.direction = direction;
        this.darkMode = darkMode;
        softwareAgreementKeyword = ResourceUtil.getString(R.string.license_keyword_software_agreement);
        privacyAgreementKeyword = ResourceUtil.getString(R.string.license_keyword_privacy_agreement);
        contentView = getLayoutInflater().inflate(R.layout.personal_verifycode_login_dialog, getCurrentRow(), false);
        phoneContainer = contentView.findViewById(R.id.personal_login_phone_container);
        phoneEdit = (MaterialEditText) contentView.findViewById(R.id.personal_login_phone_edit);
        phoneEdit.setHint(ResourceUtil.getString(R.string.cloud_sync_phone_number));
        // Caps the number at 11 characters; afterTextChanged decides whether it is valid with
        // StringUtils2.isPhoneNumber.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phoneEdit.setFloatingLabelText(ResourceUtil.getString(R.string.cloud_sync_phone_number));
        phoneEdit.setShowClearButton(false);
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEdit.setHideUnderline(true);
        phoneEdit.setSingleLine();
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);
        getIdCodeButton = (TextView) contentView.findViewById(R.id.personal_login_get_idcode_btn);
        // Stays disabled until the field holds a valid number.
        getIdCodeButton.setEnabled(false);
        idCodeContainer = contentView.findViewById(R.id.personal_login_idcode_container);
        idCodeEdit = (MaterialEditText) contentView.findViewById(R.id.personal_login_idcode_edit);
        idCodeEdit.setHint(ResourceUtil.getString(R.string.cloud_sync_verif_code));
        idCodeEdit.setFloatingLabelText(ResourceUtil.getString(R.string.cloud_sync_verif_code));
        idCodeEdit.setShowClearButton(false);
        idCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        idCodeEdit.setHideUnderline(true);
        idCodeEdit.setSingleLine();
        idCodeEdit.setFocusable(true);
        idCodeEdit.setFocusableInTouchMode(true);
        retrieveIdCodeButton = (TextView) contentView.findViewById(R.id.personal_login_retrieve_idcode_btn);
        sendTipView = (TextView) contentView.findViewById(R.id.personal_login_send_tip);
        noRetrieveButton = (TextView) contentView.findViewById(R.id.no_retrieve_btn);
        noRetrieveButton.getPaint().setFakeBoldText(true);
        agreementCheckBox = (CheckBox) contentView.findViewById(R.id.personal_login_agreement_checkbox);
        // The listener swaps the checked and unchecked images; onThemeChange removes the default
        // button drawable, so only these backgrounds show.
        agreementCheckBox.setOnCheckedChangeListener(new AgreementCheckChangeListener());
        agreementTextView = (TextView) contentView.findViewById(R.id.personal_login_agreement_text);
        // LinkMovementMethod lets taps on the AgreementSpan ranges reach their onClick; the
        // transparent highlight set below hides the colour a tapped link would otherwise get.
        agreementTextView.setMovementMethod(new LinkMovementMethod());
        agreementTextView.setLineSpacing(0, 1.2f);
        agreementTextView.setClickable(true);
        agreementBottomText = ResourceUtil.getString(R.string.personal_login_agreement_bottom);
        agreementSpannable = new SpannableString(agreementBottomText);
        // Both keywords are marked in the same spannable before it is set on the view.
        highlightKeyword(agreementBottomText, softwareAgreementKeyword, agreementSpannable);
        highlightKeyword(agreementBottomText, privacyAgreementKeyword, agreementSpannable);
        agreementTextView.setText(agreementSpannable, TextView.BufferType.SPANNABLE);
        agreementTextView.setHighlightColor(Color.TRANSPARENT);
        ScreenUtilHelper helper = DeviceInfo3.screenUtilHelper;
        // In landscape the root height is set to the device width.
        if (!helper.isScreenPortrait((Activity)mContext)) {
            mRoot.getLayoutParams().height = helper.getDeviceWidth();
        }
        // The dialog itself handles clicks on all three buttons and text changes in both fields.
        getIdCodeButton.setOnClickListener(this);
        retrieveIdCodeButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(this);
        idCodeEdit.addTextChangedListener(this);
        noRetrieveButton.setOnClickListener(this);
        againVerifyCodeText = ResourceUtil.getString(R.string.cloud_sync_again_verif_code);
        // Each tick relabels the retry button with the whole seconds left; for example 59000 ms
        // shows the retry text followed by (59). onFinish restores the full colour, the plain
        // label and the enabled state that showThirdPartyTip took away.
        countDownTimer = new CountDownHelper(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                retrieveIdCodeButton.setText(againVerifyCodeText + "(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                retrieveIdCodeButton.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12.0F), ResourceUtil.getColor("default_purpleblue")));
                retrieveIdCodeButton.setText(againVerifyCodeText);
                retrieveIdCodeButton.setEnabled(true);
                cancel();
            }
        };
        // Rows are added in this order: title, a 20 dp spacer, then the inflated content.
        addNewRow(17).addTitle(ResourceUtil.getString(R.string.personal_login_page_title));
        addNewRow().addView(new View(getContext()), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(20.0F)));
        addNewRow().addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (!helper.isScreenPortrait((Activity)mContext)) {
            mRoot.getLayoutParams().height = helper.getDeviceWidth();
        }
        // Records one display event of the agreement pop-up for each dialog built.
        StatAgent.onExposure(LoginStatReporter.loginPopAgreeDisplayEvent);
        Log.getStackTraceString(new Throwable());
        Window dialogWindow = getWindow();
        int animResourceId = R.style.dialog_pushpop;
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        String dir = direction;
        // 65535 is the largest char value and stands for no match, so any direction other than "3"
        // or "4" reaches the bottom default. The hash cases are 51 for "3" and 52 for "4", and
        // equals rules out other strings with the same hash.
        char dirCase = 65535;
        switch (dir.hashCode()) {
            case 51:
                if (dir.equals("3")) {
                    dirCase = 0;
                }
                break;
            case 52:
                if (dir.equals("4")) {
                    dirCase = 1;
                }
                break;
        }
        int gravity;
        // Left and right docking also switch to the matching side animation; bottom docking keeps
        // dialog_pushpop.
        switch (dirCase) {
            case 0:
                animResourceId = R.style.dialog_pushpop_left;
                gravity = Gravity.LEFT;
                break;
            case 1:
                animResourceId = R.style.dialog_pushpop_right;
                gravity = Gravity.RIGHT;
                break;
            default:
                gravity = Gravity.BOTTOM;
                break;
        }
        attributes.gravity = gravity;
        dialogWindow.setAttributes(attributes);
        dialogWindow.setWindowAnimations(animResourceId);

        countDownTimer = new CountDownHelper(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                retrieveIdCodeButton.setText(againVerifyCodeText + "(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                retrieveIdCodeButton.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12.0F), ResourceUtil.getColor("default_purpleblue")));
                retrieveIdCodeButton.setText(againVerifyCodeText);
                retrieveIdCodeButton.setEnabled(true);
                cancel();
            }
        };
    }

    /**
     * Clickable range for one agreement keyword; the keyword it was built with decides which
     * agreement opens.
     */
    private class AgreementSpan extends ClickableSpan {

        private String keyword;

        public AgreementSpan(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void onClick(View widget) {
            // Does nothing before a presenter is set.
            if (presenter == null) {
                return;
            }
            // Opens the software agreement, broadcasts the dismiss message for the personal login
            // window, then closes this sheet.
            if (StringUtils2.isEqual(softwareAgreementKeyword, keyword)) {
                presenter.openSoftwareAgreement();
                MessageBus.getInstance().sendMsg(MessageDef.MSG_DISMISS_PERSONAL_LOGIN_WINDOW);
                // With the CMS flag on, which is the default, the sheet is cancelled, and on a
                // Dialog that also runs any cancel listener; with the flag off it is only
                // dismissed.
                if (CmsConfig.getBoolean("cms_login_cancel_send_notify", true)) {
                    cancel();
                } else {
                    dismiss();
                }
            } else if (StringUtils2.isEqual(privacyAgreementKeyword, keyword)) {
                // For the privacy keyword the dismiss message is sent before the agreement is
                // opened.
                MessageBus.getInstance().sendMsg(MessageDef.MSG_DISMISS_PERSONAL_LOGIN_WINDOW);
                presenter.openPrivacyAgreement();
                if (CmsConfig.getBoolean("cms_login_cancel_send_notify", true)) {
                    cancel();
                } else {
                    dismiss();
                }
            }
        }

        /**
         * Because super is not called, ClickableSpan's link colour is never applied, so the look
         * comes only from the colour and bold spans added in highlightKeyword.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            //不改变文字样式，不加下划线
        }
    }

    /**
     * Sends true at once if the box is ticked and false if there is no agreement text. Otherwise
     * it hides the keyboard and shows a yes or no dialog whose listeners send the answer later, so
     * result may arrive at once or after user input.
     */
    private void confirmAgreement(final ValueCallback<Boolean> result) {
        if (agreementCheckBox.isChecked()) {
            result.onReceiveValue(true);
            return;
        }
        if (agreementSpannable == null) {
            result.onReceiveValue(false);
            return;
        }
        if (phoneEdit != null) {
            SystemUtil.hideKeyboard(getContext(), phoneEdit);
        }
        // The copy keeps the keyword spans, so the links work inside the confirmation dialog, and
        // the suffix is added without touching the inline text.
        SpannableStringBuilder agreementBuilder = new SpannableStringBuilder(agreementSpannable);
        agreementBuilder.append(ResourceUtil.getString(R.string.personal_login_agreement_bottom_suffix));
        // Built on the application context from AppContextHolder, not on this dialog's context.
        AgreementDialog dialog = new AgreementDialog(AppContextHolder.getContext());
        dialog.setDialogTitle(ResourceUtil.getString(R.string.menu_mobile_login_agreement_title_text));
        dialog.setMessage(agreementBuilder, TextView.BufferType.SPANNABLE, 0);
        dialog.setButtonTexts(ResourceUtil.getString(R.string.menu_mobile_login_agreement_yes_text), ResourceUtil.getString(R.string.menu_mobile_login_agreement_no_text));
        dialog.setDialogType(6);

        dialog.setOnClickListener(new ConfirmDialogListener(result));
        dialog.setOnCancelListener(new CancelResultListener(result));
        dialog.show();
    }

    /**
     * Marks every occurrence of keyword in result with a clickable span, a colour and bold. The
     * search resumes at the end of each match, so matches never overlap: keyword "ab" in "ababab"
     * gets 0–2, 2–4 and 4–6, while "aa" in "aaa" gets only 0–2.
     */
    private void highlightKeyword(String result, String keyword, SpannableString builder) {
        final int length = keyword.length();
        int index = 0;
        while (result.indexOf(keyword, index) != -1) {
            index = result.indexOf(keyword, index);
            int endIndex = index + length;
            builder.setSpan(new AgreementSpan(keyword), index, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("Text_Black")), index, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD), index, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = endIndex;
        }
    }

    @Override
    public void showThirdPartyTip(String additionInfo) {
        phoneContainer.setVisibility(View.GONE);
        idCodeContainer.setVisibility(View.VISIBLE);
        idCodeEdit.requestFocus();
        sendTipView.setText(ResourceUtil.getString(R.string.personal_login_send_tip_pre) + additionInfo);
        retrieveIdCodeButton.setBackground(new RoundRectDrawable((int)ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius), ResourceUtil.getColorWithAlpha("default_purpleblue", 0.3f)));
        retrieveIdCodeButton.setEnabled(false);
        countDownTimer.start();
        LoginStatistics.setCodeSent(true);
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = (LoginOptionsCallback) presenter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (presenter == null) {
            return;
        }
        Editable idCode = idCodeEdit.getEditableText();
        // Each change that leaves exactly four characters in the code field submits: the keyboard
        // is hidden, then onThirdPartyLogin gets the phone and code, with null text passed as an
        // empty string. Deleting one digit and typing it again submits a second time.
        if (s == idCode && s.length() == 4) {
            SystemUtil.hideKeyboard(idCodeEdit.getContext(), idCodeEdit);
            Editable curPhoneNumber = phoneEdit.getText();
            Editable code = idCodeEdit.getText();
            presenter.onThirdPartyLogin(curPhoneNumber != null ? curPhoneNumber.toString() : "", code != null ? code.toString() : "");
        } else if (s == phoneEdit.getEditableText()) {
            int radius = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
            if (StringUtils2.isPhoneNumber(phoneEdit.getText() != null ? phoneEdit.getText().toString() : "")) {
                getIdCodeButton.setEnabled(true);
                getIdCodeButton.setBackground(new RoundRectDrawable(radius, ResourceUtil.getColor("default_purpleblue")));
                getIdCodeButton.setTextColor(ResourceUtil.getColor("White_Constant"));
            } else {
                getIdCodeButton.setEnabled(false);
                getIdCodeButton.setBackground(new RoundRectDrawable(radius, ResourceUtil.getColorWithAlpha("default_purpleblue", 0.5f)));
                getIdCodeButton.setTextColor(ResourceUtil.getColorWithAlpha("White_Constant", 0.5f));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (presenter == null) {
            return;
        }
        // Get-code and retry follow the same path. The agreement is confirmed, the box is ticked
        // if the answer was yes, and then the presenter is asked for a code for the current
        // number; a no changes nothing.
        if (v == getIdCodeButton) {
            confirmAgreement(result -> {
                if (result) {
                    if (agreementCheckBox != null && !agreementCheckBox.isChecked()) {
                        agreementCheckBox.setChecked(true);
                    }
                    Editable curPhoneNumber = phoneEdit.getText();
                    presenter.onPhoneLogin(curPhoneNumber != null ? curPhoneNumber.toString() : "");
                }
            });
        } else if (v == retrieveIdCodeButton) {
            confirmAgreement(result -> {
                if (result) {
                    if (agreementCheckBox != null && !agreementCheckBox.isChecked()) {
                        agreementCheckBox.setChecked(true);
                    }
                    Editable curPhoneNumber = phoneEdit.getText();
                    presenter.onPhoneLogin(curPhoneNumber != null ? curPhoneNumber.toString() : "");
                }
            });
        } else if (v == noRetrieveButton) {
            // The no-code button hands off to ThirdPartyLoginHelper with this dialog and the phone
            // field.
            ThirdPartyLoginHelper.handleVerifyCodeRequest(this, phoneEdit);
        }
    }

    /**
     * Replaces the phone text. Because this dialog watches the field, the get-code button is
     * checked again once a presenter is set.
     */
    public void setPhoneNumber(String number) {
        if (phoneEdit != null) {
            phoneEdit.setText(number);
        }
    }

    @Override
    protected int getDialogWidth() {
        // In portrait the dialog spans the screen width; in landscape it uses the fixed landscape
        // dialog width.
        return DeviceInfo3.screenUtilHelper.isScreenPortrait((Activity) mContext)
                ? ViewGroup.LayoutParams.MATCH_PARENT : (int) ResourceUtil.getDimension(R.dimen.landscape_screen_dialog_width);
    }

    @Override
    protected int getDialogHeight() {
        // In portrait the dialog wraps its content; in landscape it fills the available height.
        return DeviceInfo3.screenUtilHelper.isScreenPortrait((Activity) mContext)
                ? ViewGroup.LayoutParams.WRAP_CONTENT
                : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public String getPageName() {
        return "Page_quark_login";
    }

    @Override
    public String getSpm() {
        return StrUtil.stringOf("12518198");
    }

    /**
     * Reapplies every colour from the current theme. The get-code button keeps full colour while
     * enabled; the retrieve button is reset to the disabled look.
     */
    @Override
    public void onThemeChange() {
        super.onThemeChange();
        final int radius = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
        int disabledColor =  ResourceUtil.getColorWithAlpha("default_purpleblue", 0.5f);
        // Reads the current enabled state, so a theme change keeps the valid-number look that
        // afterTextChanged set.
        boolean codeEnabled = getIdCodeButton.isEnabled();
        getIdCodeButton.setBackground(new RoundRectDrawable(radius, codeEnabled ? ResourceUtil.getColor("default_purpleblue") : disabledColor));
        getIdCodeButton.setTextColor(codeEnabled ? ResourceUtil.getColor("White_Constant") : ResourceUtil.getColorWithAlpha("White_Constant", 0.5f));
        // Only the look is reset; the retry button's enabled state and any running countdown are
        // left as they are.
        retrieveIdCodeButton.setBackground(new RoundRectDrawable(radius, disabledColor));
        retrieveIdCodeButton.setTextColor(ResourceUtil.getColor("White_Constant"));
        int editBackColor = ResourceUtil.getColor("Panel_Bg_Grey");
        phoneEdit.setMetTextColor(ResourceUtil.getColor("Default_Black100"));
        phoneEdit.setMetHintTextColor(ResourceUtil.getColor("Default_Grey50"));
        phoneEdit.setPrimaryColor(ResourceUtil.getColor("bookmark_edittext_primary_color"));
        phoneEdit.setBaseColor(ResourceUtil.getColor("bookmark_edittext_base_color"));
        phoneEdit.setBackground(new RoundRectDrawable(radius, editBackColor));
        idCodeEdit.setMetTextColor(ResourceUtil.getColor("default_maintext_gray"));
        idCodeEdit.setMetHintTextColor(ResourceUtil.getColor("bookmark_edittext_text_hint_color"));
        idCodeEdit.setPrimaryColor(ResourceUtil.getColor("bookmark_edittext_primary_color"));
        idCodeEdit.setBaseColor(ResourceUtil.getColor("bookmark_edittext_base_color"));
        idCodeEdit.setBackground(new RoundRectDrawable(radius, editBackColor));
        noRetrieveButton.setTextColor(ResourceUtil.getColor("Icon_Blue"));

        int tipPadding = (int) ResourceUtil.getDimension(R.dimen.personal_send_tip_radius);
        int tipBackColor = ResourceUtil.getColor("default_background_white");
        sendTipView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        sendTipView.setBackground(new RoundRectDrawable(tipPadding, tipBackColor));
        // Removing the default check mark leaves only the background images. The off image is set
        // here only when the box is unchecked, because AgreementCheckChangeListener sets the on
        // image when it is ticked.
        agreementCheckBox.setButtonDrawable(null);
        if (!agreementCheckBox.isChecked()) {
            agreementCheckBox.setBackgroundDrawable(ResourceUtil.getDrawable("personal_agreement_checkbox_off.png"));
        }
        agreementTextView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        int radiusValue = (int) ResourceUtil.getDimension(R.dimen.mainmenu_bg_radius);
        int def_panel_color = ResourceUtil.getColor("default_panel_white");
        // Dark mode replaces the panel colour with a dark grey at alpha 0x80 and makes the title
        // white.
        if (darkMode) {
            def_panel_color = Color.parseColor("#80222222");
            getTitle().setTextColor(Color.WHITE);
        }
        // This corner set is the default for bottom docking; the same "3"/"4" mapping as in the
        // constructor picks the left and right corner sets instead.
        ShapeDrawable bgDrawable = ResourceUtil.createCornerDrawable(radiusValue, radiusValue, 0, 0, def_panel_color);
        String dir = direction;
        char dirCase = 65535;
        switch (dir.hashCode()) {
            case 51:
                if (dir.equals("3")) {
                    dirCase = 0;
                }
                break;
            case 52:
                if (dir.equals("4")) {
                    dirCase = 1;
                }
                break;
        }
        switch (dirCase) {
            case 0:
                bgDrawable = ResourceUtil.createCornerDrawable(0, radiusValue, radiusValue, 0, def_panel_color);
                break;
            case 1:
                bgDrawable = ResourceUtil.createCornerDrawable(radiusValue, 0, 0, radiusValue, def_panel_color);
                break;
        }
        mRoot.setBackgroundDrawable(bgDrawable);
    }
}
