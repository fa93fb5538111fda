package com.alrivik.feature.clouddrive.download.monitor;

/** What last updated a download the speed monitor watches, with the number it is logged under. */
public enum UpdateType {
    CLOUDDRIVE_START(0),
    TASK_START(1),
    SPEED_UPDATE(2);

    private final int type;

    UpdateType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
