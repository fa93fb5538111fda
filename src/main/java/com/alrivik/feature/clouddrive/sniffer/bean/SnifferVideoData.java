package com.alrivik.feature.clouddrive.sniffer.bean;

/**
 * A video the page's player reports to the sniffer: which window and player, the video and page
 * addresses, its title and referrer, the business type, where playback came from, and its
 * playing state (prepared, duration, position, speed, mode, cache speed, buffered percent).
 */
public class SnifferVideoData {
    public int windowId;
    public int playerId;
    public String videoUrl;
    public String pageUrl;
    public String title;
    public String referUrl;
    public int b_type;
    public int b_stype;
    public int playFrom;
    public String requestId;
    public String cloudDriveEntry;
    public boolean isPrepared;
    public int duration;
    public String playSpeed;
    public String playMode;
    public int cacheSpeed;
    public int playPos;
    public int percent;
}
