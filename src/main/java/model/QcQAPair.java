package model;

/**
 * One question and its answer in a Qc session, as the QA repo keeps it: found by the session id
 * and the request id of the question.
 */
public class QcQAPair {
    private final String sessionId;
    private final String reqId;
    private String query;
    private String content;

    public QcQAPair(String sessionId, String reqId, String query, String content) {
        this.sessionId = sessionId;
        this.reqId = reqId;
        this.query = query;
        this.content = content;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getReqId() {
        return reqId;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /** The answer's text. */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
