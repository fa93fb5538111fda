/*
 * Serves the account-related calls that web pages make through the JS bridge. execute compares the
 * type string against a fixed set of names and runs one branch. That branch reads its parameters
 * from the JSON argument, then answers directly, opens a login or binding window through
 * MessageManager, or asks AccountManager or PhoneAuthHelper for data. Branches that finish at once
 * leave a JSApiResult in crs, which the tail of execute hands to the callback; asynchronous
 * branches keep crs null and answer from their own listeners. The package-private static helpers
 * near the end give code outside the instance access to the private activity lookup, the error
 * builder and the loginListener field, whose register and unregister calls must be paired.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.uc.base.account.service.account.login.AccountLoginResult;
import com.uc.base.account.service.account.login.LoginResultParser;
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JSApiResult.JsResultStatus;
import com.uc.base.jssdk.JsSdkBridge;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import com.alrivik.business.stat.StatUtils;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.business.stat.ut.AccountDefine.AccountExtra;
import com.alrivik.business.stat.ut.AccountDefine.BindSource;
import com.alrivik.business.stat.ut.AccountDefine.CallMethod;
import com.alrivik.business.stat.ut.AccountDefine.LoginChannel;
import com.alrivik.business.stat.ut.AccountDefine.Style;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.account.AccountStateJson;
import com.alrivik.feature.account.CheckSameAccountTask;
import com.alrivik.feature.account.alipay.AlipayAuthCallback;
import com.alrivik.feature.account.alipay.LoginAliPayHelper;
import com.alrivik.feature.account.phone.PhoneAuthHelper;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.alrivik.feature.personal.login.PersonalLoginNotifier;
import com.alrivik.feature.personal.login.TaoBaoTinyAppLoginObserver;
import com.alrivik.feature.personal.login.TaobaoCheckCallback;
import com.alrivik.feature.personal.login.ThirdPartyLoginHelper;
import com.alrivik.feature.personal.mianpage.AccountPageConfig;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.login.LoginPlatform;
import com.ucweb.login.LoginPlatformManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import account.AccountInfo;
import alipaylogin.AlipayLoginBridge;
import appcontext.ContextManager;
import assertion.DebugAssert;
import jsapi.JsApiCallback;
import jsapi.JsApiHandler;
import loginsync.LoginSyncManager;
import messaging.MessageManager;
import messaging.NotificationCenter;
import fv2.PreferenceStore;
import taobaologin.TaobaoLoginBridge;
import util.StringUtils;

/**
 * 提供处理基于登录账号相关的操作，比如登录，退出等操作
 */
public class JSApiAccountHandler implements JsApiHandler {
    /**
     * Observer added to PersonalLoginNotifier by registerLoginListener and removed and cleared by
     * unregisterLoginListener; it is null whenever no registration is active.
     */
    private TaoBaoTinyAppLoginObserver loginListener;

    /**
     * Returns false for every API type, whatever string is passed.
     */
    @Override
    public boolean shouldInvokeInMainThread(String type) {
        return false;
    }

    /**
     * Accepts every call: all three arguments are ignored and the answer is always true.
     */
    @Override
    public boolean checkAuth(String s, String s1, String s2) {
        return true;
    }


