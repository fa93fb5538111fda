/*
 * Stand-in for the UCache SDK's Upgrader (com.uc.ucache.upgrade.sdk), which no public registry
 * serves: one run of the upgrade check, which the app's requester posts for. It names the
 * business it checks for.
 */
package com.uc.ucache.upgrade.sdk;

public class Upgrader {
    private final String bizName;

    public Upgrader(String bizName) {
        this.bizName = bizName;
    }

    public String getBizName() {
        return bizName;
    }
}
