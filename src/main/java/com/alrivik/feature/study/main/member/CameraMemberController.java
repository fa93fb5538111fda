package com.alrivik.feature.study.main.member;

import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.NotificationDef;

/**
 * Keeps the scan-tools member info current: it is read anew whenever the account signs in or
 * out, a purchase ends or the member info is reported changed (the notifications it is
 * registered for), so that the member listeners hear
 * of the new state.
 */
public class CameraMemberController extends BaseController {

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.ACCOUNT_LOGIN_SUCCESS) {
            MemberManager.getInstance().refreshMemberInfo("login");
        } else if (what == NotificationDef.ACCOUNT_LOGOUT_SUCCESS) {
            MemberManager.getInstance().refreshMemberInfo("logout");
        } else if (what == NotificationDef.N_CAMERA_VIP_PAY_SUCCESS || what == NotificationDef.N_ON_PAY_RESULT) {
            MemberManager.getInstance().refreshMemberInfo("pay_result");
        } else {
            // The other notifications it is registered for report the member info changed.
            MemberManager.getInstance().refreshMemberInfo("member_changed");
        }
    }
}
