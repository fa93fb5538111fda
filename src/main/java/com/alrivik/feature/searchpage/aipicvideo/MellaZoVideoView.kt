/*
 * Builds a bottom-anchored panel in code with two tabs (image and video AI tools), a history
 * button with a count badge and a close button, all inside the inner frame mLayout. The init block
 * creates the lazily built children in order, places them in a RelativeLayout tab bar and then
 * applies colours through onThemeChanged. Tab clicks flip picSelected, swap which border-line
 * decorations are visible and re-run onThemeChanged. dismiss hands off to hideWithAnimation, which
 * drives a ValueAnimator whose frames set alpha and translationY and report the visible height to
 * showingListener. The presenter must be set through setPresenter before a dismiss animation runs,
 * because hideWithAnimation dereferences it with !!.
 */
package com.alrivik.feature.searchpage.aipicvideo

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig
import com.alrivik.feature.searchpage.main.SearchPageStat
import com.alrivik.ui.prodialog.ThemeAware
import com.alrivik.ui.resource.ResourceUtil
import app.searchpage.callback.OnViewEventListener
import aitool2.AiToolRouter
import app.search.feature.SearchAiEntryHelper
import aimodel.AiModelManager
import util.DimenUtil
import locator.BaseView
import mvp.Presenter
import kotlin.math.max

class MellaZoVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), View.OnClickListener, BaseView, ThemeAware {

    /**
     * Each child view is built by a companion factory on first access; the init block touches them
     * in layout order, so all exist once construction finishes.
     */
    private val picIV: ImageView by lazy {
        createPicIV(context)
    }

    private val picTV: TextView by lazy {
        createPicTV(context)
    }

    private val picBorderLine1: ImageView by lazy {
        createPicBorderLine1(context)
    }

    private val picBorderLine2: ImageView by lazy {
        createPicBorderLine2(context)
    }

    private val picBorderLine3: ImageView by lazy {
        createPicBorderLine3(context)
    }

    private val videoIV: ImageView by lazy {
        createVideoIV(context)
    }

    private val videoTV: TextView by lazy {
        createVideoTV(context)
    }


    private val videoBorderLine1: ImageView by lazy {
        createVideoBorderLine1(context)
    }
    private val videoBorderLine2: ImageView by lazy {
        createVideoBorderLine2(context)
    }
    private val videoBorderLine3: ImageView by lazy {
        createVideoBorderLine3(context)
    }
    private val videoBorderLine4: ImageView by lazy {
        createVideoBorderLine4(context)
    }
    private val videoBorderLine5: ImageView by lazy {
        createVideoBorderLine5(context)
    }
    private val historyLayout: FrameLayout by lazy {
        createHistoryLayout(context)
    }
    private val historyCountTV: AppCompatTextView by lazy {
        createHistoryCountTV(context)
    }
    private val historyTV: AppCompatTextView by lazy {
        createHistoryTV(context)
    }

    private val closeIv: ImageView by lazy {
        createCloseIv(context)
    }

    private val picVideoContainer: FrameLayout by lazy {
        createPicVideoContainer(context)
    }

    /**
     * Built with a reference to this view so its own onSizeChanged can read animator and
     * showingListener.
     */
    internal val mLayout: FrameLayout by lazy {
        createLayout(context, this)
    }

    private lateinit var mPicView: View
    private lateinit var mVideoView: View

    /**
     * Assigned by setPresenter; isOpening falls back to false while it is null.
     */
    internal var presenter: MellaZoVideoPresenter? = null
    /**
     * Holds the latest animator so a new hide animation can start from its current value, and so
     * mLayout's onSizeChanged can suppress height reports while it runs.
     */
    internal var animator: ValueAnimator? = null
    /**
     * Cached measured height of mLayout, used as the full slide distance; 0 means not yet
     * measured, and applyAnimationFrame re-reads it in that case.
     */
    private var layoutHeight = 0
    internal var showingListener: OnViewEventListener? = null
    /**
     * True means the image tab is selected; it picks the branch in onThemeChanged and the id
     * returned by getToolId, and starting at true makes the first theme pass draw the image tab as
     * selected.
     */
    private var picSelected = true
    /**
     * Reused by onSizeChanged so resizing does not allocate a new Rect each time.
     */
    private val clipBoundsRect: Rect by lazy {
        createClipRect()
    }

