/*
 * Plays a list of sentences through a speech engine created by reflection, while this class keeps
 * the sentence list, the current index and the play state. setPlayerClass builds the engine and
 * calls init. The engine reports back through engineListener, which marks it ready and starts any
 * play that resume queued before then. resume, pause, seekTo and stop switch between speaking a
 * sentence anew, continuing a paused one and idling. setPlaying is the only writer of the playing
 * flag and the only place that notifies the listener of it. The engine is told which segments lie
 * ahead whenever the sentences or the engine change.
 */
package classplayer;

import android.text.TextUtils;

import app.audio.player2.TtsPlayer;
import app.audio.player2.TtsPlayerListener;

import com.norveza.support.audio.facade.PlayerData;
import com.norveza.support.audio.facade.TextPosition;
import com.norveza.support.audio.tts.Sentence;
import com.norveza.support.audio.tts.TtsConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ttsapi.BackClickListener;
import ttsapi.ClassPlayerMarker;

/**
 * A {@link TtsPlayer} that speaks through a speech engine given by class
 * ({@link ClassPlayerMarker}): the engine is created when its class is set and speaks the
 * sentences one at a time, each as a segment whose id is its index. Positions are sentence
 * indexes.
 */
public class ClassPlayer implements TtsPlayer {

    /**
     * Null until setPlayerClass succeeds and again after destroy; every use outside setPlayerClass
     * checks it for null first.
     */
    private ClassPlayerMarker engine;
    private TtsPlayerListener listener;
    private PlayerData playerData;
    private TtsConfig config;
    private String voiceName;
    private float speed = 1f;
    /**
     * A copy made by setSentences, so later changes to the caller's list do not shift the indexes
     * here; it is empty when there are no sentences and is never null.
     */
    private List<Sentence> sentences = Collections.emptyList();
    /**
     * Current sentence index; seekTo and setProgress clamp it to 0..size-1, and setSentences
     * resets it to 0.
     */
    private int index;
    /**
     * Set only by the engine's init success callback; cleared on init error, on an engine swap and
     * on destroy.
     */
    private boolean ready;
    /**
     * Written only through setPlaying, so the listener hears each change exactly once.
     */
    private boolean playing;
    /** The current sentence was started and paused, so resume continues it instead. */
    private boolean paused;
    /** Play was asked for before the engine was ready. */
    private boolean playPending;

    /**
     * A replaced or destroyed engine has its listener set to null first, so only the current
     * engine reports here.
     */
    private final BackClickListener engineListener = new BackClickListener() {
        @Override
        public void onInitSuccess() {
            ready = true;
            if (listener != null) {
                listener.onReady();
            }
            // A resume that came before init finished is carried out now; resume has already
            // reported playing.
            if (playPending) {
                playPending = false;
                speakCurrent();
            }
        }

        @Override
        public void onInitError(int code, String msg) {
            // Dropping the queued play, since this engine will not become ready.
            ready = false;
            playPending = false;
            setPlaying(false);
            if (listener != null) {
                listener.onError(code, msg);
            }
        }

        @Override
        public void onPlayError(int code, String msg) {
            setPlaying(false);
            if (listener != null) {
                listener.onError(code, msg);
            }
        }
    };

    /**
     * Hosts an engine of this class. The same class keeps the running engine; another one
     * replaces it (the old one is destroyed) and is set up with the current config, voice and
     * speed.
     */
    public void setPlayerClass(Class<?> engineClass) throws ReflectiveOperationException {
        // Exact class comparison: setting the same class again keeps the engine, its readiness and
        // any queued play.
        if (engine != null && engine.getClass() == engineClass) {
            return;
        }
        // The new engine is built before the old one is torn down, so a reflective failure throws
        // and leaves the current engine in place.
        ClassPlayerMarker newEngine = (ClassPlayerMarker) engineClass.getConstructor().newInstance();
        if (engine != null) {
            engine.setListener(null);
            engine.destroy();
        }
        engine = newEngine;
        // A fresh engine must report init success before it speaks, and a pause in the old engine
        // cannot be continued in the new one.
        ready = false;
        paused = false;
        newEngine.setListener(engineListener);
        // Settings given while no engine existed are replayed so the new engine starts with them.
        if (config != null) {
            newEngine.applyConfig(config);
        }
        if (voiceName != null) {
            newEngine.setVoice(voiceName);
        }
        newEngine.setSpeed(speed);
        newEngine.init();
        // Only the sentences from the current one onward are sent; e.g. index 3 of 10 sends
        // sentences 3 to 9.
        if (!sentences.isEmpty()) {
            newEngine.onSegmentsReady(textsFrom(index));
        }
    }

    /**
     * Null sentences or null texts become empty strings, keeping one entry per remaining sentence;
     * a negative start counts as 0.
     */
    private List<String> textsFrom(int from) {
        List<String> texts = new ArrayList<>();
        for (int i = Math.max(0, from); i < sentences.size(); i++) {
            Sentence sentence = sentences.get(i);
            texts.add(sentence != null && sentence.getText() != null ? sentence.getText() : "");
        }
        return texts;
    }

    private void setPlaying(boolean value) {
        // A repeated value is ignored, so onSpeakingChanged, onPlay and onPause fire only on a
        // real change.
        if (playing == value) {
            return;
        }
        playing = value;
        if (listener != null) {
            listener.onSpeakingChanged(value);
            if (value) {
                listener.onPlay();
            } else {
                listener.onPause();
            }
        }
    }

