/*
 * Draws one vote option as a rounded white row: a styled label such as "A. text" on the left, a
 * percent label on the right and, after voting, a track and a progress fill painted in onDraw.
 * bindOption sets the text and moves the progress without animation. changeVoteState picks the
 * colours, percent visibility, text margin and bold style for state 0 or 1, with or without multi.
 * Both feed currentProgress and the colour fields that onDraw reads. highlightStyle is only
 * applied when bindOption rebuilds the text, so changeVoteState must come before bindOption for
 * the bold style to show.
 */
package unnamed

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.seltarel.data.note.VoteOption
import com.seltarel.singleline.EllipsizeTextView
import dimen.DimenUtils
import appui.DisplayUtil
import kotlin.jvm.JvmOverloads

/**
 * layoutType 1 gives a single-line label at size 14 with no padding; any other value gives two
 * lines at size 12 with 10 dp vertical padding.
 */
class VoteItemView @JvmOverloads constructor(context: Context, layoutType: Int) : FrameLayout(context) {
    private val optionTextView: TextView
    private val percentView: TextView
    private var voteState = 0
    private var currentProgress = 0f
    private var progressAnimator: ValueAnimator? = null
    private var highlightStyle = Typeface.NORMAL
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG) // 抗锯齿画笔
    private val bounds = RectF() // 布局区域
    private var trackColor = Color.parseColor("#FFFFFF") // 轨道颜色
    private var progressColor = Color.parseColor("#D2FFA6") // 绿色进度
    private var cornerRadius = DimenUtils.sp(0f) // 圆角半径
    init {
        // FrameLayout skips onDraw by default; this turns it back on so the track and fill get
        // painted.
        setWillNotDraw(false)
        clipChildren = true
        // Clipping to the outline of the rounded background keeps the square-cornered fill inside
        // the rounded corners.
        clipToOutline = true

        paint.style = Paint.Style.FILL // 填充样式

        optionTextView = EllipsizeTextView(context).apply {
            setTextSize(if (layoutType == 1) 14f else 12f)
            setTextColor(Color.BLACK)
            if (layoutType == 1) {
                setPadding(0, 0, 0, 0)
            } else {
                setPadding(0, DisplayUtil.dpToPx(10), 0, DisplayUtil.dpToPx(10))
            }
        }
        addView(optionTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            leftMargin = DisplayUtil.dpToPx(12)
        })
        optionTextView.setMaxLines(if (layoutType == 1) 1 else 2)
        optionTextView.setEllipsize(TextUtils.TruncateAt.END)
        percentView = TextView(context).apply {
            setTextSize(if (layoutType == 1) 14f else 12f)
            setTextColor(Color.parseColor("#625C73"))
            setTypeface(null, Typeface.BOLD)
            visibility = GONE
        }
        addView(percentView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            rightMargin = DisplayUtil.dpToPx(12)
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
        })
        background = context.createRoundedDrawable()
    }


    private fun Context.createRoundedDrawable(cornerRadiusDp: Float = 8f): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, cornerRadiusDp,
                resources.displayMetrics
            )
            setColor(Color.WHITE)
        }
    }


    private fun createStyledText(
        optionLabel: String,
        content: String,
        labelColor: Int = Color.parseColor("#40BE00"),
        contentColor: Int = Color.parseColor("#231A40")
    ): SpannableStringBuilder {
        return SpannableStringBuilder().apply {
            append(SpannableStringBuilder(optionLabel).apply {
                setSpan(ForegroundColorSpan(labelColor), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) // 标识颜色
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) // 加粗
                // The true flag makes the size density-independent pixels rather than raw pixels.
                setSpan(AbsoluteSizeSpan(19, true), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) // 大小 19sp
            })
            append(" ") // 单空格
            append(SpannableStringBuilder(content).apply {
                setSpan(ForegroundColorSpan(contentColor), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) // 内容颜色
                setSpan(StyleSpan(highlightStyle), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) // 动态加粗
                setSpan(AbsoluteSizeSpan(14, true), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) // 大小 14sp
            })
        }
    }


    /**
     * 动画更新进度（带平滑效果）
     * @param targetProgress 目标进度（0-100）
     * @param animate 是否带动画（默认 true）
     */
    private fun setProgress(targetProgress: Float, animate: Boolean = true) {
        val clamped = targetProgress.coerceIn(0f, 100f)
        // Any running animation is stopped first so that two animators never write currentProgress
        // at once.
        progressAnimator?.cancel()
        if (animate) {
            // Animates from the value now shown to the target over 500 ms, slowing toward the end;
            // every frame stores the value and redraws.
            ValueAnimator.ofFloat(currentProgress, clamped).apply {
                duration = 500
                interpolator = DecelerateInterpolator()
                addUpdateListener { animator ->
                    setCurrentProgress(animator.animatedValue as Float)
                }
                start()
            }.also { progressAnimator = it }
        } else {
            setCurrentProgress(clamped)
        }
        // With one argument Kotlin picks the one-parameter overload below rather than this method,
        // so this ends in one more updateUI call and does not recurse.
        setProgress(clamped)
    }


    /**
     * 根据状态调整 optionTextView 的边距
     */
    private fun setTextRightMargin(rightMargin: Int) {
        val params = optionTextView.layoutParams as ViewGroup.MarginLayoutParams
        params.rightMargin = rightMargin
        optionTextView.layoutParams = params
        optionTextView.requestLayout()
        optionTextView.invalidate()
    }

    private fun setCurrentProgress(progress: Float) {
        currentProgress = progress.coerceIn(0f, 100f)
        updateUI()
    }

    private fun setProgress(progress: Float) {
        val clamped = progress.coerceIn(0f, 100f)
        updateUI()
    }

    private fun updateUI() {
        invalidate()
        // toInt truncates, so 37.9 shows as 37%.
        percentView.text = "${currentProgress.toInt()}%"
    }

    fun bindOption(option: VoteOption?) {
        option?.let {
            // Index 0 gives 'A', 1 gives 'B' and so on, as character codes counted from 65.
            val labelChar = (it.index + 65).toChar()
            val optionLabel = "${labelChar}."
            optionTextView.text = createStyledText(optionLabel, it.optionText)
            // Progress arrives as a fraction, so 0.375 becomes 37.5 and shows as 37%; values
            // outside 0 to 1 are clamped to 0 or 100 percent.
            setProgress(it.progress * 100, animate = false)
        }
    }


    fun changeVoteState(state: Int = 0, multi: Boolean) {
        voteState = state
        when (state) {
            // In state 0 onDraw paints no track or fill, so the colours set here only matter after
            // a later change to state 1. With multi the percent label still shows, and the text
            // keeps 43 dp clear of it.
            0 -> {
                percentView.visibility = GONE
                // Colour 0 is fully transparent.
                trackColor = 0
                progressColor = 0
                highlightStyle = Typeface.NORMAL
                setTextRightMargin(DisplayUtil.dpToPx(10))
                if (multi) {
                    percentView.visibility = VISIBLE
                    percentView.setTextColor(Color.parseColor("#625C73"))
                    trackColor = Color.parseColor("#FFFFFF")
                    progressColor = Color.parseColor("#F0FFE6")
                    highlightStyle = Typeface.NORMAL
                    setTextRightMargin(DisplayUtil.dpToPx(43))
                }
            }
            1 -> {
                percentView.visibility = VISIBLE
                percentView.setTextColor(Color.parseColor("#625C73"))
                trackColor = Color.parseColor("#FFFFFF")
                progressColor = Color.parseColor("#F0FFE6")
                highlightStyle = Typeface.NORMAL
                setTextRightMargin(DisplayUtil.dpToPx(10))
                // With multi the fill colour, percent colour and bold content style change, and 43
                // dp is kept clear for the percent label. A state other than 0 or 1 changes
                // nothing but voteState, so onDraw then paints with whatever colours were left
                // from before.
                if (multi) {
                    percentView.setTextColor(Color.parseColor("#40BE00"))
                    trackColor = Color.parseColor("#FFFFFF")
                    progressColor = Color.parseColor("#D2FFA6")
                    highlightStyle = Typeface.BOLD
                    setTextRightMargin(DisplayUtil.dpToPx(43))
                }
            }
        }
        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a running animation so its frame updates no longer touch a detached view.
        progressAnimator?.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        if (voteState == 0) {
            super.onDraw(canvas)
            return
        } else {
            // bounds covers the whole view after onSizeChanged, so the track fills the row and the
            // progress rect is drawn over it.
            paint.color = trackColor
            canvas.drawRoundRect(bounds, cornerRadius.toFloat(), cornerRadius.toFloat(), paint)
            paint.color = progressColor
            // Fill width scales with progress: a 300 px row at 40 gives a fill 120 px wide, drawn
            // from the left edge over the full height.
            val fillWidth = width * currentProgress / 100f
            val progressRect = RectF(0f, 0f, fillWidth, height.toFloat())
            canvas.drawRoundRect(progressRect, cornerRadius.toFloat(), cornerRadius.toFloat(), paint)
        }
        super.onDraw(canvas)
    }
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bounds.set(0f, 0f, w.toFloat(), h.toFloat()) // 同步 bounds
    }
}
