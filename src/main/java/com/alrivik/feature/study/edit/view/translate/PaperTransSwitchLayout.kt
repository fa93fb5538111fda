/*
 * Styles the base translation switch for the paper panel. It draws a fully rounded pill of black
 * at 4% alpha, and sets the foreground colour once during construction.
 */
package com.alrivik.feature.study.edit.view.translate

import android.content.Context
import android.graphics.Color
import com.alrivik.feature.study.main.camera.base.ColorUtils2
import com.alrivik.feature.study.main.translation.lang.BaseTranslationSwitchLayout
import com.alrivik.feature.study.main.translation.lang.LangModel
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

class PaperTransSwitchLayout(
    context: Context,
    langChooseViewModel: LangModel
) : BaseTranslationSwitchLayout(context, langChooseViewModel) {

    override fun setLayoutBackground(context: Context?) {
        // The same 13dp radius on all four corners gives a pill shape, matching the track drawn by
        // TransStatusSwitchLayout.
        val radius = DimenUtil.dpToPx(13.0f)
        background = ResourceUtil.getRoundRectShapeDrawable(
            radius,
            radius,
            radius,
            radius,
            ColorUtils2.withAlpha(0.04f, Color.BLACK)
        )
    }

    init {
        // The Long literal is converted to an opaque ARGB int. This is the same #222222 used for
        // the grid title.
        setLayoutForeground(0xFF222222.toInt())
    }
}
