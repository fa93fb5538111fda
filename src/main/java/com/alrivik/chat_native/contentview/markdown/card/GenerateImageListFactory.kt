package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alibaba.fastjson.JSON
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.model.MDGenerateImageModel
import com.alrivik.chat_native.contentview.markdown.card.ui.MDGenerateImageView

/**
 * Makes the card of images generated from a text ("text_image_generate_list"): a row of the
 * images, with placeholders while they are still being made.
 */
class GenerateImageListFactory : ChatCardFactory2<GenerateImageListFactory.GenerateImageListModel>() {

    /** The images of the card, read from the load's content (a JSON array of images). */
    class GenerateImageListModel(sourceSeq: String) : CardViewModel2(sourceSeq) {
        var images: List<MDGenerateImageModel> = emptyList()
            private set
        private var lastContent: String? = null

        /** Parses the content again only when it changed; content that is not an array is ignored. */
        override fun parseMessage(messageMultiLoad: MessageMultiLoad): Boolean {
            val content = messageMultiLoad.content
            if (content.isNullOrBlank() || content == lastContent) return false
            val parsed = try {
                JSON.parseArray(content, MDGenerateImageModel::class.java)
            } catch (e: Exception) {
                null
            } ?: return false
            lastContent = content
            images = parsed
            return true
        }
    }

    /** Shows the images of a [GenerateImageListModel] in an [MDGenerateImageView]. */
    class GenerateImageListHolder(
        container: FrameLayout,
        blockHandler: QuarkCustomBlockHandler
    ) : ChatCardBaseHolder<GenerateImageListModel>(container, blockHandler) {
        private var imageView: MDGenerateImageView? = null

        override fun layoutContent(rootView: FrameLayout) {
            val view = MDGenerateImageView(rootView.context, scope = blockHandler.coroutineScope)
            imageView = view
            rootView.addView(
                view,
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            )
        }

        override fun bindViewModel(viewModel: GenerateImageListModel) {
            imageView?.bind(viewModel.images)
        }
    }

    /** Throws NullPointerException when the load has no sourceSeq. */
    override fun createViewModel(load: MessageMultiLoad): GenerateImageListModel =
        GenerateImageListModel(load.sourceSeq!!)

    override fun createHolder(
        container: FrameLayout,
        blockHandler: QuarkCustomBlockHandler
    ): ChatCardBaseHolder<GenerateImageListModel> = GenerateImageListHolder(container, blockHandler)

    override fun getCardDef(): CardTypeInfo = ChatCardDef.GenerateImageList
}
