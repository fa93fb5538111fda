package com.bririlin.magicfeatures.vcs;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * One title blacklist for the "save to cloud drive" entry of the video player: which titles keep
 * the entry from showing (the word list file), for which page entries, and with what priority.
 * Items come from the CMS list "ucv_cloud_saveto_title_multi_blacklist"; the legacy single config
 * is assembled into the same shape (tag "old"). Fields after {@link #fromVideoUrl} are set by the
 * app, not by CMS.
 */
public class EntryConfigData extends BaseCMSBizData {

    @JSONField(name = "block_tag")
    public String blockTag;

    /** Higher sorts first when several blacklists are checked. */
    @JSONField(name = "block_priority")
    public int blockPriority;

    /** "0" turns this blacklist off. */
    @JSONField(name = "block_mode")
    public String blockMode;

    /** Name of the word list file in the CMS resource pack. */
    @JSONField(name = "txt_file")
    public String txtFile;

    /** "1" applies the blacklist to pages opened from that entry. */
    @JSONField(name = "from_search")
    public String fromSearch;

    @JSONField(name = "from_history")
    public String fromHistory;

    @JSONField(name = "from_bookmark")
    public String fromBookmark;

    @JSONField(name = "from_url")
    public String fromUrl;

    @JSONField(name = "from_crash")
    public String fromCrash;

    @JSONField(name = "from_video_url")
    public String fromVideoUrl;

    /** A match hides the entry in the multi-thread (floating) player too. */
    @JSONField(name = "block_multi_thread_entry")
    public boolean isBlockMultiThreadEntry;

    /** A match also suppresses the multi-thread guide. */
    @JSONField(name = "block_multi_thread_guide")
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