    init {
        // mLayout fills the width, wraps its content and sits at the bottom, so translating it
        // down by its own height moves it out of its slot.
        val layoutParams =
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.BOTTOM
            }
        addView(mLayout, layoutParams)
        // Taps on the panel background reach onClick, which returns at once for mLayout, so they
        // do not fall through to the dismiss branch.
        mLayout.setOnClickListener(this)

        // Tab bar: icons, labels, border lines, history button and close button, positioned
        // through RelativeLayout rules that reference generated ids.
        val picLayout = RelativeLayout(context)
        mLayout.addView(
            picLayout,
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        // 20dp square icon, 16dp from the left and 14dp from the top.
        val picIVlayoutParams =
            RelativeLayout.LayoutParams(
                DimenUtil.dpToPxI(20f), DimenUtil.dpToPxI(20f)
            )
        picIVlayoutParams.leftMargin = DimenUtil.dpToPxI(16f)
        picIVlayoutParams.topMargin = DimenUtil.dpToPxI(14f)
        picLayout.addView(picIV, picIVlayoutParams)

        // The id is generated here because picBorderLine1 and videoBorderLine3 are anchored
        // RIGHT_OF it; the size is given in pixels converted from dp, so it does not follow the
        // user's font scale.
        picTV.apply {
            id = View.generateViewId()
            gravity = Gravity.CENTER_VERTICAL
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(16f).toFloat())
            setTypeface(Typeface.DEFAULT_BOLD)
            setOnClickListener(this@MellaZoVideoView)
            text = AiToolRouter.resolveAiToolTitle(QkEvoSearchAiConfig.AI_PIC)
            setPadding(0, DimenUtil.dpToPxI(13f), 0, DimenUtil.dpToPxI(13f))
        }
        val picTvLayoutParams =
            RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
        picTvLayoutParams.rightMargin = DimenUtil.dpToPxI(4f)
        picLayout.addView(picTV, picTvLayoutParams)

        // 32x47dp corner piece right of the image label; its id must exist before picBorderLine2
        // and videoTV reference it below.
        picBorderLine1.apply {
            id = View.generateViewId()
        }
        picLayout.addView(
            picBorderLine1,
            RelativeLayout.LayoutParams(
                DimenUtil.dpToPxI(32f), DimenUtil.dpToPxI(47f)
            ).apply {
                addRule(RelativeLayout.RIGHT_OF, picTV.id)
            })

