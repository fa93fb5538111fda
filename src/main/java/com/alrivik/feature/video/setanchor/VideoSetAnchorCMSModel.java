package com.alrivik.feature.video.setanchor;

/**
 * The cloud config of the opening/ending marks (anchors) of series videos, with the values used
 * when no config is given. Times are in seconds unless said otherwise.
 */
public class VideoSetAnchorCMSModel {

    /** Whether marks can be set and skipped. */
    public boolean isEnable = true;
    /** Videos shorter than this have no marks. */
    public int durationMin = 300;
    /** The latest the opening mark may be set. */
    public int headMax = 300;
    /** The most the ending mark may be before the end. */
    public int tailMax = 300;
    /** When in the video the guide to set marks shows. */
    public int guideShowAt = 60;
    /** The guide shows only while at least this many episodes are left. */
    public int guideShowEpLeftOver = 2;
    /** How often the guide shows at most. */
    public int guideCount = 3;
    /** The least time between two showings of the guide, in hours. */
    public int guideMinPeriod = 24;

    public VideoSetAnchorCMSModel() {
    }
}
