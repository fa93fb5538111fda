package app.novel.bridge;

import auth.sms.DataLoader;

import reward.RewardCallback;

/**
 * The novel module's reward task loader (NovelSDKEngine.getTimerService): the ad-free reward
 * tasks of a module, which CoralTaskQueryCallback would turn into RewardItems. The tree holds no
 * Coral task query service, so this is a plain stand-in: every query ends as failed (null), and
 * no reward is granted.
 */
public class AudioPlayer implements DataLoader {

    @Override
    public void loadData(String sourceId, String params, RewardCallback callback) {
        if (callback != null) {
            callback.onResult(null);
        }
    }
}
