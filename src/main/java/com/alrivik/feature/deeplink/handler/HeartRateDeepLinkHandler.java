package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;

import com.alrivik.feature.heartrate.HeartRateDetectController;
import com.ucweb.common.util.msg.MessageDef;

import bind.BindProgressDialog;
import message.MessageCenter;

public class HeartRateDeepLinkHandler implements DeepLinkHandler {
    @Override
    public boolean handle(DeepLink deepLink) {
        String singleWindowStr = deepLink.getParam("single_window");
        String entry = deepLink.getParam("entry");
        // single_window defaults to true. Only the exact string "0" turns it off; for example,
        // "false" still gives true.
        boolean singleWindow = true;
        if (!TextUtils.isEmpty(singleWindowStr)) {
            singleWindow = !singleWindowStr.equals("0");
        }
        HeartRateDetectController.Config config = new HeartRateDetectController.Config();
        config.singleWindow = singleWindow;
        BindProgressDialog bindProgressDialog = new BindProgressDialog();
        // entry is null when the link has no entry parameter.
        bindProgressDialog.setEntry(entry);
        config.bindProgressDialog = bindProgressDialog;
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_HEART_RATE_DETECT_WINDOW, 0, 0, config);
        return true;
    }
}
