/*
 * Builds the delete overlay as a frame with a title bar pinned to the top and a delete button bar
 * pinned to the bottom, each sized by its own height helper. bind hands one view model to both
 * children, and the layer itself serves as the ChatLayer view.
 */
package com.alrivik.chat_native.edit.delete.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.edit.delete.vmodel.ChatDeleteLayerVModel
import com.alrivik.chat_native.input.model.InputLayoutHelper
import com.alrivik.chat_native.titlebar.view.SimpleTitleBar

class ChatDeleteLayer(
    val chatContext: ChatContext,
    androidContext: Context
) : FrameLayout(androidContext), ChatLayer {

    private val titleBar = DeleteTitleBar(
        chatContext, androidContext, chatContext.themeProvider
    )
    private val bottomView = DeleteBottomView(androidContext, chatContext.themeProvider)


    init {
        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            SimpleTitleBar.getHeight()
        )
        layoutParams.gravity = Gravity.TOP
        addView(titleBar, layoutParams)

        val layoutParams2 = LayoutParams(
            LayoutParams.MATCH_PARENT,
            InputLayoutHelper.getHeight(chatContext)
        )
        layoutParams2.gravity = Gravity.BOTTOM
        addView(bottomView, layoutParams2)
    }

    fun bind(vModel: ChatDeleteLayerVModel) {
        titleBar.bind(vModel)
        bottomView.bind(vModel)
    }

    /**
     * Only the bottom view is released, which cancels its event collection; the title bar keeps
     * whatever bind gave it.
     */
    fun unbind() {
        bottomView.unbind()
    }

    override val view: View
        get() = this
}
