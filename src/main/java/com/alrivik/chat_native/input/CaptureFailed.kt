/*
 * Shows a short toast from a string resource when capture fails.
 */
package com.alrivik.chat_native.input

import android.widget.Toast
import com.bririlin.browser.R
import app.toast.ToastHelper

internal fun showCaptureFailed() {
    ToastHelper.showToastById(
        R.string.ai_capture_fail, Toast.LENGTH_SHORT
    )
}
