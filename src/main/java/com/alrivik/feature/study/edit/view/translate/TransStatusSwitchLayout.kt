/*
 * Shows a two-label toggle that switches the page between translated text and original text.
 * Clicking a label restyles both labels. It then posts a new TranslateArgs that keeps the current
 * source and target languages and changes only the show-origin flag, and reports the click through
 * SyneToReporter. bindTranslateArgs restyles the labels from outside without posting or reporting,
 * and setLabelsClickable enables or disables both labels together. The translate label starts out
 * selected.
 */
package com.alrivik.feature.study.edit.view.translate

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.widget.LinearLayout
import com.bririlin.browser.R
import com.alrivik.feature.study.edit.CyleRioViewModel
import com.alrivik.feature.study.edit.result.data.TranslateArgs
import com.alrivik.feature.study.main.camera.base.ColorUtils2
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.TextView
import app.study.translate.SyneToReporter
import util.DimenUtil

class TransStatusSwitchLayout(context: Context, var viewModel: CyleRioViewModel) :
    LinearLayout(context) {

    /**
     * Both labels are initialised before the init block, because Kotlin runs initialisers in
     * declaration order, so they already exist when init adds them.
     */
    private val translateLabel: TextView =
        createLabel(ResourceUtil.getString(R.string.paper_trans_layer_switch_translate_text))
    private val originLabel: TextView =
        createLabel(ResourceUtil.getString(R.string.paper_trans_layer_switch_origin_text))

    init {
        val radius = DimenUtil.dpToPx(13.0f)
        background = ResourceUtil.getRoundRectShapeDrawable(
            radius,
            radius,
            radius,
            radius,
            ColorUtils2.withAlpha(0.04f, Color.BLACK)
        )
        // The 3dp padding plus the labels' 10dp corners make a 13dp outer curve that matches the
        // track radius.
        setPadding(
            DimenUtil.dpToPx(3.0f),
            DimenUtil.dpToPx(3.0f),
            DimenUtil.dpToPx(3.0f),
            DimenUtil.dpToPx(3.0f)
        )
        addView(translateLabel)
        addView(originLabel)
        applySelectedStyle(translateLabel)
        applyUnselectedStyle(originLabel)
        translateLabel.setOnClickListener {
            applySelectedStyle(translateLabel)
            applyUnselectedStyle(originLabel)
            // Reading the current args preserves the language pair. Only the show-origin flag
            // changes, and false means show the translation.
            val currentTranslateArgs = getCurrentTranslateArgs()
            viewModel.getTranslateArgsLive().postValue(
                TranslateArgs(
                    currentTranslateArgs.getSourceLang(),
                    currentTranslateArgs.getTargetLang(),
                    false
                )
            )
            // The boolean is true for a translate click and false for an origin click.
            SyneToReporter.statTranslateSwitchClick(
                viewModel.getEditContext(),
                true,
                viewModel.getCurrentPaperPage()?.getPageInfo()
            )
        }
        originLabel.setOnClickListener {
            applySelectedStyle(originLabel)
            applyUnselectedStyle(translateLabel)
            val currentTranslateArgs = getCurrentTranslateArgs()
            viewModel.getTranslateArgsLive().postValue(
                TranslateArgs(
                    currentTranslateArgs.getSourceLang(),
                    currentTranslateArgs.getTargetLang(),
                    true
                )
            )
            SyneToReporter.statTranslateSwitchClick(
                viewModel.getEditContext(),
                false,
                viewModel.getCurrentPaperPage()?.getPageInfo()
            )
        }
    }

    /**
     * Each label uses 12-size bold text with 6dp horizontal and 2dp vertical padding.
     */
    private fun createLabel(text: String): TextView {
        val label = TextView(context)
        label.text = text
        label.textSize = 12.0f
        label.setPadding(
            DimenUtil.dpToPx(6.0f),
            DimenUtil.dpToPx(2.0f),
            DimenUtil.dpToPx(6.0f),
            DimenUtil.dpToPx(2.0f)
        )
        label.typeface = Typeface.DEFAULT_BOLD
        return label
    }

    /**
     * Marks a label as selected with blue text on a white 10dp pill.
     */
    private fun applySelectedStyle(label: TextView) {
        label.setTextColor(Color.parseColor("#0D53ff"))
        val radius = DimenUtil.dpToPx(10.0f)
        label.background = ResourceUtil.getRoundRectShapeDrawable(
            radius,
            radius,
            radius,
            radius,
            Color.WHITE
        )
    }

    /**
     * The transparent background removes the white pill left from an earlier selected state.
     */
    private fun applyUnselectedStyle(label: TextView) {
        label.setTextColor(Color.parseColor("#999999"))
        label.setBackgroundColor(Color.TRANSPARENT)
    }

    private fun getCurrentTranslateArgs(): TranslateArgs {
        return if (viewModel.getTranslateArgsLive().value == null) {
            // If nothing has been posted yet, the code falls back to an "auto" source, a "zh"
            // target and the translated view.
            TranslateArgs("auto", "zh", false)
        } else {
            viewModel.getTranslateArgsLive().value!!
        }
    }

    /**
     * setOnClickListener makes a view clickable. Because the listeners are set once in init, this
     * flag controls clickability from here on.
     */
    fun setLabelsClickable(clickable: Boolean) {
        translateLabel.isClickable = clickable
        originLabel.isClickable = clickable
    }

    /**
     * This method only restyles the labels. It posts nothing and reports nothing, so it can mirror
     * the live args without feeding a change back into them.
     */
    fun bindTranslateArgs(translateArgs: TranslateArgs) {
        val showOrigin = translateArgs.isShowOrigin()
        val translateView = translateLabel
        val originView = originLabel
        if (showOrigin) {
            applySelectedStyle(originView)
            applyUnselectedStyle(translateView)
        } else {
            applySelectedStyle(translateView)
            applyUnselectedStyle(originView)
        }
    }
}
