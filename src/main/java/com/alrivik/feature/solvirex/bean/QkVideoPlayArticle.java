package com.alrivik.feature.solvirex.bean;

import androidx.annotation.Nullable;

/**
 * One video of the vertical video flow: its play info, the page url it plays from, and the
 * playing state kept while the flow is open (seek position in milliseconds, whether the cover is
 * shown until the first frame, whether it was opened from the watch history).
 */
public class QkVideoPlayArticle {

    /** The video itself: id, stream url and its expiry, size, title and cover. */
    public static class PlayInfoBean {
        /** The video's id, which messages from the page use to address it. */
        public String umsId;
        /** The stream url; it must be exchanged again shortly before expireDate. */
        public String url;
        /** When url stops working, in milliseconds since the epoch; 0 when unknown. */
        public long expireDate;
        public double videoWidth;
        public double videoHeight;
        public String videoTitle;
        public String videoImage;
        public String videoSite;
        public String definition;
        /** Length in seconds. */
        public int videoTotalTime;

        public double getWidth() {
            return videoWidth;
        }

        public double getHeight() {
            return videoHeight;
        }

        /** True when url is set and more than a minute away from its expiry. */
        public boolean isUrlValid(long now) {
            return url != null && !url.isEmpty() && (expireDate <= 0 || expireDate - now >= 60000L);
        }

        @Override
        public String toString() {
            return "PlayInfoBean{umsId=" + umsId + ", url=" + url + ", expireDate=" + expireDate + '}';
        }
    }

    @Nullable
    public PlayInfoBean playInfo;

    /** The page url the video plays from. */
    public String playUrl;

    /** Text that goes with the video, e.g. its description. */
    public String content;

    /** Playing position in milliseconds. */
    public int currentSeek;

    /** Extra info of the video that the page passed in when opening the flow. */
    public String currentVideoInfo;

    /** Shows the cover image until the first frame is drawn. */
    public boolean shouldShowCover = true;

    /** Opened from the watch history, so playing resumes at currentSeek. */
    public boolean fromHistory;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{playUrl=" + playUrl + ", currentSeek=" + currentSeek + ", playInfo=" + playInfo + '}';
    }
}
