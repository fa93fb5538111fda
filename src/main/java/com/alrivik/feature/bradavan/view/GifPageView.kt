/*
 * Shows a page's image file in a full-size PictureView with animation and zoom off, center-crop
 * scaling and downsampling. updateImage reads the file only when the model's load status is
 * SUCCESS and hands the bytes to the picture view. Whether that succeeds or throws, it then emits
 * false on toggleFlow, and the base class collector hides the loading animation. setScaling goes
 * to the model's setLoading, while isScaling reads the picture view's current scale.
 */
package com.alrivik.feature.bradavan.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import app.files.FileUtils2
import com.uc.imagecodec.export.ImageCodec_PictureView
import com.alrivik.feature.bradavan.model.LoadStatus
import com.alrivik.feature.bradavan.model.PageVModel
import com.alrivik.feature.bradavan.view.v1.ui.PictureView
import java.io.File
import kotlinx.coroutines.launch

@SuppressLint("ViewConstructor")
class GifPageView(
    context: Context,
    pageVModel: PageVModel,
) : AbsPageView(context, pageVModel) {
    private lateinit var pictureView: PictureView

    init {
        pictureView = PictureView(
            context, ImageCodec_PictureView.Config().apply {
                supportAnimation = false
                scaleType = ImageView.ScaleType.CENTER_CROP
                enableDownSampling = true
                canZoom = false
            })
        // -1 is MATCH_PARENT for both width and height.
        addView(pictureView, LayoutParams(-1, -1))

    }

    override fun setScaling(flag: Boolean) {
        // The flag is passed to the model's loading state, not to the picture view.
        pageVModel.setLoading(flag)
    }

    override fun updateImage() {
        // Any status other than SUCCESS gives null, and then nothing below runs.
        val data = pageVModel.picInfo.let {
            if (it.loadStatus.value == LoadStatus.SUCCESS) {
                it.filePath
            } else {
                null
            }
        }
        if (data != null) {
            try {
                // The whole file is read into memory before it is decoded.
                pictureView.setImageData(
                    FileUtils2.readAllBytes(File(data)),
                    ImageDataCallback()
                )
                // Loading is hidden after setImageData returns. If reading or decoding
                // throws, the catch below logs the error and hides loading instead.
                pageVModel.scope.launch {
                    // emit suspends, so it is launched in the model's scope instead of being
                    // called here directly.
                    pageVModel.toggleFlow.emit(false)
                }
            } catch (e: Exception) {
                Log.e("GifPageView", "Failed to load image: $data", e)
                pageVModel.scope.launch {
                    pageVModel.toggleFlow.emit(false)
                }
            }
        }
    }

    override val isScaling: Boolean
        get() = pictureView.scale > 1.1f

    /**
     * No work is needed when the page is about to be shown.
     */
    override fun willShow() {
    }
}
