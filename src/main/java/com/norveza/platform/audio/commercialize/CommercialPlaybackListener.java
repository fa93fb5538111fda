/*
 * Hooks the audio player for AudioCommercialManager in two ways: a callback adapter that reacts to
 * play, pause, stop, destroy and index events, and this object as an action interceptor. bindBook
 * registers both and unbind removes them. Three flags record whether the current pause came from
 * an ad, whether a resume was done here, and whether a video ad is running. Successful transport
 * actions are deferred to the audio thread, where the config is reloaded and the continuation is
 * handed on in a ResumePlaybackTask; all other actions continue at once.
 */
package com.norveza.platform.audio.commercialize;

import androidx.annotation.NonNull;

import com.norveza.platform.audio.CommonStatParams;
import com.norveza.platform.audio.commercialize.bean.AudioCommercialConfig;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.InterceptNext;
import com.norveza.support.audio.facade.PlaybackActionChecker;
import com.norveza.support.audio.facade.PlayerCallback;
import com.norveza.support.audio.facade.PlayerListener;
import com.norveza.support.audio.facade.PlayerListenerAdapter;

import tts.audio.AudioPlayConfig;
import tts.audio.AudioThreadHelper;

import commercial.ResumePlaybackTask;

public class CommercialPlaybackListener implements PlayerCallback {

    /**
     * Set by bindBook and cleared to "" by unbind. It is the book id passed to loadConfigAndCheck.
     */
    private String bookId;
    /**
     * Set only when tryResumePlayback resumes playback, and cleared by pause, stop and destroy.
     * While it is true, play does not notify the manager for transport actions.
     */
    private boolean pausedByUser = false;
    /** 广告暂停 */
    private boolean pausedByAd = false;
    /** 视频广告播放中 */
    private boolean videoAdPlaying = false;

    /**
     * Registered and removed together with this interceptor in bindBook and unbind.
     */
    private final PlayerListenerAdapter playbackCallback = new PlayerListenerAdapter() {
        @Override
        public void onPlay() {
            // Any actual playback clears the ad-pause mark, so a later tryResumePlayback will not
            // resume on its account.
            pausedByAd = false;

            AudioCommercialManager.getInstance().getClass();
            AudioPlayConfig.getInstance().getClass();
        }

        @Override
        public void onTrackChanged(String lastTrackId, int httpCode, int localCode) {
        }

        @Override
        public void onIndexChanged(int index) {
            // Timer and offline indexes only end the video-ad state. The speed index also attempts
            // to resume playback that an ad paused.
            if (CommonStatParams.typeTimer == index || CommonStatParams.typeOffline == index) {
                videoAdPlaying = false;
            } else if (CommonStatParams.typeSpeed == index) {
                videoAdPlaying = false;
                tryResumePlayback();
            }
        }

        @Override
        public void onPause() {
            // A pause of any kind clears pausedByUser before the manager's free-time check runs.
            pausedByUser = false;

            AudioCommercialManager.getInstance().checkFreeTimeExpired();
        }

        @Override
        public void onStop() {
            pausedByUser = false;
            videoAdPlaying = false;

            AudioCommercialManager.getInstance().checkFreeTimeExpiredOnResume();
        }

        @Override
        public void onDestroy() {
            pausedByUser = false;
            pausedByAd = false;
            videoAdPlaying = false;
            // The manager reset unbinds both hooks, so no further events reach this object after a
            // destroy.
            AudioCommercialManager.getInstance().reset();
        }
    };

    public boolean isVideoAdPlaying() {
        return videoAdPlaying;
    }

    /**
     * Registers both hooks with AudioManager2. unbind removes them, and reset calls unbind.
     */
    public void bindBook(String bookId) {
        this.bookId = bookId;

        AudioManager2.getInstance().addAudioCallback(playbackCallback);
        AudioManager2.getInstance().addAudioInterceptor(this);
    }

    public void unbind() {
        this.bookId = "";

        AudioManager2.getInstance().removeAudioCallback(playbackCallback);
        AudioManager2.getInstance().removeAudioInterceptor(this);
    }

