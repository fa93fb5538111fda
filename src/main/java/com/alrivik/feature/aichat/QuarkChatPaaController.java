package com.alrivik.feature.aichat;

import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import license.LicenseManager;

/**
 * Starts the chat PAA service: on request, and again once the user has agreed to the privacy
 * policy. Reporting is on only when the licence has been accepted.
 */
public class QuarkChatPaaController extends BaseController {

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_INIT_CHAT_PAA) {
            PaaServiceInitializer.INSTANCE.initService(LicenseManager.isLicenseAccepted(getContext()));
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_USER_AGREE_PRIVACY_POLICY) {
            PaaServiceInitializer.INSTANCE.initService(true);
        }
    }
}
