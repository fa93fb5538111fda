/*
 * Builds a rounded pop-up menu for one chat message: an optional like/dislike row on top, a list
 * of action items, and, when there are too many actions, an overflow section that a "more" row
 * opens and closes. bindMenu fills the layout from a list of menu types, sorted and looked up
 * through MsgMenuRegistry. It also wires clicks to the control listener, which receives item
 * clicks, dismiss requests and expand/fold reports. Expanding and folding go through
 * animateMoreMenu, which slides the overflow list, turns the arrow and fades a dimming mask,
 * reaching those views through weak references. Theme changes arrive from the theme manager
 * registered in init and repaint backgrounds, dividers and every item held in itemMap, while
 * updateTtsStatus passes playback state to the read-aloud item.
 */
package com.alrivik.chat_native.contentview.dialog.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.interpolator.EaseInterpolator
import app.chat.util.hide
import app.chat.util.show
import app.ui.DimensionHelper
import clip.RoundClipHelper
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.bririlin.qc.api.QcFeedbackStatus
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatFeedbackController
import com.alrivik.chat_native.contentview.chatlist.TTSStatus
import com.alrivik.chat_native.contentview.dialog.vmodel.ChatMsgDialogVModel
import com.alrivik.chat_native.contentview.utils.ViewUtils
import com.alrivik.chat_native.contentview.utils.ViewUtils.withGeneratedId
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.TextView
import com.alrivik.ui.widget.lottie.ExLottieView
import theme2.ThemeObserver
import chattheme.ThemeChangeListener
import util.DimenUtil
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Views are created as fields and wired into this ConstraintLayout in init. The order of the
 * addView calls sets drawing order, so the mask lies above the top row and the visible list, and
 * the overflow list, more row and arrow lie above the mask.
 */
