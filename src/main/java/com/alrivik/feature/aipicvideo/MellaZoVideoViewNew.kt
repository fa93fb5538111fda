/*
 * Builds a two-tab panel that stacks a picture child view and a video child view in one container
 * below a hand-built tab bar. The tab bar also holds a history button with an unread-count badge
 * and a close icon. The showingPic flag is the state the rest of the class reads. The mode
 * switches flip it, hide one child and show the other, move the tab labels and border pieces,
 * carry the typed text across, and then recolour through onThemeChanged. Lifecycle, presenter,
 * keyboard and view-state calls go to both children, so both attach methods must run before any of
 * them.
 */
package com.alrivik.feature.aipicvideo

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import aitool2.AiToolRouter
import app.search.feature.SearchAiEntryHelper
import com.alrivik.feature.quamera.dialog.MellaZoDialog
import com.alrivik.feature.quamera.dialog.MellaZoDialogData
import com.alrivik.feature.quamera.dialog.MellaZoPanelNavigateManger
import com.alrivik.feature.quamera.dialog.MellaZoViewNew
import com.alrivik.feature.quamera.dialog.MivoViaAction
import com.alrivik.feature.quamera.dialog.BaseMellaZoView
import com.alrivik.feature.quamera.dialog.PanelViewState
import com.alrivik.feature.searchpage.mellazo.deepthink.MellaZoDeepThinkBtn
import com.alrivik.feature.searchpage.aipicvideo.MellaZoVideoDisplayType
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig
import com.alrivik.feature.searchpage.mivovia.MivoViaDataProvider
import com.alrivik.feature.searchpage.main.SearchPageStat
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

/**
 * Property initializers and the init block run in declaration order. So showingPic, clipRect and
 * viewModel are already set when init lays out the tab bar, applies the theme for the picture tab
 * and starts the view model. The child views are not created here; they arrive later through
 * attachPicView and attachVideoView.
 */
@SuppressLint("ViewConstructor")
class MellaZoVideoViewNew(context: Context, val mode: MellaZoPanelNavigateManger.MellaZoPanelMode = MellaZoPanelNavigateManger.MellaZoPanelMode.FULL_MODE) : BaseMellaZoView(context), View.OnClickListener {
    /**
     * Set only by attachPicView; reading it earlier, from any mode switch, forwarder or getter
     * below, throws because it is lateinit.
     */
    private lateinit var mPicView: MellaZoViewNew
    /**
     * Set only by attachVideoView, with the same before-use rule as mPicView.
     */
    private lateinit var mVideoView: MivoViaViewNew


