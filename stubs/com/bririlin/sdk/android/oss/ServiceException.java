/*
 * Stand-in for the object storage (OSS) Android SDK's service exception, which the app's SDK copy
 * keeps under this package and no public registry serves under it: an error answer of the storage
 * service, with its HTTP status, error code, request and host ids and the raw answer.
 */
package com.bririlin.sdk.android.oss;

public class ServiceException extends Exception {

    private final int statusCode;
    private final String errorCode;
    private final String requestId;
    private final String hostId;
    private final String rawMessage;

    public ServiceException(int statusCode, String message, String errorCode, String requestId,
                            String hostId, String rawMessage) {
        super(message);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.requestId = requestId;
        this.hostId = hostId;
        this.rawMessage = rawMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getHostId() {
        return hostId;
    }

    public String getRawMessage() {
        return rawMessage;
    }

    @Override
    public String toString() {
        return "[StatusCode]: " + statusCode + ", [Code]: " + errorCode + ", [Message]: " + getMessage()
                + ", [Requestid]: " + requestId + ", [HostId]: " + hostId + ", [RawMessage]: " + rawMessage;
    }
}
