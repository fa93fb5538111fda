/*
 * Stand-in for the upgrade SDK's UpgradeResponse (com.ucweb.upgrade), which no public registry
 * serves: the answer of an upgrade check as the app receives it.
 */
package com.ucweb.upgrade;

import com.uc.upgrade.entry.IUpgradeResponse;

public class UpgradeResponse implements IUpgradeResponse {
    private final boolean newVersion;
    private final String name;
    private final String version;
    private final int publishType;
    private final boolean cutPeak;

    public UpgradeResponse(boolean newVersion, String name, String version, int publishType, boolean cutPeak) {
        this.newVersion = newVersion;
        this.name = name;
        this.version = version;
        this.publishType = publishType;
        this.cutPeak = cutPeak;
    }

    @Override
    public boolean hasNewVersion() {
        return newVersion;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public int getPublishType() {
        return publishType;
    }

    @Override
    public boolean isCutPeak() {
        return cutPeak;
    }
}
