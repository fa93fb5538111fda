/*
 * A dimmed (0.3) dialog layer, closed by touching outside it, that shows one
 * ASDetailTemplatePicView in a centered 294dp-tall row. applyTemplate records the card through
 * PanelHelper and then binds it to that view.
 */
package com.talvovex.home.detail

import android.content.Context
import android.widget.LinearLayout
import app.cards.CardItem
import com.talvovex.home.detail.card.widget.ASDetailTemplatePicView
import com.alrivik.ui.dialoglayer.BaseDialogLayer
import panel.PanelHelper
import util.DimenUtil

class ASDetailTemplatePicWindow(context: Context) : BaseDialogLayer(context) {
    private var picView: ASDetailTemplatePicView? = null

    init {
        setDim(0.3f)
        setCanceledOnTouchOutside(true)
        addCenteredRow()
        currentRow.apply {
            isClickable = true
            orientation = LinearLayout.VERTICAL
        }.addView(
            ASDetailTemplatePicView(
                this.context,
                this@ASDetailTemplatePicWindow
            ).also { picView = it },
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(294f)
            )
        )
    }

    fun applyTemplate(cardItem: CardItem?): Boolean {
        if (cardItem == null) return false
        PanelHelper.record(PanelHelper.convert(cardItem))
        // picView is assigned in init, so the !! holds for any constructed window.
        return picView!!.bindChannelData(cardItem)
    }
}
