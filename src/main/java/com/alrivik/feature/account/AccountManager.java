/*
 * Acts as the app's single account facade: it initializes the account SDK once, then runs login,
 * logout, phone and third-party binding, profile lookup, phone-number auth and signed-token
 * creation on top of it. Flows that talk to the server directly build a key-sorted TreeMap of
 * request parameters and call AccountRequestClient.request off the main thread. They then turn the
 * returned content status into toasts, NotificationCenter posts and caller callbacks.
 * Direct-request logins save the parsed LoginSession and then call refreshServiceTicket, whose
 * callback sets the persisted new-register flag. Shared state includes the pending third-party
 * login result that steers the bind flows, the ticket of a replaced account kept for
 * logoutLastAccount, and volatile flags for the app-token check. Signing helpers join ticket, uid
 * and nickname, encrypt them with EncryptHelper and return Base64 without line breaks.
 */
package com.alrivik.feature.account;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.uc.base.account.service.account.AccountSdk;
import com.uc.base.account.service.account.AccountStatProvider;
import com.uc.base.account.service.account.login.AccountLoginResult;
import com.uc.base.account.service.account.login.AccountLoginService;
import com.uc.base.account.service.account.login.LoginCallback;
import com.uc.base.account.service.account.login.LoginResultCallback;
import com.uc.base.account.service.account.login.LoginSession;
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.base.account.service.account.login.TicketCallback;
import com.uc.base.account.service.account.login.TokenTypeEnum;
import com.uc.base.account.service.account.net.UCAccountResponse;
import com.uc.base.account.service.account.profile.UCProfileServiceImpl;
import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptMethod;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.net.NetworkUtil;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.phone.PhoneAuthCallback;
import com.alrivik.feature.account.phone.PhoneAuthReporter;
import com.alrivik.feature.account.phone.PhoneTokenCallback;
import com.alrivik.feature.personal.auth.AuthResultHelper;
import com.alrivik.feature.personal.login.LoginStatReporter;
import com.alrivik.feature.personal.login.PersonalLoginNotifier;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.prodialog.CaptchaDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.util.SdkFlags;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.login.LoginListener;
import com.alrivik.feature.personal.login.ThirdPartyLoginHelper;

import accountapi.AccountService;
import accountenv.AccountEnv;
import account.listener.AccountListener;
import accountnet.AccountRequestClient;
import accountprofile.AccountCallback;
import account.AccountInfo;
import accountevent.AccountStateEvent;
import accountprofile.BindCallback;
import accountmodel.BindConfirmEvent;
import accountevent.LoginEvent;
import accountprofile.LoginUrlBuilder;
import accountprofile.ProfileCallback;
import accountprofile.ProfileParamsCallback;
import accountprofile.ProfileRepository;
import accountinfo.ReviewResult;
import accountprofile.UnbindCallback;
import app.model.AccountSignProvider;
import appconfig.AppConfig;
import appruntime.ActivityHolder;
import appcontext.AppContextHolder;
import logging.Logger2;
import appstatus.AppStatusHelper;
import app.bridge.CameraAccountAdapter;
import cms.CmsConfig;
import codec.Base64Util;
import app.cooling.CoolingDialogHelper;
import account.bindconflict.BindConflictHelper;
import account.bindconflict.LoginParams;
import host.HostServicesRegistry;
import messaging.MessageBus;
import messaging.NotificationCenter;
import app.util.ProcessUtils;
import profilecache.UCProfileCache;
import profilecache.UCProfileCacheHolder;
import cms.quarkswitch.QuarkHostSwitch;
import services.ServiceRegistry;
import app.camera.contract.StatEvent;

import java.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance is built by InstanceHolder; the constructor is package-private, so code
 * outside this package reaches the manager only through getInstance.
 */
public class AccountManager implements AccountService, AccountSignProvider {
    /**
     * Ticket of the account that was logged in when a new login began. prepareLoginNotifications
     * sets it, logoutLastAccount sends it to cas.logout and clears it, and a successful logout
     * also clears it. It is static, so it is shared across the process rather than held per
     * instance.
     */
    private static String lastServiceTicket;
    /**
     * Handler on a dedicated looper thread, created on first use by getSdkHandler and reused after
     * that; it stays null while SdkFlags.useLooperThread is false.
     */
    private Handler handler;
    /**
     * Pending third-party login result set by setThirdPartyLoginInfo. When it is non-null and
     * active, the bind flows switch to their login variants. It is also the payload of their bind
     * success and failure notifications, so those posts may carry null.
     */
    private AccountLoginResult thirdPartyLoginInfo;
    /**
     * Makes createKpsWg send its account_kps_wg quality report only on the first call in the
     * process.
     */
    private static boolean kpsStatReported = false;

    /**
     * Mirrors the persisted account_is_new_register flag; setNewRegister and the two
     * ticket-refresh helpers always update field and config together.
     */
    private boolean newRegister = false;

    /**
     * Result of the last app-token check, read by isTokenValid and handed to callers while a check
     * is flagged as running; volatile because the check thread writes it.
     */
    private volatile boolean tokenValid = true;
    /**
     * Set when checkQuarkAppToken starts a network check and cleared only by
     * clearQuarkAppTokenCheckFlag. Until then, repeated checks reuse tokenValid without a new
     * request.
     */
    private volatile boolean tokenChecking = false;

    /**
     * Runs once, when InstanceHolder is first touched. The host switch and the login-history
     * setting are read before the SDK init call because both are passed into it.
     */
    AccountManager() {
        final boolean enableQuarkHost = QuarkHostSwitch.isQuarkHostEnabled();
        final boolean isInitLoginHistoryEnabled = !AppStatusHelper.isLoginHistoryDisabled();
        ULog.i("AccountManager", "init AccountManager -> enableQuarkHost=" + enableQuarkHost);
        // Passes this manager wrapped in an AccountHandlerHolder, along with the config, perf and
        // listener objects; the last two booleans carry the host switch and login-history setting
        // read above.
        AccountSdk.getInstance().init(AppContextHolder.getContext(), "20030", "", new ConfigValueProvider(), new AccountHandlerHolder(this), new AccountPerfReporter(), new EmptyAccountLoginListener(), false, enableQuarkHost, isInitLoginHistoryEnabled);
        // Restores the flag persisted by setNewRegister, so the new-register state survives a
        // restart.
        newRegister = AppConfig.getInstance().getBoolean("account_is_new_register", false);
        if (HostServicesRegistry.isInitialized()) {
            ((CameraAccountAdapter) HostServicesRegistry.getInstance().getAccountManager()).getClass();
            // CameraAccountManager is initialized with this manager only when host services are
            // registered and only in the main process.
            if (ProcessUtils.isMainProcess()) {
                CameraAccountManager.initInstance(this, null);
            }
        }
    }

