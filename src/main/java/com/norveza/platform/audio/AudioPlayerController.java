/*
 * Declares the operations a player controller offers. Callers attach a view, a settings listener,
 * a player callback and chapter and progress listeners. A book is then opened either from book
 * info and ids, or from an open-params object together with a player core. Playback is driven
 * through startPlayback, setMuted, onPause, stop, release and onDestroy, and state is read back
 * through isPlaying and isAvailable. The interface itself enforces no order among these calls.
 */
package com.norveza.platform.audio;

import androidx.annotation.NonNull;

import com.norveza.android.reader.bean.ReadBookInfo;

import audioplayer.AudioChapterListener;
import app.audio.player.AudioPlayerCore;
import audioplayer.AudioProgressListener;
import audioplayer.AudioView;
import com.norveza.platform.audio.view.AudioPlayerView;
import com.norveza.platform.audio.view.AudioPresenterHolder;

/**
 * 有声阅读播放器控制接口
 */
public interface AudioPlayerController {

    void setView(AudioView view);

    void setSettingsListener(AudioPlayerView.PlaybackListener listener);

    void setPlayerCallback(AudioPlayerCallback callback);

    void setChapterListener(AudioChapterListener listener);

    void setProgressListener(AudioProgressListener listener);

    void openBook(@NonNull ReadBookInfo readBookInfo, String bookId, final String chapterId, final boolean autoPlay, final boolean showSpeaker);

    void startPlayback(String bookId, String chapterId, String source, int position, boolean autoPlay);

    void open(@NonNull AudioPlayerOpenParams params,
              @NonNull AudioPlayerCore core,
              boolean autoStart,
              boolean checkSpeaker);

    void release();

    void stop();

    void onDestroy();

    boolean isAvailable(String bookId);

    void setMuted(boolean muted);

    void showDialog(String title, String content, AudioPresenterHolder holder);

    void onPause();

    boolean isPlaying();
}
