/*
 * Handles the verify-code binding window: two events each open a fixed agreement page and track an
 * agreement click, one requests an SMS code for a phone number, and one posts a bind request with
 * the phone and code. Requests go out as message-bus messages carrying isCloudSync, which is fixed
 * at construction. The view is held weakly and is set by attachView, so the SMS result reaches it
 * only while it is still alive. Stats here are sent without the page-entry parameter.
 */
package com.alrivik.feature.personal.login;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import messaging.MessageBus;
import util.StringUtils2;

public class MobileVerifyCodeBindingPresenter implements LoginPageCallback {

    /**
     * Null until attachView; held weakly so the view can be collected.
     */
    private WeakReference<SmsErrorCallback> viewRef;

    /**
     * 是否期望开启云同步
     */
    private boolean isCloudSync;

    public MobileVerifyCodeBindingPresenter(boolean isCloudSync) {
        this.isCloudSync = isCloudSync;
    }

    @Override
    public void showLoading() {
        // Opens a fixed agreement page, then tracks an agreement click tagged with ev_ct
        // "clouddrive".
        WebWindowParams params = new WebWindowParams();
        params.tabId = "https://terms.alicdn.com/legal-agreement/terms/privacy_policy_full/20251218102539837/20251218102539837.html?uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
        params.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        HashMap<String,String> params2=new HashMap<>();
        params2.put("ev_ct","clouddrive");
        StatAgent.trackEvent(LoginStatReporter.agreementClickEvent,params2);
    }

    @Override
    public void hideLoading() {
        // The same as showLoading, but for the second fixed agreement page.
        WebWindowParams params = new WebWindowParams();
        params.tabId = "https://terms.alicdn.com/legal-agreement/terms/b_end_product_protocol/20230516173016165/20230516173016165.html?uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
        params.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        HashMap<String,String> params2=new HashMap<>();
        params2.put("ev_ct","clouddrive");
        StatAgent.trackEvent(LoginStatReporter.agreementClickEvent,params2);
    }
    public void attachView(SmsErrorCallback view) {
        // Replaces any earlier view; the view must be non-null because it is given this presenter
        // back.
        viewRef = new WeakReference<>(view);
        view.setPresenter(this);
    }

    /**
     *
     * @param phone  手机号
     * @param smsCode  验证码
     */
    @Override
    public void onBindSuccess(String phone, String smsCode) {
        // Starts the bind rather than reacting to one; if either value is empty, nothing is
        // tracked or posted.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(smsCode)) {
            return;
        }
        StatAgent.trackSimpleEvent(PersonalLoginStatConstants.BIND_WITH_SMS_CODE);
        // Positional payload: phone, code, then the flag as the string "true" or "false".
        List<String> params = new ArrayList<>();
        params.add(phone);
        params.add(smsCode);
        params.add(String.valueOf(isCloudSync));
        MessageBus.getInstance().postMessage(MessageDef.MSG_ASYNC_BIND_WITH_SMS_CODE, 0, 0, params);
    }

    @Override
    public void showMessage(String phone) {
        // A valid number leads to a request for an SMS code; an invalid one only shows a toast.
        if (StringUtils2.isValidPhoneNumber(phone)) {
            ValueCallback<Boolean> callback = new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(final Boolean success) {

                    if (success) {
                        if (viewRef != null && viewRef.get() != null) {
                            // Posted to the UI thread, and the reference is read again there
                            // because the view may have been collected since the check.
                            ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                                @Override
                                public void run() {
                                    SmsErrorCallback view = viewRef.get();
                                    if (view != null) {
                                        view.showSmsError(phone);
                                    }
                                }
                            });
                        }
                    } else { // 发送失败的 Toast 提示
                        // A failed send shows a toast, and the view is not called.
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_sync_get_phone_code_error), 0);
                    }
                }
            };
            StatAgent.trackSimpleEvent(PersonalLoginStatConstants.GET_SMS_CODE);
            // Positional payload: phone, result callback, then the cloud-sync flag as a Boolean.
            Object[] params = new Object[] { phone, callback, isCloudSync };
            MessageBus.getInstance().postMessage(MessageDef.MSG_ASYNC_SMS_CODE_FOR_BIND, 0, 0, params);
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_sync_phone_error), 0);
        }
    }

}
