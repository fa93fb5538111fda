/*
 * Builds a feedback dialog from optional CMS data: a title, one tappable row per non-empty
 * opinion, an optional description box and submit and cancel buttons. Tapping a row toggles its
 * opinion in a set of picked opinions, restyles the row and reports the click. Each call to show
 * reports an exposure. The yes button reports the picked opinions in pick order together with the
 * trimmed description, then shows a thank-you toast. Every report carries the same map, which is
 * filled once from the constructor's params.
 */
package com.alrivik.feature.quamera.feedback

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.InputFilter
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.prodialog.DialogClickHandler
import com.alrivik.ui.prodialog.IProDialog
import com.alrivik.ui.toast.ToastManager
import opinion.stats.OpinionStatistics
import util.DimenUtil

/**
 * The feedback dialog of an AI result: the opinions of the page's CMS options ([config]) can be
 * picked and unpicked, [showDescription] adds a box for the user's own words, and submitting
 * reports the picked opinions and the words. Every report carries [params].
 */
class FeedbackDialog(
    context: Context,
    private val config: FeedbackCMSManager.FeedbackCMSData?,
    private val showDescription: Boolean,
    params: Map<String, String>?
) : BaseProDialog(context) {

    /**
     * The entries are copied into a map of the dialog's own, so later changes to the caller's map
     * do not reach the reports; null params give an empty map.
     */
    private val baseParams = HashMap<String, String>().apply { params?.let { putAll(it) } }

    /** The picked opinions, in the order they were picked. */
    private val selectedOpinions = LinkedHashSet<String>()
    /**
     * This stays null unless showDescription is true, and submit then reports no description.
     */
    private var descriptionInput: EditText? = null

    init {
        // The default title is used when config is null, or its title is null or empty.
        addTitle(config?.title?.takeIf { it.isNotEmpty() } ?: DEFAULT_TITLE)
        // Only empty strings are dropped, so a title of spaces still gets a row; when nothing is
        // left, no list is added.
        val opinions = config?.opinions.orEmpty().filter { it.isNotEmpty() }
        if (opinions.isNotEmpty()) {
            val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            for (opinion in opinions) {
                // Each row is 40dp tall with an 8dp gap above it.
                list.addView(createOpinionView(context, opinion), LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(40f)
                ).apply { topMargin = DimenUtil.dpToPx(8f) })
            }
            addNewRow()
            addView(list)
        }
        if (showDescription) {
            val input = EditText(context).apply {
                hint = DESCRIPTION_HINT
                // The length filter caps typed or pasted text at 200 characters.
                filters = arrayOf(InputFilter.LengthFilter(MAX_DESCRIPTION_LENGTH))
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                gravity = Gravity.TOP or Gravity.START
                minLines = 3
            }
            descriptionInput = input
            addNewRow()
            addView(input, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = DimenUtil.dpToPx(12f) })
        }
        addNoYesButton(SUBMIT_TEXT, CANCEL_TEXT)
        // Only the yes button submits; every other button id falls through to the same false
        // return.
        setOnClickListener(DialogClickHandler { _, id, _ ->
            if (id == IProDialog.ID_BUTTON_YES) {
                submit()
            }
            false
        })
    }

    override fun show() {
        super.show()
        // The exposure is reported after super.show, on every call to show.
        OpinionStatistics.trackPopExpose(baseParams)
    }

    private fun createOpinionView(context: Context, opinion: String): TextView =
        TextView(context).apply {
            text = opinion
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            updateOpinionStyle(this, false)
            setOnClickListener {
                // The set decides the new state. Example: tapping A, then B, then A leaves the set
                // as [B], and the third tap reports A with selected false.
                val selected = if (selectedOpinions.contains(opinion)) {
                    selectedOpinions.remove(opinion)
                    false
                } else {
                    selectedOpinions.add(opinion)
                    true
                }
                updateOpinionStyle(this, selected)
                OpinionStatistics.trackOpinionClick(opinion, selected, baseParams)
            }
        }

    private fun updateOpinionStyle(view: TextView, selected: Boolean) {
        view.setTextColor(if (selected) COLOR_SELECTED_TEXT else COLOR_TEXT)
        // A new rounded background with 8dp corners is built on every toggle, with its colour
        // chosen by the selected state.
        view.background = GradientDrawable().apply {
            cornerRadius = DimenUtil.dpToPx(8f).toFloat()
            setColor(if (selected) COLOR_SELECTED_BG else COLOR_BG)
        }
    }

    private fun submit() {
        // Whitespace is trimmed, so a box holding only spaces is reported as null, just like a box
        // that is missing.
        val description = descriptionInput?.text?.toString()?.trim()
        // toList keeps the pick order of the LinkedHashSet. Example: picking B and then A reports
        // [B, A].
        OpinionStatistics.trackSubmitOpinion(
            selectedOpinions.toList(),
            description?.takeIf { it.isNotEmpty() },
            baseParams
        )
        ToastManager.getInstance().showToast(THANKS_TEXT, Toast.LENGTH_SHORT)
    }

    companion object {
        private const val DEFAULT_TITLE = "反馈问题"
        private const val DESCRIPTION_HINT = "请描述你遇到的问题（选填）"
        private const val SUBMIT_TEXT = "提交"
        private const val CANCEL_TEXT = "取消"
        private const val THANKS_TEXT = "感谢你的反馈"
        private const val MAX_DESCRIPTION_LENGTH = 200
        private const val COLOR_TEXT = 0xFF222222.toInt()
        private const val COLOR_BG = 0xFFF4F5FA.toInt()
        private const val COLOR_SELECTED_TEXT = 0xFF0D53FF.toInt()
        private const val COLOR_SELECTED_BG = 0xFFE6EEFF.toInt()
    }
}
