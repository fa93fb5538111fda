/*
 * Taobao sign-in is built on the member SDK's UccService, looked up afresh in every method that
 * uses it. logout() starts a bind for the "taobao" site and routes the SDK's answer to
 * TaobaoLoginBridge.callback. onAccountState and setAutoLogin both end that same site's session,
 * each only under one condition. When the service is missing, logout() shows a toast and the other
 * two methods do nothing.
 */
package app.login.taobao;

import android.app.Activity;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.ucc.UccCallback;
import com.ali.user.open.ucc.UccService;
import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.ucweb.login.AccountInfo;
import com.ucweb.login.LoginListener;
import com.ucweb.login.ThirdAccountState;

import java.util.Map;

import account.login2.LoginResult;
import account.login2.ThirdAccountLogin;
import app.share7.SocialPlatformManager;
import taobaologin.TaobaoCallback;
import taobaologin.TaobaoLoginBridge;

/**
 * Taobao sign-in through the member SDK. logout() opens the authorization and hands its outcome to
 * the callback in {@link TaobaoLoginBridge}; setAutoLogin and ACCOUNT_CHANGE end the "taobao"
 * session. Login, bind and unbind are no-ops.
 */
public class TaobaoLoginHandler implements ThirdAccountLogin {
    /**
     * This site name is passed to the bind and to both logout calls, so all of them act on the
     * same session.
     */
    private static final String SITE = "taobao";

    @Override
    public void bindAccount(AccountInfo accountInfo, LoginListener loginListener) {
    }

    @Override
    public void login(@NonNull ValueCallback<LoginResult> valueCallback, @NonNull ValueCallback<Boolean> valueCallback2, boolean z) {
    }

    @Override
    public void unbind(AccountInfo accountInfo, LoginListener loginListener) {
    }

    @Override
    public void onAccountState(ThirdAccountState thirdAccountState) {
        UccService uccService = AliMemberSDK.getService(UccService.class);
        // Only ACCOUNT_CHANGE ends the session; every other state, or a missing service, leaves it
        // alone.
        if (thirdAccountState == ThirdAccountState.ACCOUNT_CHANGE && uccService != null) {
            uccService.logout(SocialPlatformManager.getActivity(), SITE);
        }
    }

    @Override
    public void setAutoLogin(boolean auto) {
        UccService uccService = AliMemberSDK.getService(UccService.class);
        // Only auto=true ends the session; false does nothing.
        if (uccService != null && auto) {
            uccService.logout(SocialPlatformManager.getActivity(), SITE);
        }
    }

    @Override
    public void logout() {
        // The activity is final because the anonymous callback below uses it for its fallback
        // toast.
        final Activity activity = SocialPlatformManager.getActivity();
        UccService uccService = AliMemberSDK.getService(UccService.class);
        // A missing service is treated like a missing app: the not-installed toast is shown and no
        // bind starts.
        if (uccService == null) {
            Toast.makeText(activity, R.string.not_install_app, Toast.LENGTH_SHORT).show();
            return;
        }
        uccService.bind(activity, SITE, new UccCallback() {
            @Override
            public void onSuccess(String site, Map map) {
                TaobaoCallback callback = TaobaoLoginBridge.callback;
                if (callback != null) {
                    // The auth code is the map's "authCode" entry, and a null map gives a null
                    // code. The full map is passed on as well. With no callback set, the success
                    // is dropped.
                    callback.onSuccess(map == null ? null : (String) map.get("authCode"), map);
                }
            }

            @Override
            public void onFail(String site, int code, String message) {
                // The failure code and message are logged in every case, even when a callback
                // takes the error.
                ULog.i("TaobaoLogin", "auth fail: code: " + code + ", msg: " + message);
                TaobaoCallback callback = TaobaoLoginBridge.callback;
                if (callback != null) {
                    callback.onError(message);
                } else if (activity != null) {
                    Toast.makeText(activity, R.string.not_install_app, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
