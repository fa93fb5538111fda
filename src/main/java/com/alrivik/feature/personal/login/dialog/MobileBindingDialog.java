/*
 * Shows a dialog that binds a phone number through an SMS code and routes every user action to a
 * MobileBindingPresenter. The constructor inflates the layout and configures both inputs. It
 * builds the agreement line with clickable keyword spans and may swap the title, subtitle, icon
 * and agreement text for a CMS entry picked by the account's bind source. It then starts the auth
 * SDK, whose success callback tells the presenter the dialog is shown. Clicks and text changes are
 * ignored until setPresenter has run, and the actions that send a code first pass through
 * checkAgreementThen. When the presenter calls showErrorMessage, the phone row gives way to the
 * code row and the resend countdown starts; typing a 4-character code hands phone and code back to
 * the presenter.
 */
package com.alrivik.feature.personal.login.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.phone.AuthSdkInitializer;
import com.alrivik.feature.account.phone.LoginSdkInitCallback;
import com.alrivik.feature.personal.login.InputMethodUtil;
import com.alrivik.feature.personal.login.MobileBindingPresenter;
import com.alrivik.feature.personal.login.LoginErrorCallback;
import com.alrivik.feature.personal.login.LoginStatistics;
import com.alrivik.feature.personal.login.model.BindingConfigCmsData;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.materialedittext.MaterialEditText;

