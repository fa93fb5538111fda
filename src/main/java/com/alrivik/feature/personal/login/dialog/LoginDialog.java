/*
 * Shows a login sheet with four ways to sign in: a one-tap panel driven by a saved token, carrier
 * phone authentication, SMS verification code, or a row of third-party provider buttons. Each
 * choice is handed to the LoginViewCallback presenter. The constructor inflates and wires the
 * fixed views. setAccountDefine then asks for the saved login state and passes it to
 * handleLoginInfo, which picks the visible panel, adds the title, guide and content rows from CMS
 * config, builds the provider buttons and rebuilds the agreement line. Every login action first
 * goes through checkAgreementThen, and setAgreementSpan makes each agreement name in the text
 * tappable. Nothing reacts to clicks or typing until setPresenter has been called.
 */
package com.alrivik.feature.personal.login.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bririlin.browser.R;
import com.uc.framework.resources.ThemeDrawableHelper;
import com.alrivik.base.system.DeviceInfo;
import com.alrivik.base.system.DeviceInfoHolder;
import com.alrivik.business.stat.PageShowTracker;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatUtils;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.account.phone.AuthSdkInitializer;
import com.alrivik.feature.account.phone.PhoneAuthResult;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.personal.login.LoginStatReporter;
import com.alrivik.feature.personal.login.LoginStatistics;
import com.alrivik.feature.personal.login.LoginViewCallback;
import com.alrivik.feature.personal.login.ThirdPartyLoginHelper;
import com.alrivik.feature.personal.login.ThirdPartyLoginView;
import com.alrivik.feature.personal.login.model.LoginConfigCmsData;
import com.alrivik.feature.personal.login.view.ViewTooltip;
import com.alrivik.feature.personal.mianpage.AccountPageConfig.ActionCallback;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.materialedittext.MaterialEditText;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import account.AccountInfo;
import login.WebLoginBridge;
import cms.CmsConfig;
import countdown.CountDownHelper;
import app.files.FileUtils2;
import glide.GlideRequestManager;
import lifecycle.ContextChecker;
import loginconfig.LoginConfigManager;
import message.MessageBus;
import mvp.Presenter;
import appconfig.AppConfig;
import util.StringUtils2;
import app.camera.contract.PageInfo;
import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import util.DimenUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener and text watcher for its own views, and as PageInfo for page
 * statistics. onClick and afterTextChanged tell their sources apart by comparing the view or
 * Editable with the fields below, so those fields must point at the views currently on screen.
 */
public class LoginDialog extends BaseProDialog implements ThirdPartyLoginView, TextWatcher, PageInfo {
    /**
     * Static, so one value is shared by every LoginDialog instance. show sets it after the super
     * call, and dismiss and cancel clear it, which lets other code see whether a login dialog is
     * up.
     */
    public static boolean isShowing;
    /**
     * Set from the phone auth result and wrapped in 《》. The same string is appended to
     * agreementContent, so setAgreementSpan finds it and AgreementSpan can match a tap against it
     * exactly.
     */
    private String operatorAgreementName;
    /**
     * Page opened for the operator agreement. showAgreementList also lists it, but only when both
     * this and the name are non-empty.
     */
    private String operatorAgreementUrl;
    /**
     * Null until setPresenter. onClick, afterTextChanged and AgreementSpan return early while it
     * is null, so the dialog ignores input until a presenter is attached.
     */
    private LoginViewCallback presenter;
    private AccountDefine accountDefine;
    /**
     * Each provider field is assigned only when addThirdPartyButton builds that type, so it can be
     * null, and it is replaced whenever the list is rebuilt.
     */
    private ImageView wechatBtn;
    private ViewTooltip historyTooltip;
    private ImageView qqBtn;
    private ImageView taobaoBtn;
    private ImageView dingdingBtn;
    private ImageView alipayBtn;
    private ImageView weiboBtn;
    /**
     * Most recent agreement confirmation dialog. AgreementSpan dismisses it after opening a page,
     * so a link tapped inside that dialog closes it together with this one.
     */
    AgreementDialog agreementDialog;
    private ImageView otherBtn;
    private ImageView quarkBtn;
    /**
     * Filled from the login-state JSON in handleLoginInfo and handed to
     * presenter.loginWithQuarkToken when the one-tap panel is tapped.
     */
    private String quarkAppToken;
    private AccountInfo quarkAccountInfo;
    /**
     * login_from value from the saved state, defaulting to "other_phone" when the key is absent.
     */
    private String loginFrom;
    /**
     * True only after handleLoginInfo accepted the saved token and showed the one-tap panel; it
     * decides whether switchWayText is shown.
     */
    private boolean quarkLoginAvailable;
    /**
     * Filled from CMS thirdEntranceList in list order, skipping empty identifiers. When it stays
     * empty, the default login types are used instead.
     */
    private List<String> thirdEntranceIdentifiers = new ArrayList<>(); // 三方登录来源
    /**
     * Replaced from CMS businessAgreementList when that list is non-empty. Their texts are
     * appended to the agreement line, each gets a span, and AgreementSpan and showAgreementList
     * look them up by text.
     */
    private List<LoginConfigCmsData.BusinessAgreement> businessAgreements = new ArrayList<>(); // 业务协议列表
    private final String[] defaultLoginTypes = ThirdPartyLoginHelper.DEFAULT_LOGIN_TYPES;
    /**
     * Fixed set of types used instead of any CMS entrances when the login source value is
     * "miniprogram_qk".
     */
    private String[] miniProgramLoginTypes = {"wechat", "qq", "weibo"};
    /**
     * 15 dp in pixels. It is subtracted when sizing provider items and used as the outer margin of
     * the first and last button in the expanded list.
     */
    private final int edgeMargin;
    /**
     * Starts as "phone", becomes "quark" when the saved token is accepted, and goes back to
     * "phone" in switchToPhoneLogin.
     */
    private String loginWay;
    /**
     * Caller's position code: "3" slides in from the left, "4" from the right, and any other value
     * from the bottom. It drives window gravity, animation, margins and background corners.
     */
    private String position;
    /**
     * Night flag given by the caller rather than read from the theme. It forces white-on-black
     * tooltips, a white title and edit icon, and makes the edit button dismiss the dialog.
     */
    private boolean night;
    /**
     * May be null. It is notified before two of the provider logins start and before an agreement
     * page is opened.
     */
    private ActionCallback actionCallback;
    private String softwareAgreementName;
    private String privacyAgreementName;
    private View contentView;
    private View quarkContainer;
    private TextView quarkLoginBtn;
    private View quarkContent;
    private ImageView avatarImage;
    private TextView nickNameText;
    private TextView quarkTipText;
    private View hotkeyContainer;
    private View hotkeyPhoneLayout;
    private View phoneContainer;
    private LinearLayout otherLoginContainer;
    private View loadingView;
    private FrameLayout otherLoginLayout;
    private LinearLayout switchAccountContainer;
    private TextView switchAccountText;
    private TextView switchWayText;
    private View line;
    private View line2;
    private TextView findAccountText;
    private TextView phoneNumberText;
    private ImageView editBtn;
    private TextView hotkeyBtn;
    private View historyHolder;
    private MaterialEditText phoneEdit;
    private TextView getIdcodeBtn;
    private View idcodeContainer;
    private MaterialEditText idcodeEdit;
    private TextView retrieveIdcodeBtn;
    private TextView sendTipText;
    private TextView noRetrieveBtn;
    private String againVerifCodeText;
    /**
     * Created in the constructor with a 60-second span; onVerifyCodeSent starts it.
     */
    private CountDownHelper countDownTimer;
    private CheckBox agreementCheckBox;
    private RelativeLayout agreementContainer;
    private TextView agreementText;
    /**
     * Plain text behind agreementSpannable. Both are rebuilt together, and setAgreementSpan
     * searches this string for the indices it marks in the spannable, so the two must hold the
     * same text.
     */
    private String agreementContent;
    /**
     * checkAgreementThen copies this into the confirmation dialog, so the names that are tappable
     * in the dialog line are also tappable there.
     */
    private SpannableString agreementSpannable;
    /**
     * Pixel width of one provider item, computed once in the constructor and not updated on
     * rotation.
     */
    private final int thirdPartyItemWidth;

