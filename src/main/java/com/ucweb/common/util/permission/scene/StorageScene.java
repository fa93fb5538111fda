package com.ucweb.common.util.permission.scene;

/** The features that ask for storage access. */
public enum StorageScene implements IScene {
    CLOUD_DRIVE,
    FILE_MANAGER,
    CAMERA,
    AVATAR_PHOTO,
    NOVEL;

    @Override
    public ScenePermissionType getPermissionType() {
        return ScenePermissionType.STORAGE;
    }
}
