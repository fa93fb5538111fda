/*
 * Popup panel for a book mentioned in a post, with search, copy and report actions and close areas
 * above or below the panel. The caller picks the arrow side with showUpArrow or showDownArrow and
 * calls bindBooks with the post id and book. bindBooks sets whether search is visible and attaches
 * the click listeners. Each click passes ClickDebouncer, records an event with ZenroTecTracker,
 * then calls a callback read from ZenroTecBus at click time; a null callback makes the click do
 * nothing beyond tracking. While the view is attached, it holds a SkinHelper registration and
 * recolours itself in applySkin.
 */
package com.norveza.platform.community.quark.post.nordelia.widget

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.nordelia.data.ZenroTec
import com.norveza.platform.framework.util.ClickDebouncer
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget
import com.norveza.platform.widgets.TextWidget
import nordelia.ZenroTecTracker
import zenrotec.ZenroTecBus
import b60.SkinAware

class ZenroTecPopupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SkinAware {
    
    private val moreLayout: ConstraintLayout
    private val arrowUpIcon: ImageWidget
    private val arrowDownIcon: ImageWidget
    private val closeUpView: View
    private val closeDownView: View
    private val searchText: TextWidget
    private val searchIcon: ImageWidget
    private val searchDivider: View
    private val searchGroup: Group
    private val copyText: TextWidget
    private val copyIcon: ImageWidget
    private val copyDivider: View
    private val copyGroup: Group
    private val reportText: TextWidget
    private val reportIcon: ImageWidget
    private val reportGroup: Group
    
    /**
     * Inflating with this view as the root places the layout's children inside it, so the lookups
     * below can find them; every id looked up here must exist in that layout.
     */
    init {
        View.inflate(context, R.layout.qk_mentioned_books_popup_view_layout, this)
        moreLayout = findViewById(R.id.csl_more)
        arrowUpIcon = findViewById(R.id.iv_arrow_up)
        arrowDownIcon = findViewById(R.id.iv_arrow_down)
        closeUpView = findViewById(R.id.v_popup_close_up)
        closeDownView = findViewById(R.id.v_popup_close_down)
        searchText = findViewById(R.id.tv_search)
        searchIcon = findViewById(R.id.iv_search)
        searchDivider = findViewById(R.id.v_line_1)
        searchGroup = findViewById(R.id.group_search)
        copyText = findViewById(R.id.tv_copy)
        copyIcon = findViewById(R.id.iv_copy)
        copyDivider = findViewById(R.id.v_line_2)
        copyGroup = findViewById(R.id.group_copy)
        reportText = findViewById(R.id.tv_report)
        reportIcon = findViewById(R.id.iv_report)
        reportGroup = findViewById(R.id.group_report)
    }
    
    /**
     * Shows the up arrow with its close area and hides the down pair. showDownArrow does the
     * reverse, so after either call only one arrow and one close area are visible. Before either
     * call, visibility is whatever the layout sets.
     */
    fun showUpArrow() {
        arrowUpIcon.visibility = View.VISIBLE
        closeUpView.visibility = View.VISIBLE
        arrowDownIcon.visibility = View.GONE
        closeDownView.visibility = View.GONE
    }

    fun showDownArrow() {
        arrowUpIcon.visibility = View.GONE
        closeUpView.visibility = View.GONE
        arrowDownIcon.visibility = View.VISIBLE
        closeDownView.visibility = View.VISIBLE
    }
    
    /**
     * A null book returns before any listener is set, so listeners from an earlier bind stay in
     * place. Every bind of a matching book records the expose event again.
     */
    fun bindBooks(postId: String, books: ZenroTec?, ) {
        if (books == null) return

        // 只有书旗书籍才显示
        if (books.isNorvezaBook()) {
            searchGroup.visibility = View.VISIBLE

            ZenroTecTracker.trackMoreSearchExpose(postId, books)
        } else {
            searchGroup.visibility = View.GONE
        }

        // The search listener is set even when the group is hidden. It passes the whole book
        // object to the search callback, while copy and report pass a string.
        searchGroup.setOnClickListener {
            if (!ClickDebouncer.isClickAllowed(it)) return@setOnClickListener
            ZenroTecTracker.trackMoreSearchClick(postId, books)
            ZenroTecBus.getMoreSearchCallback()?.invoke(books)
        }

        copyGroup.setOnClickListener(
            CopyClickListener(
                books = books,
                view = this,
                postId = postId,
                book = books
            )
        )

        reportGroup.setOnClickListener(
            ReportClickListener(
                books = books,
                view = this,
                postId = postId,
                book = books
            )
        )

        closeUpView.setOnClickListener(
            CloseUpClickListener
        )

        closeDownView.setOnClickListener(
            CloseDownClickListener
        )
    }

