package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;

import com.alrivik.feature.heartrate.HeartRateDetectController;
import com.ucweb.common.util.msg.MessageDef;

import heartratedata.HeartRateData;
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
        HeartRateDetectController.OpenRequest config = new HeartRateDetectController.OpenRequest();
        // A single window means the heart-rate windows opened before are closed first.
        config.closeExistingWindows = singleWindow;
        HeartRateData heartRateData = new HeartRateData();
        // entry is null when the link has no entry parameter; the data keeps its default entry
        // then, and also when the parameter is not a number.
        if (!TextUtils.isEmpty(entry)) {
            try {
                heartRateData.setEntry(Integer.parseInt(entry));
            } catch (NumberFormatException ignore) {
            }
        }
        config.data = heartRateData;
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_HEART_RATE_DETECT_WINDOW, 0, 0, config);
        return true;
    }
}
