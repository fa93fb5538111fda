package com.bririlin.kmp.base.lifecycle

/** The lifecycle states of a view, as seen by shared code. */
enum class ViewLifecycleState {
    INITIALIZED,
    CREATED,
    STARTED,
    RESUMED,
    PAUSED,
    STOPPED,
    DESTROYED
}
