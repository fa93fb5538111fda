/*
 * Decides whether a web video may offer a reward task and holds the state shared with the two
 * response callbacks: a config fetched once in the background, the list of pending tasks, the task
 * in progress and a one-time preload flag. onPlayerUpdate marks whether the player data supports
 * saving. For a logged-in non-member it then either submits the config fetch on a worker thread
 * or, once that fetch has been requested, may preload. The shouldShow checks combine the config
 * switches, the account state and a per-video shown cache. The static accessors let the callbacks
 * fill the task list, clear the current task and ask for preloads, and reset empties the list and
 * cache so a new config request can be made.
 */
package com.alrivik.feature.operations.saveto;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.operations.coral.CoralTask;
import com.alrivik.feature.video.cloudcms.bartips.TipsData;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import rewardstate.RewardShownCache;
import util.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RewardTaskManager {
    /**
     * Volatile because the worker lambda in onPlayerUpdate writes it while other threads read it.
     * It stays null until a fetch returns at least one item, so the public checks test for null
     * first.
     */
    private volatile VideoSaveToRewardConfig config;
    private CoralTask currentTask;
    /**
     * The query callback appends tasks with state 0, and the trigger callback removes the finished
     * current task.
     */
    private final List<CoralTask> taskList = new ArrayList<>();
    /**
     * Set before the fetch is submitted, so later updates take the preload branch instead of
     * fetching again; only reset clears it.
     */
    private boolean configRequested = false;
    /**
     * Lets strategy "2" preload once; reset does not clear it, so that single preload holds for
     * the singleton's whole life.
     */
    private boolean preloadTriggered = false;

    /**
     * The JVM initialises this holder once, on the first getInstance call, so the manager is built
     * lazily.
     */
    private static class SingletonHolder {
        private static final RewardTaskManager instance = new RewardTaskManager();
    }

    private RewardTaskManager() {
    }

    public static RewardTaskManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * These static accessors give the callback classes in this package access to private state.
     */
    static CoralTask getCurrentTask(RewardTaskManager manager) {
        return manager.currentTask;
    }

    static VideoSaveToRewardConfig getConfig(RewardTaskManager manager) {
        return manager.config;
    }

    static List<CoralTask> getTaskList(RewardTaskManager manager) {
        return manager.taskList;
    }

    static void setCurrentTask(RewardTaskManager manager, CoralTask task) {
        manager.currentTask = task;
    }

    static void requestPreload(RewardTaskManager manager) {
        manager.preloadTasks();
    }

    /**
     * The order matters: the shown cache is touched only for web videos, and the empty-list check
     * runs last, so the URL is recorded even when no task exists.
     */
    private boolean isTaskAvailable(PlayerCallBackData playerCallBackData) {
        return playerCallBackData.isWebVideo() && !checkAndMarkShown(playerCallBackData.getVideoUrl()) && !this.taskList.isEmpty();
    }

    private boolean isNonMemberLoggedIn() {
        return AccountManager.getInstance().isLoggedIn() && !MemberModel.getInstance().isMember();
    }

    /**
     * A null or empty id is never stored and counts as not shown. For example, the first call for
     * "u" stores u→false and returns false, and a later call returns whatever value the shared map
     * then holds for "u".
     */
    private boolean checkAndMarkShown(String clipId) {
        if (clipId == null || clipId.length() == 0) {
            return false;
        }
        HashMap<String, Boolean> hashMap = RewardShownCache.shownMap;
        Boolean shown = hashMap.get(clipId);
        if (shown != null) {
            return shown.booleanValue();
        }
        hashMap.put(clipId, Boolean.FALSE);
        return false;
    }

    public void startBufferReward() {
        if (this.config != null && StringUtils2.isEqual(this.config.bufferReward, "1")) {
            startTask("web_video_buffer");
        }
    }

    public void startOperationReward() {
        if (this.config != null && StringUtils2.isEqual(this.config.opReward, "1")) {
            startTask("web_video_operation");
        }
    }

    /**
     * An empty list shows a toast and returns; otherwise the first task becomes current, and the
     * trigger callback later removes that same object. Config is read without a null check, so
     * this relies on the public callers' check.
     */
    private void startTask(String str) {
        if (this.taskList.isEmpty()) {
            ToastManager.getInstance().showToast("\u5df2\u5b8c\u6210\u6240\u6709\u514d\u8d39\u4efb\u52a1", 0);
            return;
        }
        this.currentTask = this.taskList.get(0);
        String adAppKey = config.adAppKey;
        String adSlot = config.adSlot;
        System.currentTimeMillis();
    }

    /**
     * Style "3" is tested before "2"; a null config or any other loadStyle gives "adone".
     */
    public String getAdStyle() {
        if (isAdStyleThree()) {
            return "adthree";
        }
        return isAdStyleTwo() ? "adtwo" : "adone";
    }

    public String getLoadText() {
        VideoSaveToRewardConfig videoSaveToRewardConfig = this.config;
        // This fallback text is used until the config has loaded.
        return videoSaveToRewardConfig != null ? videoSaveToRewardConfig.loadText : "\u770b\u89c6\u9891\u514d\u8d39\u9886\u6d41\u7545\u64ad\u6743\u76ca";
    }

    /**
     * Config must be non-null here. The image path joins the pack directory and the image name:
     * "/pack" and "a.png" give "/pack/a.png" on Android.
     */
    public TipsData buildTipsData() {
        TipsData tipsData = new TipsData();
        tipsData.text = this.config.text;
        tipsData.url = "reward";
        tipsData.img = this.config.img;
        tipsData.imgPath = this.config.imgPackSavePath + File.separator + this.config.img;
        tipsData.bgLt = this.config.bgLt;
        tipsData.bgRb = this.config.bgRb;
        tipsData.statText = this.config.statText;
        tipsData.dataFrom = "reward";
        return tipsData;
    }

    public boolean shouldShowBufferReward(PlayerCallBackData playerCallBackData) {
        // Short-circuiting means the shown cache is updated only when the switch is "1" and the
        // user is a logged-in non-member.
        return this.config != null && StringUtils2.isEqual(this.config.bufferReward, "1") && isNonMemberLoggedIn() && isTaskAvailable(playerCallBackData);
    }

    public boolean shouldShowOpReward(PlayerCallBackData playerCallBackData) {
        return this.config != null && StringUtils2.isEqual(this.config.opReward, "1") && isNonMemberLoggedIn() && isTaskAvailable(playerCallBackData);
    }

    public boolean isVideoEligible(PlayerCallBackData playerCallBackData) {
        // Skips the account and task-list checks but still records the URL in the shown cache.
        return this.config != null && playerCallBackData.isWebVideo() && !checkAndMarkShown(playerCallBackData.getVideoUrl());
    }

    public boolean isAdStyleThree() {
        VideoSaveToRewardConfig videoSaveToRewardConfig = this.config;
        return videoSaveToRewardConfig != null && videoSaveToRewardConfig.loadStyle.equals("3");
    }

    public boolean isAdStyleTwo() {
        VideoSaveToRewardConfig videoSaveToRewardConfig = this.config;
        return videoSaveToRewardConfig != null && videoSaveToRewardConfig.loadStyle.equals("2");
    }

    public void onPlayStart() {
        preloadIfNeeded();
    }

    public void onPlayEnd() {
        preloadIfNeeded();
    }

    /**
     * With tasks pending, strategy "3" preloads on every play start and end, and "2" only on the
     * first. Any other strategy, or a null config, preloads nothing here.
     */
    private void preloadIfNeeded() {
        if (taskList.isEmpty()) {
            return;
        }
        if (config != null && "3".equals(config.preloadStrategy)) {
            preloadTasks();
        } else if (config != null && "2".equals(config.preloadStrategy)) {
            // Strategy "2" preloads only once
            if (!preloadTriggered) {
                preloadTriggered = true;
                preloadTasks();
            }
        }
    }

    /**
     * Returns true unless the strategy is "2" or "3", including when config is null. Those two
     * strategies are preloaded from play start and end instead.
     */
    static boolean isPreloadAllowed(RewardTaskManager manager) {
        if (manager.config != null && "2".equals(manager.config.preloadStrategy)) {
            return false;
        }
        if (manager.config != null && "3".equals(manager.config.preloadStrategy)) {
            return false;
        }
        return true;
    }

    public void onPlayerUpdate(PlayerCallBackData playerCallBackData) {
        boolean z = isNonMemberLoggedIn();
        // Saving is enabled only for network videos that are neither local nor live.
        if (!playerCallBackData.isNetworkVideo() || playerCallBackData.isLocalVideo() || playerCallBackData.isLiveVideo()) {
            playerCallBackData.setSaveToRewardEnabled(false);
        } else {
            playerCallBackData.setSaveToRewardEnabled(true);
        }
        // Only logged-in non-members fetch the config or preload.
        if (z) {
            if (configRequested) {
                // This is the same test as isPreloadAllowed, and a still-null config counts as
                // allowed.
                if ((config == null || !"2".equals(config.preloadStrategy))
                        && (config == null || !"3".equals(config.preloadStrategy))) {
                    preloadTasks();
                }
            } else {
                configRequested = true;
                ThreadManager.execute(() -> {
                    final CMSMultiData cmsData = CMSService.getInstance().getMultiDataConfig("web_video_saveto_reward_config", VideoSaveToRewardConfig.class);
                    // Only the first item is used, and the image pack path is copied onto it for
                    // buildTipsData. If nothing comes back, config stays null, and because
                    // configRequested stays true, no new fetch is made until reset.
                    if (cmsData != null && !cmsData.getBizDataList().isEmpty()) {
                        VideoSaveToRewardConfig loaded = (VideoSaveToRewardConfig)cmsData.getBizDataList().get(0);
                        loaded.imgPackSavePath = cmsData.getImagePackSavePath();
                        config = loaded;
                    }
                });
            }
        }
    }

    private void preloadTasks() {
        // With no pending task there is nothing to preload.
        if (taskList.isEmpty()) {
            return;
        }
        String adAppKey = config.adAppKey;
        String adSlot = config.adSlot;
        System.currentTimeMillis();
    }

    /**
     * Config, currentTask and preloadTriggered keep their values.
     */
    public void reset() {
        taskList.clear();
        RewardShownCache.shownMap.clear();
        configRequested = false;
    }
}
