package com.alrivik.feature.personal.mianpage;

import android.content.DialogInterface;

import com.ucweb.common.util.msg.NotificationDef;

import messaging.NotificationCenter;

class MobileAuthCancelListener implements DialogInterface.OnCancelListener {
    public MobileAuthCancelListener() {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_MOBILE_AUTH_CANCEL);
    }
}
