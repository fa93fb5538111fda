package com.alrivik.feature.recent;

/** The kinds of content the recent panel shows: tools, and sections of websites, novels and videos. */
public enum RecentType {
    TOOL,
    WEBSITE,
    NOVEL,
    VIDEO
}
