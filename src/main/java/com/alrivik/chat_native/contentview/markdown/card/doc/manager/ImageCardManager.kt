/*
 * Renders the image of a document card's first sub-card message into a FrameLayout and reports
 * visibility through the listener. Each render first hides the card. If there is no image URL, or
 * the same URL is already shown in this layout, it shows the card again at once. Otherwise it
 * replaces the old LoadImgView with a new one and starts a Glide load. Both the success and the
 * failure callback make the image visible and call onShow, so a card hidden at the start of a
 * render is always shown again.
 */
package com.alrivik.chat_native.contentview.markdown.card.doc.manager

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestOptions
import com.alrivik.chat_native.contentview.markdown.card.LoadingType
import com.alrivik.chat_native.contentview.markdown.card.ui.LoadImgView
import com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card.AiTrackCard
import com.alrivik.chat_native.contentview.utils.CardCornerTransform
import com.alrivik.chat_native.contentview.markdown.card.doc.config.CardConfig
import app.events.VisibilityListener
import util.DimenUtil

/**
 * 图片渲染器
 */
class ImageCardManager : ContentRenderer {
    
    private var imageView: LoadImgView? = null
    private var lastImageUrl: String = ""

    override fun render(
        layout: FrameLayout,
        config: CardConfig,
        listener: VisibilityListener
    ) {
        listener.onHide()
        val content = config.content
        // Only the first message is used, and a missing list or message counts the same as a
        // missing URL.
        val subCardItem = content.subCardMsg?.msgs?.getOrNull(0)
        val imageUrl = subCardItem?.imageUrl ?: run {
            listener.onShow()
            return
        }

        // 判断图片是否已经加载且未发生变化，避免起多个请求
        if (imageUrl == lastImageUrl && imageView?.parent == layout) {
            listener.onShow()
            return
        }
        // The URL is recorded before the load finishes, so a later render with the same URL into
        // the same layout skips loading even if this load fails.
        lastImageUrl = imageUrl
        val constraintParams = layout.layoutParams as? ConstraintLayout.LayoutParams
        if (constraintParams != null) {
            layout.layoutParams = constraintParams.apply {
                // Orientation "0" gives 36dp of margin on each side. Any other value gives 16dp.
                // Layouts without ConstraintLayout params keep their margins.
                val horizontalSpace = DimenUtil.dpToPx(if (subCardItem.orientation == "0") 36f else 16f)
                marginStart = horizontalSpace
                marginEnd = horizontalSpace
            }
        }

        imageView?.let { layout.removeView(it) }
        imageView = LoadImgView(layout.context).apply {
            id = View.generateViewId()
            currentBgType = if (subCardItem.orientation == "0") LoadImgView.PlaceholderTypeSize.V else LoadImgView.PlaceholderTypeSize.H
            setCurrentState(LoadImgView.State.LOAD)
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            layout.addView(this)
            // With skeleton loading the image stays invisible but keeps its layout space, until a
            // load callback makes it visible.
            if (content.loadingType == LoadingType.SKELETON.key) {
                visibility = View.INVISIBLE
            }
            imageView = this
            Glide.with(layout.context).load(imageUrl)
                .apply(
                    RequestOptions.bitmapTransform(
                        CardCornerTransform(
                            DimenUtil.dpToPx(8f),
                            this.currentBgType.h,
                            true,
                            content.shadowType != "1"
                        )
                    )
                )
                .listener(
                    AiTrackCard.ImageLoadListener(
                        { onImageLoadSuccess(this, listener) },
                        { onImageLoadFailed(this, listener, it) }
                    )
                )
                .into(contentImg)
        }
    }

    private fun onImageLoadSuccess(imageView: LoadImgView, listener: VisibilityListener) {
        imageView.setCurrentState(LoadImgView.State.SUCCESS)
        imageView.visibility = View.VISIBLE
        listener.onShow()
    }

    /**
     * The Glide error is not inspected. A failed load still reveals the view in the FAILED state.
     */
    private fun onImageLoadFailed(imageView: LoadImgView, listener: VisibilityListener, e: GlideException?) {
        imageView.setCurrentState(LoadImgView.State.FAILED)
        imageView.visibility = View.VISIBLE
        listener.onShow()
    }

    override fun onThemeChanged() {
        imageView?.onThemeChanged()
    }
}
