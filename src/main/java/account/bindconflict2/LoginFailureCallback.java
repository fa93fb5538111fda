/*
 * Native-login callback tied to a BindConflictDialog. On failure it logs the code and message,
 * toasts the message, logs both again after safeString, and commits a login-result stat built from
 * the owner's bound account type, the code, "byswitch_login" and "failed". On success it only
 * logs.
 */
package account.bindconflict2;

import account.bindconflict.BindConflictLog;
import account.bindconflict.BindConflictStats;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.toast.ToastManager;

import nativelogin.NativeLoginHelper;

import java.util.HashMap;

class LoginFailureCallback implements NativeLoginHelper.LoginCallback {
    final BindConflictDialog owner;

    LoginFailureCallback(BindConflictDialog bindConflictDialog) {
        this.owner = bindConflictDialog;
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        BindConflictLog.logError("login_native_fail", "Login failed: " + errorCode + ", " + errorMessage);
        // The toast uses the raw message, so a null message shows as "null" through string
        // concatenation.
        String string = "登录失败: " + errorMessage;
        ToastManager.getInstance().showToast(string, 0);
        HashMap hashMap = new HashMap();
        hashMap.put("err_code", BindConflictDialog.safeString(errorCode));
        hashMap.put("err_msg", BindConflictDialog.safeString(errorMessage));
        BindConflictLog.logInfo("login_native_fail", hashMap.toString());
        // The account type comes from the owner's bound account at failure time, not at
        // construction.
        StatAgent.commitEvent(19999, BindConflictStats.LOGIN_RESULT,
                BindConflictStats.resultParams(BindConflictDialog.getBoundAccount(this.owner).getAccountTypeName(), errorCode,
                        "byswitch_login", "failed"));
    }

    @Override
    public void onSuccess() {
        BindConflictLog.logInfo("login_native_success", new HashMap<String, String>().toString());
    }
}
