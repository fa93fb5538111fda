/*
 * Turns login and binding events from a view into actions: it opens web pages in a browser window,
 * asks for SMS codes, binds a phone number with a code, and binds or logs in with a phone token.
 * Each request is sent as a message on the app's message bus, except the phone-token step, which
 * calls the account manager directly. The view is held only through a weak reference set by
 * attachView, so the SMS callback and the phone-token flow skip the view once it is gone, and
 * refreshCaptcha does nothing before attachView. accountDefine supplies the page-entry stat value,
 * isCloudSync travels with every SMS and bind request, and loginCallback chooses between binding
 * and logging in.
 */
package com.alrivik.feature.personal.login;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.base.account.service.account.login.AccountLoginResult;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import messaging.MessageBus;
import org.json.JSONObject;
import util.StringUtils2;

public class MobileBindingPresenter implements PersonalLoginCallback {

    /**
     * Null until attachView runs; a weak reference so the presenter does not keep the view alive.
     */
    private WeakReference<LoginErrorCallback> viewRef;

    /**
     * 用于上报的账号登录信息，可能为 null
     */
    private AccountDefine accountDefine;

    /**
     * 账号登录回调，可能为 null
     */
    private AccountLoginResult loginCallback;

    /**
     * 是否期望开启云同步
     */
    private boolean isCloudSync;


    public MobileBindingPresenter(AccountDefine accountDefine, AccountLoginResult callback, boolean isCloudSync) {
        this.accountDefine = accountDefine;
        this.loginCallback = callback;
        this.isCloudSync = isCloudSync;
    }

    /**
     * Builds a new map on each call; it stays empty when there is no accountDefine or no bind
     * source, so the tracked event then has no "pageentry" key.
     */
    private Map<String, String> buildStatParams() {
        Map<String, String> params = new HashMap<>();
        if (accountDefine != null && accountDefine.getBindSource() != null) {
            params.put("pageentry", accountDefine.getBindSource().value);
        }
        return params;
    }

    @Override
    public void showLoginError(String title, String url) {
        // A null or empty url opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebWindowParams params = new WebWindowParams();
        // Adds the fixed uc_biz_str parameter only when the url does not already contain one,
        // joining with "&" if a query exists: "a?x=1" becomes "a?x=1&uc_biz_str=...", and "a"
        // becomes "a?uc_biz_str=...".
        params.tabId = !url.contains("uc_biz_str") ? url + (url.contains("?") ? "&" : "?") + "uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2" : url;
        params.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }
    @Override
    public void showCodeLoginPage() {
        // The payload is isCloudSync, so the verify-code window gets the same cloud-sync choice.
        MessageBus.getInstance().postMessage(MessageDef.MSG_SHOW_VERIFY_CODE_BIND_WINDOW,0,0, isCloudSync);
    }

    @Override
    public void onLoginStart() {
        // Opens a fixed agreement page in a web window; the login-start event triggers nothing
        // else here.
        WebWindowParams params = new WebWindowParams();
        params.tabId = "https://terms.alicdn.com/legal-agreement/terms/privacy_policy_full/20251218102539837/20251218102539837.html?uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
        params.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }

    @Override
    public void dismissLoading() {
        // Opens a second fixed agreement page in the same way as onLoginStart.
        WebWindowParams params = new WebWindowParams();
        params.tabId = "https://terms.alicdn.com/legal-agreement/terms/b_end_product_protocol/20230516173016165/20230516173016165.html?uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
        params.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }


    @Override
    public void showBindDialog(String phoneNumber, String smsCode) {
        // Both values must be non-empty; otherwise nothing is tracked or posted.
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(smsCode)) {
            return;
        }
        StatAgent.trackEvent(PersonalLoginStatConstants.BIND_WITH_SMS_CODE, buildStatParams());
        // The payload is positional: phone, code, then the flag as the string "true" or "false".
        List<String> params = new ArrayList<>();
        params.add(phoneNumber);
        params.add(smsCode);
        params.add(String.valueOf(isCloudSync));
        MessageBus.getInstance().postMessage(MessageDef.MSG_ASYNC_BIND_WITH_SMS_CODE, 0, 0, params);
    }

    @Override
    public void requestSmsCode(String phoneNumber) {

        // An invalid number only shows a toast, with no stat and no request.
        if (StringUtils2.isValidPhoneNumber(phoneNumber)) {
            ValueCallback<Boolean> callback = new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(final Boolean success) {
                    // success is the outcome of the SMS send reported by whoever handles the
                    // message.
                    if (success) {
                        if (viewRef != null && viewRef.get() != null) {
                            // The view call is posted to the UI thread, and the reference is read
                            // again there because the view can be collected in between.
                            ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                                @Override
                                public void run() {
                                    LoginErrorCallback view = viewRef.get();
                                    if (view != null) {
                                        view.showErrorMessage(phoneNumber);
                                    }
                                }
                            });
                        }
                    } else { // 发送失败的 Toast 提示
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_sync_get_phone_code_error), 0);
                    }
                }
            };
            StatAgent.trackEvent(PersonalLoginStatConstants.GET_SMS_CODE, buildStatParams());
            // The payload is positional: phone, result callback, then the cloud-sync flag as a
            // Boolean.
            Object[] params = new Object[] { phoneNumber, callback, isCloudSync };
            MessageBus.getInstance().postMessage(MessageDef.MSG_ASYNC_SMS_CODE_FOR_BIND, 0, 0, params);
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_sync_phone_error), 0);
        }
    }

    @Override
    public void showAgreementError(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebWindowParams params = new WebWindowParams();
        // Unlike showLoginError, the parameter is always appended, even when the url already
        // carries one.
        params.tabId = url + (url.contains("?") ? "&" : "?") + "uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2";
        params.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }

    /**
     * The binding dialog is ready (its login SDK has been set up): its exposure is tracked.
     */
    public void onMobileBindingDialogShow() {
        StatAgent.statExposure(PersonalLoginStatConstants.BIND_MOBILE_DIALOG_EVENT, buildStatParams());
    }

    public void attachView(LoginErrorCallback view) {
        // Replaces any earlier view; the view must be non-null because it is given this presenter
        // back.
        viewRef = new WeakReference<>(view);
        view.setPresenter(this);
    }
    @Override
    public void refreshCaptcha() {
        // With no view attached, or the view collected, no stat is tracked and no token is
        // requested.
        if (viewRef == null || viewRef.get() == null) {
            return;
        }
        StatAgent.trackEvent(PersonalLoginStatConstants.ONE_KEY_BIND, buildStatParams());
        AccountManager.getInstance().getPhoneToken(new ValueCallback<JSONObject>() {
            @Override
            public void onReceiveValue(JSONObject jsonObject) {
                // optString gives "" when the key is missing, so a response without a token ends
                // the flow silently.
                String phoneToken = jsonObject.optString("phone_token");
                if (!TextUtils.isEmpty(phoneToken)) {
                    // Without a login callback the number is bound with the token; with one, the
                    // token is used to log in. Both calls are handed to ThreadManager.execute
                    // instead of running inside this callback.
                    if (loginCallback == null || loginCallback.getCallback() == null) {
                        AccountManager manager = AccountManager.getInstance();
                        ThreadManager.execute(() -> AccountManager.bindMobileByMobileAuth(manager, phoneToken, false));
                    } else {
                        AccountManager manager = AccountManager.getInstance();
                        ThreadManager.execute(() -> AccountManager.loginWithThirdPartyToken(manager, phoneToken));
                    }
                }
            }
        });
    }
}
