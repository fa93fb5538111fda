package com.alrivik.feature.video.subtitle;

import android.text.TextUtils;

import java.io.Serializable;

import subtitlekit.TalteTiaInfo;

/**
 * One subtitle track of a video: a track embedded in the stream, a subtitle file (local or from the
 * cloud drive) or an AI-generated subtitle.
 */
public class VideoSubtitleInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** A track embedded in the video stream. */
    public static final int TYPE_EMBEDDED = 1;
    /** A subtitle file on the device. */
    public static final int TYPE_LOCAL = 2;
    /** A subtitle file of the cloud drive. */
    public static final int TYPE_CLOUD = 3;
    /** An AI-generated (and translated) subtitle. */
    public static final int TYPE_AI = 4;

    /** One of the TYPE_ constants. */
    public int subtitleType;
    /** The index of the track in the player, -1 when it has none yet. */
    public int index = -1;
    /** The cloud-drive file id of a subtitle file. */
    public String fid;
    /** The path of a subtitle file on the device. */
    public String filePath;
    /** When loading of this subtitle began (ms). */
    public long loadStartTime;
    /** The AI request of an AI subtitle. */
    public TalteTiaInfo aiInfo;
    /** A secondary (overlay) subtitle; refused on Dolby Vision pictures. */
    public boolean subSubtitle;

    public VideoSubtitleInfo() {
    }

    public boolean isLocalSubtitle() {
        return subtitleType == TYPE_LOCAL;
    }

    public boolean isAiSubtitle() {
        return subtitleType == TYPE_AI;
    }

    public boolean isSubSubtitle() {
        return subSubtitle;
    }

    /** A subtitle the player can select: it has a track index or a file. */
    public boolean isValid() {
        return index >= 0 || !TextUtils.isEmpty(filePath) || !TextUtils.isEmpty(fid) || aiInfo != null;
    }
}
