package com.alrivik.feature.bradavan.view

import android.annotation.SuppressLint
import android.content.Context
import com.uc.imagecodec.export.ImageCodec_PictureView
import com.alrivik.feature.bradavan.model.LoadStatus
import com.alrivik.feature.bradavan.model.PageVModel
import com.alrivik.feature.bradavan.view.v1.ui.PictureView
import java.io.File
import kotlinx.coroutines.launch

/**
 * The page of a still picture: its preview first, then the picture itself once loaded, which the
 * user can zoom. The page in front asks its model to load.
 */
@SuppressLint("ViewConstructor")
class ImagePageView(
    context: Context,
    pageVModel: PageVModel,
) : AbsPageView(context, pageVModel) {

    private val pictureView = PictureView(
        context, ImageCodec_PictureView.Config().apply {
            supportAnimation = false
            enableDownSampling = true
            canZoom = true
        })

    init {
        // Added after the loading view, so it draws above it.
        addView(pictureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Zoom up to 1.1 does not count as scaling. */
    override val isScaling: Boolean
        get() = pictureView.scale > 1.1f

    override fun setActive(active: Boolean) {
        if (active) {
            pageVModel.setLoading(true)
        }
    }

    override fun onImageLoadSuccess() {
        showFile(pageVModel.picInfo.path)
    }

    override fun onPreviewLoadSuccess() {
        // The preview never replaces a picture already shown.
        if (pageVModel.picInfo.loadStatus.value != LoadStatus.SUCCESS) {
            showFile(pageVModel.picInfo.thumbPath)
        }
    }

    /** The pager added the page: shows what its picture already has loaded. */
    fun willShow() {
        val picInfo = pageVModel.picInfo
        if (picInfo.loadStatus.value == LoadStatus.SUCCESS) {
            showFile(picInfo.path)
        } else if (picInfo.thumbLoadStatus.value == LoadStatus.SUCCESS) {
            showFile(picInfo.thumbPath)
        }
    }

    private fun showFile(path: String?) {
        if (path.isNullOrEmpty()) {
            return
        }
        try {
            pictureView.setImageData(File(path).readBytes(), null)
            pageVModel.scope.launch {
                pageVModel.toggleFlow.emit(false)
            }
        } catch (e: Exception) {
            // An unreadable file leaves the page and its loading view as they are.
        }
    }
}
