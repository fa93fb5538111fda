package com.alrivik.feature.video.vps.model.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of episodes of a series, as the video parse service (VPS) returns it or as it is built
 * from the episodes sniffed on a page.
 */
public class EpisodesInfo implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    /** Where the list comes from: 0 VPS, 1 the page's sniffed urls, 2 a sniffed group, 3 resolved play urls. */
    public int fromType;
    /** The source (site) of the episodes. */
    public String source;
    /** How many episodes the series has. */
    public int total_episode;
    /** The episodes, in play order. */
    public List<EpisodesItemInfo> episodes = new ArrayList<>();

    public EpisodesInfo() {
    }

    /** The kind of list; see {@link #fromType}. */
    public int getType() {
        return fromType;
    }

    /** A copy whose episode list and episodes are copies too. */
    @Override
    public EpisodesInfo clone() {
        EpisodesInfo copy;
        try {
            copy = (EpisodesInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        copy.episodes = new ArrayList<>();
        if (episodes != null) {
            for (EpisodesItemInfo item : episodes) {
                copy.episodes.add(item == null ? null : item.clone());
            }
        }
        return copy;
    }
}
