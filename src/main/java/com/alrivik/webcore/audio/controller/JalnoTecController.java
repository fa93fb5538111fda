/*
 * Serves a web page's audio requests on the controller's message loop: each playback context is an
 * AudioPlayer stored under a random contextId, and at most one Recorder records at a time.
 * onMessage routes each message by its what code to create, operate, startRecord or stopRecord,
 * and drops objects of the wrong type without answering. Base64 sources are written to cache files
 * whose paths are kept per context and deleted when that context or the whole controller is
 * destroyed. A recording ends through the stop message or a delayed task on the UI thread, and a
 * recorder that stopped by itself stays held so the later stop can still answer its file.
 */
package com.alrivik.webcore.audio.controller;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.webcore.audio.player.internal.AudioPlayer;
import com.alrivik.webcore.audio.player.internal.entity.AudioPlayState;
import com.alrivik.webcore.audio.recorder.entity.AudioRecordChannel;
import com.alrivik.webcore.audio.recorder.entity.AudioRecordFormat;
import com.alrivik.webcore.audio.recorder.entity.AudioRecordState;
import com.uc.base.jssdk.JSApiResult;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import audiorecord.RecordOption;
import audiorecord.RecorderCallback;
import audiosource.Base64DataSource;
import audiosource.DataSource2;
import audiosource.FileDataSource;
import jalnotec.JalnoTecCreateOption;
import jalnotec.JalnoTecOperation;
import jsapi.JsApiCallback;

/**
 * The audio of web pages (the page's "audioContext" and "recorder" APIs). MSG_WEB_AUDIO_CREATE
 * makes an audio context on a url, inline Base64 data or a file and answers its contextId; play,
 * pause, speed, volume, seek and destroy act on the context that the operation names.
 * MSG_WEB_AUDIO_RECORD_START records from the microphone into a file (AAC through the media
 * recorder; WAV or raw PCM from the audio input; MP3, which the platform cannot encode, is
 * recorded as AAC) until MSG_WEB_AUDIO_RECORD_STOP or the length limit, and the stop answers the
 * file, its length and size. Every answer goes to the page's callback of the operation.
 * MSG_WEB_AUDIO_ATTACH_WEB_VIEW / _DETACH_WEB_VIEW: a page that goes away (detach) stops its
 * sound; the contexts are kept until destroyed or the page comes back (attach).
 */
public class JalnoTecController extends BaseController {

    /**
     * Entries are added by create and removed only by destroy or onDestroy, so a context the page
     * never destroys keeps its player until the controller goes away.
     */
    private final Map<String, AudioPlayer> mPlayers = new HashMap<>();
    /**
     * Null when no recording is held; after an automatic stop it still holds the finished recorder
     * until stopRecord or the next startRecord takes it.
     */
    private Recorder mRecorder;
    /**
     * Only Base64 sources have an entry here, so deleting these paths never touches a file or url
     * that the page supplied.
     */
    private final Map<String, String> mCacheFiles = new HashMap<>();

    @Override
    public void onMessage(int what, Message msg) {
        Object obj = msg == null ? null : msg.obj;
        if (what == MessageDef.MSG_WEB_AUDIO_CREATE) {
            if (obj instanceof JalnoTecOperation.Create) {
                create((JalnoTecOperation.Create) obj);
            }
        } else if (what == MessageDef.MSG_WEB_AUDIO_PLAY || what == MessageDef.MSG_WEB_AUDIO_PAUSE
                || what == MessageDef.MSG_WEB_AUDIO_PLAY_SPEED || what == MessageDef.MSG_WEB_AUDIO_PLAY_VOLUME
                || what == MessageDef.MSG_WEB_AUDIO_SEEK || what == MessageDef.MSG_WEB_AUDIO_DESTROY) {
            if (obj instanceof JalnoTecOperation) {
                operate(what, (JalnoTecOperation) obj);
            }
        } else if (what == MessageDef.MSG_WEB_AUDIO_DETACH_WEB_VIEW) {
            // Detach only pauses; pause also cancels a pending play-when-prepared, so a context
            // that is still preparing does not start on its own.
            for (AudioPlayer player : mPlayers.values()) {
                player.pause();
            }
        } else if (what == MessageDef.MSG_WEB_AUDIO_ATTACH_WEB_VIEW) {
            // Nothing resumes by itself; the page plays again when it wants to.
        } else if (what == MessageDef.MSG_WEB_AUDIO_RECORD_START) {
            if (obj instanceof RecorderCallback.RecorderStartCallback) {
                startRecord((RecorderCallback.RecorderStartCallback) obj);
            }
        } else if (what == MessageDef.MSG_WEB_AUDIO_RECORD_STOP) {
            if (obj instanceof RecorderCallback) {
                stopRecord(((RecorderCallback) obj).getCallback());
            }
        }
    }

