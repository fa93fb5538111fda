/*
 * Runnable that reports a login_cancel stat through CloudDriveDeeplinkHandler.reportStat, with the
 * captured handler, entry and stat params and a null last argument.
 */
package com.alrivik.feature.deeplink.handler;

import java.util.Map;

public final class LoginCancelRunnable implements Runnable {

    public final CloudDriveDeeplinkHandler handler;

    public final String entry;

    public final Map statParams;

    public LoginCancelRunnable(CloudDriveDeeplinkHandler cloudDriveDeeplinkHandler, String entry, Map statParams) {
        this.handler = cloudDriveDeeplinkHandler;
        this.entry = entry;
        this.statParams = statParams;
    }

    @Override
    public final void run() {
        CloudDriveDeeplinkHandler.reportStat(this.handler, this.entry, this.statParams, "login_cancel", null);
    }
}
