/*
 * Holds the Alipay access token for login. Token, user id and expiry are stored in the "alilogin"
 * preference group, with a static in-memory copy rebuilt from them. When no unexpired token
 * exists, it falls back to an account profile query through the Alipay platform manager. saveToken
 * writes the preferences and drops the memory copy so the next refreshAccessToken reloads it, and
 * clearToken wipes preferences, memory copy and profile cache fields.
 */
package com.alrivik.feature.account.alipay;

import android.app.Activity;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alipay.sdk.app.OpenAuthTask;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.login.LoginPlatform;

import java.util.HashMap;

import accountapi.AccountService;
import appstate.ActivityHolder;
import appcontext.AppContextHolder;
import fv2.PreferenceStore;
import profilecache.UCProfileCache;
import profilecache.UCProfileCacheHolder;
import app.share7.SocialPlatformManager;
import account.login2.LoginResult;

public class LoginAliPayHelper implements ActivityHolder.ForegroundListener {

    /**
     * Shared by all instances. It is built under the class lock in refreshAccessToken and reset to
     * null by saveToken, clearToken and expiry.
     */
    private static LoginResult cachedToken = null;

    public static void saveToken(LoginResult token) {
        if (token == null) {
            return;
        }
        // Expiry is stored in seconds, matching the comparison with currentTimeMillis()/1000 in
        // refreshAccessToken.
        PreferenceStore.putLong(AppContextHolder.getContext(), "alilogin", "ExpiredTime", token.getExpireTime());
        PreferenceStore.putString(AppContextHolder.getContext(), "alilogin", "Token", token.getToken());
        PreferenceStore.putString(AppContextHolder.getContext(), "alilogin", "Uid", token.getUserId());
        cachedToken = null;
    }

    @Override
    public void onTopActivityChanged(Activity activity) {

    }

    @Override
    public void onForegroundStateChanged(boolean isForeground) {
        if (isForeground) {
            // -1 means no delayed task. It is replaced by the "get_alipay_auth_code_timeout"
            // setting (default 5) only when the Alipay manager exists, so 5 posts the runnable on
            // the UI thread after 5000 ms. A negative setting also posts nothing.
            int t = -1;
            if (LoginPlatform.ALIPAY.getManger() != null) {
                t = CDParamsService.getInstance().getInt("get_alipay_auth_code_timeout", 5);
            }
            if (t >= 0) {
                ThreadManager.postDelayed(ThreadManager.THREAD_UI, new LoginAliPayHelper$1(this), t * 1000);
            }

        }
        ULog.i("LoginAliPayHelper", "[onForegroundStateChanged][" + isForeground + "]" + ActivityHolder.getInstance().isForeground());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public void startAuth(OpenAuthTask.Callback alipayAuthCallback) {
        HashMap<String, String> params = new HashMap<>();
        // The URL carries the Alipay app id and asks for the auth_user scope; the result goes to
        // the given callback.
        String url = "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=" + LoginPlatform.ALIPAY.getAppId() + "&scope=auth_user&state=init";
        params.put("url", url);
        new OpenAuthTask(SocialPlatformManager.getActivity()).execute("", OpenAuthTask.BizType.AccountAuth, params, alipayAuthCallback, true);
    }

    public void clearToken() {
        // The third-party token fields in the profile cache are removed only when the Alipay
        // manager exists.
        if (LoginPlatform.ALIPAY.getManger() != null) {
            UCProfileCache profileCache = (UCProfileCache) UCProfileCacheHolder.getInstance();
            profileCache.remove("third_party_token");
            profileCache.remove("third_party_uid");
            profileCache.remove("third_party_token_expires_in");
        }
        // The preferences are reset even with no token held in memory, since saveToken leaves
        // none cached.
        cachedToken = null;
        // An expiry of -1 makes any later refresh treat the token as expired.
        PreferenceStore.putLong(AppContextHolder.getContext(), "alilogin", "ExpiredTime", -1L);
        PreferenceStore.putString(AppContextHolder.getContext(), "alilogin", "Token", "");
        PreferenceStore.putString(AppContextHolder.getContext(), "alilogin", "Uid", "");
    }

    public void refreshAccessToken(@NonNull final ValueCallback<LoginResult> loginCallback, @NonNull ValueCallback<Boolean> cancelCallback, boolean forceRefresh) {
        ULog.i("LoginAliPayHelper", "auth refreshAccessToken");
        // A forced refresh skips the stored token and always queries. If the manager is null, only
        // a log line is written and loginCallback is never called.
        if (forceRefresh) {
            AccountService accountService = LoginPlatform.ALIPAY.getManger();
            if (accountService != null) {
                LoginAliPayHelper$2 tokenCallback = new LoginAliPayHelper$2(this, loginCallback);
                ((AccountManager) accountService).queryAccountProfile(tokenCallback, cancelCallback, forceRefresh);
            } else {
                ULog.i("LoginAliPayHelper", "refreshAccessToken manager is null.");
            }
            return;
        }
        // The class lock guards the check-and-build of the shared copy. With a stored expiry of
        // 1,007,200 and a current time of 1,000,000, the stored token is used; at 1,007,200 or
        // later the copy is cleared. A missing expiry reads as 0, which counts as expired.
        synchronized (LoginAliPayHelper.class) {
            long expireTime = PreferenceStore.getLong(AppContextHolder.getContext(), "alilogin", "ExpiredTime", 0L);
            long nowTime = System.currentTimeMillis() / 1000;
            if (nowTime < expireTime) {
                if (cachedToken == null) {
                    cachedToken = new LoginResult();
                    cachedToken.setExpireTime(expireTime);
                    cachedToken.setToken(PreferenceStore.getString(AppContextHolder.getContext(), "alilogin", "Token", ""));
                    cachedToken.setUserId(PreferenceStore.getString(AppContextHolder.getContext(), "alilogin", "Uid", ""));
                }
            } else {
                cachedToken = null;
            }
        }
        LoginResult token = cachedToken;
        if (token != null) {
            loginCallback.onReceiveValue(token);
            return;
        }
        // This is the same query path as the forced case. When the manager is null, only a log
        // line is written and loginCallback is never called.
        AccountService accountService = LoginPlatform.ALIPAY.getManger();
        if (accountService != null) {
            LoginAliPayHelper$2 tokenCallback = new LoginAliPayHelper$2(this, loginCallback);
            ((AccountManager) accountService).queryAccountProfile(tokenCallback, cancelCallback, forceRefresh);
        } else {
            ULog.i("LoginAliPayHelper", "refreshAccessToken manager is null.");
        }
    }
}
