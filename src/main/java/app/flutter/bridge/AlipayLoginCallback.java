/*
 * Runs the third-party login of type ILoginWays.LoginType.ALIPAY after a Boolean answer, such as
 * the one DialogClickListener delivers. When the answer is true, it sends an AccountPageConfig
 * over MessageBus without opening the account page, starts the login from the top activity and
 * records a login stat event. When the answer is false, it does nothing.
 */
package app.flutter.bridge;

import android.webkit.ValueCallback;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.alrivik.feature.personal.login.LoginStatReporter;
import com.alrivik.feature.personal.login.ThirdPartyLoginHelper;
import com.alrivik.feature.personal.mianpage.AccountPageConfig;
import com.ucweb.common.util.msg.MessageDef;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import appenv.ActivityHolder;
import messaging.MessageBus;

public final class AlipayLoginCallback implements ValueCallback {


  @Override
  public final void onReceiveValue(Object obj) {
    // Unboxing casts obj to Boolean, so a null or non-Boolean value throws instead of counting as
    // false.
    if ((Boolean) obj) {
      AccountPageConfig config = new AccountPageConfig();
      config.setReserved(false);
      AccountDefine.Style style;
      AccountDefine.CallMethod method;
      AccountDefine.LoginSource user;
      AccountDefine.BindSource bookmark;
      // The four enum values are kept in locals so the stat event at the end can rebuild an
      // AccountDefine with the same settings.
      config.setAccountDefine(new AccountDefine(style = AccountDefine.Style.DEFAULT, method = AccountDefine.CallMethod.MSG, user = AccountDefine.LoginSource.USER_CENTER, bookmark = AccountDefine.BindSource.PERSON));
      LoginSuccessHint loginSuccessHint = new LoginSuccessHint();
      // LoginSuccessHint shows the login-success toast, and it is handed to the config as its
      // confirm action instead of being run here.
      config.setOnConfirm(loginSuccessHint);
      // The config is sent before loginWithThirdParty is called, so the account settings are
      // registered before the login flow starts.
      MessageBus.getInstance().sendMessage(MessageDef.MSG_SET_ACCOUNTDEFINE_WITHOUT_OPEN_PAGE_WINDOW, 0, 0, config);
      ThirdPartyLoginHelper.loginWithThirdParty(ActivityHolder.getInstance().getTopActivity(), ILoginWays.LoginType.ALIPAY, null);
      StatEvent event = LoginStatReporter.loginEvent;
      // The event is tagged with category clouddrive, subcategory account and alipay as both
      // logintype and login. The style, callmethod and loginentry values are read from the rebuilt
      // AccountDefine.
      com.alrivik.business.stat.ut.AccountDefine define = new AccountDefine(style, method, user, bookmark);
      HashMap eventMap = new HashMap();
      eventMap.put("ev_ct", "clouddrive");
      eventMap.put("ev_sub", "account");
      eventMap.put("style", define.getStyle().name);
      eventMap.put("logintype", "alipay");
      eventMap.put("login", "alipay");
      eventMap.put("callmethod", define.getCallMethod().name);
      eventMap.put("loginentry", define.getLoginSource().value);
      StatAgent.onEvent(event, eventMap);
    }
  }
}
