/*
 * A one-button pop announcing the granted free VIP, its texts from string resources.
 */
package com.alrivik.feature.study.userop.view;

import android.content.Context;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.browser.R;

/**
 * Tells the user the free VIP was granted.
 */
public class SKGrantSuccessDialog extends NuVipDialog {

    public SKGrantSuccessDialog(Context context, AbsWindow window) {
        // Null no text and null onYes leave one yes button that just closes the pop.
        super(context, window, ResourceUtil.getString(R.string.SKGrantSuccessDialog_title), ResourceUtil.getString(R.string.SKGrantSuccessDialog_message),
                ResourceUtil.getString(R.string.SKGrantSuccessDialog_yes), null, null);
    }
}
