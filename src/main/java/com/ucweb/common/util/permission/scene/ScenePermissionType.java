package com.ucweb.common.util.permission.scene;

/** The permission kinds that scenes ask for. */
public enum ScenePermissionType {
    STORAGE,
    MANAGE_ALL_FILE,
    LOCATION,
    INSTALLED_PACKAGES
}
