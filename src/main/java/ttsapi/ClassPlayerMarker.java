package ttsapi;

import com.norveza.support.audio.tts.TtsConfig;

import java.util.List;

/**
 * A speech engine that the audio service hosts inside a ClassPlayer: created by class name with
 * its no-argument constructor, configured, initialised, and then asked to speak one text segment
 * at a time.
 */
public interface ClassPlayerMarker {

    void applyConfig(TtsConfig ttsConfig);

    void setVoice(String voiceName);

    /** Starts the engine's (asynchronous) setup; the listener hears how it went. */
    void init();

    void setListener(BackClickListener listener);

    /** The texts about to be spoken, so the engine may prepare them. */
    void onSegmentsReady(List<String> items);

    /** The texts that will no longer be spoken. */
    void onSegmentsFinished(List<String> items);

    void play(String text, String segmentId);

    void pause();

    void resume();

    void setSpeed(float speed);

    void stop();

    void destroy();
}
