/*
 * A card with an icon, a title, a description and two action rows, switched between loading, error
 * and finished states. showLoading hides the actions and makes the title blink, with a blink
 * duration that grows with title length. showError and showProgress stop the blinking and bring
 * the actions back. setProgress drives a line bar scaled to 10000 steps. hasError is shared with
 * applyTheme so that re-theming keeps the status text red after an error. Each click listener is
 * stored and also wrapped in a small AddMorePageData subclass.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.chat.util.hide
import viewutil.makeInvisible
import app.chat.util.setFontWeight
import app.chat.util.show

import listeners.AddMorePageData

import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.chatlist.chat_message_view.LoadingTextView
import com.alrivik.ui.resource.ResourceUtil

import io.noties.markwon.recycler.opt.MarkwonAdapter

import util.dp

class ChatFileCardView : FrameLayout {
    private var leftClickListener: (() -> Unit)? = null
    private var rightClickListener: (() -> Unit)? = null
    private var contentClickListener: (() -> Unit)? = null
    private val iconImageView: ImageView
    private val titleTextView: LoadingTextView
    private val descriptionTextView: TextView
    private val leftActionLayout: ConstraintLayout
    private val rightActionLayout: ConstraintLayout
    private val leftActionIcon: ImageView
    private val leftActionText: TextView
    private val rightActionIcon: ImageView
    private val rightActionText: TextView
    private val cardLayout: ConstraintLayout
    private val splitView: View
    private val loadingLayout: LinearLayout
    private val fileProgressBar: ProgressBar
    private val progressText: TextView
    private val lineProgressBar: ProgressBar

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        // Padding is 20dp on the left and right only, with no vertical padding.
        val padding = 20f.dp()
        setPadding(
            padding,
            0,
            padding, 0
        )

        // With attachToRoot set to true the layout is added under this card, so every child below
        // is looked up from it.
        val view =
            LayoutInflater.from(context).inflate(R.layout.chat_ai_writer_complete_simple_card, this, true)

        iconImageView = view.findViewById(R.id.icon_image_view)
        titleTextView = view.findViewById(R.id.title_text_view)
        descriptionTextView = view.findViewById(R.id.description_text_view)
        leftActionLayout = view.findViewById(R.id.edit_cl)
        rightActionLayout = view.findViewById(R.id.review_cl)
        leftActionIcon = view.findViewById(R.id.iv_edit)
        leftActionText = view.findViewById(R.id.tv_edit)
        rightActionIcon = view.findViewById(R.id.iv_review)
        rightActionText = view.findViewById(R.id.tv_review)
        cardLayout = view.findViewById(R.id.ai_writer_file_card_cl)
        splitView = view.findViewById(R.id.split_view)
        loadingLayout = view.findViewById(R.id.loading_ll)
        fileProgressBar = view.findViewById(R.id.file_progress)
        progressText = view.findViewById(R.id.tv_progress)
        lineProgressBar = view.findViewById(R.id.vLineProgress)
        // A large max gives fine steps for setProgress; for example, a ratio of 0.25 becomes
        // progress 2500.
        lineProgressBar.max = 10000
        titleTextView.setFontWeight(600)
        titleTextView.setColors("Default_Black100","Default_White_20")
        leftActionText.setFontWeight(500)
        rightActionText.setFontWeight(500)
    }

    /**
     * Set only by showError and cleared by showLoading and showProgress; applyTheme reads it to
     * choose the red or grey status color.
     */
    private var hasError = false
    fun showLoading(message: String?) {
        hasError = false
        progressText.setTextColor(ResourceUtil.getColorByName("Default_Grey50"))
        loadingLayout.show()
        fileProgressBar.show()
        lineProgressBar.show()
        // Loading mode is switched on before the blink duration is set below.
        titleTextView.startLoading()

        // Blink duration grows with the title length, clamped to a fixed range
        titleTextView.setBlinkingDuration(
            ((((titleTextView.text?.length ?: 6) / 10.0) * 3666L).toLong()).coerceAtLeast(
                2454L
            ).coerceAtMost(12377L)
        )
        progressText.text = message
        // Actions, description and divider stay hidden until showError or showProgress(null) shows
        // them again.
        leftActionLayout.makeInvisible()
        rightActionLayout.makeInvisible()
        descriptionTextView.makeInvisible()
        splitView.makeInvisible()
    }

    /**
     * Re-applies every named color, so it must run again after a day or night switch; the status
     * text color follows hasError rather than being reset to grey.
     */
    fun applyTheme(theme: MarkwonAdapter.Holder.Theme) {
        titleTextView.updateColors()
        descriptionTextView.setTextColor(ResourceUtil.getColorByName("Default_Grey50"))
        leftActionText.setTextColor(ResourceUtil.getColorByName("Default_Black100"))
        rightActionText.setTextColor(ResourceUtil.getColorByName("Default_Black100"))
        leftActionIcon.setColorFilter(ResourceUtil.getColorByName("Icon_Black"))
        rightActionIcon.setColorFilter(ResourceUtil.getColorByName("Icon_Black"))
        fileProgressBar.indeterminateTintList =
            ColorStateList.valueOf(ResourceUtil.getColorByName("Default_Grey50"))
        if (hasError) {
            progressText.setTextColor(ResourceUtil.getColorByName("Warning_Red"))
        } else {
            progressText.setTextColor(ResourceUtil.getColorByName("Default_Grey50"))
        }
        splitView.setBackgroundColor(ResourceUtil.getColorByName("Default_Black10"))
        if (theme.isNightMode()) {
            cardLayout.setBackgroundResource(R.drawable.bg_chat_file_card_night)
        } else {
            cardLayout.setBackgroundResource(R.drawable.bg_chat_file_response_simple_card)
        }
        // Layer 0 is tinted as the track and layer 1 as the filled part; if the drawable is not a
        // LayerDrawable, the tinting is skipped.
        val drawable = lineProgressBar.progressDrawable
        val layerDrawable = drawable as? LayerDrawable
        layerDrawable?.getDrawable(0)?.setTint(ResourceUtil.getColorByName("Default_Black10"))
        layerDrawable?.getDrawable(1)?.setTint(ResourceUtil.getColorByName("Default_Black30"))
    }

    /**
     * The loading row stays visible but both bars are hidden, so only the red message is left. A
     * null message leaves the previous text in place, and the divider is not touched.
     */
    fun showError(message: String?) {
        hasError = true
        loadingLayout.show()
        fileProgressBar.hide()
        lineProgressBar.hide()
        val color = ResourceUtil.getColorByName("Warning_Red")
        progressText.setTextColor(color)
        if (message != null) {
            progressText.show()
            progressText.text = message
        }
        leftActionLayout.show()
        rightActionLayout.show()
        descriptionTextView.makeInvisible()
        titleTextView.stopLoading()
        titleTextView.cancelAnimation()
    }

    /**
     * A null message means finished: the whole loading row is hidden and actions, description and
     * divider are shown. A non-null message hides only the spinner and replaces the status text.
     * In both cases the line bar is hidden and the title stops blinking.
     */
    fun showProgress(progressMessage: String?) {
        hasError = false
        if (progressMessage == null) {
            loadingLayout.hide()
            progressText.text = null
            leftActionLayout.show()
            rightActionLayout.show()
            descriptionTextView.show()
            splitView.show()
        } else {
            fileProgressBar.hide()
            progressText.text = progressMessage
        }
        lineProgressBar.hide()
        titleTextView.stopLoading()
        titleTextView.cancelAnimation()
    }

    fun setProgress(ratio: Float) {
        // Negative ratios are ignored and the bar keeps its last value.
        if (ratio < 0) return
        // The ratio is scaled by max, so 0.5 becomes 5000; a value above 1 is not clamped here.
        lineProgressBar.progress = (ratio * lineProgressBar.max).toInt()
    }

    fun getLeftBtnText(): String {
        return leftActionText.text.toString()
    }

    fun getRightBtnText(): String {
        return rightActionText.text.toString()
    }

    /**
     * Each assignment installs a new wrapper on the card body, even for null, in which case a
     * click does nothing.
     */
    var onContentActionClickListener: (() -> Unit)?
        get() = contentClickListener
        set(value) {
            contentClickListener = value
            cardLayout.setOnClickListener(ContentClickListener(value))
        }

    /**
     * Same pattern as the content listener, bound to the left action row.
     */
    var onLeftActionClickListener: (() -> Unit)?
        get() = leftClickListener
        set(value) {
            leftClickListener = value
            leftActionLayout.setOnClickListener(LeftClickListener(value))
        }

    /**
     * Same pattern, bound to the right action row.
     */
    var onRightActionClickListener: (() -> Unit)?
        get() = rightClickListener
        set(value) {
            rightClickListener = value
            rightActionLayout.setOnClickListener(RightClickListener(value))
        }

    fun setDescription(description: String) {
        descriptionTextView.text = description
    }

    fun setIcon(iconResId: Int) {
        iconImageView.setImageResource(iconResId)
    }

    fun setIcon(drawable: Drawable) {
        iconImageView.setImageDrawable(drawable)
    }

    fun setLeftActionIcon(iconResId: Int) {
        leftActionIcon.setImageResource(iconResId)
    }

    fun setLeftActionText(text: String) {
        leftActionText.text = text
    }

    /**
     * A disabled row is dimmed to 24% opacity and stops taking clicks; enabling it restores full
     * opacity.
     */
    fun setLeftEnable(enable: Boolean) {
        if (enable) {
            leftActionLayout.alpha = 1f
            leftActionLayout.isEnabled = true
        } else {
            leftActionLayout.alpha = 0.24f
            leftActionLayout.isEnabled = false
        }
    }

    fun setRightActionIcon(iconResId: Int) {
        rightActionIcon.setImageResource(iconResId)
    }

    fun setRightActionText(text: String) {
        rightActionText.text = text
    }

    /**
     * Mirrors setLeftEnable for the right action row.
     */
    fun setRightEnable(enable: Boolean) {
        if (enable) {
            rightActionLayout.alpha = 1f
            rightActionLayout.isEnabled = true
        } else {
            rightActionLayout.alpha = 0.24f
            rightActionLayout.isEnabled = false
        }
    }

    fun setTitle(title: String) {
        titleTextView.text = title
        // The blink duration is recomputed only while loading. For example, 20 characters give
        // 20/10.0*3666 = 7332 ms. 5 characters give 1833 ms, which is raised to 2454. 40
        // characters give 14664 ms, which is cut to 12377.
        if (titleTextView.isLoading()) {
            titleTextView.setBlinkingDuration(
                ((((titleTextView.text?.length ?: 6) / 10.0) * 3666L).toLong()).coerceAtLeast(
                    2454L
                ).coerceAtMost(12377L)
            )
        }
    }

    /**
     * Bound to the inner card layout, not to this frame, so a long press on the padding area does
     * not trigger it.
     */
    fun setViewLongClickListener(listener: OnLongClickListener) {
        cardLayout.setOnLongClickListener(listener)
    }

    /**
     * Forwards each click to the stored callback, and does nothing when the callback is null.
     */
    private class ContentClickListener(
        private val callback: (() -> Unit)?
    ) : AddMorePageData() {
        override fun onClicked(view: View) {
            callback?.invoke()
        }
    }

    /**
     * Same forwarding for the left action row.
     */
    private class LeftClickListener(
        private val callback: (() -> Unit)?
    ) : AddMorePageData() {
        override fun onClicked(view: View) {
            callback?.invoke()
        }
    }

    /**
     * Same forwarding for the right action row.
     */
    private class RightClickListener(
        private val callback: (() -> Unit)?
    ) : AddMorePageData() {
        override fun onClicked(view: View) {
            callback?.invoke()
        }
    }
}
