/*
 * Extends the shared book cover with a status tag in the top-right corner, inflated into the view
 * itself. bindBook stores the model and its tag, shows or hides the tag, maps the numeric book
 * type to a cover type, and passes the name, the first covers entry and hasAudio to setBookData.
 * refreshRightTopTag sets the tag text and picks its background from the tag color. It is called
 * from bindBook and also from the row holder's applyTheme on skin changes.
 */
package com.uc.application.novel.history

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.bririlin.browser.R
import com.bririlin.novelsdk.kmp.history.model.AddMorePageData
import com.bririlin.novelsdk.kmp.history.model.LocalBookHistoryModel
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.cover.QuarkBookCoverView
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher
import ui.spans.DigitTextUtils

/**
 * 阅读历史的书籍封面，在右上角附加一个状态标签
 * (布局为 `R.layout.bookshelf_history_right_top_tag_item`)。
 */
class HistoryCoverView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : QuarkBookCoverView(context, attrs, defStyleAttr) {

    /**
     * With a non-null root, View.inflate attaches the layout to this view and returns the root.
     * The two lookups below therefore search inside this cover view.
     */
    private val rightTopTagLayout: View =
        View.inflate(context, R.layout.bookshelf_history_right_top_tag_item, this)
    private val rightTopTagRootView: View  =
        rightTopTagLayout.findViewById(R.id.bookshelf_history_right_top_tag_root)
    private val rightTopTagTextView: TextView =
        rightTopTagLayout.findViewById(R.id.bookshelf_history_right_top_tag_tv)
    private var historyModel: LocalBookHistoryModel? = null
    private var rightTopInfo: LocalBookHistoryModel.RightTopTag? = null

    /**
     * Builds the view with default attributes, then applies the given fixed width.
     */
    constructor(context: Context?, fixedWidth: Int) : this(context) {
        setFixedWidth(fixedWidth)
    }

    init {
        flOperate.setOnClickListener {
            onFlOperateClick(this@HistoryCoverView, it)
        }
    }

    private companion object {
        fun onFlOperateClick(coverView: HistoryCoverView, v: View) {
            if (ClickUtils.isFastClickView(v)) {
                val item = coverView.historyModel
            }
        }
    }

    /**
     * A solid rounded rectangle with a 3dp radius on each corner.
     */
    private fun getGreyDrawable(): ShapeDrawable {
        val color = Color.parseColor("#B3333333")
        val radius = DpUtils.dpToPx(3)
        return SkinHelper.createRoundRectDrawable(
            color, radius, radius, radius, radius
        )
    }

    /**
     * A two-color gradient running top to bottom; 3dp is converted to pixels and passed as a
     * float.
     */
    private fun getOtherDrawable(): GradientDrawable {
        return SkinHelper.createRoundedGradient(
            Color.parseColor("#2068FF"), Color.parseColor("#459EFF"),
            0, 0, DpUtils.dpToPx(3).toFloat(),
            GradientDrawable.Orientation.TOP_BOTTOM
        )
    }

    private fun getRedDrawable(): GradientDrawable {
        return SkinHelper.createRoundedGradient(
            Color.parseColor("#FF523E"), Color.parseColor("#FF7F5A"),
            0, 0, DpUtils.dpToPx(3).toFloat(),
            GradientDrawable.Orientation.TOP_BOTTOM
        )
    }

    fun setActionDispatcher(actionDispatcher: LifecycleDispatcher?) {
    }

    fun bindBook(item: LocalBookHistoryModel, info: AddMorePageData?) {
        this.historyModel = item
        // Must be stored before refreshRightTopTag runs at the end of this block, since that
        // method reads this field. With null info the field becomes null and the refresh returns
        // early, so the old tag text and background stay while the tag root is hidden.
        rightTopInfo = info?.rightTopTag()
        setRadius(6f)

        val bookName = item.bookName
        val author = item.covers
        // The first element of covers, or null when covers is null or empty.
        val authorName = if (!author.isNullOrEmpty()) author[0] else null
        val checkHasRightTopTag = info?.rightTopTag()
        DigitTextUtils.setViewVisible(rightTopTagRootView, checkHasRightTopTag != null)
        refreshRightTopTag()

        // Codes 66 and 50 both map to CLOUD_DRIVE. Any code not listed falls back to NORVEZA.
        val bookType = when (item.bookType) {
            97 -> QuarkBookCoverView.BookType.SHORT_STORY
            98 -> QuarkBookCoverView.BookType.PODCAST
            81 -> QuarkBookCoverView.BookType.HIMALAYA
            3 -> QuarkBookCoverView.BookType.LOCAL
            2 -> QuarkBookCoverView.BookType.WEB_NOVEL
            114 -> QuarkBookCoverView.BookType.AI_HISTORY
            66 -> QuarkBookCoverView.BookType.CLOUD_DRIVE
            50 -> QuarkBookCoverView.BookType.CLOUD_DRIVE
            115 -> QuarkBookCoverView.BookType.COMIC_VIDEO
            else -> QuarkBookCoverView.BookType.NORVEZA
        }

        val width = listenIcon.layoutParams.width
        val height = listenIcon.layoutParams.height
        setBookData(bookName, authorName, item.hasAudio, bookType, false, false)
        // Reads layoutParams directly, so the view needs layout params, as it has once attached to
        // a parent, before bindBook is called.
        setFixedWidth(layoutParams.width)
    }

    fun refreshRightTopTag() {
        // Without a tag nothing changes here. A tag color other than GREY, RED or BLUE sets a null
        // background, which removes any previous one.
        val topTag = rightTopInfo ?: return
        rightTopTagTextView.text = topTag.text()
        val rightTopColor = topTag.color()
        val color = when (rightTopColor) {
            LocalBookHistoryModel.RightTopColor.GREY -> getGreyDrawable()
            LocalBookHistoryModel.RightTopColor.RED -> getRedDrawable()
            LocalBookHistoryModel.RightTopColor.BLUE -> getOtherDrawable()
            else -> null
        }
        rightTopTagRootView.background = color
    }
}
