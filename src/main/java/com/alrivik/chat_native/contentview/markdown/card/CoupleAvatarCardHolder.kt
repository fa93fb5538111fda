/*
 * Holder for the couple avatar card: it converts the view model's avatar resource infos into image
 * models and, on the first bind with results, builds an image card view inside the root view.
 * Later binds return early once the container has children, and the display report is sent once
 * per holder through the base bound flag. Long-pressing the container opens the message menu.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import dimens.getDimen
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.MarkdownConfig
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.model.MDImageModel
import com.alrivik.chat_native.contentview.markdown.card.ui.MDImageCardFactory
import com.alrivik.chat_native.contentview.markdown.card.ui.MDImageCardView
import io.noties.markwon.recycler.opt.MarkwonAdapter
import util.DimenUtil

/**
 * 对话头像的卡片Holder
 */
class CoupleAvatarCardHolder(
    container: FrameLayout,
    blockHandler: QuarkCustomBlockHandler
) : ChatCardBaseHolder<CoupleAvatarViewModel>(container, blockHandler) {

    private var coupleAvatarView: MDImageCardView? = null

    private fun onAvatarLongClick(view: View): Boolean {
        blockHandler.messageViewModel.showMessageMenu(view, blockHandler.messageViewModel.getMenuTypes())
        // Returning true consumes the long press, so no other long-click handling follows.
        return true
    }

    override fun layoutContent(container: FrameLayout) {
        container.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Only the bottom gets padding, taken from the markdown defaults.
        container.setPadding(
            0,
            DimenUtil.dpToPx(0),
            0,
            MarkdownConfig.getDefaults().paddingVertical
        )
        container.setOnLongClickListener { onAvatarLongClick(it) }
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        coupleAvatarView?.onThemeChange()
    }

    override fun bindViewModel(viewModel: CoupleAvatarViewModel) {
        // Infos whose conversion yields null are dropped; a missing result or info list leaves
        // modelList null, and then nothing is built.
        val modelList = viewModel.avatarResult?.resourceInfos?.let {
            val newList = ArrayList<MDImageModel>()
            it.forEach { chatAvatarData ->
                chatAvatarData.toMDImageModel()?.let { item ->
                    newList.add(item)
                }
            }
            newList
        }

        val container = rootView
        if (!modelList.isNullOrEmpty()) {
            // The card view is created only once, so a rebind with new data does not replace the
            // images already shown.
            if (container.childCount != 0) {
                return
            }
            container.removeAllViews()
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val coupleAvatarView = MDImageCardFactory.create(container.context, true, modelList)
            this.coupleAvatarView = coupleAvatarView
            val view = coupleAvatarView.view
            view.id = View.generateViewId()
            params.marginStart = getDimen(R.dimen.chat_message_padding_horizontal).toInt()
            params.marginEnd = getDimen(R.dimen.chat_message_padding_horizontal).toInt()
            container.addView(view, params)

            // onCreate runs before images are bound, and only models with a non-null url are
            // passed on; for example three infos where one converts to null and one lacks a url
            // give two models and one bound image.
            coupleAvatarView.onCreate()
            // 只展示有 url 的图片
            coupleAvatarView.bindImages(modelList.filter { item -> item.url != null })
            if (!isBound()) {
                blockHandler.messageViewModel.chatContext.resultCardReporter.reportCardDisplay(
                    blockHandler.messageViewModel.chatQA.qaUiState.requestId,
                    "search_image",
                    viewModel.getCardKey()
                )
                setBound(true)
            }
        }
    }
}
