/*
 * Builds a vertical, vertically centred strip with 4dp top and bottom padding that holds one
 * pressable AI entry button, exposed as aiEntryButton.
 */
package com.alrivik.feature.player.ui.series

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout

import com.alrivik.feature.video.player.ViewId
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.imageview.PressEffectImageView

import dimen.DimenUtil

class SeriesMiniSlideBarView(context: Context) : LinearLayout(context) {

    /**
     * Assigned during init by addAiEntryButton, so it is set once the constructor returns.
     */
    lateinit var aiEntryButton: ImageView

    init {
        gravity = Gravity.CENTER_VERTICAL
        orientation = VERTICAL
        val padding = DimenUtil.dpToPx(4f)
        setPadding(0, padding, 0, padding)
        addAiEntryButton()
    }

    /**
     * 添加AI入口按钮
     */
    private fun addAiEntryButton() {
        // Gives the button a fixed id taken from ViewId.
        val id = ViewId.SERIES_MINI_SLIDE_AI_BTN.id
        val padding = DimenUtil.dpToPx(10f)
        // The 42dp square includes 10dp of padding on each side, which leaves 22dp for the image.
        val wh = DimenUtil.dpToPx(42f)
        aiEntryButton = PressEffectImageView(context).apply {
            setImageDrawable(ResourceUtil.getDrawable("cloud_oblenex_manipulator_ai.png"))
            setPadding(padding, padding, padding, padding)
            setId(id)
            setLayoutParams(LayoutParams(wh, wh))
        }
        addView(aiEntryButton)
    }
}
