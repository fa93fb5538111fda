/*
 * Shows the login panel at the top of the main menu. It offers either a one-tap phone login or an
 * "other login" entry, plus WeChat and QQ buttons. setPresenter starts phone authentication, and
 * its callback fills in the phone number, the carrier subtitle and the clickable agreement text on
 * the UI thread, then decides which layout is visible. The phone, WeChat and QQ entries first open
 * a shared agreement dialog, and only a yes answer reaches the presenter's login method. Tapping
 * an agreement link opens the matching page through the presenter, closes the dialog and hides the
 * main menu.
 */
package com.alrivik.feature.mainmenu.login;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.phone.PhoneAuthResult;
import com.alrivik.feature.personal.login.ThirdPartyLoginHelper;
import com.alrivik.feature.webwindow.WebWindowConstants;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import account.login.LoginActions;

import app.units.DisplayUtils;

import util.DimenUtil;

import messaging.MessageBus;

import locator.BaseView;
import mvp.Presenter;

import util.StringUtils2;

/**
 * Builds all views and styling in the constructor, so the panel is usable before a presenter is
 * set; clicks simply do nothing login-related until then.
 */
public class MenuTopLoginView extends FrameLayout implements BaseView, View.OnClickListener {
    private final View rootView;
    private final LinearLayout otherLoginLayout;
    private final LinearLayout mobileLoginLayout;
    private final TextView mobileLoginTitle;
    private final TextView mobileLoginSubTitle;
    private final TextView mobileLoginButton;
    private final TextView qqLoginView;
    private final TextView wechatLoginView;
    /**
     * Null until setPresenter runs; every click path and the agreement span check it before use.
     */
    private LoginActions presenter;
    /**
     * Built on the UI thread once phone authentication answers; until then the agreement dialog
     * opens without content text.
     */
    private SpannableString agreementSpannable;
    /**
     * Holds the operator agreement title wrapped in 《》, exactly as it appears in the agreement
     * text, so ClickableAgreementSpan can match it by string equality.
     */
    private String agreementName;
    private String agreementUrl;
    /**
     * Created on the first login click and reused afterwards; its listeners are replaced on each
     * show so they use the latest click's callback and stat params.
     */
    private ProDialog2 agreementDialog;
    /**
     * Used twice: to locate link ranges in the agreement text and to decide which page a tapped
     * link opens.
     */
    private final String softwareAgreementKeyword;
    private final String privacyAgreementKeyword;

