package com.alrivik.chat_native.contentview.markdown.card.ui

import android.content.Context
import com.alrivik.chat_native.contentview.markdown.card.model.MDImageModel
import com.alrivik.chat_native.contentview.markdown.card.model.MDPictureSearch
import com.alrivik.chat_native.contentview.markdown.card.model.MDVqaScanFuncResult

/**
 * Makes the image view of a card for its images: one image gets the single view, two the double
 * view, three the triple view and four or more the quad view. The images may be given as card
 * images, scan results or picture search results; any other entry is left out. [showTitle] tells
 * whether the views that can show a caption under an image do.
 */
object MDImageCardFactory {

    @JvmStatic
    fun create(context: Context, showTitle: Boolean, images: List<*>): MDImageCardView {
        val models = images.mapNotNull { toImageModel(it) }
        val view: MDImageCardView = when (models.size) {
            0, 1 -> MDSingleImageView(context).also { it.isShowTitleTV = showTitle }
            2 -> MDDoubleImageView(context).also { it.setShowTitleTV(showTitle) }
            3 -> MDMultiTripleImageView(context)
            else -> MDMultiQuadImageView(context)
        }
        view.bindImages(models)
        return view
    }

    private fun toImageModel(item: Any?): MDImageModel? = when (item) {
        is MDImageModel -> item
        is MDVqaScanFuncResult.ResourceInfo -> item.toMDImageModel()
        is MDPictureSearch.Picture -> item.toMDImageModel()
        else -> null
    }
}
