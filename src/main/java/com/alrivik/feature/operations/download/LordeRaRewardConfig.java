package com.alrivik.feature.operations.download;

/**
 * The CMS config of the download speed-up reward ("web_high_download_reward_config"): whether it is
 * on, the button text, and the ad that earns the reward.
 */
public class LordeRaRewardConfig {
    public boolean isEnabled;
    public String buttonText;
    public String adAppKey;
    public String adSlot;
}
