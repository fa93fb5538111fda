package selfie;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the ID-photo sessions the pages have started, by session id.
 */
public class SelfieSessionManager {

    private static final Map<String, SelfieSession> SESSIONS = new ConcurrentHashMap<>();

    /** Starts a session with the page's params and keeps it under a new id. */
    public static SelfieSession startSession(JSONObject params) {
        SelfieSession session = new SelfieSession(UUID.randomUUID().toString(), params);
        SESSIONS.put(session.getSessionId(), session);
        return session;
    }

    /** The session with the id, or null when none was started under it. */
    public static SelfieSession getSession(String sessionId) {
        return sessionId == null ? null : SESSIONS.get(sessionId);
    }
}
