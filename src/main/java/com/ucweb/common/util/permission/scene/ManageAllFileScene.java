package com.ucweb.common.util.permission.scene;

/** The features that ask for access to all files. */
public enum ManageAllFileScene implements IScene {
    CLOUD_DRIVE,
    FILE_MANAGER,
    CAMERA,
    NOVEL;

    @Override
    public ScenePermissionType getPermissionType() {
        return ScenePermissionType.MANAGE_ALL_FILE;
    }
}
