package com.alrivik.feature.video.speedup;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;

import java.io.File;
import java.util.List;

/**
 * The cloud config of the new style of the video speed-up: for whom the speed-up tips show, after
 * how long, whether the new style and its pay guide are on, and where its tip animations are.
 */
public final class SpeedUpStyleNewConfigManager {

    /** The config, filled from its JSON. */
    public static class Config {
        public boolean enable = true;
        /** Show the tips for videos from other sites too. */
        public boolean outsideSources = true;
        /** Show the tips to VIP and paying members too. */
        public boolean showToVip;
        /** How long loading has to last before the tips show, in ms. */
        public long delay = 3000L;
        public boolean newStyle;
        /** The new style also for SVIP and SVIP-plus members. */
        public boolean newStyleForSvip;
        public boolean payGuide;
        public String tipLottieLandscape = "tip_landscape.zip";
        public String tipLottiePortrait = "tip_portrait.zip";
    }

    private static final String CMS_KEY = "video_speed_up_style_new_config";
    private static final SpeedUpStyleNewConfigManager INSTANCE = new SpeedUpStyleNewConfigManager();

    private SpeedUpStyleNewConfigManager() {
    }

    public static SpeedUpStyleNewConfigManager getInstance() {
        return INSTANCE;
    }

    private CMSMultiData<Config> data() {
        return CMSService.getInstance().getMultiDataConfig(CMS_KEY, Config.class);
    }

    private Config config() {
        CMSMultiData<Config> data = data();
        List<Config> list = data != null ? data.getBizDataList() : null;
        Config config = list != null && !list.isEmpty() ? list.get(0) : null;
        return config != null ? config : new Config();
    }

    /** Whether the speed-up tips show for this video and member. */
    public boolean shouldShow(boolean outsideSource, boolean vip, boolean paidMember) {
        Config config = config();
        if (!config.enable) {
            return false;
        }
        if (outsideSource && !config.outsideSources) {
            return false;
        }
        return config.showToVip || (!vip && !paidMember);
    }

    /** How long loading has to last before the tips show, in ms. */
    public long getDelay() {
        return Math.max(0L, config().delay);
    }

    public boolean isNewStyleEnabled(boolean portrait, boolean svip, boolean svipPlus) {
        Config config = config();
        if (!config.enable || !config.newStyle) {
            return false;
        }
        return !(svip || svipPlus) || config.newStyleForSvip;
    }

    public boolean isPayGuideEnabled(boolean landscape, boolean svip, boolean svipPlus) {
        Config config = config();
        return config.enable && config.payGuide && !svipPlus;
    }

    /** The file of the tip animation (a zipped lottie) from the config's image pack. */
    public String getTipLottiePath(boolean landscape) {
        CMSMultiData<Config> data = data();
        Config config = config();
        String dir = data != null ? data.getImagePackSavePath() : null;
        String name = landscape ? config.tipLottieLandscape : config.tipLottiePortrait;
        if (dir == null || name == null) {
            return "";
        }
        return new File(dir, name).getAbsolutePath();
    }
}
