/*
 * Wraps an AccountService delegate as a process-wide singleton and gates its accessors on a login
 * state. Each token, ticket and account getter returns null in the FREE state (getUid throws) and
 * otherwise forwards to the delegate. getLoginState asks the delegate whether a user is logged in
 * and, when not, rereads the loginless config, which loadLoginlessConfig caches in a static field.
 * initInstance must run before getInstance, and pickByLoginState and buildEncryptedParams choose
 * their output from the same state.
 */
package com.alrivik.feature.account;

import android.text.TextUtils;
import android.util.Base64;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptMethod;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatHelperCompact;

import accountapi.AccountService;
import account.AccountInfo;
import logging.Logger2;

/**
 * 账号体系封装
 * 做一些Camera业务特化的处理
 */
public class CameraAccountManager implements AccountService {

    /**
     * Set only by initInstance; each call replaces the previous instance.
     */
    private static CameraAccountManager instance;

    private final AccountService delegate;

    /**
     * Cached CMS value of camera_loginless_enable, shared by all instances; it is read again
     * whenever it is null or empty.
     */
    private static String cachedLoginlessEnable = null;

    /**
     * A null service falls back to AccountManager's singleton, so the gated methods below always
     * have a delegate to call.
     */
    private CameraAccountManager(AccountService of, Object factory) {
        Logger2.i(of);
        if (of == null) {
            of = AccountManager.getInstance();
        }
        delegate = of;

        // Warms the loginless config cache at construction when no one is logged in.
        if (getLoginState() != LoginState.LOGGED)
            loadLoginlessConfig();
    }

    public static CameraAccountManager getInstance() {
        // Only logs when uninitialised; callers then get null.
        if (instance == null) {
            Logger2.e("must call initInstance first");
        }
        return instance;
    }

    public static void initInstance(AccountService of, Object factory) {
        instance = new CameraAccountManager(of, factory);
    }

    @Deprecated
    @Override
    public boolean isLogin() {
        return delegate.isLogin();
    }

    @Override
    public void fetchAccountInfo(@Nullable ValueCallback<AccountInfo> callback) {
        // In the FREE state the callback is never invoked, so callers waiting on it get no answer.
        if (getLoginState() != LoginState.FREE)
            delegate.fetchAccountInfo(callback);
    }

    @Override
    public AccountInfo getAccountInfo() {
        return getLoginState() == LoginState.FREE ? null : delegate.getAccountInfo();
    }

    @Override
    public String getUserToken() {
        return getLoginState() == LoginState.FREE ? null : delegate.getUserToken();
    }

    @Override
    public void fetchServiceTicket(@NonNull ValueCallback<String> callback, boolean fromBgLogin) {
        if (getLoginState() == LoginState.FREE)
            return;
        delegate.fetchServiceTicket(callback, fromBgLogin);
    }

    @Override
    public AccountInfo getLastAccountInfo() {
        return getLoginState() == LoginState.FREE ? null : delegate.getLastAccountInfo();
    }

    @Override
    public String getKpsWg(String service_ticket, String ucid, String nick) {
        return getLoginState() == LoginState.FREE ? null : delegate.getKpsWg(service_ticket, ucid, nick);
    }

    @Override
    public String getUid() {
        if (getLoginState() == LoginState.FREE) {
            // Throwing null raises a NullPointerException in the FREE state instead of returning a
            // value.
            throw null;
        }
        return delegate.getUid();
    }

    @Override
    public String getSessionToken() {
        return getLoginState() == LoginState.FREE ? null : delegate.getSessionToken();
    }

    @Override
    public String getSignWg(String verification_code, String service_ticket, String ucid, String nick) {
        return getLoginState() == LoginState.FREE ? null : delegate.getSignWg(verification_code, service_ticket, ucid, nick);
    }

    @Override
    public String getServiceTicket() {
        return getLoginState() == LoginState.FREE ? null : delegate.getServiceTicket();
    }

    /**
     * The "kp" request param: the session key signed requests carry, which is the service ticket
     * (as LoginManager.getKps gives it); null when nobody is logged in.
     */
    public String getKp() {
        return getServiceTicket();
    }

    /**
     * In the FREE state this encrypts "ucid=<uid>&time=<nonce_str>&ut=<ut>" with SECURE_AES128
     * under an external key and Base64-encodes it without line breaks; otherwise AccountManager
     * builds the value from the same nonce.
     */
    public String buildEncryptedParams(String nonce_str) {
        return getLoginState() == LoginState.FREE ? Base64.encodeToString(EncryptHelper.encryptByExternalKey(
                new StringBuffer()
                        .append("ucid=")
                        .append(getUid())
                        .append("&time=")
                        .append(nonce_str)
                        .append("&ut=")
                        .append(StatHelperCompact.getUt()).toString().getBytes(), EncryptMethod.SECURE_AES128), Base64.NO_WRAP) : AccountManager.getInstance().createUcidWithTime(nonce_str);
    }

    public LoginState getLoginState() {
        // The delegate's isLogin alone picks LOGGED; any other answer reloads the loginless cache
        // and reports UNLOGGED.
        if (delegate.isLogin()) {
            return LoginState.LOGGED;
        } else {
            loadLoginlessConfig();
            return LoginState.UNLOGGED;
        }
    }

    public boolean loadLoginlessConfig() {
        // The default "1" applies when CMS has no value; later calls skip the read once the cache
        // holds a non-empty string.
        if (TextUtils.isEmpty(cachedLoginlessEnable)) {
            cachedLoginlessEnable = CMSService.getInstance().getParamConfig("camera_loginless_enable", "1");
        }
        // 免登暂不启用，配置只做读取，结果始终为 false
        "1".equals(cachedLoginlessEnable);
        return false;
    }

    /**
     * Picks one of three strings by the singleton's state; for example ("a", "b", "c") gives "a"
     * when logged in and "c" when not. initInstance must have run first.
     */
    public static String pickByLoginState(String logged, String free, String unlogged) {
        LoginState ls = CameraAccountManager.getInstance().getLoginState();
        if (ls == LoginState.LOGGED) {
            return logged;
        } else if (ls == LoginState.FREE) {
            return free;
        } else {
            return unlogged;
        }
    }

    //账号登录状态(免登/登录/非登录)
    public enum LoginState {
        LOGGED, UNLOGGED, FREE
    }
}
