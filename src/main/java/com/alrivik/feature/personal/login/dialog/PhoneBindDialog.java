/*
 * Runs a two-step phone binding flow on top of BaseProDialog and hands the requests to a
 * PhoneBindPresenter supplied through setPresenter. Typing a number that StringUtils2 accepts
 * enables the get-code button; tapping it, or the retrieve button, first passes through
 * requireAgreement, which answers at once from the checkbox or shows a confirm dialog, and only an
 * agreed answer calls requestVerifyCode. The presenter reports success through onVerifyCodeSent,
 * which swaps the phone row for the code row and starts the resend countdown; a four-character
 * code is then submitted automatically.
 */
package com.alrivik.feature.personal.login.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personal.login.BindingStatConstants;
import com.alrivik.feature.personal.login.InputMethodUtil;
import com.alrivik.feature.personal.login.LoginStatistics;
import com.alrivik.feature.personal.login.PhoneBindPresenter;
import com.alrivik.feature.personal.login.PhoneBindView;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.materialedittext.MaterialEditText;

import util.StringUtils2;
import appcontext.AppContextHolder;
import countdown.CountDownHelper;
import mvp.BasePresenter;
import stat.PageHost;
import spm.ParamBuilder;

/**
 * 手机号绑定对话框类
 * 
 * 用于实现手机号绑定功能，包括手机号输入、验证码获取、协议确认等功能
 */
public class PhoneBindDialog extends BaseProDialog implements PhoneBindView, TextWatcher, PageHost {

    /**
     * Null until setPresenter runs; onClick, afterTextChanged and AgreementSpan.onClick all return
     * early while it is null, so the dialog shows but reacts to nothing.
     */
    private PhoneBindPresenter presenter;

    /**
     * Phone input row; hidden by onVerifyCodeSent when the code row replaces it.
     */
    private View phoneContainer;
    private MaterialEditText phoneEdit;
    private TextView getIdCodeButton;
    /**
     * Code input row, made visible by onVerifyCodeSent.
     */
    private View idCodeContainer;
    private MaterialEditText idCodeEdit;
    private TextView sendTipView;
    /**
     * Resend button whose text, color and enabled state the countdown timers change through
     * getRetrieveButton.
     */
    private TextView retrieveIdCodeButton;
    private TextView noRetrieveButton;

    private TextView agreementText;
    private CheckBox agreementCheckBox;

    private View phoneView;

    /**
     * Ticks every second for 60 seconds once onVerifyCodeSent starts it.
     */
    private CountDownHelper countDownTimer;

    /**
     * Keyword texts searched for in the agreement text and compared in AgreementSpan.onClick to
     * decide which agreement to open.
     */
    private String softwareAgreementKeyword = ResourceUtil.getString(R.string.license_keyword_software_agreement);
    private String privacyAgreementKeyword = ResourceUtil.getString(R.string.license_keyword_privacy_agreement);

    /**
     * Agreement text with clickable keyword spans, built once in the constructor and copied into
     * the confirm dialog by requireAgreement.
     */
    private SpannableString agreementSpannable;
    private String bottomAgreement;
    /**
     * Base resend label; the timers append the seconds left to it during a countdown.
     */
    private String againVerifyCodeText;

    /**
     * 构造函数
     * 
     * @param context 上下文
     */
    public PhoneBindDialog(Context context) {
        super(context);
        
        // 创建标题
        addNewRow().addTitle(ResourceUtil.getString(R.string.cloud_sync_binding));
        
        // 创建空白行用于调整标题与内容之间的间距
        View spaceView = new View(getContext());
        // A fixed 20dp high empty view placed as its own row, spacing the title from the content.
        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dimen.DimenUtils.dpToPx(20.0f)
        );
        addNewRow().addView(spaceView, spaceParams);

        // 创建手机号绑定视图
        phoneView = getLayoutInflater().inflate(R.layout.personal_verifycode_login_dialog, getCurrentRow(), false);
        
