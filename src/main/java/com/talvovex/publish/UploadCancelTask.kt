/*
 * Hides the window's progress dialog and shows no message.
 */
package com.talvovex.publish

private class UploadCancelTask(
    private val window: AIStudioPublishWindow
) {
    fun run() {
        window.hideProgressDialog()
    }
}
