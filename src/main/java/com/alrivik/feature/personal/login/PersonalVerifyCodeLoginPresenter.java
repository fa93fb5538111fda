package com.alrivik.feature.personal.login;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import messaging.MessageBus;
import util.StringUtils2;

/**
 * Presenter of the SMS-code login dialog: asks for a code for the number typed (the view then
 * moves on to the code step) and logs in once the code is typed, through the account
 * controller's messages, as {@link MobileVerifyCodeBindingPresenter} does for binding.
 */
public class PersonalVerifyCodeLoginPresenter implements LoginOptionsCallback {

    private static final String PRIVACY_AGREEMENT_URL = "https://terms.alicdn.com/legal-agreement/terms/privacy_policy_full/20251218102539837/20251218102539837.html?uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
    private static final String SOFTWARE_AGREEMENT_URL = "https://terms.alicdn.com/legal-agreement/terms/b_end_product_protocol/20230516173016165/20230516173016165.html?uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";

    private final WeakReference<LoginTipCallback> viewRef;
    private AccountDefine accountDefine;

    /** Held weakly; the view gets this presenter back. */
    public PersonalVerifyCodeLoginPresenter(LoginTipCallback view) {
        viewRef = new WeakReference<>(view);
        view.setPresenter(this);
    }

    public void setAccountDefine(AccountDefine accountDefine) {
        this.accountDefine = accountDefine;
    }

    /** The privacy policy page (the role showLoading has in the binding presenter). */
    @Override
    public void showLoadingView() {
        openPrivacyAgreement();
    }

    /** The software agreement page (the role hideLoading has in the binding presenter). */
    @Override
    public void hideLoadingView() {
        openSoftwareAgreement();
    }

    /**
     * The code typed for the number: logs in with it. Both values are required; otherwise nothing
     * is sent.
     */
    @Override
    public void onThirdPartyLogin(String phone, String smsCode) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(smsCode)) {
            return;
        }
        // Positional list [phoneNumber, smsCode], as the account controller reads it.
        List<Object> params = new ArrayList<>();
        params.add(phone);
        params.add(smsCode);
        MessageBus.getInstance().postMessage(MessageDef.MSG_ASYNC_SMS_CODE_LOGIN, 0, 0, params);
    }

    /**
     * Asks for an SMS code. An invalid number only shows a toast. When the code went out, the
     * view shows the code step for the number.
     */
    @Override
    public void onPhoneLogin(String phone) {
        if (!StringUtils2.isValidPhoneNumber(phone)) {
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
                            LoginTipCallback view = viewRef.get();
                            if (view != null) {
                                view.showThirdPartyTip(phone);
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
        Object[] params = new Object[]{phone, callback};
        MessageBus.getInstance().postMessage(MessageDef.MSG_ASYNC_SMS_CODE, 0, 0, params);
    }

    @Override
    public void openSoftwareAgreement() {
        loadAgreement(SOFTWARE_AGREEMENT_URL);
    }

    @Override
    public void openPrivacyAgreement() {
        loadAgreement(PRIVACY_AGREEMENT_URL);
    }

    private void loadAgreement(String url) {
        WebWindowParams params = new WebWindowParams();
        params.tabId = url;
        params.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        StatAgent.trackEventWithParams(LoginStatReporter.agreementClickEvent, LoginStatReporter.buildBaseParams(accountDefine));
    }
}
