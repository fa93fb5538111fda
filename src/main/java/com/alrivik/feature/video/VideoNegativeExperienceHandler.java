/*
 * Decides whether to offer a guide to non-member viewers of web video whose playback keeps
 * stalling. scheduleCheck filters with canShowGuide, then schedules showGuideIfNeeded after a
 * threshold delay; at most one check is pending, and cancelPending can remove it.
 * showGuideIfNeeded applies a rate limit from cached show timestamps, then checks current and
 * recent-history buffering. An eligible case runs a play-resource check whose Boolean flows
 * through BooleanResourceCallback and NegativeExperienceGuideCallback into LastActiveRow; other
 * cases hand LastActiveRow null.
 */
package com.alrivik.feature.video;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.reporter.PlayResourceReporter;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.thread.ThreadManager;

import gh2.PlayHistoryManager;
import gh2.PlayHistoryRecord;
import app.files.FileUtils;
import util.StringUtils2;
import util.NumberParser;

import java.util.List;

public class VideoNegativeExperienceHandler {
    @NonNull
    protected VideoPresenterApi player;
    /**
     * The single delayed check currently queued, or null. It is replaced on each schedule and
     * cleared by cancelPending.
     */
    @Nullable
    private Runnable pendingTask;

    public VideoNegativeExperienceHandler(@NonNull VideoPresenterApi p) {
        this.player = p;
    }

    public void scheduleCheck() {
        PlayerCallBackData pd = player.getPlayerCallBackData();
        if (!canShowGuide(pd)) {
            return;
        }
        FunctionSwitch.CmsNegativeExperienceCloudGuideModel cfg = FunctionSwitch.getNegativeExperienceCloudGuideModel();
        // Before the first frame the wait is the T3 threshold; after it, the buffer time
        // threshold. The same thresholds are compared again against time since play start when the
        // task runs.
        long delay = !pd.hasRenderedFirstFrame() ? cfg.mCurrentT3Threshold : cfg.mCurrentBufferTimeThreshold;
        // Removing the earlier task first means repeated calls restart the wait instead of
        // stacking checks.
        if (pendingTask != null) {
            ThreadManager.removeRunnable(pendingTask);
            pendingTask = null;
        }
        Runnable r = () -> showGuideIfNeeded(this, pd, cfg);
        pendingTask = r;
        ThreadManager.postDelayed(1, r, delay);
    }

    public static void showGuideIfNeeded(VideoNegativeExperienceHandler self, PlayerCallBackData pd, FunctionSwitch.CmsNegativeExperienceCloudGuideModel gm) {
        VideoPlayerCore core = self.player.getPlayerCore();
        LastActiveRow finalCallback = new LastActiveRow(self, pd, gm);
        boolean eligible = false;
        if (pd.isPlaying() && !pd.isPlayCompleted()) {
            // Recently shown guide timestamps, comma separated
            String cache = SettingFlags.getStringValue("4A1FA908D2E981D00FF7F11DCF322DB9", "");
            long t = System.currentTimeMillis();
            boolean precondition = true;
            // Worked case: minimum interval 60 s, period 30 min, maximum 2. A cache holding stamps
            // 2 min and 10 min old blocks the guide, since neither is within 60 s but both fall in
            // the period, giving 2 hits. Any stamp within 60 s blocks at once. Unparseable entries
            // read as 0 and count toward neither test.
            if (!StringUtils2.isEmpty(cache)) {
                String[] arr = cache.split(",");
                int hit = 0;
                long minInterval = t - gm.mMinShowIntervalSec * 1000;
                long window = t - gm.mShowPeriodTimeMin * 60000;
                for (String entry : arr) {
                    long ts = NumberParser.parseLong(entry, 0L);
                    if (ts > minInterval) {
                        precondition = false;
                        break;
                    }
                    if (ts > window) hit++;
                }
                if (hit >= gm.mMaxShowCountInPeriod) {
                    precondition = false;
                }
            }
            if (precondition) {
                long timeSinceStart = System.currentTimeMillis() - pd.getPlayStartTime();
                // Before the first frame, only elapsed time and history matter. After it, the
                // number of recorded buffer times above the buffer threshold must also reach
                // mCurrentBufferCount.
                if (!pd.hasRenderedFirstFrame()) {
                    if (timeSinceStart > gm.mCurrentT3Threshold) {
                        eligible = self.isHistoryBufferEnough(pd, gm);
                    }
                } else if (timeSinceStart > gm.mCurrentBufferTimeThreshold) {
                    int metCount = 0;
                    for (Integer i : pd.getBufferTimeList()) {
                        if (i.intValue() > gm.mCurrentBufferTimeThreshold) {
                            metCount++;
                        }
                    }
                    if (metCount >= gm.mCurrentBufferCount && self.isHistoryBufferEnough(pd, gm)) {
                        eligible = true;
                    }
                }
            }
        }
        if (eligible) {
            NegativeExperienceGuideCallback followUp = new NegativeExperienceGuideCallback(self, gm, finalCallback, pd);
            PlayResourceReporter.getInstance().checkPlayResource(core, pd, new BooleanResourceCallback(followUp));
        } else {
            // LastActiveRow receives null here and posts nothing.
            finalCallback.onReceiveValue(null);
        }
    }

