package com.talvovex.wellevex2.tab.common.template

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.renderPreviewLoad(finalBitmap: Bitmap, card: WelleVex2TemplateImageItemCard, onFailure: () -> Unit): Any {
    // A recycled bitmap can no longer be shown, so report the failure instead
    return if (!finalBitmap.isRecycled()) {
        // The application context ties this Glide load to the app's lifecycle, not the card's
        // screen.
        Glide.with(card.getContext().getApplicationContext()).load(finalBitmap).into(card.previewImage)
    } else {
        onFailure.invoke()
        Unit
    }
}
