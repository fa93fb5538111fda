package com.alrivik.feature.livechat.audioplayer;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import com.bririlin.kmp.base.tts.SessionParams;
import com.uc.sdk.ulog.ULog;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import player.TtsPlayCallback;

/**
 * Plays streamed 16-bit mono PCM audio, one stream per id (the live chat client's session id, or a
 * TTS session id). Chunks are queued as they arrive and written to the stream's own AudioTrack by
 * a worker thread; a chunk marked last ends the stream, and once its audio has been played the
 * callback hears onCompleted. Callbacks run on the handler given with the audio (the main thread
 * by default), except onPcmData, which runs on the worker as the data is written.
 */
public final class AudioPlayerManager {
    private static final String TAG = "AudioPlayerManager";
    private static final String FRAME_FORMAT = "pcm";

    private static volatile Handler sCallbackHandler;

    private final Map<String, PcmStream> streams = new ConcurrentHashMap<>();

    private static final class Holder {
        private static final AudioPlayerManager INSTANCE = new AudioPlayerManager();
    }

    private AudioPlayerManager() {
    }

    public static AudioPlayerManager getInstance() {
        return Holder.INSTANCE;
    }

    /** The handler the players' callbacks run on: the main thread's. */
    public static Handler getCallbackHandler() {
        Handler handler = sCallbackHandler;
        if (handler == null) {
            synchronized (AudioPlayerManager.class) {
                handler = sCallbackHandler;
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                    sCallbackHandler = handler;
                }
            }
        }
        return handler;
    }

    /**
     * Queues the first audio of a new message on its stream, creating the stream on first use. A
     * stream left paused (see {@link #setPaused}) plays again with the new message.
     */
    public void enqueue(Context context, AudioPlayRequest request) {
        if (request == null || request.getClientId() == null) {
            return;
        }
        PcmStream stream = obtain(request.getClientId(), request.getFormat(), request.getCallback(),
                request.getHandler(), true);
        stream.setPaused(false, false);
        stream.write(request.getData(), false);
    }

    /**
     * Queues data (may be null) on the stream of id; isLast ends the stream once all its audio has
     * played. vadSupported streams may be cut short by {@link #stopVadPlayback}.
     */
    public void play(Context context, String id, byte[] data, boolean isLast, AudioTrackConfig.Format format,
                     boolean vadSupported, TtsPlayCallback callback) {
        if (id == null) {
            return;
        }
        PcmStream stream = obtain(id, format, callback, getCallbackHandler(), vadSupported);
        stream.write(data, isLast);
    }

    /**
     * Starts the TTS stream of the params' session with its first audio. Playing waits until
     * bufferTime seconds of audio are queued (or the stream ends); the player given as listener
     * hears when playback starts and ends.
     */
    public void play(Context context, AudioTrackParams params) {
        if (params == null || params.getSessionId() == null) {
            return;
        }
        String id = params.getSessionId();
        PcmStream stream = obtain(id, params.getFormat(), null, getCallbackHandler(), false);
        if (params.getListener() != null) {
            stream.callback = new SessionEvents(id, stream.format, params.getListener());
        }
        stream.setPrebuffer(params.getBufferTime());
        stream.write(params.getData(), false);
    }

    /** Queues a later chunk of a TTS stream started with {@link #play(Context, AudioTrackParams)}. */
    public void playSegment(Context context, String id, byte[] data, boolean isLast, AudioTrackConfig.Format format,
                            boolean vadSupported, SessionParams listener) {
        if (id == null) {
            return;
        }
        PcmStream stream = obtain(id, format, null, getCallbackHandler(), vadSupported);
        if (listener != null && !(stream.callback instanceof SessionEvents)) {
            stream.callback = new SessionEvents(id, stream.format, listener);
        }
        stream.write(data, isLast);
    }

    /** Queues the last data of the stream of id in the stream's own format. */
    public void playLast(Context context, String id, byte[] data, boolean isLast, TtsPlayCallback callback) {
        if (id == null) {
            return;
        }
        PcmStream stream = streams.get(id);
        if (stream == null) {
            stream = obtain(id, AudioTrackConfig.Format.PCM_16K, callback, getCallbackHandler(), true);
        }
        stream.write(data, isLast);
    }

    /**
     * The user spoke over the playback: the queued and buffered audio of the stream is dropped and
     * the callback hears a pause caused by voice activity. Audio queued later plays again.
     */
    public void stopVadPlayback(Context context, String id, AudioTrackConfig.Format format) {
        PcmStream stream = id == null ? null : streams.get(id);
        if (stream != null && stream.vadSupported) {
            stream.interruptByVad();
        }
    }

    public boolean hasSession(String id) {
        return id != null && streams.containsKey(id);
    }

    /** Whether the stream of id still has audio to play (playing or paused, not yet completed). */
    public boolean isPlaying(String id) {
        PcmStream stream = id == null ? null : streams.get(id);
        return stream != null && stream.isPlaying();
    }

    /** Stops the stream of id and releases its track; the callback hears onDestroyed. */
    public void stop(String id) {
        stopPlaying(id, true);
    }

    /** Stops the stream of id and releases its track; notify decides whether onDestroyed is sent. */
    public void stopPlaying(String id, boolean notify) {
        PcmStream stream = id == null ? null : streams.remove(id);
        if (stream != null) {
            stream.release(notify);
        }
    }

    public void stopAll() {
        for (String id : new ArrayList<>(streams.keySet())) {
            stop(id);
        }
    }

    public void release(String id) {
        stop(id);
    }

    /** Drops the stream of id without telling its callback. */
    public void remove(String id) {
        stopPlaying(id, false);
    }

    /** Drops the queued and buffered audio of the stream of id; the stream stays open and unpaused. */
    public void reset(String id) {
        PcmStream stream = id == null ? null : streams.get(id);
        if (stream != null) {
            stream.reset();
        }
    }

    /** Drops the audio queued on the stream of id that has not been written yet. */
    public void clearQueue(String id) {
        PcmStream stream = id == null ? null : streams.get(id);
        if (stream != null) {
            stream.clearQueue();
        }
    }

    /** Muted streams keep their timing but play silence. */
    public void setMuted(String id, boolean muted) {
        PcmStream stream = id == null ? null : streams.get(id);
        if (stream != null) {
            stream.muted = muted;
        }
    }

    public void setPaused(String id, boolean paused) {
        PcmStream stream = id == null ? null : streams.get(id);
        if (stream != null) {
            stream.setPaused(paused, false);
        }
    }

    /** Pauses the stream of id; vad tells whether voice activity caused it. */
    public void pause(String id, boolean vad) {
        PcmStream stream = id == null ? null : streams.get(id);
        if (stream != null) {
            stream.setPaused(true, vad);
        }
    }

    private PcmStream obtain(String id, AudioTrackConfig.Format format, TtsPlayCallback callback, Handler handler,
                             boolean vadSupported) {
        PcmStream stream = streams.get(id);
        if (stream == null) {
            PcmStream created = new PcmStream(id, format != null ? format : AudioTrackConfig.Format.PCM_16K,
                    handler != null ? handler : getCallbackHandler(), vadSupported);
            stream = streams.putIfAbsent(id, created);
            if (stream == null) {
                stream = created;
            }
        }
        if (callback != null) {
            stream.callback = callback;
        }
        return stream;
    }

    /**
     * Tells a TTS player (SessionParams) of its stream: the first playback (first = true) and the
     * end (last = true, then onSessionEnd), with the position played in ms.
     */
    private static final class SessionEvents implements TtsPlayCallback {
        private final String sessionId;
        private final int rate;
        private final SessionParams listener;
        private final AtomicLong playedBytes = new AtomicLong();
        private boolean started;

        SessionEvents(String sessionId, AudioTrackConfig.Format format, SessionParams listener) {
            this.sessionId = sessionId;
            this.rate = format.rate;
            this.listener = listener;
        }

        private long positionMs() {
            return playedBytes.get() / 2 * 1000 / rate;
        }

        @Override
        public void onStarted(String streamId, int sampleRate, String frameFormat) {
            // Counting starts at zero with the first onPcmData, which may run before this.
        }

        @Override
        public void onPlaying(String streamId) {
            if (!started) {
                started = true;
                listener.onTtsEvent(sessionId, positionMs(), true, false);
            }
        }

        @Override
        public void onPaused(String streamId, boolean vad) {
            listener.onTtsEvent(sessionId, positionMs(), false, false);
        }

        @Override
        public void onResumed(String streamId, boolean vad) {
            listener.onTtsEvent(sessionId, positionMs(), false, false);
        }

        @Override
        public void onCompleted(String streamId) {
            started = false;
            listener.onTtsEvent(sessionId, positionMs(), false, true);
            listener.onSessionEnd(sessionId, false);
        }

        @Override
        public void onDestroyed(String streamId) {
            started = false;
        }

        @Override
        public void onTrackRebuilt(String streamId, long outputLatencyMs, boolean restartCapture,
                                   boolean restartPlayback) {
            listener.onTtsEvent(sessionId, positionMs(), false, false);
        }

        @Override
        public void onPcmData(String streamId, byte[] data, boolean vadMuted) {
            playedBytes.addAndGet(data.length);
        }
    }

    /** One stream: its queue of chunks, its audio track and the worker that writes to it. */
    private static final class PcmStream implements Runnable {
        final String id;
        final AudioTrackConfig.Format format;
        final Handler handler;
        final boolean vadSupported;
        final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        /** Bytes queued and not yet written. */
        final AtomicLong queuedBytes = new AtomicLong();
        /** Bytes to gather before the track starts playing. */
        volatile long prebufferBytes;
        volatile TtsPlayCallback callback;
        volatile boolean muted;
        volatile boolean paused;
        volatile boolean ended;
        volatile boolean completed;
        volatile boolean released;
        volatile boolean playingNotified;
        volatile AudioTrack track;
        /** Frames written since the track was created or last flushed. */
        volatile long framesWritten;
        /** Bumped on every flush, together with the reset of framesWritten. */
        volatile int flushes;
        private Thread worker;

        PcmStream(String id, AudioTrackConfig.Format format, Handler handler, boolean vadSupported) {
            this.id = id;
            this.format = format;
            this.handler = handler;
            this.vadSupported = vadSupported;
        }

        synchronized void write(byte[] data, boolean isLast) {
            if (released) {
                return;
            }
            boolean hasData = data != null && data.length > 0;
            if ((completed || ended) && (hasData || !isLast)) {
                // New audio after the stream ended or completed starts the next utterance on the same track.
                completed = false;
                ended = false;
                playingNotified = false;
            }
            if (hasData) {
                queuedBytes.addAndGet(data.length);
                queue.offer(data);
            }
            if (isLast) {
                ended = true;
            }
            if (worker == null) {
                worker = new Thread(this, "AudioPlayer-" + id);
                worker.start();
            }
        }

        void setPrebuffer(float seconds) {
            prebufferBytes = seconds > 0 ? (long) (seconds * format.rate * 2) : 0;
        }

        void clearQueue() {
            queue.clear();
            queuedBytes.set(0);
        }

        boolean isPlaying() {
            return !released && !completed && (playingNotified || !queue.isEmpty());
        }

        void setPaused(boolean pause, boolean vad) {
            if (released || paused == pause) {
                return;
            }
            paused = pause;
            AudioTrack t = track;
            if (t != null) {
                try {
                    if (pause) {
                        t.pause();
                    } else {
                        t.play();
                    }
                } catch (IllegalStateException e) {
                    ULog.e(TAG, "setPaused " + id, e);
                }
            }
            if (pause) {
                post(cb -> cb.onPaused(id, vad));
            } else {
                post(cb -> cb.onResumed(id, vad));
            }
        }

        void interruptByVad() {
            if (released) {
                return;
            }
            dropBuffered();
            playingNotified = false;
            post(cb -> cb.onPaused(id, true));
        }

        void reset() {
            dropBuffered();
            setPaused(false, false);
            ended = false;
            completed = false;
            playingNotified = false;
        }

        private void dropBuffered() {
            clearQueue();
            AudioTrack t = track;
            if (t != null) {
                try {
                    t.pause();
                    t.flush();
                    synchronized (this) {
                        framesWritten = 0;
                        flushes++;
                    }
                    if (!paused) {
                        t.play();
                    }
                } catch (IllegalStateException e) {
                    ULog.e(TAG, "flush " + id, e);
                }
            }
        }

        void release(boolean notify) {
            synchronized (this) {
                if (released) {
                    return;
                }
                released = true;
            }
            clearQueue();
            AudioTrack t = track;
            if (t != null) {
                try {
                    // Stopping unblocks a write in progress; the worker then releases the track.
                    t.stop();
                } catch (IllegalStateException ignore) {
                }
            }
            Thread w = worker;
            if (w != null) {
                w.interrupt();
            }
            if (notify) {
                post(cb -> cb.onDestroyed(id));
            }
        }

        @Override
        public void run() {
            try {
                while (!released) {
                    if (paused) {
                        Thread.sleep(10);
                        continue;
                    }
                    if (track == null && !ended && queuedBytes.get() < prebufferBytes) {
                        // Gathering the first audio before the track starts.
                        Thread.sleep(10);
                        continue;
                    }
                    byte[] chunk = queue.poll(completed ? 200 : 20, TimeUnit.MILLISECONDS);
                    if (chunk != null) {
                        queuedBytes.addAndGet(-chunk.length);
                        writeChunk(chunk);
                    } else if (ended && !completed && queue.isEmpty()) {
                        if (awaitPlayed()) {
                            synchronized (this) {
                                if (ended && queue.isEmpty()) {
                                    completed = true;
                                    playingNotified = false;
                                    post(cb -> cb.onCompleted(id));
                                }
                            }
                        }
                    }
                }
            } catch (InterruptedException ignore) {
                // released
            } finally {
                AudioTrack t = track;
                track = null;
                if (t != null) {
                    try {
                        t.release();
                    } catch (Exception ignore) {
                    }
                }
            }
        }

        private void writeChunk(byte[] chunk) {
            AudioTrack t = ensureTrack();
            if (t == null) {
                return;
            }
            if (!playingNotified) {
                playingNotified = true;
                post(cb -> cb.onPlaying(id));
            }
            boolean silent = muted;
            byte[] out = silent ? new byte[chunk.length] : chunk;
            TtsPlayCallback cb = callback;
            if (cb != null) {
                cb.onPcmData(id, out, silent);
            }
            int flushed = flushes;
            int written = t.write(out, 0, out.length);
            if (written > 0) {
                synchronized (this) {
                    if (flushes == flushed) {
                        framesWritten += written / 2;
                    }
                }
            }
        }

        /** Waits until the track has played every written frame; false when paused, fed or released. */
        private boolean awaitPlayed() throws InterruptedException {
            AudioTrack t = track;
            if (t == null) {
                return true;
            }
            while (!released && !paused && queue.isEmpty()) {
                long head;
                try {
                    head = t.getPlaybackHeadPosition() & 0xFFFFFFFFL;
                } catch (IllegalStateException e) {
                    return true;
                }
                if (head >= framesWritten) {
                    return true;
                }
                Thread.sleep(10);
            }
            return false;
        }

        private AudioTrack ensureTrack() {
            AudioTrack t = track;
            if (t != null) {
                return t;
            }
            int rate = format.rate;
            int minBuffer = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            if (minBuffer <= 0) {
                minBuffer = rate / 5;
            }
            try {
                t = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, minBuffer * 2, AudioTrack.MODE_STREAM);
                if (t.getState() != AudioTrack.STATE_INITIALIZED) {
                    t.release();
                    ULog.e(TAG, "audio track not initialized for " + id);
                    return null;
                }
                t.play();
            } catch (Exception e) {
                ULog.e(TAG, "create audio track " + id, e);
                return null;
            }
            track = t;
            framesWritten = 0;
            post(cb -> cb.onStarted(id, rate, FRAME_FORMAT));
            return t;
        }

        private interface Event {
            void send(TtsPlayCallback callback);
        }

        private void post(Event event) {
            TtsPlayCallback cb = callback;
            if (cb == null) {
                return;
            }
            handler.post(() -> event.send(cb));
        }
    }
}
