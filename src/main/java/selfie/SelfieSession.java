package selfie;

import org.json.JSONObject;

/**
 * One ID-photo session a page starts with camera.startSession. The page names it by its session
 * id in the later calls (split and mix, crop and render, generate).
 */
public class SelfieSession {

    private final String sessionId;

    /** The params the page started the session with. */
    private final JSONObject params;

    public SelfieSession(String sessionId, JSONObject params) {
        this.sessionId = sessionId;
        this.params = params;
    }

    public String getSessionId() {
        return sessionId;
    }
}