    /**
     * Picture tab icon, 20dp square at 16dp from the left; its image is bound in onThemeChanged
     * and it is visible only in picture mode.
     */
    private val mPicIV: ImageView by lazy {
            ImageView(context)
        }
    /**
     * Picture tab label and click target. Its left margin is 40dp in picture mode to clear the
     * icon and 18dp in video mode, and its text colour marks whether it is the active tab.
     */
    private val mPicTV: TextView by lazy {
            TextView(context)
        }
    /**
     * Picture-mode border pieces: piece 1 is a 32x47dp image right of the picture label, piece 2 a
     * 1dp line from piece 1 to 15dp before the right edge, piece 3 a 15x16dp image at the parent
     * end.
     */
    private val mPicBorderLine1: ImageView by lazy {
        ImageView(context)
    }
    private val mPicBorderLine2: ImageView by lazy {
        ImageView(context)
    }
    /**
     * Neither mode switch changes its visibility, so it shows in both modes, and onThemeChanged
     * reloads it outside its mode branch.
     */
    private val mPicBorderLine3: ImageView by lazy {
        ImageView(context)
    }
    /**
     * Video tab icon; it has an id so showVideoMode can place the video label to its right.
     */
    private val mVideoIV: ImageView by lazy {
            ImageView(context)
        }
    /**
     * Video tab label and click target; each mode switch swaps its RIGHT_OF anchor, to
     * mPicBorderLine1 in picture mode and to mVideoIV in video mode.
     */
    private val mVideoTV: TextView by lazy {
            TextView(context)
        }
    /**
     * Video-mode border pieces: piece 1 is a 15x16dp image at the left edge and piece 2 a line
     * from 15dp up to piece 3. Piece 3 is a 32x47dp image right of the picture label, piece 4 a
     * 32x47dp image 6dp after the video label, and piece 5 a line from piece 4 to 15dp before the
     * right edge.
     */
    private val mVideoBorderLine1: ImageView by lazy {
        ImageView(context)
    }
    private val mVideoBorderLine2: ImageView by lazy {
        ImageView(context)
    }
    private val mVideoBorderLine3: ImageView by lazy {
        ImageView(context)
    }
    private val mVideoBorderLine4: ImageView by lazy {
        ImageView(context)
    }
    private val mVideoBorderLine5: ImageView by lazy {
        ImageView(context)
    }
    /**
     * Rounded history button left of the close icon; tapping it tracks an event and dismisses the
     * dialog through the active child.
     */
    private val mHistoryLayout: FrameLayout by lazy {
            FrameLayout(context)
        }
    /**
     * Count badge overlaid at 61dp inside mHistoryLayout; updateHistoryCount sets its text, width
     * and visibility.
     */
    private val mHistoryCountTV: AppCompatTextView by lazy {
            AppCompatTextView(context)
        }
    private val mHistoryTV: AppCompatTextView by lazy {
            AppCompatTextView(context)
        }
    private val mCloseIv: ImageView by lazy {
            ImageView(context)
        }
    private val mTabBar: RelativeLayout by lazy {
            RelativeLayout(context)
        }
    /**
     * Holds both child views stacked in one FrameLayout; only their visibility decides which one
     * shows.
     */
    private val mPicVideoContainer: FrameLayout by lazy {
            FrameLayout(context)
        }
    /**
     * Root container for the tab bar and the child container; onThemeChanged sets its background
     * from SearchAiEntryHelper.
     */
    private val mLayout: RelativeLayout by lazy {
            RelativeLayout(context)
        }

    /**
     * True while the picture child is the active tab; it starts true, so the first onThemeChanged
     * in init colours the picture tab as selected.
     */
    private var showingPic = true

    /**
     * 按视图尺寸裁剪绘制区域。
     */
    private val clipRect = Rect()

    /**
     * Created in the field initializer, before init, so the start() call in init reaches it;
     * setViewModel can later replace or null it.
     */
    private var viewModel: MellaZoVideoPanelViewModel? = MellaZoVideoPanelViewModel(this)

    init {
        super.initBaseView()
        initView()
        onThemeChanged()
        applyMode()
        getViewModel()?.start()
    }

