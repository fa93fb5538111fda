/*
 * One shared instance loads resolution-trial settings from CMS on a background thread, decides
 * whether the trial start tip and the end guide may be shown, and measures watched playback time.
 * The timer works in segments: startTimer marks a start, pauseTimer or stopTimer adds the elapsed
 * segment to watchedMillis, and reset clears it for a new session. Settings stay null until the
 * posted load finishes, and every check treats null settings as "do not show".
 */
package cloud.lorvovel;

import android.os.SystemClock;

import collectionutil.CollectionUtil;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.feature.video.cloud.playguide.VelteFenGuideRepository;
import com.alrivik.feature.video.cloud.trial.CloudResolutionTrialData;
import com.alrivik.feature.video.player.resolution.ResolutionHelper;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

public class CloudTrialManager {
    /**
     * This is null until a background load succeeds; once it is set, loadTrialData no longer posts
     * a load.
     */
    private CloudResolutionTrialData trialData;

    /**
     * Holds the elapsedRealtime value when the current segment started, or 0 when the timer is not
     * running.
     */
    private long playStartTime;
    /**
     * Holds the total of finished segments only; a running segment counts once it is paused or
     * stopped.
     */
    private int watchedMillis;

    public static CloudTrialManager getInstance() {
        return CloudTrialManager.SingletonHolder.getInstance();
    }

    public void loadTrialData() {
        if (trialData == null) {
            // The load is posted to ThreadManager queue 3, so this method returns before any data
            // arrives.
            ThreadManager.post(3, () -> {
                CMSMultiData<CloudResolutionTrialData> mutiData = CMSService.getInstance().getMultiDataConfig("cloud_oblenex_resolution_trail_config", CloudResolutionTrialData.class);
                if (mutiData != null && !CollectionUtil.isEmpty(mutiData.getBizDataList())) {
                    String imgSavePath = mutiData.getImagePackSavePath();
                    // Only the first config entry is used.
                    CloudResolutionTrialData data = mutiData.getBizDataList().get(0);
                    if (data != null) {
                        trialData = data;
                        // Turns the stored image name into a full path under the image pack
                        // folder, e.g. "/pack" and "end.png" become "/pack/end.png" with the
                        // Android separator.
                        data.endGuideImg = imgSavePath+ File.separator+data.endGuideImg;
                    }
                }
            });
        }
    }

    public CloudResolutionTrialData getTrialData() {
        return trialData;
    }

    public int getTrialDurationMillis() {
        // trailDur is in seconds, so the default of 300 gives 300000 ms.
        int trialDur = trialData != null ? trialData.trailDur : 300;
        return trialDur * 1000;
    }

    /**
     * 是否能展示试看开始提示
     * @return true：能展示，false: 不能展示
     */
    public boolean canShowStartTip() {
        // Because the load is asynchronous, the call that starts it may still see null here and
        // return false.
        loadTrialData();
        if (trialData != null) {
            long lastShowTime = SettingFlags.getLong("b6807e65c1b56fb6570947ca306575df", 0);
            // startTipsForbidden is a number of days; 3 gives 3*86400*1000 = 259,200,000 ms, and
            // the tip is allowed only after more time than that has passed since the last show.
            if (System.currentTimeMillis() - lastShowTime > trialData.startTipsForbidden * 86400 * 1000L) {
                if (ResolutionHelper.isSupported() && VelteFenGuideRepository.getInstance().getGuideData(true) != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否到达片尾引导时间
     * 如果到达了返回true，否则返回false
     */
    public boolean shouldShowEndGuide() {
        // endGuideLimit is in seconds, so 60 needs more than 60000 ms of finished segments; a
        // segment that is still running is not counted.
        return trialData != null && watchedMillis > trialData.endGuideLimit * 1000;
    }

    /**
     * 停止计时
     */
    public void pauseTimer() {
        if (playStartTime > 0) {
            // Adds the finished segment to the total as an int, and the 0 marks the timer as
            // stopped.
            watchedMillis += (int) (SystemClock.elapsedRealtime() - playStartTime);
            playStartTime = 0;
        }
    }

    /**
     * 停止计时
     */
    public void stopTimer() {
        // This does the same accumulation as pauseTimer.
        if (playStartTime > 0) {
            watchedMillis += (int) (SystemClock.elapsedRealtime() - playStartTime);
            playStartTime = 0;
        }
    }

    /**
     * 开始计时
     */
    public void startTimer() {
        // The guard keeps a second start from moving the start mark, which would drop time already
        // elapsed.
        if (playStartTime <= 0) {
            playStartTime = SystemClock.elapsedRealtime();
        }
    }

    public void reset() {
        // A running segment is discarded here, not added to the total.
        watchedMillis = 0;
        playStartTime = 0;
    }

    /**
     * The instance is created when this holder class is first initialized, which happens on the
     * first getInstance call.
     */
    private static class SingletonHolder {
        static CloudTrialManager getInstance() {
            return MANAGER;
        }

        private static final CloudTrialManager MANAGER = new CloudTrialManager();
    }
}
