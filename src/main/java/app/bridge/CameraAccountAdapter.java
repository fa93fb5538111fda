/*
 * Adapts the camera account manager to two account interfaces: every method forwards at once to
 * CameraAccountManager.getInstance() with its arguments unchanged, and the adapter keeps no state
 * of its own. Synchronous getters read the manager's current values, while refreshAccount and
 * fetchToken deliver their results later through a ValueCallback.
 */
package app.bridge;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.account.CameraAccountManager;

import account.AccountInfo;
import app.model.CameraAccountApi;

public class CameraAccountAdapter implements CameraAccountApi, hostapi.HostAccountManager {
    @Override
    @Deprecated
    public boolean isVip() {
        // The answer is the manager's logged-in state.
        return CameraAccountManager.getInstance().isLogin();
    }

    @Override
    public String getAccountName() {
        // The account name returned here is the manager's user token.
        return CameraAccountManager.getInstance().getUserToken();
    }

    @Override
    public void refreshAccount(@Nullable ValueCallback<AccountInfo> callback) {
        // The callback is handed to fetchAccountInfo as is, including when it is null.
        CameraAccountManager.getInstance().fetchAccountInfo(callback);
    }

    @Override
    public AccountInfo getAccountInfo() {
        return CameraAccountManager.getInstance().getAccountInfo();
    }

    @Override
    public void fetchToken(@NonNull ValueCallback<String> callback, boolean force) {
        // The token comes back only through the callback; force is passed through unchanged.
        CameraAccountManager.getInstance().fetchServiceTicket(callback, force);
    }

    @Override
    public AccountInfo getLoginState() {
        // Reads the manager's last recorded account info rather than calling getAccountInfo.
        return CameraAccountManager.getInstance().getLastAccountInfo();
    }

    @Override
    public String getUid() {
        return CameraAccountManager.getInstance().getUid();
    }

    @Override
    public String signParams(String key, String secret, String extra) {
        // The three strings go to getKpsWg in the same order.
        return CameraAccountManager.getInstance().getKpsWg(key, secret, extra);
    }

    @Override
    public String getSessionId() {
        return CameraAccountManager.getInstance().getSessionToken();
    }

    @Override
    public String buildSignature(String key, String secret, String param, String extra) {
        // All four strings go to getSignWg in the same order.
        return CameraAccountManager.getInstance().getSignWg(key, secret, param, extra);
    }

    @Override
    public String getDeviceId() {
        // The device id returned here is the manager's service ticket.
        return CameraAccountManager.getInstance().getServiceTicket();
    }
}
