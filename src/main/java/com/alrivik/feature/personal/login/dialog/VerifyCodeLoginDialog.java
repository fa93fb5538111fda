/*
 * Shows a phone-number and verification-code login sheet and reports user actions to a
 * LoginPresenter set through setPresenter; until then clicks and text changes do nothing. Typing a
 * valid phone number enables the get-code button, and a click first makes sure the agreement is
 * accepted, either through the checkbox or a follow-up agreement dialog, before asking the
 * presenter to send a code. When the presenter reports the code as sent, showCodeSent swaps the
 * phone field for the code field and starts the countdown, and typing a fourth code digit logs in
 * straight away. The position string picks the edge the sheet slides from and shapes its rounded
 * background.
 */
package com.alrivik.feature.personal.login.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.base.system.ScreenInfo;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personal.login.InputMethodUtil;
import com.alrivik.feature.personal.login.LoginPresenter;
import com.alrivik.feature.personal.login.LoginStatistics;
import com.alrivik.feature.personal.login.LoginStatConstants;
import com.alrivik.feature.personal.login.LoginView;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.materialedittext.MaterialEditText;

import appcontext.AppContextHolder;
import cms.CmsConfig;
import countdown.CountDownHelper;
import message.MessageCenter;
import mvp.BasePresenter;
import stat.PageHost;
import spm.ParamBuilder;
import util.StringUtils;
import dimen.DimenUtils;

public class VerifyCodeLoginDialog extends BaseProDialog implements LoginView, TextWatcher, PageHost {
    private View contentView;
    private View phoneContainer;
    private MaterialEditText phoneEdit;
    private TextView getCodeButton;
    private View idCodeContainer;
    private MaterialEditText idCodeEdit;
    private TextView retrieveButton;
    private TextView sendTipView;
    private CheckBox agreementCheckBox;
    /**
     * Words inside the agreement text that become tappable links; they are compared again in
     * AgreementLinkSpan to pick the action.
     */
    private String softwareKeyword;
    private String privacyKeyword;
    private TextView agreementText;
    private String agreementString;
    /**
     * Kept so checkAgreement can reuse the same linked, styled text in its follow-up dialog.
     */
    private SpannableString agreementSpannable;
    private TextView noRetrieveButton;
    /**
     * "3" means the left edge, "4" the right edge, and any other value the bottom.
     */
    private String position;
    private boolean darkTheme;
    private String resendText;
    private LoginPresenter presenter;
    /**
     * Started by showCodeSent; it runs for 60 seconds with one-second ticks.
     */
    private CountDownHelper countDownTimer;

    public VerifyCodeLoginDialog(Context context, String position, boolean darkTheme) {
        super(context);
        this.position = position;
        this.darkTheme = darkTheme;
        this.softwareKeyword = ResourceUtil.getString(R.string.license_keyword_software_agreement);
        this.privacyKeyword = ResourceUtil.getString(R.string.license_keyword_privacy_agreement);

        contentView = getLayoutInflater().inflate(R.layout.personal_verifycode_login_dialog, getCurrentRow(), false);

        phoneContainer = contentView.findViewById(R.id.personal_login_phone_container);
        phoneEdit = (MaterialEditText) contentView.findViewById(R.id.personal_login_phone_edit);
        phoneEdit.setHint(ResourceUtil.getString(R.string.cloud_sync_phone_number));
        // Caps the phone field at 11 characters.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(11)};
        phoneEdit.setFilters(filters);
        phoneEdit.setFloatingLabelText(ResourceUtil.getString(R.string.cloud_sync_phone_number));
        phoneEdit.setShowClearButton(false);
        // Input type 2 is the numeric input class, so the phone field opens a number keypad; the
        // same holds for the code field below.
        phoneEdit.setInputType(2);
        phoneEdit.setHideUnderline(true);
        phoneEdit.setSingleLine();
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);

