/*
 * Decides whether to offer a cloud drive guide when a cloud drive video stalls, and schedules a
 * delayed check for it. scheduleGuide runs canShowGuide, then posts runGuideCheck to thread 1
 * after a delay. The delay is the startup threshold before the first frame and the buffering
 * threshold after it, and the new task replaces any pending one. runGuideCheck applies the show
 * interval and per-period cap from a timestamp record, then tests the current wait, the buffer
 * count and recent play history. If all pass it asks PlayResourceManager to predict; otherwise
 * GuideResultCallback receives null.
 */
package com.alrivik.feature.video;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.reporter.PlayResourceManager;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import numberutil.NumberUtils;
import video.history.ConfigHolder;
import playhistory.PlayHistoryManager;
import util.StringUtils2;
import videobridge.PlayerBridge;

public class NegativeExperienceCloudGuide {

    /**
     * At most one delayed check is pending. scheduleGuide and cancelPendingGuide remove it from
     * ThreadManager before dropping the reference.
     */
    @Nullable
    private Runnable pendingGuideTask;
    /**
     * Supplies the player callback data and the VideoPlayer used by the check. It is dereferenced
     * without a null test, so it must be set before scheduleGuide runs.
     */
    @NonNull
    protected VideoViewInterface messageHandler;

    /**
     * @return true：可以触发消极体验云盘指引引导。
     */
    public static boolean canShowGuide(PlayerCallBackData data) {
        if (data == null) {
            return false;
        }
        FunctionSwitch.CmsNegativeExperienceCloudGuideModel model = FunctionSwitch.getNegativeExperienceCloudGuideModel();
        if (model == null) {
            return false;
        }
        if (!model.mGuideSwitch) {
            return false;
        }
        if (!data.isCloudDriveVideo()) {
            return false;
        }
        if (data.isLive()) {
            return false;
        }
        if (model.mOnlyShowWhenFullScreen && !data.isFullScreen()) {
            return false;
        }
        boolean isBlackHost = PlayerBridge.isExcludedVideo(data.getVideoId());
        if (data.getSourceType() == 100012) {
            return false;
        }
        // 弹云盘引导时，不能和一些其他弹窗重叠展示
        if (!data.isPopupShowing() && !data.isPanelShowing() && !isBlackHost) {
            if (MemberModel.getInstance().isVip()) {
                // 云盘会员不弹消极体验引引导
                return false;
            }
            // In coupon-only mode, a user with remaining save time gets no guide. Other modes skip
            // this test.
            if (model.mGuideMethod == FunctionSwitch.CmsNegativeExperienceCloudGuideMethod.GUIDE_METHOD_ONLY_SHOW_COUPON_GUIDE.ordinal()) {
                if (MemberModel.getInstance().getRemainSaveTime() > 0) {
                    return false;
                }
            }
            int duration = data.getDuration();
            // Progress is checked as an integer percentage. At position 300 of duration 1000 it is
            // 30, so a limit of 25 blocks the guide while a limit of 30 allows it. A zero duration
            // skips the test.
            if (duration > 0 && data.getCurrentPosition() * 100 / duration > model.mCurrentPlayPercent) {
                return false;
            }
            if (FunctionSwitch.isInBlackHost(data.getPageUrl(), model.mBlackHost)) {
                return false;
            }
            return true;
        }
        return false;
    }

    public void cancelPendingGuide() {
        if (pendingGuideTask != null) {
            ThreadManager.removeRunnable(pendingGuideTask);
            pendingGuideTask = null;
        }
    }

    public void scheduleGuide() {
        PlayerCallBackData data = messageHandler.getPlayerCallBackData();
        if (!canShowGuide(data)) {
            return;
        }
        FunctionSwitch.CmsNegativeExperienceCloudGuideModel model = FunctionSwitch.getNegativeExperienceCloudGuideModel();
        long delay;
        // The delay is the same threshold that runGuideCheck later compares the wait against.
        if (!data.hasFirstFrame()) {
            delay = model.mCurrentT3Threshold;
        } else {
            delay = model.mCurrentBufferTimeThreshold;
        }
        if (pendingGuideTask != null) {
            ThreadManager.removeRunnable(pendingGuideTask);
            pendingGuideTask = null;
        }
        // The posted lambda is stored so that a later call or cancelPendingGuide can remove it
        // before it runs.
        ThreadManager.postDelayed(1, pendingGuideTask = () -> runGuideCheck(NegativeExperienceCloudGuide.this, data, model), delay);
    }