        // 1dp rule at 46dp from the top, running from the corner piece to 15dp short of the end,
        // where the 15x16dp picBorderLine3 continues it.
        picLayout.addView(
            picBorderLine2,
            RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DimenUtil.dpToPxI(1f)
            ).apply {
                addRule(RelativeLayout.RIGHT_OF, picBorderLine1.id)
                rightMargin = DimenUtil.dpToPxI(15f)
                topMargin = DimenUtil.dpToPxI(46f)
            })
        picLayout.addView(
            picBorderLine3,
            RelativeLayout.LayoutParams(
                DimenUtil.dpToPxI(15f), DimenUtil.dpToPxI(16f)
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                topMargin = DimenUtil.dpToPxI(46f)
            })

        // No placement rule, so it sits at the tab bar's left edge, 14dp down.
        videoIV.apply {
            id = View.generateViewId()
        }
        picLayout.addView(videoIV, RelativeLayout.LayoutParams(
            DimenUtil.dpToPxI(20f), DimenUtil.dpToPxI(20f)
        ).apply {
            topMargin = DimenUtil.dpToPxI(14f)
        })
        // Styled like picTV and placed 3dp right of picBorderLine1; the image-tab click branch
        // restores this same rule.
        videoTV.apply {
            id = View.generateViewId()
            gravity = Gravity.CENTER_VERTICAL
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(16f).toFloat())
            setTypeface(Typeface.DEFAULT_BOLD)
            setOnClickListener(this@MellaZoVideoView)
            text = AiToolRouter.resolveAiToolTitle(QkEvoSearchAiConfig.AI_VIDEO)
            setPadding(0, DimenUtil.dpToPxI(13f), 0, DimenUtil.dpToPxI(13f))
        }
        picLayout.addView(
            videoTV,
            RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.RIGHT_OF, picBorderLine1.id)
                leftMargin = DimenUtil.dpToPxI(3f)
            }
        )

        picLayout.addView(
            videoBorderLine1, RelativeLayout.LayoutParams(
                DimenUtil.dpToPxI(15f), DimenUtil.dpToPxI(16f)
            ).apply {
                topMargin = DimenUtil.dpToPxI(46f)
            })
        // 32x47dp piece right of the image label.
        picLayout.addView(
            videoBorderLine3,
            RelativeLayout.LayoutParams(
                DimenUtil.dpToPxI(32f), DimenUtil.dpToPxI(47f)
            ).apply {
                // The id is generated inside the params block, which runs before
                // videoBorderLine2's LEFT_OF rule reads it; set later, that rule would hold
                // View.NO_ID.
                videoBorderLine3.id = View.generateViewId()
                addRule(RelativeLayout.RIGHT_OF, picTV.id)
            })
        // 1dp rule at 46dp from the top, from a 15dp left margin up to videoBorderLine3.
        picLayout.addView(
            videoBorderLine2,
            RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DimenUtil.dpToPxI(1f)
            ).apply {
                addRule(RelativeLayout.LEFT_OF, videoBorderLine3.id)
                leftMargin = DimenUtil.dpToPxI(15f)
                topMargin = DimenUtil.dpToPxI(46f)
            })
        // 32x47dp piece 6dp right of the video label; as with videoBorderLine3, the id is set
        // before videoBorderLine5 anchors to it.
        picLayout.addView(
            videoBorderLine4,
            RelativeLayout.LayoutParams(
                DimenUtil.dpToPxI(32f), DimenUtil.dpToPxI(47f)
            ).apply {
                videoBorderLine4.id = View.generateViewId()
                addRule(RelativeLayout.RIGHT_OF, videoTV.id)
                leftMargin = DimenUtil.dpToPxI(6f)
            })
        // 1dp rule from videoBorderLine4 to 15dp short of the end.
        picLayout.addView(
            videoBorderLine5,
            RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DimenUtil.dpToPxI(1f)
            ).apply {
                addRule(RelativeLayout.RIGHT_OF, videoBorderLine4.id)
                topMargin = DimenUtil.dpToPxI(46f)
                rightMargin = DimenUtil.dpToPxI(15f)
            })

        // 26dp tall button at the end with a 44dp right margin; the 24dp close button at a 12dp
        // margin ends 36dp from the edge, leaving 8dp between them.
        historyLayout.setOnClickListener(this)
        picLayout.addView(
            historyLayout,
            RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, DimenUtil.dpToPxI(26f)
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                topMargin = DimenUtil.dpToPxI(11f)
                rightMargin = DimenUtil.dpToPxI(44f)
            })
        // Bold comes from paint fake-bold rather than a typeface; 10dp side margins pad the label
        // inside the pill.
        historyTV.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(12f).toFloat())
            this.paint.isFakeBoldText = true
            gravity = Gravity.CENTER
            id = View.generateViewId()
            text = "创作记录"
        }
        historyLayout.addView(
            historyTV,
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
                leftMargin = DimenUtil.dpToPxI(10f)
                rightMargin = DimenUtil.dpToPxI(10f)
            }
        )
        // 12dp badge stacked in the same FrameLayout 61dp from its left, so it sits over the right
        // part of the label area.
        historyCountTV.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(9f).toFloat())
            gravity = Gravity.CENTER
        }
        historyLayout.addView(
            historyCountTV,
            LayoutParams(
                DimenUtil.dpToPxI(12f),
                DimenUtil.dpToPxI(12f)
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
                leftMargin = DimenUtil.dpToPxI(61f)
                rightMargin = DimenUtil.dpToPxI(7f)
            })

        // No history entries yet: hide the count badge
        historyCountTV.apply {
            // layoutParams is non-null here only because addView assigned it just above, so this
            // block has to stay after that call.
            layoutParams.width = DimenUtil.dpToPxI(12f)
            visibility = View.GONE
            text = ""
        }

        // 24dp close button at the end, 12dp from the top and right.
        closeIv.setOnClickListener(this)
        picLayout.addView(
            closeIv, RelativeLayout.LayoutParams(
                DimenUtil.dpToPxI(24f), DimenUtil.dpToPxI(24f)
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                topMargin = DimenUtil.dpToPxI(12f)
                rightMargin = DimenUtil.dpToPxI(12f)
            })

        // Content area 68dp below the top of mLayout, under the tab bar.
        val picVideoContainerLayoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
        picVideoContainerLayoutParams.topMargin = DimenUtil.dpToPxI(68f)
        mLayout.addView(picVideoContainer, picVideoContainerLayoutParams)
        // Runs last so every child exists and receives drawables and colours for the initial
        // image-tab state.
        onThemeChanged()
    }

    fun isOpening(): Boolean {
        return presenter?.isOpening() ?: false
    }

    /**
     * The id follows picSelected; hideWithAnimation reports the panel as closed under this id.
     */
    fun getToolId(): String {
        if (picSelected) {
            return "ai_pic"
        }
        return "ai_video"
    }

    /**
     * The GONE check makes dismiss do nothing on an already hidden view. The listener is notified
     * first, and the animation is posted with 0 delay so it starts on a later pass of the message
     * loop instead of inside the current click handling.
     */
    fun dismiss() {
        if (visibility == View.GONE) {
            return
        }
        showingListener?.onConfirm()
        postDelayed({
            hideWithAnimation(this)
        }, 0)
    }

    /**
     * Any presenter that is not a MellaZoVideoPresenter throws ClassCastException here.
     */
    override fun setPresenter(presenter: Presenter) {
        this.presenter = presenter as MellaZoVideoPresenter
    }

    override fun onClick(v: View?) {
        if (v == mLayout) {
            return
        }
        // Picking the image tab hides the video tab's border lines and icon and re-anchors the
        // video label right of picBorderLine1. mVideoView is only hidden once it has been
        // assigned, because reading an unset lateinit property throws.
        if (v == picTV) {
            presenter?.onTabSwitched()
            picSelected = true
            picBorderLine1.visibility = View.VISIBLE
            picBorderLine2.visibility = View.VISIBLE
            picIV.visibility = View.VISIBLE
            videoBorderLine1.visibility = View.GONE
            videoBorderLine2.visibility = View.GONE
            videoBorderLine3.visibility = View.GONE
            videoBorderLine4.visibility = View.GONE
            videoBorderLine5.visibility = View.GONE
            videoIV.visibility = View.GONE
            val videoTvLayoutParams = videoTV.layoutParams as RelativeLayout.LayoutParams
            videoTvLayoutParams.removeRule(RelativeLayout.RIGHT_OF)
            videoTvLayoutParams.addRule(RelativeLayout.RIGHT_OF, picBorderLine1.id)
            videoTvLayoutParams.leftMargin = DimenUtil.dpToPxI(3f)
            if (::mVideoView.isInitialized) mVideoView.visibility = View.GONE
            onThemeChanged()
        } else if (v == videoTV) {
            // Selecting video shows all five video lines and its icon, hides the image-tab
            // decorations and moves the image label 18dp right; videoTV's rule is left as is, and
            // the onThemeChanged call loads the video branch's drawables and swaps the label
            // colours.
            presenter?.onTabSwitched()
            picSelected = false
            videoBorderLine1.visibility = View.VISIBLE
            videoBorderLine2.visibility = View.VISIBLE
            videoBorderLine3.visibility = View.VISIBLE
            videoBorderLine4.visibility = View.VISIBLE
            videoBorderLine5.visibility = View.VISIBLE
            videoIV.visibility = View.VISIBLE
            picBorderLine1.visibility = View.GONE
            picBorderLine2.visibility = View.GONE
            picIV.visibility = View.GONE
            val picTvLayoutParams = picTV.layoutParams as RelativeLayout.LayoutParams
            picTvLayoutParams.leftMargin = DimenUtil.dpToPxI(18f)
            if (::mPicView.isInitialized) mPicView.visibility = View.GONE
            onThemeChanged()
        } else if (v == historyLayout) {
            // Only the history button opens the history view; the true argument is passed through
            // to the presenter unchanged.
            presenter?.openHistory(true)
        } else if (v == closeIv) {
            // The close button also reports a page leave after dismissing; other unmatched clicks
            // only dismiss.
            dismiss()
            SearchPageStat.reportPageLeave()
        } else {
            dismiss()
        }
    }

    /**
     * Marks the presenter as dismissing, reports the current tool's panel as closed, then animates
     * from the current value to 0 over 250 ms with deceleration. If an earlier animator exists,
     * its animatedValue becomes the start and it is cancelled, so a hide begun at 0.6 runs 0.6 to
     * 0 with no jump in alpha.
     */
    private fun hideWithAnimation(view: MellaZoVideoView) {
        view.presenter!!.setDismissing(true)
        AiModelManager.instance.updatePanelState(view.getToolId(), false)
        view.alpha = 1f
        var start = 1F
        if (view.animator != null) {
            start = view.animator!!.animatedValue as Float
            view.animator!!.cancel()
        }
        view.animator = ValueAnimator.ofFloat(
            start, 0f
        )
        view.setAlpha(start)
        // The height is re-measured and mLayout set fully offset before start; the first frame
        // then replaces the offset with height times (1 - start).
        view.layoutHeight = view.mLayout.measuredHeight
        view.mLayout.translationY = view.layoutHeight.toFloat()
        view.animator!!.addUpdateListener {
            applyAnimationFrame(view, false, it)
        }
        view.animator!!.addListener(AlgRecommendationRequest(false, view))
        view.animator!!.setInterpolator(DecelerateInterpolator())
        view.animator!!.duration = 250
        view.animator!!.start()
    }

    /**
     * Sets alpha to the animated value and slides mLayout down by the hidden fraction of its
     * height. Example: height 400 and value 0.25 give translationY 400 - 100 = 300 and a reported
     * visible height of 100. The opening flag is passed to the listener unchanged, and max keeps
     * the reported height from going below 0.
     */
    private fun applyAnimationFrame(
        view: MellaZoVideoView,
        opening: Boolean,
        it: ValueAnimator
    ) {
        val value = it.animatedValue as Float
        view.alpha = value
        if (view.layoutHeight == 0) {
            view.layoutHeight = view.mLayout.measuredHeight
        }
        val normalHeight = view.layoutHeight.toFloat()
        val ty = normalHeight - normalHeight * value
        view.mLayout.translationY = ty
        view.showingListener?.onViewChanged(
            view,
            opening,
            max(0, (normalHeight - ty).toInt()),
            value
        )
    }

    /**
     * Clipping to the view's own bounds keeps mLayout from drawing outside this view while it is
     * translated downward.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipBoundsRect.set(0, 0, w, h)
        clipBounds = clipBoundsRect
    }

    /**
     * Only the selected tab's decorations get drawables and colours here; the hidden tab's pieces
     * keep what they last had. Border drawables are loaded for density 320, and colours are looked
     * up by resource name.
     */
    override fun onThemeChanged() {
        if (picSelected) {
            picBorderLine1.setImageDrawable(
                ResourceUtil.getDrawableWithDensity(
                    "search_page_ai_pic_video_panel_tab_bar_border_line_right_top.png",
                    320
                )
            )
            picBorderLine1.setColorFilter(ResourceUtil.getColor("Line"))
            picBorderLine2.setBackgroundColor(ResourceUtil.getColor("Line"))
            picTV.setTextColor(ResourceUtil.getColor("Text_Black"))
            videoTV.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        } else {
            videoBorderLine1.setImageDrawable(
                ResourceUtil.getDrawableWithDensity(
                    "search_page_ai_pic_video_panel_tab_bar_border_line_left_bottom.png",
                    320
                )
            )
            videoBorderLine1.setColorFilter(ResourceUtil.getColor("Line"))
            videoBorderLine2.setBackgroundColor(ResourceUtil.getColor("Line"))
            videoBorderLine3.setImageDrawable(
                ResourceUtil.getDrawableWithDensity(
                    "search_page_ai_pic_video_panel_tab_bar_border_line_left_top.png",
                    320
                )
            )
            videoBorderLine3.setColorFilter(ResourceUtil.getColor("Line"))
            videoBorderLine4.setImageDrawable(
                ResourceUtil.getDrawableWithDensity(
                    "search_page_ai_pic_video_panel_tab_bar_border_line_right_top.png",
                    320
                )
            )
            videoBorderLine4.setColorFilter(ResourceUtil.getColor("Line"))
            videoBorderLine5.setBackgroundColor(ResourceUtil.getColor("Line"))
            picTV.setTextColor(ResourceUtil.getColor("Text_Grey2"))
            videoTV.setTextColor(ResourceUtil.getColor("Text_Black"))
        }
        // The right-bottom piece, icons, close button, history pill and badge are refreshed on
        // every call, whichever tab is selected.
        picBorderLine3.setImageDrawable(
            ResourceUtil.getDrawable("search_page_ai_pic_video_panel_tab_bar_border_line_right_Bottom.png")
        )
        picBorderLine3.setColorFilter(ResourceUtil.getColor("Line"))

        AiToolRouter.bindAiToolIcon(picIV, QkEvoSearchAiConfig.AI_PIC)
        AiToolRouter.bindAiToolIcon(videoIV, QkEvoSearchAiConfig.AI_VIDEO)
        closeIv.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_panel_close.png"))
        // A 13dp radius on the 26dp tall button gives fully rounded ends; the 6dp radius on the
        // 12dp badge below makes it a circle.
        val historyRadius = DimenUtil.dpToPxI(13f)
        historyLayout.background =
            ResourceUtil.getRoundRectDrawable(
                historyRadius,
                historyRadius,
                historyRadius,
                historyRadius,
                ResourceUtil.getColor("Button_Grey")
            )
        historyCountTV.setTextColor(ResourceUtil.getColor("White_Constant"))
        val countRadius = DimenUtil.dpToPxI(6f)
        historyCountTV.background =
            ResourceUtil.getRoundRectDrawable(
                countRadius,
                countRadius,
                countRadius,
                countRadius,
                ResourceUtil.getColor("Button_Blue")
            )

        historyTV.setTextColor(ResourceUtil.getColor("Text_Black"))
        // The panel background comes from the shared entry helper, so it follows the same theme
        // pass.
        mLayout.background = SearchAiEntryHelper.instance.getPanelBackground()
    }

    /**
     * The listener receives onConfirm from dismiss and the height reports from animation frames
     * and from mLayout's resizes.
     */
    fun setOnShowingListener(listener: OnViewEventListener) {
        showingListener = listener
    }

    /**
     * Factory helpers used by the lazy properties above.
     */
    companion object {

        private fun createPicIV(context: Context): ImageView {
            return ImageView(context)
        }

        private fun createPicTV(context: Context): TextView {
            return TextView(context)
        }

        private fun createPicBorderLine1(context: Context): ImageView {
            return ImageView(context)
        }

        private fun createPicBorderLine2(context: Context): ImageView {
            return ImageView(context)
        }

        private fun createPicBorderLine3(context: Context): ImageView {
            return ImageView(context)
        }

        private fun createVideoIV(context: Context): ImageView {
            return ImageView(context)
        }

        private fun createVideoTV(context: Context): TextView {
            return TextView(context)
        }

        private fun createVideoBorderLine1(context: Context): ImageView {
            return ImageView(context)
        }

        private fun createVideoBorderLine2(context: Context): ImageView {
            return ImageView(context)
        }

        private fun createVideoBorderLine3(context: Context): ImageView {
            return ImageView(context)
        }

        private fun createVideoBorderLine4(context: Context): ImageView {
            return ImageView(context)
        }

        private fun createVideoBorderLine5(context: Context): ImageView {
            return ImageView(context)
        }

        private fun createHistoryLayout(context: Context): FrameLayout {
            return FrameLayout(context)
        }

        private fun createHistoryCountTV(context: Context): AppCompatTextView {
            return AppCompatTextView(context)
        }

        private fun createHistoryTV(context: Context): AppCompatTextView {
            return AppCompatTextView(context)
        }

        private fun createCloseIv(context: Context): ImageView {
            return ImageView(context)
        }

        private fun createPicVideoContainer(context: Context): FrameLayout {
            return FrameLayout(context)
        }

        /**
         * Frame whose height changes are reported as fully open (true, h, 1.0f), so the listener
         * follows content resizes after the panel is shown; while the animator runs, the reports
         * come from animation frames instead.
         */
        private fun createLayout(context: Context, view: MellaZoVideoView): FrameLayout {
            return object : FrameLayout(context) {
                override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
                    super.onSizeChanged(w, h, oldw, oldh)
                    if (view.animator?.isRunning == true) {
                        return
                    }

                    if (h != oldh) {
                        view.showingListener?.onViewChanged(view, true, h, 1.0f)
                    }
                }
            }
        }

        private fun createClipRect(): Rect {
            return Rect()
        }
    }
}
