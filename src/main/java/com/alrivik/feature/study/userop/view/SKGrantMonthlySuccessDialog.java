/*
 * A one-button pop announcing the granted free month of VIP, its texts read from string resources.
 */
package com.alrivik.feature.study.userop.view;

import android.content.Context;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.browser.R;

/**
 * Tells the user the free month of VIP was granted.
 */
public class SKGrantMonthlySuccessDialog extends NuVipDialog {

    public SKGrantMonthlySuccessDialog(Context context, AbsWindow window) {
        // Null cancel text gives a lone yes button; null onYes leaves that button only closing the
        // pop.
        super(context, window, ResourceUtil.getString(R.string.SKGrantMonthlySuccessDialog_title), ResourceUtil.getString(R.string.SKGrantMonthlySuccessDialog_message),
                ResourceUtil.getString(R.string.SKGrantMonthlySuccessDialog_yes), null, null);
    }
}