    /**
     * Marks the pause as ad-driven only when the player is playing at that moment, so a pause that
     * is already in place is not claimed.
     */
    public void pauseForAd() {
        if (AudioManager2.getInstance().isPlaying()) {
            pausedByAd = true;
            AudioManager2.getInstance().pause();
        }
    }

    /**
     * The video-ad flag is set only when the player has a callback to receive the type.
     */
    public void startVideoAd(int type) {
        PlayerListener callback = AudioManager2.getInstance().getCallback();
        if (callback != null) {
            videoAdPlaying = true;
            callback.onTypeChanged(type);
        }
    }

    /**
     * Runs the manager's block check and ignores its result. It resumes only when the pause came
     * from an ad and the player is paused or ready. A resume sets pausedByUser and returns true.
     */
    public boolean tryResumePlayback() {
        AudioCommercialManager.getInstance().checkCommercialBlock();
        AudioManager2.getInstance().isPaused();
        if (pausedByAd && (AudioManager2.getInstance().isPaused() || AudioManager2.getInstance().isReady())) {
            pausedByUser = true;
            AudioManager2.getInstance().resume();
            return true;
        }

        return false;
    }

    /**
     * First, a successful action notifies the manager, except a transport action while
     * pausedByUser is set or a pause while pausedByAd is set. Then non-transport actions and
     * failed transport actions proceed at once. Successful transport actions are deferred.
     */
    @Override
    public void play(String action, @NonNull PlayerCallback.CallbackResult result, InterceptNext next) {
        if (result.success) {
            if (PlaybackActionChecker.isTransportAction(action)) {
                if (!pausedByUser) {
                    AudioCommercialManager.getInstance().onPlaybackFlagChanged(false);
                }
            } else if ("pause".equals(action)) {
                if (!pausedByAd) {
                    AudioCommercialManager.getInstance().onPlaybackFlagChanged(false);
                }
            } else {
                AudioCommercialManager.getInstance().onPlaybackFlagChanged(false);
            }
        }

        if (!PlaybackActionChecker.isTransportAction(action)) {
            next.proceed();
            return;
        }

        if (result.success) {
            // next is not proceeded in this branch; it is carried in the ResumePlaybackTask that
            // is handed to AudioThreadHelper.remove after the config reload.
            AudioThreadHelper.post(() -> {
                AudioCommercialManager.getInstance().loadConfigAndCheck(bookId);

                AudioThreadHelper.remove(new ResumePlaybackTask(CommercialPlaybackListener.this, false, next));
            });
        } else {
            next.proceed();
        }
    }

    /**
     * next proceeds in both branches. On true, it pauses with the ad mark set, starts a video ad
     * of timer type when video ads are enabled or offline type otherwise, and schedules the popup.
     * That path needs a non-null commercial config, because the config is dereferenced without a
     * check.
     */
    public static void handleAdConfirm(CommercialPlaybackListener manager, boolean result, InterceptNext next) {
        if (result) {
            next.proceed();

            AudioCommercialConfig config = AudioCommercialManager.getInstance().getCommercialConfig();

            manager.pausedByAd = true;
            AudioManager2.getInstance().pause();

            config.isVideoAdEnable();
            if (config.isVideoAdEnable()) { // 激励视频广告
                manager.startVideoAd(CommonStatParams.typeTimer);
            } else {
                manager.startVideoAd(CommonStatParams.typeOffline);
            }

            AudioCommercialManager.getInstance().scheduleCommercialView();
        } else {
            next.proceed();
        }
    }

    /**
     * Does the same work as the deferred branch of play, but runs on the caller's thread.
     */
    public static void resumeAfterAd(CommercialPlaybackListener manager, InterceptNext next) {
        AudioCommercialManager.getInstance().loadConfigAndCheck(manager.bookId);

        AudioThreadHelper.remove(new ResumePlaybackTask(manager, false, next));
    }
}
