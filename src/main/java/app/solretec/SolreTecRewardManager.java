/*
 * Requests the ad-free task reward state and records when a reward has been granted. requestReward
 * applies three gates in order: a persisted timestamp of a reward earlier today, an in-memory
 * result from today unless forceRefresh is set, and an in-flight flag. It then calls the timer
 * service's loadData with the configured app and module ids. The callback keeps the item whose id
 * matches the task id and persists the reward time when that item's state is 1 or 2.
 */
package app.solretec;

import android.text.TextUtils;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.adfree.taobao.cms.NovelSolreTecConfigCmsData;
import com.alrivik.ui.toast.ToastManager;

import app.novel.adfree.SolreTecConfigManager;
import reward.RewardCallback;
import reward.RewardItem;
import auth.sms.DataLoader;
import fv2.KeyValueStore;
import quark.novel.util.DateUtils2;

import java.util.Objects;

import java.util.List;

/**
 * 管理类，用于管理奖励相关操作
 */
public class SolreTecRewardManager {

    /**
     * Set before the service lookup and cleared when the service is missing or when the callback
     * runs. It is volatile so that writes made in the callback are visible to later callers on
     * other threads.
     */
    private volatile boolean loading;

    /**
     * Set when a matching item arrives. Together with rewardItem it drives the same-day cache
     * check.
     */
    private long lastRewardTime;

    //单例实例
    private static class InstanceHolder {

        private static SolreTecRewardManager instance = new SolreTecRewardManager();

        static SolreTecRewardManager getInstance() {
            return instance;
        }
    }

    private RewardItem rewardItem;

    /**
     * 获取当前单例实例
     */
    public static SolreTecRewardManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 请求免广告任务奖励状态
     * @param forceRefresh 为 true 时忽略当日已获取的结果
     * @param showToast 领取成功时是否弹出提示
     */
    public void requestReward(boolean forceRefresh, boolean showToast) {
        //今日已领免广
        long rewardTime = KeyValueStore.getLong("key_tb_free_ad_last_reward_ts", 0L);
        // A stored reward from the current day ends the call whatever forceRefresh says, and 0
        // means no reward has been recorded.
        if (rewardTime > 0) {
            if (DateUtils2.isSameDay(System.currentTimeMillis(), rewardTime)) {
                return;
            }
        }

        //今日已获取过结果
        if (!forceRefresh && rewardItem != null && lastRewardTime > 0) {
            if (DateUtils2.isSameDay(System.currentTimeMillis(), lastRewardTime)) {
                return;
            }
        }

        //请求中，跳过
        if (loading) {
            return;
        }

        loading = true;

        DataLoader service = NovelSDKEngine.getInstance().getTimerService();
        if (service == null) {
            loading = false;
            return;
        }

        NovelSolreTecConfigCmsData adConfig = SolreTecConfigManager.getInstance().getAdConfig();
        // Each of the three values falls back to a default when the config is missing or that
        // field is empty, so a partly filled config still yields all three.
        final String appId = (adConfig != null && !TextUtils.isEmpty(adConfig.appId)) ? adConfig.appId : "YOUR_APP_ID";

        adConfig = SolreTecConfigManager.getInstance().getAdConfig();
        final String moduleCode = (adConfig != null && !TextUtils.isEmpty(adConfig.moduleCode)) ? adConfig.moduleCode : "YOUR_MODULE_CODE";

        adConfig = SolreTecConfigManager.getInstance().getAdConfig();
        final String taskId = (adConfig != null && !TextUtils.isEmpty(adConfig.taskId)) ? adConfig.taskId : "1783227";

        service.loadData(
            appId,
            moduleCode,
            new RewardCallback() {

                @Override
                public void onResult(List<RewardItem> rewards) {
                    loading = false;
                    if (rewards != null) {
                        for (RewardItem item : rewards) {
                            String id = String.valueOf(item.getId());

                            // Item ids are turned into strings to compare with the task id, and
                            // only the first match is used.
                            if (TextUtils.equals(taskId, id)) {
                                rewardItem = item;
                                lastRewardTime = System.currentTimeMillis();
                                // Only states 1 and 2 persist the timestamp, which blocks requests
                                // for the rest of the day. Other states still cache the item, so
                                // calls without forceRefresh also stop until the next day.
                                if (rewardItem.getState() == 1 || rewardItem.getState() == 2) {
                                    KeyValueStore.putLong("key_tb_free_ad_last_reward_ts", System.currentTimeMillis());

                                    if (showToast) {
                                        NovelSolreTecConfigCmsData config = SolreTecConfigManager.getInstance().getAdConfig();
                                        int rewardMinutes;
                                        // Uses 15 minutes when the config is missing or its reward
                                        // time is zero or negative. The value fills the %d in the
                                        // toast text.
                                        if (config == null || (rewardMinutes = config.rewardTime) <= 0) {
                                            rewardMinutes = 15;
                                        }
                                        String message = String.format("\u606d\u559c\u4f60\u83b7\u5f97%d\u5206\u949f\u514d\u5e7f\u544a\u6743\u76ca\uff01",
                                                Integer.valueOf(rewardMinutes));
                                        ToastManager.getInstance().showToast(message, 1);
                                    }
                                }

                                Objects.toString(rewardItem);
                                break;
                            }
                        }
                    }
                }
            }
        );
    }
}
