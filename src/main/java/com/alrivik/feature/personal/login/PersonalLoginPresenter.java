package com.alrivik.feature.personal.login;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import messaging.MessageBus;
import util.StringUtils2;

/**
 * Presenter of the login sheet (the login dialog, or the login window): starts the login way the
 * user picks (one-tap phone auth, SMS code, the token another app saved, third-party platforms)
 * and opens the agreement pages. SMS code requests and code logins go through the account
 * controller's messages, as {@link MobileVerifyCodeBindingPresenter} does for binding.
 */
public class PersonalLoginPresenter implements LoginViewCallback {

    private static final String PRIVACY_AGREEMENT_URL = "https://terms.alicdn.com/legal-agreement/terms/privacy_policy_full/20251218102539837/20251218102539837.html?uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
    private static final String SOFTWARE_AGREEMENT_URL = "https://terms.alicdn.com/legal-agreement/terms/b_end_product_protocol/20230516173016165/20230516173016165.html?uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";

    private final WeakReference<ThirdPartyLoginView> viewRef;
    private AccountDefine accountDefine;
    private boolean agreementChecked;

    /** Held weakly; the view gets this presenter back. */
    public PersonalLoginPresenter(ThirdPartyLoginView view) {
        viewRef = new WeakReference<>(view);
        view.setPresenter(this);
    }

    public void setAccountDefine(AccountDefine accountDefine) {
        this.accountDefine = accountDefine;
    }

    @Override
    public void setAgreementChecked(boolean checked) {
        agreementChecked = checked;
    }

    /** The one-tap login sheet is on screen. */
    @Override
    public void showLoginPage() {
        StatAgent.trackEventWithParams(LoginStatReporter.loginPopupDisplayEvent, LoginStatReporter.buildBaseParams(accountDefine));
    }

    @Override
    public void openSoftwareAgreement() {
        loadAgreement(SOFTWARE_AGREEMENT_URL);
    }

    @Override
    public void openPrivacyAgreement() {
        loadAgreement(PRIVACY_AGREEMENT_URL);
    }

    @Override
    public void openOperatorAgreement(String url) {
        loadAgreement(url);
    }

    @Override
    public void openBusinessAgreement(String name, String url) {
        loadAgreement(url);
    }

    /**
     * Asks for an SMS code. An invalid number only shows a toast. When the code went out, the
     * view moves on to the code step for the number.
     */
    @Override
    public void requestVerifyCode(String phoneNumber) {
        if (!StringUtils2.isValidPhoneNumber(phoneNumber)) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_sync_phone_error), 0);
            return;
        }
        ValueCallback<Boolean> callback = new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean success) {
                if (Boolean.TRUE.equals(success)) {
                    ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                        @Override
                        public void run() {
                            ThirdPartyLoginView view = viewRef.get();
                            if (view != null) {
                                view.onVerifyCodeSent(phoneNumber);
                            }
                        }
                    });
                } else {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_sync_get_phone_code_error), 0);
                }
            }
        };
        StatAgent.trackEventWithParams(LoginStatReporter.getCodeLoginEvent, LoginStatReporter.buildBaseParams(accountDefine));
        // Object[] of {phoneNumber, ValueCallback}, as the account controller reads it.
        Object[] params = new Object[]{phoneNumber, callback};
        MessageBus.getInstance().postMessage(MessageDef.MSG_ASYNC_SMS_CODE, 0, 0, params);
    }

    /** Both values are required; otherwise nothing is sent. */
    @Override
    public void loginWithVerifyCode(String phoneNumber, String verifyCode) {
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(verifyCode)) {
            return;
        }
        // Positional list [phoneNumber, smsCode], as the account controller reads it.
        List<Object> params = new ArrayList<>();
        params.add(phoneNumber);
        params.add(verifyCode);
        MessageBus.getInstance().postMessage(MessageDef.MSG_ASYNC_SMS_CODE_LOGIN, 0, 0, params);
    }

    /** Opens the SMS-code login dialog; args is the [String, boolean] list that message reads. */
    @Override
    public void editPhoneNumber(List<Object> args) {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_VERIFY_CODE_LOGIN_WINDOW, 0, 0, args);
    }

    /**
     * Asks the operator for a phone token and logs in with it. The callback hears false when no
     * token could be had.
     */
    @Override
    public void loginWithPhoneAuth(ValueCallback<Boolean> callback) {
        AccountManager.getInstance().getPhoneToken(new ValueCallback<JSONObject>() {
            @Override
            public void onReceiveValue(JSONObject value) {
                String token = value != null && "success".equals(value.optString("result")) ? value.optString("phone_token") : "";
                if (TextUtils.isEmpty(token)) {
                    if (callback != null) {
                        callback.onReceiveValue(Boolean.FALSE);
                    }
                    return;
                }
                AccountManager.getInstance().loginWithMobileAuthWithCallback(token, callback);
            }
        });
    }

    @Override
    public void loginWithQuarkToken(String appToken, String loginFrom, ValueCallback<Boolean> callback) {
        AccountManager.getInstance().loginWithAppToken(appToken, loginFrom, callback);
    }

    @Override
    public void loginWithWeibo() {
        loginWithThirdParty(ILoginWays.LoginType.WEIBO);
    }

    @Override
    public void loginWithQQ() {
        loginWithThirdParty(ILoginWays.LoginType.QQ);
    }

    @Override
    public void loginWithWechat() {
        loginWithThirdParty(ILoginWays.LoginType.WECHAT);
    }

    @Override
    public void loginWithTaobao() {
        loginWithThirdParty(ILoginWays.LoginType.TAOBAO);
    }

    @Override
    public void loginWithDingTalk() {
        loginWithThirdParty(ILoginWays.LoginType.DINGTALK);
    }

    @Override
    public void loginWithAlipay() {
        loginWithThirdParty(ILoginWays.LoginType.ALIPAY);
    }

    /** Needs a live view for its activity; without one nothing starts. */
    private void loginWithThirdParty(ILoginWays.LoginType loginType) {
        ThirdPartyLoginView view = viewRef.get();
        Activity activity = view != null ? view.getActivity() : null;
        if (activity == null) {
            return;
        }
        ThirdPartyLoginHelper.loginWithThirdParty(activity, loginType, null);
    }

    private void loadAgreement(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebWindowParams params = new WebWindowParams();
        params.tabId = url;
        params.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        StatAgent.trackEventWithParams(LoginStatReporter.agreementClickEvent, LoginStatReporter.buildBaseParams(accountDefine));
    }
}
