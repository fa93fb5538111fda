package com.alrivik.feature.clouddrive;

/**
 * Whether the background-play guide may be shown while a series plays; the switch of
 * {@link CloudDriveConfig2#isBackgroundPlayUserGuideEnabled()}.
 */
public final class SeriesPlayGuide {

    private static final SeriesPlayGuide INSTANCE = new SeriesPlayGuide();

    private SeriesPlayGuide() {
    }

    public static SeriesPlayGuide instance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return CloudDriveConfig2.getInstance().isBackgroundPlayUserGuideEnabled();
    }
}
