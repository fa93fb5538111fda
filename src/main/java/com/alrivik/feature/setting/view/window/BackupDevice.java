package com.alrivik.feature.setting.view.window;

/**
 * The toggle listener a {@link ScenePermissionSettingWindow} hands its permission list: while the
 * list has one, a toggled row is stored (scene permissions) or applied to the site (web location)
 * and reported. It keeps the window it belongs to.
 */
final class BackupDevice implements ScenePermissionSettingWindow.OnPermissionToggleListener {

    final ScenePermissionSettingWindow window;

    BackupDevice(ScenePermissionSettingWindow window) {
        this.window = window;
    }
}