    public static void runGuideCheck(
            NegativeExperienceCloudGuide cloudGuide, PlayerCallBackData data,
            FunctionSwitch.CmsNegativeExperienceCloudGuideModel model) {
        VideoPlayer session = cloudGuide.messageHandler.getVideoPlayer();
        GuideResultCallback postAction = new GuideResultCallback(cloudGuide, data, model);

        // needCheckT3 stays false unless the video is playing, is not released, and the show
        // record allows another guide. In every other case the callback gets null directly.
        boolean needCheckT3 = false;
        if (data.isPlaying() && !data.isReleased()) {
            // 展示间隔与周期内展示次数上限
            String showTimeStr = SettingFlags.getString("4A1FA908D2E981D00FF7F11DCF322DB9", "");
            long now = System.currentTimeMillis();
            if (!StringUtils2.isEmpty(showTimeStr)) {
                String[] showTimes = showTimeStr.split(",");
                // Any stored show newer than now minus the minimum interval blocks the guide
                // outright. Only shows inside the period count toward the cap. Example: with a 60
                // s interval, a 30-minute period, a cap of 2 and shows 10 and 20 minutes ago, both
                // shows count and showCount 2 reaches the cap.
                long postCheckStamp = now - model.mMinShowIntervalSec * 1000;
                long periodCheckStamp = now - model.mShowPeriodTimeMin * 60000;
                int showCount = 0;
                boolean intervalPassed = true;
                for (String showTime : showTimes) {
                    long showTimeTmp = NumberUtils.parseLong(showTime, 0L);
                    if (showTimeTmp > postCheckStamp) {
                        intervalPassed = false;
                        // The loop stops at the first show that is too recent, leaving
                        // intervalPassed false.
                        break;
                    }
                    if (showTimeTmp > periodCheckStamp) {
                        showCount++;
                    }
                }
                if (intervalPassed && showCount < model.mMaxShowCountInPeriod) {
                    needCheckT3 = true;
                }
            } else {
                needCheckT3 = true;
            }
        }
        if (needCheckT3) {
            // interval is the time since getWaitStartTime(). Before the first frame it is compared
            // with the startup threshold, and afterwards with the buffer threshold.
            long interval = System.currentTimeMillis() - data.getWaitStartTime();
            boolean createPostAction = false;
            if (!data.hasFirstFrame()) {
                if (interval > model.mCurrentT3Threshold) {
                    // T3异常卡顿需要检查之前的云盘历史缓冲
                    createPostAction = cloudGuide.hasEnoughHistoryBuffering(data, model);
                }
            } else {
                if (interval > model.mCurrentBufferTimeThreshold) {
                    // 需要判断缓冲次数
                    int attackCount = 0;
                    // Each recorded buffer longer than the threshold counts. Example: with
                    // threshold 2000, buffers of 1500, 2500 and 3000 give 2, which is enough when
                    // mCurrentBufferCount is 2.
                    List<Integer> bufferTimes = data.getBufferTimes();
                    for (int time : bufferTimes) {
                        if (time > model.mCurrentBufferTimeThreshold) {
                            ++attackCount;
                        }
                    }
                    // Because && stops early, the history check runs only after the count passes.
                    if (attackCount >= model.mCurrentBufferCount
                            && cloudGuide.hasEnoughHistoryBuffering(data, model)) {
                        createPostAction = true; // 判断历史记录，确保历史缓冲也较高
                    }
                }
            }
            if (createPostAction) {
                // The prediction result goes through PredictResultHandler, which holds postAction.
                // Returning here keeps postAction from also receiving null.
                PredictResultHandler afterAction = new PredictResultHandler(cloudGuide, model, postAction, data);
                PlayResourceManager.getInstance().predict(session, data, new PredictCallback(afterAction));
                return;
            }
        }
        // A null value to GuideResultCallback covers every path where no prediction was requested.
        postAction.onReceiveValue(null);
    }

    /**
     * Counts buffer records above mHistoryBufferTimeThreshold in other videos' history entries
     * newer than mHistoryMin minutes. It passes when that count reaches mHistoryBufferCount. A
     * null or empty history gives 0, which passes only when that minimum is 0 or less.
     */
    private boolean hasEnoughHistoryBuffering(PlayerCallBackData data, FunctionSwitch.CmsNegativeExperienceCloudGuideModel model) {
        String currentVideoId = data.getVideoId();
        int minHistory = model.mHistoryMin;
        int bufferTimeLimit = model.mHistoryBufferTimeThreshold;
        // Example: mHistoryMin of 30 puts the cutoff 1,800,000 ms before now.
        long minuTime = System.currentTimeMillis() - minHistory * 60000;
        int attackCount = 0;
        List<ConfigHolder> histories = PlayHistoryManager.getInstance().getHistoryList();
        if (histories != null && histories.size() > 0) {
            for (ConfigHolder history : histories) {
                if (history.getVideoId().equals(currentVideoId)) {
                    // 过滤掉当前播放视频的历史数据
                    continue;
                }
                if (history.getTimestamp() < minuTime) {
                    // 因为是时序排好的，出现一个小于最小时间后，就不再使用后面的记录
                    break;
                }
                String bufferRecord = history.getBufferRecord();
                if (StringUtils2.isNotEmpty(bufferRecord)) {
                    String[] bufferTimes = bufferRecord.split(",");
                    for (String bufferTimeStr : bufferTimes) {
                        // An entry that cannot be parsed becomes 0, so it counts only against a
                        // negative limit.
                        int bufferTime = NumberUtils.parseInt(bufferTimeStr, 0);
                        if (bufferTime > bufferTimeLimit) {
                            ++attackCount;
                        }
                    }
                }
            }
        }
        return attackCount >= model.mHistoryBufferCount;
    }
}
