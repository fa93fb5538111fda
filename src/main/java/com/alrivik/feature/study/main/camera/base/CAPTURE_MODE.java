package com.alrivik.feature.study.main.camera.base;


/**
 * The picture resolutions the camera can shoot in, each with the name that configs and stats use
 * ("hd", "normal", "middle", "low"); NOT_SET until a mode is chosen.
 */
public enum CAPTURE_MODE {
    NOT_SET("not_set"),
    HIGH_QUALITY("hd"),
    NORMAL("normal"),
    MIDDLE("middle"),
    LOW("low");

    private final String name;

    CAPTURE_MODE(String name) {
        this.name = name;
    }

    /** The name configs and stats use for the mode. */
    public String getName() {
        return name;
    }

}
