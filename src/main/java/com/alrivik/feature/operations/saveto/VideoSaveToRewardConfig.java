package com.alrivik.feature.operations.saveto;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * The web video save-to reward config as the CMS delivers it ("web_video_saveto_reward_config"):
 * the switches of the buffer and operation rewards ("1" = on), the preload strategy and loading
 * style, the reward ad's app key and slot, and the texts and image of the reward tip (the image
 * lies in the config's image pack folder, set by RewardTaskManager).
 */
public class VideoSaveToRewardConfig extends BaseCMSBizData {
    public String bufferReward;
    public String opReward;
    public String preloadStrategy;
    public String loadStyle;
    public String loadText;
    public String adAppKey;
    public String adSlot;
    public String text;
    public String img;
    public String imgPackSavePath;
    public String bgLt;
    public String bgRb;
    public String statText;
}
