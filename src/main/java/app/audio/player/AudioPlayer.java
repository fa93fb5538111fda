/*
 * Contract for a player that plays a list of sentences: callers load or update PlayerData and set
 * the sentences, TtsConfig, voice, speed and buffer size, then drive playback with pause, resume,
 * stop, seek and sentence skips, and query index, position, duration, state and text position.
 * Events go to the PlayerListener given to setListener.
 */
package app.audio.player;

import com.norveza.support.audio.facade.PlayerData;
import com.norveza.support.audio.facade.TextPosition;
import com.norveza.support.audio.tts.Sentence;
import com.norveza.support.audio.tts.TtsConfig;

import java.util.List;

/**
 * 音频播放接口
 */
public interface AudioPlayer {

    boolean isInitialized();

    void loadData(PlayerData data);

    void updateData(PlayerData data);

    void setSentences(List<Sentence> sentences);

    void setConfig(TtsConfig config);

    void destroy();

    void pause();

    boolean resume();

    void stop();

    void skipToSentence(int index);

    void setVoice(String voiceId);

    void setSpeed(float speed);

    void seekTo(int position);

    void setBufferSize(int bufferSize);

    void setListener(PlayerListener listener);

    int getCurrentIndex();

    boolean isPlaying();

    boolean hasNextSentence();

    TextPosition getTextPosition();

    int getPosition();

    int getDuration();

    int getState();
}
