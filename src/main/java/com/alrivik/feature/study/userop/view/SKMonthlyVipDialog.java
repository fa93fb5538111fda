package com.alrivik.feature.study.userop.view;

import android.content.Context;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.browser.R;

import nuvip.NuVipPopListener;

/**
 * The pop that offers a new user a free month of VIP; taking it goes to the grant flow of the pop type.
 */
public class SKMonthlyVipDialog extends NuVipDialog {

    public SKMonthlyVipDialog(Context context, AbsWindow window, NuVipPopListener listener, String type) {
        super(context, window, ResourceUtil.getString(R.string.SKMonthlyVipDialog_title), ResourceUtil.getString(R.string.SKMonthlyVipDialog_message),
                ResourceUtil.getString(R.string.SKMonthlyVipDialog_yes), ResourceUtil.getString(R.string.cancel), () -> listener.handleGrantFlow(type));
    }
}