    /**
     * Builds only the fixed part of the dialog: it inflates the layout, configures both inputs,
     * registers listeners, adds spans for the two standard agreement names and places the window
     * by position. The content is not added to dialog rows here; handleLoginInfo does that once
     * setAccountDefine has supplied the login state.
     */
    public LoginDialog(Context context, String position, boolean night, ActionCallback actionCallback) {
        super(context);
        edgeMargin = DimenUtil.dp(15);
        loginWay = "phone";
        this.position = position;
        this.night = night;
        this.actionCallback = actionCallback;
        softwareAgreementName = ResourceUtil.getString(R.string.license_keyword_software_agreement);
        privacyAgreementName = ResourceUtil.getString(R.string.license_keyword_privacy_agreement);
        // Inflated against the current row only to get proper layout params; handleLoginInfo adds
        // it to a row later.
        contentView = getLayoutInflater().inflate(R.layout.personal_login_dialog, getCurrentRow(), false);
        quarkContainer = contentView.findViewById(R.id.personal_login_quark_container);
        quarkLoginBtn = (TextView) contentView.findViewById(R.id.personal_login_quark_btn);
        quarkContent = contentView.findViewById(R.id.personal_login_quark_content);
        avatarImage = (ImageView) contentView.findViewById(R.id.personal_login_avatar_img);
        nickNameText = (TextView) contentView.findViewById(R.id.personal_login_nick_name);
        quarkTipText = (TextView) contentView.findViewById(R.id.personal_login_quark_tip);
        hotkeyContainer = contentView.findViewById(R.id.personal_login_hotkey_container);
        hotkeyPhoneLayout = contentView.findViewById(R.id.personal_login_hotkey_phone_layout);
        phoneContainer = contentView.findViewById(R.id.personal_login_phone_container);
        otherLoginContainer = (LinearLayout) contentView.findViewById(R.id.personal_login_other_login_container);
        loadingView = contentView.findViewById(R.id.personal_login_loading);
        otherLoginLayout = (FrameLayout) contentView.findViewById(R.id.other_login_layout);
        switchAccountContainer = (LinearLayout) contentView.findViewById(R.id.personal_login_switch_account_container);
        switchAccountContainer.setVisibility(View.VISIBLE);
        switchAccountText = (TextView) contentView.findViewById(R.id.personal_login_switch_account);
        switchWayText = (TextView) contentView.findViewById(R.id.personal_login_switch_way);
        line = contentView.findViewById(R.id.personal_login_line);
        line2 = contentView.findViewById(R.id.personal_login_line2);
        findAccountText = (TextView) contentView.findViewById(R.id.personal_login_find_or_appeal_account);
        phoneNumberText = (TextView) contentView.findViewById(R.id.personal_login_phone_number);
        editBtn = (ImageView) contentView.findViewById(R.id.personal_login_edit_btn);
        hotkeyBtn = (TextView) contentView.findViewById(R.id.personal_login_hotkey_btn);
        historyHolder = contentView.findViewById(R.id.personal_login_history_holder);
        phoneEdit = (MaterialEditText) contentView.findViewById(R.id.personal_login_phone_edit);
        phoneEdit.setHint(ResourceUtil.getString(R.string.cloud_sync_phone_number));
        // Caps the field at 11 characters. afterTextChanged then decides whether the text is a
        // valid phone number.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phoneEdit.setFloatingLabelText(ResourceUtil.getString(R.string.cloud_sync_phone_number));
        phoneEdit.setShowClearButton(false);
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        /* 去掉下划线 */
        phoneEdit.setHideUnderline(true);
        phoneEdit.setSingleLine();
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);
        getIdcodeBtn = (TextView) contentView.findViewById(R.id.personal_login_get_idcode_btn);
        // Stays disabled until afterTextChanged sees a valid phone number.
        getIdcodeBtn.setEnabled(false);
        idcodeContainer = contentView.findViewById(R.id.personal_login_idcode_container);
        idcodeEdit = (MaterialEditText) contentView.findViewById(R.id.personal_login_idcode_edit);
        idcodeEdit.setHint(ResourceUtil.getString(R.string.cloud_sync_verif_code));
        idcodeEdit.setFloatingLabelText(ResourceUtil.getString(R.string.cloud_sync_verif_code));
        idcodeEdit.setShowClearButton(false);
        idcodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        /* 去掉下划线 */
        idcodeEdit.setHideUnderline(true);
        idcodeEdit.setSingleLine();
        idcodeEdit.setFocusable(true);
        idcodeEdit.setFocusableInTouchMode(true);
        retrieveIdcodeBtn = (TextView) contentView.findViewById(R.id.personal_login_retrieve_idcode_btn);
        sendTipText = (TextView) contentView.findViewById(R.id.personal_login_send_tip);
        noRetrieveBtn = (TextView) contentView.findViewById(R.id.no_retrieve_btn);
        noRetrieveBtn.getPaint().setFakeBoldText(true);
        // Every button here shares this class's onClick, which dispatches by comparing the clicked
        // view with the fields.
        noRetrieveBtn.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        hotkeyBtn.setOnClickListener(this);
        getIdcodeBtn.setOnClickListener(this);
        retrieveIdcodeBtn.setOnClickListener(this);
        // Both edits report to the same watcher. afterTextChanged tells them apart by comparing
        // the changed Editable with each field's editable text.
        phoneEdit.addTextChangedListener(this);
        idcodeEdit.addTextChangedListener(this);
        quarkLoginBtn.setOnClickListener(this);
        quarkContent.setOnClickListener(this);
        againVerifCodeText = ResourceUtil.getString(R.string.cloud_sync_again_verif_code);
        // Counts 60 000 ms in 1 000 ms ticks, so the retry button stays blocked for up to 60 ticks
        // after a code is sent.
        countDownTimer = new LoginCountDownTimer(this, 60 * 1000, 1000);
        switchAccountText.setOnClickListener(new SwitchAccountClickListener(this));
        switchWayText.setOnClickListener(new LoginModeSwitchListener(this));
        findAccountText.setOnClickListener(new LoginDialogClickListener(this));
        agreementCheckBox = (CheckBox)(contentView.findViewById(R.id.personal_login_agreement_checkbox));
        // checkAgreementThen reads this box. When it is ticked, every login action goes ahead
        // without the confirmation dialog.
        agreementCheckBox.setOnCheckedChangeListener(new AgreementCheckChangeListener());
        agreementContainer = (RelativeLayout)(contentView.findViewById(R.id.personal_login_agreement_container));
        agreementText = (TextView)(contentView.findViewById(R.id.personal_login_agreement_text));
        // A movement method is required for the ClickableSpan objects added by setAgreementSpan to
        // receive taps.
        agreementText.setMovementMethod(new LinkMovementMethod());
        agreementText.setLineSpacing(0, 1.2f);
        agreementText.setClickable(true);
        agreementContent = ResourceUtil.getString(R.string.personal_login_agreement_bottom);
        agreementSpannable = new SpannableString(agreementContent);
        // Only the software and privacy names get spans at this point. The operator and business
        // names are added when handleLoginInfo rebuilds the text.
        setAgreementSpan(agreementContent, softwareAgreementName, agreementSpannable);
        setAgreementSpan(agreementContent, privacyAgreementName, agreementSpannable);
        agreementText.setText(agreementSpannable, TextView.BufferType.SPANNABLE);
        // Stops the default highlight from being painted behind a tapped span.
        agreementText.setHighlightColor(Color.TRANSPARENT);
        // The long press handler is attached only in test or unofficial builds.
        if (ReleaseConfig.isTestOrUnofficialRelease()) {
            agreementText.setOnLongClickListener(new LoginDialogLongClickListener(this));
        }