        getCodeButton = (TextView) contentView.findViewById(R.id.personal_login_get_idcode_btn);
        // Stays disabled until afterTextChanged sees a valid phone number.
        getCodeButton.setEnabled(false);
        idCodeContainer = contentView.findViewById(R.id.personal_login_idcode_container);
        idCodeEdit = (MaterialEditText) contentView.findViewById(R.id.personal_login_idcode_edit);
        idCodeEdit.setHint(ResourceUtil.getString(R.string.cloud_sync_verif_code));
        idCodeEdit.setFloatingLabelText(ResourceUtil.getString(R.string.cloud_sync_verif_code));
        idCodeEdit.setShowClearButton(false);
        idCodeEdit.setInputType(2);
        idCodeEdit.setHideUnderline(true);
        idCodeEdit.setSingleLine();
        idCodeEdit.setFocusable(true);
        idCodeEdit.setFocusableInTouchMode(true);
        retrieveButton = (TextView) contentView.findViewById(R.id.personal_login_retrieve_idcode_btn);
        sendTipView = (TextView) contentView.findViewById(R.id.personal_login_send_tip);
        noRetrieveButton = contentView.findViewById(R.id.no_retrieve_btn);
        noRetrieveButton.getPaint().setFakeBoldText(true);
        agreementCheckBox = (CheckBox) contentView.findViewById(R.id.personal_login_agreement_checkbox);
        agreementCheckBox.setOnCheckedChangeListener(new LoginAgreementCheckListener());
        agreementText = (TextView) contentView.findViewById(R.id.personal_login_agreement_text);
        // A link movement method is needed for the ClickableSpans in the agreement text to receive
        // taps.
        agreementText.setMovementMethod(new LinkMovementMethod());
        agreementText.setLineSpacing(0f, 1.2f);
        agreementText.setClickable(true);
        agreementString = ResourceUtil.getString(R.string.personal_login_agreement_bottom);
        agreementSpannable = new SpannableString(agreementString);
        // Each keyword is linked and styled on its own, so the two keywords may appear in either
        // order or more than once.
        highlightKeyword(agreementString, softwareKeyword, agreementSpannable);
        highlightKeyword(agreementString, privacyKeyword, agreementSpannable);
        agreementText.setText(agreementSpannable, TextView.BufferType.SPANNABLE);
        // A transparent highlight colour hides the flash a link normally shows while pressed.
        agreementText.setHighlightColor(Color.TRANSPARENT);

        // In landscape outside float-window mode the root height is set to the device width value.
        if (FloatWindowSwitch.isFloatWindowMode(mContext)) {
            FloatWindowSwitch.applyFloatWindowLayout(mRoot);
        } else {
            ScreenInfo screenInfo = ScreenHelper.screenInfo;
            if (!screenInfo.isScreenPortrait((Activity) mContext)) {
                ViewGroup.LayoutParams lp = mRoot.getLayoutParams();
                lp.height = screenInfo.getDeviceWidth();
            }
        }

        // The dialog itself handles the clicks and both fields' text changes, telling the views
        // apart by identity in onClick and afterTextChanged.
        getCodeButton.setOnClickListener(this);
        retrieveButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(this);
        idCodeEdit.addTextChangedListener(this);
        noRetrieveButton.setOnClickListener(this);

        resendText = ResourceUtil.getString(R.string.cloud_sync_again_verif_code);
        countDownTimer = new PlayerInterpolators(this, 60 * 1000, 1000);

        // Rows stack in this order: centred title, a 20 dp spacer, then the inflated content.
        addNewRow(Gravity.CENTER).addTitle(ResourceUtil.getString(R.string.personal_login_page_title));
        // title 与 content 之间的间距
        addNewRow().addView(new View(getContext()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(20)));
        addNewRow().addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (FloatWindowSwitch.isFloatWindowMode(mContext)) {
            FloatWindowSwitch.applyFloatWindowLayout(mRoot);
        } else {
            ScreenInfo screenInfo = ScreenHelper.screenInfo;
            if (!screenInfo.isScreenPortrait((Activity) mContext)) {
                ViewGroup.LayoutParams lp = mRoot.getLayoutParams();
                lp.height = screenInfo.getDeviceWidth();
            }
        }

