package fallback;

import app.audio.player2.TtsPlayer;
import app.audio.player2.TtsPlayerListener;

import com.norveza.support.audio.facade.PlayerData;
import com.norveza.support.audio.facade.TextPosition;
import com.norveza.support.audio.tts.Sentence;
import com.norveza.support.audio.tts.TtsConfig;

import java.util.List;

/**
 * The audio service's player while no real player is set (before setPlayerClass and after
 * release): it plays nothing, so every command is ignored and every query answers "idle".
 */
public class NullPlayer implements TtsPlayer {

    @Override
    public void setSpeed(float speed) {
        // Nothing plays, so there is nothing to speed up.
    }

    @Override
    public boolean resume() {
        return false;
    }

    @Override
    public void stop() {
        // Nothing plays.
    }

    @Override
    public void seekAndResume(int duration) {
        // Nothing to seek in.
    }

    @Override
    public void pause() {
        // Nothing plays.
    }

    @Override
    public void destroy() {
        // Holds no resources.
    }

    @Override
    public void loadPlayerData(PlayerData playerData) {
        // Cannot play data; it is dropped.
    }

    @Override
    public void setPlayerData(PlayerData playerData) {
        // Cannot play data; it is dropped.
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void setListener(TtsPlayerListener listener) {
        // Never reports anything.
    }

    @Override
    public void setSentences(List<Sentence> sentences) {
        // Cannot speak sentences; they are dropped.
    }

    @Override
    public void setVoiceName(String voiceName) {
        // Has no voice.
    }

    @Override
    public void seekTo(int position) {
        // Nothing to seek in.
    }

    @Override
    public void setProgress(int progress) {
        // Nothing plays.
    }

    @Override
    public int getCurrentIndex() {
        return 0;
    }

    @Override
    public int getSentenceCount() {
        return 0;
    }

    @Override
    public TextPosition getTextPosition() {
        return new TextPosition();
    }

    @Override
    public void setVolumeLevel(int level) {
        // Nothing plays.
    }

    @Override
    public void setConfig(TtsConfig ttsConfig) {
        // Has nothing to configure.
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
