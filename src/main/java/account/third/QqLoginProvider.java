/*
 * Implements the third-party account login contract, and its logout holds the only logic here.
 * That logic uses a build flag and checks which of three listed packages are installed. It then
 * either shows a short toast or launches LoginQQHelper from the activity that
 * SocialPlatformManager returns.
 */
package account.third;

import android.content.Intent;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.ucweb.login.AccountInfo;
import com.ucweb.login.LoginListener;
import com.ucweb.login.ThirdAccountState;
import com.ucweb.login.qq.LoginQQHelper;

import account.login2.LoginResult;
import account.login2.ThirdAccountLogin;

import app.share.ShareUtils;
import app.share7.SocialPlatformManager;

import buildconfig.BuildFlags;

public class QqLoginProvider implements ThirdAccountLogin {
    @Override
    public void bindAccount(AccountInfo audioBinderInterface, LoginListener loginListener) {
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
    public void unbind(AccountInfo audioBinderInterface, LoginListener loginListener) {
    }

    @Override
    public void logout() {
        // The build flag is checked first, so in that build the toast appears even when a listed
        // package is installed.
        if (BuildFlags.BUILD_FOR_FACDEBUG) {
            Toast.makeText(SocialPlatformManager.getActivity(), R.string.yun_qiao_disable, Toast.LENGTH_SHORT).show();
        } else if (ShareUtils.isPackageInstalled("com.qzone") || ShareUtils.isPackageInstalled("com.tencent.mobileqq") || ShareUtils.isPackageInstalled("com.tencent.tim")) {
            // Any one of the three listed packages is enough; the explicit intent names
            // LoginQQHelper by class and is started from the same activity that serves as its
            // context.
            Intent intent = new Intent(SocialPlatformManager.getActivity(), LoginQQHelper.class);
            SocialPlatformManager.getActivity().startActivity(intent);
        } else {
            // Reached only when the flag is off and none of the three packages is installed.
            Toast.makeText(SocialPlatformManager.getActivity(), R.string.not_install_app, Toast.LENGTH_SHORT).show();
        }
    }
}
