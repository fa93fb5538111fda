/*
 * Stand-in for the channel SDK (com.uc.channelsdk), an attribution and deep-link service that no
 * public registry serves. Links are parsed locally; nothing is sent anywhere.
 */
package com.uc.channelsdk.activation.export;

/** Who opened the app: the caller's URL and its source channel. */
public class CommonReferrerInfo {
    private String callerUrl;
    private String callerSrcCh;

    public String getCallerUrl() {
        return callerUrl;
    }

    public void setCallerUrl(String callerUrl) {
        this.callerUrl = callerUrl;
    }

    public String getCallerSrcCh() {
        return callerSrcCh;
    }

    public void setCallerSrcCh(String callerSrcCh) {
        this.callerSrcCh = callerSrcCh;
    }
}