    /**
     * Unknown types match no branch, leave crs null and so produce no callback. Most branches read
     * jsonObject without a null test, so they expect a non-null argument; some branches test
     * callback for null and others call it directly.
     */
    @Override
    public String execute(String type, JSONObject jsonObject, int methodInfo, final String callerUid, final JsApiCallback callback) {
        // Holds a result for the single delivery at the end; it stays null when a branch has
        // already answered or will answer asynchronously.
        JSApiResult crs = null;
        if ("account.getUserInfo".equals(type)) {
            try {
                // A non-empty accountType short-circuits to a payload holding only the utdId and
                // skips the login state entirely; e.g. {accountType:"x"} gives {utdId: ...}.
                if (!TextUtils.isEmpty(jsonObject.optString("accountType", ""))) {
                    JSONObject data = new JSONObject();
                    data.put("utdId", StatUtils.getUtdId(false));
                    callback.onResult(new JSApiResult(JsResultStatus.OK, data));
                } else {
                    handleGetUserInfo(jsonObject, callback);
                }
            } catch (JSONException ex) {
                // A JSONException from building either payload is reported as UNKNOWN_ERROR
                // instead of propagating.
                callback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, ""));
            }
            // The getUserInfo stat event is committed after either path, including the error path,
            // tagged with the caller uid.
            HashMap<String, String> jMap = StatAgent.createStatMap("caller",callerUid);
            StatAgent.commitEvent(StatDef.Priority.IMPORTANT,"jsapi","getUserInfo",jMap);
        } else if ("account.openLoginWindow".equals(type)) {
            // Only the string "1" forces a new login; any other value, or an absent field (default
            // "0"), keeps an existing session.
            String force = jsonObject.optString("force", "0");

            boolean loggedIn = AccountManager.getInstance().isLoggedIn();
            // When already logged in and not forced, nothing is opened, but the branch still
            // answers OK.
            if (!loggedIn || TextUtils.equals(force, "1")) {
                //非登录态或者强制发起登录操作才做登录处理
                Activity activity = getActivity2();
                // Without a foreground Activity no login UI can be shown, so the call fails with
                // UNKNOWN_ERROR and returns before the OK result below is built.
                if (activity == null) {
                    if (callback != null) {
                        callback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, ""));
                    }
                    return "";
                }
                // An empty webBusiness falls back to "others"; the binding and auth branches apply
                // the same default.
                String webBusiness = jsonObject.optString("webBusiness");
                if (TextUtils.isEmpty(webBusiness)) {
                    webBusiness = "others";
                }
                // The login result object is stored on AccountManager before any UI starts;
                // bindPhone is true only when the parameter equals 1.
                AccountLoginResult loginResult = new AccountLoginResult(webBusiness);
                loginResult.setBindPhone(jsonObject.optInt("bindPhone", 0) == 1);

                AccountManager.getInstance().setThirdPartyLoginInfo(loginResult);
                final String loginType = jsonObject.optString("loginType");
                // Named loginType values go straight to a third-party login, with "sina" mapped to
                // WEIBO and "dingding" to DINGTALK. Any other or empty value opens the app's own
                // login window below.
                if ("wechat".equals(loginType)) {
                    ThirdPartyLoginHelper.loginWithThirdParty(activity, ILoginWays.LoginType.WECHAT, null);
                } else if ("sina".equals(loginType)) {
                    ThirdPartyLoginHelper.loginWithThirdParty(activity, ILoginWays.LoginType.WEIBO, null);
                } else if ("qq".equals(loginType)) {
                    ThirdPartyLoginHelper.loginWithThirdParty(activity, ILoginWays.LoginType.QQ, null);
                } else if ("taobao".equals(loginType)) {
                    ThirdPartyLoginHelper.loginWithThirdParty(activity, ILoginWays.LoginType.TAOBAO, null);
                } else if ("alipay".equals(loginType)) {
                    ThirdPartyLoginHelper.loginWithThirdParty(activity, ILoginWays.LoginType.ALIPAY, null);
                } else if ("dingding".equals(loginType)) {
                    ThirdPartyLoginHelper.loginWithThirdParty(activity, ILoginWays.LoginType.DINGTALK, null);
                } else {
                    AccountPageConfig config = new AccountPageConfig();

                    config.setReserved(false);
                    // Defaults are the DEFAULT style and subtitle "1".
                    AccountDefine.Style loginStyle = Style.DEFAULT;
                    String subTitle = "1";

                    boolean fullScreen = jsonObject.optBoolean("fullScreen", false);
                    // landScape only counts in full screen: {landScape:true, fullScreen:false}
                    // yields false, so the viewType check decides instead.
                    boolean landScape = jsonObject.optBoolean("landScape", false) && fullScreen;
                    boolean quarkCLoudDriveWeb = "quark-clouddrive-cashier-panel".equals(webBusiness);
                    // Landscape wins over viewType: landscape gives subtitle "4" with the DEFAULT
                    // style; otherwise viewType "2" gives POPUP with subtitle "2"; anything else
                    // keeps "1".
                    if (landScape) {
                        subTitle = "4";
                    } else if (TextUtils.equals(jsonObject.optString("viewType"), "2")) {
                        loginStyle = Style.POPUP;
                        subTitle = "2";
                    }

                    boolean autoFillPhone = jsonObject.optBoolean("autoFillPhone",false);
                    AccountDefine.LoginSource loginSource = new AccountDefine.LoginSource(webBusiness);
                    BindSource bindSource = new BindSource(webBusiness);

                    AccountDefine accountDefine = new AccountDefine(
                            loginStyle,
                            CallMethod.JS,
                            loginSource,
                            bindSource
                    );


                    config.setAccountDefine(accountDefine);
                    config.setSubTitle(subTitle);
                    // autoFillPhone is passed on as the config's auto-dismiss flag.
                    config.setAutoDismiss(autoFillPhone);
                    // A page listener is attached only for landscape or for the clouddrive cashier
                    // panel business; other configs carry none.
                    if (landScape || quarkCLoudDriveWeb) {
                        config.setListener(new LoginPageListener(this, landScape, quarkCLoudDriveWeb));
                    }

                    // The window is opened through a message, so this returns before the user
                    // acts; the OK result that follows only means the request was dispatched.
                    MessageManager.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, config);
                }
            }
            crs = new JSApiResult(JsResultStatus.OK, "");

        } else if ("account.checkPhoneLogin".equals(type)) {
            // An empty auth_key is reported and rejected with INVALID_PARAM, returning directly
            // rather than through crs.
            String authKey = jsonObject.optString("auth_key");
            if (TextUtils.isEmpty(authKey)) {
                PhoneAuthHelper.reportCheckResult(false,"exp: auth key is empty");
                if (callback != null) {
                    callback.onResult(buildErrorResult(JsResultStatus.INVALID_PARAM, "auth key is empty"));
                }
                return "";
            }
            // The helper is initialised and given the key on every call, before checkLogin, so
            // each request uses the key it carried.
            PhoneAuthHelper.getInstance().init(ContextManager.getApplicationContext(), ReleaseConfig.isDevRelease());
            PhoneAuthHelper.getInstance().setAuthKey(authKey);
            // crs stays null here; the lambda answers later with {available: bool}, or with
            // UNKNOWN_ERROR if building the payload throws, and it reports the outcome either way.
            PhoneAuthHelper.getInstance().checkLogin(available -> {
                JSApiResult crs1 = null;
                JSONObject object = new JSONObject();
                try {
                    object.put("available", available);
                    PhoneAuthHelper.reportCheckResult(available,"");
                    crs1 = new JSApiResult(JsResultStatus.OK, object);
                } catch (Exception e) {
                    PhoneAuthHelper.reportCheckResult(false,"exp: " + e.getMessage());
                    ULog.printErrStackTrace("JSApiAccountHandler", e, "check login exception");
                    crs1 = buildErrorResult(JsResultStatus.UNKNOWN_ERROR, e.getMessage());
                }
                if (callback != null) {
                    callback.onResult(crs1);
                }
            });
        } else if ("account.getLoginMaskPhone".equals(type)) {
            String authKey = jsonObject.optString("auth_key");
            // The time_out field is read as an int and passed on as the carrier argument; a
            // missing value gives 0.
            int carrier = jsonObject.optInt("time_out");
            // Empty key: the error is reported and an INVALID_PARAM result is left in crs for the
            // tail to deliver. Null callback: the error is reported only, since nothing could
            // receive the phone data.
            if (TextUtils.isEmpty(authKey)) {
                PhoneAuthHelper.reportMaskPhoneError(carrier,-1,"exp: auth key is empty");
                crs = buildErrorResult(JsResultStatus.INVALID_PARAM, "auth key is empty");
            } else if (callback == null) {
                PhoneAuthHelper.reportMaskPhoneError(carrier,-1,"exp: callback is null");
            } else {
                // The start timestamp is taken before init and handed, with the carrier and
                // callback, to MaskPhoneCallback; crs stays null, so that callback alone answers.
                final long start = System.currentTimeMillis();
                PhoneAuthHelper.getInstance().init(ContextManager.getApplicationContext(), ReleaseConfig.isDevRelease());
                PhoneAuthHelper.getInstance().setAuthKey(authKey);
                PhoneAuthHelper.getInstance().getMaskPhone(carrier, new MaskPhoneCallback(this, carrier, start, callback));
            }
        } else if ("account.getPhoneLoginToken".equals(type)) {
            // Same guard order and flow as getLoginMaskPhone, but errors go through
            // reportLoginTokenError and the helper fetches a login token.
            String authKey = jsonObject.optString("auth_key");
            int carrier = jsonObject.optInt("time_out");
            if (TextUtils.isEmpty(authKey)) {
                PhoneAuthHelper.reportLoginTokenError(carrier,-1,"exp: auth key is empty");
                crs = buildErrorResult(JsResultStatus.INVALID_PARAM, "auth key is empty");
            } else if (callback == null) {
                PhoneAuthHelper.reportLoginTokenError(carrier,-1,"exp: callback is null");
            } else {
                final long start = System.currentTimeMillis();
                PhoneAuthHelper.getInstance().init(ContextManager.getApplicationContext(), ReleaseConfig.isDevRelease());
                PhoneAuthHelper.getInstance().setAuthKey(authKey);
                PhoneAuthHelper.getInstance().getLoginToken(carrier, new LoginTokenCallback(this, carrier, start, callback));
            }

        } else if ("account.openBindingWindow".equals(type)) {
            String webBusiness = jsonObject.optString("webBusiness");
            if (TextUtils.isEmpty(webBusiness)) {
                webBusiness = "others";
            }
            AccountDefine.LoginSource loginSource = new AccountDefine.LoginSource(webBusiness);
            BindSource bindSource = new BindSource(webBusiness);
            Style loginStyle = Style.POPUP;
            boolean fullScreen = TextUtils.equals(jsonObject.optString("viewType"), "1");
            // The list layout differs by state: logged out sends [FALSE, AccountDefine, "2"] to
            // the login window; logged in sends [AccountDefine, "2"] to the mobile bind window.
            ArrayList objList = new ArrayList();
            if (!AccountManager.getInstance().isLoggedIn()) {
                objList.add(Boolean.FALSE);
                objList.add(new AccountDefine(loginStyle, CallMethod.JS, loginSource, bindSource));
                objList.add("2");
                MessageManager.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, objList);
            } else {
                objList.add(new AccountDefine(loginStyle, CallMethod.JS, loginSource, bindSource));
                objList.add("2");
                MessageManager.getInstance().sendMessage(MessageDef.MSG_SHOW_MOBILE_BIND_WINDOW, 0, 0, objList);
            }
            crs = new JSApiResult(JsResultStatus.OK, "");

        } else if ("account.openAuthWindow".equals(type)) {
            String webBusiness = jsonObject.optString("webBusiness");
            if (TextUtils.isEmpty(webBusiness)) {
                webBusiness = "others";
            }
            AccountDefine.LoginSource loginSource = new AccountDefine.LoginSource(webBusiness);
            BindSource bindSource = new BindSource(webBusiness);
            AccountExtra accountExtra = new AccountExtra(webBusiness);
            Style loginStyle = Style.POPUP;
            // Logged out falls back to the login window with the same three-element list as
            // binding; logged in sends a single AccountDefine that also carries an AccountExtra
            // built from webBusiness.
            ArrayList objList = new ArrayList();
            if (!AccountManager.getInstance().isLoggedIn()) {
                objList.add(Boolean.FALSE);
                objList.add(new AccountDefine(loginStyle, CallMethod.JS, loginSource, bindSource));
                objList.add("2");
                MessageManager.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, objList);
            } else {
                objList.add(new AccountDefine(loginStyle, CallMethod.JS, loginSource, bindSource, accountExtra));
                MessageManager.getInstance().sendMessage(MessageDef.MSG_SHOW_MOBILE_AUTH_WINDOW, 0, 0, objList);
            }
            crs = new JSApiResult(JsResultStatus.OK, "");
        } else if ("account.openAlipayBind".equals(type)) {
            String scope = jsonObject.optString("scope");
            // A new helper is created per call and passed to its own AlipayAuthCallback; the
            // answer is OK as soon as auth has been started.
            LoginAliPayHelper mLoginAipayHelper = new LoginAliPayHelper();
            mLoginAipayHelper.startAuth(new AlipayAuthCallback(mLoginAipayHelper));
            crs = new JSApiResult(JsResultStatus.OK, "");
        } else if ("clouddrive.quickLoginForMonkey".equals(type)) {
            // passport defaults to empty, and userName and password stay null when jsonObject is
            // null, so a null argument matches neither branch and leaves crs null.
            String passport ="";
            String userName = null;
            String password = null;
            if (jsonObject != null) {
                passport = jsonObject.optString("type");
                userName = jsonObject.optString("userName");
                password = jsonObject.optString("password");
            }
            // Explicit credentials take priority over the type field and are used only in test
            // builds; other builds get ACCESS_DENY. In test builds the reply is "login success!"
            // even when a session already exists, in which case no login message is sent.
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                if (isTestVersion()) {
                    ArrayList objList = new ArrayList();
                    if (!AccountManager.getInstance().isLoggedIn()) {
                        objList.add(userName);
                        objList.add(password);
                        MessageManager.getInstance().sendMessage(MessageDef.MSG_ASYNC_LOGIN_WITH_ACCOUNT_PASSWORD, 0, 0, objList);
                    }
                    crs = new JSApiResult(JsResultStatus.OK, "login success!");
                } else {
                    crs = new JSApiResult(JsResultStatus.ACCESS_DENY, "");
                }
            } else if (!TextUtils.isEmpty(passport)){
                // A non-numeric type leaves passportType null, which is later treated as 0; e.g.
                // "abc" or "7" both select the third credential pair, while "1" and "2" select the
                // first and second.
                Integer passportType = null;
                try {
                    passportType = Integer.valueOf(passport);
                } catch (NumberFormatException ignored) {
                }
                if (isTestVersion()) {
                    ArrayList objList = new ArrayList();
                    if (!AccountManager.getInstance().isLoggedIn()) {
                        if (passportType == null){
                            passportType = 0;
                        }
                        if (passportType == 1){
                            objList.add("10000000001");
                            objList.add("TEST_PASSWORD_PLACEHOLDER");
                        }else if (passportType ==2){
                            objList.add("10000000002");
                            objList.add("TEST_PASSWORD_PLACEHOLDER");
                        }else {
                            objList.add("10000000003");
                            objList.add("TEST_PASSWORD_PLACEHOLDER");
                        }


                        // The chosen pair is sent for asynchronous login, so the OK text is
                        // returned before the login outcome is known.
                        MessageManager.getInstance().sendMessage(MessageDef.MSG_ASYNC_LOGIN_WITH_ACCOUNT_PASSWORD, 0, 0, objList);
                    }
                    crs = new JSApiResult(JsResultStatus.OK, "login success!");
                } else {
                    crs = new JSApiResult(JsResultStatus.ACCESS_DENY, "");
                }

            }
        } else if ("account.logout".equals(type)) {
            // Logout is requested only when a session exists, but the answer is OK in both cases,
            // so calling it while logged out still succeeds.
            if (AccountManager.getInstance().isLoggedIn()) {
                MessageManager.getInstance().sendEmptyMessage(MessageDef.MSG_LOGOUT_ACCOUNT);
            }
            crs = new JSApiResult(JsResultStatus.OK, "");
        } else if ("account.checkSameAccount".equals(type)) {
            // Requires a login and a non-empty code; each failure is an INVALID_PARAM with its own
            // error_msg.
            boolean loggedIn = AccountManager.getInstance().isLoggedIn();
            if (!loggedIn) {
                crs = buildErrorResult(JsResultStatus.INVALID_PARAM, "account is not login");
            } else {
                String authCode = jsonObject.optString("code");
                if (TextUtils.isEmpty(authCode)) {
                    crs = buildErrorResult(JsResultStatus.INVALID_PARAM, "code is empty");
                } else {
                    AccountManager accountManager = AccountManager.getInstance();
                    // The check runs on a ThreadManager worker and answers OK with the task's
                    // string result, using callback without a null test. crs is cleared so the
                    // tail does not answer a second time.
                    ThreadManager.execute(new CheckSameAccountTask(accountManager, authCode, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String result) {
                            callback.onResult(new JSApiResult(JsResultStatus.OK, result));
                        }
                    }));
                    crs = null;
                }
            }
        } else if ("account.bindThirdPartyAccount".equals(type)) {
            // failMsg stays empty unless the type is empty or nobody is logged in.
            String failMsg = "";
            String thirdBindType = jsonObject.optString("type");
            String ver = jsonObject.optString("ver");
            boolean loggedIn = AccountManager.getInstance().isLoggedIn();
            boolean isSuccess = false;
            // isSuccess means the request was accepted, not that binding finished: it is set true
            // first and reset by the default case for unknown types. Example: logged in with type
            // "sina" gives failed with an empty fail_msg, while logged out gives fail_msg
            // "nologin".
            if (!TextUtils.isEmpty(thirdBindType) && loggedIn) {
                ThirdPartyAccountEnum thirdPartyAccountEnum = null;
                isSuccess = true;
                switch (thirdBindType) {
                    case "wechat":
                        thirdPartyAccountEnum = ThirdPartyAccountEnum.WECHAT;
                        break;
                    case "qq":
                        thirdPartyAccountEnum = ThirdPartyAccountEnum.QQ;
                        break;
                    case "weibo":
                        thirdPartyAccountEnum = ThirdPartyAccountEnum.WEIBO;
                        break;
                    case "taobao":
                        thirdPartyAccountEnum = ThirdPartyAccountEnum.TAOBAO;
                        break;
                    case "inside":
                        thirdPartyAccountEnum = ThirdPartyAccountEnum.ZHIFUBAO;
                        break;
                    case "dingding":
                        thirdPartyAccountEnum = ThirdPartyAccountEnum.DINGTALK;
                        break;
                    default:
                        isSuccess = false;
                        break;
                }
                if (isSuccess) {
                    // Taobao with ver "1" first fetches the account profile asynchronously through
                    // TaobaoCheckCallback, using the current activity and shared stat parameters;
                    // every other accepted type goes straight to loginOrBind with a
                    // ThirdPartyAccountCallback.
                    if (thirdPartyAccountEnum == ThirdPartyAccountEnum.TAOBAO && StringUtils.isEqual(ver, "1")) {
                        CommonStatParams statParams = new CommonStatParams(this, thirdBindType, thirdPartyAccountEnum);
                        Activity currentPageActivity = (Activity) ContextManager.getCurrentActivity();
                        TaobaoCheckCallback checkCallback = new TaobaoCheckCallback(currentPageActivity, statParams);
                        AccountManager.getInstance().getAccountProfileAsync(checkCallback, null);
                    } else {
                        Activity activity = getActivity2();
                        ThirdPartyLoginHelper.loginOrBind(activity, thirdPartyAccountEnum, new ThirdPartyAccountCallback(this, activity, thirdPartyAccountEnum, thirdBindType), false);
                    }
                }
            } else {
                // An empty type while logged in reports "empty scope"; logged out reports
                // "nologin" whatever the type.
                failMsg = loggedIn ? "empty scope" : "nologin";
                isSuccess = false;
            }
            // The immediate answer carries the map's toString form, such as {result=failed,
            // type=sina, fail_msg=}, not JSON, and key order follows HashMap.
            HashMap<String,String> statMap = new HashMap<>();
            statMap.put("result", isSuccess ? "success" : "failed");
            statMap.put("type", thirdBindType);
            statMap.put("fail_msg", failMsg);
            if (isSuccess) {
                crs = new JSApiResult(JsResultStatus.OK, statMap.toString());
            } else {
                crs = new JSApiResult(JsResultStatus.UNKNOWN_ERROR, statMap.toString());
            }
        } else if ("account.getBindUserInfo".equals(type)) {
            // Only "taobao" and "inside" are supported; each sets both the bean and the enum, so a
            // null bean means an unsupported type.
            String accountType = jsonObject.optString("bindThirdType");
            ThirdParyBean thirdParyBean = null;
            ThirdPartyAccountEnum thirdPartyAccountEnum = null;
            if (TextUtils.equals(accountType, "taobao")) {
                thirdParyBean = ThirdParyBean.TAOBAO;
                thirdPartyAccountEnum = ThirdPartyAccountEnum.TAOBAO;
            } else if (TextUtils.equals(accountType, "inside")) {
                thirdParyBean = ThirdParyBean.ZHIFUBAO;
                thirdPartyAccountEnum = ThirdPartyAccountEnum.ZHIFUBAO;
            }
            // Unsupported types answer UNKNOWN_ERROR, a logged-out user gets OK with result
            // "failed" and fail_msg "unlogin", and otherwise the profile is fetched and
            // BindUserInfoCallback answers; callback is used directly, so it must be non-null.
            if (thirdParyBean == null) {
                callback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "account type is error"));
            } else if (!AccountManager.getInstance().isLoggedIn()) {
                JSONObject result = new JSONObject();
                try {
                    result.put("result", "failed");
                    result.put("bindThirdType", accountType);
                    result.put("fail_msg", "unlogin");
                    callback.onResult(new JSApiResult(JsResultStatus.OK, result));
                } catch (JSONException ignored) {
                }
            } else {
                AccountManager.getInstance().getThirdPartyProfile(thirdPartyAccountEnum, new BindUserInfoCallback(accountType, thirdParyBean, callback));
            }
        } else if ("account.requestProxy".equals(type)) {
            JSONObject retJson = new JSONObject();
            // A null argument, or a body that cannot be read as an object, answers at once;
            // getJSONObject throws for a missing or non-object body, which lands in the catch with
            // the exception text.
            if (jsonObject == null) {
                callback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, ""));
            } else {
                try {
                    JSONObject body = jsonObject.getJSONObject("body");
                    if (body != null) {
                        // The proxy request is posted to ThreadManager, and RequestProxyTask
                        // answers through the callback.
                        ThreadManager.post(new RequestProxyTask(body, callback));
                    } else {
                        callback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, ""));
                    }
                } catch (Exception ex) {
                    callback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "exception " + ex.toString()));
                }
            }
        } else if ("account.getThirdPartyToken".equals(type)) {
            String accountType = jsonObject.optString("type");
            boolean fServiceToken = jsonObject.optBoolean("forceAuth", false);
            // Empty or unrecognised types answer INVALID_PARAM through crs; the two supported
            // types leave crs null.
            if (TextUtils.isEmpty(accountType)) {
                crs = new JSApiResult(JsResultStatus.INVALID_PARAM, "");
            } else if (TextUtils.equals(accountType, "taobao")) {
                ILoginWays.LoginType loginType = ILoginWays.LoginType.ALIPAY;
                // The callback is stored in a static field on the bridge before login starts, so a
                // second request replaces the callback stored by the first.
                TaobaoLoginBridge.callback = new TaobaoTokenCallback(this, loginType, callback);
                LoginPlatformManager.login(getActivity2(), LoginPlatform.TAOBAO);
            } else if (TextUtils.equals(accountType, "alipay")) {
                ILoginWays.LoginType loginType = ILoginWays.LoginType.ALIPAY;
                AlipayLoginBridge.callback = new AlipayTokenCallback(this, loginType, callback);
                LoginPlatformManager.login(getActivity2(), LoginPlatform.ALIPAY);
            } else {
                crs = new JSApiResult(JsResultStatus.INVALID_PARAM, "");
            }
            //由于此方法会回调异步的返回值,所以先返回null(不会回调到js前端)
        } else if ("account.getLastPhoneNumber".equals(type)){
            try {
                JSONObject result = new JSONObject();
                // Reads a stored string with an empty default, so a missing entry answers OK with
                // an empty phoneNumber.
                result.put("phoneNumber", PreferenceStore.getString("F3BA32E59AE51DA9", ""));
                crs = new JSApiResult(JsResultStatus.OK, result);
            } catch (Exception e) {
                // On failure the payload is a fixed single-quoted string, not strict JSON.
                crs = new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "{result:\'fail\'}");
            }

        } else if ("account.syncLoginStatus".equals(type)){
            // The order decides the code: sync disabled gives "4" even for a logged-in user, then
            // logged in gives "1", then a caller without permission gives "2"; only past all three
            // checks is the ticket saved and "0" returned.
            if (!LoginSyncManager.getInstance().isSyncEnabled()){
                crs = new JSApiResult(JsResultStatus.OK, buildStatusJson("4"));
            } else if (AccountManager.getInstance().isLoggedIn()) {
                crs = new JSApiResult(JsResultStatus.OK, buildStatusJson("1"));
            } else if (!LoginSyncManager.getInstance().checkSyncPermission(callerUid)) {
                crs = new JSApiResult(JsResultStatus.OK, buildStatusJson("2"));
            } else {
                try {
                    if (jsonObject != null){
                        String st      = jsonObject.optString("st");
                        String uid     = jsonObject.optString("uid");
                        String loginType     = jsonObject.optString("loginType");
                        String nickName        = jsonObject.optString("nickName");
                        // The page's st, uid and nickName are wrapped as {data:{service_ticket,
                        // uid, nickname}}, then parsed and saved as a login result; loginType is
                        // not part of the saved data.
                        com.alibaba.fastjson.JSONObject root = new com.alibaba.fastjson.JSONObject();
                        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
                        data.put("service_ticket",st);
                        data.put("uid",uid);
                        data.put("nickname",nickName);
                        root.put("data",data);
                        LoginResultParser.parse(JSON.toJSONString(root)).save();
                        // Only "other_phone" and "phone" pick a channel; any other loginType posts
                        // the success notification with NONE.
                        LoginChannel loginChannel = LoginChannel.NONE;
                        if (StringUtils.isEqual(loginType,"other_phone")){
                            loginChannel = LoginChannel.OTHER_PHONE;
                        }else if (StringUtils.isEqual(loginType,"phone")){
                            loginChannel = LoginChannel.PHONE;
                        }
                        NotificationCenter.getInstance().postNotification(NotificationDef.ACCOUNT_LOGIN_SUCCESS, 0, 0, loginChannel);
                        crs = new JSApiResult(JsResultStatus.OK, buildStatusJson("0"));
                    } else {
                        crs = new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "{result:\'fail\'}");
                    }

                } catch (Exception e) {
                    // An exception from parsing, saving or notifying yields UNKNOWN_ERROR with the
                    // fixed fail string.
                    crs = new JSApiResult(JsResultStatus.UNKNOWN_ERROR, "{result:\'fail\'}");
                }
            }
        }
        // Single delivery point for synchronous branches; a null callback drops the result without
        // notice.
        if (callback != null && crs != null) {
            callback.onResult(crs);
        }
        // Every exit returns the empty string, so results reach the page only through the
        // callback.
        return "";
    }
    /**
     * Wraps a status code as {"code": status} using fastjson; e.g. "2" gives {"code":"2"}.
     */
    private String buildStatusJson(String status){
        com.alibaba.fastjson.JSONObject jr = new com.alibaba.fastjson.JSONObject();
        jr.put("code",status);
        return jr.toJSONString();
    }

    /**
     * Returns the current context only if it is an Activity; otherwise it raises a debug assertion
     * and returns null, which callers must handle.
     */
    private Activity getActivity2() {
        Context x = ContextManager.getCurrentContext();
        if (x instanceof Activity) {
            return (Activity) x;
        }
        DebugAssert.assertCondition(false, "getActivity() is null");
        return null;
    }

    private void handleGetUserInfo(JSONObject jsonObject, JsApiCallback callback) throws JSONException {
        // vCode is passed to buildLoginState; the resulting object is sent as is when logged out
        // or when no third-party data is wanted.
        final String vCode = jsonObject.optString("vCode");

        boolean loggedIn = AccountManager.getInstance().isLoggedIn();
        boolean needThirdAccount = jsonObject.optBoolean("needThirdAccount");
        // data is built before the login check, so every path answers with the same base object,
        // and the asynchronous branch adds to it in place.
        JSONObject data = AccountStateJson.buildLoginState(vCode, false);
        if (!loggedIn) {
            callback.onResult(new JSApiResult(JsResultStatus.OK, data));
        } else {
            // 如果需要获取第三方账号信息，在这里统一获取接口调用
            if (needThirdAccount) {
                // A null or failing AccountInfo is swallowed by the catch, so the page still gets
                // the base data without thirdPartyAccount, answered once per profile callback.
                AccountManager.getInstance().getThirdPartyProfile(ThirdPartyAccountEnum.ZHIFUBAO, new ValueCallback<AccountInfo>() {
                    @Override
                    public void onReceiveValue(AccountInfo accountInfo) {
                        try {
                            JSONObject third = new JSONObject();
                            JSONObject alipay = new JSONObject();
                            alipay.put("uid", accountInfo.getUid());
                            alipay.put("nickname", accountInfo.getNickname(ThirdParyBean.ZHIFUBAO));
                            alipay.put("avatar", accountInfo.getAvatar());
                            alipay.put("token", accountInfo.getToken());
                            third.put("alipay", alipay);
                            data.put("thirdPartyAccount", third);
                        } catch (Exception ignored) {

                        }
                        callback.onResult(new JSApiResult(JsResultStatus.OK, data));
                    }
                });
            } else {
                callback.onResult(new JSApiResult(JsResultStatus.OK, data));
            }
        }
    }

    /**
     * Builds a ThirdPartyAccountCallback around the handler's current activity and starts
     * loginOrBind, the same steps as the non-Taobao path of bindThirdPartyAccount.
     */
    static void openThirdPartyLogin(JSApiAccountHandler handler, ThirdPartyAccountEnum accountType, String thirdBindType) {
        Activity activity = handler.getActivity2();
        ThirdPartyAccountCallback callback = new ThirdPartyAccountCallback(handler, activity, accountType, thirdBindType);
        ThirdPartyLoginHelper.loginOrBind(activity, accountType, callback, false);
    }

    /**
     * state and status both carry "1" for bound and "0" otherwise; code and errMsg are added only
     * when non-empty. Example: isBind false with empty code and errMsg dispatches {uid, state:"0",
     * status:"0", bindType}. A JSONException aborts the dispatch without notice.
     */
    static void notifyBindingState(JSApiAccountHandler handler, String bindType, boolean isBind, String code, String errMsg) {
        try {
            ULog.i("JSApiAccountHandler", "notifyBindState success = " + isBind);
            JSONObject params = new JSONObject();
            params.put("uid", AccountManager.getInstance().getUid());
            params.put("state", isBind ? "1" : "0");
            params.put("status", isBind ? "1" : "0");
            params.put("bindType", bindType);
            if (StringUtils.isNotEmpty(code)) {
                params.put("code", code);
            }
            if (StringUtils.isNotEmpty(errMsg)) {
                params.put("errMsg", errMsg);
            }
            JsSdkBridge.getInstance().dispatchEvent("UCEVT_Global_BindingStateChange", params);
        } catch (JSONException ignore) {
        }
    }

    /**
     * Calling this twice without unregistering overwrites the field, so only the latest observer
     * can later be removed.
     */
    static void registerLoginListener(JSApiAccountHandler handler) {
        handler.loginListener = new AccountLoginObserver(handler);
        PersonalLoginNotifier.addListener(handler.loginListener);
    }

    /**
     * Null-safe and repeatable: removes the current observer and clears the field.
     */
    static void unregisterLoginListener(JSApiAccountHandler handler) {
        TaoBaoTinyAppLoginObserver observer = handler.loginListener;
        if (observer != null) {
            PersonalLoginNotifier.removeListener(observer);
            handler.loginListener = null;
        }
    }

    /**
     * Gives static callers access to the private buildErrorResult.
     */
    static JSApiResult createErrorResult(JSApiAccountHandler handler, JsResultStatus status, String message) {
        return handler.buildErrorResult(status, message);
    }

    /**
     * result, type, nickname, avatar and token type are put directly; openId, service ticket,
     * nickname and account type go into the encrypted third_kps value. A JSONException stops
     * filling, and the partly filled object is returned.
     */
    static JSONObject buildThirdPartyLoginData(int tokenType, String openId, String result, String accountType, String serviceTicket, String thirdNickname, String avatarUrl) {
        JSONObject data = new JSONObject();
        try {
            data.put("result", result);
            data.put("type", accountType);
            data.put("third_nickname", thirdNickname);
            data.put("third_avatar_url", avatarUrl);
            data.put("third_token_type", tokenType);
            AccountManager accountManager = AccountManager.getInstance();
            String encryptedJson = accountManager.encryptAccountParams(openId, serviceTicket, thirdNickname, accountType);
            data.put("third_kps", encryptedJson);
        } catch (JSONException ignore) {
        }
        return data;
    }


    /**
     * True only when the sub-version equals monkeytest, perftest or rc0; it gates both quick login
     * paths.
     */
    private boolean isTestVersion() {
        return TextUtils.equals(SoftInfo.getSubVersion(),"monkeytest") || TextUtils.equals(SoftInfo.getSubVersion(),"perftest") || TextUtils.equals(SoftInfo.getSubVersion(), "rc0");
    }

    /**
     * Wraps msg as {"error_msg": msg} under the given status; if building fails, the status is
     * kept with an empty string payload.
     */
    private JSApiResult buildErrorResult(JsResultStatus code, String msg) {
        JSApiResult crs;
        try {
            JSONObject errorInfo = new JSONObject();
            errorInfo.put("error_msg", msg);
            crs = new JSApiResult(code, errorInfo);
        } catch (Exception e) {
            crs = new JSApiResult(code, "");
        }
        return crs;
    }

}
