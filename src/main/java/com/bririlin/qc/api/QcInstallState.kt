package com.bririlin.qc.api

/** Whether the app runs for the first time after it was installed, or as usual. */
enum class QcInstallState {
    NORMAL,
    NEW_INSTALL,
}
