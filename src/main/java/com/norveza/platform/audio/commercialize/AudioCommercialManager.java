/*
 * Coordinates the free-listen and commercial flow around audio playback for one book at a time.
 * onPlayStart records the book, binds CommercialPlaybackListener to the player and applies the
 * config or loads it. reset drops the book, config, listener hooks and timer state. applyConfig is
 * the single place the config is replaced. It also checks whether the free listen count is used up
 * and syncs the countdown's remaining seconds into the config. scheduleCommercialView shows a
 * non-cancelable CommercialPopupView on the current activity.
 */
package com.norveza.platform.audio.commercialize;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.norveza.platform.audio.commercialize.bean.AudioCommercialConfig;
import com.norveza.platform.audio.commercialize.view.CommercialPopupView;
import com.norveza.platform.framework.api.AppAbilityApi;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.support.audio.facade.AudioManager2;

import app.service.api.FeatureService;
import app.service.api.LegacyUserInfo;

import appcontext.AppContext;

import tts.audio.AudioPlayConfig;
import tts.audio.AudioThreadHelper;

import cms.CmsConfig;

import commercial.CommercialShowEvent;
import commercial.FreeListenTimer;
import commercial.FreeTimeSyncEvent;

import commercial.CommercialAdCallback;

import common.TaskExecutor2;

import freelisten.FreeListenService;

import java.util.Objects;

import locator.ServiceLocator;

import store.CommercialStore;

import java.text.DateFormat;
import java.util.Date;

public class AudioCommercialManager {

    /**
     * The first call runs the private constructor, which may post a ConfigLoadTask to the audio
     * thread.
     */
    public static AudioCommercialManager getInstance() {
        return InstanceHolder.instance;
    }

    private AudioCommercialManager() {
        // The switch defaults to true when absent, so the initial config load runs unless the
        // switch is set to false.
        if (CmsConfig.getBoolean("cms_novel_listen_tts_business_switch", true)) {
            AudioThreadHelper.post(new ConfigLoadTask(this));
        }
    }

    /**
     * Takes the value -1 at construction and after reset, 0 after onPlayStart and 1 after
     * onPlayEnd. loadConfigAndCheck and checkCommercialBlock skip their timer work while it is -1.
     */
    private int playState = -1;
    /**
     * While true, scheduleCommercialView shows nothing. reset does not clear it.
     */
    private boolean suspended = false;
    /**
     * Chooses in scheduleCommercialView between showing the popup at once and opening the player
     * before a delayed show. That delayed path clears it.
     */
    private boolean startFromPause = false;

    /**
     * Package-private so ConfigLoadTask can load from it.
     */
    final CommercialStore commercialStore = new CommercialStore();

    /**
     * It is null after reset and "" after onPlayEnd. onPlayStart resets only when this is
     * non-empty and differs from the new book.
     */
    private String currentBookId;

    /** vip状态修复开关 */
    boolean vipStateFixEnabled = Objects.equals(
            ServiceLocator.getApi(AppAbilityApi.class).getShareUrl(AppAbilityApi.Platform.QUARK,
                    "cms_novel_business_vip_state_fix", "1"), "1");

    /** 播放回调 */
    private final CommercialPlaybackListener playbackListener = new CommercialPlaybackListener();

    /** 试听计时器 */
    private final FreeListenTimer freeListenTimer = new FreeListenTimer();

    /**
     * Replaced only through applyConfig; reset passes null to it.
     */
    private AudioCommercialConfig commercialConfig;

    /**
     * Cleared by onPlayEnd but kept by reset.
     */
    private CommercialAdCallback commercialAd;

    /**
     * Kept so that a popup that is already showing is not opened twice. reset drops the reference
     * without dismissing the dialog.
     */
    private CommercialPopupView commercialView;

    private String pageSource;

    /**
     * Joins book id, user id ("" without a user service), a fixed marker and today's date in the
     * default locale. For example, book "b1" and user "u9" give "b1u9_unlimited_listen_" plus the
     * date, so the flag is per book, user and day. A null book id becomes "null" by string
     * concatenation.
     */
    private String buildUnlimitedListenKey() {
        LegacyUserInfo userInfo = ServiceLocator.getService(LegacyUserInfo.class);
        String userId = userInfo != null ? userInfo.getUserId() : "";
        String format = DateFormat.getDateInstance().format(new Date());
        return currentBookId + userId + "_unlimited_listen_" + format;
    }

