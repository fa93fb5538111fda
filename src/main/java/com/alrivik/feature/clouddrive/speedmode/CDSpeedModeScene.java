package com.alrivik.feature.clouddrive.speedmode;

/** Where the speed mode runs, with the tag its log lines carry. */
public enum CDSpeedModeScene {
    BACKUP("backup"),
    DOWNLOAD("download");

    private final String tag;

    CDSpeedModeScene(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
