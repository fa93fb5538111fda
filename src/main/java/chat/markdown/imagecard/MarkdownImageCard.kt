/*
 * Renders the image card inside a chat message. bindLayout builds a vertical container with a
 * header TextView above an image gallery view, bindData hands the image models to that gallery and
 * hides the header, and applyTheme recolors both. bindLayout must run with non-empty resourceInfos
 * before bindData, because bindData dereferences imageGallery with !!.
 */
package chat.markdown.imagecard

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import dimens.getDimen
import app.chat.util.hide
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.card.ChatCardBaseHolder
import com.alrivik.chat_native.contentview.markdown.card.model.MDVqaScanFuncResult
import com.alrivik.chat_native.contentview.markdown.card.ui.MDImageCardFactory
import com.alrivik.chat_native.contentview.markdown.card.ui.MDImageCardView
import com.alrivik.ui.resource.ResourceUtil
import io.noties.markwon.recycler.opt.MarkwonAdapter
import util.DimenUtil

/**
 * 图片卡片渲染实现
 */
class MarkdownImageCard(holder: ChatCardBaseHolder<*>) : ScanCardRenderer(holder) {

    /**
     * Stays null until bindLayout sees at least one image; the header and container below follow
     * the same rule.
     */
    private var imageGallery: MDImageCardView? = null
    private var headerText: TextView? = null
    private var container: LinearLayout? = null

    override fun bindLayout(root: FrameLayout, data: MDVqaScanFuncResult) {
        val images = data.resourceInfos
        // When the image list is null or empty, no views are created and all three fields keep
        // their previous values.
        if (!images.isNullOrEmpty()) {
            imageGallery = MDImageCardFactory.create(root.context, true, images)
            headerText = TextView(root.context)
            container = LinearLayout(root.context).apply {
                orientation = LinearLayout.VERTICAL
            }
            val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            // The container fills the root's width, and its height wraps the header and gallery.
            root.addView(container, lp)

            // header text
            headerText?.apply {
                textSize = 16.0f
                gravity = Gravity.START
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    // The header is inset a fixed 20 dp on each side, converted to pixels, whereas
                    // the gallery uses a resource dimension.
                    marginStart = DimenUtil.dp(20.0f.toFloat())
                    marginEnd = DimenUtil.dp(20.0f.toFloat())
                }
                // The 16 dp bottom padding spaces the header text from the gallery beneath it.
                setPadding(0, 0, 0, DimenUtil.dp(16.0f.toFloat()))
                container?.addView(this)
            }

            // gallery
            val galleryLp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Both gallery margins use the shared horizontal message padding, so images line
                // up with the other message content.
                marginStart = getDimen(R.dimen.chat_message_padding_horizontal).toInt()
                marginEnd = getDimen(R.dimen.chat_message_padding_horizontal).toInt()
            }
            container?.addView(imageGallery!!.getView(), galleryLp)
            // onCreate is called only after the gallery view has been added to the container.
            imageGallery?.onCreate()
        }
    }

    override fun bindData(sourceSeq: String, data: MDVqaScanFuncResult) {
        val images = data.resourceInfos
        // This uses the same emptiness check as bindLayout. Items whose model url is null are
        // dropped, so three resources with one missing url bind two images.
        if (!images.isNullOrEmpty()) {
            val mdImages = images.map { item ->
                item.toMDImageModel()
            }
            // hide header
            headerText?.let { hide(it) }

            // bind images
            imageGallery!!.bindImages(mdImages.filter { model -> model.url != null })

            // Long-pressing an image opens the message menu using this message's menu types.
            imageGallery!!.setIVLongClick { anchor: View ->
                onImageLongClick(this, anchor)
            }
        }
    }

    override fun applyTheme(theme: MarkwonAdapter.Holder.Theme) {
        // The base theme is applied first, then the header color and gallery are refreshed for the
        // new theme.
        super.applyTheme(theme)
        headerText?.setTextColor(ResourceUtil.getColorByName("Text_Black"))
        imageGallery?.onThemeChange()
    }

    /**
     * The returned result of showMessageMenu is used as the long-click result.
     */
    private fun onImageLongClick(card: MarkdownImageCard, view: View): Boolean {
        return card.getHolder().messageViewModel.showMessageMenu(view, card.getHolder().messageViewModel.getMenuTypes())
    }
}
