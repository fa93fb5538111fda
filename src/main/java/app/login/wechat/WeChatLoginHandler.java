package app.login.wechat;

import android.app.Activity;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ucweb.login.AccountInfo;
import com.ucweb.login.LoginListener;
import com.ucweb.login.LoginPlatform;
import com.ucweb.login.ThirdAccountState;

import account.login2.LoginResult;
import account.login2.ThirdAccountLogin;
import app.share7.SocialPlatformManager;

/**
 * WeChat sign-in. As with the other platforms, logout() opens the platform's authorization; the
 * answer comes back through the WeChat entry activity. Every other method is a no-op.
 */
public class WeChatLoginHandler implements ThirdAccountLogin {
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
        Activity activity = SocialPlatformManager.getActivity();
        String appId = LoginPlatform.WEIXIN.getAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        // Without WeChat installed only the not-installed toast is shown.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.not_install_app, Toast.LENGTH_SHORT).show();
            return;
        }
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        api.sendReq(req);
    }
}
