package gq0;

/**
 * What an OSS upload hands back to its callback once the object is stored: the request id, the
 * CRC64 checksums computed by the client and by the server, the object's ETag and version, the
 * HTTP status, and the body the server's upload callback returned.
 */
public class OssUploadOutput {
    private String requestId;
    private Long clientCrc;
    private Long serverCrc;
    private String eTag;
    private int statusCode;
    private String serverCallbackReturnBody;
    private String versionId;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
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

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getServerCallbackReturnBody() {
        return serverCallbackReturnBody;
    }

    public void setServerCallbackReturnBody(String serverCallbackReturnBody) {
        this.serverCallbackReturnBody = serverCallbackReturnBody;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }
}
