package com.alrivik.feature.clouddrive.projection;

/** The versions of the cloud video projection api, and the outcomes of a projection request. */
public final class CloudDriveProjectionHelper {

    /** The version of the projection api a video's play info comes from. */
    public enum ApiVersion {
        V1,
        V2
    }

    /** How a projection request ended: with videos, with a failed status, or with an answer that could not be read. */
    public enum ResultCode {
        OK,
        RESPONSE_STATUS_ERROR,
        RESPONSE_PARSE_ERROR
    }

    private CloudDriveProjectionHelper() {
    }
}
