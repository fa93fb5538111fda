/*
 * start opens the file first and then the microphone, and only then spawns a read thread that
 * loops while recording is set. pause and resume only flip a flag that the loop checks. stop
 * clears recording, waits briefly for the thread, releases the recorder and file, and reports the
 * saved file. The volatile flags and the byte count are shared between the caller's thread and the
 * read thread, while start and release set and clear the recorder and file fields.
 */
package com.alrivik.feature.asr;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.uc.sdk.ulog.ULog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.asr.CloudSyncMarker;
import app.asr.FileCallback;

/**
 * The note recorder: 16 kHz mono 16-bit PCM (pcm_s16le, what the ASR socket is sent) from the
 * microphone, written to the record file and handed to the audio data listener read by read.
 * Paused time is neither written nor counted. The state listener hears the file open (start),
 * finish (pause), cancel (resume) and save (stop).
 */
public class ASRAudioRecorder {
    private static final String TAG = "ASR.Recorder";
    private static final int SAMPLE_RATE = 16000;
    /** Bytes of one millisecond of audio: 16 samples of 2 bytes. */
    private static final int BYTES_PER_MS = SAMPLE_RATE * 2 / 1000;

    private final String noteId;
    private CloudSyncMarker audioDataListener;
    private FileCallback recordStateListener;

    private AudioRecord audioRecord;
    private FileOutputStream output;
    private File recordFile;
    private Thread readThread;
    private volatile boolean recording;
    private volatile boolean paused;
    /**
     * Only the read thread writes this count; getRecordedDuration reads it from any thread.
     */
    private volatile long recordedBytes;

    public ASRAudioRecorder(String noteId) {
        this.noteId = noteId;
    }

    public void setAudioDataListener(CloudSyncMarker listener) {
        this.audioDataListener = listener;
    }

    public void setRecordStateListener(FileCallback listener) {
        this.recordStateListener = listener;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Milliseconds of audio recorded so far, pauses left out. */
    public long getRecordedDuration() {
        // Integer division truncates: 32000 bytes give 1000 ms, and 47 bytes give 1 ms.
        return recordedBytes / BYTES_PER_MS;
    }

    /** The time actually recorded, as the max-duration check counts it. */
    public long getRecordingDuration() {
        return getRecordedDuration();
    }

    /** Opens the microphone and the record file; false when either fails or a take is running. */
    @SuppressLint("MissingPermission")
    public synchronized boolean start(String recordFilePath) {
        // A second start during a take returns false and leaves the open file and microphone
        // alone.
        if (recording) {
            return false;
        }
        File file = new File(recordFilePath);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // The file is opened before the microphone is claimed, so a bad path fails without
            // touching the microphone; an existing file at the path is truncated.
            output = new FileOutputStream(file);
        } catch (IOException e) {
            ULog.e(TAG, "start: cannot open " + recordFilePath, e);
            return false;
        }
        // The buffer is at least 3840 bytes, which is 120 ms at 32 bytes per ms, even when the
        // device minimum is smaller; each read fills at most this many bytes.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 3840);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("audio record not initialized");
            }
            audioRecord.startRecording();
        } catch (Exception e) {
            ULog.e(TAG, "start: mic fail, note=" + noteId, e);
            // release closes the file opened above and frees the recorder, so a failed start holds
            // neither.
            release();
            return false;
        }
        recordFile = file;
        recordedBytes = 0;
        paused = false;
        recording = true;
        // The read thread keeps its own reference, since release sets the audioRecord field to
        // null.
        final AudioRecord record = audioRecord;
        final byte[] buffer = new byte[bufferSize];
        readThread = new Thread(() -> readLoop(record, buffer), TAG);
        readThread.start();
        if (recordStateListener != null) {
            recordStateListener.onFileReady(file);
        }
        return true;
    }

    public void pause(String reason) {
        // Pausing only sets the flag: the microphone keeps running, and the read loop drops
        // whatever it reads while paused.
        if (!recording || paused) {
            return;
        }
        ULog.i(TAG, "pause: " + reason);
        paused = true;
        if (recordStateListener != null) {
            recordStateListener.onFinished();
        }
    }

    public void resume(String reason) {
        if (!recording || !paused) {
            return;
        }
        ULog.i(TAG, "resume: " + reason);
        paused = false;
        if (recordStateListener != null) {
            recordStateListener.onCancelled();
        }
    }

    /** Ends the take and closes the record file. */
    public synchronized void stop() {
        if (!recording) {
            return;
        }
        // Clearing recording ends the read loop at its next check. The join waits at most 500 ms,
        // and it is skipped when stop runs on the read thread itself.
        recording = false;
        paused = false;
        Thread thread = readThread;
        readThread = null;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // The file is taken before release clears recordFile, so onFileSaved still receives it.
        File file = recordFile;
        release();
        if (recordStateListener != null && file != null) {
            recordStateListener.onFileSaved(file);
        }
    }

    private void readLoop(AudioRecord record, byte[] buffer) {
        while (recording) {
            int read;
            try {
                read = record.read(buffer, 0, buffer.length);
            } catch (Exception e) {
                read = -1;
            }
            // A negative result, or an exception mapped to -1, ends the loop, but recording stays
            // true until stop is called.
            if (read < 0) {
                ULog.e(TAG, "read error: " + read);
                break;
            }
            if (read == 0 || paused) {
                continue;
            }
            try {
                FileOutputStream out = output;
                if (out != null) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                // A failed write is only logged; the bytes are still counted and passed to the
                // listener.
                ULog.e(TAG, "write fail", e);
            }
            recordedBytes += read;
            CloudSyncMarker listener = audioDataListener;
            if (listener != null) {
                // The listener gets a copy of just the bytes read, because the next read reuses
                // the buffer.
                listener.onAudioData(java.util.Arrays.copyOf(buffer, read), 0, read);
            }
        }
    }

    private void release() {
        AudioRecord record = audioRecord;
        audioRecord = null;
        if (record != null) {
            try {
                // stop on a recorder that is not recording is ignored, so release of the recorder
                // and closing of the file still run.
                record.stop();
            } catch (Exception ignored) {
                // not recording
            }
            record.release();
        }
        FileOutputStream out = output;
        output = null;
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
        recordFile = null;
    }
}
