/*
 * Data and control run from start() to readLoop(). start() opens the microphone and starts a
 * reader thread that runs readLoop() over a buffer sized in start(). stop(), or readLoop() itself
 * when it ends on its own, clears the volatile recording flag, waits briefly for that thread and
 * releases the AudioRecord. The recording and paused flags are shared between the caller's thread
 * and the reader thread. Listeners and the max duration are read by the reader thread, so they are
 * best set before start().
 */
package audio.recorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.uc.sdk.ulog.ULog;

import java.util.Arrays;

/**
 * One recording session of the microphone: 16 kHz mono 16-bit PCM read on its own thread. Each
 * read goes to the data listener (with its loudness) and, as a chunk, to the chunk listener; the
 * last chunk of a take is marked. A take longer than the max duration (-1 for none) is reported
 * and stopped.
 */
public class RecordTask {
    private static final String TAG = "LiveRecordTask";
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private final Context context;
    private final String sessionId;
    private RecordStateListener stateListener;
    private RecordDataListener dataListener;
    private ChunkRecordListener chunkListener;
    /**
     * Any value of 0 or less turns the limit off, because readLoop only checks it when it is
     * positive.
     */
    private long maxRecordDurationMS = -1L;

    private AudioRecord audioRecord;
    private Thread recordThread;
    private volatile boolean recording;
    private volatile boolean paused;
    /**
     * Wall-clock time of a successful start. The max-duration check counts from here, and paused
     * time counts too.
     */
    private long startTimeMS;

    public RecordTask(Context context, String sessionId) {
        this.context = context;
        this.sessionId = sessionId;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        this.stateListener = listener;
    }

    public void setRecordDataListener(RecordDataListener listener) {
        this.dataListener = listener;
    }

    public void setChunkRecordListener(ChunkRecordListener listener) {
        this.chunkListener = listener;
    }

    public void setMaxRecordDuration(long maxRecordDurationMS) {
        this.maxRecordDurationMS = maxRecordDurationMS;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Starts a take; false when one is running or the microphone cannot be opened. */
    @SuppressLint("MissingPermission")
    public synchronized boolean start() {
        if (recording) {
            return false;
        }
        // 16000 samples/s × 2 bytes = 32000 bytes/s, so the 3840-byte floor is 120 ms of audio.
        // getMinBufferSize returns a negative error code on failure, and this floor then applies.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING), 3840);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize);
        } catch (Exception e) {
            audioRecord = null;
        }
        // The constructor can return an object that failed to initialize without throwing. It
        // still holds native resources, so it is released here too.
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            releaseRecord();
            ULog.e(TAG, "start: mic init fail, session=" + sessionId);
            if (stateListener != null) {
                stateListener.onError(sessionId, -1, "audio record init fail");
            }
            return false;
        }
        try {
            audioRecord.startRecording();
        } catch (Exception e) {
            releaseRecord();
            if (stateListener != null) {
                stateListener.onError(sessionId, -2, "audio record start fail: " + e.getMessage());
            }
            return false;
        }
        // Set before the thread starts, so the loop's first check of recording already sees true.
        paused = false;
        recording = true;
        startTimeMS = System.currentTimeMillis();
        // The thread keeps its own reference, so releaseRecord() nulling the field does not reach
        // it.
        final AudioRecord record = audioRecord;
        final byte[] buffer = new byte[bufferSize];
        recordThread = new Thread(() -> readLoop(record, buffer), TAG);
        recordThread.start();
        if (stateListener != null) {
            stateListener.onStartRecord(sessionId);
        }
        return true;
    }

    /**
     * Reading goes on while paused and the reads are dropped, so the take does not stop.
     */
    public void pause(String reason) {
        if (!recording || paused) {
            return;
        }
        ULog.i(TAG, "pause: " + reason);
        paused = true;
        if (stateListener != null) {
            stateListener.onPauseRecord(sessionId);
        }
    }

    public void resume(String reason) {
        if (!recording || !paused) {
            return;
        }
        ULog.i(TAG, "resume: " + reason);
        paused = false;
        if (stateListener != null) {
            stateListener.onResumeRecord(sessionId);
        }
    }

    /** Ends the take; the reading thread sends the last chunk and releases the microphone. */
    public synchronized void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        paused = false;
        Thread thread = recordThread;
        recordThread = null;
        // When readLoop calls stop() on its own thread, a join would only wait on itself, so it is
        // skipped.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                // Waits at most 500 ms for the reader to send its last chunk. After that the
                // record is released whether or not the thread has ended.
                thread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        releaseRecord();
        if (stateListener != null) {
            stateListener.onStopRecord(sessionId);
        }
    }

    private void readLoop(AudioRecord record, byte[] buffer) {
        boolean maxReached = false;
        while (recording) {
            int read;
            try {
                read = record.read(buffer, 0, buffer.length);
            } catch (Exception e) {
                read = -1;
            }
            // A zero read is retried. A negative read after stop() has cleared recording is not
            // reported, and the loop then exits on the flag.
            if (read <= 0) {
                if (read < 0 && recording) {
                    ULog.e(TAG, "read error: " + read);
                    if (stateListener != null) {
                        stateListener.onError(sessionId, read, "audio record read fail");
                    }
                    break;
                }
                continue;
            }
            // Reads go on while paused so the microphone keeps being drained, but the data is
            // thrown away.
            if (paused) {
                continue;
            }
            // A copy is taken because buffer is overwritten by the next read while listeners may
            // keep the array.
            byte[] data = Arrays.copyOf(buffer, read);
            if (dataListener != null) {
                dataListener.onDataUpdated(sessionId, data);
                dataListener.onAudioRmsDBChanged(sessionId, rmsDb(data));
            }
            if (chunkListener != null) {
                chunkListener.onChunkRecorded(sessionId, data, false);
            }
            // Checked after the chunk is sent, so the chunk that crosses the limit is still
            // delivered.
            if (maxRecordDurationMS > 0 && System.currentTimeMillis() - startTimeMS >= maxRecordDurationMS) {
                maxReached = true;
                break;
            }
        }
        // The end-of-take marker is an empty array flagged last, and it is sent however the loop
        // ended.
        if (chunkListener != null) {
            chunkListener.onChunkRecorded(sessionId, new byte[0], true);
        }
        if (maxReached && dataListener != null) {
            dataListener.notifyMaxRecordTimeReached(sessionId, System.currentTimeMillis());
        }
        if (recording) {
            // The loop ended by itself (max duration or a read error): the take ends here.
            stop();
        }
    }

    /** Loudness of 16-bit little-endian PCM in dB relative to one unit (0 for silence). */
    private static double rmsDb(byte[] data) {
        int samples = data.length / 2;
        if (samples == 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            // The low byte is masked so it is not sign-extended, while the shifted high byte
            // carries the sign. Bytes 0x00, 0x80 give -32768.
            short sample = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
            sum += (double) sample * sample;
        }
        double rms = Math.sqrt(sum / samples);
        // An RMS of 1000 gives 60 dB, and full scale (32767) gives about 90.3 dB. Values of 1 or
        // below give 0, which keeps the log from going negative.
        return rms > 1 ? 20 * Math.log10(rms) : 0;
    }

    private void releaseRecord() {
        AudioRecord record = audioRecord;
        audioRecord = null;
        if (record != null) {
            try {
                // stop() throws when the record never started recording, and release() must still
                // run.
                record.stop();
            } catch (Exception ignored) {
                // not recording
            }
            record.release();
        }
    }
}
