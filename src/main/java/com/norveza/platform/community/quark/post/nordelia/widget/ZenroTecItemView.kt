/*
 * Shows one book mentioned in a post as a card with a cover, a name, an optional info line and an
 * action button, and wires its taps to tracking, opening, searching and a more-options popup.
 * setData binds a PostInfo and a ZenroTec, hides the card when the book is null, and picks search
 * or read behavior from isNorvezaBook. The popup's copy, report, more-search and dismiss actions
 * come back through callbacks registered on ZenroTecBus, which close over this view's popupWindow
 * and the bound postInfo. applySkin reapplies colors on attach and through the SkinHelper listener
 * held while attached.
 */
package com.norveza.platform.community.quark.post.nordelia.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.nordelia.data.ZenroTec
import com.norveza.platform.community.quark.post.post.PostActionMenu
import com.norveza.platform.community.quark.utils.CommunityUtils
import com.norveza.platform.framework.util.ClickThrottle
import com.norveza.platform.framework.util.ClipboardHelper
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget
import com.norveza.platform.widgets.TextWidget
import com.norveza.platform.widgets.cover.QuarkBookCoverView
import locator.ServiceLocator
import nordelia.ZenroTecTracker
import zenrotec.ZenroTecBus
import app.service.api.AdService
import b60.SkinAware

class ZenroTecItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SkinAware {

    /**
     * Assigned by setData and passed to tracking by reportExposure; starts as an empty string.
     */
    private var postId: String? = ""
    /**
     * The book from the last non-null setData; reportExposure does nothing while it is null.
     */
    private var zenroTec: ZenroTec? = null

    private val bookCover: QuarkBookCoverView
    private val bookNameView: TextWidget
    private val authorView: TextWidget
    private val actionTitleView: TextWidget
    private val ivNordeLiaMore: ImageWidget
    private val moreGroup: Group

    /**
     * The more-options popup currently shown, if any; each more tap dismisses and replaces it, and
     * the bus callbacks dismiss it.
     */
    private var popupWindow: PopupWindow? = null

    init {
        // Inflates into this ConstraintLayout itself, so the lookups below find children of this
        // view.
        inflate(context, R.layout.qk_mentioned_books_item_view_layout, this)

        bookCover = findViewById(R.id.book_cover)
        bookNameView = findViewById(R.id.tv_mentioned_book_name)
        authorView = findViewById(R.id.tv_book_author)
        actionTitleView = findViewById(R.id.tv_action_title)
        ivNordeLiaMore = findViewById(R.id.iv_mentioned_book_more)
        moreGroup = findViewById(R.id.group_mentioned_book_more)
    }

    /**
     * Reports at most once per ZenroTec object: the flag lives on the data object, so binding the
     * same book to another view does not report it again.
     */
    fun reportExposure() {
        val books = zenroTec ?: return
        if (!books.hasExposed()) {
            books.setHasExposed(true)
            ZenroTecTracker.trackBookExpose(postId, books)
        }
    }

    /**
     * Replaces every click listener on each call, so a reused view never keeps handlers from an
     * earlier book; the listeners capture postInfo and books from this call.
     */
    fun setData(postInfo: PostInfo, books: ZenroTec?) {
        // Returns before postId and zenroTec are assigned, so they keep the previous
        // binding.
        if (books == null) {
            visibility = View.GONE
            return
        }

        postId = postInfo.postId
        zenroTec = books
        visibility = View.VISIBLE

        bookCover.setBookDataByFlags(
            books.bookName,
            books.imgUrl,
            books.isOpenAudio,
            false,
            !books.isNorvezaBook,
            false,
            false
        )

        bookNameView.text = books.bookName

        val displayInfo = books.displayInfo
        // A null or empty info string hides the author line instead of leaving a blank row.
        if (displayInfo.isNullOrEmpty()) {
            authorView.visibility = View.GONE
        } else {
            authorView.visibility = View.VISIBLE
            authorView.text = books.displayInfo
        }

        if (!books.isNorvezaBook) {
            // 非书旗
            actionTitleView.text = "去搜索"
            actionTitleView.setOnClickListener {
                // 连击处理。
                if (!ClickThrottle.isFastClick()) {
                    return@setOnClickListener
                }

                // 搜索图书
                ZenroTecTracker.trackSearchClick(postInfo.postId, books)
                // Registers this item's search callback before invoking it.
                registerSearchCallback(postInfo)
                ZenroTecBus.getSearchCallback()?.invoke(books)
            }
        } else {
            // 书旗书籍
            actionTitleView.text = "去阅读"
            actionTitleView.setOnClickListener {
                // 连击处理。
                if (!ClickThrottle.isFastClickView(it)) {
                    return@setOnClickListener
                }

                // 打开图书
                ZenroTecTracker.trackBookClick(postInfo.postId, books)
                CommunityUtils.openBook(books)
            }
        }

        // 更多
        moreGroup.setOnClickListener {
            // 先隐藏之前的弹层
            popupWindow?.dismiss()
            popupWindow = null

            ZenroTecTracker.trackMoreClick(postInfo.postId, books)

            // 创建弹窗
            val popupView = ZenroTecPopupView(context)
            // The popup gets the post id and book so that its own actions can hand them back
            // through the bus callbacks.
            popupView.bindBooks(postInfo.postId, books)
            popupWindow = PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                // Focusable plus outside-touchable lets an outside tap or the back key close the
                // popup.
                isFocusable = true
                isOutsideTouchable = true
            }

            // 测量弹窗尺寸
            popupView.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED,
            )

