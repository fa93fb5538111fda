/*
 * Unless the request itself failed, ProjManager.canRetry retries only after CONNECT_FAILED,
 * PREPARE_FAILED, ERROR or OTHER, with no position reported yet.
 */
package com.uc.mirror

/** Why a projection (cast) session ended. */
enum class ProjectionExitReason {
    COMPLETE,
    PLAYER_COMPLETE,
    PLAYER_TERMINATE,
    PLAYER_KICKOUT,
    STOP_REQ,
    DETACH_REQ,
    NEW_REQ,
    CONNECT_FAILED,
    PREPARE_FAILED,
    DEVICE_OFFLINE,
    NO_WIFI,
    USER_HARASS_BLACKLIST,
    USER_HARASS_NO_RESPONSE,
    USER_HARASS_REJECT,
    ERROR,
    OTHER
}
