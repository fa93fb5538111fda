/*
 * Declares what a TTS model must offer on top of BaseTtsModel: preparing and starting a book,
 * loading chapters, choosing voices, setting a timer and reporting statistics. TtsController keeps
 * one of these as its callback and hands it to each new TtsPlayerDataProvider it creates.
 */
package com.norveza.platform.offline;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.DalmeRia;

import tts.SentencesCallback;
import ttsmodel.BaseTtsModel;

public interface PlaybackController extends BaseTtsModel {

    /**
     * Must be called on the main thread, as the UiThread annotation requires.
     */
    @UiThread
    void startPlayback(@NonNull ReadBookInfo readBookInfo, Runnable runnable);

    void setTimerMinutes(int minutes);

    int findVoiceIndex(String voice);

    void stopPlayback();

    boolean isPlaying();

    boolean tryPlayBook(@NonNull ReadBookInfo readBookInfo, Runnable runnable);

    DalmeRia getReader();

    void setListener(TtsPlayerListeners.PlayerListener listener);

    void setVoice(int voice, String voiceShowValue);

    void onDestroy();

    void loadChapter(@NonNull ChapterInfo current, int currentChapterIndex, int reason, SentencesCallback callback);

    /**
     * Must be called on the main thread, like startPlayback.
     */
    @UiThread
    void prepareBook(@NonNull ReadBookInfo readBookInfo);

    String getVoiceName(int voice);

    /** Adds the model's own fields to the listen statistics. */
    void fillStatParams(java.util.Map<String, String> params);
}
