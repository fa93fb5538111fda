package ossapi;

import java.util.HashMap;
import java.util.Map;

/**
 * The result of one object storage (OSS) request, such as the upload of one part: the HTTP status,
 * the server's request id, the response headers and the CRC64 checksums of the data as the client
 * and the server computed them.
 */
public class OssResult {

    private int statusCode;
    private String requestId;
    private Map<String, String> responseHeader = new HashMap<>();
    private Long clientCrc;
    private Long serverCrc;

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
        this.responseHeader = responseHeader != null ? responseHeader : new HashMap<>();
    }

    public Long getClientCrc() {
        return clientCrc;
    }

    public void setClientCrc(Long clientCrc) {
        this.clientCrc = clientCrc;
    }

    public Long getServerCrc() {
        return serverCrc;
    }

    public void setServerCrc(Long serverCrc) {
        this.serverCrc = serverCrc;
    }
}
