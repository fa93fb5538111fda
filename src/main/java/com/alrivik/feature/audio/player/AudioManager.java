/*
 * Holds one MediaPlayer for the process and a copied play list, and walks the list bean by bean.
 * play() fills the list and calls playAt(), which announces the bean, resets or creates the player
 * and prepares it asynchronously. The prepared, completion and error callbacks then start
 * playback, move on to the next bean or record an error. Each state change builds a fresh
 * AudioStateInfo for the current bean and pushes it to every listener with a reason code. The
 * player, list, index and state change only while the instance monitor is held; destroy() drops
 * them all.
 */
package com.alrivik.feature.audio.player;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.alrivik.feature.audio.engine.AudioPlayBean;
import com.alrivik.feature.audio.engine.AudioStateInfo;
import com.uc.sdk.ulog.ULog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's native audio player: plays a list of AudioPlayBean one after another through
 * android.media.MediaPlayer, keeps the current state and tells the OnAudioPlayListener of each
 * change. The player lives from play() until destroy(); while it lives, keep-alive (the
 * notification of AudioPlayerService) is enabled.
 */
public class AudioManager {

    private static final String TAG = "AudioManager";

    /** Reasons passed to onStateChanged. */
    private static final int REASON_USER = 0;
    /**
     * Sent with changes that come from MediaPlayer callbacks or a failed setup. REASON_USER goes
     * with calls on this class, including PREPARING for the next bean reached on completion.
     */
    private static final int REASON_PLAYER = 1;

    /**
     * Holder idiom: INSTANCE is built once, when getInstance() first loads this class.
     */
    private static class LAZY_HOLDER {
        private static final AudioManager INSTANCE = new AudioManager();
    }

    public static AudioManager getInstance() {
        return LAZY_HOLDER.INSTANCE;
    }

    /**
     * Copy-on-write, so a listener may add or remove listeners during a callback loop without a
     * ConcurrentModificationException.
     */
    private final List<OnAudioPlayListener> mListeners = new CopyOnWriteArrayList<>();
    private final List<AudioPlayBean> mPlayList = new ArrayList<>();
    private MediaPlayer mMediaPlayer;
    /**
     * -1 means no bean. getCurrentPlayBean() range-checks the index, so any out-of-range value
     * reads as null.
     */
    private int mIndex = -1;
    /**
     * Null before the first play and after destroy(); getState() reads null as STATE_IDLE.
     */
    private AudioStateInfo mStateInfo;

    private AudioManager() {
    }