    /**
     * Counts buffer times above mHistoryBufferTimeThreshold across history records played within
     * the last mHistoryMin minutes, skipping records with the current URL, and returns whether the
     * count reaches mHistoryBufferCount. With a threshold of 2000, a record holding
     * "1500,3000,2500" adds 2. A null or empty history gives 0, which passes only when the
     * required count is 0 or less.
     */
    private boolean isHistoryBufferEnough(PlayerCallBackData pd, FunctionSwitch.CmsNegativeExperienceCloudGuideModel gm) {
        String currentPlayUrl = pd.getVideoUrl();
        int historyDurationMin = gm.mHistoryMin;
        int bufferThresholdMs = gm.mHistoryBufferTimeThreshold;
        long now = System.currentTimeMillis();
        long cutoff = now - historyDurationMin * 60000;
        int exceedCount = 0;
        List<PlayHistoryRecord> list = PlayHistoryManager.getInstance().getHistoryList();
        if (list != null && !list.isEmpty()) {
            for (PlayHistoryRecord record : list) {
                if (record.getVideoUrl().equals(currentPlayUrl)) continue;
                // The loop stops at the first record older than the cutoff, so records after it
                // are never examined, even recent ones.
                if (record.getPlayTime() < cutoff) break;
                String waterStr = record.getBufferTimes();
                if (StringUtils2.isNotEmpty(waterStr)) {
                    String[] parts = waterStr.split(",");
                    for (String p : parts) {
                        int val = NumberParser.parseInt(p, 0);
                        if (val > bufferThresholdMs) {
                            exceedCount++;
                        }
                    }
                }
            }
        }

        boolean precondition = false;
        if (exceedCount >= gm.mHistoryBufferCount) {
            precondition = true;
        }
        return precondition;
    }

    /**
     * Returns false at the first failing gate: no data or config, switch off, not web video, live,
     * full screen required but inactive, play source 100012, local, cloud or local-file URL,
     * member, coupon-only with positive expiry, playback past the percent limit, or blacklisted
     * host.
     */
    public static boolean canShowGuide(PlayerCallBackData pd) {
        if (pd == null) {
            return false;
        }
        FunctionSwitch.CmsNegativeExperienceCloudGuideModel gm = FunctionSwitch.getNegativeExperienceCloudGuideModel();
        if (gm == null) {
            return false;
        }
        if (!gm.mGuideSwitch) {
            return false;
        }
        if (!pd.isWebVideo()) {
            return false;
        }
        if (pd.isLiveStream()) {
            return false;
        }
        if (gm.mOnlyShowWhenFullScreen && !pd.isFullScreen()) {
            return false;
        }
        String playUrl = pd.getVideoUrl();
        boolean isViewportUrl = FileUtils.isLocalFile(playUrl);
        if (pd.getPlayFrom() == 100012) {
            return false;
        }
        if (pd.isLocalVideo() || pd.isCloudVideo() || isViewportUrl) {
            return false;
        }
        if (MemberModel.getInstance().isMember()) {
            return false;
        }
        if (gm.mGuideMethod == FunctionSwitch.CmsNegativeExperienceCloudGuideMethod.GUIDE_METHOD_ONLY_SHOW_COUPON_GUIDE.ordinal()
            && MemberModel.getInstance().getExpiredTime() > 0L) {
            return false;
        }

        // The percent uses integer division and is skipped when duration is zero or negative.
        // Position 300000 of 600000 gives 50, which fails a limit of 30.
        int duration = pd.getDuration();
        if (duration > 0) {
            if (pd.getCurrentPosition() * 100 / duration > gm.mCurrentPlayPercent) {
                return false;
            }
        }
        if (FunctionSwitch.matchHostSuffixList(pd.getPageUrl(), gm.mBlackHost)) {
            return false;
        }
        return true;
    }

    /**
     * Does nothing when no check is queued.
     */
    public void cancelPending() {
        if (pendingTask != null) {
            ThreadManager.removeRunnable(pendingTask);
            pendingTask = null;
        }
    }
}
