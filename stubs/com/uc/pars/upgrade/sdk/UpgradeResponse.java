/*
 * Stand-in for the offline package (pars) SDK's upgrade response (com.uc.pars.upgrade.sdk), which
 * no public registry serves: the result code and message of an upgrade check.
 */
package com.uc.pars.upgrade.sdk;

public class UpgradeResponse {
    public final int code;
    public final String message;

    public UpgradeResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