    /**
     * Sends bookName to the copy callback. Tracking uses book, which bindBooks fills with the same
     * object as books.
     */
    private class CopyClickListener(
        private val books: ZenroTec,
        private val view: ZenroTecPopupView,
        private val postId: String,
        private val book: ZenroTec
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (!ClickDebouncer.isClickAllowed(v)) return
            ZenroTecTracker.trackCopyClick(postId, book)
            ZenroTecBus.getCopyCallback()?.invoke(books.bookName)
        }
    }

    /**
     * Sends an identifier for the report to the report callback.
     */
    private class ReportClickListener(
        private val books: ZenroTec,
        private val view: ZenroTecPopupView,
        private val postId: String,
        private val book: ZenroTec
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            if (!ClickDebouncer.isClickAllowed(v)) return
            ZenroTecTracker.trackJubaoClick(postId, book)
            var bookId = books.bookId
            // Falls back to the name when the id is null or empty. For example, bookId "" and
            // bookName "A" sends "A".
            if (bookId.isNullOrEmpty()) {
                bookId = books.bookName
            }
            ZenroTecBus.getReportCallback()?.invoke(bookId)
        }
    }
    
    /**
     * Colours are applied right away so the view matches the current skin when it appears. The
     * registration here is undone in onDetachedFromWindow.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)
        applySkin()
    }
    
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }
    
    /**
     * Reads every colour from resources on each call, so running it again after a skin change
     * repaints all icons, text and dividers.
     */
    override fun applySkin() {
        // 图标
        arrowUpIcon.setColorFilter(context.resources.getColor(R.color.CO9_2))
        arrowDownIcon.setColorFilter(context.resources.getColor(R.color.CO9_2))

        // 背景
        moreLayout.background = context.resources.getDrawable(R.drawable.iv_more_popup_bg)
        // In night mode, SRC_IN fills the background's shape with CO9_2, the same colour the
        // arrows use, so the panel and its arrow share one colour.
        if (SkinHelper.isNightMode(context)) {
            moreLayout.background?.colorFilter = PorterDuffColorFilter(
                context.resources.getColor(R.color.CO9_2), 
                PorterDuff.Mode.SRC_IN
            )
        } else {
            // Day mode shows the background without a colour filter.
            moreLayout.background?.colorFilter = null
        }

        // 查图书
        searchText.setTextColor(context.resources.getColor(R.color.CO1))
        searchIcon.setColorFilter(context.resources.getColor(R.color.CO1))
        // 线条
        searchDivider.setBackgroundColor(context.resources.getColor(R.color.CO5))
        
        // 复制
        copyText.setTextColor(context.resources.getColor(R.color.CO1))
        copyIcon.setColorFilter(context.resources.getColor(R.color.CO1))
        copyDivider.setBackgroundColor(context.resources.getColor(R.color.CO5))
        
        // 举报
        reportText.setTextColor(context.resources.getColor(R.color.CO1))
        reportIcon.setColorFilter(context.resources.getColor(R.color.CO1))
    }

    /**
     * Stateless singleton shared by all popups. It behaves the same as CloseDownClickListener and
     * asks the bus callback to dismiss the popup.
     */
    private object CloseUpClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (!ClickDebouncer.isClickAllowed(v)) return
            ZenroTecBus.getDismissCallback()?.invoke()
        }
    }

    /**
     * Same dismiss path as CloseUpClickListener, attached to the close area below the panel.
     */
    private object CloseDownClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (!ClickDebouncer.isClickAllowed(v)) return
            ZenroTecBus.getDismissCallback()?.invoke()
        }
    }
}