    public void addOnAudioPlayListener(OnAudioPlayListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnAudioPlayListener(OnAudioPlayListener listener) {
        mListeners.remove(listener);
    }

    /** Plays the list from its first bean, replacing what was playing. */
    public synchronized void play(List<AudioPlayBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        mPlayList.clear();
        // Copies the references, so later edits to the caller's list do not change what plays. The
        // emptiness check above keeps playAt(0) in range.
        mPlayList.addAll(list);
        playAt(0);
    }

    public synchronized void pause() {
        // Only a PLAYING player pauses. During PREPARING this does nothing, and playback still
        // starts once preparation ends.
        if (mMediaPlayer != null && getState() == AudioStateInfo.STATE_PLAYING) {
            mMediaPlayer.pause();
            changeState(AudioStateInfo.STATE_PAUSED, REASON_USER);
        }
    }

    public synchronized void resume() {
        if (mMediaPlayer == null) {
            return;
        }
        int state = getState();
        // Calling start() in MediaPlayer's completed state replays the last bean from its
        // beginning.
        if (state == AudioStateInfo.STATE_PAUSED || state == AudioStateInfo.STATE_COMPLETED) {
            mMediaPlayer.start();
            changeState(AudioStateInfo.STATE_PLAYING, REASON_USER);
        }
    }

    /** Releases the player and tells the listeners it is gone. */
    public void destroy() {
        synchronized (this) {
            // With no player there is nothing to release, so a repeated destroy() returns without
            // telling the listeners again.
            if (mMediaPlayer == null) {
                return;
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPlayList.clear();
            mIndex = -1;
            mStateInfo = null;
        }
        // Listeners run after the monitor is released.
        for (OnAudioPlayListener listener : mListeners) {
            listener.onAudioPlayerDestroy();
        }
    }

    public synchronized AudioStateInfo getStateInfo() {
        return mStateInfo;
    }

    /** The type of the bean in play (2 = TTS, 3 = Apollo), -1 when none. */
    public synchronized int getPlayerType() {
        AudioPlayBean bean = getCurrentPlayBean();
        return bean != null ? bean.getType() : -1;
    }

    /** The notification service keeps the app alive while the player lives. */
    public synchronized boolean isAudioPlayerEnabledKeepAlive() {
        return mMediaPlayer != null;
    }

    private AudioPlayBean getCurrentPlayBean() {
        return mIndex >= 0 && mIndex < mPlayList.size() ? mPlayList.get(mIndex) : null;
    }

    private int getState() {
        return mStateInfo != null ? mStateInfo.getState() : AudioStateInfo.STATE_IDLE;
    }

    private void playAt(int index) {
        // Read before mIndex moves. It is null when mIndex is -1, as on the first play.
        AudioPlayBean oldBean = getCurrentPlayBean();
        mIndex = index;
        AudioPlayBean bean = mPlayList.get(index);
        for (OnAudioPlayListener listener : mListeners) {
            listener.onPlayBeanChange(oldBean, bean, index);
        }
        if (mMediaPlayer == null) {
            mMediaPlayer = createMediaPlayer();
        } else {
            // reset() returns the reused player to its idle state, where setDataSource() is
            // allowed again.
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setDataSource(bean.getUrl());
            // mIndex already points at the new bean, so the PREPARING info carries it.
            changeState(AudioStateInfo.STATE_PREPARING, REASON_USER);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            ULog.e(TAG, "play failed: " + bean, e);
            changeState(AudioStateInfo.STATE_ERROR, REASON_PLAYER);
            for (OnAudioPlayListener listener : mListeners) {
                listener.onError(bean.getUrl(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private MediaPlayer createMediaPlayer() {
        MediaPlayer player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        player.setOnPreparedListener(mp -> {
            synchronized (AudioManager.this) {
                // Skips callbacks from a player that destroy() released, or that a later play()
                // replaced.
                if (mp != mMediaPlayer) {
                    return;
                }
                mp.start();
                changeState(AudioStateInfo.STATE_PLAYING, REASON_PLAYER);
            }
        });
        player.setOnCompletionListener(mp -> {
            synchronized (AudioManager.this) {
                if (mp != mMediaPlayer) {
                    return;
                }
                // The next bean follows; the last one leaves the player completed.
                if (mIndex + 1 < mPlayList.size()) {
                    playAt(mIndex + 1);
                } else {
                    changeState(AudioStateInfo.STATE_COMPLETED, REASON_PLAYER);
                }
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            AudioPlayBean bean;
            synchronized (AudioManager.this) {
                if (mp != mMediaPlayer) {
                    return true;
                }
                bean = getCurrentPlayBean();
                changeState(AudioStateInfo.STATE_ERROR, REASON_PLAYER);
            }
            String url = bean != null ? bean.getUrl() : null;
            for (OnAudioPlayListener listener : mListeners) {
                listener.onError(url, what, extra);
            }
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        return player;
    }

    private void changeState(int state, int reason) {
        // A new object for each change. The local copy hands the same instance to every listener
        // in this loop.
        mStateInfo = new AudioStateInfo(getCurrentPlayBean(), state);
        AudioStateInfo stateInfo = mStateInfo;
        for (OnAudioPlayListener listener : mListeners) {
            listener.onStateChanged(stateInfo, reason);
        }
    }
}
