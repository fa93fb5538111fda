package com.ucweb.common.util.permission.scene;

/** The features that ask for the location; a web page's scene name maps here by {@code valueOf}. */
public enum LocationScene implements IScene {
    COMMON,
    WEB,
    NEAR_BY,
    WEATHER_DOODLE,
    AI_GLASSES_SCAN;

    @Override
    public ScenePermissionType getPermissionType() {
        return ScenePermissionType.LOCATION;
    }
}
