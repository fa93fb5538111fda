/*
 * Keeps one AecAudioMixer per stream id in a process-wide singleton and routes calls to it by id.
 * start creates the mixer on first use, stores the caller's callback in a separate map, and starts
 * the mixer with this registry as its callback. Mixed frames therefore come back through
 * onMixedData, which forwards them to the callback stored for that id. remove stops the mixer and
 * drops both entries; the other methods only forward, and do nothing when no mixer exists for the
 * id. Each method defers to the instrumentation hook first when it reports support.
 */
package app.aec;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.livechat.aec.MixedDataCallback;

import appcontext.AppContextHolder;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 单实例，按 streamId 管理多个 AecAudioMixer
 */
public class AecMixerRegistry implements MixedDataCallback {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Callbacks live here rather than in the mixer, so a new callback given to start() takes
     * effect even while the mixer is running and ignores its own start.
     */
    private final Map<String, MixedDataCallback> callbacks = new ConcurrentHashMap<>();
    /**
     * Concurrent map because frames arrive on mixer threads while callers use the registry
     * elsewhere.
     */
    private final Map<String, AecAudioMixer> mixers = new ConcurrentHashMap<>();

    private AecAudioMixer getMixer(String streamId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (AecAudioMixer) surgeon.surgeon$dispatch("2", new Object[]{this, streamId});
        }
        // Null or empty ids resolve to no mixer, so every forwarding method does nothing for them.
        if (TextUtils.isEmpty(streamId)) {
            return null;
        }

        return mixers.get(streamId);
    }

    private AecMixerRegistry() {
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
     * initialization runs only once.
     */
    private static class InstanceHolder {
        private static final AecMixerRegistry INSTANCE = new AecMixerRegistry();
    }

    public static AecMixerRegistry getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (AecMixerRegistry) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        return InstanceHolder.INSTANCE;
    }

    public void feedReference(String streamId, byte[] data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, streamId, data});
            return;
        }
        AecAudioMixer mixer = getMixer(streamId);
        if (mixer != null) {
            mixer.feedReference(data);
        }
    }

    public void feedCapture(String streamId, byte[] data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, streamId, data});
            return;
        }
        AecAudioMixer mixer = getMixer(streamId);
        if (mixer != null) {
            mixer.feedCapture(data);
        }
    }

    public void startTts(String streamId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, streamId});
            return;
        }
        AecAudioMixer mixer = getMixer(streamId);
        if (mixer != null) {
            mixer.startTts();
        }
    }

    public void destroy(String streamId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, streamId});
            return;
        }
        // Only pauses the mixer; it stays registered and its loop keeps running until remove().
        AecAudioMixer mixer = getMixer(streamId);
        if (mixer != null) {
            mixer.destroy();
        }
    }

    public void pause(String streamId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, streamId});
            return;
        }
        AecAudioMixer mixer = getMixer(streamId);
        if (mixer != null) {
            mixer.pause();
        }
    }

    public void rebuild(String streamId, long samplerate) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, streamId, samplerate});
            return;
        }
        AecAudioMixer mixer = getMixer(streamId);
        if (mixer != null) {
            mixer.rebuild(samplerate);
        }
    }

    public void resume(String streamId, long samplerate) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, streamId, samplerate});
            return;
        }
        AecAudioMixer mixer = getMixer(streamId);
        if (mixer != null) {
            mixer.resume(samplerate);
        }
    }

    public void remove(String streamId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, streamId});
            return;
        }
        AecAudioMixer mixer = getMixer(streamId);
        if (mixer != null) {
            // Stops the mixer before dropping it so its loop ends and the thread quits; frames
            // that arrive after the callback is removed are dropped by onMixedData.
            mixer.stop();
        }

        mixers.remove(streamId);
        callbacks.remove(streamId);
    }

    public void start(String streamId, MixedDataCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, streamId, callback});
            return;
        }
        AecAudioMixer mixer = getMixer(streamId);
        if (mixer == null) {
            // The first start for an id creates and registers the mixer; later starts reuse it.
            mixer = new AecAudioMixer(streamId);
            mixers.put(streamId, mixer);
        }
        callbacks.put(streamId, callback);
        // The mixer reports to this registry; onMixedData forwards through the stored entry.
        mixer.start(AppContextHolder.getContext(), this);
    }

    @Override
    public void onMixedData(@NotNull String streamId, boolean isFirstChunk, float volume,
                            byte[] mixedData) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this, streamId, isFirstChunk, volume, mixedData});
            return;
        }
        // Runs on the mixer's handler thread; frames for an id with no stored callback are
        // dropped.
        MixedDataCallback callback = callbacks.get(streamId);
        if (callback != null) {
            callback.onMixedData(streamId, isFirstChunk, volume, mixedData);
        }
    }
}
