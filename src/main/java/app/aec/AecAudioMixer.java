/*
 * Mixes microphone and speaker PCM for one stream into two-channel frames for echo cancellation.
 * While the loop is running, capture and reference chunks are written into two ring buffers. A
 * loop on its own handler thread drains 256-byte chunks from both buffers, interleaves them into
 * 512-byte frames, and passes each frame to the callback with the stream id, a first-after-TTS
 * flag and the current media volume. Call start first, then feed data; pause and resume only
 * change whether the loop waits for reference data, and stop ends the loop, quits the thread and
 * clears both buffers. Each method first hands the call to the instrumentation hook when the hook
 * reports support for that method's index.
 */
package app.aec;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.livechat.aec.MixedDataCallback;
import com.alrivik.feature.video.VideoUtils;
import com.alrivik.feature.video.player.volume.VolumeChangeObserver;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class AecAudioMixer {
    /**
     * Instrumentation hook read at the top of each method; when it supports a method's index, the
     * dispatch replaces the whole body below it.
     */
    private static transient ISurgeon $surgeonFlag;

    private Handler handler;
    private final String streamId;
    /**
     * Starts true, and start() sets it true again; while true, the loop mixes capture with
     * whatever reference is buffered and pads with silence instead of waiting.
     */
    private final AtomicBoolean paused = new AtomicBoolean(true);

    /**
     * 麦克风音频数据
     */
    private final ByteRingBuffer primaryBuffer = new ByteRingBuffer(256000);
    /**
     * 扬声器音频数据
     */
    private final ByteRingBuffer referenceBuffer = new ByteRingBuffer(256000);

    /**
     * Zero-filled 256-byte chunk used as the reference channel when paused and no speaker data is
     * buffered.
     */
    private final byte[] silenceBytes = new byte[256];

    /**
     * Loop exit flag: stop() sets it, and start() clears it before posting the loop.
     */
    private final AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * Set by startTts() and consumed by the next delivered frame, so one frame after each TTS
     * start reports isFirstChunk true.
     */
    private final AtomicBoolean ttsStarted = new AtomicBoolean(false);
    /**
     * Set by mixLoop once it runs on the handler thread and cleared by stop(); feed methods drop
     * data while it is false, including chunks fed between start() and the loop's first iteration.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);

    private VolumeChangeObserver volumeObserver;
    /**
     * Read by the loop for each callback and written by start() and VolumeChangeListener from
     * other threads, hence volatile.
     */
    public volatile float volume;

    public AecAudioMixer(String streamId) {
        this.streamId = streamId;
    }

    private Handler ensureHandler() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Handler) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        // Creates the handler thread lazily; stop() nulls the field, so the next start() gets a
        // fresh thread.
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("AiLiveRecorderThread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    /**
     * Feed reference (speaker) PCM.
     *
     * @param data PCM chunk or null
     */
    public void feedReference(byte[] data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, data});
            return;
        }
        if (data == null) {
            return;
        }

        // Reference data is kept only while the loop is running; chunks fed before or after are
        // discarded.
        if (running.get()) {
            referenceBuffer.write(data);
        }
    }

    /**
     * Feed primary (microphone) PCM.
     *
     * @param data PCM chunk or null
     */
    public void feedCapture(byte[] data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, data});
            return;
        }
        if (data == null) {
            return;
        }

        // Capture data is kept only while the loop is running, matching feedReference.
        if (running.get()) {
            primaryBuffer.write(data);
        }
    }


    /**
     * 销毁扬声器
     */
    public void destroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this});
            return;
        }
        // Only pauses; the loop, thread and buffers stay alive until stop().
        ULog.i("AECAudioMixer", "扬声器销毁");
        pause();
    }

    /**
     * 暂停扬声器
     */
    public void pause() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this});
            return;
        }
        ULog.i("AECAudioMixer", "扬声器暂停");
        paused.set(true);
    }

    /**
     * 重建扬声器
     */
    public void rebuild(long sampleRate) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this, sampleRate});
            return;
        }
        ULog.i("AECAudioMixer", "扬声器重建");
        // Rebuilding does the same as resuming.
        resume(sampleRate);

    }

    /**
     * 恢复扬声器
     */
    public void resume(long sampleRate) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, sampleRate});
            return;
        }
        ULog.i("AECAudioMixer", "扬声器恢复");
        // From now on, the loop waits for at least 256 reference bytes before it mixes a frame.
        paused.set(false);
    }

    public void startTts() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this});
            return;
        }
        ULog.i("AECAudioMixer", "新一轮TTS");
        ttsStarted.set(true);
    }


    public synchronized void start(Context context, MixedDataCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, context, callback});
            return;
        }
        // A repeated start while the loop runs is ignored, so the first callback stays in use.
        if (running.get()) {
            return;
        }

        ISurgeon resetSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(resetSurgeon, "5")) {
            resetSurgeon.surgeon$dispatch("5", new Object[]{this});
        } else {
            // Clears the buffers before the loop starts so stale PCM from an earlier run is not
            // mixed.
            referenceBuffer.reset();
            primaryBuffer.reset();
        }

        stopped.set(false);
        // A new run starts paused, so capture is mixed with silence until resume() is called.
        paused.set(true);

        // Seeds volume from the current media volume; the observer keeps it updated afterwards.
        volume = VideoUtils.getMediaVolume(context);
        ISurgeon observerSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(observerSurgeon, "9")) {
            observerSurgeon.surgeon$dispatch("9", new Object[]{this, context});
        } else {
            volumeObserver = new VolumeChangeObserver(context);
            volumeObserver.setVolumeChangeListener(new VolumeChangeListener(this));
            volumeObserver.register();
        }

        // The loop holds the handler thread until stopped becomes true.
        ensureHandler().post(() -> mixLoop(this, callback));
    }

    public void stop() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this});
            return;
        }
        // stopped ends the loop after its current iteration, and running=false makes feed calls
        // drop data at once.
        stopped.set(true);
        running.set(false);

        if (volumeObserver != null) {
            volumeObserver.unregister();
        }

        if (handler != null) {
            // Drops pending posts; quitSafely then lets the looper exit once the mix loop has
            // returned.
            handler.removeCallbacksAndMessages(null);

            Looper looper = handler.getLooper();
            if (looper != null) {
                HandlerThread thread = (HandlerThread) looper.getThread();
                if (thread != null) {
                    thread.quitSafely();
                }
            }
            handler = null;
        }

        ISurgeon resetSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(resetSurgeon, "5")) {
            resetSurgeon.surgeon$dispatch("5", new Object[]{this});
        } else {
            referenceBuffer.reset();
            primaryBuffer.reset();
        }
    }

    public static void mixLoop(AecAudioMixer audioMixer,
                               MixedDataCallback mixedDataCallback) {
        ULog.i("AECAudioMixer", "开始aec混音处理");
        // running is set here on the handler thread, not in start().
        audioMixer.running.set(true);

        byte[] mixedChunk;
        while (!audioMixer.stopped.get()) {
            mixedChunk = null;
            boolean isPaused = audioMixer.paused.get();

            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                mixedChunk = (byte[]) surgeon.surgeon$dispatch("3", new Object[]{audioMixer});
            } else if (audioMixer.primaryBuffer.available() >= 256
                    && (isPaused || audioMixer.referenceBuffer.available() >= 256)) {
                byte[] primaryChunk = audioMixer.primaryBuffer.readBytes(256);

                // 扬声器暂停且没有数据时，用静音数据补齐
                if (isPaused && audioMixer.referenceBuffer.available() == 0) {
                    mixedChunk = interleave(primaryChunk, audioMixer.silenceBytes);
                } else if (isPaused
                        && audioMixer.referenceBuffer.available() > 0) {
                    // Paused with partial reference: with 100 bytes buffered, it reads those 100
                    // and copyOf pads 156 zero bytes up to 256.
                    byte[] referenceChunk;
                    int refAvail = audioMixer.referenceBuffer.available();
                    if (refAvail >= 256) {
                        referenceChunk = audioMixer.referenceBuffer.readBytes(256);
                    } else {
                        byte[] referenceChunkRaw = audioMixer.referenceBuffer
                                .readBytes(refAvail);
                        referenceChunk = Arrays.copyOf(referenceChunkRaw, 256);
                    }
                    mixedChunk = interleave(primaryChunk, referenceChunk);
                } else if (!isPaused
                        && audioMixer.referenceBuffer.available() >= 256) {
                    byte[] referenceChunk = audioMixer.referenceBuffer.readBytes(256);
                    mixedChunk = interleave(primaryChunk, referenceChunk);
                }
            }

            if (mixedChunk != null && mixedDataCallback != null) {
                // getAndSet consumes the flag, so only the first frame after startTts reports
                // true.
                boolean isFirstChunk = audioMixer.ttsStarted.getAndSet(false);
                mixedDataCallback.onMixedData(audioMixer.streamId, isFirstChunk,
                        audioMixer.volume, mixedChunk);
            }
        }
    }

    /**
     * Interleave two 256-byte 16-bit chunks into one 512-byte two-channel buffer.
     * Returns null when either input is null or not 256 bytes long.
     */
    public static byte[] interleave(byte[] primaryChunk, byte[] referenceChunk) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (byte[]) surgeon.surgeon$dispatch("4", new Object[]{primaryChunk, referenceChunk});
        }
        if (primaryChunk == null || referenceChunk == null) {
            return null;
        }
        if (primaryChunk.length != 256 || referenceChunk.length != 256) {
            return null;
        }

        byte[] interleaved = new byte[512];

        // Copies each of the 128 two-byte samples: output frame i holds capture bytes 2i and 2i+1,
        // then reference bytes 2i and 2i+1. For i=1, capture[2..3] goes to out[4..5] and
        // reference[2..3] to out[6..7].
        for (int i = 0; i < 128; i++) {
            int src = i * 2;
            int dst = i * 4;
            interleaved[dst] = primaryChunk[src];
            interleaved[dst + 1] = primaryChunk[src + 1];
            interleaved[dst + 2] = referenceChunk[src];
            interleaved[dst + 3] = referenceChunk[src + 1];
        }

        return interleaved;
    }
}
