/*
 * Drives a mobile-number authentication screen: it requests SMS codes, authenticates with a phone
 * token or an SMS code, binds a mobile number from a token, and opens pages by posting LOAD_URL
 * messages. The view is held weakly and set through bindView, which has to come first: token auth
 * and binding return early without a live view. Results reach callers through ValueCallbacks.
 * Binding outcomes are also sent as stats tagged with the login entry from the AccountDefine given
 * to the constructor.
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

import org.json.JSONObject;

import util.StringUtils2;
import messaging.MessageBus;

public class MobileAuthPresenter implements MobileAuthPresenterContract {
   private AccountDefine accountDefine;
   /**
    * Held weakly so the presenter does not keep a closed view alive; every read checks both the
    * reference and the object it points to.
    */
   private WeakReference<MobileAuthView> viewRef;

   public MobileAuthPresenter(final AccountDefine accountDefine) {
      this.accountDefine = accountDefine;
   }

   @Override
   public void authByPhoneToken(final ValueCallback<JSONObject> callback) {
      // With no bound view this returns at once and the callback is never called.
      if (this.viewRef != null && this.viewRef.get() != null) {
         AccountManager.getInstance().getPhoneToken(new ValueCallback<JSONObject>() {
            @Override
            public void onReceiveValue(final JSONObject tokenResult) {
               String phone_token = tokenResult.optString("phone_token");
               // An empty or missing phone_token (optString gives an empty string for a missing
               // key) ends the chain, and the callback is not called.
               if (!TextUtils.isEmpty(phone_token)) {
                  AccountManager.getInstance().mobileAuthForRealName(phone_token, new ValueCallback<JSONObject>() {
                     @Override
                     public void onReceiveValue(final JSONObject authResult) {
                        // Only the second call's result is passed back; the token result itself
                        // never reaches the caller.
                        if (callback != null) {
                           callback.onReceiveValue(authResult);
                        }
                     }
                  });
               }
            }
         });
      }
   }

   @Override
   public void authBySmsCode(final String mobile, final String smsCode, final ValueCallback<HashMap<String, Object>> callback) {
      // Empty mobile or code makes this a no-op; otherwise a SmsMobileAuthTask is handed to
      // ThreadManager.execute, with the callback wrapped in AuthResultCallback.
      if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(smsCode)) {
         AccountManager manager = AccountManager.getInstance();
         AuthResultCallback resultCallback = new AuthResultCallback(callback);
         ULog.i("AccountManager", "goto mobileAuthBySmsCode");
         ThreadManager.execute(new SmsMobileAuthTask(manager, mobile, smsCode, resultCallback));
      }
   }

   @Override
   public void bindMobile(final String s, final ValueCallback<Boolean> valueCallback) {
      ULog.i("MobileAuthPresenter", "now goto onClickMobileBind");
      // Without a live view or with an empty token, binding is skipped and the callback is not
      // called.
      if (this.viewRef == null || this.viewRef.get() == null || TextUtils.isEmpty(s)) {
         return;
      }
      // Offline, binding fails at once with a toast, fail stats whose reason is network error, and
      // false passed to the callback.
      if (NetworkUtil.isNetworkAvailable()) {
         AccountManager.getInstance().bindMobileWithSecurityToken(s, response -> {
            final StringBuilder builder = new StringBuilder("onClickMobileBind callBackResult: ");
            builder.append(response);
            ULog.i("MobileAuthPresenter", builder.toString());
            // Each outcome sends two stats: bindingResultStat with result_type succeed or fail,
            // then the bind success stat, or the bind fail stat with the response code as its
            // reason.
            if (response.isSuccess()) {
               StatAgent.trackEventWithId(19999, IdentityStatDefine.bindingResultStat, buildStatParams("succeed"));
               // With null, the map's result_type entry holds null.
               StatAgent.trackEventWithId(19999, AuthStatDefine.bindSuccessStat, buildStatParams(null));
               if (valueCallback != null) {
                  valueCallback.onReceiveValue(true);
               }
            } else {
               ToastManager.getInstance().showToast(R.string.mobile_binding_fail_and_retry, 0);
               StatAgent.trackEventWithId(19999, IdentityStatDefine.bindingResultStat, buildStatParams("fail"));
               StatAgent.trackEventWithId(19999, AuthStatDefine.bindFailStat, AuthStatDefine.buildErrorParams(accountDefine, String.valueOf(response.getCode()), null));
               if (valueCallback != null) {
                  valueCallback.onReceiveValue(false);
               }
            }
         });
      } else {
         ToastManager.getInstance().showToast(R.string.text_ai_live_chat_call_disconnect, 0);
         StatAgent.trackEventWithId(19999, IdentityStatDefine.bindingResultStat, this.buildStatParams("fail"));
         StatAgent.trackEventWithId(19999, AuthStatDefine.bindFailStat, AuthStatDefine.buildErrorParams(this.accountDefine, "network error", null));
         if (valueCallback != null) {
            valueCallback.onReceiveValue(false);
         }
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
   public void openTitledUrl(String s, final String s2) {
      // Empty URLs are ignored; the address loaded is built from the second argument.
      if (TextUtils.isEmpty(s2)) {
         return;
      }
      // A URL that already contains the parameter name is used as it is; otherwise the parameter
      // is appended with & when a ? is present, else with ?, so page?a=1 becomes page?a=1&… and
      // page becomes page?….
      if (!s2.contains("uc_biz_str")) {
         final StringBuilder sb = new StringBuilder();
         sb.append(s2);
         String str;
         if (s2.contains("?")) {
            str = "&";
         } else {
            str = "?";
         }
         sb.append(str);
         sb.append("uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2");
         s = sb.toString();
      } else {
         s = s2;
      }
      final WebWindowParams webWindowParams = new WebWindowParams();
      webWindowParams.tabId = s;
      webWindowParams.loadFromWhere = WebWindowParams.LOAD_FROM_DEFAULT;
      MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
   }

   @Override
   public void openUrl(final String s) {
      if (TextUtils.isEmpty(s)) {
         return;
      }
      // Unlike openTitledUrl, this appends the parameter even when the URL already contains it,
      // and picks & or ? in the same way.
      final StringBuilder sb = new StringBuilder();
      sb.append(s);
      String str;
      if (s.contains("?")) {
         str = "&";
      } else {
         str = "?";
      }
      sb.append(str);
      sb.append("uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2");
      final WebWindowParams webWindowParams = new WebWindowParams();
      webWindowParams.tabId = sb.toString();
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
      // An invalid number only shows a toast and sends no request; a valid one requests a code
      // and, on success, tells the view on the UI thread.
      if (StringUtils2.isValidPhone(phoneNumber)) {
         AccountManager.getInstance().sendSmsCodeForAuthMobile(phoneNumber, new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(final Boolean success) {
               if (success) {
                  if (viewRef != null && viewRef.get() != null) {
                     ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                        // Checked again inside the posted task because the view may be collected
                        // between the post and the run.
                        if (viewRef != null && viewRef.get() != null) {
                           ((MobileAuthView)viewRef.get()).onSmsCodeSent(phoneNumber);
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
    * Stores the view weakly and registers this presenter on it; the methods above that return
    * early without a view need this call first.
    */
   public void bindView(final MobileAuthView object) {
      this.viewRef = new WeakReference<MobileAuthView>(object);
      object.setPresenter(this);
   }

   /**
    * Returns an empty map when there is no AccountDefine or no extra; otherwise the map holds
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
