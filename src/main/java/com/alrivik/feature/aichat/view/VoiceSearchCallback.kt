package com.alrivik.feature.aichat.view

import android.graphics.Rect

/**
 * Told by the capture confirmation page's voice button: where the button is when a press starts
 * the voice input, when the finger moves in or out of the cancel area, and how the input ended
 * (cancelled, finished, failed, dismissed) or what it recognised.
 */
interface VoiceSearchCallback {
    /** The voice input starts; [viewRect] is the voice button's bounds on screen. */
    fun onBoundsChanged(viewRect: Rect)

    /** The finger moved into ([cancel] true) or out of the cancel area. */
    fun onCancelStateChanged(cancel: Boolean)

    fun onCancel()

    fun onFinish()

    fun onError(code: Int)

    fun onDismiss()

    fun onShow()

    /** The recognised text; null or empty when nothing was recognised. */
    fun onResult(text: String?)
}
