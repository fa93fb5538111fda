/*
 * Binds the signed-in account to Taobao and reports one BindResult per attempt through a
 * BindCallback. startBind wraps the caller's callback in TraceCallbackWrapper, checks the login
 * state and fetches the account profile. bindTaoBao then picks a route: trust login or immediate
 * success when a phone is already bound, otherwise an H5 page or the installed Taobao app. Every
 * route appends markers to bindData.extras, which BindTrace reads when the result arrives. On the
 * app route, a login observer and ThirdPartyBindCallback share a notified flag so only the first
 * outcome is delivered.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint.binder;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bindsupport.AssetBatchRunnable;
import bindsupport.BindReporter;
import bindsupport.BindSwitch;
import bindsupport.ErrorHandler;

import com.ali.user.open.session.Session;
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.system.SystemFlags;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.account.TrustLoginCallback;
import com.alrivik.feature.personal.login.PersonalLoginNotifier;
import com.alrivik.feature.personal.login.TaoBaoTinyAppLoginObserver;
import com.alrivik.feature.personal.login.ThirdPartyLoginHelper;
import com.alrivik.feature.study.main.certificate.taobaoprint.BookStatParams;
import com.ucweb.login.LoginPlatform;
import com.ucweb.login.LoginPlatformManager;

import apputil.AppInstallUtil;
import appcontext.AppContextHolder;
import logging.Logger2;
import weblogin.WebLoginCallback;

import account.AccountInfo;
import accountmodel.BindConfirmEvent;

import java.util.HashMap;
import java.util.Map;

public class TaoBaoBinder {
    public static void startBind(BookStatParams bindData, BindCallback bindCallback) {
        // BindTrace falls back to its own default parameters when bindData is null.
        BindTrace bindTrace = bindData != null ? new BindTrace(bindData) : new BindTrace();
        // From here on the wrapper is used, so onStart starts the trace and the first
        // onReceiveValue finishes it.
        bindCallback = new TraceCallbackWrapper(bindCallback, bindTrace);
        bindCallback.onStart();
        // Any state other than LOGGED fails at once with code 10002; the trace still finishes
        // because the wrapper receives that result.
        if (CameraAccountManager.getInstance().getLoginState() != CameraAccountManager.LoginState.LOGGED) {
            ULog.e("TaoBaoBinder", "user not login");
            bindCallback.onReceiveValue(BindResult.failure(10002, "not_login"));
            return;
        }
        // The activity is read before the asynchronous profile fetch and reused once the route is
        // chosen.
        Activity activity = (Activity) AppContextHolder.getCurrentActivity();
        // A copy is needed because the lambda can only capture an effectively final variable, and
        // bindCallback was reassigned above.
        BindCallback finalBindCallback = bindCallback;
        AccountManager.getInstance().getAccountProfileAsync((account) -> {
            bindTaoBao(bindData, finalBindCallback, activity, account);
        }, new ErrorHandler(bindCallback));
    }

    /**
     * Chooses the bind route from the account's phone state and the BindSwitch flags; a null
     * account takes the unbound path.
     */
    public static void bindTaoBao(BookStatParams bindData, BindCallback bindCallback, Activity activity, AccountInfo account) {
        // Milliseconds since the previous bindTaoBao call, or "-1" on the first call; for example,
        // a call 5000 ms after the last one stores "5000".
        bindData.extras.put("last_trust_interval", lastTrustTime > 0 ? String.valueOf(System.currentTimeMillis() - lastTrustTime) : "-1");
        try {
            if (account != null) {
                bindData.extras.put("uc_id", account.getUcId());
            }
            // A bound phone skips any bind page: with trust login enabled the attempt goes to
            // trust login through TaoBaoLoginCallback, otherwise success is reported at once.
            if (account != null && account.isPhoneBound()) {
                bindData.extras.put("bind_state", "1");
                if (BindSwitch.isTrustLoginEnabled()) {
                    ULog.i("TaoBaoBinder", "start trust login");
                    bindData.extras.put("force_trust_login", "1");
                    com.ucweb.login.LoginPlatformManager.trustLogin((Activity) AppContextHolder.getCurrentActivity(), LoginPlatform.TAOBAO, new AssetBatchRunnable(account), new TaoBaoLoginCallback(AppContextHolder.getTopActivity(), bindCallback));
                } else {
                    bindData.extras.put("force_trust_login", "0");
                    bindCallback.onReceiveValue(BindResult.success());
                }
            } else {
                // The bind page hook fires before the H5 or app route is chosen.
                bindCallback.onBindViewShow();
                // The H5 route needs the switch on and an account that canBindPhone; otherwise the
                // app check decides.
                if (BindSwitch.isH5BindEnabled() && account != null && account.canBindPhone()) {
                    bindData.extras.put("bind_phone_h5", "1");
                    bindByH5(activity, account, bindData, new WebBindCallback(bindCallback));
                } else {
                    boolean appInstalled = false;
                    int systemFlag = SystemFlags.flag;
                    try {
                        // A non-null package query means the Taobao app is installed; any
                        // exception leaves appInstalled false, which falls through to H5.
                        appInstalled = AppInstallUtil.queryPackage("com.taobao.taobao", PackageManager.GET_ACTIVITIES) != null;
                    } catch (Exception ignored) {
                    }
                    if (appInstalled) {
                        ULog.i("TaoBaoBinder", "call taobao app to bind");
                        bindData.extras.put("app_install", "1");
                        bindByThirdParty("app", bindData, bindCallback);
                    } else {
                        ULog.i("TaoBaoBinder", "call h5 to bind");
                        bindData.extras.put("bind_h5", "1");
                        bindByH5(activity, account, bindData, new WebBindCallback(bindCallback));
                    }
                }
            }
        } finally {
            // Updated in finally so the next interval is measured from this call even if a branch
            // throws.
            lastTrustTime = System.currentTimeMillis();
        }
    }

    /**
     * Wraps the WebLoginCallback in a TrustLoginCallback so the base handling runs first and the
     * web callback then hears the outcome; a long cancel reaches it as a plain onCancel, without
     * its code and message.
     */
    private static void bindByH5(Activity activity, @Nullable AccountInfo account, @NonNull BookStatParams bindData, WebLoginCallback callback) {
        LoginPlatformManager.webBind(activity, LoginPlatform.TAOBAO, new AssetBatchRunnable(account), new TrustLoginCallback(activity) {
            @Override
            public void onSuccessSession(String s, Session session, String s1, Map map) {
                super.onSuccessSession(s, session, s1, map);
                if (callback != null) {
                    callback.onSuccessSession(s, session, s1, map);
                }
            }

            @Override
            public void onFail(String bizId, int code, String msg) {
                super.onFail(bizId, code, msg);
                if (callback != null) {
                    callback.onFail(bizId, code, msg);
                }
            }

            @Override
            public void onLongCancel(int longCancel, String message) {
                super.onLongCancel(longCancel, message);
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * Starts the Taobao app login-or-bind flow and listens for its outcome through both a
     * PersonalLoginNotifier observer and ThirdPartyBindCallback. The one-element arrays let the
     * anonymous observer and the lambda share a notified flag and a reference to the observer
     * itself, which a local variable still being initialised cannot provide.
     */
    private static void bindByThirdParty(String source, @NonNull BookStatParams bindData, ValueCallback<BindResult> callback) {
        boolean[] notified = new boolean[1];
        TaoBaoTinyAppLoginObserver[] listenerHolder = new TaoBaoTinyAppLoginObserver[1];
        listenerHolder[0] = new TaoBaoTinyAppLoginObserver() {
            @Override
            public void onLoginStart() {
            }

            // Cancel delivers failure 10001 directly, but it checks and sets the same flag as
            // notifyLoginResult, so a later result from ThirdPartyBindCallback is dropped.
            @Override
            public void onCancel() {
                bindData.extras.put(source + "_login_onCancel", "1");
                removeLoginListener(listenerHolder[0]);
                ULog.i("TaoBaoBinder", "bindThirdParty onCancel");
                if (notified[0]) {
                    Logger2.warn("multi notify");
                    return;
                }
                notified[0] = true;
                callback.onReceiveValue(BindResult.failure(10001, "onCancel"));
            }

            // Login failure and login success only leave markers; the result comes from
            // ThirdPartyBindCallback.
            @Override
            public void onFailure(String errorMsg) {
                bindData.extras.put(source + "_login_onFailure", errorMsg);
                ULog.e("TaoBaoBinder", "bindThirdParty onFailure " + errorMsg);
            }

            @Override
            public void onLoginSuccess(String username, boolean isNewUser) {
                bindData.extras.put(source + "_login_onSuccess", "1");
                ULog.i("TaoBaoBinder", "bindThirdParty onSuccess " + username + " " + isNewUser);
            }

            @Override
            public void onBindMobileStart() {
            }

            // The bind-mobile events unregister the observer but deliver nothing, which leaves the
            // result to ThirdPartyBindCallback.
            @Override
            public void onBindMobileSuccess() {
                ULog.i("TaoBaoBinder", "bindThirdParty onBindMobileSuccess");
                bindData.extras.put(source + "_login_onBindSuccess", "1");
                removeLoginListener(listenerHolder[0]);
            }

            @Override
            public void onBindMobileFailure() {
                ULog.i("TaoBaoBinder", "bindThirdParty onBindMobileFailure");
                bindData.extras.put(source + "_login_onBindFailure", "1");
                removeLoginListener(listenerHolder[0]);
            }

            @Override
            public void onBindMobileCancel() {
                ULog.i("TaoBaoBinder", "bindThirdParty onBindMobileCancel");
                bindData.extras.put(source + "_login_onBindMobileCancel", "1");
                removeLoginListener(listenerHolder[0]);
            }

            @Override
            public void onBindPageShow() {

            }

            @Override
            public void onBindPageClose() {

            }
        };
        // The observer is registered before loginOrBind so events raised during the flow are
        // caught.
        PersonalLoginNotifier.addObserver(listenerHolder[0]);
        // Every result from ThirdPartyBindCallback goes through notifyLoginResult, which also
        // removes the observer.
        ValueCallback<BindResult> finalCallback = (result) -> notifyLoginResult(notified, listenerHolder, callback, result);
        Activity activity = AppContextHolder.getTopActivity();
        ThirdPartyLoginHelper.loginOrBind(activity, ThirdPartyAccountEnum.TAOBAO, new ThirdPartyBindCallback(activity, source, bindData, finalCallback), false);
    }

    /**
     * The first caller wins: it sets the flag, unregisters the observer and delivers the result;
     * later calls only log "multi notify".
     */
    public static void notifyLoginResult(boolean[] notified, TaoBaoTinyAppLoginObserver[] listenerHolder, ValueCallback<BindResult> callback, BindResult result) {
        if (notified[0]) {
            Logger2.warn("multi notify");
            return;
        }
        notified[0] = true;
        removeLoginListener(listenerHolder[0]);
        callback.onReceiveValue(result);
    }

    /**
     * Accepts null so callers need not check whether the observer was created.
     */
    static void removeLoginListener(TaoBaoTinyAppLoginObserver listener) {
        if (listener != null) {
            PersonalLoginNotifier.removeObserver(listener);
        }
    }

    /**
     * Outcome of one bind attempt. success() leaves code 0 and message null, so BindTrace reports
     * code "0" for a success. extras starts empty, and BindTrace copies whatever it holds onto the
     * span.
     */
    public static class BindResult {
        public boolean success;
        public int code;
        public String message;
        public final Map<String, String> extras = new HashMap<>();

        public static BindResult success() {
            BindResult res = new BindResult();
            res.success = true;
            return res;
        }

        public static BindResult failure(int code, String message) {
            BindResult res = new BindResult();
            res.success = false;
            res.code = code;
            res.message = message;
            return res;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    /**
     * onReceiveValue carries the final result; onStart marks the beginning of an attempt and
     * onBindViewShow marks the moment a bind page is about to open.
     */
    public interface BindCallback extends ValueCallback<BindResult> {
        void onBindViewShow();

        void onStart();
    }

    /**
     * Adds tracing around a BindCallback: onStart starts the trace before delegating, while
     * onReceiveValue delegates first and then finishes the trace. Because BindTrace.finish clears
     * its span, repeated results still reach the wrapped callback but only the first is traced.
     */
    public static class TraceCallbackWrapper implements BindCallback {
        @NonNull
        private final BindCallback mActual;
        @NonNull
        private final BindTrace mTrace;

        public TraceCallbackWrapper(@NonNull BindCallback bindCallback, @NonNull BindTrace callbackContext) {
            mActual = bindCallback;
            mTrace = callbackContext;
        }

        @Override
        public void onBindViewShow() {
            BindReporter.reportBindViewShow(this);
            mActual.onBindViewShow();
        }

        @Override
        public void onStart() {
            mTrace.start();
            mActual.onStart();
        }

        @Override
        public void onReceiveValue(BindResult result) {
            mActual.onReceiveValue(result);
            mTrace.finish(result);
        }
    }

    /**
     * Maps web bind outcomes to BindResult: success as success, cancel as failure 10001
     * "onCancel", and fail with the given code and message.
     */
    public static class WebBindCallback implements WebLoginCallback {
        @NonNull
        private final ValueCallback<BindResult> callback;

        public WebBindCallback(@NonNull ValueCallback<BindResult> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccessSession(String s, Session session, String s1, Map map) {
            ULog.i("TaoBaoBinder", "web bind success session " + s);
            callback.onReceiveValue(BindResult.success());
        }

        @Override
        public void onCancel() {
            ULog.i("TaoBaoBinder", "web bind cancel");
            callback.onReceiveValue(BindResult.failure(10001, "onCancel"));
        }

        @Override
        public void onFail(String s, int i, String s1) {
            ULog.i("TaoBaoBinder", "web bind success fail  " + s + " " + i + " " + s1);
            callback.onReceiveValue(BindResult.failure(i, s1));
        }
    }

    /**
     * Time of the last bindTaoBao call, shared by all attempts; it stays -1 until the first call.
     */
    private static long lastTrustTime = -1;

    /**
     * Adds a source-prefixed marker such as "app_bl_noBind" to bindData.extras for each step,
     * before or after the base handling. Only onBindSuccess, onHasBindOtherPhone, onFail and
     * onLongCancel deliver a result; the other steps leave the outcome to later events.
     */
    public static class ThirdPartyBindCallback extends TrustLoginCallback {

        @NonNull
        private final ValueCallback<BindResult> callback;

        private final BookStatParams bindData;

        private final String source;

        public ThirdPartyBindCallback(Activity activity, String source, BookStatParams bindData, @NonNull ValueCallback<BindResult> callback) {
            super(activity);
            this.callback = callback;
            this.bindData = bindData;
            this.source = source;
        }

        @Override
        public void onSuccessSession(String s, Session session, String s1, Map map) {
            bindData.extras.put(source + "_bl_onSuccessSession", "1");
            super.onSuccessSession(s, session, s1, map);
        }

        @Override
        public void onNoLogin(LoginPlatform type) {
            bindData.extras.put(source + "_bl_noLogin", "1");
            super.onNoLogin(type);
        }

        @Override
        public void onNoBind(LoginPlatform type) {
            bindData.extras.put(source + "_bl_noBind", "1");
            super.onNoBind(type);
        }

        @Override
        public void onLoginSuccess() {
            bindData.extras.put(source + "_bl_onLoginSuccess", "1");
            super.onLoginSuccess();
        }

        @Override
        public void onBindSuccess() {
            super.onBindSuccess();
            ULog.i("TrustLoginCallback", "TrustLogin onBindSuccess");
            bindData.extras.put(source + "_bl_onBindSuccess", "1");
            callback.onReceiveValue(BindResult.success());
        }

        @Override
        public void onGetUserTokenFailure(int state, String message) {
            // State and message are joined with an underscore; for example, state 3 and message
            // "expired" give "3_expired".
            bindData.extras.put(source + "_bl_onGetUserTokenFailure", state + "_" + message);
            super.onGetUserTokenFailure(state, message);
        }

        @Override
        public void onGetUserTokenSuccess(String code) {
            bindData.extras.put(source + "_bl_onGetUserTokenSuccess", "1");
            super.onGetUserTokenSuccess(code);
        }

        @Override
        public boolean onHasBindOtherPhone(BindConfirmEvent confirmEvent) {
            super.onHasBindOtherPhone(confirmEvent);
            ULog.i("TrustLoginCallback", "TrustLogin fail , has bind other phone before");
            bindData.extras.put(source + "_bl_dispatchHasBindFail", "1");
            // Reported as failure code -1 after the base handling, and false is returned to the
            // caller.
            callback.onReceiveValue(BindResult.failure(-1, "has_bind_other_before"));
            return false;
        }

        @Override
        public void onFail(String accountId, int failCode, String errorMsg) {
            super.onFail(accountId, failCode, errorMsg);
            ULog.i("TrustLoginCallback", "TrustLogin bind fail " + accountId + " " + failCode + " " + errorMsg);
            callback.onReceiveValue(BindResult.failure(failCode, errorMsg));
        }

        @Override
        public void onLongCancel(int longCancel, String message) {
            super.onLongCancel(longCancel, message);
            ULog.i("TrustLoginCallback", "TrustLogin long cancel " + longCancel + " " + message);
            // The long-cancel code becomes the failure code.
            callback.onReceiveValue(BindResult.failure(longCancel, message));
        }
    }
}
