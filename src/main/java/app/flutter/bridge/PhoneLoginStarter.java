/*
 * Starts a phone-token login after a Boolean answer. On true, it sends an AccountPageConfig over
 * MessageBus without opening the account page, asks AccountManager for a phone token and records a
 * login stat event. The token reply goes to a PhoneLoginCallback that holds the same params and
 * result and answers Flutter later. On false, it answers at once with success 0.
 */
package app.flutter.bridge;

import android.webkit.ValueCallback;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.personal.login.LoginStatReporter;
import com.alrivik.feature.personal.mianpage.AccountPageConfig;
import com.ucweb.common.util.msg.MessageDef;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import messaging.MessageBus;

public final class PhoneLoginStarter implements ValueCallback {


  public final Map params;
  public final MethodChannel.Result result;

  public PhoneLoginStarter(Map map, MethodChannel.Result result) {
    this.params = map;
    this.result = result;
  }

  @Override
  public final void onReceiveValue(Object obj) {
    // Unboxing casts obj to Boolean, so a null value throws here.
    if ((Boolean) obj) {
      AccountPageConfig config = new AccountPageConfig();
      config.setReserved(false);
      AccountDefine.Style style;
      AccountDefine.CallMethod method;
      AccountDefine.LoginSource user;
      AccountDefine.BindSource bookmark;
      config.setAccountDefine(new AccountDefine(style = AccountDefine.Style.DEFAULT, method = AccountDefine.CallMethod.MSG, user = AccountDefine.LoginSource.USER_CENTER, bookmark = AccountDefine.BindSource.PERSON));
      // Unlike the third-party login callbacks, this config has no confirm action set.
      MessageBus.getInstance().sendMessage(MessageDef.MSG_SET_ACCOUNTDEFINE_WITHOUT_OPEN_PAGE_WINDOW, 0, 0, config);
      // On this path PhoneLoginCallback is the one that answers the channel, so nothing is replied
      // here.
      AccountManager.getInstance().getPhoneToken(new PhoneLoginCallback(params, result));
      StatEvent event = LoginStatReporter.loginEvent;
      // The event is tagged with category clouddrive, subcategory account and phone as both
      // logintype and login. The remaining fields come from the rebuilt AccountDefine.
      com.alrivik.business.stat.ut.AccountDefine define = new AccountDefine(style, method, user, bookmark);
      HashMap eventMap = new HashMap();
      eventMap.put("ev_ct", "clouddrive");
      eventMap.put("ev_sub", "account");
      eventMap.put("style", define.getStyle().name);
      eventMap.put("logintype", "phone");
      eventMap.put("login", "phone");
      eventMap.put("callmethod", define.getCallMethod().name);
      eventMap.put("loginentry", define.getLoginSource().value);
      StatAgent.onEvent(event, eventMap);
    } else {
      // Declining replies success 0 directly on the current thread, without the ThreadManager post
      // that PhoneLoginCallback uses.
      params.put("success", "0");
      result.success(params);
    }
  }
}
