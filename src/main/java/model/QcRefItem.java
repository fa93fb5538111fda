package model;

/**
 * A reference (a source that an answer cites) that the reference repo keeps for a session: the
 * request it belongs to, its title and its url.
 */
public class QcRefItem {
    private final String sessionId;
    private final String reqId;
    private final String title;
    private final String url;

    public QcRefItem(String sessionId, String reqId, String title, String url) {
        this.sessionId = sessionId;
        this.reqId = reqId;
        this.title = title;
        this.url = url;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getReqId() {
        return reqId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
