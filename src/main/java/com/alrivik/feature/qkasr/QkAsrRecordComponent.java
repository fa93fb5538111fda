/*
 * Captures 16 kHz 16-bit PCM from the microphone on a background thread and feeds it into the ASR
 * pipeline. startRecord opens an AudioRecord and spawns recordLoop. The loop reads only after the
 * partner reports web init success, and it ends when stopRecord clears the recording flag or the
 * recorder field changes. Depending on asrType, audio is either sent as one data-update event per
 * chunk or accumulated and, for MANUAL, sent once at the end; the listener gets processed audio in
 * both cases. Reads and the recorder's stop and release are serialized on the component's monitor.
 */
package com.alrivik.feature.qkasr;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import asrcore.AsrLog;
import asrcore.AudioProcessor;
import asrcore.QkAsrStat;
import asrcore.RecordListener;
import asrmodel.AudioDataEvent;

public class QkAsrRecordComponent extends QkAsrComponent {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Set on each request in onSend and read when startRecord sizes and opens the recorder, so a
     * change only takes effect on the next start.
     */
    public int channelConfig = AudioFormat.CHANNEL_IN_MONO; //默认单声道
    private AudioRecord audioRecord;
    private int bufferSize;
    /**
     * Cleared by stopRecord to end the read loop; set only once the recorder has started.
     */
    private final AtomicBoolean recording = new AtomicBoolean();
    private final AtomicBoolean paused = new AtomicBoolean();
    /**
     * Stays false until the partner reports EVENT_WEB_INIT_SUCCESS, and the read loop does not
     * read while it is false. Every startRecord resets it.
     */
    private final AtomicBoolean micReady = new AtomicBoolean();
    private final AudioProcessor audioProcessor = new AudioProcessor();
    private RecordListener listener;
    /**
     * One session's read buffer. The streaming branch of recordLoop copies data out of it, because
     * the next read overwrites it.
     */
    private byte[] audioBuffer;

    public QkAsrRecordComponent(QkAsrContext context) {
        super(context);
    }

