package com.alrivik.feature.study.userop.view;

import android.content.Context;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.browser.R;

import nuvip.NuVipPopListener;

/**
 * The pop that offers a new user VIP at zero price; taking it opens the purchase page.
 */
public class SKZeroBuyVipDialog extends NuVipDialog {

    public SKZeroBuyVipDialog(Context context, AbsWindow window, NuVipPopListener listener) {
        super(context, window, ResourceUtil.getString(R.string.SKZeroBuyVipDialog_title), ResourceUtil.getString(R.string.SKZeroBuyVipDialog_message),
                ResourceUtil.getString(R.string.SKZeroBuyVipDialog_yes), ResourceUtil.getString(R.string.cancel), listener::openPayPage);
    }
}
