package com.ucweb.login;

import android.app.Activity;
import android.webkit.ValueCallback;

import java.util.Locale;

import account.login2.LoginResult;
import account.login2.ThirdAccountLogin;
import app.share7.SocialPlatformManager;

/**
 * Entry point for third-party sign-in. Opening a platform's sign-in, signing out and account
 * changes go to the platform's handler (see {@link SocialPlatformManager#getLoginHandler}). Trust
 * login, which signs in to the platform with the app's own account, needs the platform's member
 * SDK; this build has none, so once the app's sign-in and bind checks pass, the listener is told
 * that the login failed with {@link #CODE_SERVICE_UNAVAILABLE}.
 */
public final class LoginPlatformManager {
    /** The platform's trust-login service is not available in this build. */
    public static final int CODE_SERVICE_UNAVAILABLE = -1001;

    private LoginPlatformManager() {
    }

    private static ThirdAccountLogin handler(Activity activity, LoginPlatform platform) {
        return platform == null ? null : SocialPlatformManager.getLoginHandler(activity, platform);
    }

    private static String site(LoginPlatform platform) {
        return platform.name().toLowerCase(Locale.ROOT);
    }

    /**
     * Opens the platform's own sign-in. The handlers do this in their logout(), which starts the
     * platform's authorization screen.
     */
    public static void login(Activity activity, LoginPlatform platform) {
        ThirdAccountLogin h = handler(activity, platform);
        if (h != null) {
            h.logout();
        }
    }

    /** Signs in to the platform with the app's account, as {@link #trustLogin}. */
    public static void login(Activity activity, LoginPlatform platform, TrustLoginConfig config, LoginListener listener) {
        trustLogin(activity, platform, config, listener);
    }

    public static void loginWithConfig(Activity activity, LoginPlatform platform, TrustLoginConfig config, LoginListener listener) {
        trustLogin(activity, platform, config, listener);
    }

    /**
     * Signs in to the platform with the app's account: the listener hears onNotLoggedIn when the
     * app is signed out, onNotBound when the account has no binding to the platform, and
     * otherwise the outcome of the platform's login.
     */
    public static void trustLogin(Activity activity, LoginPlatform platform, TrustLoginConfig config, LoginListener listener) {
        if (platform == null || listener == null) {
            return;
        }
        if (config != null && !config.isLoggedIn(platform)) {
            listener.onNotLoggedIn(platform);
            return;
        }
        if (config != null && !config.isBound(platform)) {
            listener.onNotBound(platform);
            return;
        }
        listener.onFail(site(platform), CODE_SERVICE_UNAVAILABLE, "trust login service unavailable");
    }

    /** Binds the platform account through the platform's web page; needs a signed-in app account. */
    public static void webBind(Activity activity, LoginPlatform platform, TrustLoginConfig config, LoginListener listener) {
        if (platform == null || listener == null) {
            return;
        }
        if (config != null && !config.isLoggedIn(platform)) {
            listener.onNotLoggedIn(platform);
            return;
        }
        listener.onFail(site(platform), CODE_SERVICE_UNAVAILABLE, "web bind service unavailable");
    }

    /**
     * Signs out of the platform. The handlers do this in setAutoLogin: the stored token is
     * dropped, and the platform session is ended too when endSession is true.
     */
    public static void logout(Activity activity, LoginPlatform platform, boolean endSession) {
        ThirdAccountLogin h = handler(activity, platform);
        if (h != null) {
            h.setAutoLogin(endSession);
        }
    }

    public static void updateAccountState(Activity activity, LoginPlatform platform, ThirdAccountState state) {
        ThirdAccountLogin h = handler(activity, platform);
        if (h != null && state != null) {
            h.onAccountState(state);
        }
    }

    /**
     * Asks the platform's handler for its current authorization, refreshing it if needed. Without
     * a handler the answer is a result that is not a success.
     */
    public static void queryAuthState(Activity activity, LoginPlatform platform, ValueCallback<LoginResult> result,
                                      ValueCallback<Boolean> check, boolean useCache) {
        ThirdAccountLogin h = handler(activity, platform);
        if (h != null) {
            h.login(result, check, useCache);
        } else if (result != null) {
            result.onReceiveValue(new LoginResult());
        }
    }
}
