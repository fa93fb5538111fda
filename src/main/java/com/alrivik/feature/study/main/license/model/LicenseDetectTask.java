package com.alrivik.feature.study.main.license.model;

import walle.WalleLoader;

/**
 * The card detection of the license scan tab as a task of the on-device algorithm runtime, which
 * the tab has loaded ahead of its first scan.
 */
public class LicenseDetectTask implements WalleLoader.Task {

    @Override
    public String getTaskName() {
        return "license_detect";
    }
}