    private void showCommercialView() {
        if (commercialConfig == null) {
            return;
        }

        commercialConfig.toString();

        // A new popup is built only when none is showing and an activity is available; otherwise
        // the call does nothing.
        if (commercialView == null || !commercialView.isShowing()) {
            if (AppContext.getCurrentActivity() != null) {
                commercialView = new CommercialPopupView(AppContext.getCurrentActivity(), commercialConfig, pageSource);
                commercialView.setCancelable(false);
                commercialView.show();
            }
        }
    }

    /**
     * suspended, startFromPause, commercialAd and pageSource survive a reset.
     */
    public void reset() {
        playState = -1;
        currentBookId = null;

        applyConfig(null);

        playbackListener.unbind();

        freeListenTimer.reset();

        commercialView = null;
    }

    /**
     * Switching to a different book first resets everything. The listener is bound only on a
     * transition into state 0. Then the known config is re-applied, or a load is posted when there
     * is none.
     */
    public void onPlayStart(String bookId, boolean fromPause) {
        startFromPause = fromPause;

        // An empty current id, either null or "" after onPlayEnd, never triggers a reset.
        if (!TextUtils.isEmpty(currentBookId) && !TextUtils.equals(currentBookId, bookId)) {
            reset();
        }

        if (playState != 0) {
            playState = 0;
            currentBookId = bookId;

            playbackListener.bindBook(bookId);

            freeListenTimer.getClass();
        }

        // Re-applying the same config re-runs the used-up check and the countdown sync in
        // applyConfig.
        if (commercialConfig != null) {
            applyConfig(commercialConfig);
        } else {
            AudioThreadHelper.post(new ConfigLoadTask(this));
        }
    }

    /**
     * Leaves the playback hooks registered. Because playState becomes 1, the next onPlayStart
     * calls bindBook again.
     */
    public void onPlayEnd() {
        playState = 1;
        currentBookId = "";
        commercialAd = null;
    }

    /**
     * The free-listen countdown, which tells whether the free time is up.
     */
    public FreeListenTimer getState() {
        return freeListenTimer;
    }

    @Nullable
    public CommercialAdCallback getCommercialAd() {
        return commercialAd;
    }

    @Nullable
    public AudioCommercialConfig getCommercialConfig() {
        return commercialConfig;
    }

    /**
     * An active countdown wins. Otherwise the larger of the global and config free times is
     * returned; for example, global 300 and config 600 give 600.
     */
    public int getFreeListenTime() {
        if (freeListenTimer.isActive()) {
            return freeListenTimer.getRemainingSeconds();
        }

        int freeAudioTime = AudioPlayConfig.getInstance().getFreeAudioTime();
        if (commercialConfig != null) {
            freeAudioTime = Math.max(freeAudioTime, commercialConfig.getFreeAudioTime());
        }

        return freeAudioTime;
    }

    /**
     * Its body is empty, so the calls from CommercialPlaybackListener.play have no effect here.
     */
    public void onPlaybackFlagChanged(boolean startActive) {
    }
    
    public CommercialPlaybackListener getPlaybackListener() {
        return playbackListener;
    }

    /**
     * Loads by book id only when no config is held. When not idle, it also resets the countdown
     * and pushes the config to FreeListenService. It always returns false.
     */
    public boolean loadConfigAndCheck(String bookId) {
        if (commercialConfig == null) {
            AudioCommercialConfig load = commercialStore.load(bookId);
            applyConfig(load);
        }

        if (playState != -1) {
            freeListenTimer.reset();
            ServiceLocator.get(FreeListenService.class).refreshConfig(commercialConfig);
        }

        return false;
    }

    /**
     * Called from the player's pause callback. When AudioPlayConfig is disabled it does nothing;
     * otherwise it resets the countdown.
     */
    public void checkFreeTimeExpired() {
        if (!AudioPlayConfig.getInstance().isEnabled()) {
            return;
        }

        freeListenTimer.reset();
    }

