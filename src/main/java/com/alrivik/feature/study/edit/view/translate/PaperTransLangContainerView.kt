/*
 * Builds the language-picking panel for paper translation, with a background rounded only at the
 * top, a switch layout centred at the top, a close icon at the top right and a language grid below
 * them. The switch and the grid are both handed the same LangModel. The presenter is built from
 * that model's current source and target language values. Tapping the close icon calls
 * hideContainer.
 */
package com.alrivik.feature.study.edit.view.translate

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.bririlin.browser.R
import com.alrivik.feature.study.main.translation.lang.BookInfoTask
import com.alrivik.feature.study.main.translation.lang.LangContainerView
import com.alrivik.feature.study.main.translation.lang.LangModel
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

class PaperTransLangContainerView(
    context: Context,
    viewModel: LangModel
) : LangContainerView(context, viewModel) {

    var viewModel: LangModel = viewModel

    /**
     * The presenter gets the source and target language values the model holds when this view is
     * constructed.
     */
    var presenter: BookInfoTask = BookInfoTask(
        viewModel,
        viewModel.getSourceLanguage().value,
        this.viewModel.getTargetLanguage().value
    )

    /**
     * Adds the three children in this order: switch, close icon, then grid. The sizes and margins
     * below fix where each one sits.
     */
    override fun initGrid(context: Context?, viewModel: LangModel?) {
        // rounded only on the top corners
        background = ResourceUtil.getRoundRectShapeDrawable(
            DimenUtil.dpToPx(16.0f),
            DimenUtil.dpToPx(16.0f),
            0,
            0,
            Color.parseColor("#F2F4F9")
        )
        // add switch layer
        val switchLayout = PaperTransSwitchLayout(context!!, this.viewModel)
        val switchParam = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // The switch sits centred 16dp from the top edge.
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
            topMargin = DimenUtil.dpToPx(16.0f)
        }
        addView(switchLayout, switchParam)
        // add close layer
        val closeIcon = ImageView(context)
        closeIcon.setImageDrawable(
            ResourceUtil.getDrawable(R.drawable.paper_edit_trans_panel_close)
        )
        // The close icon is a 24dp square placed 20dp from the right and 17dp from the top, so its
        // bottom edge is at 41dp.
        val closeIconParams = FrameLayout.LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f)).apply {
            gravity = Gravity.RIGHT or Gravity.TOP
            rightMargin = DimenUtil.dpToPx(20f)
            topMargin = DimenUtil.dpToPx(17f)
        }
        closeIcon.setOnClickListener {
            hideContainer()
        }
        addView(closeIcon, closeIconParams)

        // add language grid
        val param = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            // The 58dp top margin keeps the grid below both top-row views. The close icon ends at
            // 17 + 24 = 41dp, which leaves a 17dp gap.
            topMargin = DimenUtil.dpToPx(58.0f)
        }
        addView(PaperTransLangGridView(context, this.viewModel), param)
    }
}
