/*
 * Receives the intranet detection result for the VSIBKRE switch. Success turns the setting on;
 * failure leaves it unchanged and shows a long toast asking the user to check the office network
 * connection.
 */
package com.alrivik.feature.setting.developer.customize;

import android.content.Context;
import android.widget.Toast;

import com.uc.base.net.unet.impl.UnetEngine;
import com.alrivik.base.unet.UNetSettingsHelper;

import appcontext.AppContextHolder;

public final class IntranetDetectionResultHandler implements UnetEngine.IntranetDetectionHandler {
    @Override
    public final void onIntranetDetection(boolean success) {
        if (success) {
            UNetSettingsHelper.instance().setVsibkreEnabled(true);
        } else {
            Context context = AppContextHolder.getContext();
            Toast.makeText(context, "设置失败，请检查是否已连接办公网络", Toast.LENGTH_LONG).show();
        }
    }
}
