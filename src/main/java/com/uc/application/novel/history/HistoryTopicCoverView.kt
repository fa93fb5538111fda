/*
 * Shows up to four cover images of one history record in a two-by-two grid, plus a top-right tag.
 * The tag shows text from the add-more data on a rounded translucent background. init inflates the
 * layout into this view, and bindData fills it in. On the first bind it also attaches a
 * SkinAttachListener that rebuilds the tag background when called back.
 */
package com.uc.application.novel.history

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.bririlin.novelsdk.kmp.history.model.AddMorePageData
import com.bririlin.novelsdk.kmp.history.model.LocalBookHistoryModel
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget
import com.uc.application.novel.podcast.utils.SkinAttachListener

class HistoryTopicCoverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val rootView: ViewGroup
    private val leftTopImage: ImageWidget
    private val leftBottomImage: ImageWidget
    private val rightTopImage: ImageWidget
    private val rightBottomImage: ImageWidget

    private val rightTopTagItemView: View
    private val rightTopTagRootView: View
    private val rightTopTagTextView: TextView
    private var skinAttachListener: SkinAttachListener? = null

    init {
        // Inflating with attachToRoot true returns this view itself, so rootView refers to this
        // layout.
        rootView = LayoutInflater.from(context)
            .inflate(R.layout.bookshelf_history_topic_cover_view, this, true) as ViewGroup
        leftTopImage = rootView.findViewById(R.id.bookshelf_history_topic_left_top_img)
        leftBottomImage = rootView.findViewById(R.id.bookshelf_history_topic_left_bottom_img)
        rightTopImage = rootView.findViewById(R.id.bookshelf_history_topic_right_top_img)
        rightBottomImage = rootView.findViewById(R.id.bookshelf_history_topic_right_bottom_img)

        // View.inflate with a parent attaches the tag layout to this view and returns this view,
        // so the two lookups below search the whole view.
        rightTopTagItemView = View.inflate(context, R.layout.bookshelf_history_right_top_tag_item, this)
        rightTopTagRootView = rightTopTagItemView.findViewById(R.id.bookshelf_history_right_top_tag_root)
        rightTopTagTextView = rightTopTagItemView.findViewById(R.id.bookshelf_history_right_top_tag_tv)
    }

    /**
     * setImageUrl gets null when cover is null or has no entry at index, e.g. a two-cover list
     * leaves the images for indices 2 and 3 without a url.
     */
    private fun loadImage(imageView: ImageWidget, cover: List<String>?, index: Int) {
        val url = cover?.getOrNull(index)
        imageView.setImageUrl(url)
    }

    fun bindData(item: LocalBookHistoryModel, addMore: AddMorePageData?) {
        val covers = item.covers

        // Covers are placed row by row: index 0 top-left, 1 top-right, 2 bottom-left, 3
        // bottom-right.
        loadImage(leftTopImage, covers, 0)
        leftTopImage.setRadius(1)

        loadImage(leftBottomImage, covers, 2)
        leftBottomImage.setRadius(1)

        loadImage(rightTopImage, covers, 1)
        rightTopImage.setRadius(1)

        loadImage(rightBottomImage, covers, 3)
        rightBottomImage.setRadius(1)

        val topRightTagImageRadius = DpUtils.dpToPx(5f)
        rightTopTagRootView.background = SkinHelper.createRoundRectDrawable(
            Color.parseColor("#80444444"),
            topRightTagImageRadius, topRightTagImageRadius,
            topRightTagImageRadius, topRightTagImageRadius
        )
        // 注册监听，回调时重新设置右上角标签背景
        if (skinAttachListener == null) {
            // The null check keeps one listener per view across rebinds; the lambda refers only to
            // rightTopTagRootView and not to the bound item, so it stays valid for later binds.
            val listener = SkinAttachListener(rootView) {
            val radius = DpUtils.dpToPx(5f)
            rightTopTagRootView.background = SkinHelper.createRoundRectDrawable(
            Color.parseColor("#80444444"),
            radius, radius,
            radius, radius
            )
            }
            skinAttachListener = listener
            rootView.addOnAttachStateChangeListener(listener)
        }

        // The text becomes null when addMore or its tag is missing, which replaces any text from
        // an earlier bind.
        rightTopTagTextView.text = addMore?.rightTopTag()?.text()
        val topRightTagImageRadius2 = DpUtils.dpToPx(5f)
        rightTopTagRootView.background = SkinHelper.createRoundRectDrawable(
            Color.parseColor("#80444444"),
            topRightTagImageRadius2, topRightTagImageRadius2,
            topRightTagImageRadius2, topRightTagImageRadius2
        )
    }
}
