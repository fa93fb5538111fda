package com.alrivik.feature.deeplink.handler;

import java.util.Map;

public final class LoginCancelReportRunnable implements Runnable {
    public final CloudDriveDeeplinkHandler owner;
    public final String str1;
    public final Map pair;

    public LoginCancelReportRunnable(CloudDriveDeeplinkHandler owner, String str1, Map pair) {
        this.owner = owner;
        this.str1 = str1;
        this.pair = pair;
    }

    /**
     * Reports with source "login_cancel", using the same trailing arguments as
     * DeferredReportAction.
     */
    @Override
    public void run() {
        CloudDriveDeeplinkHandler.reportStat(owner, str1, pair, "login_cancel", null);
    }
}
