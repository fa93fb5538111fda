package com.alrivik.feature.aichat.vmodel

import android.graphics.Bitmap
import android.graphics.Rect
import android.widget.ImageView
import com.alrivik.chat.config.ImageSugConfig
import com.alrivik.chat.config.ImageSugData
import com.alrivik.chat.function.FunctionGroup
import com.alrivik.feature.aichat.SaveInfo

/**
 * What the capture confirmation page shows: the captured picture (its saved path, the decoded
 * original and the pre-cropped bitmap, and how each is scaled), the functions and suggested
 * queries offered for it, the typed text and the voice input state.
 */
data class CaptureViewState(
    /** Where the (cropped) picture is saved; null until it is. */
    val cropImagePath: SaveInfo? = null,
    val originImageScale: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER,
    val previewImageScale: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER,
    val sessionId: String? = null,
    /** The decoded original picture; null until decoded. */
    val originImage: Bitmap? = null,
    /** The picture cropped before saving; null when there is none. */
    val preCropBitmap: Bitmap? = null,
    /** The functions offered for the picture. */
    val functionGroup: FunctionGroup? = null,
    /** The suggested queries for the picture. */
    val sugConfig: ImageSugConfig? = null,
    /** The suggestions that the function request returned. */
    val listSug: List<ImageSugData>? = null,
    /** Whether the function request has finished. */
    val finishRequestFunctions: Boolean = false,
    /** The suggestions shown on the action bar. */
    val funcActionRes: ImageSugConfig? = null,
    /** The text the user typed or spoke. */
    val text: String? = null,
    /** Whether the running voice input is being cancelled. */
    val cancelVoice: Boolean = false,
    /** Whether the voice input overlay shows. */
    val showVoiceOverlay: Boolean = false,
    /** The crop of the picture chosen on the crop page (in the original's pixels); null before any. */
    val cropRect: Rect? = null,
    /** The rotation chosen on the crop page, in degrees. */
    val rotation: Int = 0,
    /** The key of the cropped picture shown. */
    val targetImage: String? = null,
    /** The url the picture was uploaded as; null while there is none. */
    val imageUrl: String? = null,
    /** The size the picture shows at on the page. */
    val width: Int = 0,
    val height: Int = 0,
    /** Whether input is locked (no voice input) while the page is busy. */
    val inputLocked: Boolean = false,
    /** An error to show instead of accepting input; null or empty when there is none. */
    val errorText: String? = null,
)
