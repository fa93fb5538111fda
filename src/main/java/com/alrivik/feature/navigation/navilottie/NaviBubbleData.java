package com.alrivik.feature.navigation.navilottie;

import androidx.annotation.NonNull;

/**
 * An operation bubble to show over a navigation widget (MSG_APPLY_NAVI_BUBBLE): which widget it
 * belongs to (by url, or by business id), what it shows (title icon, content icon, text, the link
 * it opens), how often and for how long it shows, its time window, and the ids of its operation
 * (mid, data id) that tell a new bubble from one shown already.
 */
public class NaviBubbleData {
    /** The url of the widget the bubble belongs to. */
    public String matchUrl;
    /** The business id of the widget, for widgets matched without a url. */
    public String matchBizId;
    public String mid;
    public String dataId;
    public String bubbleTitleIcon;
    public String bubbleContentIcon;
    public String bubbleTitleContent;
    public String bubbleLinkUrl;
    /** How many times the bubble may show. */
    public int bubbleDisplayCount;
    /** How long one show lasts, in seconds. */
    public int bubbleDisplayTime;
    public String bubbleDisplayInterval;
    public String startTime;
    public String endTime;

    @NonNull
    @Override
    public String toString() {
        return "NaviBubbleData{matchUrl=" + matchUrl + ", matchBizId=" + matchBizId + ", mid=" + mid
                + ", dataId=" + dataId + ", text=" + bubbleTitleContent + "}";
    }
}
