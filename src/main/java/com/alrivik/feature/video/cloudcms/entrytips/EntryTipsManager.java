package com.alrivik.feature.video.cloudcms.entrytips;

import com.alrivik.feature.video.player.PlayerCallBackData;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;

import java.util.List;

import appconfig.AppConfig;

/**
 * The tips over the cloud entry of the small player: the text and how long it shows come from
 * the cloud config, and the tips show at most the configured times, with a gap between two
 * shows, and once per video.
 */
public class EntryTipsManager {

    /** The tips config, filled from its JSON. */
    public static class TipsConfig {
        public boolean enable = true;
        public String text = "";
        /** How long the tips show, in ms. */
        public int duration = 5000;
        /** How often the tips show in all. */
        public int maxShowCount = 3;
        /** The least time between two shows, in hours. */
        public int intervalHours = 24;
    }

    private static final EntryTipsManager INSTANCE = new EntryTipsManager("video_entry_tips");

    private final String key;
    private String lastVideoUrl;

    protected EntryTipsManager(String key) {
        this.key = key;
    }

    public static EntryTipsManager getInstance() {
        return INSTANCE;
    }

    protected TipsConfig config() {
        CMSData<TipsConfig> data = CMSService.getInstance().getMultiDataConfig(key + "_config", TipsConfig.class);
        List<TipsConfig> list = data != null ? data.getBizDataList() : null;
        TipsConfig config = list != null && !list.isEmpty() ? list.get(0) : null;
        return config != null ? config : new TipsConfig();
    }

    public boolean isEnabled() {
        return config().enable;
    }

    /** Whether the tips may show for this video now. */
    public boolean shouldShow(PlayerCallBackData data) {
        TipsConfig config = config();
        if (!config.enable || data == null) {
            return false;
        }
        String url = data.getVideoUrl();
        if (url != null && url.equals(lastVideoUrl)) {
            return false;
        }
        AppConfig store = AppConfig.getInstance();
        if (store.getInt(key + "_count", 0) >= config.maxShowCount) {
            return false;
        }
        long last = store.getLong(key + "_last", 0L);
        return System.currentTimeMillis() - last >= config.intervalHours * 3_600_000L;
    }

    public String getTipsText() {
        return config().text;
    }

    /** How long the tips show, in ms. */
    public int getTipsDuration() {
        return config().duration;
    }

    /** Counts a show of the tips for the video. */
    public void onTipsShown(PlayerCallBackData data) {
        lastVideoUrl = data != null ? data.getVideoUrl() : null;
        AppConfig store = AppConfig.getInstance();
        store.putInt(key + "_count", store.getInt(key + "_count", 0) + 1);
        store.putLong(key + "_last", System.currentTimeMillis());
    }
}
