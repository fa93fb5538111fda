/*
 * Stand-in for the UBox template renderer SDK (com.uc.ubox), which no public registry serves.
 * Facts about the app that templates can read.
 */
package com.uc.ubox.delegate;

public interface IUBoxAppInfoDelegate {
    String getAppName();

    String getDeviceModel();

    String getVersion();

    String getPlatform();
}
