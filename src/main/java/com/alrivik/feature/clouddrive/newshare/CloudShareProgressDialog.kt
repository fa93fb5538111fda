/*
 * Shows progress while items are sent, as a percent when there is one item and as a
 * "current/total" count when there are more. Three flags, finished, cancelled and backgrounded,
 * decide what a dismissal means. Any dismissal without finished or cancelled set, such as a back
 * press, an outside tap or the "后台等待" button, calls onBackground, and the backgrounded flag keeps
 * that to once. Callers that end the work should use dismissAsFinished or dismissAsCancelled so
 * the dialog does not report a move to the background. Progress arrives through updateProgress, or
 * through updatePercent in single-item mode.
 */
package com.alrivik.feature.clouddrive.newshare

import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme.SColor
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme.ThemeType
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils

/**
 * 进度 Dialog，可取消、可点外关闭。两种模式：
 * - 单项（items.size == 1）：显示百分比
 * - 多项：显示 "当前/总数" 计数
 */
internal class CloudShareProgressDialog(
    context: Context,
    themeType: ThemeType,
    title: String,
    items: List<CloudShareSendAsFileUiItem>,
    private val onBackground: () -> Unit,
    private val onCancel: () -> Unit,
) : CloudShareDialogBase(context, themeType) {

    private val items = items.withDefaultItem()
    private val singleItem: Boolean
    private val progressText: TextView
    private val progressBar: ProgressBar
    private var finished = false
    private var cancelled = false
    private var backgrounded = false

    init {
        // Clamping to 1 keeps the total from being zero, so an empty list is treated as
        // single-item mode.
        val total = this.items.size.coerceAtLeast(1)
        singleItem = total == 1
        // With three items, the text starts at "0/3".
        val counterText = if (singleItem) "0%" else "0/$total"
        progressText = TextView(context).apply {
            text = counterText
            gravity = Gravity.END
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(11f))
            setTextColor(SColor.TextGrey2.toColor(themeType))
            maxLines = 1
        }
        progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
            // The bar always runs from 0 to 100. Count mode converts current/total into this
            // range.
            max = 100
            progress = 0
            isIndeterminate = false
            val backgroundDrawable = GradientDrawable().apply {
                setColor(ResourceUtil.getColorWithAlpha(SColor.ButtonTextYes.toColor(themeType), 0.05f))
                cornerRadius = ResourceUtil.convertDipToPixels(2f)
            }
            val fillDrawable = GradientDrawable().apply {
                setColor(ResourceUtil.getColorWithAlpha(SColor.ButtonTextYes.toColor(themeType), 0.5f))
                cornerRadius = ResourceUtil.convertDipToPixels(2f)
            }
            // The ids tell ProgressBar which layer is the track and which to clip. The
            // ClipDrawable shows the fill from the start edge in proportion to the progress.
            progressDrawable = LayerDrawable(
                arrayOf<Drawable>(
                    backgroundDrawable,
                    ClipDrawable(fillDrawable, Gravity.START, ClipDrawable.HORIZONTAL)
                )
            ).apply {
                setId(0, android.R.id.background)
                setId(1, android.R.id.progress)
            }
        }
        // Back and outside taps cancel the dialog, and that dismisses it without setting the
        // cancelled flag, so they count as going to the background.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // 既未完成也未取消的关闭视为转入后台
        setOnDismissListener { _ ->
            if (!finished && !cancelled && !backgrounded) {
                // The flag is set before the callback, so a later dismissal cannot invoke it
                // again.
                backgrounded = true
                onBackground.invoke()
            }
        }
        addBoldTitleRow(title, 24f)
        addNewRow(Gravity.START).addView(
            createShareRow(getContext(), theme, this.items, progressBar, progressText),
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = getDialogMarginLeft()
                rightMargin = getDialogMarginLeft()
            }
        )
        val buttonRow = LinearLayout(getContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(
                createNoButton("取消").apply {
                    setOnClickListener {
                        // cancelled is set before dismiss so the dismiss listener skips
                        // onBackground.
                        cancelled = true
                        onCancel.invoke()
                        dismiss()
                    }
                },
                LinearLayout.LayoutParams(0, DimenUtils.dpToPx(50f), 1f)
            )
            val yesButton = createYesButton("后台等待").apply {
                setOnClickListener {
                    // The button sets backgrounded itself, so the dismiss listener that runs next
                    // does nothing.
                    if (!backgrounded) {
                        backgrounded = true
                        onBackground.invoke()
                    }
                    dismiss()
                }
            }
            addView(
                yesButton,
                LinearLayout.LayoutParams(0, DimenUtils.dpToPx(50f), 1f).apply {
                    leftMargin = DimenUtils.dpToPx(19f)
                }
            )
        }
        addNewRow(Gravity.START).addView(
            buttonRow,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(50f)).apply {
                topMargin = DimenUtils.dpToPx(20f)
                bottomMargin = DimenUtils.dpToPx(30f)
                leftMargin = getDialogMarginLeft()
                rightMargin = getDialogMarginLeft()
            }
        )
    }

    /**
     * This only suppresses the background callback; onCancel is not invoked here.
     */
    fun dismissAsCancelled() {
        cancelled = true
        dismiss()
    }

    fun dismissAsFinished() {
        finished = true
        dismiss()
    }

    fun updateProgress(current: Int, total: Int) {
        // Single-item mode ignores counts below the total and jumps to 100% once current reaches
        // total. Intermediate values must come through updatePercent.
        if (singleItem) {
            if (current >= total) {
                updatePercent(100)
            }
            return
        }
        val safeTotal = total.coerceAtLeast(1)
        val clampedCurrent = current.coerceIn(0, safeTotal)
        // For current 2 and total 3, progress is 2*100/3 = 66 and the text is "2/3". For current 5
        // and total 3, both are clamped, giving 100 and "3/3". A total of 0 is treated as 1.
        progressBar.progress = clampedCurrent * 100 / safeTotal
        progressText.text = "$clampedCurrent/$safeTotal"
    }

    fun updatePercent(percent: Int) {
        // For example, 120 shows as "100%" and -5 shows as "0%".
        val safePercent = percent.coerceIn(0, 100)
        progressBar.progress = safePercent
        progressText.text = "$safePercent%"
    }
}
