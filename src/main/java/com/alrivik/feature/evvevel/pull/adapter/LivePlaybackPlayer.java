/*
 * Plays recorded live streams: a LiveBasePlayer created with CacheStatus.PLAYBACK that adds
 * seeking and progress reports. A handler on the main looper reads the current position every 500
 * ms and passes it to every non-null listener. The loop starts or restarts on start and prepare
 * notifications once the player is prepared, and it stops on completion, error or pause.
 */
package com.alrivik.feature.evvevel.pull.adapter;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.VideoPlayer;
import com.evvevel.interact.business.utils.EvveVelLog;
import com.evvevel.interact.framework.adapter.player.IULivePlayer;

import cms.CmsConfig;

import app.scheduler.NamedHandler;

import livecommon.PlayerSettings;

import playback.CacheStatus;
import playback.CacheStatusExtra;

/**
 * 直播回看播放器
 */
public class LivePlaybackPlayer extends LiveBasePlayer {
    public static final int INITIAL_POSITION = 0;
    private final NamedHandler progressHandler = new NamedHandler("LivePlaybackPlayer", Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Message 1 is the only message handled. Each one reschedules itself, so one message
            // in the queue keeps the 500 ms ticks going until the callbacks are removed.
            if (msg.what == 1) {
                int dynamicPosition = getCurrentPosition();
                for (IULivePlayer.IULivePlayerListener listener : listeners) {
                    if (listener != null) {
                        listener.onProgress(dynamicPosition);
                    }
                }
                progressHandler.sendEmptyMessageDelayed(1, 500);
            }
        }
    };

    public LivePlaybackPlayer(Context context, String membershipId, String pvData) {
        super(context, CacheStatus.PLAYBACK, CacheStatusExtra.DEFAULT, membershipId, pvData);
    }

    @Override
    protected void configPlayer() {
        super.configPlayer();
        // reading a static field makes sure PlayerSettings is initialized
        int settingsFlag = PlayerSettings.INIT_FLAG;
        // The option is always sent, as "1" or "0", and defaults to "0" when CMS does not enable
        // precise seeking.
        player.setOption("rw.instance.enable_precise_seek",
                CmsConfig.getBoolean("evvevel_playback_precise_seek_enable", false) ? "1" : "0");
    }

    @Override
    public void seek(int pos) {
        EvveVelLog.i("LivePlaybackPlayer", "seek() called with: pos = [" + pos + "]");
        player.seekTo(pos);
        // A seek on a paused or stopped player also starts playback.
        if (!isPlaying()) {
            play();
        }
    }

    @Override
    protected void notifyCompletion() {
        super.notifyCompletion();
        progressHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void notifyError(int what, int extra) {
        super.notifyError(what, extra);
        progressHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void notifyPause() {
        super.notifyPause();
        progressHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void notifyPrepare() {
        super.notifyPrepare();
        if (prepared) {
            // Pending ticks are removed before a new one is sent. Otherwise a start following a
            // prepare would leave two self-rescheduling chains, and listeners would get twice as
            // many progress reports.
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void notifyStart() {
        super.notifyStart();
        if (prepared) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void setAdaptiveStreamEnable(boolean enable) {
        // ignore
    }

    @Override
    public void setAdaptiveStreamInfo(String info) {
        // ignore
    }

    @Override
    public void preload() {
        ((VideoPlayer) player).prepareAsync();
    }
}
