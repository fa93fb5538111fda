package com.alrivik.feature.video.anthology;

/**
 * One item of a video anthology (an episode list): which file it is, the page it was found on, the
 * play info once it has been loaded, and where the list came from.
 */
public class VideoAnthologyInfo {
    /** Scene of an anthology built from local files; only these keep their video info. */
    public static final int SCENE_LOCAL = 100;

    /** File id of the episode. */
    public String fid;
    /** Page the anthology belongs to. */
    public String pageUrl;
    /** Play info of the episode; null until it has been loaded. */
    public VideoAnthologyVideoInfo videoInfo;
    /** True when the episode is played on its own after the previous one ends. */
    public boolean autoPlay;
    /** Scene the anthology was built in, e.g. {@link #SCENE_LOCAL}. */
    public int sceneType;
    /** Kind of anthology; 3 is played through the cloud drive, not by episode url. */
    public int type;
    /** Source of the anthology, for stats. */
    public String source;
    /** Cookie the server gave for playing the episode. */
    public String severCookie;
}