import appcontext.AppContextHolder;
import mvp.Presenter;
import stat.PageHost;
import util.StringUtils2;
import countdown.CountDownHelper;
import dimen.DimenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobileBindingDialog extends BaseProDialog implements LoginErrorCallback, TextWatcher, PageHost {
    public static final int NO_FLAGS = 0;
    /**
     * Bind source of the entry point; it selects the CMS entry in the constructor and fills
     * "pageentry" in getStatParams.
     */
    private AccountDefine mAccountEntry;
    /**
     * Stays null until setPresenter; every handler below returns early while it is null.
     */
    private MobileBindingPresenter mPresenter;
    private CountDownHelper mCountDownHelper;
    /**
     * Resend label read through getAgainVerifCodeText by the countdown timer.
     */
    private String mAgainVerifCodeText;
    private View mContentView;
    private MaterialEditText mPhoneEdit;
    private MaterialEditText mIdCodeEdit;
    private View mHotkeyContainer;
    private View mHotkeyPhoneLayout;
    private TextView mHotkeyButton;
    private ImageView mEditButton;
    private View mLoadingView;
    private TextView mPhoneNumberView;
    private TextView mGetIdCodeButton;
    private View mIdCodeContainer;
    private View mPhoneContainer;
    private LinearLayout mOtherLoginContainer;
    private TextView mRetrieveIdCodeButton;
    private TextView mSendTipView;
    private TextView mNoRetrieveButton;
    private CheckBox mAgreementCheckBox;
    private TextView mAgreementTextView;
    /**
     * Span over the resource agreement text only, built in the first pass of the constructor;
     * checkAgreementThen copies it into the confirmation dialog.
     */
    private SpannableString mBottomAgreementSpan;
    private String mBottomAgreementText;
    private TextView mSubtitleView;

    private String mSoftwareAgreementKeyword = ResourceUtil.getString(R.string.license_keyword_software_agreement);
    private String mPrivacyAgreementKeyword = ResourceUtil.getString(R.string.license_keyword_privacy_agreement);
    private String mServiceAgreementName;
    private String mServiceAgreementUrl;
    /**
     * Business agreements copied from the chosen CMS entry; AgreementClickableSpan searches it
     * when a tapped span matches neither keyword.
     */
    private List<BindingConfigCmsData.BusinessAgreement> mBusinessAgreements = new ArrayList<>();

    public MobileBindingDialog(AccountDefine accountDefine, Context context) {
        super(context);
        mAccountEntry = accountDefine;
        // Inflated against the current row so its layout params resolve, but not attached; it is
        // added as its own row further down, and only when the host is not finishing.
        mContentView = getLayoutInflater().inflate(R.layout.personal_login_dialog, getCurrentRow(), false);

        mHotkeyContainer = mContentView.findViewById(R.id.personal_login_hotkey_container);
        mHotkeyPhoneLayout = mContentView.findViewById(R.id.personal_login_hotkey_phone_layout);
        mPhoneContainer = mContentView.findViewById(R.id.personal_login_phone_container);
        mOtherLoginContainer = (LinearLayout) mContentView.findViewById(R.id.personal_login_other_login_container);
        mLoadingView = mContentView.findViewById(R.id.personal_login_loading);        
        // Hidden here, and nothing in this class shows it again.
        mOtherLoginContainer.setVisibility(View.GONE);

        mPhoneNumberView = (TextView) mContentView.findViewById(R.id.personal_login_phone_number);        
        mEditButton = (ImageView) mContentView.findViewById(R.id.personal_login_edit_btn);
        mHotkeyButton = (TextView) mContentView.findViewById(R.id.personal_login_hotkey_btn);

        mHotkeyButton.setText(ResourceUtil.getString(R.string.cloud_sync_binding));

        mPhoneNumberView.setTextColor(ResourceUtil.getColor("dialog_text_color"));

        mPhoneEdit = (MaterialEditText) mContentView.findViewById(R.id.personal_login_phone_edit);
        mPhoneEdit.setHint(ResourceUtil.getString(R.string.cloud_sync_phone_number));
        // Caps the phone field at 11 characters, so a pasted longer number is cut before
        // afterTextChanged validates it.
        mPhoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        mPhoneEdit.setFloatingLabelText(ResourceUtil.getString(R.string.cloud_sync_phone_number));
        mPhoneEdit.setShowClearButton(false);
        mPhoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        mPhoneEdit.setHideUnderline(true);
        mPhoneEdit.setSingleLine();
        mPhoneEdit.setFocusable(true);
        mPhoneEdit.setFocusableInTouchMode(true);

        mGetIdCodeButton = (TextView) mContentView.findViewById(R.id.personal_login_get_idcode_btn);
        // Starts disabled; afterTextChanged enables it only once the phone text passes
        // StringUtils2.isValidPhone.
        mGetIdCodeButton.setEnabled(false);
        mIdCodeContainer = mContentView.findViewById(R.id.personal_login_idcode_container);

        mIdCodeEdit = (MaterialEditText) mContentView.findViewById(R.id.personal_login_idcode_edit);
        mIdCodeEdit.setHint(ResourceUtil.getString(R.string.cloud_sync_verif_code));
        mIdCodeEdit.setFloatingLabelText(ResourceUtil.getString(R.string.cloud_sync_verif_code));
        mIdCodeEdit.setShowClearButton(false);
        mIdCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        mIdCodeEdit.setHideUnderline(true);
        mIdCodeEdit.setSingleLine();
        mIdCodeEdit.setFocusable(true);
        mIdCodeEdit.setFocusableInTouchMode(true);

        mRetrieveIdCodeButton = (TextView) mContentView.findViewById(R.id.personal_login_retrieve_idcode_btn);
        mSendTipView = (TextView) mContentView.findViewById(R.id.personal_login_send_tip);

        mNoRetrieveButton = (TextView) mContentView.findViewById(R.id.no_retrieve_btn);
        mNoRetrieveButton.getPaint().setFakeBoldText(true);
        mNoRetrieveButton.setOnClickListener(this);        
        mEditButton.setOnClickListener(this);
        mHotkeyButton.setOnClickListener(this);
        mGetIdCodeButton.setOnClickListener(this);
        mRetrieveIdCodeButton.setOnClickListener(this);
        // Both edits share this dialog as their TextWatcher, and afterTextChanged tells them apart
        // by comparing Editable instances.
        mPhoneEdit.addTextChangedListener(this);
        mIdCodeEdit.addTextChangedListener(this);
        mAgainVerifCodeText = ResourceUtil.getString(R.string.cloud_sync_again_verif_code);

        // Countdown of 60000 ms in 1000 ms ticks, which is 60 ticks; showErrorMessage starts it.
        mCountDownHelper = new VerifyCodeTimer(this, 60000L, 1000L);

        mAgreementCheckBox = (CheckBox) mContentView.findViewById(R.id.personal_login_agreement_checkbox);
        mAgreementCheckBox.setOnCheckedChangeListener(new AgreementCheckListener());
        mAgreementTextView = (TextView) mContentView.findViewById(R.id.personal_login_agreement_text);
        // ClickableSpan only receives taps when the TextView has a LinkMovementMethod.
        mAgreementTextView.setMovementMethod(new LinkMovementMethod());
        mAgreementTextView.setLineSpacing(0, 1.2f);
        mAgreementTextView.setClickable(true);
        mBottomAgreementText = ResourceUtil.getString(R.string.personal_login_agreement_bottom);
        mBottomAgreementSpan = new SpannableString(mBottomAgreementText);
        // Spans every occurrence of both keywords in the resource text; the CMS branch below
        // rebuilds the displayed text but does not reassign mBottomAgreementSpan.
        applyAgreementSpans(mBottomAgreementText, mSoftwareAgreementKeyword, mBottomAgreementSpan);
        applyAgreementSpans(mBottomAgreementText, mPrivacyAgreementKeyword, mBottomAgreementSpan);
        mAgreementTextView.setText(mBottomAgreementSpan, TextView.BufferType.SPANNABLE);
        // Colour 0 is transparent, so a tapped span shows no selection highlight.
        mAgreementTextView.setHighlightColor(0);

        String titleString = ResourceUtil.getString(R.string.mobile_binding_title);
        String subtitle = ResourceUtil.getString(R.string.mobile_binding_subtitle);
        String iconUrl = "";
        // Stays empty when there is no bind source; the CMS block below is skipped in that case
        // anyway.
        String bussiness = "";
        if (accountDefine != null && accountDefine.getBindSource() != null) {
            bussiness = accountDefine.getBindSource().value;
        }

        CMSMultiData<BindingConfigCmsData> multiConfig = CMSService.getInstance().getMultiDataConfig("cms_mobile_binding_config_new", BindingConfigCmsData.class);
        if (multiConfig != null && accountDefine != null && accountDefine.getBindSource() != null) {
            // Prefer the entry of the current business, otherwise fall back to the last "after_login" entry.
            int top_location = -1;
            if (multiConfig.getBizDataList() != null && multiConfig.getBizDataList().size() != 0) {
                // Example: with entries "after_login", "video", "after_login" and business
                // "video", index 0 is recorded and then index 1 matches and breaks, giving 1. With
                // business "drive", no entry matches and the last "after_login", index 2, wins.
                for (int i = 0; i < multiConfig.getBizDataList().size(); i++) {
                    if (multiConfig.getBizDataList().get(i).webBusiness.equals(bussiness)) {
                        top_location = i;
                        break;
                    }
                    if (multiConfig.getBizDataList().get(i).webBusiness.equals("after_login")) {
                        top_location = i;
                    }
                }
                // The index stays -1 when no entry matches and none is "after_login", and then the
                // resource defaults are kept.
                if (top_location >= 0 && top_location < multiConfig.getBizDataList().size()) {
                    BindingConfigCmsData info = multiConfig.getBizDataList().get(top_location);
                    // These replace the defaults even when empty or null; the TextUtils.isEmpty
                    // checks below then drop the title or subtitle row.
                    titleString = info.title;
                    subtitle = info.subtitle;
                    if (StringUtils2.isNotEmpty(info.icon)) {
                        // Local file in the CMS image pack directory; the Glide load below reads
                        // it.
                        iconUrl = multiConfig.getImagePackSavePath() + File.separator + info.icon;
                    }
                    // Reset to the plain resource text so the business texts are appended to the
                    // base only once.
                    mBottomAgreementText = ResourceUtil.getString(R.string.personal_login_agreement_bottom);

                    List<BindingConfigCmsData.BusinessAgreement> businessAgreements = info.businessAgreementList;
                    List<BindingConfigCmsData.BusinessAgreement> mBusinessAgreement = this.mBusinessAgreements;
                    if (businessAgreements != null && !businessAgreements.isEmpty()) {
                        // Cleared before copying so the field holds exactly this entry's
                        // agreements.
                        mBusinessAgreement.clear();
                        mBusinessAgreement.addAll(info.businessAgreementList);
                        StringBuilder agreementBuilder = new StringBuilder();
                        agreementBuilder.append(mBottomAgreementText);
                        // Appends each non-empty business text straight after the base text with
                        // no separator, in list order.
                        for (BindingConfigCmsData.BusinessAgreement agreement : mBusinessAgreement) {
                            if (agreement != null && !TextUtils.isEmpty(agreement.text)) {
                                agreementBuilder.append(agreement.text);
                            }
                        }
                        mBottomAgreementText = agreementBuilder.toString();
                    }
                    // A fresh span over the combined text is needed because a SpannableString's
                    // text cannot grow; the keyword spans are re-applied to it.
                    SpannableString agreementSpan = new SpannableString(mBottomAgreementText);
                    applyAgreementSpans(mBottomAgreementText, mSoftwareAgreementKeyword, agreementSpan);
                    applyAgreementSpans(mBottomAgreementText, mPrivacyAgreementKeyword, agreementSpan);
                    for (BindingConfigCmsData.BusinessAgreement agreement : mBusinessAgreement) {
                        if (agreement != null && !TextUtils.isEmpty(agreement.text)) {
                            // Each business text gets a clickable span labelled with its own text,
                            // which AgreementClickableSpan later matches against
                            // mBusinessAgreements.
                            applyAgreementSpans(mBottomAgreementText, agreement.text, agreementSpan);
                        }
                    }
                    mAgreementTextView.setText(agreementSpan, TextView.BufferType.SPANNABLE);
                    mAgreementTextView.setHighlightColor(0);
                }
            }
        }
        if (!TextUtils.isEmpty(titleString)) {
            // TextUtils.isEmpty also covers a null CMS title, so no empty title row is added.
            addNewRow(Gravity.CENTER).addTitle(titleString);
        }
        if (!TextUtils.isEmpty(subtitle)) {
            mSubtitleView = new TextView(getContext());
            mSubtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp(12.0F));
            mSubtitleView.setText(subtitle);
            // A 10 dp spacer row sits above the subtitle row.
            addNewRow().addView(new View(getContext()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dp(10.0F)));
            addNewRow(Gravity.CENTER).addView(mSubtitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The content rows are left out when the hosting activity is already gone or finishing.
        boolean hostFinishing = false;
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageView icon_view = new ImageView(getContext());
            icon_view.setScaleType(ImageView.ScaleType.FIT_XY);
            // A 20 dp spacer row sits above the fixed 128 by 40 dp icon row.
            addNewRow().addView(new View(getContext()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dp(20.0F)));
            addNewRow(Gravity.CENTER).addView(icon_view, new LinearLayout.LayoutParams(DimenUtils.dp(128.0F), DimenUtils.dp(40.0F)));
            // This check is reached only when an icon URL exists, so without an icon the content
            // rows are always added.
            if ((Activity) mContentView.getContext() == null || ((Activity) mContentView.getContext()).isFinishing()) {
                hostFinishing = true;
            } else {
                // The bundled logo shows as a placeholder while the CMS image loads.
                Glide.with(getContext())
                        .load(iconUrl)
                        .placeholder(ResourceUtil.getDrawable("personal_bind_logo.png"))
                        .into(icon_view);
            }
        }
        if (!hostFinishing) {
            // A 30 dp spacer row sits before the inflated content view.
            addNewRow().addView(new View(getContext()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dp(30.0F)));
            addNewRow().addView(mContentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // The callback may arrive before or after setPresenter; if the presenter is still null at
        // that moment, onMobileBindingDialogShow is not called.
        AuthSdkInitializer.getInstance().init((Activity) mContentView.getContext(), new LoginSdkInitCallback() {
            @Override
            public void onInitResult(boolean success, String action, Map<String, String> map) {
                if (success && MobileBindingDialog.this.mPresenter != null) {
                    MobileBindingDialog.this.mPresenter.onMobileBindingDialogShow();
                }
            }
        });
    }

    /**
     * Link span that remembers which keyword or agreement text it covers, so one class serves
     * every link in the agreement line.
     */
    private class AgreementClickableSpan extends ClickableSpan {
        private String mText;

        public AgreementClickableSpan(String text) {
            mText = text;
        }

        @Override
        public void onClick(View widget) {
            // Taps before setPresenter do nothing and leave the dialog open.
            if (mPresenter == null) {
                return;
            }
            // Dispatches by string equality of the span's text against the two keywords, then the
            // service agreement name, then the business agreement texts; each branch that acts
            // also dismisses the dialog.
            if (StringUtils2.isEqual(mSoftwareAgreementKeyword, mText)) {
                mPresenter.dismissLoading();
                dismiss();
            } else if (StringUtils2.isEqual(mPrivacyAgreementKeyword, mText)) {
                mPresenter.onLoginStart();
                dismiss();
            } else if (StringUtils2.isEqual(mServiceAgreementName, mText)) {
                mPresenter.showAgreementError(mServiceAgreementUrl);
                dismiss();
            } else {
                // Only the first business agreement whose text equals the span text is used, so
                // duplicate texts map to the earliest entry's link.
                for (BindingConfigCmsData.BusinessAgreement agreement : mBusinessAgreements) {
                    if (agreement != null && TextUtils.equals(agreement.text, mText)) {
                        mPresenter.showLoginError(agreement.text, agreement.link);
                        dismiss();
                        break;
                    }
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }

    /**
     * Adds a clickable, coloured and bold span over each occurrence of licenseName in text,
     * scanning forward from the end of the previous match.
     */
    private void applyAgreementSpans(String text, String licenseName, SpannableString spanText) {
        int i = 0;
        // Example: in "ab X cd X" with licenseName "X", the first pass spans [3,4) and sets i to
        // 4, the second spans [8,9), and the loop ends when indexOf returns -1.
        while (text.indexOf(licenseName, i) != -1) {
            int j = text.indexOf(licenseName, i);
            i = j + licenseName.length();
            spanText.setSpan(new AgreementClickableSpan(licenseName), j, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(
                    new ForegroundColorSpan(ResourceUtil.getColor("Text_Black")),
                    j,
                    i,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new StyleSpan(Typeface.BOLD), j, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Runs onChecked with true at once when the checkbox is ticked; otherwise it asks for consent
     * in a separate dialog and hands onChecked to that dialog's listeners.
     */
    private void checkAgreementThen(final ValueCallback<Boolean> onChecked) {
        if (!mAgreementCheckBox.isChecked()) {
            // Without a base span there is nothing to show, so the action is refused with false.
            if (mBottomAgreementSpan == null) {
                onChecked.onReceiveValue(false);
            } else {
                if (mPhoneEdit != null) {
                    // Hides the keyboard so it does not sit over the confirmation dialog.
                    SystemUtil.hideInputMethod(getContext(), mPhoneEdit);
                }
                // Copies the base span so its clickable spans carry over into the confirmation
                // text without changing the field.
                SpannableStringBuilder dialogSpan = new SpannableStringBuilder(mBottomAgreementSpan);
                dialogSpan.append(ResourceUtil.getString(R.string.personal_login_agreement_bottom_suffix));
                // The confirmation dialog is built on the application context, not on this
                // dialog's activity.
                AgreementDialog agreementDialog = new AgreementDialog(AppContextHolder.getAppContext());
                agreementDialog.setDialogTitle(ResourceUtil.getString(R.string.menu_mobile_login_agreement_title_text));
                agreementDialog.setContent(dialogSpan, TextView.BufferType.SPANNABLE, 0);
                agreementDialog.setButtons(ResourceUtil.getString(R.string.menu_mobile_login_agreement_yes_text),
                        ResourceUtil.getString(R.string.menu_mobile_login_agreement_no_text));
                agreementDialog.setDialogType(6);
                agreementDialog.setOnClickListener(new DialogConfirmListener(onChecked));
                agreementDialog.setOnCancelListener(new CancelCallbackListener(onChecked));
                agreementDialog.show();
            }
        } else {
            onChecked.onReceiveValue(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (mPresenter == null) {
            return;
        }
        // Each branch compares v by identity against a stored view, so any view not listed falls
        // through with no effect.
        if (v == mEditButton) {
            mPresenter.showCodeLoginPage();
            // Hands over to the code login page and closes this dialog.
            dismiss();
        } else if (v == mHotkeyButton) {
            // The toast and refreshCaptcha run only after consent; a refusal leaves the dialog as
            // it was.
            checkAgreementThen(agreed -> {
                if (agreed) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding), Toast.LENGTH_LONG);
                    mPresenter.refreshCaptcha();
                }
            });
        } else if (v == mGetIdCodeButton) {
            checkAgreementThen(agreed -> {
                if (agreed) {
                    // Ticking the box records consent, so later taps skip the confirmation dialog.
                    if (mAgreementCheckBox != null) {
                        mAgreementCheckBox.setChecked(true);
                    }
                    Editable editable = mPhoneEdit.getText();
                    // A null Editable is sent as an empty string rather than null.
                    mPresenter.requestSmsCode(editable != null ? editable.toString() : "");
                }
            });
        } else if (v == mRetrieveIdCodeButton) {
            // Same flow as the get-code button, used from the code-entry state after
            // showErrorMessage has hidden the phone row.
            checkAgreementThen(agreed -> {
                if (agreed) {
                    if (mAgreementCheckBox != null) {
                        mAgreementCheckBox.setChecked(true);
                    }
                    Editable editable = mPhoneEdit.getText();
                    mPresenter.requestSmsCode(editable != null ? editable.toString() : "");
                }
            });
        } else if (v == mNoRetrieveButton) {
            // Only hides the keyboard; the presenter is not called.
            InputMethodUtil.hideSoftInput(this, mPhoneEdit);
        }
    }

    /** The resend button, for the resend countdown ({@link VerifyCodeTimer}). */
    static TextView getRetrieveIdCodeButton(MobileBindingDialog dialog) {
        return dialog.mRetrieveIdCodeButton;
    }

    /** The resend label the countdown shows before the seconds left. */
    static String getAgainVerifCodeText(MobileBindingDialog dialog) {
        return dialog.mAgainVerifCodeText;
    }

    @Override
    protected int getDialogWidth() {
        // Portrait fills the width; landscape uses a fixed dimension. mContext is cast to
        // Activity, so it must be an Activity.
        if (ScreenHelper.instance.isScreenPortrait((Activity) mContext)) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return (int)ResourceUtil.getDimen(R.dimen.landscape_screen_dialog_width);
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        int radius = (int) ResourceUtil.getDimen(R.dimen.icon_login_third_part_radius);
        // Half alpha gives the look of a disabled button; an enabled get-code button keeps full
        // colour.
        int bg_color = ResourceUtil.getColorWithAlpha("default_purpleblue", 0.5f);
        // Reads the button's current enabled state so that repainting for a theme keeps the colour
        // afterTextChanged last chose.
        mGetIdCodeButton.setBackground(new RoundRectDrawable(radius, mGetIdCodeButton.isEnabled() ? ResourceUtil.getColor("default_purpleblue") : bg_color));
        mGetIdCodeButton.setTextColor(ResourceUtil.getColor("login_edit_text_bg_color"));
        // The resend button always gets the half-alpha background here, whatever its enabled
        // state.
        mRetrieveIdCodeButton.setBackground(new RoundRectDrawable(radius, bg_color));
        mRetrieveIdCodeButton.setTextColor(ResourceUtil.getColor("login_edit_text_bg_color"));
        mHotkeyButton.setBackground(new RoundRectDrawable(radius, ResourceUtil.getColor("default_purpleblue")));
        mHotkeyButton.setTextColor(ResourceUtil.getColor("login_edit_text_bg_color"));
        int roundRectRadius = DimenUtils.dp(12.0F);
        mHotkeyPhoneLayout.setBackground(ResourceUtil.getRoundRectDrawable(roundRectRadius, roundRectRadius, roundRectRadius, roundRectRadius, ResourceUtil.getColor("OnPage_Bg_Grey2")));
        mEditButton.setImageDrawable(ResourceUtil.getDrawable("personal_login_edit.png"));
        int bg_color_alpha = ResourceUtil.getColor("login_edit_text_bg_color");
        mPhoneEdit.setMetTextColor(ResourceUtil.getColor("default_maintext_gray"));
        mPhoneEdit.setMetHintTextColor(ResourceUtil.getColor("login_edit_text_hint_color"));
        mPhoneEdit.setPrimaryColor(ResourceUtil.getColor("bookmark_edittext_primary_color"));
        mPhoneEdit.setBaseColor(ResourceUtil.getColor("bookmark_edittext_base_color"));
        mPhoneEdit.setBackground(new RoundRectDrawable(radius, bg_color_alpha));
        mIdCodeEdit.setMetTextColor(ResourceUtil.getColor("default_maintext_gray"));
        mIdCodeEdit.setMetHintTextColor(ResourceUtil.getColor("bookmark_edittext_text_hint_color"));
        mIdCodeEdit.setPrimaryColor(ResourceUtil.getColor("bookmark_edittext_primary_color"));
        mIdCodeEdit.setBaseColor(ResourceUtil.getColor("bookmark_edittext_base_color"));
        mIdCodeEdit.setBackground(new RoundRectDrawable(radius, bg_color_alpha));
        int tip_radius = (int)ResourceUtil.getDimen(R.dimen.personal_send_tip_radius);
        int bc = ResourceUtil.getColor("default_background_white");
        mSendTipView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        mSendTipView.setBackground(new RoundRectDrawable(tip_radius, bc));
        mNoRetrieveButton.setTextColor(ResourceUtil.getColor("Icon_Blue"));
        // Removing the button drawable lets the background image act as the checkbox graphic.
        mAgreementCheckBox.setButtonDrawable(null);
        // Only the unchecked image is set here; a ticked box keeps whatever background it already
        // has.
        if (!mAgreementCheckBox.isChecked()) {
            mAgreementCheckBox.setBackgroundDrawable(ResourceUtil.getDrawable("personal_agreement_checkbox_off.png"));
        }
        mAgreementTextView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        if (mSubtitleView != null) {
            mSubtitleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Input typed before setPresenter neither enables the get-code button nor submits a code.
        if (mPresenter == null) {
            return;
        }
        if (s == mIdCodeEdit.getEditableText()) {
            // Submits when the code length becomes exactly 4; it fires again if the user deletes
            // from 5 back to 4, and nothing caps the code field's length.
            if (s.length() == 4) {
                // The keyboard is hidden before handing phone and code to the presenter.
                SystemUtil.hideInputMethod(mIdCodeEdit.getContext(), mIdCodeEdit);
                Editable phoneEditable = mPhoneEdit.getText();
                Editable idcodeEditable = mIdCodeEdit.getText();
                mPresenter.showBindDialog(phoneEditable != null ? phoneEditable.toString() : "", idcodeEditable != null ? idcodeEditable.toString() : "");
            }
        } else if (s == mPhoneEdit.getEditableText()) {
            int radius = (int) ResourceUtil.getDimen(R.dimen.icon_login_third_part_radius);
            Editable editable = mPhoneEdit.getText();
            // The enabled state and the background are set together so the button's look always
            // matches whether it can be pressed.
            if (StringUtils2.isValidPhone(editable != null ? editable.toString() : "")) {
                mGetIdCodeButton.setEnabled(true);
                mGetIdCodeButton.setBackground(new RoundRectDrawable(radius, ResourceUtil.getColor("default_purpleblue")));
            } else {
                mGetIdCodeButton.setEnabled(false);
                mGetIdCodeButton.setBackground(new RoundRectDrawable(radius, ResourceUtil.getColorWithAlpha("default_purpleblue", 0.5f)));
            }
        }
    }

    /**
     * Event parameters for PageHost: a fixed "ev_ct" value plus the bind source as "pageentry"
     * when one exists.
     */
    public Map<String, String> getStatParams() {
        Map<String, String> map = new HashMap<>();
        map.put("ev_ct", "clouddrive");
        if (mAccountEntry != null && mAccountEntry.getBindSource() != null) {
            map.put("pageentry", mAccountEntry.getBindSource().value);
        }
        return map;
    }

    @Override
    public String getPageName() {
        // Fixed page name and spm used by the statistics host.
        return "Page_quark_binding";
    }

    @Override
    public String getSpm() {
        return "qk_auth_login";
    }

    @Override
    public void setPresenter(Presenter presenter) {
        // The cast throws ClassCastException for any presenter that is not a
        // MobileBindingPresenter.
        mPresenter = (MobileBindingPresenter) presenter;
    }

    /**
     * Switches from the phone step to the code step: it shows the code row, puts focus on it, and
     * shows the tip with the phone number appended.
     */
    @Override
    public void showErrorMessage(String phone) {
        mPhoneContainer.setVisibility(View.GONE);
        mIdCodeContainer.setVisibility(View.VISIBLE);
        mIdCodeEdit.requestFocus();
        mSendTipView.setText(ResourceUtil.getString(R.string.personal_login_send_tip_pre) + phone);
        // The resend button is disabled with the half-alpha background for the duration of the
        // countdown.
        mRetrieveIdCodeButton.setBackground(new RoundRectDrawable((int)  ResourceUtil.getDimen(R.dimen.icon_login_third_part_radius), ResourceUtil.getColorWithAlpha("default_purpleblue", 0.5f)));
        mRetrieveIdCodeButton.setEnabled(false);
        mCountDownHelper.start();
        // Records that a code was sent, for the login statistics.
        LoginStatistics.setCodeSent(true);
    }
}
