/*
 * Runnable that calls SettingController.updateAboutLogo for the target's outer object with false.
 * AboutLogoCopyTask posts it when a cached logo fails to decode.
 */
package com.alrivik.feature.setting.controller;

public final class SettingRefreshTask implements Runnable {
    public final SettingController.AboutLogoTarget target;

    public SettingRefreshTask(SettingController.AboutLogoTarget target) {
        this.target = target;
    }

    @Override
    public final void run() {
        SettingController.updateAboutLogo(target.outer, false);
    }
}
