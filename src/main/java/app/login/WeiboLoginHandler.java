/*
 * Adapts Weibo to the ThirdAccountLogin interface for a given Activity, and only logout has a
 * body. logout asks WeiboSsoHelper for its auth info; when that is present and its d() check
 * passes, it starts the LoginWeiboHelper activity. Otherwise it shows the not_install_app toast,
 * and the other interface methods do nothing.
 */
package app.login;

import android.app.Activity;
import android.content.Intent;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.sina.weibo.sdk.auth.d_2;
import com.ucweb.login.AccountInfo;
import com.ucweb.login.LoginListener;
import com.ucweb.login.ThirdAccountState;
import com.ucweb.login.weibo.LoginWeiboHelper;

import account.login2.LoginResult;
import account.login2.ThirdAccountLogin;
import weibo.WeiboSsoHelper;

public class WeiboLoginHandler implements ThirdAccountLogin {

    private Activity activity;

    public WeiboLoginHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void login(@NonNull ValueCallback<LoginResult> valueCallback, @NonNull ValueCallback<Boolean> valueCallback2, boolean isSilent) {

    }

    @Override
    public void bindAccount(AccountInfo audioBinderInterface, LoginListener loginListener) {

    }

    @Override
    public void unbind(AccountInfo audioBinderInterface, LoginListener loginListener) {

    }

    @Override
    public void logout() {
        Activity activity2 = activity;
        d_2 authInfo = WeiboSsoHelper.getInstance(activity2).getAuthInfo();
        // A null auth info takes the same toast branch as a failed check, so no activity is
        // started.
        if (authInfo != null && authInfo.d()) {
            activity2.startActivity(new Intent(activity2, LoginWeiboHelper.class));
        } else {
            Toast.makeText(activity2, R.string.not_install_app, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAccountState(ThirdAccountState thirdAccountState) {

    }

    @Override
    public void setAutoLogin(boolean autoLogin) {

    }
}