    /**
     * Called from the player's stop callback, with the same behaviour as checkFreeTimeExpired.
     */
    public void checkFreeTimeExpiredOnResume() {
        if (!AudioPlayConfig.getInstance().isEnabled()) {
            return;
        }

        freeListenTimer.reset();
    }

    public void setCommercialAd(CommercialAdCallback commercialAd) {
        this.commercialAd = commercialAd;
    }

    /**
     * Passing null clears the config and skips both checks below.
     */
    public void applyConfig(AudioCommercialConfig config) {
        this.commercialConfig = config;

        boolean isListenedFreeTime = false;
        if (config != null && config.isOnlineVideoAdEnable()) {
            if (commercialConfig != null && commercialConfig.isOnlineVideoAdEnable()) {
                // Marks the free listens as used up when the current count is positive and has
                // reached the total; for example, 3 of 3 marks it and 0 of 3 does not.
                if (commercialConfig.isOnlineVideoAdEnable() && commercialConfig.getCurrentTimes() > 0) {
                    commercialConfig.getCurrentTimes();
                    commercialConfig.getTotalTimes();
                    if (commercialConfig.getCurrentTimes() >= commercialConfig.getTotalTimes()) {
                        isListenedFreeTime = true;
                    }
                }
            } else {
                isListenedFreeTime = SharedPrefsUtil.getBoolean2("audio_commercial_config", buildUnlimitedListenKey(), false);
            }

            if (isListenedFreeTime) {
                // Persists the used-up flag under the per-book, per-user, per-day key.
                SharedPrefsUtil.putBoolean("audio_commercial_config", buildUnlimitedListenKey(), true);
                AudioThreadHelper.remove(new CommercialShowEvent(config));
            }
        }

        // Writes the countdown's remaining seconds into the passed config object itself, so the
        // free time read from that config afterwards reflects the running countdown.
        if (freeListenTimer.isActive() && config != null && config.isOnlineVideoAdEnable()) {
            int remainingSeconds = freeListenTimer.getRemainingSeconds();
            config.setFreeAudioTime(remainingSeconds);
            AudioThreadHelper.remove(new FreeTimeSyncEvent(config));
        }
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    /**
     * Always returns false. When a config is held and the manager is not idle, it resets the
     * countdown and pushes the config to FreeListenService.
     */
    public boolean checkCommercialBlock() {
        if (commercialConfig == null) {
            return false;
        }

        boolean expired = false;
        if (playState == -1) {
            return expired;
        }

        freeListenTimer.reset();
        ServiceLocator.get(FreeListenService.class).refreshConfig(commercialConfig);

        return expired;
    }

    /**
     * Does nothing without a config, while suspended, or when FeatureService reports its feature
     * enabled. A fresh start that is playing shows the popup at once. Otherwise the player is
     * opened first and the popup follows 500 ms later through TaskExecutor2.
     */
    public void scheduleCommercialView() {
        if (commercialConfig == null) {
            return;
        }

        if (suspended || ServiceLocator.getService(FeatureService.class).isEnabledFeature()) {
            return;
        }

        if (playState == 0 && !startFromPause) {
            showCommercialView();
        } else {
            AudioManager2.getInstance().openPlayer();

            // Cleared here so that only the start right after a resume takes the delayed path.
            startFromPause = false;

            AudioCommercialManager self = this;
            TaskExecutor2.getInstance().postDelayed(() -> self.showCommercialView(), 500);
        }
    }

    /**
     * With the fix flag on, any real change of value resets the manager and tries to resume, and
     * an unchanged value returns early. With the flag off, the value is always stored, but only
     * true triggers the reset and resume.
     */
    public void setSuspended(boolean suspended) {
        if (vipStateFixEnabled) {
            if (this.suspended == suspended) {
                return;
            }

            this.suspended = suspended;
            reset();

            playbackListener.tryResumePlayback();
        } else {
            this.suspended = suspended;
            if (suspended) {
                reset();
                playbackListener.tryResumePlayback();
            }
        }
    }

    static class InstanceHolder {
        static final AudioCommercialManager instance = new AudioCommercialManager();
    }
}