    /**
     * Shows nothing unless thirdPartyLoginInfo is set, because its source is read for both the
     * login and bind sources.
     */
    private void showMobileBindWindow() {
        if (thirdPartyLoginInfo == null) {
            return;
        }
        // The receiver gets a three-element list: the AccountDefine popup description, the pending
        // login result, then 50022, the status on which both bind flows open this window.
        ArrayList<Object> params = new ArrayList<>();
        AccountDefine.LoginSource loginSource = new AccountDefine.LoginSource(thirdPartyLoginInfo.getSource());
        AccountDefine.BindSource bindSource = new AccountDefine.BindSource(thirdPartyLoginInfo.getSource());
        params.add(new AccountDefine(AccountDefine.Style.POPUP, AccountDefine.CallMethod.MSG, loginSource, bindSource));
        params.add(thirdPartyLoginInfo);
        params.add(50022);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_MOBILE_BIND_WINDOW, 0, 0, params);
    }

    /**
     * Each call also re-reads account_is_pre_env and pushes it to AccountEnv, so a changed config
     * value takes effect on the next getInstance call.
     */
    public static AccountManager getInstance() {
        AccountManager accountManager = InstanceHolder.getInstance();
        AccountEnv.setPreEnv(AppConfig.getInstance().getBoolean("account_is_pre_env", false));
        return accountManager;
    }

    /**
     * Casts the SDK's login service to AccountLoginService; any other implementation would fail
     * the cast with ClassCastException.
     */
    private AccountLoginService getLoginService() {
        return (AccountLoginService) AccountSdk.getInstance().getLoginService();
    }

    /**
     * Casts the SDK's profile service to ProfileRepository, which supplies every profile, bind and
     * unbind call in this class.
     */
    private ProfileRepository getProfileRepository() {
        return (ProfileRepository) AccountSdk.getInstance().getProfileService();
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds INSTANCE, on the first
     * getInstance call, exactly once under the class-initialization lock.
     */
    private static class InstanceHolder {
        private static final AccountManager INSTANCE = new AccountManager();

        static AccountManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Logs in with a phone auth token on a new thread, and every callback call happens on that
     * thread. The callback gets TRUE as soon as the session is saved and a ticket exists, before
     * the ticket refresh finishes. It gets FALSE on the failure paths. On a cooling-filter hit it
     * is handed to the cooling dialog objects instead of being called.
     */
    private void loginWithMobileAuth(final String authToken, final Boolean coolingOff, final ValueCallback<Boolean> callback) {
        ULog.i("AccountManager", "loginWithMobileAuth entry");
        // Runs on the caller's thread before the request, so listeners see the before-login events
        // even when the request later fails.
        prepareLoginNotifications();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // TreeMap keeps the request parameters ordered by key.
                final TreeMap<String, String> params = new TreeMap<>();
                params.put("method", "cas.loginWithMobileAuth");
                params.put("auth_token", authToken);
                params.put("auth_type", "aliyun");
                params.put("scheme", "app_v961_upper");
                // A null coolingOff is treated like FALSE: the filter parameter is added only for
                // TRUE.
                if (coolingOff != null && coolingOff.booleanValue()) {
                    params.put("cooling_off_filter", "1");
                }
                LoginStatReporter.recordEvent(LoginStatReporter.withTokenEvent);
                ULog.i("AccountManager", "loginWithMobileAuth authToken isEmpty=" + TextUtils.isEmpty(authToken));
                final UCAccountResponse response = AccountRequestClient.request(params);
                // Both 20000 and 20003 count as a successful login here; the refresh callback
                // below tells them apart for the new-register flag.
                if (response.getContentStatus() == 20000 || response.getContentStatus() == 20003) {
                    if (!TextUtils.isEmpty(response.jsonContent)) {
                        // The ticket is read back from the SDK after save, so a saved session
                        // whose ticket is empty still falls to the failure branch.
                        LoginSession loginSession = LoginSession.parse(response.jsonContent);
                        loginSession.save();
                        final String serviceTicket = AccountManager.this.getServiceTicket();
                        Logger2.recordServiceTicket(serviceTicket);
                        if (!TextUtils.isEmpty(serviceTicket)) {
                            // The success toast and ACCOUNT_LOGIN_SUCCESS come from this callback,
                            // which refreshServiceTicket calls only when the refresh delivers a
                            // ticket. An invalid ticket or a failed refresh therefore shows no
                            // success. Passing true lets the refresh show its failure toasts.
                            AccountManager.this.refreshServiceTicket(new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    // Example: status 20003 marks the account as newly registered
                                    // and persists true, while 20000 persists false.
                                    if (20000 == response.getContentStatus()) {
                                        AccountManager.setNewRegister(AccountManager.this, false);
                                    } else if (20003 == response.getContentStatus()) {
                                        AccountManager.setNewRegister(AccountManager.this, true);
                                    }
                                    ToastManager.getInstance().showToast(R.string.login_success, 0);
                                    NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_LOGIN_SUCCESS, 0, 0, ThirdParyBean.PHONE);
                                    LoginStatReporter.recordEvent(LoginStatReporter.refreshTicketSuccessEvent);
                                }
                            }, true);
                            // Called right after starting the refresh, without waiting for it to
                            // complete.
                            ValueCallback valueCallback = callback;
                            if (valueCallback != null) {
                                valueCallback.onReceiveValue(Boolean.TRUE);
                            }
                            LoginStatReporter.recordEvent(LoginStatReporter.withTokenSuccessEvent);
                            LoginStatReporter.recordEvent(LoginStatReporter.refreshTicketEvent);
                        } else {
                            ValueCallback valueCallback2 = callback;
                            if (valueCallback2 != null) {
                                valueCallback2.onReceiveValue(Boolean.FALSE);
                            }
                            // Failure posts carry a two-element list: the response, then the login
                            // channel.
                            ArrayList<Object> params1 = new ArrayList<>();
                            params1.add(response);
                            params1.add(ThirdParyBean.PHONE);
                            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_LOGIN_FAIL, 0, 0, params1);
                        }
                    } else {
                        ValueCallback valueCallback3 = callback;
                        if (valueCallback3 != null) {
                            valueCallback3.onReceiveValue(Boolean.FALSE);
                        }
                        ArrayList<Object> params2 = new ArrayList<>();
                        params2.add(response);
                        params2.add(ThirdParyBean.PHONE);
                        NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_LOGIN_FAIL, 0, 0, params2);
                    }
                } else if (response.getContentStatus() == 53013) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_login_expired), 0);
                    ArrayList<Object> params4 = new ArrayList<>();
                    params4.add(response);
                    params4.add(ThirdParyBean.PHONE);
                    NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_LOGIN_FAIL, 0, 0, params4);
                    ValueCallback valueCallback5 = callback;
                    if (valueCallback5 != null) {
                        valueCallback5.onReceiveValue(Boolean.FALSE);
                    }
                } else if (CoolingDialogHelper.isCoolingFilterHit(response)) {
                    ULog.i("AccountManager", "loginWithMobileAuth cooling off period intercepted");
                    CoolingDialogHelper.showCoolingDialog(new CommonStatParams(AccountManager.this, authToken, callback), new CropQuad(callback));
                } else {
                    // Remaining failures toast the server's input tips, post the failure list and
                    // call back FALSE.
                    ToastManager.getInstance().showToast(response.getInputErrorTips(), 0);
                    ArrayList<Object> params3 = new ArrayList<>();
                    params3.add(response);
                    params3.add(ThirdParyBean.PHONE);
                    NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_LOGIN_FAIL, 0, 0, params3);
                    ValueCallback valueCallback4 = callback;
                    if (valueCallback4 != null) {
                        valueCallback4.onReceiveValue(Boolean.FALSE);
                    }
                }
                // The result report runs after every branch, the cooling dialog path included,
                // with the status and the raw JSON body, or "" when the body is empty.
                Map<String, String> reportParams = new HashMap<>();
                reportParams.put("status", String.valueOf(response.getContentStatus()));
                reportParams.put("content", !TextUtils.isEmpty(response.jsonContent) ? response.jsonContent : "");
                StatEvent event = LoginStatReporter.withTokenResultEvent;
                HashMap<String, String> pageStatMap = new HashMap<>();
                pageStatMap.put("ev_ct", "clouddrive");
                pageStatMap.put("ev_sub", "account");
                pageStatMap.putAll(reportParams);
                StatAgent.trackCustomEvent(19999, event, pageStatMap);
            }
        }).start();
    }

    /**
     * Static with an explicit manager argument. It returns null when SdkFlags.useLooperThread is
     * off; otherwise it returns the same handler on every call.
     */
    public static Handler getSdkHandler(AccountManager manager) {
        if (!SdkFlags.useLooperThread) {
            return null;
        }
        if (manager.handler == null) {
            // The thread is started before getLooper, which waits until the looper is ready; the
            // shown code never quits it.
            HandlerThread handlerThread = new HandlerThread("UC Account SDK Looper Thread");
            handlerThread.start();
            manager.handler = new Handler(handlerThread.getLooper());
        }
        return manager.handler;
    }

    /**
     * When logging in over a logged-in account, announces that account's logout and keeps its ticket
     * so it can be logged out later; then announces the coming login.
     */
    private void prepareLoginNotifications() {
        // When the switch is off or nobody is logged in, the replace-account events and the saved
        // ticket are skipped; the before-login broadcast goes out in every case.
        boolean result = CmsConfig.getBoolean("cms_account_cover_replenish_notification_switch", true);
        if (result && isLogin()) {
            NotificationCenter.getInstance().broadcast(NotificationDef.ACCOUNT_LOGOUT_BEFORE);
            NotificationCenter.getInstance().broadcast(NotificationDef.ACCOUNT_LOGOUT_SUCCESS);
            // Kept so logoutLastAccount can log this account out once the new login holds a
            // different ticket.
            lastServiceTicket = AccountSdk.getInstance().getServiceTicket();
        }
        NotificationCenter.getInstance().broadcast(NotificationDef.ACCOUNT_LOGIN_BEFORE);
    }

    /**
     * Binds a phone to the logged-in account with an auth token. The request is sent on the
     * calling thread, and the method returns only after the response has been handled. Every
     * failure branch posts ACCOUNT_BIND_MOBILE_FAILURE after its toast or dialog.
     */
    public static void bindMobileByMobileAuth(AccountManager manager, String authToken, Boolean forceBind) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("method", "account.bindMobileByMobileAuthAndServiceTicket");
        // The current ticket identifies the account to bind to; getServiceTicket adds an empty_st
        // event when it is empty but still returns it.
        params.put("service_ticket", manager.getServiceTicket());
        params.put("auth_token", authToken);
        params.put("auth_type", "aliyun");
        params.put("scheme", "app_v961_upper");
        // String.valueOf on the Boolean sends "true", "false", or "null" when forceBind is null.
        params.put("force_bind", String.valueOf(forceBind));
        UCAccountResponse response = AccountRequestClient.request(params);
        // Integer division makes any status from 20000 to 39999 a success. For example, 20003 /
        // 20000 = 1, while 40004 / 20000 = 2 falls through to the 40004 branch.
        if (response.getContentStatus() / 20000 == 1) {
            // With an active pending third-party login, the response carries a session, which is
            // saved and then refreshed. Without one this is a plain bind, and only the success
            // toast is shown.
            AccountLoginResult loginInfo = manager.thirdPartyLoginInfo;
            if (loginInfo != null && loginInfo.isActive()) {
                LoginSession loginSession = LoginSession.parse(response.jsonContent);
                if (loginSession != null) {
                    loginSession.save();
                    if (!TextUtils.isEmpty(loginSession.serviceTicket)) {
                        // The refresh runs with failure toasts off; its callback only clears the
                        // new-register flag.
                        manager.refreshServiceTicket(value -> onBindMobileTicketRefreshed(manager, value), false);
                    }
                }
            } else {
                ToastManager.getInstance().showToast(R.string.mobile_binding_success, 0);
            }
            // Posted whether or not the session parsed or refreshed, with the pending login result
            // as payload, possibly null.
            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_SUCCESS, 0, 0, manager.thirdPartyLoginInfo);
        } else if (response.getContentStatus() == 51129 || response.getContentStatus() == 50062 || response.getContentStatus() == 50024) {
            LoginParams param = new LoginParams();
            param.setAuthToken(authToken);
            AccountLoginResult loginInfo = manager.thirdPartyLoginInfo;
            if (loginInfo != null && loginInfo.getThirdPartyType() != null) {
                param.setThirdPartyBean(manager.thirdPartyLoginInfo.getThirdPartyType());
            }
            BindConflictHelper.showBindConflictDialog(response, param, ThirdPartyAccountEnum.PHONE, false);
            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, manager.thirdPartyLoginInfo);
        } else if (response.getContentStatus() == 51125) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.account_invalid_st_tips), 0);
            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, manager.thirdPartyLoginInfo);
        } else if (response.getContentStatus() == 50022) {
            manager.showMobileBindWindow();
            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, manager.thirdPartyLoginInfo);
        } else if (response.getContentStatus() == 51130) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_account_mobile_has_already), 0);
            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, manager.thirdPartyLoginInfo);
        } else if (response.getContentStatus() == 40004) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_request_is_out_of_limit), 0);
            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, manager.thirdPartyLoginInfo);
        } else if (response.getContentStatus() == 51174) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_mobile_over_limit), 0);
            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, manager.thirdPartyLoginInfo);
        } else if (response.getContentStatus() == 51175) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_account_over_limit), 0);
            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, manager.thirdPartyLoginInfo);
        } else if (!NetworkUtil.isConnected()) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_ai_live_chat_call_disconnect), 0);
            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, manager.thirdPartyLoginInfo);
        } else {
            // Falls back to the generic retry text when the server gives no input tips.
            ToastManager.getInstance().showToast(TextUtils.isEmpty(response.getInputErrorTips()) ? ResourceUtil.getString(R.string.mobile_binding_fail_and_retry) : response.getInputErrorTips(), 0);
            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, manager.thirdPartyLoginInfo);
        }
    }

    /**
     * Runs when the phone bind's ticket refresh delivers a ticket. It clears the new-register flag
     * in memory and in config, the same steps as setNewRegister with false.
     */
    public static void onBindMobileTicketRefreshed(AccountManager manager, String serviceTicket) {
        manager.newRegister = false;
        AppConfig.getInstance().putBoolean("account_is_new_register", false);
    }

    /**
     * Same steps as onBindMobileTicketRefreshed, used by the third-party token flow.
     */
    public static void onThirdPartyBindTicketRefreshed(AccountManager manager, String serviceTicket) {
        manager.newRegister = false;
        AppConfig.getInstance().putBoolean("account_is_new_register", false);
    }

    /**
     * Works like bindMobileByMobileAuth but goes through cas.loginWithThirdPartyToken. It adds the
     * pending third-party credentials when a login result with a type is set. It also runs
     * synchronously on the calling thread.
     */
    public static void loginWithThirdPartyToken(AccountManager manager, String authToken) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("method", "cas.loginWithThirdPartyToken");
        params.put("v", "1.3");
        params.put("mobile_conflict_return", "true");
        params.put("auth_token", authToken);
        params.put("auth_type", "aliyun");
        params.put("scheme", "app_v961_upper");
        AccountLoginResult loginInfo = manager.thirdPartyLoginInfo;
        if (loginInfo != null && loginInfo.getThirdPartyType() != null) {
            params.put("third_party_name", manager.thirdPartyLoginInfo.getThirdPartyType().getName());
            // Token type follows the provider: TAOBAO, ZHIFUBAO and WECHAT send the auth-code
            // name, and every other type sends the access-token name.
            params.put("token_type", String.valueOf(manager.thirdPartyLoginInfo.getThirdPartyType() == ThirdParyBean.TAOBAO || manager.thirdPartyLoginInfo.getThirdPartyType() == ThirdParyBean.ZHIFUBAO || manager.thirdPartyLoginInfo.getThirdPartyType() == ThirdParyBean.WECHAT ? TokenTypeEnum.AUTH_CODE.getName() : TokenTypeEnum.ACCESS_TOKEN.getName()));
            // Token and open id are each omitted when null rather than sent as empty values.
            if (manager.thirdPartyLoginInfo.getThirdPartyToken() != null) {
                params.put("third_party_token", manager.thirdPartyLoginInfo.getThirdPartyToken());
            }
            if (manager.thirdPartyLoginInfo.getOpenId() != null) {
                params.put("open_id", manager.thirdPartyLoginInfo.getOpenId());
            }
        }
        UCAccountResponse response = AccountRequestClient.request(params);
        // Same 20000 to 39999 success range as bindMobileByMobileAuth, with the same
        // save-and-refresh or toast split below.
        if (response.getContentStatus() / 20000 == 1) {
            AccountLoginResult currentInfo = manager.thirdPartyLoginInfo;
            if (currentInfo != null && currentInfo.isActive()) {
                LoginSession loginSession = LoginSession.parse(response.jsonContent);
                if (loginSession != null) {
                    loginSession.save();
                    if (!TextUtils.isEmpty(loginSession.serviceTicket)) {
                        manager.refreshServiceTicket(value -> onThirdPartyBindTicketRefreshed(manager, value), false);
                    }
                }
            } else {
                ToastManager.getInstance().showToast(R.string.mobile_binding_success, 0);
            }
            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_SUCCESS, 0, 0, manager.thirdPartyLoginInfo);
        } else if (response.getContentStatus() == 51129 || response.getContentStatus() == 50062 || response.getContentStatus() == 50024) {
            LoginParams param = new LoginParams();
            param.setAuthToken(authToken);
            AccountLoginResult currentInfo = manager.thirdPartyLoginInfo;
            if (currentInfo != null && currentInfo.getThirdPartyType() != null) {
                param.setThirdPartyBean(manager.thirdPartyLoginInfo.getThirdPartyType());
            }
            BindConflictHelper.showBindConflictDialog(response, param, ThirdPartyAccountEnum.PHONE, false);
            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, manager.thirdPartyLoginInfo);
        } else if (response.getContentStatus() == 51125) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.account_invalid_st_tips), 0);
            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, manager.thirdPartyLoginInfo);
        } else if (response.getContentStatus() == 50022) {
            manager.showMobileBindWindow();
            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, manager.thirdPartyLoginInfo);
        } else if (response.getContentStatus() == 51130) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_account_mobile_has_already), 0);
            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, manager.thirdPartyLoginInfo);
        } else if (response.getContentStatus() == 40004) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_request_is_out_of_limit), 0);
            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, manager.thirdPartyLoginInfo);
        } else if (response.getContentStatus() == 51174) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_mobile_over_limit), 0);
            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, manager.thirdPartyLoginInfo);
        } else if (response.getContentStatus() == 51175) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_account_over_limit), 0);
            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, manager.thirdPartyLoginInfo);
        } else if (!NetworkUtil.isConnected()) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_ai_live_chat_call_disconnect), 0);
            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, manager.thirdPartyLoginInfo);
        } else {
            ToastManager.getInstance().showToast(TextUtils.isEmpty(response.getInputErrorTips()) ? ResourceUtil.getString(R.string.mobile_binding_fail_and_retry) : response.getInputErrorTips(), 0);
            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, manager.thirdPartyLoginInfo);
        }
    }

    /**
     * Static package-private bridges such as this one let other classes in the package read or
     * drive the manager's private state and methods.
     */
    static AccountLoginResult getThirdPartyLoginInfo(AccountManager manager) {
        return manager.thirdPartyLoginInfo;
    }

    static void setTokenValid(AccountManager manager, boolean valid) {
        manager.tokenValid = valid;
    }

    static void openMobileBindWindow(AccountManager manager) {
        manager.showMobileBindWindow();
    }

    /**
     * Returns "" for a null response, otherwise the status as text, for example "51125".
     */
    static String getStatusString(AccountManager manager, UCAccountResponse response) {
        return response != null ? String.valueOf(response.getContentStatus()) : "";
    }

    static AccountLoginService loginServiceOf(AccountManager manager) {
        return manager.getLoginService();
    }

    static void startMobileAuthLogin(AccountManager manager, String authToken, Boolean coolingOff, ValueCallback callback) {
        manager.loginWithMobileAuth(authToken, coolingOff, callback);
    }

    /**
     * Retries a login with the captcha the user entered; the outcome goes to a
     * CaptchaLoginCallback built with the manager, callback, login name and context.
     */
    static void loginWithCaptcha(AccountManager manager, Context context, String loginName, String captchaId, String captchaCode, ValueCallback callback) {
        manager.getLoginService().loginWithCaptcha(loginName, captchaId, captchaCode, new CaptchaLoginCallback(manager, callback, loginName, context));
    }

    /**
     * Shows the captcha dialog only when login name, captcha id and captcha image are all
     * non-empty. Otherwise nothing happens and the callback is never called. When there is a top
     * activity, it replaces the given context.
     */
    static void showCaptchaDialog(AccountManager manager, String loginName, String captchaId, String captchaImage, Context context, ValueCallback callback) {
        if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(captchaId) && !TextUtils.isEmpty(captchaImage)) {
            Activity activity = ActivityHolder.getInstance().getTopActivity();
            if (activity != null) {
                context = activity;
            }
            CaptchaDialog dialog = new CaptchaDialog(context, loginName);
            dialog.setTitleText(ResourceUtil.getString(R.string.captcha_dialog_title_text));
            dialog.setCaptcha(captchaId, captchaImage);
            dialog.setOnConfirmListener(new CaptchaSubmitHandler(manager, dialog, callback, context));
            HashMap<String, String> statParams = StatAgent.buildParams();
            StatAgent.trackEvent(StatDef.Priority.IMPORTANT, "account", "show_captcha_dialog", statParams);
            dialog.show();
        }
    }

    /**
     * Writes the flag to the field and to config together; the constructor reads the config value
     * back on the next start.
     */
    static void setNewRegister(AccountManager manager, boolean newRegister) {
        manager.newRegister = newRegister;
        AppConfig.getInstance().putBoolean("account_is_new_register", newRegister);
    }

    /**
     * Package-level setter for the static replaced-account ticket; logout success passes null
     * here.
     */
    static void setLastServiceTicket(String serviceTicket) {
        lastServiceTicket = serviceTicket;
    }

    /**
     * The cooling-off flag follows cms_qklogin_cooling_filter, which defaults to true; both
     * branches post the same background task, differing only in that flag.
     */
    public void bindMobileWithSecurityToken(final String securityToken, final ValueCallback<AuthResultHelper> callback) {
        if (CmsConfig.getBoolean("cms_qklogin_cooling_filter", true)) {
            Boolean coolingOff = Boolean.TRUE;
            ULog.i("AccountManager", "goto bindMobileWithSecurityToken");
            ThreadManager.postBackground(new BindMobileWithSecurityTokenTask(this, securityToken, coolingOff, callback));
        } else {
            Boolean coolingOff = Boolean.FALSE;
            ULog.i("AccountManager", "goto bindMobileWithSecurityToken");
            ThreadManager.postBackground(new BindMobileWithSecurityTokenTask(this, securityToken, coolingOff, callback));
        }
    }

    /**
     * Binds a third-party account through the profile repository. On success, the callback gets
     * the event, a success notification and report go out, and the login listener completes. On
     * failure, the method toasts and may open the conflict dialog.
     */
    public void bindThirdPartyAccount(final @NonNull ThirdPartyAccountEnum account, final @NonNull String token, final @NonNull String openId, final @Nullable String idToken, final TokenTypeEnum tokenType, final @Nullable ValueCallback<LoginEvent> callback, final LoginListener loginListener, final boolean forceBind) {
        getProfileRepository().bindThirdParty(account, token, openId, idToken, tokenType, new BindCallback() {
            @Override
            public void onBindSuccess(LoginEvent event) {
                ValueCallback valueCallback = callback;
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(event);
                }
                NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_THIRD_PARTY_SUCCESS, 0, 0, account);
                AudioPlayer.reportBind(true, String.valueOf(true), null);
                LoginListener listener = loginListener;
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onFailure(UCAccountResponse response) {
                // The failure notification goes out first, before any toast or dialog.
                NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_THIRD_PARTY_FAIL, 0, 0, account);
                String jsContent = response.jsonContent;
                response.getDebugInfo();
                // At most one toast here: the invalid-ticket text for 51125, otherwise the
                // server's tips when present.
                if (response.getContentStatus() == 51125) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.account_invalid_st_tips), 0);
                } else if (!TextUtils.isEmpty(response.getInputErrorTips())) {
                    ToastManager.getInstance().showToast(response.getInputErrorTips(), 0);
                }
                // For 51003 with cms_bind_conflict_force_bind on (default true), the conflict
                // dialog takes over. The method then returns before the failure report at the end.
                if (response.getContentStatus() == 51003) {
                    if (CmsConfig.getBoolean("cms_bind_conflict_force_bind", true)) {
                        LoginParams param = new LoginParams();
                        param.setAccessToken(token);
                        param.setOpenId(openId);
                        param.setIdToken(idToken);
                        param.setTokenType(tokenType);
                        param.setBindCallback(callback);
                        BindConflictHelper.showBindConflictDialog(response, param, account, false);
                        return;
                    }
                    final BindConfirmEvent event = BindConfirmEvent.parse(response.jsonContent);
                    LoginListener listener = loginListener;
                    // Trace: with a listener and forceBind false, handleBindConflict runs first,
                    // and a true result sends the flow to the else branch. With no listener, or
                    // with forceBind true, the first term is true. The message is sent only for
                    // ZHIFUBAO or TAOBAO with cms_force_bind_account_enable on (default false).
                    // handleBindConflict runs before the account check, so it is called for every
                    // account type.
                    if ((listener != null && !forceBind ? !listener.handleBindConflict(event) : true) && (account == ThirdPartyAccountEnum.ZHIFUBAO || account == ThirdPartyAccountEnum.TAOBAO) && CmsConfig.getBoolean("cms_force_bind_account_enable", false)) {
                        MessageBus.getInstance().sendMessage(MessageDef.MSG_ACCOUNT_HAD_BIND_THIRD_PARTY, 0, 0, event);
                    } else {
                        // A conflict toast is shown only when no server tips were toasted above.
                        // The TAOBAO text comes from config, with duration argument 1 instead of
                        // 0.
                        if (TextUtils.isEmpty(response.getInputErrorTips())) {
                            if (account == ThirdPartyAccountEnum.TAOBAO) {
                                String conflictTips = CmsConfig.getString("cms_bind_taobao_conflict_tips", ResourceUtil.getString(R.string.bind_taobao_conflict_default_tips));
                                ToastManager.getInstance().showToast(conflictTips, 1);
                            } else {
                                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.had_bind_other), 0);
                            }
                        }
                        // Listeners hear of the conflict on every path into this else branch.
                        PersonalLoginNotifier.getInstance().notifyBindConflict();
                    }
                } else if (!NetworkUtil.isConnected()) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_ai_live_chat_call_disconnect), 0);
                } else {
                    ToastManager.getInstance().showToast(TextUtils.isEmpty(response.getInputErrorTips()) ? ResourceUtil.getString(R.string.mobile_binding_fail_and_retry) : response.getInputErrorTips(), 0);
                }
                // Reached for every failure except the 51003 dialog path, which returned above.
                AudioPlayer.reportBind(false, null, response.jsonContent);
            }
        }, forceBind);
    }

    /**
     * Checks an app token with cas.getProfileByAppToken. An empty token sets tokenValid to false
     * and calls back FALSE at once. While tokenChecking is set, the callback gets the last
     * tokenValid synchronously and no request is sent. Otherwise a new thread makes the request
     * and calls back true only for status 20000, on that thread.
     */
    public void checkQuarkAppToken(final String appToken, final ValueCallback<Boolean> callback) {
        ULog.i("AccountManager", "checkQuarkAppToken entry");
        if (TextUtils.isEmpty(appToken)) {
            tokenValid = false;
            if (callback != null) {
                callback.onReceiveValue(Boolean.FALSE);
            }
        } else if (tokenChecking) {
            if (callback != null) {
                callback.onReceiveValue(tokenValid);
            }
        } else {
            // Set before the thread starts and left set after it finishes;
            // clearQuarkAppTokenCheckFlag has to run before another network check can happen.
            tokenChecking = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TreeMap<String, String> params = new TreeMap<>();
                    params.put("method", "cas.getProfileByAppToken");
                    params.put("app_token", appToken);
                    ULog.i("AccountManager", "checkQuarkAppToken appToken isEmpty=" + TextUtils.isEmpty(appToken));
                    UCAccountResponse response = AccountRequestClient.request(params);
                    boolean isValid = response.getContentStatus() == 20000;
                    response.getContentStatus();
                    ULog.i("AccountManager", "checkQuarkAppToken isValid=" + isValid + ", response=" + response.getContentStatus());
                    // The result is stored before the callback runs, so a later call that finds
                    // tokenChecking set reads this value.
                    AccountManager.setTokenValid(AccountManager.this, isValid);
                    ValueCallback valueCallback = callback;
                    if (valueCallback != null) {
                        valueCallback.onReceiveValue(isValid);
                    }
                }
            }).start();
        }
    }

    /**
     * Re-enables network checks in checkQuarkAppToken; the last tokenValid is kept as it is.
     */
    public void clearQuarkAppTokenCheckFlag() {
        tokenChecking = false;
        ULog.i("AccountManager", "clearQuarkAppTokenCheckFlag");
    }

    /**
     * Opens the phone bind entry. With cms_use_new_phone_bind_entry_enable on (default true), it
     * either sends the popup bind-window message or loads the configured bind page. With the
     * switch off, it builds a signed URL through LoginUrlBuilder.
     */
    public void openPhoneBindEntry(boolean needShowLoginDialog) {
        boolean newPhoneBindEntry = CmsConfig.getBoolean("cms_use_new_phone_bind_entry_enable", true);
        if (newPhoneBindEntry) {
            if (needShowLoginDialog) {
                ArrayList<Object> params = new ArrayList<>();
                AccountDefine.LoginSource loginSource = new AccountDefine.LoginSource("account_bind");
                AccountDefine.BindSource bindSource = new AccountDefine.BindSource("account_bind");
                params.add(new AccountDefine(AccountDefine.Style.POPUP, AccountDefine.CallMethod.MSG, loginSource, bindSource));
                // Unlike showMobileBindWindow, this list has two elements, and the second is the
                // string "2".
                params.add("2");
                MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_MOBILE_BIND_WINDOW, 0, 0, params);
                return;
            }
            WebWindowParams params2 = new WebWindowParams();
            // The page address comes from cms_bind_phone_account_h5_url, with a built-in default.
            params2.tabId = CmsConfig.getString("cms_bind_phone_account_h5_url", "https://vt.quark.cn/blm/user-account-474/page?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse");
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params2);
            return;
        }
        // Legacy path: the same millisecond timestamp goes to createSignWithTime and to the URL
        // builder. The sign and the kps value are null when logged out or when no profile is
        // available.
        String time = String.valueOf(System.currentTimeMillis());
        String sign = getKpsWg();
        String signTime = createSignWithTime(time);
        String url = new LoginUrlBuilder(sign, signTime, needShowLoginDialog, time).build();
        WebWindowParams params3 = new WebWindowParams();
        params3.tabId = url;
        params3.loadFromWhere = WebWindowParams.LOAD_FROM_DEFAULT;
        params3.pageType = 1;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params3);
    }

    /**
     * Builds the time sign for the current account. It returns null when logged out, or when
     * neither getAccountInfo nor getLocalAccountInfo yields a profile.
     */
    public String createSignWithTime(String time) {
        if (!getInstance().isLogin()) {
            return null;
        }
        AccountInfo accountInfo = getAccountInfo();
        if (accountInfo == null) {
            accountInfo = getLocalAccountInfo();
        }
        if (accountInfo == null) {
            return null;
        }
        return createSignWg(time, getServiceTicket(), accountInfo.getUid(), accountInfo.getNickname());
    }

    /**
     * Plaintext layout is "token=<st>&uid=<uid>&nickname=<nickname>&type=<type>", and a null
     * argument appears as the text "null". It is encrypted with SECURE_AES128 under
     * EncryptHelper's external key and Base64-encoded without line breaks. Any exception during
     * encryption or encoding returns "".
     */
    public String encryptAccountParams(String st, String uid, String nickname, String type) {
        StringBuilder sb = new StringBuilder("token=");
        sb.append(st);
        sb.append("&uid=");
        sb.append(uid);
        sb.append("&nickname=");
        sb.append(nickname);
        sb.append("&type=");
        sb.append(type);
        String signData = sb.toString();
        try {
            byte[] encryptResult = EncryptHelper.encryptByExternalKey(signData.getBytes(), EncryptMethod.SECURE_AES128);
            return Base64.encodeToString(encryptResult, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Needs a logged-in account with a profile from getAccountInfo or the local fallback, and
     * returns null otherwise.
     */
    public String createUcidWithTime(String time) {
        if (!getInstance().isLogin()) {
            return null;
        }
        AccountInfo accountInfo = getAccountInfo();
        if (accountInfo == null) {
            accountInfo = getLocalAccountInfo();
        }
        if (accountInfo == null) {
            return null;
        }
        String ucid = accountInfo.getUid();
        // Plaintext layout is "ucid=<uid>&time=<time>". The result is Base64 without line breaks.
        String v = "ucid=" + ucid + "&time=" + time;
        byte[] bytes = v.getBytes();
        byte[] encrypted = EncryptHelper.encryptByExternalKey(bytes, EncryptMethod.SECURE_AES128);
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * Asks the login service for a third-party token. The callback gets the token on success, or
     * "" on failure after any server tips are toasted.
     */
    public void fetchThirdPartyToken(ThirdParyBean bean, final @NonNull ValueCallback<String> callback) {
        bean.getName();
        getLoginService().fetchThirdPartyToken(bean, new LoginCallback() {
            @Override
            public void onFailure(UCAccountResponse response) {
                String jsContent = response.jsonContent;
                response.getDebugInfo();
                if (!TextUtils.isEmpty(response.getInputErrorTips())) {
                    ToastManager.getInstance().showToast(response.getInputErrorTips(), 0);
                }
                callback.onReceiveValue("");
            }

            @Override
            public void onTokenReceived(UCAccountResponse response, ThirdParyBean type, String token) {
                String jsContent = response.jsonContent;
                response.getDebugInfo();
                callback.onReceiveValue(token);
            }
        });
    }

    /**
     * Fetches the profile. On success the callback gets the AccountInfo. On failure, failCallback
     * gets an Exception whose message is the status, an underscore and the JSON body, for example
     * "51125_{...}".
     */
    public void getAccountProfileAsync(final @Nullable ValueCallback<AccountInfo> callback, final ValueCallback<Exception> failCallback) {
        ULog.i("AccountManager", "getAccountProfileAsync, isLogin: " + getInstance().isLogin());
        getProfileRepository().fetchProfile(new ProfileCallback() {
            @Override
            public void onProfileReceived(boolean isLogin, AccountInfo info) {
                String.valueOf(isLogin);
                ULog.i("AccountManager", "getAccountProfileAsync, onSuccess: " + info);
                ValueCallback valueCallback = callback;
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(info);
                }
                AudioPlayer.reportProfile(true, String.valueOf(isLogin), null);
            }

            @Override
            public void onFailure(UCAccountResponse response) {
                ValueCallback valueCallback = failCallback;
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(new Exception(response.getContentStatus() + "_" + response.jsonContent));
                }
                String jsContent = response.jsonContent;
                response.getDebugInfo();
                ULog.i("AccountManager", "getAccountProfileAsync, onFail: \njsContent: \n" + response.jsonContent + "\nDebugInfo: \n" + response.getDebugInfo());
                // 51125 sends MSG_ACCOUNT_ST_INVIALIDATE with TRUE instead of a toast; every
                // branch ends with the same failure report.
                if (response.getContentStatus() == 51125) {
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_ACCOUNT_ST_INVIALIDATE, 0, 0, Boolean.TRUE);
                    AudioPlayer.reportProfile(false, null, response.jsonContent);
                } else if (!TextUtils.isEmpty(response.getInputErrorTips())) {
                    ToastManager.getInstance().showToast(response.getInputErrorTips(), 0);
                    AudioPlayer.reportProfile(false, null, response.jsonContent);
                } else {
                    AudioPlayer.reportProfile(false, null, response.jsonContent);
                }
            }
        });
    }

    /**
     * Runs the login-history request on a ThreadManager thread. The callback gets the raw JSON
     * only for status 20000 with a non-empty body and is never called otherwise.
     */
    public void getLoginHistory(final @NonNull ValueCallback<String> callback) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                TreeMap<String, String> params = new TreeMap<>();
                params.put("method", "account.getLoginHistoryByUtdid");
                UCAccountResponse response = AccountRequestClient.request(params);
                if (response.getContentStatus() == 20000 && !TextUtils.isEmpty(response.jsonContent)) {
                    callback.onReceiveValue(response.jsonContent);
                }
            }
        });
    }

    /**
     * Fetches the device phone number for the given type and reports elapsed time measured from
     * startTime. Success builds a JSON object with phone_number, vendor, protocol_name and
     * protocol_url; onFail passes null.
     */
    public void getPhoneNumber(final @NonNull ValueCallback<JSONObject> callback, final int type) {
        final long startTime = System.currentTimeMillis();
        PhoneAuthReporter.getInstance().fetchPhoneNumber(type, new PhoneAuthCallback() {
            @Override
            public void onPhoneNumber(String number, String vendor, String protocol, String url) {
                // The callback runs inside the try. If it throws, the success report is skipped
                // and a failure is recorded with the elapsed time instead.
                try {
                    JSONObject result = new JSONObject();
                    result.put("phone_number", number);
                    result.put("vendor", vendor);
                    result.put("protocol_name", protocol);
                    result.put("protocol_url", url);
                    callback.onReceiveValue(result);
                    PhoneAuthReporter.recordPhoneSuccess(type, System.currentTimeMillis() - startTime, vendor, number, protocol, url);
                } catch (Exception e) {
                    long cost = System.currentTimeMillis() - startTime;
                    String errMsg = "exp: " + e.getMessage();
                    PhoneAuthReporter.recordPhoneFailure(type, cost, errMsg);
                }
            }

            @Override
            public void onFail(String msg) {
                callback.onReceiveValue(null);
                long cost = System.currentTimeMillis() - startTime;
                PhoneAuthReporter.recordPhoneFailure(type, cost, msg);
            }
        });
    }

    /**
     * Fetches a phone token. The callback gets {result: success, vendor, phone_token} or {result:
     * fail, errMsg}, and a null errMsg is sent as "".
     */
    public void getPhoneToken(final @NonNull ValueCallback<JSONObject> callback) {
        LoginStatReporter.recordEvent(LoginStatReporter.getTokenEvent);
        PhoneAuthReporter.getInstance().fetchPhoneToken(3000, new PhoneTokenCallback() {
            @Override
            public void onToken(String vendor, String token) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("result", "success");
                    result.put("vendor", vendor);
                    result.put("phone_token", token);
                    callback.onReceiveValue(result);
                    // Recorded only when the callback returns normally; exceptions from building
                    // the JSON or from the callback are swallowed.
                    LoginStatReporter.recordMessageEvent(LoginStatReporter.getTokenResultEvent, "success");
                } catch (Exception e) {
                }
            }

            @Override
            public void onFail(String errMsg) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("result", "fail");
                    result.put("errMsg", errMsg != null ? errMsg : "");
                    callback.onReceiveValue(result);
                } catch (Exception e) {
                }
                // A failed token also posts ACCOUNT_LOGIN_FAIL with an empty response in the usual
                // response-then-channel list, so login-failure listeners hear of it.
                ArrayList<Object> params = new ArrayList<>();
                params.add(new UCAccountResponse());
                params.add(ThirdParyBean.PHONE);
                NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_LOGIN_FAIL, 0, 0, params);
                if (errMsg == null) {
                    errMsg = "";
                }
                LoginStatReporter.recordMessageEvent(LoginStatReporter.getTokenResultEvent, errMsg);
            }
        });
    }

    /**
     * Fetches a third-party profile; the callback gets the profile on success and null on failure.
     */
    public void getThirdPartyProfile(@NonNull ThirdPartyAccountEnum type, final @Nullable ValueCallback<AccountInfo> callback) {
        getProfileRepository().fetchThirdPartyProfile(type, new AccountCallback() {
            @Override
            public void onProfileReceived(boolean isLogin, AccountInfo info) {
                String.valueOf(isLogin);
                ValueCallback valueCallback = callback;
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(info);
                }
                AudioPlayer.reportProfile(true, String.valueOf(isLogin), null);
            }

            @Override
            public void onFailure(UCAccountResponse response) {
                String jsContent = response.jsonContent;
                response.getDebugInfo();
                ValueCallback valueCallback = callback;
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(null);
                }
                AudioPlayer.reportProfile(false, null, response.jsonContent);
            }
        });
    }

    /**
     * Never returns null: a missing cached profile, or one with an empty account id, is replaced
     * in the shared static cache by AccountInfo.createEmpty before return. The stat reports
     * user_info_is_null as false in every case, along with the current login state.
     */
    public AccountInfo getUserProfile() {
        AccountInfo info = UCProfileServiceImpl.cachedProfile;
        if (info == null || TextUtils.isEmpty(info.getAccountId())) {
            UCProfileServiceImpl.cachedProfile = AccountInfo.createEmpty();
        }
        AccountInfo profile = UCProfileServiceImpl.cachedProfile;
        profile.toString();
        boolean isLogin = isLogin();
        HashMap<String, String> statParams = StatAgent.buildParams("user_info_is_null", String.valueOf(false), "is_login", String.valueOf(isLogin));
        StatAgent.trackEvent(StatDef.Priority.IMPORTANT, "account", "get_userinfo", statParams);
        return profile;
    }

    public boolean isNewRegister() {
        return newRegister;
    }

    public boolean isTokenValid() {
        return tokenValid;
    }

    /**
     * Password login through the SDK, with null passed as the third argument. After success, the
     * ticket is refreshed and ACCOUNT_LOGIN_SUCCESS is posted from the refresh callback, so it
     * depends on the refresh delivering a ticket. An empty ticket posts ACCOUNT_LOGIN_FAIL
     * instead.
     */
    public void loginWithCredentials(@NonNull String loginName, @NonNull String password) {
        prepareLoginNotifications();
        getLoginService().loginWithPassword(loginName, password, null, new LoginResultCallback() {
            @Override
            public void onLoginSuccess(final UCAccountResponse response, LoginSession loginSession) {
                String jsContent = response.jsonContent;
                response.getDebugInfo();
                final String serviceTicket = AccountManager.this.getServiceTicket();
                Logger2.recordServiceTicket(serviceTicket);
                if (!TextUtils.isEmpty(serviceTicket)) {
                    AccountManager.this.refreshServiceTicket(new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (20000 == response.getContentStatus()) {
                                AccountManager.setNewRegister(AccountManager.this, false);
                            } else if (20003 == response.getContentStatus()) {
                                AccountManager.setNewRegister(AccountManager.this, true);
                            }
                            // The payload here is AccountDefine.LoginChannel.PHONE, while
                            // loginWithMobileAuth posts ThirdParyBean.PHONE.
                            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_LOGIN_SUCCESS, 0, 0, AccountDefine.LoginChannel.PHONE);
                        }
                    }, true);
                    return;
                }
                ArrayList<Object> params = new ArrayList<>();
                params.add(response);
                params.add(AccountDefine.LoginChannel.PHONE);
                NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_LOGIN_FAIL, 0, 0, params);
            }

            @Override
            public void onFailure(UCAccountResponse response) {
                String jsContent = response.jsonContent;
                response.getDebugInfo();
                if (!TextUtils.isEmpty(response.getInputErrorTips())) {
                    ToastManager.getInstance().showToast(response.getInputErrorTips(), 0);
                }
                ArrayList<Object> params = new ArrayList<>();
                params.add(response);
                params.add(AccountDefine.LoginChannel.PHONE);
                NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_LOGIN_FAIL, 0, 0, params);
            }
        });
    }

    /**
     * Logs in with an app token on a new thread through AppTokenLoginTask. The type string picks
     * the ThirdParyBean whose name matches, trying PHONE, TAOBAO, WECHAT, QQ, WEIBO, DINGTALK and
     * ZHIFUBAO in that order. A null or unmatched type stores null as the login-type extra.
     */
    public void loginWithAppToken(final String appToken, String type, final ValueCallback<Boolean> callback) {
        ULog.i("AccountManager", "loginWithAppToken entry");
        AccountDefine.LoginChannel loginChannel = AccountDefine.LoginChannel.LOGIN_QUARK;
        ThirdParyBean bean = null;
        if (type != null) {
            ThirdParyBean thirdPartyType = ThirdParyBean.PHONE;
            if (type.equals(thirdPartyType.getName())) {
                bean = thirdPartyType;
            } else {
                ThirdParyBean thirdPartyType2 = ThirdParyBean.TAOBAO;
                if (type.equals(thirdPartyType2.getName())) {
                    bean = thirdPartyType2;
                } else {
                    ThirdParyBean thirdPartyType3 = ThirdParyBean.WECHAT;
                    if (type.equals(thirdPartyType3.getName())) {
                        bean = thirdPartyType3;
                    } else {
                        ThirdParyBean thirdPartyType4 = ThirdParyBean.QQ;
                        if (type.equals(thirdPartyType4.getName())) {
                            bean = thirdPartyType4;
                        } else {
                            ThirdParyBean thirdPartyType5 = ThirdParyBean.WEIBO;
                            if (type.equals(thirdPartyType5.getName())) {
                                bean = thirdPartyType5;
                            } else {
                                ThirdParyBean thirdPartyType6 = ThirdParyBean.DINGTALK;
                                if (type.equals(thirdPartyType6.getName())) {
                                    bean = thirdPartyType6;
                                } else {
                                    ThirdParyBean thirdPartyType7 = ThirdParyBean.ZHIFUBAO;
                                    if (type.equals(thirdPartyType7.getName())) {
                                        bean = thirdPartyType7;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        loginChannel.putExtra("quark_login_type", bean);
        // The notifications go out on the caller's thread before the worker starts.
        prepareLoginNotifications();
        new Thread(new AppTokenLoginTask(this, appToken, loginChannel, callback)).start();
    }

    /**
     * Fire-and-forget form with no callback; cooling-off follows cms_qklogin_cooling_filter, which
     * defaults to true.
     */
    public void loginWithMobileAuthDefault(String authToken) {
        boolean result = CmsConfig.getBoolean("cms_qklogin_cooling_filter", true);
        if (result) {
            loginWithMobileAuth(authToken, Boolean.TRUE, (ValueCallback<Boolean>) null);
        } else {
            loginWithMobileAuth(authToken, Boolean.FALSE, (ValueCallback<Boolean>) null);
        }
    }

    /**
     * Same as loginWithMobileAuthDefault, but the caller's callback is passed through.
     */
    public void loginWithMobileAuthWithCallback(String authToken, ValueCallback<Boolean> callback) {
        boolean result = CmsConfig.getBoolean("cms_qklogin_cooling_filter", true);
        if (result) {
            loginWithMobileAuth(authToken, Boolean.TRUE, callback);
        } else {
            loginWithMobileAuth(authToken, Boolean.FALSE, callback);
        }
    }

    @Override
    public boolean isLogin() {
        return !TextUtils.isEmpty(((UCProfileCache) UCProfileCacheHolder.getInstance()).getString("service_ticket"));
    }

    /** The same as {@link #isLogin()}, under the name most callers use. */
    public boolean isLoggedIn() {
        return isLogin();
    }

    /**
     * SMS-code login through the SDK, with SmsLoginCallback handling the outcome. The stat event
     * is recorded once the call has been started, whatever its result.
     */
    public void loginWithSmsCode(@NonNull final String mobile, @NonNull final String smsCode) {
        prepareLoginNotifications();
        SmsLoginCallback loginCallback = new SmsLoginCallback(this, mobile, smsCode);
        boolean result = CmsConfig.getBoolean("cms_qklogin_cooling_filter", true);
        if (result) {
            getLoginService().loginWithSmsCode(mobile, smsCode, Boolean.TRUE, loginCallback);
        } else {
            getLoginService().loginWithSmsCode(mobile, smsCode, Boolean.FALSE, loginCallback);
        }
        LoginStatReporter.recordEvent(LoginStatReporter.withSmsCodeEvent);
    }

    @Override
    public String getKpsWg() {
        if (!getInstance().isLogin()) {
            return null;
        }
        AccountInfo accountInfo = getAccountInfo();
        if (accountInfo == null) {
            accountInfo = getLocalAccountInfo();
        }
        if (accountInfo == null) {
            return null;
        }
        return createKpsWg(getServiceTicket(), accountInfo.getUid(), accountInfo.getNickname());
    }

    /**
     * With an active pending login result, that result is updated with the new provider, token and
     * open id, and the binding variant of the SDK login is used. Otherwise the plain third-party
     * login runs. cms_qklogin_cooling_filter (default true) becomes the boxed cooling-off flag.
     */
    public void loginWithThirdParty(ThirdParyBean bean, String token, String openId, LoginListener loginListener) {
        bean.getName();
        Objects.toString(thirdPartyLoginInfo);
        prepareLoginNotifications();
        ThirdPartyLoginCallback loginCallback = new ThirdPartyLoginCallback(this, bean, loginListener, token, openId);
        Boolean coolingOff = CmsConfig.getBoolean("cms_qklogin_cooling_filter", true);
        AccountLoginResult loginInfo = thirdPartyLoginInfo;
        if (loginInfo != null && loginInfo.isActive()) {
            thirdPartyLoginInfo.update(bean, token, openId);
            getLoginService().loginWithThirdPartyBinding(bean, token, openId, coolingOff, loginCallback);
        } else {
            getLoginService().loginWithThirdParty(bean, token, openId, coolingOff, loginCallback);
        }
    }

    @Override
    public void getAccountProfile(@Nullable ValueCallback<AccountInfo> callback) {
        getAccountProfileAsync(callback, (ValueCallback<Exception>) null);
    }

    /**
     * Logs out the SDK ticket even when it is empty, after recording that as an error.
     * LOGOUT_BEFORE is broadcast before the request, but LOGOUT_SUCCESS only on success. A failure
     * just toasts any tips, so no closing event follows the earlier broadcast.
     */
    public void logout() {
        String mServiceTicket = AccountSdk.getInstance().getServiceTicket();
        if (TextUtils.isEmpty(mServiceTicket)) {
            Logger2.recordError("service ticket is empty");
        }
        NotificationCenter.getInstance().broadcast(NotificationDef.ACCOUNT_LOGOUT_BEFORE);
        getLoginService().logout(mServiceTicket, new LoginResultCallback() {
            @Override
            public void onLoginSuccess(UCAccountResponse response, LoginSession loginSession) {
                String jsContent = response.jsonContent;
                response.getDebugInfo();
                AccountManager.setNewRegister(AccountManager.this, false);
                NotificationCenter.getInstance().broadcast(NotificationDef.ACCOUNT_LOGOUT_SUCCESS);
                ServiceRegistry.get(AccountListener.class).onAccountLogout();
                // Clearing the remembered ticket here means a later logoutLastAccount sends
                // nothing for a ticket saved before this logout.
                AccountManager.setLastServiceTicket(null);
            }

            @Override
            public void onFailure(UCAccountResponse response) {
                String jsContent = response.jsonContent;
                response.getDebugInfo();
                if (!TextUtils.isEmpty(response.getInputErrorTips())) {
                    ToastManager.getInstance().showToast(response.getInputErrorTips(), 0);
                }
            }
        });
    }

    /**
     * Logs out the ticket kept by prepareLoginNotifications once a new, different ticket is in
     * place. Example: last "A" and current "B" sends cas.logout for "A" on a background thread and
     * clears the field. Last equal to current, or either one empty, does nothing and keeps the
     * field.
     */
    public void logoutLastAccount() {
        boolean enableLogoutLast = CmsConfig.getBoolean("cms_account_cover_logout_last_account", true);
        if (enableLogoutLast) {
            String currentTicket = AccountSdk.getInstance().getServiceTicket();
            if (!TextUtils.isEmpty(lastServiceTicket) && !TextUtils.isEmpty(currentTicket) && !TextUtils.equals(lastServiceTicket, currentTicket)) {
                TreeMap<String, String> params = new TreeMap<>();
                params.put("method", "cas.logout");
                params.put("service_ticket", lastServiceTicket);
                ULog.i("Account.UCLogin", "logoutRequest");
                ThreadManager.postBackground(new BookInfoTask(params));
                // Cleared right after posting, so a second call does not send the same logout
                // again.
                lastServiceTicket = null;
            }
        }
    }

    /**
     * Starts binding a WeChat account to the logged-in account; bindCallback hears the outcome.
     * A null activity uses the top activity.
     */
    public void bindThirdParty(@Nullable LoginListener bindCallback, @Nullable Activity activity) {
        Activity host = activity != null ? activity : ActivityHolder.getInstance().getTopActivity();
        ThirdPartyLoginHelper.loginOrBind(host, ThirdPartyAccountEnum.WECHAT, bindCallback, false);
    }

    /**
     * Unbinds a third-party account. Success calls back, notifies and reports. Failure toasts any
     * tips and reports but does not call the callback.
     */
    public void unbindThirdPartyAccount(final ThirdPartyAccountEnum type, final @Nullable ValueCallback<AccountStateEvent> callback) {
        getProfileRepository().unbindThirdParty(type, new UnbindCallback() {
            @Override
            public void onUnbindSuccess(AccountStateEvent event) {
                ValueCallback valueCallback = callback;
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(event);
                }
                NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_UNBIND_THIRD_PARTY_SUCCESS, 0, 0, type);
                AudioPlayer.reportUnbind(true, String.valueOf(true), null);
            }

            @Override
            public void onFailure(UCAccountResponse response) {
                String jsContent = response.jsonContent;
                response.getDebugInfo();
                if (!TextUtils.isEmpty(response.getInputErrorTips())) {
                    ToastManager.getInstance().showToast(response.getInputErrorTips(), 0);
                }
                AudioPlayer.reportUnbind(false, null, response.jsonContent);
            }
        });
    }

    /**
     * The repository's profile; it may be null, which is why callers fall back to
     * getLocalAccountInfo or getUserProfile.
     */
    @Override
    public AccountInfo getAccountInfo() {
        return getProfileRepository().getProfile();
    }

    /**
     * Real-name mobile auth on a background thread, sent with the current ticket and asking for a
     * security token.
     */
    public void mobileAuthForRealName(final String authToken, final ValueCallback<JSONObject> callback) {
        ULog.i("AccountManager", "goto mobileAuth");
        ThreadManager.postBackground(new Runnable() {
            @Override
            public void run() {
                TreeMap<String, String> params = new TreeMap<>();
                params.put("method", "account.mobileAuthForSettingRealName");
                params.put("auth_token", authToken);
                params.put("scheme", "app");
                params.put("service_ticket", AccountManager.this.getServiceTicket());
                params.put("need_security_token", "true");
                params.put("operation_type", "2");
                UCAccountResponse response = AccountRequestClient.request(params);
                ULog.i("AccountManager", "mobileAuth resultCode:" + response.getContentStatus());
                // Success marks the current profile as mobile-authed, passes the response's data
                // object to the callback, then toasts and broadcasts. The callback is skipped when
                // the body is empty, cannot be parsed, or has no data object.
                if (response.getContentStatus() == 20000) {
                    AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
                    if (accountInfo != null) {
                        accountInfo.setMobileAuthed(true);
                    }
                    if (!TextUtils.isEmpty(response.jsonContent)) {
                        try {
                            JSONObject jsonData = new JSONObject(response.jsonContent).optJSONObject("data");
                            if (callback != null && jsonData != null) {
                                callback.onReceiveValue(jsonData);
                            }
                        } catch (JSONException e) {
                        }
                    }
                    ToastManager.getInstance().showToast(R.string.mobile_auth_success, 0);
                    NotificationCenter.getInstance().broadcast(NotificationDef.ACCOUNT_MOBILE_AUTH_SUCCESS);
                    return;
                }
                // On failure, the callback gets an empty JSONObject before the status-specific
                // toast and the failure broadcast.
                if (callback != null) {
                    callback.onReceiveValue(new JSONObject());
                }
                if (response.getContentStatus() == 40004) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_fail_request_is_out_of_limit), 0);
                } else if (response.getContentStatus() == 53013) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_fail_retry), 0);
                } else if (response.getContentStatus() == 50002) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_fail_uid_is_not_found), 0);
                } else if (response.getContentStatus() == 53110) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_realname_limit), 0);
                } else if (response.getContentStatus() == 51125) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_login_expired), 0);
                } else if (response.getContentStatus() == 52002) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_server_busy), 0);
                } else {
                    ToastManager.getInstance().showToast(TextUtils.isEmpty(response.getInputErrorTips()) ? ResourceUtil.getString(R.string.mobile_auth_fail) : response.getInputErrorTips(), 0);
                }
                NotificationCenter.getInstance().broadcast(NotificationDef.ACCOUNT_MOBILE_AUTH_FAILURE);
            }
        });
    }

    @Override
    public void refreshServiceTicket(final @NonNull ValueCallback<String> callback, final boolean showToastIfFail) {
        ULog.i("AccountManager", "refreshServiceTicket");
        getLoginService().refreshServiceTicket(new TicketCallback() {
            @Override
            public void onTicketRefreshed(String serviceTicket) {
                ULog.i("AccountManager", "refreshServiceTicket success, new ST received");
                callback.onReceiveValue(serviceTicket);
                AudioPlayer.reportRefreshTicket("1", null);
            }

            @Override
            public void onTicketInvalid() {
                if (showToastIfFail) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.account_invalid_st), 0);
                }
                // Broadcast even when showToastIfFail is false; only the toast depends on the
                // flag.
                NotificationCenter.getInstance().broadcast(NotificationDef.ACCOUNT_TICKET_INVALID);
                AudioPlayer.reportRefreshTicket("2", null);
            }

            @Override
            public void onFailure(UCAccountResponse response) {
                ULog.i("AccountManager", "refreshServiceTicket fail\njsContent: \n" + response.jsonContent + "\nDebugInfo: \n" + response.getDebugInfo());
                // A failed refresh toasts the server tips only when showToastIfFail is true and
                // tips exist.
                if (!TextUtils.isEmpty(response.getInputErrorTips()) && showToastIfFail) {
                    ToastManager.getInstance().showToast(response.getInputErrorTips(), 0);
                }
                AudioPlayer.reportRefreshTicket("3", null);
            }

            @Override
            public void onSuccess() {
                ULog.i("AccountManager", "refreshServiceTicket success, no new ST: ");
                String mServiceTicket = AccountSdk.getInstance().getServiceTicket();
                callback.onReceiveValue(mServiceTicket);
                AudioPlayer.reportRefreshTicket("0", null);
            }
        });
    }

    @Override
    public AccountInfo getLocalAccountInfo() {
        return getProfileRepository().getLocalProfile();
    }

    /** The account info kept locally from the last profile fetch, without asking the server. */
    public AccountInfo getCachedAccountInfo() {
        return getLocalAccountInfo();
    }

    /**
     * Delegates to the repository, passing both callbacks and the loading-dialog flag through
     * unchanged.
     */
    public void queryAccountProfile(ValueCallback<Map<String, String>> attrsCallback, ValueCallback<Boolean> registeredCallback, boolean needLoadingDialog) {
        getProfileRepository().queryAccountAttrs(attrsCallback, registeredCallback, needLoadingDialog);
    }

    @Override
    public String getUid() {
        AccountInfo accountInfo = getAccountInfo();
        if (accountInfo == null) {
            accountInfo = getUserProfile();
        }
        String uid = accountInfo.getUid();
        return TextUtils.isEmpty(uid) ? "" : uid;
    }

    /** The user id the cloud-drive sign-in keys its state by: the account's uid. */
    public String getUserId() {
        return getUid();
    }

    /** The id the cloud-drive sign-in falls back to when the uid is empty: the account's ucid, "" when none is known. */
    public String getFallbackUserId() {
        AccountInfo accountInfo = getAccountInfo();
        String ucid = accountInfo == null ? null : accountInfo.getUcid();
        return TextUtils.isEmpty(ucid) ? "" : ucid;
    }

    @Override
    public String createKpsWg(String serviceTicket, String uid, String nickName) {
        StringBuilder sb = new StringBuilder("token=");
        sb.append(serviceTicket);
        sb.append("&uid=");
        sb.append(uid);
        sb.append("&nickname=");
        sb.append(nickName);
        String strb = sb.toString();
        ULog.i("AccountManager", "createKpsWg");
        if (TextUtils.isEmpty(serviceTicket) || TextUtils.equals("null", serviceTicket)) {
            HashMap<String, String> statParams = StatAgent.buildParams();
            StatAgent.trackEvent(StatDef.Priority.IMPORTANT, "account", "kps_empty_st", statParams);
        }
        if (!kpsStatReported) {
            kpsStatReported = true;
            String result;
            Map<String, String> params = new HashMap<>();
            if (TextUtils.isEmpty(serviceTicket) || TextUtils.equals("null", serviceTicket)) {
                result = "1";
            } else if (TextUtils.isEmpty(uid) || TextUtils.equals("null", uid)) {
                result = "2";
            } else if (TextUtils.isEmpty(nickName) || TextUtils.equals("null", nickName)) {
                result = "3";
            } else {
                result = "0";
            }
            params.put("result", result);
            // The report is skipped when no stat callback is registered, but kpsStatReported is
            // already set, so no later call retries it.
            AccountPerfReporter statCallback = AccountStatProvider.getStatCallback();
            if (statCallback != null) {
                statCallback.report("account_kps_wg", params);
            }
        }
        // Encryption is outside the try, so only the Base64 step can turn into the "" result.
        byte[] encryptResult = EncryptHelper.encryptByExternalKey(strb.getBytes(), EncryptMethod.SECURE_AES128);
        try {
            return Base64.encodeToString(encryptResult, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Posts the bind SMS task to a background thread, handing thirdPartyLogin, mobile and callback
     * to AccountBindSmsCodeTask as given.
     */
    public void sendSmsCodeForAccountBind(boolean thirdPartyLogin, String mobile, ValueCallback callback) {
        ThreadManager.postBackground(new AccountBindSmsCodeTask(this, thirdPartyLogin, mobile, callback));
    }

    /**
     * Sends a real-name SMS code on a background thread. The callback gets TRUE on status 20000
     * after the sent toast, and FALSE before any failure toast.
     */
    public void sendSmsCodeForAuthMobile(final String mobile, final ValueCallback<Boolean> callback) {
        ULog.i("AccountManager", "goto sendSmsCodeForAuthMobile");
        ThreadManager.postBackground(new Runnable() {
            @Override
            public void run() {
                TreeMap<String, String> params = new TreeMap<>();
                params.put("method", "account.sendSmsCodeForSettingRealName");
                params.put("service_ticket", AccountManager.this.getServiceTicket());
                params.put("mobile", mobile);
                UCAccountResponse response = AccountRequestClient.request(params);
                ULog.i("AccountManager", "sendSmsCodeForAuthMobile resultCode:" + response.getContentStatus());
                if (response.getContentStatus() == 20000) {
                    ToastManager.getInstance().showToast(R.string.mobile_auth_send_message_success, 0);
                    ValueCallback valueCallback = callback;
                    if (valueCallback != null) {
                        valueCallback.onReceiveValue(Boolean.TRUE);
                    }
                    return;
                }
                ValueCallback valueCallback2 = callback;
                if (valueCallback2 != null) {
                    valueCallback2.onReceiveValue(Boolean.FALSE);
                }
                // Each known failure status has its own toast; 40004 and 51125 reuse the
                // binding-limit and invalid-ticket texts.
                if (response.getContentStatus() == 50058) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_fail_invalid_code), 0);
                } else if (response.getContentStatus() == 50103) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.device_not_support_send_sms), 0);
                } else if (response.getContentStatus() == 40004) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_request_is_out_of_limit), 0);
                } else if (response.getContentStatus() == 50402) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_retry_too_much_in_sixty_second), 0);
                } else if (response.getContentStatus() == 51125) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.account_invalid_st_tips), 0);
                } else if (response.getContentStatus() == 50001) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_fail_phone_error), 0);
                } else if (response.getContentStatus() == 50401) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_auth_frequent_operation), 0);
                } else {
                    // With no server tips, the fallback text is the not-supported message, the
                    // same one used for 50103.
                    ToastManager.getInstance().showToast(TextUtils.isEmpty(response.getInputErrorTips()) ? ResourceUtil.getString(R.string.device_not_support_send_sms) : response.getInputErrorTips(), 0);
                }
            }
        });
    }

    @Override
    public String getCurrentKpsWg() {
        AccountInfo accountInfo = getAccountInfo();
        if (isLogin() && accountInfo != null) {
            return createKpsWg(getServiceTicket(), accountInfo.getUid(), accountInfo.getNickname());
        }
        return null;
    }

    /**
     * Storing a result marks it active, which makes the bind flows take their login paths; passing
     * null clears the pending login.
     */
    public void setThirdPartyLoginInfo(AccountLoginResult accountLoginResult) {
        thirdPartyLoginInfo = accountLoginResult;
        if (accountLoginResult != null) {
            accountLoginResult.setActive(true);
        }
    }

    @Override
    public String createSignWg(String time, String serviceTicket, String uid, String nickName) {
        if (TextUtils.isEmpty(time) || time.length() < 6) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(time.substring(0, 5));
        sb.append(serviceTicket);
        sb.append(uid);
        sb.append(nickName);
        sb.append(time.substring(time.length() - 1));
        String strb = sb.toString();
        ULog.i("AccountManager", "createSignWg");
        // The plaintext is Base64-encoded before encryption. The ciphertext is then Base64-encoded
        // again without line wrapping, so the result has no line breaks.
        byte[] encryptResult = EncryptHelper.encryptByExternalKey(Base64Util.encode(strb.getBytes()).getBytes(), EncryptMethod.SECURE_AES128);
        return Base64.encodeToString(encryptResult, Base64.NO_WRAP);
    }

    @Override
    public String getServiceTicket() {
        String serviceTicket = AccountSdk.getInstance().getServiceTicket();
        if (TextUtils.isEmpty(serviceTicket) || TextUtils.equals("null", serviceTicket)) {
            HashMap<String, String> statParams = StatAgent.buildParams();
            StatAgent.trackEvent(StatDef.Priority.IMPORTANT, "account", "empty_st", statParams);
        }
        return serviceTicket;
    }

    /**
     * Requests a profile with the given parameters. The callback gets the review result on success
     * and is never called on failure, when any tips are toasted instead.
     */
    public void getProfileByParams(TreeMap<String, String> params, final ValueCallback<ReviewResult> profileCallback) {
        getProfileRepository().requestProfile(params, new ProfileParamsCallback() {
            @Override
            public void onProfileResult(ReviewResult profileResult) {
                profileResult.toString();
                ValueCallback valueCallback = profileCallback;
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(profileResult);
                }
            }

            @Override
            public void onFailure(UCAccountResponse response) {
                String jsContent = response.jsonContent;
                response.getDebugInfo();
                if (!TextUtils.isEmpty(response.getInputErrorTips())) {
                    ToastManager.getInstance().showToast(response.getInputErrorTips(), 0);
                }
            }
        });
    }

    /**
     * Binds a phone by SMS code on a ThreadManager thread. Without an active pending login result,
     * or when profileComplete is false, it calls account.bindMobilePhoneBySmsCode with the current
     * ticket. Otherwise it calls cas.loginWithSmsCodeAndToken with the pending third-party
     * credentials and the cooling-off filter. The pending result is read when the task runs, not
     * when it is queued.
     */
    public void bindMobilePhoneBySmsCode(final String mobile, final String smsCode, final Boolean force, final Boolean coolingOff, final boolean profileComplete) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                TreeMap<String, String> params = new TreeMap<>();
                if (thirdPartyLoginInfo == null || !thirdPartyLoginInfo.isActive() || !profileComplete) {
                    params.put("method", "account.bindMobilePhoneBySmsCode");
                    params.put("service_ticket", AccountManager.this.getServiceTicket());
                } else {
                    params.put("method", "cas.loginWithSmsCodeAndToken");
                    params.put("v", "1.3");
                    if (coolingOff != null && coolingOff.booleanValue()) {
                        params.put("cooling_off_filter", "1");
                    }
                    if (thirdPartyLoginInfo.getThirdPartyType() != null) {
                        params.put("third_party_name", thirdPartyLoginInfo.getThirdPartyType().getName());
                        params.put("token_type", String.valueOf(thirdPartyLoginInfo.getThirdPartyType() == ThirdParyBean.TAOBAO || thirdPartyLoginInfo.getThirdPartyType() == ThirdParyBean.ZHIFUBAO || thirdPartyLoginInfo.getThirdPartyType() == ThirdParyBean.WECHAT ? TokenTypeEnum.AUTH_CODE.getName() : TokenTypeEnum.ACCESS_TOKEN.getName()));
                        if (thirdPartyLoginInfo.getThirdPartyToken() != null) {
                            params.put("third_party_token", thirdPartyLoginInfo.getThirdPartyToken());
                        }
                        if (thirdPartyLoginInfo.getOpenId() != null) {
                            params.put("open_id", thirdPartyLoginInfo.getOpenId());
                        }
                    }
                }
                params.put("mobile", mobile);
                params.put("sms_code", smsCode);
                // Mobile, code and force flag go to either method; a null force is sent as "null".
                params.put("force_bind", String.valueOf(force));
                final UCAccountResponse response = AccountRequestClient.request(params);
                // Only exactly 20000 or 20003 count as success here, unlike the range check in
                // bindMobileByMobileAuth.
                if (response.getContentStatus() == 20000 || response.getContentStatus() == 20003) {
                    // Same test as when the method was chosen, so the plain bind toasts, while the
                    // login variant saves the session and refreshes the ticket without a toast.
                    if (thirdPartyLoginInfo == null || !thirdPartyLoginInfo.isActive() || !profileComplete) {
                        ToastManager.getInstance().showToast(R.string.mobile_binding_success, 0);
                    } else if (!TextUtils.isEmpty(response.jsonContent)) {
                        final LoginSession loginSession = LoginSession.parse(response.jsonContent);
                        loginSession.save();
                        final String serviceTicket = AccountManager.this.getServiceTicket();
                        Logger2.recordServiceTicket(serviceTicket);
                        if (!TextUtils.isEmpty(serviceTicket)) {
                            // Refresh with failure toasts off; its callback sets new-register from
                            // the status, where 20003 gives true.
                            AccountManager.this.refreshServiceTicket(new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    if (20000 == response.getContentStatus()) {
                                        AccountManager.setNewRegister(AccountManager.this, false);
                                    } else if (20003 == response.getContentStatus()) {
                                        AccountManager.setNewRegister(AccountManager.this, true);
                                    }
                                }
                            }, false);
                        }
                    }
                    // Posted on both success paths, with the pending result as payload, possibly
                    // null.
                    NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_SUCCESS, 0, 0, thirdPartyLoginInfo);
                } else if (response.getContentStatus() == 51129 || response.getContentStatus() == 50062 || response.getContentStatus() == 50061) {
                    LoginParams param = new LoginParams();
                    param.setMobile(mobile);
                    param.setSmsCode(smsCode);
                    if (!(thirdPartyLoginInfo == null || thirdPartyLoginInfo.getThirdPartyType() == null)) {
                        param.setThirdPartyBean(thirdPartyLoginInfo.getThirdPartyType());
                    }
                    BindConflictHelper.showBindConflictDialog(response, param, ThirdPartyAccountEnum.PHONE, profileComplete);
                    NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, thirdPartyLoginInfo);
                } else if (response.getContentStatus() == 51125) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.account_invalid_st_tips), 0);
                    NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, thirdPartyLoginInfo);
                } else if (response.getContentStatus() == 51130) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_account_mobile_has_already), 0);
                    NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, thirdPartyLoginInfo);
                } else if (response.getContentStatus() == 50101) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_invalid_verification_code), 0);
                    NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, thirdPartyLoginInfo);
                } else if (response.getContentStatus() == 40004) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_request_is_out_of_limit), 0);
                    NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, thirdPartyLoginInfo);
                } else if (response.getContentStatus() == 50401) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_retry_count_of_verification_is_out_of_limit), 0);
                    NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, thirdPartyLoginInfo);
                } else if (response.getContentStatus() == 51174) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_mobile_over_limit), 0);
                    NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, thirdPartyLoginInfo);
                } else if (response.getContentStatus() == 51175) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.mobile_binding_fail_account_over_limit), 0);
                    NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, thirdPartyLoginInfo);
                } else if (!NetworkUtil.isConnected()) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_ai_live_chat_call_disconnect), 0);
                    NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, thirdPartyLoginInfo);
                } else if (CoolingDialogHelper.isCoolingFilterHit(response)) {
                    ULog.i("AccountManager", "bindMobilePhoneBySmsCode cooling off period intercepted");
                    CoolingDialogHelper.showCoolingDialog(new BatchScanAutoTestAction(AccountManager.this, mobile, smsCode, profileComplete), null);
                    NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, thirdPartyLoginInfo);
                } else {
                    ToastManager.getInstance().showToast(TextUtils.isEmpty(response.getInputErrorTips()) ? ResourceUtil.getString(R.string.mobile_binding_fail_and_retry) : response.getInputErrorTips(), 0);
                    NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, thirdPartyLoginInfo);
                }
            }
        });
    }
}