    /**
     * Speaks the current sentence from its start, using its index as segment id (sentence 2 plays
     * as "2"), then reports its start offset and length, never negative.
     */
    private void speakCurrent() {
        if (engine == null || index < 0 || index >= sentences.size()) {
            return;
        }
        Sentence sentence = sentences.get(index);
        String text = sentence != null ? sentence.getText() : null;
        paused = false;
        // A null or empty text is not sent to the engine, but progress is still reported for a
        // non-null sentence.
        if (!TextUtils.isEmpty(text)) {
            engine.play(text, String.valueOf(index));
        }
        if (listener != null && sentence != null) {
            listener.onProgressChanged(index, sentence.getStart(),
                    Math.max(0, sentence.getEnd() - sentence.getStart()), index, sentences.size());
        }
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        if (engine != null) {
            engine.setSpeed(speed);
        }
    }

    @Override
    public boolean resume() {
        // False means nothing can play: there is no engine, no sentence, or the index is past the
        // end.
        if (engine == null || sentences.isEmpty() || index >= sentences.size()) {
            return false;
        }
        setPlaying(true);
        // Not ready queues the play for onInitSuccess; paused continues the engine's own pause;
        // otherwise the current sentence starts anew.
        if (!ready) {
            playPending = true;
        } else if (paused) {
            paused = false;
            engine.resume();
        } else {
            speakCurrent();
        }
        return true;
    }

    @Override
    public void stop() {
        playPending = false;
        paused = false;
        if (engine != null) {
            engine.stop();
        }
        setPlaying(false);
    }

    @Override
    public void seekAndResume(int duration) {
        seekTo(duration);
        resume();
    }

    @Override
    public void pause() {
        playPending = false;
        // The engine is paused and marked paused only when it is ready and speaking; in any other
        // state the player is just reported as stopped.
        if (engine != null && playing && ready) {
            engine.pause();
            paused = true;
        }
        setPlaying(false);
    }

    @Override
    public void destroy() {
        // stop runs first, so the listener gets onPause before the engine is released.
        stop();
        if (engine != null) {
            // The segments still ahead are closed out before the engine is detached and destroyed;
            // the sentences stay, so a later setPlayerClass sends them again.
            engine.onSegmentsFinished(textsFrom(index));
            engine.setListener(null);
            engine.destroy();
            engine = null;
        }
        ready = false;
    }

    @Override
    public void loadPlayerData(PlayerData playerData) {
        setPlayerData(playerData);
        if (listener != null) {
            listener.onLoading();
        }
    }

    @Override
    public void setPlayerData(PlayerData playerData) {
        this.playerData = playerData;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void setListener(TtsPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSentences(List<Sentence> sentences) {
        // The old remaining segments are closed out on the engine before the list is replaced.
        if (engine != null && !this.sentences.isEmpty()) {
            engine.onSegmentsFinished(textsFrom(index));
        }
        this.sentences = sentences != null ? new ArrayList<>(sentences) : Collections.<Sentence>emptyList();
        index = 0;
        paused = false;
        if (engine != null && !this.sentences.isEmpty()) {
            engine.onSegmentsReady(textsFrom(0));
        }
    }

    @Override
    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
        if (engine != null) {
            engine.setVoice(voiceName);
        }
        if (listener != null) {
            listener.onVoiceChanged(voiceName);
        }
    }

    /** Moves to the sentence at {@code position}; a playing player speaks it at once. */
    @Override
    public void seekTo(int position) {
        if (sentences.isEmpty()) {
            return;
        }
        // Clamped: position 15 with 10 sentences becomes 9, and -2 becomes 0.
        index = Math.max(0, Math.min(position, sentences.size() - 1));
        paused = false;
        // When not playing, the index is only stored, and the next resume speaks it.
        if (playing && ready) {
            speakCurrent();
        }
    }

    /** Takes the sentence the client has reached as the current one; nothing is spoken again. */
    @Override
    public void setProgress(int progress) {
        if (sentences.isEmpty()) {
            return;
        }
        index = Math.max(0, Math.min(progress, sentences.size() - 1));
    }

    @Override
    public int getCurrentIndex() {
        return index;
    }

    @Override
    public int getSentenceCount() {
        return sentences.size();
    }

    @Override
    public TextPosition getTextPosition() {
        // An index outside the list or a null sentence gives a zero-length position at that index.
        if (index < 0 || index >= sentences.size() || sentences.get(index) == null) {
            return new TextPosition(index, 0, 0);
        }
        Sentence sentence = sentences.get(index);
        return new TextPosition(index, sentence.getStart(), sentence.getEnd());
    }

    @Override
    public void setVolumeLevel(int level) {
        // The engine speaks at the stream's system volume; it has no level of its own.
    }

    @Override
    public void setConfig(TtsConfig ttsConfig) {
        this.config = ttsConfig;
        // A null config is stored but not sent; setPlayerClass skips it as well.
        if (engine != null && ttsConfig != null) {
            engine.applyConfig(ttsConfig);
        }
    }

    @Override
    public int getPosition() {
        return index;
    }

    @Override
    public int getDuration() {
        // Duration is counted in sentences, matching getPosition's sentence index.
        return sentences.size();
    }

    @Override
    public boolean isFinished() {
        return !sentences.isEmpty() && index >= sentences.size();
    }

    @Override
    public boolean isReady() {
        return ready;
    }
}
