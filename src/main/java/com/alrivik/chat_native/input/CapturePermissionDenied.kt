/*
 * Shows a short toast from a string resource when camera permission is denied.
 */
package com.alrivik.chat_native.input

import android.widget.Toast
import com.bririlin.browser.R
import app.toast.ToastHelper

internal fun showCapturePermissionDenied() {
    ToastHelper.showToastById(R.string.ai_capture_fail_by_permission_deny, Toast.LENGTH_SHORT)
}
