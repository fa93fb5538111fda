package com.alrivik.feature.audio.common.floatball;

/** Why a float ball went away. */
public enum DestroyReason {
    /** The user closed it with its close button. */
    USER_CLOSE,
    /** Its source destroyed it (AudioFloatBallManager.destroy). */
    SOURCE_DESTROY,
    /** Another source started a ball, which takes its place. */
    REPLACED
}
