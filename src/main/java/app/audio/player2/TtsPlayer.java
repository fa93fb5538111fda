package app.audio.player2;

import com.norveza.support.audio.facade.PlayerData;
import com.norveza.support.audio.facade.TextPosition;
import com.norveza.support.audio.tts.Sentence;
import com.norveza.support.audio.tts.TtsConfig;

import java.util.List;

/**
 * Playback contract for text-to-speech; state and progress go to the TtsPlayerListener given to
 * setListener.
 */
public interface TtsPlayer {
    /**
     * 设置倍速
     *
     * @param speed 倍速
     */
    void setSpeed(float speed);

    /**
     * 继续播放
     */
    boolean resume();

    /**
     * 停止
     */
    void stop();

    /**
     * Takes a value named duration, while seekTo takes a position; keep the two calls apart.
     */
    void seekAndResume(int duration);

    /**
     * 暂停
     */
    void pause();

    /**
     * 销毁资源
     */
    void destroy();

    /**
     * loadPlayerData and setPlayerData take the same type; this interface does not define how they
     * differ.
     */
    void loadPlayerData(PlayerData playerData);

    void setPlayerData(PlayerData playerData);

    /**
     * 是否在播放
     */
    boolean isPlaying();

    /**
     * 设置状态监听器
     *
     * @param listener TtsPlayerListener
     */
    void setListener(TtsPlayerListener listener);

    void setSentences(List<Sentence> sentences);

    /**
     * 切换发音人
     *
     * @param voiceName 发音人名字
     */
    void setVoiceName(String voiceName);

    void seekTo(int position);

    /**
     * The sentence the client has reached, so the player goes on from there without restarting
     * what it speaks.
     */
    void setProgress(int progress);

    /**
     * 当前句子索引
     *
     * @return 当前句子索引
     */
    int getCurrentIndex();

    /**
     * 获取句子总数量
     *
     * @return 句子总数量
     */
    int getSentenceCount();

    /**
     * 获取当前播放的位置
     *
     * @return 位置
     */
    TextPosition getTextPosition();

    void setVolumeLevel(int level);

    void setConfig(TtsConfig ttsConfig);

    int getPosition();

    int getDuration();

    boolean isFinished();

    boolean isReady();
}
