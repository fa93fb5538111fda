/*
 * Lays out a title pinned to the top above an image card for a picture search. bindSearch picks
 * the same-image or similar-image list, and for a non-empty list swaps in a new card from
 * MDImageCardFactory constrained under the title. The click, long-click and report setters forward
 * to whichever card currently exists.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.MarkdownConfig
import com.alrivik.chat_native.contentview.markdown.card.model.MDPictureSearch
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil
import viewext.dimen
import app.chat.util.hide
import viewutil.showIf

class MDSearchSimilarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val titleView = TextView(context)
    private var contentView: MDImageCardView? = null
    private var lastImageCount = -1

    init {
        titleView.textSize = 16f
        titleView.gravity = Gravity.START
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            setMarginStart(DimenUtil.dpToPx(20f))
            setMarginEnd(DimenUtil.dpToPx(20f))
        }
        titleView.setPadding(0, 0, 0, DimenUtil.dpToPx(16f))
        titleView.id = View.generateViewId()
        addView(titleView, lp)
        // The set is cloned after addView so the title's generated id is included when its top is
        // tied to the parent.
        ConstraintSet().also {
            it.clone(this)
            it.connect(titleView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            it.applyTo(this)
        }
    }

    fun bindSearch(search: MDPictureSearch, sameImage: Boolean) {
        // The title color is refreshed on every bind, because it is applied only here and in
        // onThemeChange.
        onThemeChange()
        titleView.text = search.title
        titleView.showIf {
            !search.title.isNullOrBlank()
        }
        val list = if (sameImage) search.sameImageList else search.similarImageList
        // With no images, the old card is hidden rather than removed, and the title text becomes a
        // notice that no related images or files were found.
        if (list.isNullOrEmpty()) {
            contentView?.apply {
                view?.hide()
            }
            (titleView as? TextView)?.run {
                this.text = "抱歉，当前未获取到相关图片 / 文件"
            }
            return
        }
        if (lastImageCount == list.size) {
            return
        }
        // The previous card's root is detached before the new card is added, so this path never
        // leaves two cards as children.
        contentView?.apply {
            removeView(this@apply.view)
        }
        val imageCardView = MDImageCardFactory.create(context, true, list)
        contentView = imageCardView
        val contentViewRoot = imageCardView.view
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            setMarginStart(R.dimen.chat_message_padding_horizontal.dimen.toInt())
            setMarginEnd(R.dimen.chat_message_padding_horizontal.dimen.toInt())
        }
        (contentViewRoot as? ConstraintLayout)?.maxWidth = R.dimen.chat_message_image_max_width.dimen.toInt()
        contentViewRoot.id = View.generateViewId()
        addView(contentViewRoot, lp)
        // Place the image card below the title and pin it to the bottom of this view.
        ConstraintSet().also {
            it.clone(this)
            it.connect(contentViewRoot.id, ConstraintSet.TOP, titleView.id, ConstraintSet.BOTTOM)
            it.connect(
                contentViewRoot.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                MarkdownConfig.getDefaults().paddingVertical
            )
            it.applyTo(this)
        }
        // onCreate runs after the card is attached and constrained. Entries whose converted url is
        // null are dropped, so 5 images with 2 null urls show 3.
        imageCardView.onCreate()
        imageCardView.bindImages(list.map { it.toMDImageModel() }.filter { it.url != null })
    }

    fun onThemeChange() {
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"))
    }

    /**
     * This and the two setters below do nothing until a non-empty bind has created a card, and
     * they must be called again after each card replacement.
     */
    fun setClickViewMore(click: OnClickListener?) {
        contentView?.setClickViewMore(click)
    }

    fun setIVLongClick(longClick: OnLongClickListener) {
        contentView?.setIVLongClick(longClick)
    }

    fun setReportDelegate(delegate: ReportDelegate) {
        contentView?.setReportDelegate(delegate)
    }

}