    @Suppress("DEPRECATION")
    private fun initView() {
        // The id is generated first because mPicVideoContainer is placed BELOW it at the end of
        // this method.
        mTabBar.id = View.generateViewId()
        addView(mLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM
        })
        // The tab bar sits at the top of mLayout with a 5dp gap below it before the child
        // container.
        mLayout.addView(mTabBar, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = DimenUtil.dpToPx(5f)
        })
        mTabBar.addView(mPicIV, RelativeLayout.LayoutParams(DimenUtil.dpToPx(20f), DimenUtil.dpToPx(20f)).apply {
            leftMargin = DimenUtil.dpToPx(16f)
            topMargin = DimenUtil.dpToPx(14f)
        })
        // A 16dp bold label with 13dp top padding, placed against the 20dp icons that sit 14dp
        // from the top; clicks route to onClick.
        mPicTV.apply {
            id = View.generateViewId()
            gravity = Gravity.CENTER_VERTICAL
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(16f).toFloat())
            typeface = Typeface.DEFAULT_BOLD
            setOnClickListener(this@MellaZoVideoViewNew)
            text = AiToolRouter.resolveAiToolTitle(QkEvoSearchAiConfig.AI_PIC)
            setPadding(0, DimenUtil.dpToPx(13f), 0, 0)
        }.also {
            mTabBar.addView(mPicTV, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                rightMargin = DimenUtil.dpToPx(4f)
            })
        }

        // The id is set before mPicBorderLine2 refers to it in its RIGHT_OF rule.
        mPicBorderLine1.apply { id = View.generateViewId() }.also {
            mTabBar.addView(it, RelativeLayout.LayoutParams(DimenUtil.dpToPx(32f), DimenUtil.dpToPx(47f)).apply {
                addRule(RelativeLayout.RIGHT_OF, mPicTV.id)
            })
        }
        // The 1dp lines all sit 46dp from the top, so they end at 47dp, the height of the 32x47dp
        // pieces they join.
        mTabBar.addView(mPicBorderLine2, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(1f)).apply {
            addRule(RelativeLayout.RIGHT_OF, mPicBorderLine1.id)
            rightMargin = DimenUtil.dpToPx(15f)
            topMargin = DimenUtil.dpToPx(46f)
        })
        mTabBar.addView(mPicBorderLine3, RelativeLayout.LayoutParams(DimenUtil.dpToPx(15f), DimenUtil.dpToPx(16f)).apply {
            addRule(RelativeLayout.ALIGN_PARENT_END)
            topMargin = DimenUtil.dpToPx(46f)
        })
        // It has no horizontal rule yet, so it starts at the left edge; showVideoMode later
        // anchors it right of mVideoBorderLine3.
        mVideoIV.apply {
            id = View.generateViewId()
        }.also {
            mTabBar.addView(it, RelativeLayout.LayoutParams(DimenUtil.dpToPx(20f), DimenUtil.dpToPx(20f)).apply {
                topMargin = DimenUtil.dpToPx(14f)
            })
        }
        mVideoTV.apply {
            id = View.generateViewId()
            gravity = Gravity.CENTER_VERTICAL
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(16f).toFloat())
            typeface = Typeface.DEFAULT_BOLD
            setOnClickListener(this@MellaZoVideoViewNew)
            text = AiToolRouter.resolveAiToolTitle(QkEvoSearchAiConfig.AI_VIDEO)
            setPadding(0, DimenUtil.dpToPx(13f), 0, 0)
        }.also {
            mTabBar.addView(it, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        mTabBar.addView(mVideoBorderLine1, RelativeLayout.LayoutParams(DimenUtil.dpToPx(15f), DimenUtil.dpToPx(16f)).apply {
            topMargin = DimenUtil.dpToPx(46f)
        })
        // Anchored right of the picture label, not the video label, so in video mode the video
        // icon and label start after the picture tab.
        mVideoBorderLine3.apply { id = View.generateViewId() }.also {
            mTabBar.addView(it, RelativeLayout.LayoutParams(DimenUtil.dpToPx(32f), DimenUtil.dpToPx(47f)).apply {
                addRule(RelativeLayout.RIGHT_OF, mPicTV.id)
            })
        }
        // LEFT_OF mVideoBorderLine3 with a 15dp left margin, so the line spans from 15dp up to
        // that piece.
        mTabBar.addView(mVideoBorderLine2, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(1f)).apply {
            addRule(RelativeLayout.LEFT_OF, mVideoBorderLine3.id)
            leftMargin = DimenUtil.dpToPx(15f)
            topMargin = DimenUtil.dpToPx(46f)
        })
        // Its id lets mVideoBorderLine5 start to its right.
        mVideoBorderLine4.apply { id = View.generateViewId() }.also {
            mTabBar.addView(it, RelativeLayout.LayoutParams(DimenUtil.dpToPx(32f), DimenUtil.dpToPx(47f)).apply {
                addRule(RelativeLayout.RIGHT_OF, mVideoTV.id)
                leftMargin = DimenUtil.dpToPx(6f)
            })
        }
        mTabBar.addView(mVideoBorderLine5, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(1f)).apply {
            topMargin = DimenUtil.dpToPx(46f)
            rightMargin = DimenUtil.dpToPx(15f)
            addRule(RelativeLayout.RIGHT_OF, mVideoBorderLine4.id)
        })
        mHistoryLayout.apply {
            setOnClickListener(this@MellaZoVideoViewNew)
        }.also {
            // The 44dp right margin clears the close icon, which takes 24dp plus its 12dp margin,
            // 36dp in all, leaving an 8dp gap.
            mTabBar.addView(it, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(26f)).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                topMargin = DimenUtil.dpToPx(11f)
                rightMargin = DimenUtil.dpToPx(44f)
            })
        }
        // The 10dp margins on both sides set the button's width, because the button itself wraps
        // its content.
        mHistoryTV.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12f).toFloat())
            paint.isFakeBoldText = true
            gravity = Gravity.CENTER
            id = View.generateViewId()
            text = "创作记录"
        }.also {
            mHistoryLayout.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
                leftMargin = DimenUtil.dpToPx(10f)
                rightMargin = DimenUtil.dpToPx(10f)
            })
        }
        // The 12dp badge overlaps the right of the label area; updateHistoryCount widens it for
        // two- and three-character counts.
        mHistoryCountTV.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(9f).toFloat())
            gravity = Gravity.CENTER
        }.also {
            mHistoryLayout.addView(it, FrameLayout.LayoutParams(DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f)).apply {
                gravity = Gravity.CENTER_VERTICAL
                leftMargin = DimenUtil.dpToPx(61f)
                rightMargin = DimenUtil.dpToPx(7f)
            })
        }
        // Runs only after the badge has been added to mHistoryLayout, because updateHistoryCount
        // edits its existing layout params; it starts the badge hidden.
        updateHistoryCount(0);
        mCloseIv.apply {
            setOnClickListener(this@MellaZoVideoViewNew)
        }.also {
            mTabBar.addView(it, RelativeLayout.LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f)).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                topMargin = DimenUtil.dpToPx(12f)
                rightMargin = DimenUtil.dpToPx(12f)
            })
        }
        // Placed BELOW the tab bar using the id generated at the start; the attach methods add the
        // children here later.
        mPicVideoContainer.also {
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.BELOW, mTabBar.id)
            mLayout.addView(it, layoutParams)
        }
    }

    /**
     * 根据面板模式决定是否展示 tab 栏
     */
    private fun applyMode() {
        // FULL_MODE and HALF_MODE show the tab bar. LESS_MODE and any other mode hide it with
        // GONE, which also hides the tab labels, the history button and the close icon.
        when (mode) {
            MellaZoPanelNavigateManger.MellaZoPanelMode.FULL_MODE -> mTabBar.visibility = View.VISIBLE
            MellaZoPanelNavigateManger.MellaZoPanelMode.HALF_MODE -> mTabBar.visibility = View.VISIBLE
            MellaZoPanelNavigateManger.MellaZoPanelMode.LESS_MODE -> mTabBar.visibility = View.GONE
            else -> mTabBar.visibility = View.GONE
        }
    }

    /**
     * 更新创作记录的数量角标
     */
    private fun updateHistoryCount(count: Int) {
        // Worked values: 0 or below hides the badge, clears its text and resets its width to 12dp.
        // 7 shows "7" at 12dp, 42 shows "42" at 18dp, and 150 shows "99+" at 24dp. The edited
        // params are set back at the end so the new width takes effect.
        val layoutParams = mHistoryCountTV.layoutParams
        if (count > 0) {
            mHistoryCountTV.visibility = View.VISIBLE
            if (count > 99) {
                mHistoryCountTV.text = "99+"
                layoutParams.width = DimenUtil.dpToPx(24f)
            } else if (count > 9) {
                mHistoryCountTV.text = count.toString()
                layoutParams.width = DimenUtil.dpToPx(18f)
            } else {
                mHistoryCountTV.text = count.toString()
                layoutParams.width = DimenUtil.dpToPx(12f)
            }
        } else {
            layoutParams.width = DimenUtil.dpToPx(12f)
            mHistoryCountTV.visibility = View.GONE
            mHistoryCountTV.text = ""
        }
        mHistoryCountTV.layoutParams = layoutParams
    }

    /**
     * Switches to the picture tab. The video child's text is read before anything changes and
     * copied into the picture child only when non-empty, so an empty video input leaves the
     * picture input as it was.
     */
    private fun showPicMode() {
        // Picture mode turns the debug logger on and video mode turns it off.
        MivoViaDebugLogger.instance.setEnabled(true)
        // 记录当前输入
        val currentInput = mVideoView.getSearchEdit()?.getInputText()
        // 修改状态标记
        showingPic = true
        // 隐藏视频 UI
        mVideoBorderLine1.isVisible = false
        mVideoBorderLine2.isVisible = false
        mVideoBorderLine3.isVisible = false
        mVideoBorderLine4.isVisible = false
        mVideoBorderLine5.isVisible = false
        mVideoIV.isVisible = false
        (mVideoTV.layoutParams as RelativeLayout.LayoutParams).apply {
            removeRule(RelativeLayout.RIGHT_OF)
            // 使其显示在 mPicBorderLine1 的右侧
            addRule(RelativeLayout.RIGHT_OF, mPicBorderLine1.id)
            // 与 mPicBorderLine1 相距 3dp
            leftMargin = DimenUtil.dpToPx(3f)
        }

        // 隐藏视频组件
        mVideoView.isVisible = false
        // mPicBorderLine3 is not touched here because it stays visible in both modes.
        mPicBorderLine1.isVisible = true
        mPicBorderLine2.isVisible = true
        mPicIV.isVisible = true
        (mPicTV.layoutParams as RelativeLayout.LayoutParams).apply {
            // 为左侧的 icon 留出位置
            leftMargin = DimenUtil.dpToPx(40f)
        }
        mPicView.isVisible = true
        // Must come after the flag change, because onThemeChanged reads showingPic to choose which
        // tab's pieces get drawables and which label turns black.
        onThemeChanged()
        if (!currentInput.isNullOrEmpty()) {
            // 调换时将之前输入框的内容设置过来
            mPicView.getSearchEdit()?.setInputText(currentInput)
        }
        // Runs last, after the picture child is visible and holds any carried-over text.
        mPicView.ensureUtStatPage()
    }

    /**
     * Mirrors showPicMode for the video tab, carrying text from the picture child into the video
     * child under the same non-empty rule.
     */
    private fun showVideoMode() {
        MivoViaDebugLogger.instance.setEnabled(false)
        // 记录当前输入
        val currentInput = mPicView.getSearchEdit()?.getInputText()
        // 修改状态标记
        showingPic = false
        // 隐藏图片 UI
        mPicBorderLine1.isVisible = false
        mPicBorderLine2.isVisible = false
        mPicIV.isVisible = false
        (mPicTV.layoutParams as RelativeLayout.LayoutParams).apply {
            // 靠左展示
            leftMargin = DimenUtil.dpToPx(18f)
        }
        // 隐藏图片组件
        mPicView.isVisible = false
        // All five video pieces come back; the icon and label are then re-anchored so they follow
        // mVideoBorderLine3.
        mVideoBorderLine1.isVisible = true
        mVideoBorderLine2.isVisible = true
        mVideoBorderLine3.isVisible = true
        mVideoBorderLine4.isVisible = true
        mVideoBorderLine5.isVisible = true
        mVideoIV.isVisible = true
        (mVideoIV.layoutParams as RelativeLayout.LayoutParams).apply {
            // 与 mVideoBorderLine3 相距 4dp
            addRule(RelativeLayout.RIGHT_OF, mVideoBorderLine3.id)
            leftMargin = DimenUtil.dpToPx(4f)
        }
        (mVideoTV.layoutParams as RelativeLayout.LayoutParams).apply {
            removeRule(RelativeLayout.RIGHT_OF)
            // 设置在 mVideoIV 的右侧
            addRule(RelativeLayout.RIGHT_OF, mVideoIV.id)
            // 距离左侧 5
            leftMargin = DimenUtil.dpToPx(5f)
        }
        mVideoView.isVisible = true
        // Recolours after the flag flips, for the same reason as in showPicMode.
        onThemeChanged()
        if (!currentInput.isNullOrEmpty()) {
            // 调换时将之前输入框的内容设置过来
            mVideoView.getSearchEdit()?.setInputText(currentInput)
        }
        mVideoView.ensureUtStatPage()
    }

    /**
     * Adds the picture child at full width and wrapped height and calls its onAttached hook. It
     * becomes visible only while the picture tab is active; otherwise the caller's visibility is
     * left as is.
     */
    fun attachPicView(picView: MellaZoViewNew) {
        // 添加到 container 中
        mPicVideoContainer.addView(picView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        picView.onAttached()
        if (showingPic) {
            picView.isVisible = true
        }
        mPicView = picView
    }

    /**
     * Adds the video child at full width and full height, with no onAttached call. It is shown
     * only when the video tab is active; otherwise its visibility is left unchanged.
     */
    fun attachVideoView(videoView: MivoViaViewNew) {
        mPicVideoContainer.addView(videoView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        if (!showingPic) {
            videoView.isVisible = true
        }
        mVideoView = videoView
    }

    /**
     * 根据入参设定展示的内容
     */
    fun showDisplayType(displayType: MellaZoVideoDisplayType) {
        // IMAGE selects the picture tab; every other display type falls through to the video tab.
        if (displayType == MellaZoVideoDisplayType.IMAGE) {
            showPicMode()
        } else {
            showVideoMode()
        }
    }

    /**
     * This and the following lifecycle overrides call both children, picture first, whichever tab
     * is showing, so the hidden child also follows the dialog lifecycle.
     */
    override fun bindPresenter(dialog: MellaZoDialog) {
        mPicView.bindPresenter(dialog)
        mVideoView.bindPresenter(dialog)
    }

    /**
     * The children run their own dismiss handling before the active tab is recorded.
     */
    override fun dismissAfter() {
        mPicView.dismissAfter()
        mVideoView.dismissAfter()
        // Records the tab showing at dismissal in MivoViaDataProvider.
        MivoViaDataProvider.instance.setDisplayType(if (showingPic) MellaZoVideoDisplayType.IMAGE else MellaZoVideoDisplayType.VIDEO)
    }

    override fun dismissBefore() {
        mPicView.dismissBefore()
        mVideoView.dismissBefore()
    }

    /**
     * Only unread-history counts are handled here; other dialog data is not passed to the
     * children.
     */
    override suspend fun renderState(dialogData: MellaZoDialogData) {
        if (dialogData is MellaZoDialogData.UnreadHistoryCount) {
            updateHistoryCount(dialogData.data)
        }
    }

    override suspend fun observeViewState(state: PanelViewState) {
        mPicView.observeViewState(state)
        mVideoView.observeViewState(state)
    }

    override fun setKeyboardHeight(height: Int) {
        mPicView.setKeyboardHeight(height)
        mVideoView.setKeyboardHeight(height)
    }

    override fun showAfter() {
        mPicView.showAfter()
        mVideoView.showAfter()
    }

    override fun showBefore() {
        mPicView.showBefore()
        mVideoView.showBefore()
    }

    override fun release() {
        mPicView.release()
        mVideoView.release()
    }

    /**
     * Reads only the active child's deep-think button; returns null when that child has no editor
     * or button.
     */
    fun getAiDeepThinkBtnVisibility(): Int? {
        return if (showingPic) {
            mPicView.getSearchEditor()?.mellaZoDeepThinkBtn?.visibility
        } else {
            mVideoView.getSearchEditor()?.mellaZoDeepThinkBtn?.visibility
        }
    }

    /**
     * Declared nullable but backed by a lateinit field, so calling it before attachPicView throws
     * rather than returning null.
     */
    fun getMellaZoViewNew(): MellaZoViewNew? {
        return this.mPicView
    }

    fun getMivoViaViewNew(): MivoViaViewNew? {
        return this.mVideoView
    }

    /**
     * Returns the input field of whichever child is active, so after a tab switch callers get a
     * different field.
     */
    override fun getEditableView(): AppCompatEditText {
        return if (showingPic) mPicView.getEditableView() else mVideoView.getEditableView()
    }

    /**
     * Fixed tool identifiers chosen by the active tab.
     */
    fun getToolId(): String {
        return if (showingPic) "ai_pic" else "ai_video"
    }

    /**
     * Views are matched by identity; tapping a tab re-runs its mode switch even when that tab is
     * already active.
     */
    override fun onClick(v: View?) {
        when (v) {
            mPicTV -> {
                showPicMode()
            }

            mVideoTV -> {
                showVideoMode()
            }

            // History: the active child's view model receives TrackEvent(true), then the dialog is
            // dismissed through that child.
            mHistoryLayout -> {
                if (showingPic) {
                    (mPicView.getViewModel())?.sendIntent(MivoViaAction.TrackEvent(true))
                    mPicView.getDialog()?.dismiss()
                } else {
                    (mVideoView.getViewModel())?.sendIntent(MivoViaAction.TrackEvent(true))
                    mVideoView.getDialog()?.dismiss()
                }
            }

            // Close reports the page-leave stat before dismissing; clicks from any other view are
            // ignored.
            mCloseIv -> {
                SearchPageStat.reportPageLeave()
                if (showingPic) {
                    mPicView.getDialog()?.dismiss()
                } else {
                    mVideoView.getDialog()?.dismiss()
                }
            }
        }
    }

    /**
     * Keeps the clip bounds equal to the current size and reuses one Rect. A 1080x600 resize gives
     * a clip of (0,0)-(1080,600), so nothing is drawn outside the view.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipRect.set(0, 0, w, h)
        clipBounds = clipRect
    }

    /**
     * Only the active tab's border pieces receive drawables and colours; the hidden tab's pieces
     * are refreshed when a mode switch calls this again. The steps after the branch run in both
     * modes.
     */
    fun onThemeChanged() {
        if (showingPic) {
            mPicBorderLine1.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_pic_video_panel_tab_bar_border_line_right_top.png"))
            mPicBorderLine1.setColorFilter(ResourceUtil.getColor("Line"))
            mPicBorderLine2.setBackgroundColor(ResourceUtil.getColor("Line"))
            mPicTV.setTextColor(ResourceUtil.getColor("Text_Black"))
            mVideoTV.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        } else {
            mVideoBorderLine1.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_pic_video_panel_tab_bar_border_line_left_bottom.png"))
            mVideoBorderLine1.setColorFilter(ResourceUtil.getColor("Line"))
            mVideoBorderLine2.setBackgroundColor(ResourceUtil.getColor("Line"))
            mVideoBorderLine3.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_pic_video_panel_tab_bar_border_line_left_top.png"))
            mVideoBorderLine3.setColorFilter(ResourceUtil.getColor("Line"))
            mVideoBorderLine4.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_pic_video_panel_tab_bar_border_line_right_top.png"))
            mVideoBorderLine4.setColorFilter(ResourceUtil.getColor("Line"))
            mVideoBorderLine5.setBackgroundColor(ResourceUtil.getColor("Line"))
            mPicTV.setTextColor(ResourceUtil.getColor("Text_Grey2"))
            mVideoTV.setTextColor(ResourceUtil.getColor("Text_Black"))
        }
        // mPicBorderLine3 shows in both modes, so it is refreshed outside the branch.
        mPicBorderLine3.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_pic_video_panel_tab_bar_border_line_right_Bottom.png"))
        mPicBorderLine3.setColorFilter(ResourceUtil.getColor("Line"))
        AiToolRouter.bindAiToolIcon(mPicIV, QkEvoSearchAiConfig.AI_PIC)
        AiToolRouter.bindAiToolIcon(mVideoIV, QkEvoSearchAiConfig.AI_VIDEO)
        mCloseIv.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_panel_close.png"))
        // A 13dp radius on the 26dp-high history button fully rounds its ends; the 6dp radius does
        // the same for the 12dp badge.
        val historyRadius = DimenUtil.dpToPx(13f)
        mHistoryLayout.background = ResourceUtil.createRoundRectDrawable(historyRadius, historyRadius, historyRadius, historyRadius, ResourceUtil.getColor("Button_Grey"))
        mHistoryCountTV.setTextColor(ResourceUtil.getColor("White_Constant"))
        val countRadius = DimenUtil.dpToPx(6f)
        mHistoryCountTV.background = ResourceUtil.createRoundRectDrawable(countRadius, countRadius, countRadius, countRadius, ResourceUtil.getColor("Button_Blue"))
        mHistoryTV.setTextColor(ResourceUtil.getColor("Text_Black"))
        mLayout.background = SearchAiEntryHelper.instance.getBackgroundDrawable()
    }

    /**
     * Replacing the view model here does not call start(); only the one created in the initializer
     * is started, in init.
     */
    fun setViewModel(panelViewModel: MellaZoVideoPanelViewModel?) {
        this.viewModel = panelViewModel
    }

    override fun getViewModel(): MellaZoVideoPanelViewModel? {
        return viewModel
    }

    /**
     * The listener is set on both children's deep-think buttons so it keeps working after a tab
     * switch; a child without an editor or button is skipped.
     */
    fun setOnUIChangeListener(listener: MellaZoDeepThinkBtn.OnUIChangeListener) {
        // 需要同时设置两个入口的这个事件
        mPicView.getSearchEditor()?.mellaZoDeepThinkBtn?.setOnUIChangeListener(listener)
        mVideoView.getSearchEditor()?.mellaZoDeepThinkBtn?.setOnUIChangeListener(listener)
    }
}
