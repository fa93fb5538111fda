package com.alrivik.feature.video.vps.error;

/**
 * The errors of a request to the video parse service (VPS): each has a code and a message.
 */
public enum VpsError {
    VPS_REQUEST_NETWORK_UN_CONNECT_ERROR(-1, "network not connected"),
    VPS_EPISODES_LIST_SIZE_ZERO(-2, "episodes list is empty");

    private final int code;
    private final String message;

    VpsError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
