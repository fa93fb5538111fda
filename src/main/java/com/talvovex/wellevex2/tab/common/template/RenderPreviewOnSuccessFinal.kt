package com.talvovex.wellevex2.tab.common.template

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope

/**
 * Passes finalBitmap, not the origin bitmap, to the success callback.
 */
private suspend fun CoroutineScope.renderPreviewOnSuccessFinal(onSuccess: (Bitmap) -> Unit, finalBitmap: Bitmap) {
    onSuccess.invoke(finalBitmap)
}
