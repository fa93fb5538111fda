/*
 * Declares the account calls offered through the bridge: the current info, a callback-based fetch
 * and the login state.
 */
package bridge;

import android.webkit.ValueCallback;

import account.AccountInfo;

import com.alrivik.feature.account.CameraAccountManager;

public interface AccountBridge extends Bridge {
    AccountInfo getAccountInfo();

    void fetchAccount(ValueCallback<AccountInfo> callback);

    CameraAccountManager.LoginState getLoginState();
}
