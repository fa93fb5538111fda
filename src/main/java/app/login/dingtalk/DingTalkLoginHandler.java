/*
 * Of the login interface, only logout() does work here. It builds the share API for the current
 * activity, stops with a toast when the app is missing or unsupported, then sends a sign-in
 * authorization request. A sent request gets its answer later, outside this class; a request that
 * cannot be sent is reported at once to the callback held in DingTalkCallbackHolder.
 */
package app.login.dingtalk;

import android.app.Activity;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.bririlin.browser.R;
import com.ucweb.login.AccountInfo;
import com.ucweb.login.LoginListener;
import com.ucweb.login.LoginPlatform;
import com.ucweb.login.ThirdAccountState;

import account.login2.LoginResult;
import account.login2.ThirdAccountLogin;
import app.share7.SocialPlatformManager;
import dingtalklogin.DingTalkCallback;
import dingtalklogin.DingTalkCallbackHolder;

/**
 * DingTalk sign-in. logout() opens DingTalk's authorization; its answer reaches the callback in
 * {@link DingTalkCallbackHolder} through the screen DingTalk returns to. Every other method is a
 * no-op.
 */
public class DingTalkLoginHandler implements ThirdAccountLogin {
    @Override
    public void bindAccount(AccountInfo accountInfo, LoginListener loginListener) {
    }

    @Override
    public void login(@NonNull ValueCallback<LoginResult> valueCallback, @NonNull ValueCallback<Boolean> valueCallback2, boolean z) {
    }

    @Override
    public void onAccountState(ThirdAccountState thirdAccountState) {
    }

    @Override
    public void setAutoLogin(boolean z) {
    }

    @Override
    public void unbind(AccountInfo accountInfo, LoginListener loginListener) {
    }

    @Override
    public void logout() {
        // The same activity is both the API's context and the toast's context.
        Activity activity = SocialPlatformManager.getActivity();
        // The API is created with the app id registered for the DingTalk platform in
        // LoginPlatform.
        IDDShareApi api = DDShareApiFactory.createDDShareApi(activity, LoginPlatform.DINGTALK.getAppId(), true);
        // Without DingTalk, or with one too old for authorization, only the toast is shown.
        if (!api.isDDAppInstalled() || !api.isDDSupportAPI()) {
            Toast.makeText(activity, R.string.not_install_app, Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // SNS_LOGIN asks DingTalk for sign-in authorization rather than sharing.
        req.scope = SendAuth.Req.SNS_LOGIN;
        // When sendReq returns false the request never left, so no answer will come back through
        // the return screen. The held callback is told directly with onError, and when no callback
        // is set the failure goes unreported.
        if (!api.sendReq(req)) {
            DingTalkCallback callback = DingTalkCallbackHolder.getCallback();
            if (callback != null) {
                callback.onError("send auth request failed");
            }
        }
    }
}
