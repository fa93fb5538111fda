/*
 * Tracks one cloud resolution trial. It loads trial settings from CMS, decides whether to show the
 * start tips and the end guide, and measures trial time with a pausable timer. startTime holds the
 * elapsedRealtime at which the running segment began, or 0 when stopped, and elapsedMillis holds
 * finished segments. pauseTimer and stopTimer fold the running segment into elapsedMillis, while
 * isTrialTimeUp adds it without storing it.
 */
package app.video.trial;

import android.os.SystemClock;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.feature.video.cloud.playguide.PlayGuideManager;
import com.alrivik.feature.video.cloud.trial.CloudResolutionTrialData;
import com.alrivik.feature.video.player.resolution.ResolutionHelper;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.thread.ThreadManager;

import weakref.CollectionUtils;

import java.io.File;

//云清晰度试用
public class CloudResolutionTrialManager {

    private CloudResolutionTrialData trialData;

    private long startTime;//开始计时时间
    private int elapsedMillis;//当前试用已使用时长，单位：ms

    private static class InstanceHolder {
        private static final CloudResolutionTrialManager instance = new CloudResolutionTrialManager();

        static CloudResolutionTrialManager getInstance() {
            return instance;
        }
    }

    public static CloudResolutionTrialManager getInstance() {
        return CloudResolutionTrialManager.InstanceHolder.getInstance();
    }

    public void loadTrialData() {
        if (trialData == null) {
            // Each call made while trialData is still null posts another load task.
            ThreadManager.post(3, () -> {
                CMSMultiData<CloudResolutionTrialData> multiData = CMSService.getInstance().getMultiDataConfig("cloud_oblenex_resolution_trail_config", CloudResolutionTrialData.class);
                if (multiData == null || CollectionUtils.isEmpty(multiData.getBizDataList())) {
                    return;
                }
                String imagePackPath = multiData.getImagePackSavePath();
                CloudResolutionTrialData trialData = multiData.getBizDataList().get(0);
                if (trialData != null) {
                    this.trialData = trialData;
                    // Turns the image name into a path under the CMS image pack folder.
                    this.trialData.endGuideImg = imagePackPath + File.separator + this.trialData.endGuideImg;
                }
            });
        }
    }

    public CloudResolutionTrialData getTrialData() {
        return trialData;
    }

    //试用有效期，单位：ms
    public int getTrialDurationMs() {
        // Falls back to 300 seconds, which is 300000 ms, when no config is loaded.
        int durationSec = trialData != null ? trialData.trailDur : 300;
        return durationSec * 1000;
    }

    //是否展示试用开始气泡
    public boolean shouldShowStartTips() {
        loadTrialData();
        if (trialData == null) {
            return false;
        }
        // The default of 0 lets the interval check pass when no tips time has been recorded.
        long lastTipsShowTime = SettingFlags.getLong("b6807e65c1b56fb6570947ca306575df", 0L);
        //两次展示试用提示间隔晚于cms配置时
        if (System.currentTimeMillis() - lastTipsShowTime <= trialData.startTipsForbidden * 86400 * 1000L) {
            return false;
        }
        if (!ResolutionHelper.isSupported()) {
            return false;
        }
        //无引导数据
        if (PlayGuideManager.getInstance().getGuideData(true) == null) {
            return false;
        }
        return true;
    }

    //试用时长达到阈值后展示结束引导
    public boolean shouldShowEndGuide() {
        // Counts only finished segments, so time in a running segment is not included until
        // pauseTimer or stopTimer runs. The limit is in seconds.
        return trialData != null && elapsedMillis > trialData.endGuideLimit * 1000;
    }

    //暂停计时
    public void pauseTimer() {
        if (startTime > 0) {
            elapsedMillis += SystemClock.elapsedRealtime() - startTime;
            startTime = 0;
        }
    }

    //停止计时
    public void stopTimer() {
        if (startTime > 0) {
            elapsedMillis += SystemClock.elapsedRealtime() - startTime;
            startTime = 0;
        }
    }

    //开始计时
    public void startTimer() {
        // Does nothing while a segment is already running, so a repeated call does not restart it.
        if (startTime <= 0) {
            startTime = SystemClock.elapsedRealtime();
        }
    }

    //试用时长是否已用完（含正在计时的部分）
    public boolean isTrialTimeUp() {
        long used = elapsedMillis;
        if (startTime > 0) {
            used += SystemClock.elapsedRealtime() - startTime;
        }
        // For example, with the default 300000 ms, 200000 ms elapsed plus 100000 ms running
        // returns true.
        return used >= getTrialDurationMs();
    }

    public void resetTimer() {
        // Discards any running segment without adding it to the elapsed time.
        elapsedMillis = 0;
        startTime = 0;
    }
}
