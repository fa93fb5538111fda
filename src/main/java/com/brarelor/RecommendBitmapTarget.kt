/*
 * A Glide target that hands the decoded bitmap to the tagging algorithm. Its bytes go to
 * FetchTag.processImage with the shared context, and the resulting labels reach the controller's
 * recommendation preload.
 */
package com.brarelor

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.FetchTag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RecommendBitmapTarget(
    private val tag: FetchTag,
    private val context: Algorithm.Context,
    private val controller: BrareLorMainViewControllerV2
) : CustomTarget<Bitmap>() {

    /**
     * Nothing to release here because the target keeps no field for the bitmap.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // The IO coroutine keeps the byte conversion and tagging off Glide's main-thread callback.
        CoroutineScope(Dispatchers.IO).launch {
            val listBytes = CanvasImageUtils.readBytes(resource)
            val bytes = Algorithm.InputImage.Bytes(listBytes)
            val result = tag.processImage(bytes, context)
            // labelInfos may be null, and preloadRecommendResourceData turns that into an empty
            // list.
            controller.preloadRecommendResourceData(result.labelInfos)
        }
    }

}
