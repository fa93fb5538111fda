package com.alrivik.ai.oss;

/**
 * A failed upload to the object storage: the service's error code and message, the step it failed
 * at, and the request it was for (reported with the upload stats).
 */
public class AIOssException extends Exception {

    private final int code;
    private String failAt;
    private String reqUrl;
    private String reqBody;

    public AIOssException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The step the upload failed at, for example "file_put". */
    public String getFailAt() {
        return failAt;
    }

    public void setFailAt(String failAt) {
        this.failAt = failAt;
    }

    public String getReqUrl() {
        return reqUrl;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }

    public String getReqBody() {
        return reqBody;
    }

    public void setReqBody(String reqBody) {
        this.reqBody = reqBody;
    }
}
