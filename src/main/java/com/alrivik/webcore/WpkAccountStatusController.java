package com.alrivik.webcore;

import android.os.Message;
import android.text.TextUtils;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.ui.base.controller.BaseController;
import com.efs.sdk.base.EfsReporter;
import com.efs.sdk.base.protocol.record.EfsJSONLog;
import com.ucweb.common.util.msg.NotificationDef;

/**
 * Keeps the monitoring reporter told about the account: a login (ACCOUNT_LOGIN_SUCCESS) records
 * the account's uid, a logout (ACCOUNT_LOGOUT_SUCCESS) records that no one is logged in, so the
 * reports that follow can be told apart by account. A state that did not change is not recorded
 * again.
 */
public class WpkAccountStatusController extends BaseController {

    private static final String LOG_TYPE = "account_status";

    private String mLastUid;
    private Boolean mLastLogin;

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.ACCOUNT_LOGIN_SUCCESS) {
            String uid = null;
            try {
                uid = AccountManager.getInstance().getUid();
            } catch (RuntimeException e) {
                // No account info yet; the status is recorded without a uid.
            }
            record(true, uid);
        } else if (what == NotificationDef.ACCOUNT_LOGOUT_SUCCESS) {
            record(false, null);
        }
    }

    private void record(boolean login, String uid) {
        if (mLastLogin != null && mLastLogin == login && TextUtils.equals(mLastUid, uid)) {
            return;
        }
        EfsReporter reporter = EfsReporterProvider.getReporter();
        if (reporter == null) {
            return;
        }
        mLastLogin = login;
        mLastUid = uid;
        EfsJSONLog log = new EfsJSONLog(LOG_TYPE);
        log.put("w_login", login ? "1" : "0");
        log.put("w_uid", uid == null ? "" : uid);
        reporter.send(log);
    }
}