        DeviceInfo deviceInfo = DeviceInfoHolder.instance;
        // In landscape the root height is taken from the device width reported by DeviceInfo
        // instead of the layout value.
        if (!deviceInfo.isScreenPortrait((Activity) mContext)) {
            mRoot.getLayoutParams().height = deviceInfo.getDeviceWidth();
        }
        StatAgent.trackEvent(LoginStatReporter.loginPopAgreeDisplayEvent);
        Log.getStackTraceString(new Throwable());
        Window window = getWindow();
        int type = R.style.dialog_pushpop;
        WindowManager.LayoutParams params = window.getAttributes();
        // The position code picks both the slide animation and the window gravity; anything other
        // than "3" or "4" keeps the default animation and docks at the bottom.
        switch (position) {
            case "3"://左弹
                type = R.style.dialog_pushpop_left;
                params.gravity = Gravity.LEFT;
                break;
            case "4"://右弹
                type = R.style.dialog_pushpop_right;
                params.gravity = Gravity.RIGHT;
                break;
            default:
                params.gravity = Gravity.BOTTOM;
                break;
        }
        window.setAttributes(params);
        window.setWindowAnimations(type);
        // The side-docked layouts use tighter spacing: an 8 dp top margin on noRetrieveBtn, zero
        // vertical margins on the two containers, and normal line spacing for the agreement text.
        if ("3".equals(position) || "4".equals(position)) {
            if (noRetrieveBtn != null) {
                ViewGroup.LayoutParams layoutParams = noRetrieveBtn.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = DimenUtil.dp(8);
                    noRetrieveBtn.setLayoutParams(layoutParams);
                }
            }
            if (switchAccountContainer != null) {
                ViewGroup.LayoutParams layoutParams = switchAccountContainer.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = DimenUtil.dp(0);
                    ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = DimenUtil.dp(0);
                    switchAccountContainer.setLayoutParams(layoutParams);
                }
            }
            if (agreementContainer != null) {
                ViewGroup.LayoutParams layoutParams = agreementContainer.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = DimenUtil.dp(0);
                    ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = DimenUtil.dp(0);
                    agreementContainer.setLayoutParams(layoutParams);
                }
            }
            if (agreementText != null) {
                agreementText.setLineSpacing(0, 1.0f);
            }
        }
        // In portrait the base width is the screen width; in landscape it is the dialog width of
        // 335 dp. Example: a 1080 px screen with a 45 px edgeMargin gives (1080 - 45) / 5.5 = 188
        // px per item after truncation.
        int width = deviceInfo.isScreenPortrait((Activity) mContext) ? ResourceUtil.getScreenWidth() : getDialogWidth();
        width = (int) ((width - edgeMargin) / 5.5f);
        thirdPartyItemWidth = width;
    }

    /**
     * Switches from the phone form to the code form once a code has been sent. It focuses the code
     * field, shows the tip with the number, fades and disables the retry button and starts the
     * countdown.
     */
    @Override
    public void onVerifyCodeSent(String phoneNumber) {
        phoneContainer.setVisibility(View.GONE);
        idcodeContainer.setVisibility(View.VISIBLE);
        idcodeEdit.requestFocus();
        sendTipText.setText(ResourceUtil.getString(R.string.personal_login_send_tip_pre) + phoneNumber);
        retrieveIdcodeBtn.setBackground(new RoundRectDrawable((int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius),
                ResourceUtil.getColorWithAlpha("default_purpleblue", 0.5f)));
        retrieveIdcodeBtn.setEnabled(false);
        countDownTimer.start();
        // Tells LoginStatistics that sending is blocked while the countdown runs.
        LoginStatistics.setSendCodeEnabled(false);
    }

    /**
     * Entry point that drives the layout. It stores the define, asks WebLoginBridge for the saved
     * login state and hands the result to handleLoginInfo. It also reports a page event with entry
     * params built from the define.
     */
    public void setAccountDefine(AccountDefine accountDefine) {
        this.accountDefine = accountDefine;
        WebLoginBridge.checkLoginState(getContext(), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // A saved state is ignored when AccountManager reports the token invalid. Blanking
                // it sends handleLoginInfo down the phone-auth path.
                if (!TextUtils.isEmpty(value) && !AccountManager.getInstance().isTokenValid()) {
                    value = "";
                }
                handleLoginInfo(value);
            }
        });
        StatAgent.trackPageEvent(this, LoginStatReporter.buildEntryParams(this.accountDefine));
    }

    // 查询最近一次登录方式，在对应入口上方提示
    private void showLoginHistoryTooltip() {
        // Any earlier tooltip is hidden first, so calls made after each panel switch or list
        // rebuild do not stack tooltips.
        if (historyTooltip != null) {
            historyTooltip.hide();
        }
        // The history comes back as JSON. Only data.login_infos is read, and an empty response
        // shows nothing.
        AccountManager.getInstance().getLoginHistory(new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (!TextUtils.isEmpty(value)) {
                    try {
                        JSONObject data = new JSONObject(value).optJSONObject("data");
                        if (data != null) {
                            JSONArray loginInfos = data.optJSONArray("login_infos");
                            if (loginInfos != null && loginInfos.length() > 0) {
                                // Only the most recent entry, index 0 of login_infos, decides
                                // where the tip goes.
                                String loginType = loginInfos.optJSONObject(0).optString("login_type");
                                View anchor;
                                // The phone-auth entry is anchored to historyHolder only while the
                                // hotkey panel is visible; otherwise it gets no tooltip.
                                if (loginType.equals("MOBILE_AUTH") && hotkeyContainer.getVisibility() == View.VISIBLE) {
                                    anchor = historyHolder;
                                } else {
                                    anchor = null;
                                }
                                // A provider type anchors to its button only if that button has
                                // been built. For example, "QQ" while only the default buttons
                                // exist and qqBtn is null gives no tooltip.
                                if (loginType.equals("WECHAT") && wechatBtn != null) {
                                    anchor = wechatBtn;
                                } else if (loginType.equals("QQ") && qqBtn != null) {
                                    anchor = qqBtn;
                                } else if (loginType.equals("TAOBAO") && taobaoBtn != null) {
                                    anchor = taobaoBtn;
                                } else if (loginType.equals("ALIPAY") && alipayBtn != null) {
                                    anchor = alipayBtn;
                                } else if (loginType.equals("WEIBO") && weiboBtn != null) {
                                    anchor = weiboBtn;
                                } else if (loginType.equals("DINGDING") && dingdingBtn != null) {
                                    anchor = dingdingBtn;
                                }
                                if (anchor != null) {
                                    int bgColor = ResourceUtil.getColor("login_history_tag_bg_color");
                                    int textColor = ResourceUtil.getColor("login_history_tag_text_color");
                                    // Night mode overrides the themed colors with a white tag and
                                    // black text.
                                    if (night) {
                                        bgColor = Color.WHITE;
                                        textColor = Color.BLACK;
                                    }
                                    ViewTooltip tooltip = ViewTooltip.on(getActivity(), otherLoginLayout, anchor);
                                    tooltip.setColor(bgColor);
                                    tooltip.setTextColor(textColor);
                                    tooltip.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(8));
                                    tooltip.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                    tooltip.setArrowWidth(DimenUtil.dp(4));
                                    tooltip.setArrowHeight(DimenUtil.dp(4));
                                    tooltip.setCorner(DimenUtil.dp(8));
                                    tooltip.setPadding(DimenUtil.dp(8), DimenUtil.dp(4), DimenUtil.dp(8), DimenUtil.dp(6));
                                    tooltip.setPosition(ViewTooltip.Position.TOP);
                                    tooltip.setAlign(ViewTooltip.ALIGN.CENTER);
                                    tooltip.setText(ResourceUtil.getString(R.string.personal_page_login_history));
                                    // Auto-hide and tap-to-hide are both off, so the tip stays
                                    // until hide or close is called on historyTooltip.
                                    tooltip.setAutoHide(false, 0L);
                                    tooltip.setClickToHide(false);
                                    historyTooltip = tooltip;
                                    historyTooltip.show();
                                }
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        });
    }

    /**
     * Setting the text fires afterTextChanged, so once a presenter is attached the get-code button
     * enables or disables for the new number.
     */
    public void setPhoneNumber(String phoneNumber) {
        if (phoneEdit != null) {
            phoneEdit.setText(phoneNumber);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Reacts to edits in both fields. A complete 4-character code logs in immediately, and any
     * change to the phone field restyles the get-code button. The watcher does nothing until a
     * presenter is set.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (presenter == null) {
            return;
        }
        // Exactly 4 characters in the code field submits without a button press. Typing 1, 2, 3, 4
        // calls loginWithVerifyCode on the fourth digit with the phone text, or "" if it is null,
        // after hiding the keyboard.
        if (s == idcodeEdit.getEditableText() && s.length() == 4) {
            SystemUtil.hideSoftInput(idcodeEdit.getContext(), idcodeEdit);
            Editable phoneNumber = phoneEdit.getText();
            Editable idcode = idcodeEdit.getText();
            presenter.loginWithVerifyCode(phoneNumber != null ? phoneNumber.toString() : "", idcode != null ? idcode.toString() : "");
        } else if (s == phoneEdit.getEditableText()) {
            int dimen = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
            Editable phoneNumber = phoneEdit.getText();
            // Validity is left to StringUtils2.isValidPhone. A valid number enables the button in
            // full color, and anything else disables it at half alpha.
            boolean isValidPhone = StringUtils2.isValidPhone(phoneNumber != null ? phoneNumber.toString() : "");
            if (isValidPhone) {
                getIdcodeBtn.setEnabled(true);
                getIdcodeBtn.setBackground(new RoundRectDrawable(dimen, ResourceUtil.getColor("default_purpleblue")));
                getIdcodeBtn.setTextColor(ResourceUtil.getColor("White_Constant"));
            } else {
                getIdcodeBtn.setEnabled(false);
                getIdcodeBtn.setBackground(new RoundRectDrawable(dimen, ResourceUtil.getColorWithAlpha("default_purpleblue", 0.5f)));
                getIdcodeBtn.setTextColor(ResourceUtil.getColorWithAlpha("White_Constant", 0.5f));
            }
        }
    }

    /**
     * Type keys matched by the switch in addThirdPartyButton. CMS identifiers and default types
     * must use these exact strings; any other key yields an item with no icon, name or listener.
     */
    private static final String LOGIN_TYPE_ALIPAY = "alipay";  //支付宝登录
    private static final String LOGIN_TYPE_TAOBAO = "taobao";  //淘宝登录
    private static final String LOGIN_TYPE_WEIXIN = "wechat";  //微信登录
    private static final String LOGIN_TYPE_QQ= "qq";  //QQ登录
    private static final String LOGIN_TYPE_WEIBO = "weibo";  //微博登录
    private static final String LOGIN_TYPE_DINGDING = "dingding";  //钉钉登录
    private static final String LOGIN_TYPE_QUARK = "quark";  //夸克登录
    private static final String LOGIN_TYPE_OTHER = "other";  //其它方式

    /**
     * Chooses the login panel from the saved state. An accepted token shows the one-tap panel;
     * otherwise carrier phone auth decides between the hotkey panel and manual phone entry. It
     * then sets the switch-way entry, adds title, guide and content rows from CMS config or
     * defaults, builds the provider buttons and rebuilds the agreement line. The UI changes from
     * phone auth are posted to the UI thread and may land after the rows built here.
     */
    private void handleLoginInfo(String token) {
            if (!TextUtils.isEmpty(token)) {
                String utdid = "";
                try {
                    // Parses the saved state. A JSON error leaves quarkAccountInfo as it was,
                    // which is null on first use, so the check below falls back to phone auth.
                    JSONObject jsonObject = new JSONObject(token);
                    quarkAppToken = jsonObject.optString("app_token");
                    loginFrom = jsonObject.optString("login_from", "other_phone");
                    utdid = jsonObject.optString("utdid", "");
                    quarkAccountInfo = new AccountInfo();
                    quarkAccountInfo.setAvatarUrl(jsonObject.optString("avatar_url"));
                    quarkAccountInfo.setNickName(jsonObject.optString("nickname"));
                } catch (JSONException e) {
                    //ignore
                }
                // Phone auth is used when no account info was parsed, the token is empty, or the
                // saved utdid differs from this device's. For example, a state saved under a
                // different utdid is not reused here.
                if (quarkAccountInfo == null || TextUtils.isEmpty(quarkAppToken) || !(StatUtils.getUtdid().equals(utdid))) {
                    // A non-null result means carrier auth is possible and shows the hotkey panel
                    // with the masked number. A null result falls back to manual phone entry.
                    AuthSdkInitializer.getInstance().requestPhoneAuth(getActivity(), new ValueCallback<PhoneAuthResult>() {
                        @Override
                        public void onReceiveValue(PhoneAuthResult value) {
                            if (value != null) {
                                ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                                    if (presenter != null) {
                                        presenter.showLoginPage();
                                    }
                                    hotkeyContainer.setVisibility(View.VISIBLE);
                                    quarkContainer.setVisibility(View.GONE);
                                    showFindAccountEntry();
                                    String phoneNumber = value.getPhoneNumber();
                                    // The operator name is wrapped in 《》 before it is appended,
                                    // and that exact string is what setAgreementSpan searches for
                                    // and AgreementSpan compares.
                                    operatorAgreementName = "《" + value.getAgreementName() + "》";
                                    operatorAgreementUrl = value.getAgreementUrl();
                                    phoneNumberText.setText(phoneNumber);
                                    // Restarts from the base string, so repeated callbacks do not
                                    // append the operator name twice. The order is base text,
                                    // operator name, then each non-empty business text, and every
                                    // name then gets its own span.
                                    agreementContent = ResourceUtil.getString(R.string.personal_login_agreement_bottom);
                                    agreementContent += operatorAgreementName;
                                    if (!businessAgreements.isEmpty()) {
                                        StringBuilder sb = new StringBuilder();
                                        sb.append(agreementContent);
                                        for (LoginConfigCmsData.BusinessAgreement agreement : businessAgreements) {
                                            if (agreement != null && !TextUtils.isEmpty(agreement.text)) {
                                                sb.append(agreement.text);
                                            }
                                        }
                                        agreementContent = sb.toString();
                                    }
                                    agreementSpannable = new SpannableString(agreementContent);
                                    setAgreementSpan(agreementContent, softwareAgreementName, agreementSpannable);
                                    setAgreementSpan(agreementContent, privacyAgreementName, agreementSpannable);
                                    setAgreementSpan(agreementContent, operatorAgreementName, agreementSpannable);
                                    for (LoginConfigCmsData.BusinessAgreement agreement : businessAgreements) {
                                        if (agreement != null && !TextUtils.isEmpty(agreement.text)) {
                                            setAgreementSpan(agreementContent, agreement.text, agreementSpannable);
                                        }
                                    }
                                    agreementText.setText(agreementSpannable, TextView.BufferType.SPANNABLE);
                                    loadingView.setVisibility(View.GONE);
                                    showLoginHistoryTooltip();
                                });

                                // Runs on the callback's thread and reports that the phone option
                                // was displayed, independently of the posted UI update.
                                StatAgent.trackEventWithParams(LoginStatReporter.phoneDisplayEvent, LoginStatReporter.buildBaseParams(accountDefine));
                            } else {
                                ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                                    @Override
                                    public void run() {
                                        hotkeyContainer.setVisibility(View.GONE);
                                        phoneContainer.setVisibility(View.VISIBLE);
                                        loadingView.setVisibility(View.GONE);
                                        quarkContainer.setVisibility(View.GONE);
                                        showFindAccountEntry();
                                        showLoginHistoryTooltip();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // The token, account info and device utdid all matched, so the one-tap panel
                    // is shown and the switch-way entry enabled below.
                    showQuarkLogin(quarkAccountInfo);
                    quarkLoginAvailable = true;
                }
                // Reports account-info statistics off the UI thread, passing the parsed utdid or
                // "" when parsing failed.
                ThreadManager.execute(new AccountInfoStatTask(utdid));
            } else {
                // No saved state: the same phone-auth decision as above, without trying the token
                // panel.
                AuthSdkInitializer.getInstance().requestPhoneAuth(getActivity(), new ValueCallback<PhoneAuthResult>() {
                    @Override
                    public void onReceiveValue(PhoneAuthResult value) {
                        if (value != null) {
                            ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                                if (presenter != null) {
                                    presenter.showLoginPage();
                                }
                                hotkeyContainer.setVisibility(View.VISIBLE);
                                quarkContainer.setVisibility(View.GONE);
                                showFindAccountEntry();
                                String phoneNumber = value.getPhoneNumber();
                                operatorAgreementName = "《" + value.getAgreementName() + "》";
                                operatorAgreementUrl = value.getAgreementUrl();
                                phoneNumberText.setText(phoneNumber);
                                agreementContent = ResourceUtil.getString(R.string.personal_login_agreement_bottom);
                                agreementContent += operatorAgreementName;
                                if (!businessAgreements.isEmpty()) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(agreementContent);
                                    for (LoginConfigCmsData.BusinessAgreement agreement : businessAgreements) {
                                        if (agreement != null && !TextUtils.isEmpty(agreement.text)) {
                                            sb.append(agreement.text);
                                        }
                                    }
                                    agreementContent = sb.toString();
                                }
                                agreementSpannable = new SpannableString(agreementContent);
                                setAgreementSpan(agreementContent, softwareAgreementName, agreementSpannable);
                                setAgreementSpan(agreementContent, privacyAgreementName, agreementSpannable);
                                setAgreementSpan(agreementContent, operatorAgreementName, agreementSpannable);
                                for (LoginConfigCmsData.BusinessAgreement agreement : businessAgreements) {
                                    if (agreement != null && !TextUtils.isEmpty(agreement.text)) {
                                        setAgreementSpan(agreementContent, agreement.text, agreementSpannable);
                                    }
                                }
                                agreementText.setText(agreementSpannable, TextView.BufferType.SPANNABLE);
                                loadingView.setVisibility(View.GONE);
                                showLoginHistoryTooltip();
                            });

                            StatAgent.trackEventWithParams(LoginStatReporter.phoneDisplayEvent, LoginStatReporter.buildBaseParams(accountDefine));
                        } else {
                            ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                                @Override
                                public void run() {
                                    hotkeyContainer.setVisibility(View.GONE);
                                    phoneContainer.setVisibility(View.VISIBLE);
                                    loadingView.setVisibility(View.GONE);
                                    quarkContainer.setVisibility(View.GONE);
                                    showFindAccountEntry();
                                    showLoginHistoryTooltip();
                                }
                            });
                        }
                    }
                });
                // Test or unofficial builds with the AppConfig flag set show a clickable toast 1
                // 000 ms later. Its action opens the auth-failure detector window and closes the
                // login window through MessageBus.
                if (ReleaseConfig.isTestOrUnofficialRelease() && AppConfig.getInstance().getBoolean("account_show_quark_login_author_failed_detector", false)) {
                    ThreadManager.postDelayed(ThreadManager.THREAD_UI, new Runnable() {
                        @Override
                        public void run() {
                            ToastManager.getInstance().showClickableToast("夸克授权失败", "检测", 1, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_QUARK_LOGIN_AUTH_FAILED_DETECTOR_WINDOW);
                                    MessageBus.getInstance().sendMessage(MessageDef.MSG_DISMISS_PERSONAL_LOGIN_WINDOW);
                                }
                            });
                        }
                    }, 1000);
                }
            }
            // The switch-way entry and its divider line are shown only when the token panel was
            // accepted above.
            if (quarkLoginAvailable) {
                loginWay = "quark";
                switchWayText.setVisibility(View.VISIBLE);
                showFindAccountEntry();
            } else {
                switchWayText.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
            // Without CMS config, the default title is used, except for the "bbd" login source,
            // which gets the binding title, hides the provider row and skips the find-account
            // entry.
            LoginConfigCmsData cmsData = LoginConfigManager.getInstance().getConfig(accountDefine);
            if (cmsData == null) {
                if (accountDefine == null || accountDefine.getLoginSource() == null || !"bbd".equals(accountDefine.getLoginSource().value)) {
                    addNewRow(Gravity.CENTER).addTitle(ResourceUtil.getString(R.string.personal_login_page_title));
                    showFindAccountEntry();
                } else {
                    addNewRow(Gravity.CENTER).addTitle(ResourceUtil.getString(R.string.mobile_binding_login_title));
                }
                // A blank 20 dp row separates the title from the content view.
                addNewRow().addView(new View(getContext()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(20)));
                addNewRow().addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                if (accountDefine == null || accountDefine.getLoginSource() == null || !"bbd".equals(accountDefine.getLoginSource().value)) {
                    otherLoginContainer.setVisibility(View.VISIBLE);
                    addDefaultThirdPartyButtons();
                } else {
                    otherLoginContainer.setVisibility(View.GONE);
                }
            } else {
                // CMS values replace the defaults only when non-empty, so an empty title keeps the
                // default title and an empty subtitle enables the guide animation or image.
                String title = ResourceUtil.getString(R.string.personal_login_page_title);
                String subtitle = "";
                int guideType = 0;
                String guideJsonStr = "";
                String guideNightJsonStr = "";
                String guideImgPath = "";
                String guideNightImgPath = "";
                String authLoginText = "";
                if (!TextUtils.isEmpty(cmsData.title)) {
                    title = cmsData.title;
                }
                if (!TextUtils.isEmpty(cmsData.subtitle)) {
                    subtitle = cmsData.subtitle;
                }
                guideType = cmsData.guideType;
                if (!TextUtils.isEmpty(cmsData.guideJsonStr)) {
                    guideJsonStr = cmsData.guideJsonStr;
                }
                if (!TextUtils.isEmpty(cmsData.guideImagePath)) {
                    guideImgPath = cmsData.guideImagePath;
                }
                if (!TextUtils.isEmpty(cmsData.guideNightJsonStr)) {
                    guideNightJsonStr = cmsData.guideNightJsonStr;
                }
                if (!TextUtils.isEmpty(cmsData.guideNightImagePath)) {
                    guideNightImgPath = cmsData.guideNightImagePath;
                }
                if (!TextUtils.isEmpty(cmsData.authLoginText)) {
                    authLoginText = cmsData.authLoginText;
                }
                // Only identifiers that are non-empty are collected, in CMS order, and they decide
                // the provider buttons below.
                if (cmsData.thirdEntranceList != null && !cmsData.thirdEntranceList.isEmpty()) {
                    for (int i = 0; i < cmsData.thirdEntranceList.size(); i++) {
                        if (!TextUtils.isEmpty(cmsData.thirdEntranceList.get(i).identifier)) {
                            thirdEntranceIdentifiers.add(cmsData.thirdEntranceList.get(i).identifier);
                        }
                    }
                }

                addNewRow(Gravity.CENTER).addTitle(title);
                if (!TextUtils.isEmpty(subtitle)) {
                    TextView textView = new TextView(getContext());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getFontSize(14));
                    textView.setText(subtitle);
                    addNewRow().addView(new View(getContext()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(4)));
                    addNewRow(Gravity.CENTER).addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                } else {
                    // In night mode the night variants replace the day guide assets, but only when
                    // they are set.
                    if (ResourceUtil.isNightMode() && !TextUtils.isEmpty(guideNightJsonStr)) {
                        guideJsonStr = guideNightJsonStr;
                    }
                    if (ResourceUtil.isNightMode() && !TextUtils.isEmpty(guideNightImgPath)) {
                        guideImgPath = guideNightImgPath;
                    }
                    // A guideType of 1 plays an animation and needs both animation JSON and an
                    // existing image path; a guideType of 2 shows a static image from the path.
                    // Any other value, or a missing file, shows no guide.
                    if (!TextUtils.isEmpty(guideJsonStr) && guideType == 1 && FileUtils2.isPathExists(guideImgPath)) {
                        LottieAnimationViewEx lottieAnimationView = new LottieAnimationViewEx(getContext());
                        lottieAnimationView.setAnimation(guideJsonStr, guideJsonStr);
                        lottieAnimationView.setImagePath(guideImgPath);
                        lottieAnimationView.setRepeatMode(1);
                        lottieAnimationView.setRepeatCount(-1);
                        addNewRow().addView(new View(getContext()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(20)));
                        addNewRow(Gravity.CENTER).addView(lottieAnimationView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dp(96)));
                        lottieAnimationView.startPlay();
                    } else if (guideType == 2 && FileUtils2.isPathExists(guideImgPath)) {
                        ImageView imageView = new ImageView(getContext());
                        addNewRow().addView(new View(getContext()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(20)));
                        addNewRow(Gravity.CENTER).addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        ((GlideRequestManager) Glide.with(getContext())).loadUrl(guideImgPath).into(imageView);
                    }
                }
                // A CMS label, when set, replaces the text on the hotkey login button.
                if (!TextUtils.isEmpty(authLoginText)) {
                    hotkeyBtn.setText(authLoginText);
                }
                addNewRow().addView(new View(getContext()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        DimenUtil.dp(30)));
                addNewRow().addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // For the "miniprogram_qk" source the fixed mini-program types are shown instead
                // of any CMS entrances.
                if (accountDefine != null && accountDefine.getLoginSource() != null && "miniprogram_qk".equals(accountDefine.getLoginSource().value)) {
                    otherLoginContainer.setVisibility(View.VISIBLE);
                    for (String s : miniProgramLoginTypes) {
                        addThirdPartyButton(s, -1, 0, 0);
                    }
                } else if (thirdEntranceIdentifiers.isEmpty()) {
                    otherLoginContainer.setVisibility(View.VISIBLE);
                    addDefaultThirdPartyButtons();
                } else {
                    otherLoginContainer.setVisibility(View.VISIBLE);
                    // At most three slots are shown, and the third becomes the "other" button
                    // whenever more than two identifiers exist. For example, [a, b] shows a and b;
                    // [a, b, c] or [a, b, c, d] shows a, b and other.
                    int size = Math.min(thirdEntranceIdentifiers.size(), 3);
                    for (int loop = 0; loop < size; ++loop) {
                        if (loop == size - 1 && thirdEntranceIdentifiers.size() > 2) {
                            addThirdPartyButton(LOGIN_TYPE_OTHER, -1, 0, 0);
                        } else {
                            addThirdPartyButton(thirdEntranceIdentifiers.get(loop), -1, 0, 0);
                        }
                    }
                }
                // The agreement line is rebuilt from the base string. CMS business agreements
                // replace the list only when CMS provides some; otherwise the list keeps its
                // current contents.
                agreementContent = ResourceUtil.getString(R.string.personal_login_agreement_bottom);
                // CMS配置了业务协议就用CMS的
                if (cmsData.businessAgreementList != null && !cmsData.businessAgreementList.isEmpty()) {
                    businessAgreements.clear();
                    businessAgreements.addAll(cmsData.businessAgreementList);
                    StringBuilder sb = new StringBuilder();
                    sb.append(agreementContent);
                    for (LoginConfigCmsData.BusinessAgreement agreement : businessAgreements) {
                        if (agreement != null && !TextUtils.isEmpty(agreement.text)) {
                            sb.append(agreement.text);
                        }
                    }
                    agreementContent = sb.toString();
                }
                agreementSpannable = new SpannableString(agreementContent);
                setAgreementSpan(agreementContent, softwareAgreementName, agreementSpannable);
                setAgreementSpan(agreementContent, privacyAgreementName, agreementSpannable);
                // Each non-empty business text gets its own span, so AgreementSpan can match it
                // back to an agreement by text.
                for (LoginConfigCmsData.BusinessAgreement agreement : businessAgreements) {
                    if (agreement != null && !TextUtils.isEmpty(agreement.text)) {
                        setAgreementSpan(agreementContent, agreement.text, agreementSpannable);
                    }
                }
                agreementText.setText(agreementSpannable, TextView.BufferType.SPANNABLE);
                agreementText.setHighlightColor(Color.TRANSPARENT);
            }
    }

    /**
     * Inflates one provider item with fixed item width, a 36 dp icon and a 10 dp label. The
     * matching field is pointed at the new icon and this class is registered as its click
     * listener. An index below zero appends the item, and any other index inserts it at that
     * position in otherLoginContainer.
     */
    private void addThirdPartyButton(String loginType, int index, int leftMargin, int rightMargin) {
        View itemView = getLayoutInflater().inflate(R.layout.personal_login_thirdparty_login_btn, getCurrentRow(), false);
        ImageView iconView = (ImageView) itemView.findViewById(R.id.personal_login_thirdparty_icon);
        TextView nameView = (TextView) itemView.findViewById(R.id.personal_login_thirdparty_name);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thirdPartyItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        String name;
        // Adding a type again replaces the field, so onClick then reacts only to the newest icon
        // of that type.
        switch (loginType) {
            case LOGIN_TYPE_ALIPAY:
                alipayBtn = iconView;
                iconView.setImageDrawable(ResourceUtil.getDrawable("personal_login_alipay.png"));
                alipayBtn.setOnClickListener(this);
                name = "支付宝";
                break;
            case LOGIN_TYPE_TAOBAO:
                taobaoBtn = iconView;
                iconView.setImageDrawable(ResourceUtil.getDrawable("personal_login_taobao.png"));
                taobaoBtn.setOnClickListener(this);
                name = "淘宝";
                break;
            case LOGIN_TYPE_WEIXIN:
                wechatBtn = iconView;
                iconView.setImageDrawable(ResourceUtil.getDrawable("personal_login_wechat.png"));
                wechatBtn.setOnClickListener(this);
                name = "微信登录";
                break;
            case LOGIN_TYPE_QQ:
                qqBtn = iconView;
                iconView.setImageDrawable(ResourceUtil.getDrawable("personal_login_qq.png"));
                qqBtn.setOnClickListener(this);
                name = "QQ登录";
                break;
            case LOGIN_TYPE_OTHER:
                otherBtn = iconView;
                iconView.setImageDrawable(ResourceUtil.getDrawable("personal_login_other.png"));
                otherBtn.setOnClickListener(this);
                name = "更多";
                break;
            case LOGIN_TYPE_QUARK:
                quarkBtn = iconView;
                iconView.setImageDrawable(ResourceUtil.getDrawable("personal_login_quark.png"));
                quarkBtn.setOnClickListener(this);
                name = "夸克";
                break;
            case LOGIN_TYPE_WEIBO:
                weiboBtn = iconView;
                iconView.setImageDrawable(ResourceUtil.getDrawable("personal_login_weibo.png"));
                weiboBtn.setOnClickListener(this);
                name = "微博";
                break;
            case LOGIN_TYPE_DINGDING:
                dingdingBtn = iconView;
                iconView.setImageDrawable(ResourceUtil.getDrawable("personal_login_dingtalk.png"));
                dingdingBtn.setOnClickListener(this);
                name = "钉钉";
                break;
            default:
                name = null;
                break;
        }
        iconView.setLayoutParams(new LinearLayout.LayoutParams(DimenUtil.dp(36), DimenUtil.dp(36)));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(10));
        nameView.setTextColor(ResourceUtil.getColor("login_edit_text_gray_color"));
        nameView.setText(name);
        // The expanded list and the regular row append with -1. Replacing the first entry passes
        // index 0 to insert at the front.
        if (index < 0) {
            otherLoginContainer.addView(itemView, params);
        } else {
            otherLoginContainer.addView(itemView, index, params);
        }
    }

    /**
     * Shows the find-account entry and makes the divider line follow switchWayText, so the line is
     * visible only when the switch-way text is.
     */
    private void showFindAccountEntry() {
        findAccountText.setVisibility(View.VISIBLE);
        line.setVisibility(switchWayText.getVisibility());
        line.setVisibility(switchWayText.getVisibility());
    }

    /**
     * Shows the one-tap panel and hides the hotkey, phone, code and loading views. It loads a
     * circular avatar when the decoded URL is valid and the context is alive, and falls back from
     * nickname to account name, then to "". It then refreshes the history tooltip and reports the
     * panel display.
     */
    private void showQuarkLogin(AccountInfo accountInfo) {
        hotkeyContainer.setVisibility(View.GONE);
        phoneContainer.setVisibility(View.GONE);
        idcodeContainer.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        quarkContainer.setVisibility(View.VISIBLE);
        String avatarUrl = accountInfo.getAvatarUrl();
        if (!TextUtils.isEmpty(avatarUrl)) {
            // The stored avatar URL is percent-decoded before it is validated and loaded.
            String decodedUrl = URLDecoder.decode(avatarUrl);
            // Glide is not started for a dead context or an invalid URL, and the avatar view then
            // keeps its layout image.
            if (URLUtil.isValidUrl(decodedUrl) && ContextChecker.isAlive(getContext())) {
                ((GlideRequestManager) Glide.with(getContext())).loadUrl(decodedUrl)
                        .apply(RequestOptions.circleCropTransform()).into(avatarImage);
            }
        }
        String nickName;
        if (TextUtils.isEmpty(accountInfo.getNickName())) {
            nickName = accountInfo.getAccountName();
        } else {
            nickName = accountInfo.getNickName();
        }
        if (TextUtils.isEmpty(nickName)) {
            nickNameText.setText("");
        } else {
            nickNameText.setText(nickName);
        }
        showLoginHistoryTooltip();
        StatAgent.trackEventWithParams(LoginStatReporter.quarkDisplayEvent, LoginStatReporter.buildBaseParams(accountDefine));
    }

    /**
     * Only a failed hotkey login changes the UI. The tooltip is closed and the dialog drops to
     * manual phone entry; success leaves everything as it is.
     */
    private void handleHotkeyLoginResult(Boolean success) {
        if (!success) {
            if (historyTooltip != null) {
                historyTooltip.close();
            }
            // Posted to the UI thread like the other panel switches in this class, then the
            // tooltip is recomputed for the phone layout.
            ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                @Override
                public void run() {
                    hotkeyContainer.setVisibility(View.GONE);
                    phoneContainer.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    quarkContainer.setVisibility(View.GONE);
                    showFindAccountEntry();
                    showLoginHistoryTooltip();
                }
            });
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        isShowing = false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isShowing = false;
    }

    /**
     * Casts the content view's context, so this only works when that context is an Activity. The
     * history tooltip and phone auth both need it.
     */
    @Override
    public Activity getActivity() {
        return (Activity) (contentView.getContext());
    }

    /**
     * The shared flag is set after the super call, and the page show is reported through this
     * dialog's PageInfo.
     */
    @Override
    public void show() {
        super.show();
        isShowing = true;
        PageShowTracker.trackPageShow(this, false);
    }

    /**
     * Page name and spm identify this dialog to PageShowTracker and StatAgent.trackPageEvent.
     */
    @Override
    public String getPageName() {
        return "Page_quark_login";
    }

    @Override
    public String getSpm() {
        return StrUtil.stringOf("12518198");
    }

    /**
     * Dispatches clicks by view identity once a presenter is attached. Every login action,
     * including requesting a code, first passes checkAgreementThen; its callback may run
     * immediately or later from the confirmation dialog. The "other" button instead expands the
     * provider list, and the edit and no-retrieve buttons act without the agreement check.
     */
    @Override
    public void onClick(View v) {
        if (presenter == null) {
            return;
        }
        if (v == editBtn) {
            // The presenter receives the position code and night flag, in that order. In night
            // mode this dialog closes after handing off.
            ArrayList<Object> args = new ArrayList<>();
            args.add(position);
            args.add(night);
            presenter.editPhoneNumber(args);
            if (night) {
                dismiss();
            }
        } else if (v == hotkeyBtn) {
            // The "logging in" toast shows only after agreement. The result goes to
            // handleHotkeyLoginResult, which falls back to manual entry on failure.
            checkAgreementThen(arg -> {
                if (arg) {
                    ToastManager.getInstance().showToast("正在登录...", 1);
                    presenter.loginWithPhoneAuth(success -> handleHotkeyLoginResult(success));
                }
            });
        } else if (v == quarkLoginBtn || v == quarkContent) {// 一键登录
            // Disabled at once to block repeated taps. It is re-enabled through post after any
            // login result, or directly when the agreement is refused, so every path restores it.
            quarkLoginBtn.setEnabled(false);
            checkAgreementThen(argAgreed -> {
                if (argAgreed) {
                    ToastManager.getInstance().showToast("正在登录...", 1);
                    presenter.loginWithQuarkToken(quarkAppToken, loginFrom, verifySuccess -> {
                        // Only a TRUE result closes the dialog; a false or null result keeps it
                        // open with the button usable again.
                        if (verifySuccess == Boolean.TRUE) {
                            quarkLoginBtn.post(() -> dismiss());
                        }
                        quarkLoginBtn.post(() -> quarkLoginBtn.setEnabled(true));
                    });
                } else {
                    quarkLoginBtn.setEnabled(true);
                }
            });
        } else if (v == otherBtn) {// 其它方式
            // Replaces the short row with every available entry: the CMS identifiers if any,
            // otherwise all default types. The first and last items get edgeMargin on their outer
            // side; with 4 entries, item 0 gets a left margin and item 3 a right one.
            otherLoginContainer.removeAllViews();
            if (thirdEntranceIdentifiers.isEmpty()) {
                // With more than five entries, the layout's gravity is cleared instead of
                // centered.
                if (defaultLoginTypes.length > 5) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)otherLoginLayout.getLayoutParams();
                    layoutParams.gravity = Gravity.NO_GRAVITY;
                    otherLoginLayout.setLayoutParams(layoutParams);
                }
                for (int loop = 0 ; loop < defaultLoginTypes.length; ++loop) {
                    addThirdPartyButton(defaultLoginTypes[loop], -1, loop == 0 ? edgeMargin : 0, loop == (defaultLoginTypes.length - 1) ? edgeMargin : 0);
                }
            } else {
                if (thirdEntranceIdentifiers.size() > 5) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)otherLoginLayout.getLayoutParams();
                    layoutParams.gravity = Gravity.NO_GRAVITY;
                    otherLoginLayout.setLayoutParams(layoutParams);
                }
                for (int loop = 0 ; loop < thirdEntranceIdentifiers.size(); ++loop) {
                    addThirdPartyButton(thirdEntranceIdentifiers.get(loop), -1, loop == 0 ? edgeMargin : 0, loop == (thirdEntranceIdentifiers.size() - 1) ? edgeMargin : 0);
                }
            }
            showLoginHistoryTooltip();
            // Statistics fall back to LoginStatReporter's stored define when this dialog has none.
            AccountDefine statDefine = accountDefine;
            if (statDefine == null) {
                statDefine = LoginStatReporter.getAccountDefine();
            } else {
                StatEvent statEvent = LoginStatReporter.quarkLoginEvent;
            }

            HashMap<String, String> extra = new HashMap<String, String>();
            extra.put("ev_ct", "clouddrive");
            extra.put("ev_sub", "account");
            extra.put("style", statDefine.getStyle().name);
            extra.put("callmethod", statDefine.getCallMethod().name);
            extra.put("loginentry", statDefine.getLoginSource().value);
            CloudDriveStats.trackEvent(LoginStatReporter.otherClickEvent, extra);
        } else if (v == weiboBtn) {// 微博
            // Provider logins close the dialog right after handing off to the presenter, and only
            // after the agreement was accepted.
            checkAgreementThen(arg -> {
                if (arg) {
                    presenter.loginWithWeibo();
                    dismiss();
                }
            });
        } else if (v == qqBtn) {// QQ
            checkAgreementThen(arg -> {
                if (arg) {
                    presenter.loginWithQQ();
                    dismiss();
                }
            });
        } else if (v == wechatBtn) {// 微信
            checkAgreementThen(arg -> {
                if (arg) {
                    presenter.loginWithWechat();
                    dismiss();
                }
            });
        } else if (v == taobaoBtn) {// 淘宝
            checkAgreementThen(arg -> {
                if (arg) {
                    // Two of the provider logins also notify actionCallback before they start.
                    if (actionCallback != null) {
                        actionCallback.onAction();
                    }
                    presenter.loginWithTaobao();
                    dismiss();
                }
            });
        } else if (v == dingdingBtn) {// 钉钉
            checkAgreementThen(arg -> {
                if (arg) {
                    if (actionCallback != null) {
                        actionCallback.onAction();
                    }
                    presenter.loginWithDingTalk();
                    dismiss();
                }
            });
        } else if (v == alipayBtn) {// 支付宝
            checkAgreementThen(arg -> {
                if (arg) {
                    presenter.loginWithAlipay();
                    dismiss();
                }
            });
        } else if (v == getIdcodeBtn) {// 获取验证码
            checkAgreementThen(arg -> {
                if (arg) {
                    // Ticking the box after acceptance means later actions skip the confirmation
                    // dialog.
                    if (agreementCheckBox != null) {
                        agreementCheckBox.setChecked(true);
                    }
                    Editable phoneNumber = phoneEdit.getText();
                    presenter.requestVerifyCode(phoneNumber != null ? phoneNumber.toString() : "");
                }
            });
        } else if (v == retrieveIdcodeBtn) {// 重新获取验证码
            checkAgreementThen(arg -> {
                if (arg) {
                    if (agreementCheckBox != null) {
                        agreementCheckBox.setChecked(true);
                    }
                    Editable phoneNumber = phoneEdit.getText();
                    presenter.requestVerifyCode(phoneNumber != null ? phoneNumber.toString() : "");
                }
            });
        } else if (v == noRetrieveBtn) {
            // The no-retrieve link is handled by ThirdPartyLoginHelper with the phone field and
            // does not require agreement.
            ThirdPartyLoginHelper.handleVerifyCodeRequest(this, phoneEdit);
        } else if (v == quarkBtn) {
            // The token panel is shown again only when a token and account info were parsed.
            // Either way, the first item in the row is replaced by a "phone" entry at index 0.
            if (quarkAccountInfo != null && !TextUtils.isEmpty(quarkAppToken)) {
                showQuarkLogin(quarkAccountInfo);
            }
            otherLoginContainer.removeViewAt(0);
            addThirdPartyButton("phone", 0, 0, 0);
        }
    }

    /**
     * Click target for one agreement name in the agreement line. It remembers the name it was
     * created for and, on tap, compares it with the software, privacy and operator names, then
     * with each business text. It opens the matching page through the presenter, closes this
     * dialog and any open confirmation dialog, and does nothing while no presenter is set.
     */
    private class AgreementSpan extends ClickableSpan {
        private String text;

        public AgreementSpan(String text) {
            this.text = text;
        }

        @Override
        public void onClick(View widget) {
            if (presenter == null) {
                return;
            }
            if (actionCallback != null) {
                actionCallback.onAction();
            }
            // Comparison uses StringUtils2.isEqualString, so the stored key must equal the current
            // name strings exactly; a stale operator name would not match.
            if (StringUtils2.isEqualString(softwareAgreementName, text)) {
                presenter.openSoftwareAgreement();
                // The CMS switch defaults to true, which calls cancel and so also runs cancel
                // listeners. With the switch off, dismiss is used instead. Both overrides clear
                // isShowing.
                if (CmsConfig.getBoolean("cms_login_cancel_send_notify", true)) {
                    LoginDialog.this.cancel();
                } else {
                    LoginDialog.this.dismiss();
                }
                if (agreementDialog != null) {
                    agreementDialog.dismiss();
                }
            } else if (StringUtils2.isEqualString(privacyAgreementName, text)) {
                presenter.openPrivacyAgreement();
                if (CmsConfig.getBoolean("cms_login_cancel_send_notify", true)) {
                    LoginDialog.this.cancel();
                } else {
                    LoginDialog.this.dismiss();
                }
                if (agreementDialog != null) {
                    agreementDialog.dismiss();
                }
            } else if (StringUtils2.isEqualString(operatorAgreementName, text)) {
                presenter.openOperatorAgreement(operatorAgreementUrl);
                if (CmsConfig.getBoolean("cms_login_cancel_send_notify", true)) {
                    LoginDialog.this.cancel();
                } else {
                    LoginDialog.this.dismiss();
                }
                if (agreementDialog != null) {
                    agreementDialog.dismiss();
                }
            } else {
                // The first business agreement whose text equals the key wins; later entries with
                // the same text are not reached.
                for (LoginConfigCmsData.BusinessAgreement agreement : businessAgreements) {
                    if (agreement != null && TextUtils.equals(agreement.text, text)) {
                        presenter.openBusinessAgreement(agreement.text, agreement.link);
                        if (CmsConfig.getBoolean("cms_login_cancel_send_notify", true)) {
                            LoginDialog.this.cancel();
                        } else {
                            LoginDialog.this.dismiss();
                        }
                        if (agreementDialog != null) {
                            agreementDialog.dismiss();
                        }
                        break;
                    }
                }
            }
        }

        // 不修改文字样式，不加下划线
        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }

    /**
     * Marks every occurrence of key in orgText with a tap span, a Text_Black color and bold style.
     * The search resumes at the end of each match; for example, "read P and P" with key "P" gets
     * spans at [5, 6) and [11, 12). A key that does not occur adds nothing.
     */
    private void setAgreementSpan(String orgText, String key, SpannableString spannableString) {
        int fromIndex = 0;
        int index = 0;

        while (true) {
            fromIndex = orgText.indexOf(key, index);
            if (fromIndex == -1) {
                break;
            }
            index = fromIndex + key.length();
            // All three spans use the same exclusive range, so the tap target, color and weight
            // cover exactly the matched characters.
            spannableString.setSpan(new AgreementSpan(key), fromIndex, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("Text_Black")), fromIndex, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), fromIndex, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Runs callback with TRUE at once if the agreement box is ticked. Otherwise it hides the
     * keyboard and shows an AgreementDialog with the agreement line and a suffix, and hands
     * callback to both the click and cancel listeners, so the answer comes from those listeners
     * later. Callers must handle both the immediate and the deferred reply.
     */
    private void checkAgreementThen(ValueCallback<Boolean> callback) {
        if (agreementCheckBox.isChecked()) {
            callback.onReceiveValue(Boolean.TRUE);
            return;
        }

        // 弹出协议确认弹窗
        if (agreementSpannable == null) {
            // Without agreement text there is nothing to show, so the action is refused at once.
            callback.onReceiveValue(Boolean.FALSE);
            return;
        }
        // 隐藏软键盘
        if (phoneEdit != null) {
            SystemUtil.hideSoftInput(getContext(), phoneEdit);
        }
        // Works on a copy, so appending the suffix does not change agreementSpannable. The copied
        // tap spans also work inside the confirmation dialog.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(agreementSpannable);
        spannableStringBuilder.append(ResourceUtil.getString(R.string.personal_login_agreement_bottom_suffix));
        agreementDialog = new AgreementDialog(getActivity());
        agreementDialog.setTitleText(ResourceUtil.getString(R.string.menu_mobile_login_agreement_title_text));
        agreementDialog.setContent(spannableStringBuilder, TextView.BufferType.SPANNABLE, 0);
        agreementDialog.setButtons(ResourceUtil.getString(R.string.menu_mobile_login_agreement_yes_text),
                ResourceUtil.getString(R.string.menu_mobile_login_agreement_no_text));
        agreementDialog.setDialogType(6);
        // The field is replaced on each call, so AgreementSpan only dismisses the latest
        // confirmation dialog.
        agreementDialog.setOnClickListener(new DialogAgreementListener(callback));
        agreementDialog.setOnCancelListener(new CancelValueListener(callback));
        agreementDialog.show();
    }

    /**
     * Package-private static accessors that let other classes in this package read or drive
     * private state of a given dialog.
     */
    static TextView getRetrieveButton(LoginDialog dialog) {
        return dialog.retrieveIdcodeBtn;
    }

    static String getAgainText(LoginDialog dialog) {
        return dialog.againVerifCodeText;
    }

    static void showAgreementList(LoginDialog dialog) {
        dialog.showAgreementList();
    }

    /** Leaves the one-tap or hotkey login for number entry (another account or another way). */
    static void switchToPhoneLogin(LoginDialog dialog) {
        // Resets loginWay, reversing the "quark" value set in handleLoginInfo. Only the hotkey,
        // token, loading and phone views change; the code form keeps its visibility.
        dialog.loginWay = "phone";
        dialog.hotkeyContainer.setVisibility(View.GONE);
        dialog.quarkContainer.setVisibility(View.GONE);
        dialog.loadingView.setVisibility(View.GONE);
        dialog.phoneContainer.setVisibility(View.VISIBLE);
        dialog.showFindAccountEntry();
    }

    /**
     * Builds parallel name and URL arrays for AgreementDialog2, in this order: the software and
     * privacy agreements, the operator agreement when both its name and URL are known, then each
     * non-empty business agreement. Index i of names matches index i of urls.
     */
    private void showAgreementList() {
        List<String> names = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        names.add(softwareAgreementName);
        urls.add("https://terms.alicdn.com/legal-agreement/terms/b_end_product_protocol/20230516173016165/20230516173016165.html?uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2");
        names.add(privacyAgreementName);
        urls.add("https://terms.alicdn.com/legal-agreement/terms/privacy_policy_full/20251218102539837/20251218102539837.html?uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2");
        if (!TextUtils.isEmpty(operatorAgreementName) && !TextUtils.isEmpty(operatorAgreementUrl)) {
            names.add(operatorAgreementName);
            // The operator URL always gets the extra parameter, joined with "&" if it already has
            // a query and "?" otherwise. For example, "page?a=1" becomes
            // "page?a=1&uc_biz_str=...".
            urls.add(operatorAgreementUrl + (operatorAgreementUrl.contains("?") ? "&" : "?") + "uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2");
        }
        for (LoginConfigCmsData.BusinessAgreement agreement : businessAgreements) {
            if (agreement != null && !TextUtils.isEmpty(agreement.text)) {
                names.add(agreement.text);
                String url = agreement.link;
                // A business link that already carries the parameter is used as given. Any other
                // link gets the parameter appended with "?" or "&" in the same way.
                if (!url.contains("uc_biz_str")) {
                    url += (url.contains("?") ? "&" : "?") + "uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2";
                }
                urls.add(url);
            }
        }
        AgreementDialog2 dialog = new AgreementDialog2(getContext(), names.toArray(new String[0]), urls.toArray(new String[0]));
        dialog.show();
    }

    /**
     * Restyles every view for the current theme, keeping state-dependent looks. The get-code
     * button keeps its enabled or faded look, the retry button stays faded, and the unchecked
     * checkbox background is set only while the box is unticked. Night mode then overrides the
     * panel, title, phone and edit colors, and the background corners follow the same position
     * code as the window.
     */
    @Override
    public void onThemeChange() {
        super.onThemeChange();

        int corner = (int) ResourceUtil.getDimension(R.dimen.icon_login_third_part_radius);
        int alphaPurplebule = ResourceUtil.getColorWithAlpha("default_purpleblue", 0.5f);

        // Reads the current enabled state so a theme change does not make a disabled button look
        // active.
        boolean codeEnabled = getIdcodeBtn.isEnabled();
        getIdcodeBtn.setBackground(new RoundRectDrawable(corner, codeEnabled ? ResourceUtil.getColor("default_purpleblue") : alphaPurplebule));
        getIdcodeBtn.setTextColor(codeEnabled ? ResourceUtil.getColor("White_Constant") : ResourceUtil.getColorWithAlpha("White_Constant", 0.5f));

        retrieveIdcodeBtn.setBackground(new RoundRectDrawable(corner, alphaPurplebule));
        retrieveIdcodeBtn.setTextColor(ResourceUtil.getColor("White_Constant"));

        hotkeyBtn.setBackground(new RoundRectDrawable(corner, ResourceUtil.getColor("default_purpleblue")));
        hotkeyBtn.setTextColor(ResourceUtil.getColor("White_Constant"));

        phoneNumberText.setTextColor(ResourceUtil.getColor("Default_Black100"));
        editBtn.setImageDrawable(ResourceUtil.getDrawable("personal_login_edit.png"));
        int ra = DimenUtil.dp(12);

        hotkeyPhoneLayout.setBackground(ResourceUtil.createCornerDrawable(ra, ra, ra, ra, ResourceUtil.getColor("OnPage_Bg_Grey2")));
        int panelGrey = ResourceUtil.getColor("Panel_Bg_Grey");

        phoneEdit.setMetTextColor(ResourceUtil.getColor("Default_Black100"));
        phoneEdit.setMetHintTextColor(ResourceUtil.getColor("Default_Grey50"));
        phoneEdit.setPrimaryColor(ResourceUtil.getColor("bookmark_edittext_primary_color"));
        phoneEdit.setBaseColor(ResourceUtil.getColor("bookmark_edittext_base_color"));
        phoneEdit.setBackground(new RoundRectDrawable(corner, panelGrey));

        idcodeEdit.setMetTextColor(ResourceUtil.getColor("default_maintext_gray"));
        idcodeEdit.setMetHintTextColor(ResourceUtil.getColor("bookmark_edittext_text_hint_color"));
        idcodeEdit.setPrimaryColor(ResourceUtil.getColor("bookmark_edittext_primary_color"));
        idcodeEdit.setBaseColor(ResourceUtil.getColor("bookmark_edittext_base_color"));
        idcodeEdit.setBackground(new RoundRectDrawable(corner, panelGrey));

        line.setBackgroundColor(ResourceUtil.getColor("Line"));
        line2.setBackgroundColor(ResourceUtil.getColor("Line"));

        int sendTipCorner = (int) ResourceUtil.getDimension(R.dimen.personal_send_tip_radius);
        int sendTipBackground = ResourceUtil.getColor("default_background_white");

        sendTipText.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        sendTipText.setBackground(new RoundRectDrawable(sendTipCorner, sendTipBackground));
        noRetrieveBtn.setTextColor(ResourceUtil.getColor("Icon_Blue"));

        // Clears the default check mark; the box is drawn through its background drawable instead.
        agreementCheckBox.setButtonDrawable(null);
        Drawable nonChooseDrawable = ResourceUtil.getDrawable("personal_agreement_checkbox_off.png");
        // In night mode the unchecked drawable is passed through ThemeDrawableHelper before use.
        if (night) {
            ThemeDrawableHelper.transform(nonChooseDrawable, 2);
        }
        if (!agreementCheckBox.isChecked()) {
            agreementCheckBox.setBackgroundDrawable(nonChooseDrawable);
        }
        agreementText.setTextColor(ResourceUtil.getColor("Text_Black"));

        int dialogCorner = (int) ResourceUtil.getDimension(R.dimen.mainmenu_bg_radius);
        int dialogBackground = ResourceUtil.getColor("default_panel_white");
        if (night) {
            // Night mode uses a semi-transparent dark panel, as the existing note says, with white
            // title and phone text.
            dialogBackground = Color.parseColor("#80222222"); // 半透明背景
            getTitle().setTextColor(Color.WHITE);
            phoneNumberText.setTextColor(Color.WHITE);
            editBtn.setImageDrawable(ResourceUtil.getDrawable("personal_login_edit_white.png"));
        }
        ShapeDrawable dialogBg;
        dialogBg = ResourceUtil.createCornerDrawable(dialogCorner, dialogCorner, 0, 0, dialogBackground);
        // Side-docked dialogs round different corners than the bottom sheet, following the same
        // "3" and "4" codes that set gravity in the constructor.
        switch (position) {
            case "3"://左弹
                dialogBg = ResourceUtil.createCornerDrawable(0, dialogCorner, dialogCorner, 0, dialogBackground);
                break;
            case "4"://右弹
                dialogBg = ResourceUtil.createCornerDrawable(dialogCorner, 0, 0, dialogCorner, dialogBackground);
                break;
            default:
                break;
        }
        mRoot.setBackgroundDrawable(dialogBg);
        quarkLoginBtn.setBackground(new RoundRectDrawable(corner, ResourceUtil.getColor("default_purpleblue")));
        quarkLoginBtn.setTextColor(ResourceUtil.getColor("White_Constant"));
        int quarkCorner = DimenUtil.dp(12);
        quarkContent.setBackground(ResourceUtil.createCornerDrawable(quarkCorner, quarkCorner, quarkCorner, quarkCorner,
                ResourceUtil.getColor("Button_Grey")));
        nickNameText.setTextColor(ResourceUtil.getColor("Text_Black"));
        quarkTipText.setTextColor(ResourceUtil.getColor("Icon_Grey"));
        // The avatar filter strength depends only on whether the dark theme is active, not on the
        // night flag.
        avatarImage.setColorFilter(colorfilter.ConfigHelper.buildColorFilter(ResourceUtil.isDarkTheme() ? 0.0f : 0.1f));
    }

    /**
     * Portrait wraps the content height; landscape fills the height.
     */
    @Override
    protected int getDialogHeight() {
        return DeviceInfoHolder.instance.isScreenPortrait((Activity) mContext) ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Portrait fills the width; landscape uses 335 dp. The constructor relies on that fixed value
     * to size provider items in landscape.
     */
    @Override
    protected int getDialogWidth() {
        return DeviceInfoHolder.instance.isScreenPortrait((Activity) mContext) ? ViewGroup.LayoutParams.MATCH_PARENT : DimenUtil.dp(335);
    }

    /**
     * Shows at most the first two default types, then an "other" button when more than two exist.
     * For example, five defaults give two provider buttons and one "other" button, and the rest
     * appear only when "other" is tapped.
     */
    private void addDefaultThirdPartyButtons() {
        for (int loop = 0; loop < Math.min(defaultLoginTypes.length, 2); ++loop) {
            addThirdPartyButton(defaultLoginTypes[loop], -1, 0, 0);
        }

        if (defaultLoginTypes.length > 2) {
            addThirdPartyButton(LOGIN_TYPE_OTHER, -1, 0, 0);
        }
    }

    /**
     * These getters return null until the matching button has been built, and the latest icon
     * after a rebuild.
     */
    @Override
    public View getWeixinBtn() {
        return wechatBtn;
    }

    @Override
    public View getQQBtn() {
        return qqBtn;
    }

    @Override
    public View getWeiboBtn() {
        return weiboBtn;
    }

    @Override
    public View getTaoBaoBtn() {
        return taobaoBtn;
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
    public View getRetrieveIdcodeBtn() {
        return retrieveIdcodeBtn;
    }

    /**
     * Casts to LoginViewCallback, so a presenter of any other type throws ClassCastException.
     * Input handlers stay inactive until this runs.
     */
    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = (LoginViewCallback) presenter;
    }
}
