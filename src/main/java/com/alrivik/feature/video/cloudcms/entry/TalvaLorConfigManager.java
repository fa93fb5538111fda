package com.alrivik.feature.video.cloudcms.entry;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;

import java.util.List;

/**
 * The cloud config of the save-to-cloud entry of the player: one for online videos and one for
 * local videos. A missing config gives the built-in defaults.
 */
public final class TalvaLorConfigManager {

    public static final String CMS_KEY_ONLINE = "video_talvalor_entry_config";
    public static final String CMS_KEY_LOCAL = "video_talvalor_local_entry_config";

    private static final TalvaLorConfigManager INSTANCE = new TalvaLorConfigManager();

    private TalvaLorConfigManager() {
    }

    public static TalvaLorConfigManager getInstance() {
        return INSTANCE;
    }

    /** The entry config for online (web and cloud) videos. */
    public TalvaLorData getOnlineEntryData() {
        return load(CMS_KEY_ONLINE);
    }

    /** The entry config for local videos. */
    public TalvaLorData getLocalEntryData() {
        return load(CMS_KEY_LOCAL);
    }

    private static TalvaLorData load(String key) {
        CMSData<TalvaLorData> data = CMSService.getInstance().getMultiDataConfig(key, TalvaLorData.class);
        List<TalvaLorData> list = data != null ? data.getBizDataList() : null;
        TalvaLorData item = list != null && !list.isEmpty() ? list.get(0) : null;
        return item != null ? item : new TalvaLorData();
    }
}
