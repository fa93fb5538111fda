/*
 * Listener contract that extends PlaybackProgressListener, so implementers also get state and
 * progress calls. It adds volume, speed, auto-play, voice and availability controls, and a chapter
 * request that takes a non-null DownloadListener2.
 */
package app.audio.player;

import androidx.annotation.NonNull;

import com.norveza.platform.audio.view.AudioPlayerView;

import model.SpeakerInfo;

public interface AudioFunctionListener extends PlaybackProgressListener {
    String getCurrentId();
    void setVolume(float volume);
    int getSpeed();
    void setAutoPlay(boolean autoPlay);
    void requestChapter(@NonNull SpeakerInfo status, @NonNull AudioPlayerView.DownloadListener2 isPrelist);
    void setVoice(String id, int position);
    boolean isAvailable(String id);
    void pausePlayback();
    void stopPlayback();

}
