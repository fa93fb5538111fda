/*
 * Shows a picked cover bitmap in the publish window. It sizes the cover container to a 100dp
 * square, stores the bitmap on the window, resets cover state and displays it. It also applies or
 * clears a blur. A null bitmap returns at once and changes nothing.
 */
package com.talvovex.publish

import android.graphics.Bitmap
import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

private class CoverBitmapTask(
    private val window: AIStudioPublishWindow,
    private val bitmap: Bitmap?
) {
    fun run() {
        val currentBitmap = bitmap ?: return
        val densityDpi = ResourceUtil.densityDpi
        var width = DimenUtil.dpToPx(100.0f)
        var height = DimenUtil.dpToPx(100.0f)
        if (currentBitmap.width > currentBitmap.height) {
            val temp = width
            width = height
            height = temp
        }
        // When coverLayout is null, every sizing and visibility step below does nothing.
        val layoutParams = window.coverLayout?.layoutParams
        layoutParams?.width = width
        layoutParams?.height = height
        window.coverLayout?.layoutParams = layoutParams
        window.coverLayout?.visibility = View.VISIBLE
        window.coverLayout?.requestLayout()
        window.coverBitmap = currentBitmap
        window.resetCoverState()
        window.coverImage?.setImageBitmap(currentBitmap)
        // Blur applies only on API 31+ and only while the required-role check holds and
        // coverUploaded is false. Any other case on API 31+ clears a leftover blur. Older APIs
        // skip render effects entirely.
        if (window.isRequiredCoverRole() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !window.coverUploaded) {
            val effect = RenderEffect.createBlurEffect(20f, 20f, Shader.TileMode.CLAMP)
            window.coverImage?.setRenderEffect(effect)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            window.coverImage?.setRenderEffect(null)
        }
    }
}
