/*
 * Fits Alipay into the ThirdAccountLogin contract by passing token work to a LoginAliPayHelper it
 * creates. login() asks the helper for a stored or freshly queried token. logout() starts an
 * Alipay OpenAuth flow whose result handleAuthResult routes to AuthResultDispatcher. Account state
 * changes and auto-login changes clear the stored token and may log the Ucc service out under
 * "taobao", while bindAccount and unbind do nothing.
 */
package com.alrivik.feature.account.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.ucc.UccService;
import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.login.AccountInfo;
import com.ucweb.login.LoginListener;
import com.ucweb.login.LoginPlatform;
import com.ucweb.login.ThirdAccountState;

import authresult.AuthResultDispatcher;
import app.share7.SocialPlatformManager;
import account.login2.LoginResult;
import account.login2.ThirdAccountLogin;

public class AlipayLoginHandler implements ThirdAccountLogin {

    private LoginAliPayHelper helper;

    public AlipayLoginHandler() {
        helper = new LoginAliPayHelper();
    }

    /**
     * The handler argument is not read, so the outcome depends only on the code and bundle. A 9000
     * result with a non-empty auth_code reports success with that code and the Alipay app id. A
     * 9000 result without a code, or any other code, reports failure.
     */
    public static void handleAuthResult(AlipayLoginHandler handler, int resultCode, String resultMessage, Bundle bundle) {
        if (resultCode == 9000) {
            String authCode = bundle.getString("auth_code");
            if (TextUtils.isEmpty(authCode)) {
                ULog.i("LoginAliPayHelper", "authCode is null");
                AuthResultDispatcher.INSTANCE.onAuthFailed("auth code is null");
                return;
            }
            ULog.i("LoginAliPayHelper", "loginWithAlipay auth success");
            AuthResultDispatcher.INSTANCE.onAuthSuccess(authCode, LoginPlatform.ALIPAY.getAppId());
            return;
        }
        ULog.i("LoginAliPayHelper", "loginWithAlipay auth fail: code: " + resultCode + ", msg: " + resultMessage);
        // For example, code 123 with message "x" reports "auth fail: code: 123, msg: x".
        AuthResultDispatcher.INSTANCE.onAuthFailed("auth fail: code: " + resultCode + ", msg: " + resultMessage);
    }

    @Override
    public void login(@NonNull ValueCallback<LoginResult> callback, @NonNull ValueCallback<Boolean> cancelCallback, boolean forceRefresh) {
        // forceRefresh is passed through; when true, the helper skips any stored token and always
        // queries.
        helper.refreshAccessToken(callback, cancelCallback, forceRefresh);
    }

    @Override
    public void bindAccount(final AccountInfo accountInfo, final LoginListener listener) {
    }

    @Override
    public void logout() {
        // The loading toast appears before the auth flow is started.
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.login_alipay_loading_tips), 0);
        helper.startAuth((resultCode, resultMessage, bundle) -> {
            handleAuthResult(this, resultCode, resultMessage, bundle);
        });
    }

    @Override
    public void onAccountState(ThirdAccountState thirdAccountState) {
        // The service and activity are fetched before the switch, although only ACCOUNT_CHANGE
        // uses them.
        UccService uccService = AliMemberSDK.getService(UccService.class);
        Activity activity = SocialPlatformManager.getActivity();
        switch (thirdAccountState) {
            // BIND only clears the local token. ACCOUNT_CHANGE also logs the Ucc session out when
            // that service exists, and other states do nothing.
            case BIND:
                helper.clearToken();
                break;
            case ACCOUNT_CHANGE:
                helper.clearToken();
                if (uccService != null) {
                    uccService.logout(activity, "taobao");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setAutoLogin(boolean auto) {
        // The token is cleared whatever the flag is. The Ucc logout happens only when auto is true
        // and the service exists.
        helper.clearToken();
        UccService uccService = AliMemberSDK.getService(UccService.class);
        if (uccService != null && auto) {
            uccService.logout(SocialPlatformManager.getActivity(), "taobao");
        }
    }

    @Override
    public void unbind(AccountInfo accountInfo, LoginListener listener) {
    }
}