            // The UNSPECIFIED measure above gives the popup its natural size before it is shown;
            // positioning is posted so the button has been laid out and its window location and
            // size are valid.
            post {
                // 获取按钮在窗口中的位置
                val location = intArrayOf(0, 0)
                val (buttonCenterX, buttonCenterY) = ivNordeLiaMore.run {
                    getLocationInWindow(location)
                    location[0] + width / 2 to location[1] + height / 2
                }

                // 弹窗尺寸
                val popupWidth = popupView.measuredWidth
                val popupHeight = popupView.measuredHeight

                DensityUtils.getScreenWidth(context)
                // 按钮下方是否放不下弹窗
                val spaceBelow: Boolean =
                    DensityUtils.getScreenHeight(context) - location[1] - ivNordeLiaMore.height < popupHeight

                // Example: a button at x 100 with width 40 and a popup 200 wide give a center of
                // 120 and an xOffset of -80, so the popup's left edge lands at 40.
                val xOffset = -(popupWidth / 2 - ivNordeLiaMore.width / 2)
                // spaceBelow is true when the room under the button is smaller than the popup.
                // Example: screen height 2000, button top 1850, height 60 leave 90, which is under
                // a popup height of 300, so yOffset is -360 and the popup goes above; otherwise
                // yOffset is the button height and it goes below.
                val yOffset = if (spaceBelow) -(ivNordeLiaMore.height + popupHeight) else ivNordeLiaMore.height

                // Above the button the popup gets a down arrow and moves 16dp back down; below it
                // gets an up arrow and moves 16dp up.
                if (spaceBelow) {
                    // 空间不足，折叠显示
                    popupView.showDownArrow()

                    popupWindow?.showAtLocation(
                        ivNordeLiaMore,
                        Gravity.NO_GRAVITY,
                        buttonCenterX + xOffset,
                        buttonCenterY + yOffset + DensityUtils.dip2px(context, 16f)
                    )
                } else {
                    // 展开显示
                    popupView.showUpArrow()

                    popupWindow?.showAtLocation(
                        ivNordeLiaMore,
                        Gravity.NO_GRAVITY,
                        buttonCenterX + xOffset,
                        buttonCenterY + yOffset - DensityUtils.dip2px(context, 16f)
                    )
                }

                // Registered only after the popup is shown, so a bus dismiss request closes and
                // clears this popup.
                ZenroTecBus.setDismissCallback {
                    popupWindow?.dismiss()
                    popupWindow = null
                }
                ZenroTecTracker.trackMorePopupExpose(postInfo.postId, books)
            }

            // 复制
            ZenroTecBus.setCopyCallback { bookName ->
                popupWindow?.dismiss()

                // The copy, report and more-search callbacks are registered on each more tap,
                // before the posted positioning runs, and each one dismisses the popup first; a
                // null or empty name copies nothing and shows no toast.
                if (!bookName.isNullOrEmpty()) {
                    ClipboardHelper.create(context).copyText(bookName)
                    ServiceLocator.getService(AdService::class.java).showToast("复制成功")
                }
            }

            // 举报
            ZenroTecBus.setReportCallback { bookId ->
                popupWindow?.dismiss()

                // Without a book id the popup just closes; otherwise the report flow runs with
                // this item's postInfo.
                if (!bookId.isNullOrEmpty()) {
                    PostActionMenu.reportIllegalPost(context, bookId, postInfo, false, false, null)
                }
            }

            // 更多搜索
            ZenroTecBus.setMoreSearchCallback {
                popupWindow?.dismiss()
                // Uses the same search source tag as the search callback from
                // registerSearchCallback.
                CommunityUtils.searchBook(it, postInfo, postInfo.firstTopic, "kkframenew_novel_post_group")
            }
        }

        // 书籍直达 + 去搜索
        registerSearchCallback(postInfo)
    }

    /**
     * Called at the end of every non-null setData and again on each search tap, so the bus
     * callback searches with the postInfo of the item that was bound or tapped last.
     */
    private fun registerSearchCallback(postInfo: PostInfo) {
        ZenroTecBus.setSearchCallback {
            popupWindow?.dismiss()
            CommunityUtils.searchBook(it, postInfo, postInfo.firstTopic, "kkframenew_novel_post_group")
        }
    }

    /**
     * applySkin runs on attach as well as through the listener, so colors that changed while the
     * view was detached are brought up to date.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)
        applySkin()
    }

    /**
     * Pairs with the registration on attach, so the helper holds no detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    /**
     * Each color is read from resources at call time, so a skin change picks up the new values;
     * the action button's stroked background is rebuilt on every call.
     */
    override fun applySkin() {
        bookNameView.setTextColor(context.resources.getColor(R.color.CO1))
        authorView.setTextColor(context.resources.getColor(R.color.CO3))
        actionTitleView.setTextColor(context.resources.getColor(R.color.CO2_2))

        actionTitleView.background = SkinHelper.createStrokedDrawable(
            context.resources.getColor(R.color.CO5),
            DensityUtils.dip2px(context, 0.5f),
            context.resources.getColor(R.color.CO8),
            DensityUtils.dip2px(context, 12f).toFloat()
        )

        // Tints the more icon with a lighting filter in the same color as the action text.
        ivNordeLiaMore.colorFilter =
            SkinHelper.createLightingFilter(context.resources.getColor(R.color.CO2_2))
    }
}
