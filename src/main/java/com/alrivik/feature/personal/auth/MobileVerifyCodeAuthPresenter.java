/*
 * Drives an SMS-code verification screen: it requests codes, authenticates with a mobile number
 * and code, binds a mobile number from a token, and opens the privacy-policy and user-agreement
 * pages through LOAD_URL messages. bindView has to come before bindMobile and before a sent-code
 * notice can reach the view, since both check the weakly held view. bindMobile has no callback, so
 * a binding result reaches the user only through toasts and stats.
 */
package com.alrivik.feature.personal.auth;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.trafficmonitor.util.NetworkUtil;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.account.SmsMobileAuthTask;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import util.StringUtils2;
import messaging.MessageBus;

public class MobileVerifyCodeAuthPresenter implements MobileVerifyCodeAuthPresenterContract {
   private AccountDefine accountDefine;
   /**
    * Weak so a closed view is not kept alive; it is read through get() every time it is used.
    */
   private WeakReference<MobileVerifyCodeAuthView> viewRef;

   public MobileVerifyCodeAuthPresenter(final AccountDefine accountDefine) {
      this.accountDefine = accountDefine;
   }

   @Override
   public void authBySmsCode(final String mobile, final String smsCode, final ValueCallback<HashMap<String, Object>> callback) {
      // Empty mobile or code makes this a no-op, and the callback is not called.
      if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(smsCode)) {
         AccountManager manager = AccountManager.getInstance();
         // Passes the task's result on and absorbs a null caller callback, so the task always gets
         // a non-null callback.
         ValueCallback<HashMap<String, Object>> resultCallback = new ValueCallback<HashMap<String, Object>>() {
            @Override
            public void onReceiveValue(final HashMap<String, Object> result) {
               if (callback != null) {
                  callback.onReceiveValue(result);
               }
            }
         };
         ULog.i("AccountManager", "goto mobileAuthBySmsCode");
         ThreadManager.execute(new SmsMobileAuthTask(manager, mobile, smsCode, resultCallback));
      }
   }

   @Override
   public void bindMobile(final String s) {
      ULog.i("MobileVerifyCodeAuthPresenter", "now goto onClickMobileBind");
      // Without a live view or with an empty token, binding is skipped without any toast or stat.
      if (this.viewRef == null || this.viewRef.get() == null || TextUtils.isEmpty(s)) {
         return;
      }
      // Offline, binding fails at once with a toast and fail stats whose reason is network_error;
      // with a network the outcome arrives in the lambda.
      if (NetworkUtil.isNetworkAvailable()) {
         AccountManager.getInstance().bindMobileWithSecurityToken(s, response -> {
            final StringBuilder builder = new StringBuilder("onClickMobileBind callBackResult: ");
            builder.append(response);
            ULog.i("MobileVerifyCodeAuthPresenter", builder.toString());
            // Success sends bindingResultStat with succeed and the bind success stat; failure
            // shows a retry toast and sends fail stats with the response code as the reason.
            if (response.isSuccess()) {
               StatAgent.trackEventWithId(19999, IdentityStatDefine.bindingResultStat, buildStatParams("succeed"));
               StatAgent.trackEventWithId(19999, AuthStatDefine.bindSuccessStat, buildStatParams(null));
            } else {
               ToastManager.getInstance().showToast(R.string.mobile_binding_fail_and_retry, 0);
               StatAgent.trackEventWithId(19999, IdentityStatDefine.bindingResultStat, buildStatParams("fail"));
               StatAgent.trackEventWithId(19999, AuthStatDefine.bindFailStat, AuthStatDefine.buildErrorParams(accountDefine, String.valueOf(response.getCode()), null));
            }
         });
      } else {
         ToastManager.getInstance().showToast(R.string.text_ai_live_chat_call_disconnect, 0);
         StatAgent.trackEventWithId(19999, IdentityStatDefine.bindingResultStat, this.buildStatParams("fail"));
         StatAgent.trackEventWithId(19999, AuthStatDefine.bindFailStat, AuthStatDefine.buildErrorParams(this.accountDefine, "network_error", null));
      }
   }

   /**
    * Opens the fixed privacy-policy page by posting LOAD_URL with the address in tabId and the
    * default load source.
    */
   @Override
   public void openPrivacyPolicy() {
      String str = "https://terms.alicdn.com/legal-agreement/terms/privacy_policy_full/20251218102539837/20251218102539837.html?uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
      final WebWindowParams webWindowParams = new WebWindowParams();
      webWindowParams.tabId = str;
      webWindowParams.loadFromWhere = WebWindowParams.LOAD_FROM_DEFAULT;
      MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
   }

   @Override
   public void openUserAgreement() {
      final WebWindowParams webWindowParams = new WebWindowParams();
      webWindowParams.tabId = "https://terms.alicdn.com/legal-agreement/terms/b_end_product_protocol/20230516173016165/20230516173016165.html?uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom|C%3Atitlebar_hover_2";
      webWindowParams.loadFromWhere = WebWindowParams.LOAD_FROM_DEFAULT;
      MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
   }

   @Override
   public void sendSmsCode(final String phoneNumber) {
      // An invalid number only shows a toast and sends no request.
      if (StringUtils2.isValidPhone(phoneNumber)) {
         AccountManager.getInstance().sendSmsCodeForAuthMobile(phoneNumber, new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(final Boolean success) {
               if (success) {
                  // The view is checked before posting, then read once into a local inside the
                  // task, since it may be collected in between.
                  if (viewRef != null && viewRef.get() != null) {
                     ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                        @Override
                        public void run() {
                           final MobileVerifyCodeAuthView view = viewRef.get();
                           if (view != null) {
                              view.onSmsCodeSent(phoneNumber);
                           }
                        }
                     });
                  }
               } else {
                  ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_sync_get_phone_code_error), 0);
               }
            }
         });
      } else {
         ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_fail_phone_error), 0);
      }
   }

   /**
    * Keeps the view weakly and registers this presenter on it.
    */
   public void bindView(final MobileVerifyCodeAuthView object) {
      this.viewRef = new WeakReference<MobileVerifyCodeAuthView>(object);
      object.setPresenter(this);
   }

   /**
    * Returns an empty map when there is no AccountDefine or no extra; otherwise it holds
    * loginentry and result_type, which is null when s is null.
    */
   public Map<String, String> buildStatParams(final String s) {
      final HashMap obj = new HashMap();
      if (this.accountDefine != null && this.accountDefine.getExtra() != null) {
         obj.put("loginentry", this.accountDefine.getExtra().value);
         obj.put("result_type", s);
      }
      return (Map<String, String>) obj;
   }
}
