package commentmodel;

import java.util.Map;

/**
 * The reply to a submitted paragraph comment: the service's status and message, and the other
 * fields of the reply as a map.
 */
public class CommentResult {
    private final int status;
    private final String message;
    private final Map<String, Object> extraMap;

    public CommentResult(int status, String message, Map<String, Object> extraMap) {
        this.status = status;
        this.message = message;
        this.extraMap = extraMap;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, Object> getExtraMap() {
        return extraMap;
    }
}
