package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;
import android.view.View;

/**
 * The button of a clickable toast: opens the toast's deep link in a window.
 */
public final class ClickableToastListener implements View.OnClickListener {
    public final JSApisCloudDriveHandler handler;
    public final String deepLink;

    public ClickableToastListener(JSApisCloudDriveHandler handler, String deepLink) {
        this.handler = handler;
        this.deepLink = deepLink;
    }

    @Override
    public final void onClick(View view) {
        if (TextUtils.isEmpty(this.deepLink)) {
            return;
        }
        JSApisCloudDriveHandler.openLinkInWindow(this.handler, this.deepLink, false, view);
    }
}