    @Override
    public void onDestroy() {
        // Players are released before their cache files are deleted; the recorder is stopped but
        // its output file is not deleted.
        for (AudioPlayer player : mPlayers.values()) {
            player.release();
        }
        mPlayers.clear();
        for (String cached : mCacheFiles.values()) {
            new File(cached).delete();
        }
        mCacheFiles.clear();
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder = null;
        }
    }

    // ---- playback ----

    private void create(JalnoTecOperation.Create operation) {
        JsApiCallback callback = operation.getCallback();
        JalnoTecCreateOption option = operation.getOption();
        if (option == null) {
            answer(callback, JSApiResult.JsResultStatus.INVALID_PARAM, "no audio source");
            return;
        }
        String source = toPlayableSource(option.getDataSource());
        if (source == null) {
            answer(callback, JSApiResult.JsResultStatus.INVALID_PARAM, "invalid audio source");
            return;
        }
        final String contextId = UUID.randomUUID().toString();
        // The listener stops the player when it errors or finishes; AudioPlayer.stop marks it for
        // a new prepare, so a completed context plays from the start on the next play.
        AudioPlayer player = new AudioPlayer((p, state) -> {
            if (state == AudioPlayState.ERROR || state == AudioPlayState.COMPLETED) {
                p.stop();
            }
            // A Java lambda must return kotlin.Unit to satisfy the Kotlin function type the
            // listener expects.
            return kotlin.Unit.INSTANCE;
        });
        player.setDataSource(source);
        // A zero or negative speed is ignored and the player keeps its default speed.
        if (option.getPlaybackSpeed() > 0f) {
            player.setSpeed(option.getPlaybackSpeed());
        }
        // Negative volume is ignored; values above 1 are clamped by AudioPlayer.setVolume, e.g.
        // 2.5 plays at 1.
        if (option.getVolume() >= 0f && !Float.isNaN(option.getVolume())) {
            player.setVolume(option.getVolume());
        }
        mPlayers.put(contextId, player);
        // For Base64 the source is the cache file just written, so its path is remembered for
        // deletion with the context.
        if (option.getDataSource() instanceof Base64DataSource) {
            mCacheFiles.put(contextId, source);
        }
        JSONObject result = new JSONObject();
        // JSONObject.put only throws for a null name or a non-finite number, neither of which
        // occurs here.
        try {
            result.put("contextId", contextId);
        } catch (JSONException ignored) {
        }
        answer(callback, JSApiResult.JsResultStatus.OK, result);
    }

    /** A url or file path the player can open; Base64 data is written to a cache file first. */
    private String toPlayableSource(DataSource2 dataSource) {
        if (dataSource == null || TextUtils.isEmpty(dataSource.getData())) {
            return null;
        }
        String data = dataSource.getData();
        if (dataSource instanceof FileDataSource) {
            // A file source must name an existing regular file; a directory or missing path is
            // rejected.
            return new File(data).isFile() ? data : null;
        }
        if (dataSource instanceof Base64DataSource) {
            Context context = getContext();
            if (context == null) {
                return null;
            }
            int comma = data.indexOf(',');
            // A data url keeps only what follows its first comma, e.g.
            // "data:audio/mpeg;base64,<payload>" yields "<payload>"; text without the "data:"
            // prefix is decoded whole.
            String payload = data.startsWith("data:") && comma > 0 ? data.substring(comma + 1) : data;
            try {
                // Malformed Base64 throws IllegalArgumentException, which the catch below turns
                // into null.
                byte[] bytes = Base64.decode(payload, Base64.DEFAULT);
                File dir = new File(context.getCacheDir(), "web_audio");
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    return null;
                }
                // A random name keeps contexts from overwriting each other's cache files.
                File file = new File(dir, UUID.randomUUID().toString());
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                }
                return file.getAbsolutePath();
            } catch (IllegalArgumentException | IOException e) {
                return null;
            }
        }
        // Any other source type, such as a url, is handed to the player unchanged and is only
        // checked when the player prepares it.
        return data;
    }

    private void operate(int what, JalnoTecOperation operation) {
        JsApiCallback callback = operation.getCallback();
        String contextId = operation.getContextId();
        // A missing or unknown id answers INVALID_PARAM, e.g. "no audio context null" when no id
        // was given.
        AudioPlayer player = contextId == null ? null : mPlayers.get(contextId);
        if (player == null) {
            answer(callback, JSApiResult.JsResultStatus.INVALID_PARAM, "no audio context " + contextId);
            return;
        }
        if (what == MessageDef.MSG_WEB_AUDIO_PLAY) {
            player.play();
        } else if (what == MessageDef.MSG_WEB_AUDIO_PAUSE) {
            player.pause();
        } else if (what == MessageDef.MSG_WEB_AUDIO_PLAY_SPEED) {
            // An operation that is not the matching subtype changes nothing but still answers OK
            // with the current state.
            if (operation instanceof JalnoTecOperation.SetPlaybackRate) {
                player.setSpeed(((JalnoTecOperation.SetPlaybackRate) operation).getRate());
            }
        } else if (what == MessageDef.MSG_WEB_AUDIO_PLAY_VOLUME) {
            if (operation instanceof JalnoTecOperation.SetVolume) {
                player.setVolume(((JalnoTecOperation.SetVolume) operation).getVolume());
            }
        } else if (what == MessageDef.MSG_WEB_AUDIO_SEEK) {
            if (operation instanceof JalnoTecOperation.Seek) {
                player.seekTo(((JalnoTecOperation.Seek) operation).getPosition());
            }
        } else if (what == MessageDef.MSG_WEB_AUDIO_DESTROY) {
            // The released player is still read below to build the answer.
            player.release();
            mPlayers.remove(contextId);
            String cached = mCacheFiles.remove(contextId);
            if (cached != null) {
                new File(cached).delete();
            }
        }
        // After destroy the answer reports state "idle", duration 0 and currentTime 0, because
        // release clears the prepared flag and moves the player to IDLE.
        JSONObject result = new JSONObject();
        try {
            result.put("contextId", contextId);
            // Lowercased with Locale.ROOT, so the page gets e.g. "playing" whatever the device
            // language.
            result.put("state", player.getState().name().toLowerCase(Locale.ROOT));
            result.put("duration", player.getDuration());
            result.put("currentTime", player.getCurrentPosition());
        } catch (JSONException ignored) {
        }
        answer(callback, JSApiResult.JsResultStatus.OK, result);
    }

    // ---- recording ----

    private void startRecord(RecorderCallback.RecorderStartCallback start) {
        JsApiCallback callback = start.getCallback();
        Context context = getContext();
        if (context == null) {
            answer(callback, JSApiResult.JsResultStatus.UNKNOWN_ERROR, "no context");
            return;
        }
        // No permission is requested here; without RECORD_AUDIO already granted the page just gets
        // ACCESS_DENY.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            answer(callback, JSApiResult.JsResultStatus.ACCESS_DENY, "no record permission");
            return;
        }
        // A second start while recording is refused and the running recording continues.
        if (mRecorder != null && mRecorder.state == AudioRecordState.RECORDING) {
            answer(callback, JSApiResult.JsResultStatus.UNKNOWN_ERROR, "recording already");
            return;
        }
        // A previous recorder that already stopped or failed is dropped here, so its result can no
        // longer be fetched through stopRecord.
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder = null;
        }
        RecordOption option = start.getOption();
        // Non-positive values fall back field by field, e.g. duration 0 gives the 60000 ms limit;
        // with no option at all the recording is mono WAV at 22050 Hz.
        int duration = option != null && option.getDuration() > 0 ? option.getDuration() : 60000;
        int sampleRate = option != null && option.getSampleRate() > 0 ? option.getSampleRate() : 22050;
        AudioRecordChannel channels = option != null ? option.getNumberOfChannels() : AudioRecordChannel.MONO;
        // The bit rate is used only by the AAC path; WAV and PCM are 16-bit samples.
        int bitRate = option != null && option.getEncodeBitRate() > 0 ? option.getEncodeBitRate() : 32000;
        AudioRecordFormat format = option != null ? option.getFormat() : AudioRecordFormat.WAV;
        // After this both the file extension and the format answered by stopRecord are "aac".
        if (format == AudioRecordFormat.MP3) {
            format = AudioRecordFormat.AAC;
        }
        File file = targetFile(context, option == null ? null : option.getFilePath(), format);
        if (file == null) {
            answer(callback, JSApiResult.JsResultStatus.INVALID_PARAM, "invalid file path");
            return;
        }
        Recorder recorder = new Recorder(file, format, sampleRate, channels, bitRate);
        if (!recorder.start()) {
            answer(callback, JSApiResult.JsResultStatus.UNKNOWN_ERROR, "record failed");
            return;
        }
        mRecorder = recorder;
        final Recorder started = recorder;
        // The comparison with mRecorder makes a timer from an older recording do nothing once
        // stopRecord or a new start replaced it; after it fires the recorder stays in mRecorder
        // with its stop time fixed, so a later stopRecord still answers the limited length, e.g.
        // 60000 ms.
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> {
            if (mRecorder == started && started.state == AudioRecordState.RECORDING) {
                started.stop();
            }
        }, (long) duration);
        // The start answer carries no data; the file's path comes only with the stop answer.
        answer(callback, JSApiResult.JsResultStatus.OK, "");
    }

    private static File targetFile(Context context, String path, AudioRecordFormat format) {
        File file;
        if (!TextUtils.isEmpty(path)) {
            file = new File(path);
        } else {
            File dir = new File(context.getCacheDir(), "web_audio_record");
            // Without a page-given path the file goes under the cache directory, named by the
            // current time, e.g. "record_<millis>.wav".
            file = new File(dir, "record_" + System.currentTimeMillis() + "." + format.getFormatStr());
        }
        File dir = file.getParentFile();
        // Missing parent directories are created; null when that fails, which startRecord answers
        // as "invalid file path".
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return file;
    }

    private void stopRecord(JsApiCallback callback) {
        Recorder recorder = mRecorder;
        // Cleared before stopping, so a second stop answers "not recording" instead of stopping
        // the same recorder twice.
        mRecorder = null;
        if (recorder == null) {
            answer(callback, JSApiResult.JsResultStatus.UNKNOWN_ERROR, "not recording");
            return;
        }
        // stop waits for the PCM thread's last writes, so the file length read below includes the
        // data and any WAV header written in time.
        long length = recorder.stop();
        // A failed stop, or a recording thread that failed while writing, answers UNKNOWN_ERROR
        // without a file path.
        if (recorder.state == AudioRecordState.ERROR) {
            answer(callback, JSApiResult.JsResultStatus.UNKNOWN_ERROR, "record failed");
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("tempFilePath", recorder.file.getAbsolutePath());
            // The length is elapsed real time between start and stop in ms, not measured from the
            // audio data.
            result.put("duration", length);
            result.put("fileSize", recorder.file.length());
            result.put("format", recorder.format.getFormatStr());
        } catch (JSONException ignored) {
        }
        answer(callback, JSApiResult.JsResultStatus.OK, result);
    }

    /**
     * Both answer helpers drop the result when the operation had no callback.
     */
    private static void answer(JsApiCallback callback, JSApiResult.JsResultStatus status, String text) {
        if (callback != null) {
            callback.onResult(new JSApiResult(status, text));
        }
    }

    private static void answer(JsApiCallback callback, JSApiResult.JsResultStatus status, JSONObject json) {
        if (callback != null) {
            callback.onResult(new JSApiResult(status, json));
        }
    }

    /** One recording into one file. */
    private static final class Recorder {
        final File file;
        final AudioRecordFormat format;
        private final int sampleRate;
        private final int channelCount;
        private final int bitRate;
        /**
         * Written on the calling thread and on the PCM thread and read by both, hence volatile.
         */
        volatile AudioRecordState state = AudioRecordState.IDLE;
        /**
         * startTime stays 0 when start fails, giving a length of 0; stopTime is set once, so
         * repeated stops return the same length.
         */
        private long startTime;
        private long stopTime;
        private MediaRecorder mediaRecorder;
        private AudioRecord audioRecord;
        private Thread pcmThread;

        Recorder(File file, AudioRecordFormat format, int sampleRate, AudioRecordChannel channels, int bitRate) {
            this.file = file;
            this.format = format;
            this.sampleRate = sampleRate;
            // A null channel choice records mono.
            this.channelCount = channels == null ? 1 : channels.getCount();
            this.bitRate = bitRate;
        }

        boolean start() {
            try {
                // AAC goes through MediaRecorder, which encodes and writes the file itself; WAV
                // and PCM read raw samples in startPcm.
                if (format == AudioRecordFormat.AAC) {
                    // MediaRecorder needs this order: source, output format, encoder and its
                    // parameters, output file, then prepare and start; another order throws
                    // IllegalStateException.
                    MediaRecorder recorder = new MediaRecorder();
                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    recorder.setAudioSamplingRate(sampleRate);
                    recorder.setAudioChannels(channelCount);
                    recorder.setAudioEncodingBitRate(bitRate);
                    recorder.setOutputFile(file.getAbsolutePath());
                    recorder.prepare();
                    recorder.start();
                    mediaRecorder = recorder;
                } else {
                    startPcm();
                }
                // Taken only after the device started, so a failed start keeps startTime at 0.
                startTime = SystemClock.elapsedRealtime();
                // The PCM thread is already running here while the state is still IDLE, which is
                // why its loop accepts IDLE as well as RECORDING.
                state = AudioRecordState.RECORDING;
                return true;
            } catch (IOException | RuntimeException e) {
                // Whatever was opened so far is freed and the caller gets false.
                state = AudioRecordState.ERROR;
                release();
                return false;
            }
        }

        private void startPcm() throws IOException {
            // Only a count of 2 records stereo; any other count records mono.
            int channelMask = channelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
            // getMinBufferSize returns a negative error code for unsupported rates or layouts; 0
            // is treated the same way.
            int minBuffer = AudioRecord.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
            if (minBuffer <= 0) {
                throw new IOException("unsupported record parameters");
            }
            // Buffer and each read are twice the minimum, e.g. a minimum of 1764 bytes gives reads
            // of up to 3528 bytes.
            final int bufferSize = minBuffer * 2;
            final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelMask,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // An AudioRecord that could not open the microphone is not STATE_INITIALIZED; it is
            // released before failing.
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                throw new IOException("audio input not available");
            }
            final boolean wav = format == AudioRecordFormat.WAV;
            final FileOutputStream out = new FileOutputStream(file);
            if (wav) {
                // 44 zero bytes reserve the WAV header, which writeWavHeader fills once the data
                // length is known; PCM files hold raw samples only.
                out.write(new byte[44]);
            }
            audioRecord = record;
            record.startRecording();
            pcmThread = new Thread(() -> {
                byte[] buffer = new byte[bufferSize];
                long total = 0;
                try {
                    // Ends when stop moves the state to STOPPED or a write failure to ERROR, or
                    // when read returns a negative error code; a read of 0 bytes just reads again.
                    while (state == AudioRecordState.RECORDING || state == AudioRecordState.IDLE) {
                        int read = record.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            out.write(buffer, 0, read);
                            total += read;
                        } else if (read < 0) {
                            break;
                        }
                    }
                } catch (IOException e) {
                    state = AudioRecordState.ERROR;
                } finally {
                    try {
                        out.close();
                        // The header is written only after the stream is closed and only if
                        // nothing failed, so a failed WAV keeps its zeroed header.
                        if (wav && state != AudioRecordState.ERROR) {
                            writeWavHeader(file, total, sampleRate, channelCount);
                        }
                    } catch (IOException e) {
                        state = AudioRecordState.ERROR;
                    }
                }
            }, "web-audio-record");
            pcmThread.start();
        }

        /** Stops and returns the recorded length in ms. */
        long stop() {
            // The first stop fixes stopTime, e.g. start at 5000, an automatic stop at 65000 and a
            // later stop at 70000 both give 60000.
            if (stopTime == 0) {
                stopTime = SystemClock.elapsedRealtime();
            }
            long length = startTime > 0 ? stopTime - startTime : 0;
            // Leaving RECORDING ends the PCM thread's loop; an ERROR state is kept as it is.
            if (state == AudioRecordState.RECORDING) {
                state = AudioRecordState.STOPPED;
            }
            try {
                if (mediaRecorder != null) {
                    // MediaRecorder.stop throws a RuntimeException when nothing usable was
                    // recorded, e.g. a stop right after start, which marks the recording ERROR.
                    mediaRecorder.stop();
                }
                if (audioRecord != null) {
                    audioRecord.stop();
                }
                if (pcmThread != null) {
                    // Waits at most 2 s for the PCM thread to close the file and write the WAV
                    // header.
                    pcmThread.join(2000);
                }
            } catch (RuntimeException e) {
                state = AudioRecordState.ERROR;
            } catch (InterruptedException e) {
                // An interrupt during the wait is restored on the thread rather than swallowed.
                Thread.currentThread().interrupt();
            }
            // release nulls each device after freeing it, so stop and release can run again
            // without freeing twice.
            release();
            return length;
        }

        private void release() {
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
        }

        private static void writeWavHeader(File file, long dataLength, int sampleRate, int channels) throws IOException {
            // 16-bit samples take 2 bytes per channel, e.g. 22050 Hz stereo gives 88200 bytes per
            // second.
            int byteRate = sampleRate * channels * 2;
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                raf.seek(0);
                // RandomAccessFile writes big-endian, so each number is byte-reversed into the
                // little-endian order WAV uses.
                raf.writeBytes("RIFF");
                // The RIFF size counts everything after this field, the remaining 36 header bytes
                // plus the data, e.g. 441000 data bytes give 441036.
                raf.writeInt(Integer.reverseBytes((int) (36 + dataLength)));
                raf.writeBytes("WAVE");
                raf.writeBytes("fmt ");
                // A 16-byte fmt chunk whose format code 1 means plain PCM.
                raf.writeInt(Integer.reverseBytes(16));
                raf.writeShort(Short.reverseBytes((short) 1));
                raf.writeShort(Short.reverseBytes((short) channels));
                raf.writeInt(Integer.reverseBytes(sampleRate));
                raf.writeInt(Integer.reverseBytes(byteRate));
                // Block align is bytes per sample frame, 2 for mono and 4 for stereo, followed by
                // 16 bits per sample.
                raf.writeShort(Short.reverseBytes((short) (channels * 2)));
                raf.writeShort(Short.reverseBytes((short) 16));
                raf.writeBytes("data");
                // The data size is the byte count the PCM thread wrote after the 44-byte header.
                raf.writeInt(Integer.reverseBytes((int) dataLength));
            }
        }
    }
}
