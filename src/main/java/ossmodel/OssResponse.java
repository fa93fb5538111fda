package ossmodel;

import java.util.Map;

/**
 * What an object-storage (OSS) call answered: the HTTP status, the request id the service gave it
 * and the response headers.
 */
public class OssResponse {

    private int statusCode;
    private String requestId;
    private Map<String, String> responseHeader;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public Map<String, String> getResponseHeader() {
        return responseHeader;
    }

    public void setResponseHeader(Map<String, String> responseHeader) {
        this.responseHeader = responseHeader;
    }
}