        // 初始化手机号输入相关视图
        phoneContainer = phoneView.findViewById(R.id.personal_login_phone_container);
        phoneEdit = phoneView.findViewById(R.id.personal_login_phone_edit);
        phoneEdit.setHint(ResourceUtil.getString(R.string.cloud_sync_phone_number));
        phoneEdit.setFloatingLabelText(ResourceUtil.getString(R.string.cloud_sync_phone_number));
        phoneEdit.setShowClearButton(false);
        // The number input type keeps the keyboard numeric; the value is still checked by
        // isValidPhoneNumber in afterTextChanged.
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEdit.setHideUnderline(true);
        phoneEdit.setSingleLine();
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);

        // 初始化获取验证码按钮
        getIdCodeButton = phoneView.findViewById(R.id.personal_login_get_idcode_btn);
        // Starts disabled; afterTextChanged enables it only while the phone text is valid.
        getIdCodeButton.setEnabled(false);

        // 初始化验证码输入相关视图
        idCodeContainer = phoneView.findViewById(R.id.personal_login_idcode_container);
        idCodeEdit = phoneView.findViewById(R.id.personal_login_idcode_edit);
        idCodeEdit.setHint(ResourceUtil.getString(R.string.cloud_sync_verif_code));
        idCodeEdit.setFloatingLabelText(ResourceUtil.getString(R.string.cloud_sync_verif_code));
        idCodeEdit.setShowClearButton(false);
        idCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        idCodeEdit.setHideUnderline(true);
        idCodeEdit.setSingleLine();
        idCodeEdit.setFocusable(true);
        idCodeEdit.setFocusableInTouchMode(true);

        // 初始化重新获取验证码按钮
        retrieveIdCodeButton = phoneView.findViewById(R.id.personal_login_retrieve_idcode_btn);
        sendTipView = phoneView.findViewById(R.id.personal_login_send_tip);
        noRetrieveButton = phoneView.findViewById(R.id.no_retrieve_btn);
        // Fake bold draws bold text through the paint without needing a bold typeface.
        noRetrieveButton.getPaint().setFakeBoldText(true);
        // noRetrieveButton, getIdCodeButton and retrieveIdCodeButton all share this dialog's
        // onClick, which tells them apart by identity.
        noRetrieveButton.setOnClickListener(this);

        // 初始化协议相关视图
        agreementCheckBox = phoneView.findViewById(R.id.personal_login_agreement_checkbox);
        // The listener swaps the checkbox background image on each state change.
        agreementCheckBox.setOnCheckedChangeListener(new AgreementCheckListener2());

        agreementText = phoneView.findViewById(R.id.personal_login_agreement_text);
        // A movement method is needed for taps on the ClickableSpans in this text to reach
        // AgreementSpan.onClick.
        agreementText.setMovementMethod(new LinkMovementMethod());
        // Line height is 1.2 times the font spacing, with no extra fixed spacing.
        agreementText.setLineSpacing(0.0f, 1.2f);
        agreementText.setClickable(true);

        // 构建协议文本
        bottomAgreement = ResourceUtil.getString(R.string.personal_login_agreement_bottom);
        agreementSpannable = new SpannableString(bottomAgreement);
        // Each call marks every occurrence of one keyword, so both agreement names are clickable
        // wherever they appear.
        highlightKeywords(bottomAgreement, softwareAgreementKeyword, agreementSpannable);
        highlightKeywords(bottomAgreement, privacyAgreementKeyword, agreementSpannable);
        agreementText.setText(agreementSpannable, TextView.BufferType.SPANNABLE);
        // A transparent highlight hides the selection color LinkMovementMethod paints over a
        // tapped span.
        agreementText.setHighlightColor(Color.TRANSPARENT);

        // 设置点击事件
        getIdCodeButton.setOnClickListener(this);
        retrieveIdCodeButton.setOnClickListener(this);

        // 添加文本变化监听
        phoneEdit.addTextChangedListener(this);
        // One watcher serves both inputs; afterTextChanged tells them apart by comparing the
        // Editable instance.
        idCodeEdit.addTextChangedListener(this);

        // 初始化倒计时
        againVerifyCodeText = ResourceUtil.getString(R.string.cloud_sync_again_verif_code);
        countDownTimer = new ResendStyledCountDownTimer(PhoneBindDialog.this, 60 * 1000L, 1000);

        // 创建内容行
        addNewRow().addView(phoneView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        // 使用 ResendCountDownTimer2 实例
        countDownTimer = new ResendCountDownTimer2(PhoneBindDialog.this, 60 * 1000L, 1000);
    }

    /**
     * Package-level accessor used by the countdown timer classes, since the field is private.
     */
    static TextView getRetrieveButton(PhoneBindDialog dialog) {
        return dialog.retrieveIdCodeButton;
    }

    /**
     * Gives the timers the base resend label they add the seconds to.
     */
    static String getAgainText(PhoneBindDialog dialog) {
        return dialog.againVerifyCodeText;
    }

    /**
     * 关键词内部类
     * 
     * 用于处理协议中关键词的点击事件
     */
    private class AgreementSpan extends ClickableSpan {

        /**
         * The keyword text this span covers, matched against the two keyword fields on click.
         */
        private String keyword;

        /**
         * 构造函数
         * 
         * @param keyword 关键词
         */
        public AgreementSpan(String keyword) {
            this.keyword = keyword;
        }

        /**
         * 处理点击事件
         * 
         * @param widget 被点击的视图
         */
        @Override
        public void onClick(View widget) {
            if (presenter == null) {
                return;
            }

            // 处理软件协议点击
            if (StringUtils2.isEqual(softwareAgreementKeyword, keyword)) {
                // Opens the matching agreement through the presenter and then dismisses this
                // dialog; a keyword matching neither field does nothing.
                presenter.openSoftwareAgreement();
                PhoneBindDialog.this.dismiss();
            } 
            // 处理隐私协议点击
            else if (StringUtils2.isEqual(privacyAgreementKeyword, keyword)) {
                presenter.openPrivacyAgreement();
                PhoneBindDialog.this.dismiss();
            }
        }

        /**
         * 更新绘制状态
         * 
         * @param ds 文本画笔
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }

    /**
     * 检查协议是否已勾选
     * 
     * 如果未勾选，显示确认对话框
     * 
     * @param callback 回调对象
     */
    private void requireAgreement(ValueCallback<Boolean> callback) {
        // A checked box answers TRUE synchronously with no dialog; otherwise the answer arrives
        // later from the confirm dialog's listeners.
        if (agreementCheckBox.isChecked()) {
            callback.onReceiveValue(Boolean.TRUE);
            return;
        }

        // Without the agreement text there is nothing to confirm, so the answer is FALSE.
        if (agreementSpannable == null) {
            callback.onReceiveValue(Boolean.FALSE);
            return;
        }

        // 隐藏键盘
        if (phoneEdit != null) {
            SystemUtil.hideSoftInput(getContext(), phoneEdit);
        }

        // 构建完整的协议文本
        SpannableStringBuilder spannableString = new SpannableStringBuilder(agreementSpannable);
        // The builder copies agreementSpannable together with its spans, so appending the suffix
        // leaves the field unchanged and keeps the keyword spans in the confirm dialog's text.
        spannableString.append(ResourceUtil.getString(R.string.personal_login_agreement_bottom_suffix));

        // 显示协议确认对话框
        AgreementDialog confirmDialog = new AgreementDialog(AppContextHolder.getContext());
        // Built on the context from AppContextHolder, not this dialog's own context.
        confirmDialog.setDialogTitle(ResourceUtil.getString(R.string.menu_mobile_login_agreement_title_text));
        confirmDialog.setDialogContent(spannableString, TextView.BufferType.SPANNABLE, 0);
        confirmDialog.setDialogButtons(
                ResourceUtil.getString(R.string.menu_mobile_login_agreement_yes_text),
                ResourceUtil.getString(R.string.menu_mobile_login_agreement_no_text)
        );
        confirmDialog.setDialogType(6);
        // Yes answers TRUE and No answers FALSE through ConfirmDialogListener; a cancel answers
        // FALSE through CancelCallbackListener2.
        confirmDialog.setOnClickListener(new ConfirmDialogListener(callback));
        confirmDialog.setOnCancelListener(new CancelCallbackListener2(callback));
        confirmDialog.show();
    }

    /**
     * 高亮关键词
     * 
     * @param source 源文本
     * @param keyword 关键词
     * @param spannableString 可格式化文本
     */
    private void highlightKeywords(String source, String keyword, SpannableString spannableString) {
        // Scans from start for each non-overlapping match and puts three spans on it:
        // AgreementSpan for taps, a black text color and bold style; with source "see X and X" and
        // keyword "X" the spans cover 4-5 and 10-11.
        int start = 0;
        int index;
        while ((index = source.indexOf(keyword, start)) != -1) {
            int end = index + keyword.length();
            // Exclusive on both ends, so text inserted right before or after a keyword does not
            // join its spans.
            spannableString.setSpan(new AgreementSpan(keyword), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("Text_Black")), 
                    index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 
                    index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = end;
        }
    }

    /**
     * 文本变化前回调
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * 文本变化中回调
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 文本变化后回调
     * 
     * 处理手机号和验证码的变化
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (presenter == null) {
            return;
        }

        // 处理验证码输入完成
        Editable idcodeEditable = idCodeEdit.getEditableText();
        // Submits whenever a change leaves the code at exactly four characters, so deleting from
        // five back to four submits again; the keyboard is hidden first.
        if (s == idcodeEditable && s.length() == 4) {
            SystemUtil.hideSoftInput(idCodeEdit.getContext(), idCodeEdit);
            Editable phoneEditable = phoneEdit.getText();
            Editable codeEditable = idCodeEdit.getText();
            // Missing text is sent as an empty string rather than null.
            presenter.submitVerifyCode(
                    phoneEditable != null ? phoneEditable.toString() : "",
                    codeEditable != null ? codeEditable.toString() : ""
            );
        } 
        // 处理手机号输入变化
        else if (s == phoneEdit.getEditableText()) {
            float radius = ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
            Editable phoneEditable = phoneEdit.getText();
            // Validity is decided by StringUtils2 alone; null text is checked as an empty string.
            boolean phoneValid = StringUtils2.isValidPhoneNumber(phoneEditable != null ? phoneEditable.toString() : "");

            // Valid numbers get the solid purple-blue background and white text; invalid ones get
            // both at half alpha, the same looks onThemeChange rebuilds from the enabled state.
            if (phoneValid) {
                // 手机号有效，启用获取验证码按钮
                getIdCodeButton.setEnabled(true);
                getIdCodeButton.setBackground(new RoundRectDrawable((int) radius, 
                        ResourceUtil.getColor("default_purpleblue")));
                getIdCodeButton.setTextColor(ResourceUtil.getColor("White_Constant"));
            } else {
                // 手机号无效，禁用获取验证码按钮
                getIdCodeButton.setEnabled(false);
                getIdCodeButton.setBackground(new RoundRectDrawable((int) radius,
                        ResourceUtil.getColorWithAlpha("default_purpleblue", 0.5f)));
                getIdCodeButton.setTextColor(ResourceUtil.getColorWithAlpha("White_Constant", 0.5f));
            }
        }
    }

    /**
     * 验证码发送成功后的处理
     * 
     * @param phone 手机号
     */
    @Override
    public void onVerifyCodeSent(String phone) {
        // 切换到验证码输入视图
        phoneContainer.setVisibility(View.GONE);
        // The containers swap so only the code input shows, and focus moves to it for typing.
        idCodeContainer.setVisibility(View.VISIBLE);
        idCodeEdit.requestFocus();

        // 显示发送提示
        sendTipView.setText(ResourceUtil.getString(R.string.personal_login_send_tip_pre) + phone);

        // 禁用重新获取按钮，启动倒计时
        int radius = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
        // While disabled during the countdown the button uses a 0.3-alpha background.
        retrieveIdCodeButton.setBackground(new RoundRectDrawable(radius, 
                ResourceUtil.getColorWithAlpha("default_purpleblue", 0.3f)));
        retrieveIdCodeButton.setEnabled(false);
        // A 60-second countdown with one tick per second, as set up in the constructor.
        countDownTimer.startCountDown();
        // Flags in LoginStatistics that a code has been sent.
        LoginStatistics.setCodeSent(true);
    }

    /**
     * 获取对话框宽度
     * 
     * @return 对话框宽度
     */
    @Override
    protected int getDialogWidth() {
        // Full width in portrait, a fixed dimension in landscape; mContext must be an Activity or
        // the cast throws ClassCastException.
        return ScreenHelper.INSTANCE.isScreenPortrait((Activity) mContext) 
                ? ViewGroup.LayoutParams.MATCH_PARENT 
                : (int) ResourceUtil.getDimension(R.dimen.landscape_screen_dialog_width);
    }

    /**
     * 获取页面名称
     * 
     * @return 页面名称
     */
    @Override
    public String getPageName() {
        // Page name for the stat PageHost interface.
        return "Page_quark_mobile_binding";
    }

    /**
     * 获取Spm
     * 
     * @return Spm字符串
     */
    @Override
    public String getSpm() {
        // Spm built by ParamBuilder from the fixed qk_mobile_login segment.
        return ParamBuilder.buildSpm("qk_mobile_login");
    }

    /**
     * 处理点击事件
     * 
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        if (presenter == null) {
            return;
        }

        if (v == getIdCodeButton) {
            // Both code buttons take the same path: only an agreed answer sends a request, and a
            // box left unticked is ticked first so the next tap skips the confirm dialog.
            requireAgreement(agreed -> {
                if (agreed) {
                    if (agreementCheckBox != null && !agreementCheckBox.isChecked()) {
                        // setChecked also fires AgreementCheckListener2, which switches the
                        // background to the on image.
                        agreementCheckBox.setChecked(true);
                    }
                    Editable phoneEditable = phoneEdit.getText();
                    presenter.requestVerifyCode(phoneEditable != null ? phoneEditable.toString() : "");
                }
            });  
        } else if (v == retrieveIdCodeButton) {
            requireAgreement(agreed -> {
                if (agreed) {
                    if (agreementCheckBox != null && !agreementCheckBox.isChecked()) {
                        agreementCheckBox.setChecked(true);
                    }
                    Editable phoneEditable = phoneEdit.getText();
                    presenter.requestVerifyCode(phoneEditable != null ? phoneEditable.toString() : "");
                }
            });
        } else if (v == noRetrieveButton) {
            // No-code help is handed to InputMethodUtil with this dialog and the phone input.
            InputMethodUtil.onNoCodeReceived(this, phoneEdit);
        }
    }

    /**
     * 主题变化时的处理
     */
    @Override
    public void onThemeChange() {
        // Drawables are rebuilt so the current theme's colors replace the old ones.
        super.onThemeChange();

        float radius = ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);

        // 设置获取验证码按钮样式
        boolean codeEnabled = getIdCodeButton.isEnabled();
        // The background follows the current enabled state, so a theme change keeps the valid or
        // invalid look that afterTextChanged chose.
        getIdCodeButton.setBackground(new RoundRectDrawable((int) radius, 
                codeEnabled ? ResourceUtil.getColor("default_purpleblue") : ResourceUtil.getColorWithAlpha("default_purpleblue", 0.5f)));
        // The get-code button is drawn in its disabled look only while it is disabled.
        getIdCodeButton.setTextColor(codeEnabled ? ResourceUtil.getColor("White_Constant") : ResourceUtil.getColorWithAlpha("White_Constant", 0.5f));

        // 设置重新获取按钮样式
        retrieveIdCodeButton.setBackground(new RoundRectDrawable((int) radius, 
                ResourceUtil.getColorWithAlpha("default_purpleblue", 0.5f)));
        // Unlike the get-code button, the resend button always gets the half-alpha background
        // here, whatever its enabled state.
        retrieveIdCodeButton.setTextColor(ResourceUtil.getColor("White_Constant"));

        // 设置手机号输入框样式
        int edittextBackgroundColor = ResourceUtil.getColor("Panel_Bg_Grey");
        phoneEdit.setMetTextColor(ResourceUtil.getColor("Default_Black100"));
        phoneEdit.setMetHintTextColor(ResourceUtil.getColor("Default_Grey50"));
        phoneEdit.setPrimaryColor(ResourceUtil.getColor("bookmark_edittext_primary_color"));
        phoneEdit.setBaseColor(ResourceUtil.getColor("bookmark_edittext_base_color"));
        // Both inputs share one grey rounded background color read once above.
        phoneEdit.setBackground(new RoundRectDrawable((int) radius, edittextBackgroundColor));

        // 设置验证码输入框样式
        idCodeEdit.setMetTextColor(ResourceUtil.getColor("default_maintext_gray"));
        idCodeEdit.setMetHintTextColor(ResourceUtil.getColor("bookmark_edittext_text_hint_color"));
        idCodeEdit.setPrimaryColor(ResourceUtil.getColor("bookmark_edittext_primary_color"));
        idCodeEdit.setBaseColor(ResourceUtil.getColor("bookmark_edittext_base_color"));
        idCodeEdit.setBackground(new RoundRectDrawable((int) radius, edittextBackgroundColor));

        // 设置提示文本样式
        int sendTipRadius = (int) ResourceUtil.getDimension(R.dimen.personal_send_tip_radius);
        int sendTipBackgroundColor = ResourceUtil.getColor("default_background_white");
        sendTipView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        sendTipView.setBackground(new RoundRectDrawable(sendTipRadius, sendTipBackgroundColor));

        // 设置其他按钮和文本样式
        noRetrieveButton.setTextColor(ResourceUtil.getColor("Icon_Blue"));
        // With the button drawable cleared, the background image is the only check mark; only the
        // unchecked image is set here, and a checked box keeps its current background.
        agreementCheckBox.setButtonDrawable(null);
        if (!agreementCheckBox.isChecked()) {
            agreementCheckBox.setBackgroundDrawable(
                    ResourceUtil.getDrawable("personal_agreement_checkbox_off.png")
            );
        }
        agreementText.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
    }

    /**
     * 设置presenter
     * 
     * @param presenter presenter对象
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        // Any presenter that is not a PhoneBindPresenter throws ClassCastException here.
        this.presenter = (PhoneBindPresenter) presenter;
    }

    /**
     * 显示对话框
     * 
     * 显示对话框并记录统计事件
     */
    @Override
    public void show() {
        super.show();
        // The exposure stat is tracked after super.show() on every call.
        StatAgent.trackExposure(BindingStatConstants.MOBILE_BINDING_EXPOSURE);
    }
}
