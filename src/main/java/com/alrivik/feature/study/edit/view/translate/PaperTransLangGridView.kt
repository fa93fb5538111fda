/*
 * Customises the base language grid for the paper-translation panel by overriding the LangGridView
 * hooks. It supplies a ToolPanelNavigator adapter built from the model, a three-column grid with
 * 5dp spacing, fixed margins, and a transparent background. The title gets dark text in medium
 * weight where the platform allows it, and bold otherwise.
 */
package com.alrivik.feature.study.edit.view.translate

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.widget.FrameLayout
import android.widget.GridView
import com.alrivik.feature.study.main.translation.lang.LangGridView
import com.alrivik.feature.study.main.translation.lang.LangModel
import com.alrivik.feature.study.main.translation.lang.ToolPanelNavigator
import util.DimenUtil

class PaperTransLangGridView(context: Context, viewModel: LangModel) :
    LangGridView(context, viewModel) {

    var viewModel: LangModel = viewModel

    override fun createAdapter(viewModel: LangModel?): ToolPanelNavigator {
        // The !! throws if the base class passes a null model.
        return ToolPanelNavigator(viewModel!!)
    }

    override fun configGridLayoutParams(params: FrameLayout.LayoutParams?) {
        // The !! throws on null params. Only the margins are changed, not the width or height
        // already set.
        params!!.topMargin = DimenUtil.dpToPx(27f)
        params.leftMargin = DimenUtil.dpToPx(7f)
        params.rightMargin = DimenUtil.dpToPx(7f)
        params.bottomMargin = DimenUtil.dpToPx(17f)
    }

    override fun configGridView(view: GridView?) {
        // With three columns, seven languages fill three rows, and the last row holds one item.
        view!!.setNumColumns(3)
        view.setHorizontalSpacing(DimenUtil.dpToPx(5f))
        view.setVerticalSpacing(DimenUtil.dpToPx(5f))
    }

    override fun configTitleStyle() {
        setBackgroundColor(Color.TRANSPARENT)
        titleView.setTextColor(Color.parseColor("#222222"))
        // medium weight is only available from API 28
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            titleView.setTypeface(Typeface.create(Typeface.DEFAULT, 500, false))
        } else {
            // Before API 28 the nearest built-in weight is bold, which is heavier than the 500
            // weight used above.
            titleView.setTypeface(Typeface.DEFAULT_BOLD)
        }
    }

    override fun setTitleParam(titleParam: FrameLayout.LayoutParams?) {
        // The safe call leaves a null param untouched instead of throwing.
        titleParam?.topMargin = 0
    }
}
