package com.alrivik.feature.aichat.crop

import android.graphics.Bitmap
import android.graphics.Rect

/**
 * What the AI camera crop page is opened with: the original picture, the crop and rotation chosen
 * last time (the crop page starts from them), the session and source of the picture, the size it
 * shows at on the confirmation page and where, and who is told the outcome ([onResult]).
 */
class CropContext {
    var bitmap: Bitmap? = null

    /** The rotation chosen last time, in degrees. */
    var rotation: Int = 0

    /** The crop chosen last time, in the rotated picture's pixels; null for the whole picture. */
    var cropRect: Rect? = null

    var sessionId: String? = null
    var sourcePath: String? = null
    var width: Int = 0
    var height: Int = 0

    /** Where the picture shows on the page that opened the crop page; null when not known. */
    var action: Rect? = null

    /** Told the crop result when the user confirms. */
    var onResult: ((CropResult) -> Unit)? = null
}
