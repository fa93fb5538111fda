package com.talvovex.wellevex2.tab.common.template

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope

/**
 * Passes originBitmap by reference to the success callback, without copying it.
 */
private suspend fun CoroutineScope.renderPreviewOnSuccess(onSuccess: (Bitmap) -> Unit, originBitmap: Bitmap) {
    onSuccess.invoke(originBitmap)
}
