/*
 * Stand-in for the upgrade SDK's IUpgradeResponse (com.uc.upgrade.entry), which no public registry
 * serves: the answer of an upgrade check.
 */
package com.uc.upgrade.entry;

public interface IUpgradeResponse {
    boolean hasNewVersion();

    String getName();

    String getVersion();

    /** How the new version is offered (e.g. normal or forced). */
    int getPublishType();

    /** The check was answered by the server's peak-shaving rule rather than a real offer. */
    boolean isCutPeak();
}
