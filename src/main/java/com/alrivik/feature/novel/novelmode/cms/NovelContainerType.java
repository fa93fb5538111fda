package com.alrivik.feature.novel.novelmode.cms;

/**
 * Where the reading hub is shown: in a window of its own, or inside the airship container. The
 * value is the one given as "container" in the open params (the airship config calls its mode
 * "airship").
 */
public enum NovelContainerType {
    WINDOW("window"),
    AIRSHIP("airship");

    private final String value;

    NovelContainerType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
