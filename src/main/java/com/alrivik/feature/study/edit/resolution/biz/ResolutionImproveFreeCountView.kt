/*
 * Banner that shows the remaining free count next to a VIP icon and an arrow, on a gradient
 * background. The layout is built once in init. bindViewModel then wires a click that posts to the
 * view model's finished queue and fills the count text each time the available-times LiveData
 * emits.
 */
package com.alrivik.feature.study.edit.resolution.biz

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import ui.drawable.ShapeDrawables
import util.DimenUtil

class ResolutionImproveFreeCountView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Format pattern that receives the available-times value in bindViewModel.
     */
    private val tipText = ResourceUtil.getString(R.string.resolution_improve_free_count_tip)
    private val countTextView: TextView

    init {
        gravity = Gravity.TOP
        orientation = HORIZONTAL
        background = ShapeDrawables.createGradient(
            GradientDrawable.Orientation.TR_BL,
            floatArrayOf(12f, 12f, 0f, 0f),
            Color.parseColor("#FFE8D1"),
            Color.parseColor("#FFF1E2")
        )
        // The inner row centres its children vertically and carries the padding, while the outer
        // layout keeps the row at the top.
        val row = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            orientation = HORIZONTAL
            setPadding(DimenUtil.dp(12f), DimenUtil.dp(4f), DimenUtil.dp(10f), 0)
        }
        addView(row, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        row.addView(ImageView(context).apply {
            setImageResource(R.drawable.icon_camera_vip)
        }, DimenUtil.dp(24f), DimenUtil.dp(24f))
        countTextView = TextView(context).apply {
            setTextColor(Color.parseColor("#6E2F1D"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTypeface(null, Typeface.BOLD)
        }
        // Zero width with weight 1 gives the text all remaining width, which pushes the arrow to
        // the row's end.
        row.addView(countTextView, LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1f).apply {
            marginStart = DimenUtil.dp(4f)
        })
        row.addView(ImageView(context).apply {
            setImageDrawable(ResourceUtil.getDrawable("icon_right_arrow_vip.png"))
        }, LayoutParams(DimenUtil.dp(16f), DimenUtil.dp(16f)).apply {
            gravity = Gravity.CENTER_VERTICAL
        })
    }

    /**
     * The text stays blank until availableTimesLiveData emits while the owner is active.
     */
    fun bindViewModel(viewModel: ResolutionImproveViewModel, owner: LifecycleOwner) {
        setOnClickListener {
            // A click only posts null to finishedQueue; observers of that queue decide what
            // follows.
            viewModel.finishedQueue.postValue(null)
        }
        viewModel.availableTimesLiveData.observe(owner) {
            val content = String.format(tipText, it)
            val span = SpannableString(content)
            // When the phrase is absent, indexOf returns -1 and the text is shown unstyled. If it
            // starts at index 5, the colour span covers 5 to 9, because the phrase has four
            // characters.
            val indexFree = content.indexOf("扫描会员")
            if (indexFree >= 0) {
                span.setSpan(
                    ForegroundColorSpan(Color.parseColor("#C66500")),
                    indexFree,
                    indexFree + "扫描会员".length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            countTextView.text = span
        }
    }
}
