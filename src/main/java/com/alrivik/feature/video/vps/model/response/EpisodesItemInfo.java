package com.alrivik.feature.video.vps.model.response;

import java.io.Serializable;

/**
 * One episode of an {@link EpisodesInfo}: its page url, its play url once known, its names and
 * whether it is the episode of the current page.
 */
public class EpisodesItemInfo implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    /** The url of the episode's page. */
    public String url;
    /** The url of the episode's video, empty until resolved. */
    public String playUrl;
    /** The short name, e.g. the episode number. */
    public String name;
    public String title;
    /** The play format of the video window. */
    public String videoType;
    /** Whether this is the episode of the current page. */
    public boolean curpage;
    /** The object the episode was built from (a sniffed item), not copied by clone. */
    public transient Object extra;

    public EpisodesItemInfo() {
    }

    @Override
    public EpisodesItemInfo clone() {
        try {
            return (EpisodesItemInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
