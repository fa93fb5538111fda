/*
 * Stand-in for the offline package (pars) SDK's upgrade task (com.uc.pars.upgrade.sdk), which no
 * public registry serves: one upgrade check and the response it got.
 */
package com.uc.pars.upgrade.sdk;

public class UpgradeTask {
    private volatile UpgradeResponse mResponse;

    public UpgradeResponse getResponse() {
        return mResponse;
    }

    public void setResponse(UpgradeResponse response) {
        mResponse = response;
    }
}
