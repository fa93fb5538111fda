package com.alrivik.base.weex.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

import java.io.File;
import java.util.Map;

/**
 * Records audio for the weex pages: MSG_AUDIO_START_RECORD starts a recording into the given file
 * (or a new file in the cache folder), MSG_AUDIO_END_RECORD stops it and answers the file's path,
 * MSG_AUDIO_CANCEL_RECORD stops it and deletes the file, MSG_AUDIO_IS_RECORDING answers whether a
 * recording runs. Answers go to a ValueCallback in msg.obj, or back in msg.obj.
 */
public class BelnoNorRecordController extends BaseController {

    private static final String RECORD_DIR = "weex_audio_record";
    private static final String KEY_PATH = "path";

    private MediaRecorder mRecorder;
    private File mRecordFile;

    @Override
    public void onMessage(int what, Message msg) {
        if (msg == null) {
            return;
        }
        if (what == MessageDef.MSG_AUDIO_START_RECORD) {
            answer(msg, startRecord(pathOf(msg.obj)));
        } else if (what == MessageDef.MSG_AUDIO_END_RECORD) {
            File file = stopRecord();
            answer(msg, file == null ? "" : file.getAbsolutePath());
        } else if (what == MessageDef.MSG_AUDIO_CANCEL_RECORD) {
            File file = stopRecord();
            if (file != null) {
                file.delete();
            }
            answer(msg, Boolean.TRUE);
        } else if (what == MessageDef.MSG_AUDIO_IS_RECORDING) {
            answer(msg, mRecorder != null);
        }
    }

    @Override
    public void onDestroy() {
        File file = stopRecord();
        if (file != null) {
            file.delete();
        }
        super.onDestroy();
    }

    /** Starts a recording into path (a new cache file when empty); false when it cannot start. */
    private boolean startRecord(String path) {
        if (mRecorder != null) {
            return false;
        }
        File file = TextUtils.isEmpty(path) ? newRecordFile() : new File(path);
        if (file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(16000);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            file.delete();
            return false;
        }
        mRecorder = recorder;
        mRecordFile = file;
        return true;
    }

    /** Stops the recording; the recorded file, or null when nothing was recorded. */
    private File stopRecord() {
        MediaRecorder recorder = mRecorder;
        File file = mRecordFile;
        mRecorder = null;
        mRecordFile = null;
        if (recorder == null) {
            return null;
        }
        boolean recorded = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no audio was taken yet; the file holds nothing then.
            recorded = false;
        } finally {
            recorder.release();
        }
        if (!recorded && file != null) {
            file.delete();
            return null;
        }
        return file;
    }

    private File newRecordFile() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), RECORD_DIR);
        return new File(dir, "record_" + System.currentTimeMillis() + ".m4a");
    }

    private static String pathOf(Object obj) {
        if (obj instanceof String) {
            return (String) obj;
        } else if (obj instanceof Map) {
            Object path = ((Map<?, ?>) obj).get(KEY_PATH);
            return path == null ? null : String.valueOf(path);
        }
        return null;
    }

    /** A callback in the message gets the value; otherwise the value goes back in the message. */
    @SuppressWarnings("unchecked")
    private static void answer(Message msg, Object value) {
        if (msg.obj instanceof ValueCallback) {
            ((ValueCallback<Object>) msg.obj).onReceiveValue(value);
        } else {
            msg.obj = value;
        }
    }
}