    @Override
    public void onEvent(QkASRConstants.ComponentEvent event, AudioDataEvent data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, event, data});
            return;
        }
        // Init success unblocks reading. Any of the listed stop, close or error events from the
        // partner ends the recording.
        if (event == QkASRConstants.ComponentEvent.EVENT_WEB_INIT_SUCCESS) {
            micReady.set(true);
        } else if (event == QkASRConstants.ComponentEvent.EVENT_WEB_STOP_RECORD
                || event == QkASRConstants.ComponentEvent.EVENT_WEB_ROUTE_STOP
                || event == QkASRConstants.ComponentEvent.EVENT_WEB_ROUTE_ERROR
                || event == QkASRConstants.ComponentEvent.EVENT_WEB_ON_CLOSE
                || event == QkASRConstants.ComponentEvent.EVENT_WEB_ON_ERROR
        ) {
            stopRecord();
        }
    }

    @Override
    public void onSend(QkASRConstants.ASRType asrType, QkASRConstants.SendAudioType type, String params, Map<String, String> dataMap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, asrType, type, params, dataMap});
            return;
        }
        super.onSend(asrType, type, params, dataMap);
        // The channel is reset to mono on every send. It becomes stereo only when the extraParams
        // entry recorder_channels equals "1".
        channelConfig = AudioFormat.CHANNEL_IN_MONO;
        if (TextUtils.equals(extraParams.get("recorder_channels"), "1")) {
            channelConfig = AudioFormat.CHANNEL_IN_STEREO;
        }
    }

    public boolean isRecording() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (boolean) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return recording.get();
    }

    public boolean isPaused() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (boolean) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        return paused.get();
    }

    public void setListener(RecordListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, listener});
            return;
        }
        this.listener = listener;
    }

    /**
     * Returns false when the recorder fails to initialise, after calling onRecordError and sending
     * EVENT_RECORD_MIC_ERROR. Returns true once recording and the read thread have started.
     */
    public boolean startRecord() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (boolean) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        QkAsrStat.onEvent("record_start");
        long startTime = System.currentTimeMillis();
        // Tears down any previous recorder first, so a restart never leaves two recorders open.
        // The old loop sees the field change and exits.
        stopRecord();
        micReady.set(false);
        // The floor is 3840 bytes. At 16000 samples per second and 2 bytes per sample, that is 120
        // ms of mono audio or 60 ms of stereo, and it is used whenever the platform minimum is
        // smaller.
        bufferSize = Math.max(AudioRecord.getMinBufferSize(16000, channelConfig, AudioFormat.ENCODING_PCM_16BIT), 3840);
        audioBuffer = new byte[bufferSize];
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                16000,
                channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        AsrLog.info("QkASRRecordComponent", "start:" + (audioRecord.getState() == 1));
        // State 1 is AudioRecord.STATE_INITIALIZED; any other state means the microphone could not
        // be opened.
        if (audioRecord == null || audioRecord.getState() != 1) {
            QkAsrStat.onEvent("record_start_fail");
            if (audioRecord != null) {
                audioRecord.release();
            }
            audioRecord = null;
            if (listener != null) {
                listener.onRecordError();
            }
            notifyEvent(QkASRConstants.ComponentEvent.EVENT_RECORD_MIC_ERROR, null);
            return false;
        }
        QkAsrStat.onEvent("record_start_success");
        audioRecord.startRecording();
        // The flag is set before the thread starts, so the loop's first condition check passes.
        recording.set(true);
        new Thread(() -> QkAsrRecordComponent.recordLoop(this)).start();
        QkAsrStat.onTiming("record_start", System.currentTimeMillis() - startTime);
        if (listener != null) {
            listener.onRecordStart();
        }
        return true;
    }

    /**
     * May be called when no recorder is open. Exceptions from stopping or releasing are swallowed,
     * and the processor reset is then skipped.
     */
    public void stopRecord() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this});
            return;
        }
        try {
            // Cleared before taking the lock, so the loop stops at its next check even while this
            // thread waits for the monitor.
            recording.set(false);
            // Uses the same monitor as the read in recordLoop, so the recorder is never stopped
            // and released in the middle of a read.
            synchronized (this) {
                if (audioRecord != null) {
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;
                }
            }
            if (audioProcessor != null) {
                audioProcessor.reset();
            }

            AsrLog.info("QkASRRecordComponent", "stop");
        } catch (Exception e) {
        }
    }


    /**
     * Body of the read thread that startRecord starts; p is the component that owns the session.
     */
    public static void recordLoop(QkAsrRecordComponent p) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{p});
            return;
        }
        try {
            byte[] totalBuffer = null;
            int readSize = 0;
            // This session's recorder and buffer; a later session replaces the fields, which ends this loop.
            AudioRecord record = p.audioRecord;
            byte[] buffer = p.audioBuffer;
            // Ends when recording is cleared or the field no longer holds this session's recorder.
            // Setting the field to null in stopRecord also causes this.
            while (p.recording.get() && p.audioRecord == record) {
                // While paused or not yet ready, the loop skips the read and goes back to its
                // condition.
                if (p.paused.get()) {
                    continue;
                }
                if (!p.micReady.get()) {
                    continue;
                }
                synchronized (p) {
                    // Checked again under the lock, because stopRecord may have released the
                    // recorder between the loop test and here.
                    if (p.audioRecord != record) {
                        break;
                    }
                    readSize = record.read(buffer, 0, buffer.length);
                }
                if (readSize <= 0) {
                    continue;
                } else {
                    // Types other than AUTO and MANUAL_STREAM_STOP keep every chunk in
                    // totalBuffer; for example, two reads of 3840 bytes give a 7680-byte buffer.
                    // The listener still gets each processed chunk as it arrives.
                    if (p.asrType != QkASRConstants.ASRType.AUTO && p.asrType != QkASRConstants.ASRType.MANUAL_STREAM_STOP) {
                        if (totalBuffer == null || totalBuffer.length == 0) {
                            totalBuffer = Arrays.copyOfRange(buffer, 0, readSize);
                        } else {
                            byte[] newBuffer = new byte[totalBuffer.length + readSize];
                            System.arraycopy(totalBuffer, 0, newBuffer, 0, totalBuffer.length);
                            System.arraycopy(buffer, 0, newBuffer, totalBuffer.length, readSize);
                            totalBuffer = newBuffer;
                        }
                        if (p.listener != null) {
                            p.listener.onAudioData(p.audioProcessor.process(buffer, readSize));
                        }
                    } else {
                        // Copied because the next read reuses buffer while the event may still
                        // hold the data.
                        byte[] chunk = Arrays.copyOfRange(buffer, 0, readSize);
                        AudioDataEvent dataEvent = new AudioDataEvent();
                        dataEvent.data = chunk;
                        p.notifyEvent(QkASRConstants.ComponentEvent.EVENT_RECORD_DATA_UPDATE, dataEvent);
                        if (p.listener != null) {
                            p.listener.onAudioData(p.audioProcessor.process(chunk, readSize));
                        }
                    }

                }
            }
            // MANUAL_STREAM_STOP signals completion after its last streamed chunk.
            if (p.asrType == QkASRConstants.ASRType.MANUAL_STREAM_STOP) {
                p.notifyEvent(QkASRConstants.ComponentEvent.EVENT_RECORD_COMPLETE, null);
            }
            // MANUAL sends the whole accumulated recording as one data-update event. The other
            // accumulating types send nothing at this point.
            if (p.asrType == QkASRConstants.ASRType.MANUAL && totalBuffer != null && totalBuffer.length > 0) {
                AudioDataEvent dataEvent = new AudioDataEvent();
                dataEvent.data = totalBuffer;
                p.notifyEvent(QkASRConstants.ComponentEvent.EVENT_RECORD_DATA_UPDATE, dataEvent);
            }
            // The stop notifications run on every loop exit, including an exit caused by a
            // restart, and their failures are only logged.
            try {
                AsrLog.info("QkASRRecordComponent", "recordAudio stop");
                if (p.listener != null) {
                    p.listener.onRecordStop();
                }
                p.notifyEvent(QkASRConstants.ComponentEvent.EVENT_RECORD_STOP, null);
            } catch (Exception e) {
                Log.e("QkASRRecordComponent", "recordAudio : ", e);
            }
        } catch (Exception e) {
            Log.e("QkASRRecordComponent", "recordAudio : ", e);
        }
    }
}
