package com.alrivik.feature.personal.mianpage;

import android.content.DialogInterface;

import com.ucweb.common.util.msg.NotificationDef;

import messaging.NotificationCenter;

class MobileAuthDismissListener implements DialogInterface.OnDismissListener {
    public MobileAuthDismissListener() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_MOBILE_AUTH_CANCEL);
    }
}
