package skaccount;

import android.webkit.ValueCallback;

import com.alrivik.feature.account.CameraAccountManager;

/**
 * Answers the scan module's account check (ScanActions.checkAccount): whether a user is logged in.
 */
public class AccountChecker {

    public static void check(ValueCallback<Boolean> callback) {
        if (callback != null) {
            callback.onReceiveValue(CameraAccountManager.getInstance().isLogin());
        }
    }
}
