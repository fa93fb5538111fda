package com.uc.mirror;

/**
 * The urls of one cast while it is prepared: the url the video came with, the url the cast
 * started from, the url the player plays (which enhancement may replace) and the enhanced url,
 * with what the url may be used for ({@link com.uc.mirror.enhance.EnhanceUrlType}) and whether
 * the cast is a retry.
 */
public class CastSession {
    private final CastMediaInfo media;
    private final String originalUrl;
    private final String sourceUrl;
    private String playUrl;
    private String enhancedUrl = "";
    private int urlType;
    private boolean retry;

    public CastSession(CastMediaInfo media) {
        this.media = media;
        this.originalUrl = media.getOriginalUrl();
        this.sourceUrl = media.getUrl();
        String playback = media.getPlaybackUrl();
        this.playUrl = playback == null || playback.isEmpty() ? null : playback;
        this.urlType = media.getUrlType();
    }

    public CastMediaInfo getMedia() {
        return media;
    }

    /** The url the video came with. */
    public String getOriginalUrl() {
        return originalUrl;
    }

    /** The url the cast started from. */
    public String getSourceUrl() {
        return sourceUrl;
    }

    /** The url the player plays, or null when none was resolved. */
    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getEnhancedUrl() {
        return enhancedUrl;
    }

    public void setEnhancedUrl(String enhancedUrl) {
        this.enhancedUrl = enhancedUrl == null ? "" : enhancedUrl;
    }

    public int getUrlType() {
        return urlType;
    }

    /** Sets what the url may be used for, on the media too. */
    public void setUrlType(int urlType) {
        this.urlType = urlType;
        media.setUrlType(urlType);
    }

    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    /** A video file on the device. */
    public boolean isLocal() {
        return media.isLocal();
    }

    /** A video of the cloud drive. */
    public boolean isCloud() {
        return media.isCloud();
    }

    /** The subtitle, audio and Dolby Vision info the enhancement works with. */
    public VideoCastInfo getEnhanceConfig() {
        return media.getEnhanceInfo();
    }
}