    public MenuTopLoginView(@NonNull Context context) {
        super(context);
        // Because the layout is attached to this view, inflate returns this FrameLayout itself,
        // and the lookups below search the inflated children.
        rootView = LayoutInflater.from(context).inflate(R.layout.personal_login_float_menu, this);
        otherLoginLayout = rootView.findViewById(R.id.personal_menu_other_login_layout);
        mobileLoginLayout = rootView.findViewById(R.id.personal_menu_mobile_login_layout);
        TextView otherLoginTitle = rootView.findViewById(R.id.personal_menu_other_login_title);
        TextView otherLoginSubTitle = rootView.findViewById(R.id.personal_menu_other_login_sub_title);
        mobileLoginTitle = rootView.findViewById(R.id.personal_menu_mobile_login_title);
        mobileLoginSubTitle = rootView.findViewById(R.id.personal_menu_mobile_login_sub_title);
        mobileLoginButton = rootView.findViewById(R.id.personal_menu_mobile_login);
        qqLoginView = rootView.findViewById(R.id.personal_menu_right_login_tv);
        wechatLoginView = rootView.findViewById(R.id.personal_menu_left_login_tv);

        // WeChat and QQ listeners are set further down, after their icons and labels.
        otherLoginLayout.setOnClickListener(this);
        mobileLoginLayout.setOnClickListener(this);
        mobileLoginButton.setOnClickListener(this);

        rootView.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(24.0F), DimenUtil.dpToPx(24.0F), 0, 0,
                ResourceUtil.getColorWithAlpha("main_menu_login_bg_color", 1)));
        otherLoginTitle.setTextColor(ResourceUtil.getColorWithAlpha("default_maintext_gray", 1f));
        otherLoginSubTitle.setTextColor(ResourceUtil.getColorWithAlpha("default_purpleblue", 1));
        mobileLoginTitle.setTextColor(ResourceUtil.getColorWithAlpha("default_maintext_gray", 1f));
        mobileLoginSubTitle.setTextColor(ResourceUtil.getColorWithAlpha("default_commentstext_gray", 1f));
        mobileLoginButton.setTextColor(ResourceUtil.getColorWithAlpha("default_maintext_white", 1f));
        qqLoginView.setTextColor(ResourceUtil.getColorWithAlpha("default_maintext_gray", 1f));
        wechatLoginView.setTextColor(ResourceUtil.getColorWithAlpha("default_maintext_gray", 1f));
        int radius = (int) ResourceUtil.getDimension(R.dimen.mainmenu_mobile_login_radius);
        RoundRectDrawable stateNormal = new RoundRectDrawable(radius,
                ResourceUtil.getColorWithAlpha("default_purpleblue", 1));
        RoundRectDrawable stateSelect = new RoundRectDrawable(radius,
                ResourceUtil.getColorWithAlpha("default_purpleblue_press", 1));
        // StateListDrawable picks the first entry whose states match, so the empty catch-all must
        // be added after the pressed entry or the pressed color would never show.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, stateSelect);
        stateListDrawable.addState(new int[]{}, stateNormal);
        mobileLoginButton.setBackground(stateListDrawable);

        Drawable drawable = ResourceUtil.getDrawable("personal_login_wechat.png");
        // setCompoundDrawables draws nothing without bounds, so each icon is given an explicit
        // 24dp square here.
        drawable.setBounds(0, 0, DisplayUtils.dpToPx(24), DisplayUtils.dpToPx(24));
        wechatLoginView.setCompoundDrawables(null, drawable, null, null);
        wechatLoginView.setText("微信登录");
        wechatLoginView.setOnClickListener(this);

        drawable = ResourceUtil.getDrawable("personal_login_qq.png");
        drawable.setBounds(0, 0, DisplayUtils.dpToPx(24), DisplayUtils.dpToPx(24));
        qqLoginView.setCompoundDrawables(null, drawable, null, null);
        qqLoginView.setText("QQ登录");
        qqLoginView.setOnClickListener(this);
        softwareAgreementKeyword = ResourceUtil.getString(R.string.license_keyword_software_agreement);
        privacyAgreementKeyword = ResourceUtil.getString(R.string.license_keyword_privacy_agreement);
    }

    /**
     * Shows the agreement dialog for a login attempt. The callback gets true on yes and false on
     * no, while cancelling by tapping outside only logs a disagree event and never calls the
     * callback, so no login follows. The params map is changed in place to add event_action before
     * each disagree stat.
     */
    private void showAgreementDialog(final ValueCallback<Boolean> callback, final Map<String, String> params) {
        if (agreementDialog == null) {
            agreementDialog = new ProDialog2(getContext(), false, false);
            // The notice is added only when the dialog is first created, so reusing the dialog
            // never adds a second copy.
            ThirdPartyLoginHelper.addAgreementNotice(getContext(), agreementDialog.getContentView());
        }
        agreementDialog.setTitleText(ResourceUtil.getString(R.string.menu_mobile_login_agreement_title_text));
        // TextUtils.isEmpty also covers null, which is the case before phone authentication has
        // answered.
        if (!TextUtils.isEmpty(agreementSpannable)) {
            agreementDialog.setContentText(agreementSpannable, TextView.BufferType.SPANNABLE, 0);
        }
        agreementDialog.setButtonTexts(ResourceUtil.getString(R.string.menu_mobile_login_agreement_yes_text), ResourceUtil.getString(R.string.menu_mobile_login_agreement_no_text));
        agreementDialog.setDialogType(6);
        // Replaced on every call so the answer goes to the callback of the click that opened the
        // dialog this time.
        agreementDialog.setOnClickListener((dialog, which, o) -> {
            if (which == ProDialog3.BUTTON_YES) {
                callback.onReceiveValue(true);
                StatAgent.clickWithParams(WebWindowConstants.AGREEMENT_AGREE, params);
            } else if (which == ProDialog3.BUTTON_NO) {
                callback.onReceiveValue(false);
                params.put("event_action", "click_disagree");
                StatAgent.clickWithParams(WebWindowConstants.AGREEMENT_DISAGREE, params);
            }
            return false;
        });
        agreementDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                params.put("event_action", "click_other_area");
                StatAgent.clickWithParams(WebWindowConstants.AGREEMENT_DISAGREE, params);
            }
        });
        agreementDialog.show();
        // Exposure is logged right after show, with the params as they are before any answer adds
        // event_action.
        StatAgent.exposeWithParams(WebWindowConstants.AGREEMENT_EXPOSE, params);
    }

    // Marks every occurrence of subText in text as a bold, clickable agreement link.
    private void applyClickSpans(String text, String subText, SpannableString spannableString) {
        // Each search resumes at the previous match's end, so matches never overlap. For text
        // "ab《x》ab" and subText "ab", the first match covers 0 to 2, the search from 2 finds 5 to
        // 7, and the search from 7 returns -1, ending the loop.
        int protocolStart = 0;
        while (text.indexOf(subText, protocolStart) != -1) {
            int protocolLength = subText.length();
            int protocolEnd;
            protocolStart = text.indexOf(subText, protocolStart);
            protocolEnd = protocolStart + protocolLength;
            // The clickable span keeps subText so that, when tapped, it can tell which agreement
            // link was hit; the color and bold spans cover the same range.
            spannableString.setSpan(new MenuTopLoginView.ClickableAgreementSpan(subText), protocolStart, protocolEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("Text_Black")), protocolStart, protocolEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), protocolStart, protocolEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            protocolStart = protocolEnd;
        }
    }

    public LoginActions getPresenter() {
        return presenter;
    }

    /**
     * Routes by view identity. The other-login entry goes straight to the presenter without the
     * agreement dialog, while the phone, WeChat and QQ entries go through it.
     */
    @Override
    public void onClick(View v) {
        if (otherLoginLayout == v) {
            if (presenter != null) {
                presenter.showPersonalLogin();
            }
            StatAgent.click(WebWindowConstants.OTHER_LOGIN_CLICK);
        } else if (mobileLoginButton == v || mobileLoginLayout == v) {
            Map<String, String> params = new HashMap<>();
            params.put("logintype", "phone");
            params.put("loginentry", "external_web");
            showAgreementDialog(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean aBoolean) {
                    // The dialog only ever passes true or false, so unboxing aBoolean here does
                    // not meet null from that source.
                    if (presenter != null && aBoolean) {
                        presenter.loginByPhone();
                    }
                }
            }, params);
            // Logged when the dialog opens, before the user answers, so this click stat never
            // carries event_action.
            StatAgent.clickWithParams(WebWindowConstants.PHONE_LOGIN_CLICK, params);
        } else if (wechatLoginView == v) {
            Map<String, String> params = new HashMap<>();
            params.put("logintype", "wechat");
            params.put("loginentry", "external_web");
            showAgreementDialog(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean aBoolean) {
                    if (aBoolean && presenter != null) {
                        presenter.loginByWechat();
                    }
                }
            }, params);
            // WeChat and QQ share one click event and are told apart by the logintype param.
            StatAgent.clickWithParams(WebWindowConstants.THIRD_PARTY_LOGIN_CLICK, params);
        } else if (qqLoginView == v) {
            Map<String, String> params = new HashMap<>();
            params.put("logintype", "qq");
            params.put("loginentry", "external_web");

            showAgreementDialog(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean aBoolean) {
                    if (aBoolean && presenter != null) {
                        presenter.loginByQq();
                    }
                }
            }, params);
            StatAgent.clickWithParams(WebWindowConstants.THIRD_PARTY_LOGIN_CLICK, params);
        }
    }

    /**
     * Casts to LoginActions, so a presenter of another type throws ClassCastException. A null
     * presenter clears the field and starts no authentication.
     */
    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = (LoginActions) presenter;
        if (this.presenter != null) {
            this.presenter.initPhoneAuth(getContext(), new ValueCallback<PhoneAuthResult>() {
                @Override
                public void onReceiveValue(PhoneAuthResult phoneAccountInfo) {
                    if (phoneAccountInfo != null) {
                        // All view and field updates are posted to the UI thread, whatever thread
                        // the authentication callback runs on.
                        ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                            String phoneNumber = phoneAccountInfo.getPhoneNumber();
                            String operatorType = phoneAccountInfo.getOperatorType();
                            mobileLoginTitle.setText(phoneNumber);
                            // Maps the three operator codes to carrier names; any other code
                            // leaves the subtitle text unchanged.
                            if ("CMCC".equals(operatorType)) {
                                mobileLoginSubTitle.setText(String.format(ResourceUtil.getString(R.string.personal_page_login_authentication), "中国移动"));
                            } else if ("CUCC".equals(operatorType)) {
                                mobileLoginSubTitle.setText(String.format(ResourceUtil.getString(R.string.personal_page_login_authentication), "中国联通"));
                            } else if ("CTCC".equals(operatorType)) {
                                mobileLoginSubTitle.setText(String.format(ResourceUtil.getString(R.string.personal_page_login_authentication), "中国电信"));
                            }
                            // Wrapping in 《》 makes this string match the title inside the built
                            // text, so the third applyClickSpans call below finds it.
                            agreementName = "《" + phoneAccountInfo.getAgreementName() + "》";
                            agreementUrl = phoneAccountInfo.getAgreementUrl();
                            // The text is prefix, operator agreement title, then suffix; the
                            // software and privacy keywords are expected in these resource
                            // strings, and each keyword found becomes a link.
                            String mobileLoginText = ResourceUtil.getString(R.string.menu_mobile_login_agreement_text) + agreementName + ResourceUtil.getString(R.string.personal_login_agreement_bottom_suffix);
                            agreementSpannable = new SpannableString(mobileLoginText);
                            applyClickSpans(mobileLoginText, softwareAgreementKeyword, agreementSpannable);
                            applyClickSpans(mobileLoginText, privacyAgreementKeyword, agreementSpannable);
                            applyClickSpans(mobileLoginText, agreementName, agreementSpannable);

                            // A successful result shows the phone-login layout and hides the
                            // other-login entry.
                            mobileLoginButton.setVisibility(View.VISIBLE);
                            mobileLoginLayout.setVisibility(View.VISIBLE);
                            otherLoginLayout.setVisibility(View.GONE);
                        });
                        // Exposure is logged straight away on the callback's thread, possibly
                        // before the posted UI update has run.
                        StatAgent.expose(WebWindowConstants.PHONE_LOGIN_EXPOSE);
                        StatAgent.expose(WebWindowConstants.AGREEMENT_EXPOSE);
                    } else {
                        ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                            // Without a phone result the text has no operator agreement, so only
                            // the software and privacy keywords become links.
                            String otherLoginText = ResourceUtil.getString(R.string.menu_mobile_login_agreement_text) + ResourceUtil.getString(R.string.personal_login_agreement_bottom_suffix);
                            agreementSpannable = new SpannableString(otherLoginText);
                            applyClickSpans(otherLoginText, softwareAgreementKeyword, agreementSpannable);
                            applyClickSpans(otherLoginText, privacyAgreementKeyword, agreementSpannable);

                            // The fallback is the reverse of the success case: the phone views are
                            // hidden and the other-login entry is shown.
                            mobileLoginButton.setVisibility(View.GONE);
                            mobileLoginLayout.setVisibility(View.GONE);
                            otherLoginLayout.setVisibility(View.VISIBLE);
                        });
                        StatAgent.expose(WebWindowConstants.OTHER_LOGIN_EXPOSE);
                    }
                }
            });
        }
    }

    /**
     * One instance is created per matched range, each remembering the exact text it covers.
     */
    private class ClickableAgreementSpan extends ClickableSpan {
        private final String agreementText;

        public ClickableAgreementSpan(String text) {
            this.agreementText = text;
        }

        @Override
        public void onClick(View view) {
            // With no presenter the tap does nothing at all, and the dialog and menu stay open.
            if (presenter == null) {
                return;
            }
            // The stored text is compared with each keyword in turn; the first equal one decides
            // whether the user agreement, the privacy policy or the operator agreement URL is
            // opened.
            if (StringUtils2.isEqual(softwareAgreementKeyword, agreementText)) {
                presenter.showUserAgreement();
            } else if (StringUtils2.isEqual(privacyAgreementKeyword, agreementText)) {
                presenter.showPrivacyPolicy();
            } else if (StringUtils2.isEqual(agreementName, agreementText)) {
                presenter.openWebPage(agreementUrl);
            }
            // Closing the dialog and hiding the menu happen for every tap once a presenter exists,
            // even if no keyword matched.
            if (agreementDialog != null) {
                agreementDialog.dismiss();
            }
            MessageBus.getInstance().sendMessage(MessageDef.HIDE_MAIN_MENU);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Does not call super, so ClickableSpan's default link color and underline are not
            // applied; the text color comes from the ForegroundColorSpan set alongside.
            ds.setFakeBoldText(true);
        }
    }
}
