/*
 * Renders a file card with an icon, a title, a description and a loading area made of a spinner
 * plus tip text. showCompleted shows the spinner, starts the title's blinking loading state and
 * hides the description. updateProgress stops the blink and then either hides the loading area or
 * swaps the spinner for new tip text. showError shows the tip in red with no spinner. The hasError
 * flag links these states to applyTheme, so a theme change keeps an error tip red instead of
 * turning it grey.
 */
package com.alrivik.chat_native.contentview.markdown.card

import listener.SingleClickListener
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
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
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.chatlist.chat_message_view.LoadingTextView
import com.alrivik.ui.resource.ResourceUtil
import io.noties.markwon.recycler.opt.MarkwonAdapter
import dimen.DimenUtil

class TranslateChatFileCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val iconView: ImageView
    private val titleView: LoadingTextView
    private val descriptionView: TextView
    private val cardContainer: ConstraintLayout
    private val loadingContainer: LinearLayout//转圈圈的容器，包含圈圈和tip
    private val progressBar: ProgressBar//转圈圈
    private val progressTextView: TextView//中间展示的进度提示文本
    /**
     * Kept only so getOnContentActionClickListener can return it. Clicks themselves run through
     * CardClickListener.
     */
    private var contentActionListener: (() -> Unit)? = null
    /**
     * Set by showError and cleared by updateProgress and showCompleted. Only applyTheme reads it,
     * to choose the tip text colour.
     */
    private var hasError = false

    init {
        setPadding(
            DimenUtil.dpToPx(20f), 0, DimenUtil.dpToPx(20f), 0
        )

        // 加载布局
        val view = LayoutInflater.from(context).inflate(R.layout.chat_translate_doc_card, this, true)

        // Inflating with attachToRoot true returns this FrameLayout, so these lookups search the
        // inflated children.
        iconView = view.findViewById(R.id.icon_image_view)
        titleView = view.findViewById(R.id.title_text_view)
        descriptionView = view.findViewById(R.id.description_text_view)
        cardContainer = view.findViewById(R.id.ai_writer_file_card_cl)

        loadingContainer = view.findViewById(R.id.loading_ll)
        progressBar = view.findViewById(R.id.file_progress)
        progressTextView = view.findViewById(R.id.tv_progress)

        titleView.setFontWeight(600)
        titleView.setColors(
            "Default_Black100",
            "Default_White_20"
        )
    }


    // 标题更新（自动计算闪烁时长）
    fun setTitle(title: String) {
        titleView.setText(title)
        // Blink timing is recomputed only while the title is in its loading state.
        if (titleView.isLoading()) {
            val charCount = titleView.getText()?.length ?: 6
            // Duration is 366.6 ms per character, clamped to 2454–12377 ms. For example, 20
            // characters gives 7332 ms, 3 characters gives 1099 and is raised to 2454, and 40
            // characters gives 14664 and is cut to 12377. Null text counts as 6 characters.
            val duration = (charCount / 10.0 * 3666).toLong()
            val minMs = 2454L
            val maxMs = 12377L
            titleView.setBlinkingDuration(duration.coerceAtLeast(minMs).coerceAtMost(maxMs))
        }
    }

    // 描述文本
    fun setDescription(description: String) {
        descriptionView.text = description
    }

    // 图标资源
    fun setIcon(resId: Int) {
        iconView.setImageResource(resId)
    }

    fun setIcon(drawable: Drawable) {
        iconView.setImageDrawable(drawable)
    }

    // 点击事件监听
    fun setOnContentActionClickListener(listener: (() -> Unit)?) {
        contentActionListener = listener
        // Each call installs a fresh CardClickListener. Passing null still sets a listener that
        // does nothing, so the container stays clickable.
        cardContainer.setOnClickListener(CardClickListener(listener))
    }

    class CardClickListener(private val action: (() -> Unit)?) : SingleClickListener() {
        override fun onSingleClick(view: View?) {
            action?.invoke()
        }
    }

    fun getOnContentActionClickListener(): (() -> Unit)? {
        return contentActionListener
    }

    fun setViewLongClickListener(listener: OnLongClickListener){
        cardContainer.setOnLongClickListener(listener)
    }

    fun updateProgress(message: String?) {
        hasError = false
        // A null message means done: the loading area is hidden and the description comes back.
        if (message == null) {
            hide(loadingContainer) // 隐藏进度条布局
            progressTextView.text = null
            show(descriptionView)
        } else {
            // The loading area keeps whatever visibility the previous state gave it. The text
            // colour is not reset either, so text left red by showError stays red until
            // showCompleted or applyTheme.
            hide(progressBar)
            progressTextView.text = message // 更新进度文本
        }
        // Stops the title blink started by showCompleted, whichever branch ran.
        titleView.stopLoading()
        titleView.cancelAnimation()
    }

    // 错误状态
    fun showError(message: String?){
        hasError = true
        show(loadingContainer) // 显示进度条布局
        hide(progressBar) // 隐藏进度指示器
        progressTextView.setTextColor(ResourceUtil.getColorByName("Warning_Red"))
        // With a null message, progressTextView keeps its previous text and visibility.
        if (message != null) {
            show(progressTextView)
            progressTextView.text = message
        }
        makeInvisible(descriptionView)

        titleView.stopLoading()
        titleView.cancelAnimation()
    }

    fun showCompleted(message: String?) {
        hasError = false
        // Restores the grey that showError may have replaced with red.
        progressTextView.setTextColor(ResourceUtil.getColorByName("Default_Grey50"))
        show(loadingContainer) // 显示进度条布局
        show(progressBar) // 显示进度指示器
        titleView.startLoading()
        // Same duration formula as setTitle, run right after startLoading so the blink matches the
        // current title length.
        val charCount = titleView.getText()?.length ?: 6
        val duration = (charCount / 10.0 * 3666).toLong()
        val minMs = 2454L
        val maxMs = 12377L
        titleView.setBlinkingDuration(duration.coerceAtLeast(minMs).coerceAtMost(maxMs))
        // A null message clears the tip while the spinner keeps showing.
        progressTextView.text = message
        makeInvisible(descriptionView)
    }

    /**
     * Re-reads the named colours after a theme change. Only the card background depends on
     * theme.isNightMode.
     */
    fun applyTheme(theme: MarkwonAdapter.Holder.Theme) {
        titleView.updateColors()
        descriptionView.setTextColor(ResourceUtil.getColorByName("Default_Grey50"))

        val colorStateList = ColorStateList.valueOf(ResourceUtil.getColorByName("Default_Grey50"))
        progressBar.indeterminateTintList = colorStateList

        // hasError keeps an error tip red across a theme switch.
        if(hasError){
            progressTextView.setTextColor(ResourceUtil.getColorByName("Warning_Red"))
        }else{
            progressTextView.setTextColor(ResourceUtil.getColorByName("Default_Grey50"))
        }

        if (theme.isNightMode) {
            cardContainer.setBackgroundResource(R.drawable.bg_chat_file_card_night)
        } else {
            cardContainer.setBackgroundResource(R.drawable.bg_chat_file_response_simple_card)
        }
    }

}
