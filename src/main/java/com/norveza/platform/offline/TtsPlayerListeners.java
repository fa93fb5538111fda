/*
 * Declares the contract of a book-level TTS player, covering binding a book and audio callback,
 * chapter navigation, play and pause, voice, speed, timer and configuration, together with the
 * nested UI listener.
 */
package com.norveza.platform.offline;

import androidx.annotation.NonNull;

import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.support.audio.tts.TtsConfig;

public interface TtsPlayerListeners {

    void playChapter(String cid, int index, int pos, boolean isPlay);

    void setAutoPlay(boolean autoPlay);

    void updateTimer(int type, boolean isPlay);

    void startPlayer();

    void releasePlayer();

    void resetPlayer();

    void stopAndClear();

    ReadBookInfo getBookInfo();

    String getCurrentChapterId();

    int getCurrentIndex();

    int getDuration();

    int getSpeedLevel();

    boolean isSpeaking();

    boolean isPaused();

    boolean isCurrentBook();

    boolean isPlayingCurrentBook();

    void setCurrentChapter(String chapterId, int position);

    void unbindAudio();

    void playNext();

    void playPrevious();

    void pausePlayback();

    void togglePlay();

    void bindAudio(com.norveza.support.audio.facade.PlayerListener callback);

    boolean bindBook(@NonNull ReadBookInfo bookInfo);

    void setVoice(String voice);

    void setSpeed(float speed);

    void setTtsConfig(TtsConfig ttsConfig);

    void setPlaybackListener(TtsPlayerListeners.PlayerListener listener);

    void setTimerVolume(int isOpen, int dur);

    /**
     * TtsPlayerDataProvider calls onPrepare before each seek, onChapterChanged and then
     * onSentencesReset when sentences arrive, and setLoading(false) when a listener is attached
     * during playback; it passes getChapterProgress to the player's setSpeed.
     */
    public interface PlayerListener {
        void onChapterChanged(int current, ChapterInfo chapter);

        void onSentencesReset();

        void setLoading(boolean loading);

        float getChapterProgress();

        void onPrepare();
    }

}
