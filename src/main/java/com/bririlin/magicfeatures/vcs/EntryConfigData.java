package com.bririlin.magicfeatures.vcs;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * One title blacklist for the "save to cloud drive" entry of the video player: which titles keep
 * the entry from showing (the word list file), for which page entries, and with what priority.
 * Items come from the CMS list "ucv_cloud_saveto_title_multi_blacklist"; the legacy single config
 * is assembled into the same shape (tag "old"). Fields after {@link #fromVideoUrl} are set by the
 * app, not by CMS.
 */
public class EntryConfigData extends BaseCMSBizData {

    public String blockTag;

    /** Higher sorts first when several blacklists are checked. */
    public int blockPriority;

    /** "0" turns this blacklist off. */
    public String blockMode;

    /** Name of the word list file in the CMS resource pack. */
    public String txtFile;

    /** "1" applies the blacklist to pages opened from that entry. */
    public String fromSearch;

    public String fromHistory;

    public String fromBookmark;

    public String fromUrl;

    public String fromCrash;

    public String fromVideoUrl;

    /** A match hides the entry in the multi-thread (floating) player too. */
    public boolean isBlockMultiThreadEntry;

    /** A match also suppresses the multi-thread guide. */
    public boolean isBlockMultiThreadGuide;

    /** Absolute path of the word list file, resolved by the app. */
    public String txtFilePath;

    /** Use the word list built into the app (no CMS file). */
    public boolean useHardcode;

    /** Check the page before its title is known. */
    public boolean blockBeforeTitle;

    /** Block by video URL on every entry, not only "video_url". */
    public boolean urlBlockAll;

    @Override
    public String toString() {
        return "EntryConfigData{tag=" + blockTag + ", priority=" + blockPriority + ", mode=" + blockMode
                + ", txtFile=" + txtFile + ", useHardcode=" + useHardcode + "}";
    }
}
