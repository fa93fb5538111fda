/*
 * Reports a stat for a file id through CloudDriveDeeplinkHandler.reportStat, with the source fixed
 * to "login_cancel" and a null last argument.
 */
package com.alrivik.feature.deeplink.handler;

import java.util.Map;

public final class LoginCancelReportRunnable implements Runnable {
    public final CloudDriveDeeplinkHandler owner;
    public final String fid;
    public final Map statParams;

    public LoginCancelReportRunnable(CloudDriveDeeplinkHandler owner, String fid, Map statParams) {
        this.owner = owner;
        this.fid = fid;
        this.statParams = statParams;
    }

    @Override
    public void run() {
        CloudDriveDeeplinkHandler.reportStat(owner, fid, statParams, "login_cancel", null);
    }
}
