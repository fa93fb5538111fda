package com.talvovex.home.detail.card.widget

import android.content.Context
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import app.cards.CardItem
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.talvovex.home.detail.ASDetailConfig
import com.alrivik.ui.dialoglayer.BaseDialogLayer
import util.DimenUtil

/**
 * The creation info of a work on its detail page, opened from the info row of the create
 * container: the model it was made with, its input type and the prompt it was made from. Lines
 * the work has no value for are left out. A tap outside or on the button closes it.
 */
class ASDetailCreateInfoDialog(context: Context) : BaseDialogLayer(context) {

    private val infoText = TextView(context)

    init {
        setDim(0.3f)
        setCanceledOnTouchOutside(true)
        addCenteredRow()
        setTitle("创作信息")
        addCenteredRow()
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        infoText.setLineSpacing(DimenUtil.dpToPx(4f).toFloat(), 1f)
        val padding = DimenUtil.dpToPx(30f)
        infoText.setPadding(padding, DimenUtil.dpToPx(16f), padding, DimenUtil.dpToPx(16f))
        addThemedView(infoText, "default_maintext_gray")
        addViewToRow(infoText, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ))
        addSingleButton("知道了")
        setOnClickListener(BaseDialogLayer.ButtonClickListener { _, _ -> false })
        onThemeChanged()
    }

    fun bind(templateData: ASHomeGalbeTixData, detailConfig: ASDetailConfig, data: CardItem?) {
        val lines = ArrayList<String>()
        templateData.modelName?.takeIf { it.isNotBlank() }?.let { lines.add("模型：$it") }
        templateData.typeDescription?.takeIf { it.isNotBlank() }?.let { lines.add("类型：$it") }
        val prompt = templateData.rewrittenPrompt?.takeIf { it.isNotBlank() } ?: templateData.promptTemplate
        prompt?.takeIf { it.isNotBlank() }?.let { lines.add("提示词：$it") }
        infoText.text = lines.joinToString("\n")
    }
}
