/*
 * Callback interface for playback events, from creation and preparation through play, pause, seek,
 * progress, timer ticks and destruction. Most Notifier actions in this package cast their argument
 * to it and call one method, and PlayerListenerAdapter supplies empty defaults.
 */
package com.norveza.support.audio.facade;

public interface PlayerListener {
    
    void onCreate();

    void onPrepared();

    void onBuffer();

    void onResumeRequested();

    void onError(int errCode, String errMsg);

    void onEvent(int errCode, String errMsg);

    void onProgress(int progress, int maxDuration, int buffProgress, int bufferId, int smoothProgress);

    void onRange(int beginProgress, int duration);

    void onFinish();

    void onIndexChanged(int index);

    /**
     * Maps a string to an int index; the adapter's default returns 0.
     */
    int indexOf(String unknowIndex);

    void onSpeakerChanged(String speaker);

    /**
     * 播放开始
     */
    void onPlay();

    /**
     * 播放暂停
     */
    void onPause();

    /**
     * 播放停止
     */
    void onStop();

    void onRecover();

    void onDestroy();

    void onSeek(int position, int duration);

    void onSeekEnd();

    void onAutoPlayChanged(boolean isAutoPlay);

    void onSilence();

    void onPostRun(Runnable runnable);

    void onTimerTick(int currentMills, int totalMills);

    void onTrackChanged(String name, int voiceId, int rateStatus);

    void onTypeChanged(int playType);

    void onEnd();

    void onStart();
}
