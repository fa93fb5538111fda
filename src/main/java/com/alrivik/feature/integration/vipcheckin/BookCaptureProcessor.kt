package com.alrivik.feature.integration.vipcheckin

/** Posted 10 s after a login starts, so a login that never reports back stops blocking check-ins. */
class BookCaptureProcessor : Runnable {
    override fun run() {
        CheckInDialogManager.setLoggingIn(false)
    }
}
