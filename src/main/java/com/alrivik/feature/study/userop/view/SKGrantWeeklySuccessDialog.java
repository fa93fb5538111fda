/*
 * A one-button pop announcing the granted free week of VIP; its texts come from string resources.
 */
package com.alrivik.feature.study.userop.view;

import android.content.Context;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.browser.R;

/**
 * Tells the user the free week of VIP was granted.
 */
public class SKGrantWeeklySuccessDialog extends NuVipDialog {

    public SKGrantWeeklySuccessDialog(Context context, AbsWindow window) {
        // With null no text and null onYes, the frame adds only a yes button, and a click merely
        // dismisses the pop.
        super(context, window, ResourceUtil.getString(R.string.SKGrantWeeklySuccessDialog_title), ResourceUtil.getString(R.string.SKGrantWeeklySuccessDialog_message),
                ResourceUtil.getString(R.string.SKGrantWeeklySuccessDialog_yes), null, null);
    }
}
