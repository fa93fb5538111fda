package com.alrivik.feature.video.videopreview;

/**
 * The cloud config of the preview of cloud drive videos: whether it is on, how long a preview
 * plays (s) and the tip shown when it ends. Filled from the config's JSON; the defaults apply
 * when nothing is configured.
 */
public class VideoPreviewCmsModel {

    public boolean enable = true;
    /** How long a preview plays, in seconds. */
    public int previewDuration = 60;
    /** The tip shown when the preview ends. */
    public String endTip;

    public VideoPreviewCmsModel() {
    }

    public boolean isEnable() {
        return enable;
    }

    public int getPreviewDuration() {
        return previewDuration;
    }

    public String getEndTip() {
        return endTip;
    }
}
