package aivoice;

import android.content.Context;

import com.alrivik.feature.voice.VoiceAssistantService;
import com.alrivik.feature.voice.VoiceRecognitionConstants;

import java.util.Map;

import voicestate.VoiceStateListener;

/**
 * The press-and-hold voice input of the AI chat. While the finger is down the text is gathered;
 * on release (setSearchActive(false)) it goes to the service as the session's result unless the
 * finger was in the cancel area ("cancel" of the view state). Hiding the page drops the session.
 */
public class AiVoiceState implements VoiceStateListener {
    private final Context context;
    private final VoiceAssistantService service;
    private String sessionId;
    private Map<String, String> extras;
    private boolean searchActive;
    private boolean cancel;
    private String lastText;

    public AiVoiceState(Context context, VoiceAssistantService service) {
        this.context = context;
        this.service = service;
    }

    @Override
    public void startRecording(int method, String caller, Map<String, String> extras) {
        this.sessionId = caller;
        this.extras = extras;
        this.searchActive = true;
        this.cancel = false;
        this.lastText = null;
    }

    @Override
    public void onResultPartial(String sessionId, int status, String text) {
        if (searchActive) {
            lastText = text;
        }
    }

    @Override
    public void onRecognitionResult(boolean finish, String result, String sessionId, String liveRoundId) {
        onResultPartial(sessionId, 0, result);
    }

    @Override
    public void onResultText(String sessionId, String text) {
        onResultPartial(sessionId, 0, text);
    }

    /** The finger left the button: with false the gathered text is handed on (unless cancelled). */
    public void setSearchActive(boolean active) {
        boolean wasActive = searchActive;
        searchActive = active;
        if (wasActive && !active && !cancel) {
            service.handleRecognitionResult(sessionId, "ai_voice", lastText, extras);
        }
    }

    /** The view reports its state; "cancel" tells whether the finger is in the cancel area. */
    public void updateViewState(Map<String, String> state) {
        Object value = ((Map<?, ?>) state).get("cancel");
        if (value != null) {
            cancel = Boolean.parseBoolean(String.valueOf(value));
        }
    }

    public void dismissPanel() {
        searchActive = false;
        cancel = false;
        lastText = null;
    }

    public void onHostDetached() {
        dismissPanel();
    }

    @Override
    public void onNuiEvent(String sessionId, VoiceRecognitionConstants.NuiEvent event, Object data) {
    }

    @Override
    public void onVolumeChanged(float volume) {
    }

    @Override
    public void onDestroy() {
        dismissPanel();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onThemeChange() {
    }

    @Override
    public void stop() {
        setSearchActive(false);
    }
}
