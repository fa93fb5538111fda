package com.brarelor.canvas

import android.graphics.PointF

/**
 * The request data the canvas builds for an edit: for an expand the canvas shape, the image shape
 * inside it, the image centre (fractions of the canvas) and the angle; for an erase the watermark
 * mask and the user's mask; for matting and redraw the user's mask. Masks are base64.
 */
class AIStudioRequestItem(
    val edit_type: AIStudioEditType = AIStudioEditType.AIStudioTypeNull,
    shape: PointF? = null,
    imageShape: PointF? = null,
    center: PointF? = null,
    val angle: Float = 0f,
    val waterMaskBase64: String? = null,
    val mask: String? = null,
) {
    /** Zero when the item carries no expand data. */
    val shape: PointF = shape ?: PointF()

    val imageShape: PointF = imageShape ?: PointF()

    val center: PointF = center ?: PointF()

    /** The mask the user painted. */
    val userMaskBase64: String?
        get() = mask
}