internal open class MsgPopMenuDialogView(
    context: Context,
    val bizContext: ChatContext,
    val baseChatMessageViewModel: BaseChatMessageViewModel,
) : ConstraintLayout(context), ThemeObserver, ThemeChangeListener {
    /**
     * Clips everything drawn in dispatchDraw to 14 dp rounded corners, the same radius as the
     * background set in onThemeTypeChanged.
     */
    private val roundClipHelper = RoundClipHelper(this).apply {
        val r = DimenUtil.dpToPx(14f)
        setCornerRadii(r, r, r, r)
    }
    /**
     * Parent job for coroutines started through launchWithBinding.
     */
    private val job = Job()

    /**
     * Receives item clicks, dismiss requests and expand/fold reports; while it is null, taps
     * change only this view's own visuals.
     */
    var control: MsgPopMenuDialogListener? = null

    private val likeItem = TopItem(context).withGeneratedId()
    private val dislikeItem = TopItem(context).withGeneratedId()
    private val topDivider: View
    /**
     * Holds the action items that are shown without expanding.
     */
    private val moreItemsContainer = LinearLayout(context).withGeneratedId()
    private val bottomDivider: View
    /**
     * Dimming layer over the upper part of the menu while the overflow list is open; tapping it
     * folds the list.
     */
    private val outsideMask: View

    /**
     * Overflow section for items beyond the visible limit chosen in bindMenu; it stays hidden
     * until expanded.
     */
    private val expandContainer = LinearLayout(context).withGeneratedId()
    private val moreItem = ItemView(context).withGeneratedId()
    private val moreArrow = ImageView(context).withGeneratedId()

    private val topRow = LinearLayout(context).withGeneratedId()
    private val likeDislikeDivider: View

    /**
     * Every item built by bindMenu, keyed by type, so theme changes and TTS updates can reach it;
     * a repeated type keeps only the last view built for it.
     */
    private val itemMap = mutableMapOf<MsgMenuType, ThemeAwareItem>()

    /**
     * Kept so that a new toggle can cancel the running animation before it starts the opposite
     * one.
     */
    private var expandAnimator: ValueAnimator? = null
    private var foldAnimator: ValueAnimator? = null

    init {
        // The more row and its arrow get their content and colors here. The arrow is a separate
        // child placed over the end of the more row.
        moreArrow.setImageDrawable(ResourceUtil.getDrawable("ai_chat_menu_down.png"))
        moreArrow.setColorFilter(ResourceUtil.getColor("Icon_Black"))
        moreItem.run {
            text.text = "更多"
            icon.setImageDrawable(ResourceUtil.getDrawable("ai_chat_titlebar_more.png"))
            onThemeChange()
        }
        likeDislikeDivider = View(context).withGeneratedId()
        topDivider = View(context).withGeneratedId()
        bottomDivider = View(context).withGeneratedId()
        // The mask rounds only its top corners because its bottom edge meets the bottom divider.
        // Its alpha is animated between 0 and 0.2 later.
        outsideMask = View(context).withGeneratedId().apply {
            background = ResourceUtil.getRoundRectShapeDrawable(
                DimenUtil.dpToPx(14f),
                DimenUtil.dpToPx(14f),
                0,
                0,
                -0x1000000
            )
            alpha = 0.2f
        }

        topRow.orientation = LinearLayout.HORIZONTAL
        likeItem.run {
            icon.setImageDrawable(ResourceUtil.getDrawable("ai_chat_menu_dialog_like.png"))
            text.text = "喜欢"
        }
        // Like and dislike split the row width equally through weight 1, separated by a divider 1
        // dp wide and 32 dp tall.
        topRow.addView(
            likeItem,
            LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                .also { it.weight = 1f }
        )
        topRow.addView(
            likeDislikeDivider,
            LinearLayout.LayoutParams(
                DimensionHelper.toIntPx(1f),
                DimensionHelper.toIntPx(32f),
            ).also { it.gravity = Gravity.CENTER }
        )
        dislikeItem.run {
            icon.setImageDrawable(ResourceUtil.getDrawable("ai_chat_menu_dialog_dislike.png"))
            text.text = "不喜欢"
        }
        topRow.addView(
            dislikeItem,
            LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                .also { it.weight = 1f }
        )
        // The top row, the visible list and the overflow list are all 180 dp wide and centered,
        // while the dividers stretch between the parent's edges.
        this.addView(
            topRow,
            LayoutParams(DimensionHelper.toIntPx(180f), LayoutParams.WRAP_CONTENT)
                .also { it.startToStart = LayoutParams.PARENT_ID; it.endToEnd = LayoutParams.PARENT_ID; it.topToTop = LayoutParams.PARENT_ID }
        )
        this.addView(
            topDivider,
            LayoutParams(
                LayoutParams.MATCH_CONSTRAINT,
                DimensionHelper.toIntPx(1f)
            ).also { it.startToStart = LayoutParams.PARENT_ID; it.endToEnd = LayoutParams.PARENT_ID; it.topToBottom = topRow.id }
        )

        moreItemsContainer.apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, DimenUtil.dpToPx(6f), 0, DimenUtil.dpToPx(6f))
        }
        this.addView(
            moreItemsContainer,
            LayoutParams(DimensionHelper.toIntPx(180f), LayoutParams.WRAP_CONTENT)
                .also { it.startToStart = LayoutParams.PARENT_ID; it.endToEnd = LayoutParams.PARENT_ID; it.topToBottom = topDivider.id }
        )

        this.addView(
            bottomDivider,
            LayoutParams(LayoutParams.MATCH_CONSTRAINT, DimensionHelper.toIntPx(1f))
                .also { it.startToStart = LayoutParams.PARENT_ID; it.endToEnd = LayoutParams.PARENT_ID; it.topToBottom = moreItemsContainer.id })
        outsideMask.setOnClickListener(::onOutsideClick)
        // The mask spans from the top of this view to the top of the bottom divider, so it covers
        // the top row and the visible list.
        this.addView(
            outsideMask,
            LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT)
                .also {
                    it.topToTop = LayoutParams.PARENT_ID; it.startToStart = LayoutParams.PARENT_ID; it.endToEnd = LayoutParams.PARENT_ID
                    it.bottomToTop = bottomDivider.id
                })

        expandContainer.apply {
            setPadding(0, DimenUtil.dpToPx(6f), 0, DimenUtil.dpToPx(6f))
            orientation = LinearLayout.VERTICAL
        }
        // The overflow list is anchored by its bottom to the bottom divider. It therefore grows
        // upward over the visible list instead of pushing the more row down.
        this.addView(
            expandContainer,
            LayoutParams(DimensionHelper.toIntPx(180f), LayoutParams.WRAP_CONTENT)
                .also { it.startToStart = LayoutParams.PARENT_ID; it.endToEnd = LayoutParams.PARENT_ID; it.bottomToTop = bottomDivider.id; }
        )

        // The more row is fixed at 44 dp, the same height as each list item; animateMoreMenu uses
        // 44 dp per child to estimate the overflow height.
        this.addView(
            moreItem,
            LayoutParams(DimensionHelper.toIntPx(180f), DimensionHelper.toIntPx(44f))
                .also { it.startToStart = LayoutParams.PARENT_ID; it.endToEnd = LayoutParams.PARENT_ID; it.topToBottom = bottomDivider.id }
        )
        // The 300 ms debounce is longer than the 200 ms animation, so taps that come while a
        // toggle is still animating are dropped.
        moreItem.setOnClickListener(object : ViewUtils.DebouncedClickListener(300L) {
            override fun onDebouncedClick(v: View?) {
                // The direction comes from the overflow list's current visibility. GONE means
                // folded, so the tap expands; any other state, including the middle of a fold,
                // folds.
                if (expandContainer.visibility == GONE) {
                    control?.onClickMoreStatus(MsgPopMenuDialogClickMoreStatus.EXPAND)
                } else {
                    control?.onClickMoreStatus(MsgPopMenuDialogClickMoreStatus.FOLD)
                }
                animateMoreMenu(expandContainer.visibility == GONE)
            }
        })

        this.addView(
            moreArrow,
            LayoutParams(DimensionHelper.toIntPx(18f), DimensionHelper.toIntPx(18f))
                .also { it.endToEnd = moreItem.id; it.topToTop = moreItem.id; it.bottomToBottom = moreItem.id }
                .also { it.marginEnd = DimenUtil.dpToPx(16f) }
        )

        // Starts folded, with the mask hidden and the arrow at its resting angle.
        expandContainer.hide()
        outsideMask.hide()
        moreArrow.rotation = 0f

        // This view's background, the overflow background and the divider colors are set only in
        // onThemeTypeChanged, so they stay unset until the theme manager calls it.
        bizContext.themeManager.addListener(true, WeakReference(this))
    }

    open fun getView(): View {
        return this
    }

    /**
     * Builds the menu in three steps: the feedback selection from the controller's current status,
     * then the list items, then the like/dislike row and its click handlers. Views are added to
     * the containers on each call, and itemMap entries are overwritten by type.
     */
    fun bindMenu(
        vm: ChatMsgDialogVModel,
        feedbackModel: ChatFeedbackController,
        items: List<MsgMenuType>,
    ) {
        val viewDataBusinessModel = feedbackModel.feedbackStatus.value
        updateFeedbackSelection(viewDataBusinessModel)
        val sortedMenus = MsgMenuRegistry.sortMenuTypes(items)
        var visibleCount = 0
        var hasFeedback = false
        // LIKE and DISLIKE belong to the top row, so only the other types count toward the list
        // length.
        for (menu in sortedMenus) {
            if (menu != MsgMenuType.LIKE && menu != MsgMenuType.DISLIKE) {
                visibleCount++
            } else {
                hasFeedback = true
            }
        }
        // Items beyond this count go into the expandable section.
        val maxVisibleInContainer = when {
            // Examples: 6 actions with feedback, or 8 without, all stay in one list. 7 actions
            // with feedback give 5 visible and 2 in overflow, 8 with feedback give 5 and 3, and 9
            // without feedback give 7 and 2.
            visibleCount <= 8 && (!hasFeedback || visibleCount <= 6) -> {
                Int.MAX_VALUE
            }

            hasFeedback -> 5

            else -> 7
        }
        // counter counts each type found in the registry that is placed in the visible list. Types
        // with no registry entry are skipped entirely.
        var counter = 0
        sortedMenus.forEach { type ->
            (MsgMenuRegistry.getMenuItems()[type] as MsgMenuItem?)?.also { menuItem ->
                val container = if (counter < maxVisibleInContainer) {
                    counter++
                    moreItemsContainer
                } else {
                    expandContainer
                }
                // TTS gets a Lottie-capable item that starts in IDLE, and every other type gets a
                // plain icon-and-text row. Both report the click first and then ask the control to
                // dismiss.
                val view: ThemeAwareItem = when (menuItem.id) {
                    MsgMenuType.TTS -> {
                        TTSItemView(context).apply {
                            text.text = menuItem.text
                            icon.setImageDrawable(ResourceUtil.getDrawable(menuItem.drawable))
                            switchToState(TTSStatus.IDLE)
                            container.addView(this)
                            setOnClickListener { _ ->
                                control?.onMenuItemClick(menuItem.id)
                                control?.dismiss()
                            }
                        }
                    }

                    else -> {
                        ItemView(container.context).apply {
                            text.text = menuItem.text
                            icon.setImageDrawable(ResourceUtil.getDrawable(menuItem.drawable))
                            container.addView(this)
                            setOnClickListener { _ ->
                                control?.onMenuItemClick(menuItem.id)
                                control?.dismiss()
                            }
                        }
                    }
                }
                // Colors are applied here once, because items created after a theme callback would
                // otherwise keep their default colors.
                view.onThemeChange()
                itemMap[menuItem.id] = view
            }
        }
        // The more row, its arrow and the bottom divider appear only when at least one item landed
        // in the overflow list.
        if (expandContainer.childCount != 0) {
            bottomDivider.show()
            moreItem.show()
            moreArrow.show()
        } else {
            bottomDivider.hide()
            moreItem.hide()
            moreArrow.hide()
        }

        // Both feedback items are hidden first and shown only if their type appears in the sorted
        // list.
        likeItem.hide()
        dislikeItem.hide()
        sortedMenus.forEach { type ->
            when (type) {
                MsgMenuType.LIKE -> {
                    likeItem.show()
                }

                MsgMenuType.DISLIKE -> {
                    dislikeItem.show()
                }

                else -> {}
            }
        }
        if (likeItem.visibility == GONE && dislikeItem.visibility == GONE) {
            topRow.visibility = GONE
            topDivider.visibility = GONE
        }

        // Tapping the option that is already selected cancels it; otherwise that option is
        // selected, replacing any other selection. The visuals change at once, the click is
        // reported with the message's requestId, the controller is updated, and the dismiss
        // follows 300 ms later.
        likeItem.setOnClickListener { _ ->
            val value = feedbackModel.feedbackStatus.value
            // The status is read at click time, not captured at bind time, so it reflects any
            // change made since binding.
            if (value == QcFeedbackStatus.LIKE) {
                bizContext.resultCardReporter.reportLikeClick(baseChatMessageViewModel.chatQA.data.requestId, "cancel")
                updateFeedbackSelection(QcFeedbackStatus.CANCEL)
                feedbackModel.resetFeedback()
            } else {
                bizContext.resultCardReporter.reportLikeClick(baseChatMessageViewModel.chatQA.data.requestId, "like")
                updateFeedbackSelection(QcFeedbackStatus.LIKE)
                feedbackModel.onLike()
            }
            postDelayed({
                control?.dismiss()
            }, 300L)
        }

        dislikeItem.setOnClickListener { _ ->
            val value = feedbackModel.feedbackStatus.value
            if (value == QcFeedbackStatus.DISLIKE) {
                bizContext.resultCardReporter.reportDislikeClick(baseChatMessageViewModel.chatQA.data.requestId, "cancel")
                updateFeedbackSelection(QcFeedbackStatus.CANCEL)
                feedbackModel.resetFeedback()
            } else {
                bizContext.resultCardReporter.reportDislikeClick(baseChatMessageViewModel.chatQA.data.requestId, "dislike")
                updateFeedbackSelection(QcFeedbackStatus.DISLIKE)
                feedbackModel.onDislike()
            }
            postDelayed({
                control?.dismiss()
            }, 300L)
        }
    }

    /**
     * Any value other than LIKE or DISLIKE, including null and CANCEL, clears both selections.
     */
    private fun updateFeedbackSelection(selection: QcFeedbackStatus?) {
        if (selection == QcFeedbackStatus.LIKE) {
            likeItem.setSelectStatus(true)
            dislikeItem.setSelectStatus(false)
        } else if (selection == QcFeedbackStatus.DISLIKE) {
            likeItem.setSelectStatus(false)
            dislikeItem.setSelectStatus(true)
        } else {
            likeItem.setSelectStatus(false)
            dislikeItem.setSelectStatus(false)
        }
    }

    /**
     * Reports that the fold came from the mask, then folds with the same animation as the more row
     * uses.
     */
    private fun onOutsideClick(v: View) {
        control?.onClickMoreStatus(MsgPopMenuDialogClickMoreStatus.FOLD_FORM_MASK)
        animateMoreMenu(false)
    }

    /**
     * Cancelling the previous animators fires their cancel callback first. A running expand
     * therefore jumps to its end state before a fold starts from it, and the reverse. Both
     * directions drive progress from 0 to 1 over 200 ms with EaseInterpolator.
     */
    private fun animateMoreMenu(expand: Boolean) {
        expandAnimator?.cancel()
        foldAnimator?.cancel()
        // The frame and finish callbacks reach the views only through these weak references and
        // skip any view that is no longer reachable.
        val menuRef = WeakReference<LinearLayout>(expandContainer)
        val maskRef = WeakReference<View>(outsideMask)
        val arrowRef = WeakReference<ImageView>(moreArrow)
        if (expand) {
            // The overflow list may not be laid out while hidden, so its height is estimated at 44
            // dp per child; with 3 children it starts 132 dp lower and slides up to 0.
            val startOffset = expandContainer.childCount * DimenUtil.dpToPx(44f)
            ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 200L
                interpolator = EaseInterpolator()
                addUpdateListener { updateExpandFrame(startOffset, menuRef, arrowRef, maskRef, it) }
                addListener(ExpandAnimatorListener(maskRef, menuRef) {
                    finishExpand(menuRef, maskRef, arrowRef)
                })
            }.also { expandAnimator = it }.start()
        } else {
            // While folding, the list is visible and laid out, so its real height is used as the
            // slide distance.
            val endOffset = expandContainer.height
            ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 200L
                interpolator = EaseInterpolator()
                addUpdateListener { updateCollapseFrame(endOffset, menuRef, arrowRef, maskRef, it) }
                addListener(FoldAnimatorListener(maskRef, menuRef) {
                    finishFold(menuRef, maskRef, arrowRef)
                })
            }.also { foldAnimator = it }.start()
        }
    }

    private fun resolveLinearLayout(ref: WeakReference<LinearLayout>) = ref.get()

    private fun resolveView(ref: WeakReference<View>) = ref.get()

    private fun resolveImageView(ref: WeakReference<ImageView>) = ref.get()

    private fun updateExpandFrame(
        offset: Int,
        menuRef: WeakReference<LinearLayout>,
        arrowRef: WeakReference<ImageView>,
        maskRef: WeakReference<View>,
        animator: ValueAnimator,
    ) {
        // At progress p the list sits offset*(1-p) below its place, the arrow turns 180*p degrees
        // and the mask alpha is 0.2*p; halfway, with a 132 px offset, that is 66 px, 90 degrees
        // and 0.1.
        val progress = animator.animatedValue as Float
        resolveLinearLayout(menuRef)?.translationY = offset * (1f - progress)
        resolveImageView(arrowRef)?.rotation = 180f * progress
        resolveView(maskRef)?.alpha = progress * 0.2f
    }

    private fun updateCollapseFrame(
        offset: Int,
        menuRef: WeakReference<LinearLayout>,
        arrowRef: WeakReference<ImageView>,
        maskRef: WeakReference<View>,
        animator: ValueAnimator,
    ) {
        // The list moves down by offset*p, the arrow turns from 180 to 360 degrees, which looks
        // the same as returning to 0, and the mask fades from 0.2 to 0.
        val progress = animator.animatedValue as Float
        resolveLinearLayout(menuRef)?.translationY = offset * progress
        resolveImageView(arrowRef)?.rotation =
            180f * (1.0f + progress.toDouble()).toFloat()
        resolveView(maskRef)?.alpha = (0.2f * (1.0 - progress)).toFloat()
    }

    /**
     * Runs on end or cancel and sets the expanded end state, wherever the frames stopped.
     */
    private fun finishExpand(
        menuRef: WeakReference<LinearLayout>,
        maskRef: WeakReference<View>,
        arrowRef: WeakReference<ImageView>,
    ) {
        resolveLinearLayout(menuRef)?.also { it.show() }
        resolveView(maskRef)?.also { it.show() }
        resolveImageView(arrowRef)?.rotation = 180f
        resolveLinearLayout(menuRef)?.translationY = 0f
        resolveView(maskRef)?.alpha = 0.2f
    }

    /**
     * Sets the folded end state. Clearing the translation lets the next expand start from its own
     * offset, and the 0-degree arrow matches the start angle of the expand frames.
     */
    private fun finishFold(
        menuRef: WeakReference<LinearLayout>,
        maskRef: WeakReference<View>,
        arrowRef: WeakReference<ImageView>,
    ) {
        resolveLinearLayout(menuRef)?.also { it.hide() }
        resolveView(maskRef)?.also { it.hide() }
        resolveImageView(arrowRef)?.rotation = 0f
        resolveLinearLayout(menuRef)?.translationY = 0f
        resolveView(maskRef)?.alpha = 0f
    }

    // The chat's theme manager (ChatContext.themeManager) tells its listeners here.
    override fun onThemeChanged(theme: ThemeType) = onThemeTypeChanged(theme)

    /**
     * Repaints everything that depends on color. This view, the overflow list and the more row
     * share one background color chosen by whether the theme is DAY; the overflow list rounds only
     * its top corners and the more row only its bottom corners.
     */
    override fun onThemeTypeChanged(theme: ThemeType) {
        setBackgroundDrawable(
            ResourceUtil.getRoundRectShapeDrawable(
                DimenUtil.dpToPx(14f),
                DimenUtil.dpToPx(14f),
                DimenUtil.dpToPx(14f),
                DimenUtil.dpToPx(14f),
                if (theme == ThemeType.DAY) -0x1 else -0xcccccd
            )
        )
        expandContainer.setBackgroundDrawable(
            ResourceUtil.getRoundRectShapeDrawable(
                DimenUtil.dpToPx(14f),
                DimenUtil.dpToPx(14f),
                0,
                0,
                if (theme == ThemeType.DAY) -0x1 else -0xcccccd,
            )
        )
        moreItem.setBackground(
            ResourceUtil.getRoundRectShapeDrawable(
                0,
                0,
                DimenUtil.dpToPx(14f),
                DimenUtil.dpToPx(14f),
                if (theme == ThemeType.DAY) -0x1 else -0xcccccd,
            )
        )
        // selectedStuts only holds the flag; passing it back into setSelectStatus recolors the
        // item with the current theme's resources.
        likeItem.setSelectStatus(likeItem.selectedStuts)
        dislikeItem.setSelectStatus(dislikeItem.selectedStuts)
        topDivider.setBackgroundColor(ResourceUtil.getColor("Line"))
        itemMap.values.forEach { item ->
            item.onThemeChange()
        }
        moreItem.onThemeChange()
        likeDislikeDivider.setBackgroundColor(ResourceUtil.getColor("Line"))
        bottomDivider.setBackgroundColor(ResourceUtil.getColor("Line"))
        moreArrow.setColorFilter(ResourceUtil.getColor("Icon_Black"))
    }

    /**
     * Takes effect only when the TTS type was bound as a TTSItemView; otherwise the safe cast
     * yields null and nothing happens.
     */
    fun updateTtsStatus(ttsStatus: TTSStatus) {
        (itemMap[MsgMenuType.TTS] as? TTSItemView)?.switchToState(ttsStatus)
    }

    /**
     * When the helper reports that no clip is needed, children draw directly. Otherwise drawing is
     * wrapped in beforeDraw and afterDraw so that children are clipped to the rounded corners.
     */
    override fun dispatchDraw(canvas: Canvas) {
        val clipHelper = roundClipHelper
        if (clipHelper.shouldSkipClip()) {
            super.dispatchDraw(canvas)
        } else {
            clipHelper.beforeDraw(canvas)
            super.dispatchDraw(canvas)
            clipHelper.afterDraw(canvas)
        }
    }

    // Launches a coroutine that is also cancelled through this view's job.
    private fun CoroutineScope.launchWithBinding(
        context: CoroutineContext = Dispatchers.Main.immediate,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit,
    ) {
        // The added job replaces the scope's own Job element in the context, so the new
        // coroutine's parent is this view's job.
        launch(context + job, start, block)
    }

    /**
     * Shared hook that lets itemMap hold both item kinds and recolor them on a theme change.
     */
    private interface ThemeAwareItem {
        fun onThemeChange()
    }

    /**
     * Vertical cell with the icon above the label, used for like and dislike. It is not a
     * ThemeAwareItem, so theme changes reach it through setSelectStatus instead.
     */
    private class TopItem(context: Context) : LinearLayout(context) {
        val icon: ImageView = ImageView(context)
        val text: TextView = TextView(context)

        init {
            orientation = VERTICAL
            addView(
                icon,
                LayoutParams(DimenUtil.dpToPx(18f), DimenUtil.dpToPx(18f)).also {
                    it.topMargin = DimenUtil.dpToPx(12f)
                    it.bottomMargin = DimenUtil.dpToPx(6f)
                    it.gravity = Gravity.CENTER_HORIZONTAL
                }
            )
            addView(
                text,
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
                    it.gravity = Gravity.CENTER_HORIZONTAL
                    it.bottomMargin = DimenUtil.dpToPx(11f)
                }
            )
            text.textSize = 14f
            text.typeface = Typeface.DEFAULT_BOLD
            layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        }

        private var selected: Boolean = false

        /**
         * Stores the flag and colors both icon and label: the blue button color when selected, the
         * black icon and text colors when not.
         */
        fun setSelectStatus(select: Boolean) {
            selected = select
            if (select) {
                icon.setColorFilter(ResourceUtil.getColor("Button_Blue"))
                text.setTextColor(ResourceUtil.getColor("Button_Blue"))
            } else {
                icon.setColorFilter(ResourceUtil.getColor("Icon_Black"))
                text.setTextColor(ResourceUtil.getColor("Text_Black"))
            }
        }

        /**
         * Reads or writes the flag without recoloring the item.
         */
        var selectedStuts: Boolean
            set(value) {
                selected = value
            }
            get() = selected
    }

    /**
     * Read-aloud row whose icon is an ExLottieView. It shows a static drawable in IDLE and
     * COMPLETE and a looping Lottie animation in the other states, with compositions cached per
     * status after their first load.
     */
    private class TTSItemView(context: Context) : LinearLayout(context), ThemeAwareItem {
        val icon: ExLottieView = ExLottieView(context)
        val text: TextView = TextView(context)
        private val compositions = mutableMapOf<TTSStatus, LottieComposition>()
        private var ttsStatus: TTSStatus = TTSStatus.IDLE

        init {

            orientation = HORIZONTAL

            addView(
                icon,
                LayoutParams(DimenUtil.dpToPx(18f), DimenUtil.dpToPx(18f)).also {
                    it.gravity = Gravity.CENTER_VERTICAL;it.leftMargin = DimenUtil.dpToPx(16f)
                }
            )

            addView(
                text,
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
                    it.gravity = Gravity.CENTER_VERTICAL; it.leftMargin = DimenUtil.dpToPx(12f)
                }
            )
            text.setTypeface(Typeface.DEFAULT_BOLD)
            layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimensionHelper.toIntPx(44f))

            // Lets this LinearLayout run its own onDraw, which a ViewGroup skips by default.
            setWillNotDraw(false)
        }

        /**
         * Does nothing when the status is unchanged, unless forceRefresh is set. For an animated
         * status with no cached composition, it shows a blue static fallback icon, loads the
         * missing animations and refreshes once loading has settled.
         */
        fun switchToState(status: TTSStatus, forceRefresh: Boolean = false) {
            if (ttsStatus != status || forceRefresh) {
                // Any running animation is stopped before the icon is swapped.
                icon.cancelAnimation()
                ttsStatus = status

                if (status == TTSStatus.IDLE || status == TTSStatus.COMPLETE) {
                    icon.setAutoplay(false)
                    icon.setImageDrawable(ResourceUtil.getDrawable("ai_chat_msg_toolbar_tts.png"))
                    icon.setColorFilter(ResourceUtil.getColor("Icon_Black"))
                    text.text = "朗读"
                    text.setTextColor(ResourceUtil.getColor("Text_Black"))
                } else {
                    // 先尝试加载已缓存的动画资源
                    val composition = compositions[status]
                    if (composition != null) {
                        setCompositionAndPlay(composition)
                    } else {
                        // 先加载默认drawable
                        text.text = "正在朗读"
                        icon.setImageDrawable(
                            ResourceUtil.getDrawable(
                                if (status == TTSStatus.PLAYING) "ai_chat_msg_toolbar_tts_playing.png"
                                else "ai_chat_msg_toolbar_loading.png"
                            )
                        )
                        icon.setColorFilter(ResourceUtil.getColor("Button_Blue"))
                        text.setTextColor(ResourceUtil.getColor("Button_Blue"))

                        // 加载并缓存所有动画资源
                        loadAnimations {
                            // 加载完成后刷新状态
                            refreshTtsState(status)
                        }
                    }
                }
            }
        }

        /**
         * Loops the composition endlessly, restarting from the beginning on each repeat.
         */
        private fun setCompositionAndPlay(composition: LottieComposition) {
            icon.setAutoplay(true)
            icon.setRepeatMode(ValueAnimator.RESTART)
            icon.setRepeatCount(ValueAnimator.INFINITE)

            icon.setComposition(composition)
            icon.requestPlay()
        }


        /**
         * Loads only animations not yet cached. Each success stores its composition, and success
         * and failure both count toward the total; onAllLoaded runs when the count reaches it. An
         * empty map never invokes the callback, but switchToState calls this only when the
         * requested status is missing, so at least one load runs.
         */
        fun loadAnimations(onAllLoaded: (() -> Unit)? = null) {
            val animationsToLoad = mapOf(
                TTSStatus.SYNTHESIZING to "lottie/ai_chat/tts_loading/data.json",
                TTSStatus.PLAYING to "lottie/ai_chat/tts_playing/data.json"
            ).filterKeys { status ->
                !compositions.containsKey(status)
            }

            // A mutable counter shared by the listener lambdas.
            val loadCount = Ref.IntRef()

            val totalToLoad = animationsToLoad.size

            animationsToLoad.forEach { (status, path) ->
                LottieCompositionFactory.fromAsset(context, path).apply {
                    addListener { composition ->
                        compositions[status] = composition
                        loadCount.element++
                        if (loadCount.element == totalToLoad) {
                            onAllLoaded?.invoke()
                        }
                    }
                    addFailureListener { error ->
                        loadCount.element++
                        if (loadCount.element == totalToLoad) {
                            onAllLoaded?.invoke()
                        }
                    }
                }
            }
        }

        private fun refreshTtsState(forStatus: TTSStatus) {
            // This runs after asynchronous loading, when the status may have moved on. If it went
            // back to IDLE or COMPLETE in the meantime, the static icon is restored instead of
            // starting an animation.
            if (ttsStatus == TTSStatus.IDLE
                || ttsStatus ==  TTSStatus.COMPLETE) {
                icon.cancelAnimation()
                icon.setAutoplay(false)
                icon.setImageDrawable(ResourceUtil.getDrawable("ai_chat_msg_toolbar_tts.png"))
                icon.setColorFilter(ResourceUtil.getColor("Icon_Black"))
                text.setTextColor(ResourceUtil.getColor("Text_Black"))
                text.text = "朗读"
            } else {
                // If the load for forStatus failed, it has no composition and the fallback
                // drawable stays.
                compositions[forStatus]?.let {
                    setCompositionAndPlay(it)
                }
            }
        }

        /**
         * Recolors by status: blue while synthesizing or playing, black otherwise.
         */
        override fun onThemeChange() {
            if (ttsStatus == TTSStatus.IDLE || ttsStatus == TTSStatus.COMPLETE) {
                icon.setColorFilter(ResourceUtil.getColor("Icon_Black"))
                text.setTextColor(ResourceUtil.getColor("Text_Black"))
            } else {
                icon.setColorFilter(ResourceUtil.getColor("Button_Blue"))
                text.setTextColor(ResourceUtil.getColor("Button_Blue"))
            }
        }
    }

    /**
     * Plain 44 dp row with an 18 dp icon and a bold label; on a theme change both are reset to the
     * black icon and text colors.
     */
    private class ItemView(context: Context) : LinearLayout(context), ThemeAwareItem {
        val icon: ImageView = ImageView(context)
        val text: TextView = TextView(context)

        init {
            orientation = HORIZONTAL

            addView(
                icon,
                LayoutParams(DimenUtil.dpToPx(18f), DimenUtil.dpToPx(18f)).also {
                    it.gravity = Gravity.CENTER_VERTICAL; it.leftMargin = DimenUtil.dpToPx(16f)
                }
            )

            addView(
                text,
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
                    it.gravity = Gravity.CENTER_VERTICAL; it.leftMargin = DimenUtil.dpToPx(12f)
                }
            )
            text.setTypeface(Typeface.DEFAULT_BOLD)
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, DimensionHelper.toIntPx(44f))
        }

        override fun onThemeChange() {
            icon.setColorFilter(ResourceUtil.getColor("Icon_Black"))
            text.setTextColor(ResourceUtil.getColor("Text_Black"))
        }
    }

    /**
     * Shows the mask and the list when the animation starts, and calls onFinish on both end and
     * cancel. Since Android follows a cancel with an end, onFinish can run twice, which does no
     * harm because it only sets fixed values.
     */
    private inner class ExpandAnimatorListener(
        private val maskRef: WeakReference<View>,
        private val menuRef: WeakReference<LinearLayout>,
        private val onFinish: () -> Unit,
    ) : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) {
            onFinish()
        }

        override fun onAnimationEnd(animation: Animator) {
            onFinish()
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
            resolveView(maskRef)?.also { it.show() }
            resolveLinearLayout(menuRef)?.also { it.show() }
        }
    }

    /**
     * Same shape as the expand listener. Showing the views at start keeps the list and mask drawn
     * while they slide out, and onFinish hides them.
     */
    private inner class FoldAnimatorListener(
        private val maskRef: WeakReference<View>,
        private val menuRef: WeakReference<LinearLayout>,
        private val onFinish: () -> Unit,
    ) : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) {
            onFinish()
        }

        override fun onAnimationEnd(animation: Animator) {
            onFinish()
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
            resolveView(maskRef)?.also { it.show() }
            resolveLinearLayout(menuRef)?.also { it.show() }
        }
    }
}