        StatAgent.exposure(LoginStatConstants.LOGIN_PAGE_EXPOSURE);
        Log.getStackTraceString(new Throwable());

        initDialogAttribute();
        // Only in float-window mode is the layout and window placement applied again after a
        // configuration change.
        setConfigurationChangedListener(configuration -> {
            if (FloatWindowSwitch.isFloatWindowMode(mContext)) {
                FloatWindowSwitch.applyFloatWindowLayout(mRoot);
                initDialogAttribute();
            }
        });

        countDownTimer = new PaaGroup(this, 60 * 1000, 1000);
    }

    /**
     * Static accessors let other classes in this package read private fields of a given dialog.
     */
    static String getResendText(VerifyCodeLoginDialog dialog) {
        return dialog.resendText;
    }

    static LoginPresenter getPresenter(VerifyCodeLoginDialog dialog) {
        return dialog.presenter;
    }

    static String getPrivacyKeyword(VerifyCodeLoginDialog dialog) {
        return dialog.privacyKeyword;
    }

    static TextView getRetrieveButton(VerifyCodeLoginDialog dialog) {
        return dialog.retrieveButton;
    }

    static String getSoftwareKeyword(VerifyCodeLoginDialog dialog) {
        return dialog.softwareKeyword;
    }

    /**
     * Makes a keyword in the agreement text tappable; the keyword it was made for decides which
     * presenter call a tap triggers.
     */
    private class AgreementLinkSpan extends ClickableSpan {
        private String keyword;

        public AgreementLinkSpan(String keyword) {
            this.keyword = keyword;
        }

        /**
         * Left empty so the default link look, underline and link colour, is not drawn; the colour
         * and bold style come from the spans set in highlightKeyword.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }

        @Override
        public void onClick(View widget) {
            // Without a presenter a tap does nothing.
            if (presenter == null) {
                return;
            }
            // The software-agreement keyword cancels the login, while the privacy keyword below
            // confirms it; both close the personal login window first.
            if (StringUtils.isEqual(softwareKeyword, keyword)) {
                presenter.onCancelLogin();
                MessageCenter.getInstance().sendMessage(MessageDef.MSG_DISMISS_PERSONAL_LOGIN_WINDOW);
                // The remote flag defaults to true; cancel also runs the dialog's cancel listener,
                // whereas dismiss only closes it.
                if (CmsConfig.getBoolean("cms_login_cancel_send_notify", true)) {
                    cancel();
                } else {
                    dismiss();
                }
            } else if (StringUtils.isEqual(privacyKeyword, keyword)) {
                MessageCenter.getInstance().sendMessage(MessageDef.MSG_DISMISS_PERSONAL_LOGIN_WINDOW);
                presenter.onConfirmLogin();
                if (CmsConfig.getBoolean("cms_login_cancel_send_notify", true)) {
                    cancel();
                } else {
                    dismiss();
                }
            }
        }
    }

    /**
     * Applies a link, a fixed text colour and bold style to every occurrence of the keyword inside
     * the spannable.
     */
    private void highlightKeyword(String srcString, String keyword, SpannableString agreementSpannable) {
        int index = 0;
        while (srcString.indexOf(keyword, index) != -1) {
            int start = srcString.indexOf(keyword, index);
            int end = start + keyword.length();
            agreementSpannable.setSpan(new AgreementLinkSpan(keyword), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementSpannable.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("Text_Black")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementSpannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Searching again from the end of the last match skips overlapping matches; "A and A"
            // with keyword "A" gets spans at 0..1 and 6..7.
            index = end;
        }
    }

    /**
     * Places the dialog window on the edge chosen by position and picks the matching slide
     * animation; returns early when there is no window yet.
     */
    private void initDialogAttribute() {
        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            return;
        }

        boolean isFloatMode = FloatWindowSwitch.isFloatWindowMode(mContext);
        int gravity, anim;
        switch (position) {
            case "3": {
                gravity = Gravity.LEFT;
                anim = R.style.dialog_pushpop_left;
                break;
            }
            case "4": {
                gravity = Gravity.RIGHT;
                anim = R.style.dialog_pushpop_right;
                break;
            }
            default: {
                gravity = Gravity.BOTTOM;
                anim = R.style.dialog_pushpop;
                break;
            }
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = gravity;
        // Float-window mode forces full width and content height, matching getDialogWidth and
        // getDialogHeight.
        if (isFloatMode) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(anim);
    }

    @Override
    public void showCodeSent(String phone) {
        // Hides the phone row and shows the code row, so from here the user sees only the code
        // step.
        phoneContainer.setVisibility(View.GONE);
        idCodeContainer.setVisibility(View.VISIBLE);
        idCodeEdit.requestFocus();
        sendTipView.setText(ResourceUtil.getString(R.string.personal_login_send_tip_pre) + phone);
        int radius = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
        // The retrieve button stays disabled with a faded background while the countdown runs.
        int color = ResourceUtil.getColor("default_purpleblue", 0.3f);
        retrieveButton.setBackground(new RoundRectDrawable(radius, color));
        retrieveButton.setEnabled(false);
        countDownTimer.start();
        // Records for login statistics that a code has been sent.
        LoginStatistics.setCodeSent(true);
    }

    public void setPhoneNumber(String phoneNumber) {
        // Guarded for null, though the constructor always creates the field.
        if (phoneEdit != null) {
            phoneEdit.setText(phoneNumber);
        }
    }

    @Override
    public String getPageName() {
        return "Page_quark_login";
    }

    @Override
    public String getSpm() {
        // The page name and this SPM value tag statistics reported for this dialog as a PageHost.
        return ParamBuilder.build("12518198");
    }

    @Override
    public void onClick(View v) {
        if (presenter == null) {
            return;
        }

        // The get-code and retrieve buttons do the same thing: check the agreement, tick the box
        // if the user accepted in the follow-up dialog, then send a code to the typed number, or
        // to an empty string when the text is null.
        if (v == getCodeButton) {
            checkAgreement(aBoolean -> {
                if (aBoolean) {
                    if (agreementCheckBox != null && !agreementCheckBox.isChecked()) {
                        agreementCheckBox.setChecked(true);
                    }
                    Editable s = phoneEdit.getText();
                    presenter.sendVerifyCode(s != null ? s.toString() : "");
                }
            });
        } else if (v == retrieveButton) {
            checkAgreement(aBoolean -> {
                if (aBoolean) {
                    if (agreementCheckBox != null && !agreementCheckBox.isChecked()) {
                        agreementCheckBox.setChecked(true);
                    }
                    Editable s = phoneEdit.getText();
                    presenter.sendVerifyCode(s != null ? s.toString() : "");
                }
            });
        } else if (v == noRetrieveButton) {
            // Only hides the soft keyboard; the dialog stays open.
            InputMethodUtil.hideSoftInput(this, phoneEdit);
        }
    }

    /**
     * Tells the callback whether the agreement is accepted: at once when the box is ticked,
     * otherwise through a yes/no dialog.
     */
    private void checkAgreement(ValueCallback<Boolean> callback) {
        if (agreementCheckBox.isChecked()) {
            callback.onReceiveValue(true);
            return;
        }
        // The spannable is set in the constructor, so this false branch is reached only if that
        // field was cleared.
        if (agreementSpannable == null) {
            callback.onReceiveValue(false);
            return;
        }
        if (phoneEdit != null) {
            SystemUtil.hideInputMethod(getContext(), phoneEdit);
        }
        // The builder copies the spannable's link and style spans, so the dialog message keeps the
        // tappable keywords, followed by a suffix string.
        SpannableStringBuilder pbBuilder = new SpannableStringBuilder(agreementSpannable);
        pbBuilder.append(ResourceUtil.getString(R.string.personal_login_agreement_bottom_suffix));
        final AgreementDialog dialog = new AgreementDialog(AppContextHolder.getContext());
        dialog.setTitle(ResourceUtil.getString(R.string.menu_mobile_login_agreement_title_text));

        dialog.setMessage(pbBuilder, TextView.BufferType.SPANNABLE, 0);
        dialog.setButtons(ResourceUtil.getString(R.string.menu_mobile_login_agreement_yes_text),
                ResourceUtil.getString(R.string.menu_mobile_login_agreement_no_text));
        dialog.setDialogType(6);
        // Yes and no clicks answer through the click listener, and cancelling the dialog answers
        // through the cancel listener.
        dialog.setOnClickListener(new ChoiceDialogListener(callback));
        dialog.setOnCancelListener(new AgreementCancelListener(callback));
        dialog.show();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text changes are ignored until a presenter is set.
        if (presenter == null) {
            return;
        }

        // The fourth character in the code field hides the keyboard and starts login with the
        // phone and code as they stand; there is no separate login button.
        if (s == idCodeEdit.getEditableText() && s.length() == 4) {
            SystemUtil.hideInputMethod(idCodeEdit.getContext(), idCodeEdit);
            Editable phoneNumber = phoneEdit.getText();
            Editable verifyCode = idCodeEdit.getText();
            presenter.login(phoneNumber != null ? phoneNumber.toString() : "",
                    verifyCode != null ? verifyCode.toString() : "");
        } else if (s == phoneEdit.getEditableText()) {
            // Each change to the phone field re-checks the number, switching the get-code button
            // between enabled full colour and disabled half-transparent colour.
            int radius = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
            String phone = phoneEdit.getText() != null ? phoneEdit.getText().toString() : "";
            if (StringUtils.isValidPhone(phone)) {
                getCodeButton.setEnabled(true);
                getCodeButton.setBackground(new RoundRectDrawable(radius, ResourceUtil.getColor("default_purpleblue")));
                getCodeButton.setTextColor(ResourceUtil.getColor("White_Constant"));
            } else {
                getCodeButton.setEnabled(false);
                getCodeButton.setBackground(new RoundRectDrawable(radius, ResourceUtil.getColor("default_purpleblue", 0.5f)));
                getCodeButton.setTextColor(ResourceUtil.getColor("White_Constant", 0.5f));
            }
        }
    }

    /**
     * The get-code button gets the 50% look while disabled and full colour while enabled.
     */
    @Override
    public void onThemeChange() {
        // Restyles every view with the current theme's resources; the get-code button keeps
        // whatever enabled state it already has.
        super.onThemeChange();
        int radius = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
        int color = ResourceUtil.getColor("default_purpleblue", 0.5f);
        boolean codeEnabled = getCodeButton.isEnabled();
        getCodeButton.setBackground(new RoundRectDrawable(radius, codeEnabled ? ResourceUtil.getColor("default_purpleblue") : color));
        getCodeButton.setTextColor(codeEnabled ? ResourceUtil.getColor("White_Constant") : ResourceUtil.getColor("White_Constant", 0.5f));

        // The retrieve button always gets the faded background here, whether or not its countdown
        // is running.
        retrieveButton.setBackground(new RoundRectDrawable(radius, color));
        retrieveButton.setTextColor(ResourceUtil.getColor("White_Constant"));

        color = ResourceUtil.getColor("Panel_Bg_Grey");
        phoneEdit.setMetTextColor(ResourceUtil.getColor("Default_Black100"));
        phoneEdit.setMetHintTextColor(ResourceUtil.getColor("Default_Grey50"));
        phoneEdit.setPrimaryColor(ResourceUtil.getColor("bookmark_edittext_primary_color"));
        phoneEdit.setBaseColor(ResourceUtil.getColor("bookmark_edittext_base_color"));
        phoneEdit.setBackground(new RoundRectDrawable(radius, color));

        idCodeEdit.setMetTextColor(ResourceUtil.getColor("default_maintext_gray"));
        idCodeEdit.setMetHintTextColor(ResourceUtil.getColor("bookmark_edittext_text_hint_color"));
        idCodeEdit.setPrimaryColor(ResourceUtil.getColor("bookmark_edittext_primary_color"));
        idCodeEdit.setBaseColor(ResourceUtil.getColor("bookmark_edittext_base_color"));
        idCodeEdit.setBackground(new RoundRectDrawable(radius, color));

        noRetrieveButton.setTextColor(ResourceUtil.getColor("Icon_Blue"));

        radius = (int) ResourceUtil.getDimension(R.dimen.personal_send_tip_radius);
        color = ResourceUtil.getColor("default_background_white");
        sendTipView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        sendTipView.setBackground(new RoundRectDrawable(radius, color));

        // The checkbox image is the background, not the button drawable. It is reset to the "off"
        // image here only while the box is unchecked.
        agreementCheckBox.setButtonDrawable(null);
        // A ticked box keeps its current "on" background.
        if (!agreementCheckBox.isChecked()) {
            agreementCheckBox.setBackgroundDrawable(ResourceUtil.getDrawable("personal_agreement_checkbox_off.png"));
        }
        agreementText.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));

        radius = (int) ResourceUtil.getDimension(R.dimen.mainmenu_bg_radius);
        color = ResourceUtil.getColor("default_panel_white");
        // In dark theme the panel uses a fixed colour instead of the theme panel colour, and the
        // title turns white.
        if (darkTheme) {
            color = Color.parseColor("#80222222");
            getTitle().setTextColor(Color.WHITE);
        }

        ShapeDrawable shape;
        // Corner radii follow the edge chosen in initDialogAttribute, so the rounded corners face
        // away from the edge the sheet sits against.
        switch (position) {
            case "3": {
                shape = ResourceUtil.createShapeDrawable(0, radius, radius, 0, color);
                break;
            }
            case "4": {
                shape = ResourceUtil.createShapeDrawable(radius, 0, 0, radius, color);
                break;
            }
            default: {
                shape = ResourceUtil.createShapeDrawable(radius, radius, 0, 0, color);
                break;
            }
        }
        mRoot.setBackgroundDrawable(shape);
    }

    @Override
    protected int getDialogWidth() {
        int width;
        // Float-window and portrait modes span the full width; landscape uses a fixed dimension
        // resource instead.
        if (FloatWindowSwitch.isFloatWindowMode(mContext)) {
            width = WindowManager.LayoutParams.MATCH_PARENT;
        } else if (ScreenHelper.screenInfo.isScreenPortrait((Activity) mContext)) {
            width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            width = (int) ResourceUtil.getDimension(R.dimen.landscape_screen_dialog_width);
        }
        return width;
    }

    @Override
    protected int getDialogHeight() {
        int height;
        // Float-window and portrait modes wrap the content height; landscape takes the full
        // height.
        if (FloatWindowSwitch.isFloatWindowMode(mContext)) {
            height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else if (ScreenHelper.screenInfo.isScreenPortrait((Activity) mContext)) {
            height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            height = WindowManager.LayoutParams.MATCH_PARENT;
        }

        return height;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The presenter must be a LoginPresenter, otherwise the cast throws; setting it turns on
        // the click and text handling guarded above.
        this.presenter = (LoginPresenter) presenter;
    }
}
