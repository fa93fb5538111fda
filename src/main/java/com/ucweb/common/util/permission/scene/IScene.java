package com.ucweb.common.util.permission.scene;

/** A feature that asks for a permission; each permission kind lists its scenes in one enum. */
public interface IScene {
    /** The permission kind that this scene asks for. */
    ScenePermissionType getPermissionType();
}
