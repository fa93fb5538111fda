package voicestate;

import android.content.Context;

import com.alrivik.feature.voice.VoiceAssistantService;
import com.alrivik.feature.voice.VoiceRecognitionConstants;
import com.uc.sdk.ulog.ULog;

import java.util.Map;

import voice.asr.AsrEngine;

/**
 * Push-to-talk recognition: the session runs from the press until the service stops it (on
 * release); its final text goes to the service as the result of the session's tag.
 */
public class P2tVoiceState implements VoiceStateListener {
    private static final String TAG = "P2tVoiceState";

    private final Context context;
    private final VoiceAssistantService service;
    private final AsrEngine asrEngine;
    private String sessionId;
    private Map<String, String> extras;
    private boolean recording;

    public P2tVoiceState(Context context, VoiceAssistantService service, AsrEngine asrEngine) {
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
        recording = true;
        asrEngine.startP2TMode(caller, extras);
    }

    @Override
    public void onRecognitionResult(boolean finish, String result, String sessionId, String liveRoundId) {
        if (recording && finish) {
            recording = false;
            service.handleRecognitionResult(this.sessionId, "p2t", result, extras);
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
