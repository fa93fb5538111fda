/*
 * Builds a white rounded popup in code: a title, a horizontal JPG/PNG radio group, a watermark
 * checkbox that starts checked, and cancel and save buttons. The checked radio button is mapped
 * back to a format string kept in selectedFormat. Save first records the format and watermark
 * choice in the companion's static fields, then hands them to the save listener if one is set;
 * cancel only calls the close listener.
 */
package com.brarelor

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

/**
 * The popup for saving an edited image: pick the format (JPG or PNG), choose whether to keep the
 * watermark, then save or close.
 */
class SaveFormatPopupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val formatGroup = RadioGroup(context)
    private val watermarkBox = CheckBox(context)
    /**
     * Kept in insertion order, JPG then PNG; used both to read a checked id back as a format and
     * to check a button by format.
     */
    private val formatButtons = LinkedHashMap<String, RadioButton>()
    private var selectedFormat: String = FORMAT_JPG
    private var onSaveClick: ((String, Boolean) -> Unit)? = null
    private var onCloseClick: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        // dp scales by screen density, e.g. dp(20) is 40 px at density 2.
        val pad = dp(20)
        setPadding(pad, pad, pad, pad)
        background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = dp(16).toFloat()
        }
        addView(TextView(context).apply {
            text = "保存格式"
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            setTextColor(Color.BLACK)
        })
        formatGroup.orientation = RadioGroup.HORIZONTAL
        for (format in listOf(FORMAT_JPG, FORMAT_PNG)) {
            val button = RadioButton(context).apply {
                // Each button needs its own id, since the group reports and checks buttons by id.
                id = generateViewId()
                text = format
            }
            formatButtons[format] = button
            formatGroup.addView(button)
        }
        // An id that matches no format button, e.g. -1 when the check is cleared, leaves
        // selectedFormat unchanged.
        formatGroup.setOnCheckedChangeListener { _, checkedId ->
            formatButtons.entries.firstOrNull { it.value.id == checkedId }?.let { selectedFormat = it.key }
        }
        addView(formatGroup)
        watermarkBox.text = "保留水印"
        watermarkBox.isChecked = true
        addView(watermarkBox)
        val buttons = LinearLayout(context).apply {
            orientation = HORIZONTAL
            gravity = Gravity.END
        }
        buttons.addView(TextView(context).apply {
            text = "取消"
            setPadding(pad, dp(10), pad, dp(10))
            setOnClickListener { onCloseClick?.invoke() }
        })
        buttons.addView(TextView(context).apply {
            text = "保存"
            setTextColor(Color.BLACK)
            setPadding(pad, dp(10), pad, dp(10))
            setOnClickListener {
                val format = selectedFormat
                val watermark = watermarkBox.isChecked
                // The static choice is stored before the listener runs, so it is kept even when no
                // save listener is set.
                onFormatSelected(format, watermark)
                onSaveClick?.invoke(format, watermark)
            }
        })
        addView(buttons)
        // Checks the JPG button so the group matches selectedFormat from the start.
        setSelectedFormat(selectedFormat)
    }

    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    /** Checks the format; an unknown one falls back to JPG. */
    fun setSelectedFormat(format: String?) {
        // Case is ignored, e.g. "png" selects PNG; null or an unknown format such as "gif" selects
        // JPG.
        val key = format?.uppercase()?.takeIf { formatButtons.containsKey(it) } ?: FORMAT_JPG
        selectedFormat = key
        formatButtons[key]?.let { formatGroup.check(it.id) }
    }

    fun setOnSaveClickListener(listener: (String, Boolean) -> Unit) {
        onSaveClick = listener
    }

    fun setOnCloseClickListener(listener: () -> Unit) {
        onCloseClick = listener
    }

    /**
     * The two fields below are process-wide statics shared by every popup and written only through
     * onFormatSelected; a new popup still starts on JPG and does not read them.
     */
    companion object {
        const val FORMAT_JPG = "JPG"
        const val FORMAT_PNG = "PNG"

        /** The format and watermark choice last saved with. */
        @JvmStatic
        var lastFormat: String = FORMAT_JPG
            private set

        @JvmStatic
        var lastIncludeWatermark: Boolean = true
            private set

        /** Keeps the choice the user saved with. */
        @JvmStatic
        fun onFormatSelected(format: String, includeWatermark: Boolean): Any {
            lastFormat = format
            lastIncludeWatermark = includeWatermark
            return Unit
        }
    }
}
