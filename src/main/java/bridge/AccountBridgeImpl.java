/*
 * Implements AccountBridge by passing each call straight to the CameraAccountManager singleton.
 * Every result, and the timing of every callback, is whatever that manager gives. The class keeps
 * no state of its own.
 */
package bridge;

import android.webkit.ValueCallback;

import account.AccountInfo;

import com.alrivik.feature.account.CameraAccountManager;

public class AccountBridgeImpl implements AccountBridge {
    @Override
    public void fetchAccount(ValueCallback<AccountInfo> callback) {
        CameraAccountManager.getInstance().fetchAccountInfo(callback);
    }

    @Override
    public CameraAccountManager.LoginState getLoginState() {
        return CameraAccountManager.getInstance().getLoginState();
    }

    @Override
    public AccountInfo getAccountInfo() {
        return CameraAccountManager.getInstance().getAccountInfo();
    }
}
