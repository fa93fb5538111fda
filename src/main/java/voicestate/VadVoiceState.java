package voicestate;

import android.content.Context;

import com.alrivik.feature.voice.VoiceAssistantService;
import com.alrivik.feature.voice.VoiceRecognitionConstants;
import com.uc.sdk.ulog.ULog;

import java.util.HashMap;
import java.util.Map;

import voice.asr.AsrEngine;

/**
 * Recognition that ends by itself when the speaker falls silent (voice activity detection). A
 * session is started on the engine with "vad"=1; its final text goes to the service as the result
 * of the session's tag.
 */
public class VadVoiceState implements VoiceStateListener {
    private static final String TAG = "VadVoiceState";

    private final Context context;
    private final VoiceAssistantService service;
    private final AsrEngine asrEngine;
    private String sessionId;
    private Map<String, String> extras;
    private boolean recording;

    public VadVoiceState(Context context, VoiceAssistantService service, AsrEngine asrEngine) {
        this.context = context;
        this.service = service;
        this.asrEngine = asrEngine;
    }

    @Override
    public void startRecording(int method, String caller, Map<String, String> extras) {
        this.sessionId = caller;
        this.extras = extras;
        if (!asrEngine.hasInit()) {
            ULog.i(TAG, "startRecording: engine not ready");
            return;
        }
        Map<String, String> params = extras != null ? new HashMap<>(extras) : new HashMap<>();
        params.put("vad", "1");
        recording = true;
        asrEngine.start(caller, params);
    }

    @Override
    public void onRecognitionResult(boolean finish, String result, String sessionId, String liveRoundId) {
        if (recording && finish) {
            recording = false;
            service.handleRecognitionResult(this.sessionId, "vad", result, extras);
        }
    }

    @Override
    public void onResultText(String sessionId, String text) {
        onRecognitionResult(true, text, sessionId, null);
    }

    @Override
    public void onSessionEnd(boolean manual, String sessionId, String error, String ending) {
        recording = false;
    }

    @Override
    public void onNuiEvent(String sessionId, VoiceRecognitionConstants.NuiEvent event, Object data) {
    }

    @Override
    public void onVolumeChanged(float volume) {
    }

    @Override
    public void onDestroy() {
        if (recording) {
            recording = false;
            asrEngine.cancel();
        }
    }

    @Override
    public void onPause() {
        onDestroy();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onThemeChange() {
    }

    @Override
    public void stop() {
        asrEngine.stop();
    }
}
