package voicestate;

import android.content.Context;

import com.alrivik.feature.voice.VoiceAssistantService;
import com.alrivik.feature.voice.VoiceRecognitionConstants;
import com.ucweb.common.util.msg.MessageDef;
import com.uc.sdk.ulog.ULog;

import messaging.MessageBus;

/**
 * Listening for the wake word (keyword spotting). A wake-up whose word the service accepts calls
 * the voice assistant, as MSG_CALL_VOICE_ASSISTANT does.
 */
public class KwsVoiceState implements VoiceStateListener {
    private static final String TAG = "KwsVoiceState";

    private final Context context;
    private final VoiceAssistantService service;
    private boolean paused;

    public KwsVoiceState(Context context, VoiceAssistantService service) {
        this.context = context;
        this.service = service;
    }

    @Override
    public void onWakeUp(String keyword, String text) {
        ULog.i(TAG, "onWakeUp keyword=" + keyword);
        if (!paused && service.checkActivationWord(keyword)) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_CALL_VOICE_ASSISTANT);
        }
    }

    @Override
    public void onNuiEvent(String sessionId, VoiceRecognitionConstants.NuiEvent event, Object data) {
    }

    @Override
    public void onVolumeChanged(float volume) {
    }

    @Override
    public void onDestroy() {
        paused = true;
    }

    @Override
    public void onPause() {
        paused = true;
    }

    @Override
    public void onResume() {
        paused = false;
    }

    @Override
    public void onThemeChange() {
    }

    @Override
    public void stop() {
        paused = true;
    }
}
